/*
 * Models one pooled enemy fighter. activate() arms it with a start point, speed, start delay and
 * movement pattern. update() then advances it once per game tick, and drawGL() draws it between
 * ticks using interpolation. The straight pattern only moves left. The vertical and progressive
 * patterns fly left until they cross the cage's right edge, then bounce between cage walls on x,
 * and the progressive pattern also bounces on y. A player weapon (collision()) or contact with the
 * ship (crash()) switches it to an explosion, and it stays active until the explosion and its
 * missiles are done; serialize()/deserialize() save and restore its flight state.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

//2D javelin like aircraft

public class E_FighterEnemy 
{
        //game world
	private final int CAGE_TOP = 308;
	/**
	 * Cage bounds are in dp and converted to pixels in the constructor. Top is the larger y,
	 * because glDrawTexfOES window coordinates start at the bottom-left.
	 */
	private final int CAGE_BOTTOM = 27;
	private final int CAGE_LEFT = 60;
	private final int CAGE_RIGHT = 300;
	/**
	 * Fighters spawned at or above this height start moving down in the progressive pattern; lower
	 * ones start moving up.
	 */
	private final int HALF_Y_POS = 140;
	
        //object graphics
        private final int BODY_WIDTH = 32;
        private final int BODY_HEIGHT = 16;
	
	private final int MISSILE_SPEED = 100; //px/s
	/**
	 * Margin used to pull an out-of-cage start y back inside the nearest cage edge.
	 */
	private final int SHIFT_MOD = 5;
	
	/**
	 * Offset from the fighter position to the point where its missiles are launched.
	 */
	private final int FIRE_POS_X = 10;
        private final int FIRE_POS_Y = 9;
	
	/**
	 * Ticks between shots. Each activation starts the counter at a random value below this, so
	 * fighters of one wave do not fire in unison.
	 */
	private final int SHOOTING_INTERVAL = 150;
	
	/**
	 * Added to the global score when a player weapon destroys this fighter.
	 */
	private final int POINTS = 20;
	
	//movement
	public static final int MOVEMENT_STRAIGHT = 0;
	public static final int MOVEMENT_PROGRESSIVE = 1;
	public static final int MOVEMENT_VERTICAL = 2;
	
        /**
         * Current position in pixels, committed once per tick by update(); drawing only previews
         * the next step from it.
         */
        private int mPosX = 0;
        private int mPosY = 0;
	
	/**
	 * One of the MOVEMENT_* values; it selects the branch taken in getNextX() and getNextY().
	 */
	private int mMovementType = MOVEMENT_STRAIGHT;
	/**
	 * Pixels moved per tick on each moving axis, derived from speed in activate().
	 */
	private int mDeltaS = 0;
	
        //object managment
	public boolean mActive = false;
	/**
	 * mActive means the slot is in use (flying or exploding); mHit means the flying phase is over
	 * and the explosion is playing. The group reads both directly.
	 */
	public boolean mHit = false;
	
        //movement
	private boolean mGrowX = false;
	private boolean mGrowY;
	/**
	 * Becomes true once the fighter first passes the cage's right edge; only then do the bounce
	 * rules apply.
	 */
	private boolean mInCage = false;
	
        //timers
	private int mTickCounter = 0;
	private int mShootingTimer = 0;
	private int mDelay = 0;
	
        //weapon
	private boolean mAllowMissile = false;
	
	/**
	 * Coarse bounding box at the current position, tested first before the finer gizmo rectangles.
	 */
	private MyRect mBody;
	
	private FighterGizmo mGizmo;
	private Explosion mExplode;
	private MyShip mTargetObject;
	
	private W_EnemyMissileGroup mMissile;
	
	private Random mRandomGen;
	private GameSounds mSounds;
        
        //pixels conversion
        final private int BODY_WIDTH_PX;
        final private int BODY_HEIGHT_PX;
        final private int CAGE_TOP_PX;
        final private int CAGE_BOTTOM_PX;
        final private int CAGE_LEFT_PX;
        final private int CAGE_RIGHT_PX;
        final private int HALF_Y_POS_PX;
        final private int MISSILE_SPEED_PX;
        final private int SHIFT_MOD_PX;
        final private int FIRE_POS_X_PX;
        final private int FIRE_POS_Y_PX;
        final private int BITMAP_WIDTH_PX;
        final private int BITMAP_HEIGHT_PX;
		
	public E_FighterEnemy(Context con, GameSounds sounds, MyShip ship)
	{		
            float scaleFactor = con.getResources().getDisplayMetrics().density;

            // Adding 0.5 before the cast rounds to nearest; e.g. at density 1.5, 9 dp gives 13.5 +
            // 0.5 = 14 px.
            BODY_WIDTH_PX = (int) (BODY_WIDTH * scaleFactor + 0.5f);
            BODY_HEIGHT_PX = (int) (BODY_HEIGHT * scaleFactor + 0.5f);
            CAGE_TOP_PX = (int) (CAGE_TOP * scaleFactor + 0.5f);
            CAGE_BOTTOM_PX = (int) (CAGE_BOTTOM * scaleFactor + 0.5f);
            CAGE_LEFT_PX = (int) (CAGE_LEFT * scaleFactor + 0.5f);
            CAGE_RIGHT_PX = (int) (CAGE_RIGHT * scaleFactor + 0.5f);
            HALF_Y_POS_PX = (int) (HALF_Y_POS * scaleFactor + 0.5f);
            MISSILE_SPEED_PX = (int) (MISSILE_SPEED * scaleFactor + 0.5f);
            SHIFT_MOD_PX = (int) (SHIFT_MOD * scaleFactor + 0.5f);
            FIRE_POS_X_PX = (int) (FIRE_POS_X  * scaleFactor + 0.5f);
            FIRE_POS_Y_PX = (int) (FIRE_POS_Y * scaleFactor + 0.5f);     

            // Densities above 1 draw a 64x32 bitmap, otherwise 32x16, while the body box scales
            // with density (48x24 at 1.5).
            if (scaleFactor > 1.0f) {
                BITMAP_WIDTH_PX = 64;
                BITMAP_HEIGHT_PX = 32;
            }
            else {
                BITMAP_WIDTH_PX = 32;
                BITMAP_HEIGHT_PX = 16;
            }

		mBody = new MyRect(0,0,BODY_WIDTH_PX,BODY_HEIGHT_PX);
		
                mGizmo = new FighterGizmo(scaleFactor);
		mExplode = new Explosion(Explosion.YELLOW_SCHEME, Explosion.MEDIUM_RANGE, scaleFactor);
		mTargetObject = ship;
                mMissile = new W_EnemyMissileGroup(con, MISSILE_SPEED_PX, sounds);
		// Missiles fired by this fighter are aimed at the player's ship.
		mMissile.setTarget(ship);
		
		mRandomGen = new Random();
		mSounds = sounds;
	}
	
	/**
	 * Resets every flight field for a new run of this pooled object. The stored y is clamped
	 * inside the cage, but the body box and the mGrowY choice use the y as passed.
	 */
	public void activate(int x, int y, int speed, int delay, int movementType, boolean allowMissile)
	{
		mPosX = x;
		
		//error check
		if (y > CAGE_TOP_PX) {
		     mPosY = CAGE_TOP_PX - SHIFT_MOD_PX;
		}
		else if (y < CAGE_BOTTOM_PX){
		      mPosY = CAGE_BOTTOM_PX + SHIFT_MOD_PX;
		}else {
		      mPosY = y;
		}
		
		mGrowX = false;

		if (y >= HALF_Y_POS_PX) {
		      mGrowY = false;
		} else {
		      mGrowY = true;
	       }
		
		mInCage = false;
		mTickCounter = 0;
		mDelay = delay;
		
		// Random phase in [0, 150), so the first shot comes after 1 to 150 ticks.
		mShootingTimer = mRandomGen.nextInt(SHOOTING_INTERVAL);
		// Clears missiles left over from this slot's previous use.
		mMissile.reset();
		mAllowMissile = allowMissile;
		mBody.offsetTo(x, y);
		mMovementType = movementType;
		
		// Per-tick step is speed * 40 / 1000, rounded. E.g. speed 50 gives 2 px per tick and speed
		// 100 gives 4; speeds below 13 round to 0, and such a fighter does not move.
		mDeltaS = Math.round((speed/1000.0f) * 40.0f);
		mHit = false;
		mActive = true;
	}
	
	/**
	 * Writes seven ints (28 bytes) then four flag bytes, exactly filling the 32-byte buffer in
	 * big-endian order, followed by the missile group's data. deserialize() must read the same
	 * order.
	 */
	public void serialize(FileOutputStream file)
	{
		ByteBuffer buf = ByteBuffer.allocate(32);
		buf.putInt(mPosX);
		buf.putInt(mPosY);
		buf.putInt(mTickCounter);
		buf.putInt(mDelay);
		buf.putInt(mShootingTimer);
		buf.putInt(mMovementType);
		buf.putInt(mDeltaS);
		
		if (mGrowX) {
		  buf.put((byte)1);
		} else {
          buf.put((byte)0);
		}

		if (mGrowY) {
		  buf.put((byte)1);
		} else {
		  buf.put((byte)0);
		}

		if (mInCage) {
		  buf.put((byte)1);
		} else {
		  buf.put((byte)0);
		}

	    if (mAllowMissile) {
	      buf.put((byte)1);
	    } else {
	      buf.put((byte)0);
	    }
		
		try {
			file.write(buf.array());
			mMissile.serialize(file);
		} catch(IOException e) {
		  // The error is only printed; the caller is not told that the save failed.
		  e.printStackTrace();
		}
	}
	
	//should be done after activate()
	public void deserialize(FileInputStream file)
	{
		// Reads the fields back in serialize()'s order; any flag byte other than 1 reads as false.
		ByteBuffer buf = ByteBuffer.allocate(32);
		
		try {
			file.read(buf.array(), 0, 32);
			buf.position(0);
			
			mPosX = buf.getInt();
			mPosY = buf.getInt();
			// Moves the body box at once, so collision tests before the next update() use the
			// restored position.
			mBody.offsetTo(mPosX, mPosY);
			
			mTickCounter = buf.getInt();
			mDelay = buf.getInt();
			mShootingTimer = buf.getInt();
			mMovementType = buf.getInt();
			mDeltaS = buf.getInt();
			
			if (buf.get() == 1) {
				mGrowX = true;
			}else {
				mGrowX = false;
			}
			
			if (buf.get() == 1) {
				mGrowY = true;
			}else {
				mGrowY = false;
			}
			
			if (buf.get() == 1) {
				mInCage = true;
			}else {
				mInCage = false;
			}
			
			if (buf.get() == 1) {
				mAllowMissile = true;
			}else {
				mAllowMissile = false;
			}
			
			// Missile data follows the 32-byte record directly in the stream.
			mMissile.deserialize(file);

			mActive = true;
			
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	//movement managers

	public float getNextX(float interpolation)
	{
		// Returns x after a full tick when interpolation is 0 (used by update) or after that
		// fraction of a tick (used by drawGL). It can flip mInCage and mGrowX even when called
		// from drawing. E.g. mPosX 100 and mDeltaS 2 give 98 for 0 and 99 for 0.5; an unknown
		// movement type gives 0.
		float ret = 0;
		
		switch(mMovementType) {
		case MOVEMENT_STRAIGHT:
		{
		      if (interpolation == 0.0f) {
		         ret = mPosX - mDeltaS;
		      }
			else //interpolation
		      {
			  ret = mPosX - (mDeltaS * interpolation);
		      } 
		}
		break;
		
		case MOVEMENT_VERTICAL:
	    case MOVEMENT_PROGRESSIVE:
			if (!mInCage) //check
			{
			    if (interpolation == 0.0f) {
			        ret = mPosX - mDeltaS;
			    }
			    else //interpolation
			    {
			        ret = mPosX - (mDeltaS * interpolation);
			    }
			    
			    // Crossing the right cage edge switches to bouncing, after which x stays between
			    // the cage walls.
			    if (ret < CAGE_RIGHT_PX) {
			      mInCage = true;
			    }
			    
			}
			else //mInCage == true
			{
				if (interpolation == 0.0f) { //smoothy correction for velosity
					if (mGrowX) {
				        ret = mPosX + mDeltaS;
					}
				    else {
				        ret = mPosX - mDeltaS;
				    }
				}
				else { //interpolation
					if (mGrowX) {
                        ret = mPosX + (mDeltaS * interpolation);
					}
                    else {
                        ret = mPosX - (mDeltaS * interpolation);
                    }
				}
				
				// At a wall the direction flips and x stays put for this call. E.g. left 60, mPosX
				// 61 and mDeltaS 2 give 59, which is at or past the wall, so mGrowX turns true and
				// 61 is returned.
				if (ret >= CAGE_RIGHT_PX) //check
				{
				  mGrowX = false;
				  ret = mPosX;
				}
				else if (ret <= CAGE_LEFT_PX) //check
				{
				  mGrowX = true;
				  ret = mPosX;
				}
			}
			break;
			
		}
		return ret;
	}
	
	/**
	 * Works like getNextX on y, but only progressive fighters inside the cage move vertically,
	 * bouncing between the bottom and top cage edges.
	 */
	public float getNextY(int x, float interpolation)
	{
		
		float ret = 0.0f;
		
		switch(mMovementType) {
		case MOVEMENT_STRAIGHT: //has no y movement
		case MOVEMENT_VERTICAL:
			{
				ret = mPosY;
			}
			break;
			
        case MOVEMENT_PROGRESSIVE:
			if( !mInCage)
			{
				ret = mPosY;
			}
			else //mInCage = true
			{
				if (interpolation == 0.0f) //smooth correction of delta value	
				{
					if (mGrowY) {
				      ret = mPosY + mDeltaS;
					}
				    else {
				      ret = mPosY - mDeltaS;
				    }
				}
				else //interpolation
				{
					if (mGrowY) {
					   ret = mPosY + (mDeltaS * interpolation);
					}
				    else {
					   ret = mPosY - (mDeltaS * interpolation);
					}
				}
				
				// Same wall rule as on x: flip the direction and hold position for this step.
				if (ret >= CAGE_TOP_PX) //checkup
				{
				    mGrowY = false;
				    ret = mPosY;
				}
			    else if (ret <= CAGE_BOTTOM_PX) //checkup
			    {
			        mGrowY = true;
			        ret = mPosY;
			    }
			}
			
			break;
		}
		return ret;
	}
	
	/**
	 * Advances one game tick. A flying fighter waits out its delay, commits the next position,
	 * checks for leaving the screen, crashing and firing. An exploding one waits for the explosion
	 * and all its missiles to end before freeing the slot.
	 */
	public void update()
	{
		if (mActive)
		{
			if (!mHit)
			{	
				mTickCounter = mTickCounter + 1;
				
				if (mTickCounter > mDelay) {
					//update object
					mPosX = (int)getNextX(0.0f); //no interpolation
					mPosY = (int)getNextY(mPosX, 0.0f); //no interpolation
					mBody.offsetTo(mPosX, mPosY);
					
					//out of screen check

					if ((mPosX + mBody.width) < 0) {
						mHit = false;
						mActive = false; //reset	
					}
					
					//crash with player
					
					if (crash()) {	
						mHit =  true;
						// Third argument is 0 here, but mDeltaS when a weapon destroys the fighter
						// in collision().
						mExplode.activate(mBody.centerX(), mBody.centerY(), 0);
					}
					
					//shooting engine					
					if (mAllowMissile) {
						//update timer
						mShootingTimer = mShootingTimer + 1;
						
					    // Timer runs 0..149 and fires on reaching 150, then restarts.
					    if (mShootingTimer >= SHOOTING_INTERVAL) {
						    mShootingTimer = 0; //reset
						    //fire
						    mMissile.fire(mPosX + FIRE_POS_X_PX, mPosY + FIRE_POS_Y_PX);	
					    }
					}
				}
			}
			else //explosion
			{
				mExplode.update();
				
				if (!mExplode.mActive) {
					if (mMissile.mWeaponNotActive) //wait until the last missile is gone
					{
                        mHit = false;
                        mActive = false; //reset
					}
				}				
			}
			
			// Missiles keep updating in both phases, so shots already fired continue after the
			// fighter is destroyed.
			if (mAllowMissile) {
				mMissile.update();
			}
		}
	}
	
	/**
	 * Draws at the interpolated position between ticks. The texture id comes from the group's
	 * static field, which E_FighterGroup.loadTextures() sets.
	 */
	public void drawGL(GL10 gl, float interpolation)
	{	
		if (mActive)
		{
			if (!mHit)
			{			
				 float newX = getNextX(interpolation);
				 float newY = getNextY((int)newX, interpolation);
                                 
                                 gl.glBindTexture(GL10.GL_TEXTURE_2D, E_FighterGroup.TEXTURE_ID);
				 ((GL11Ext) gl).glDrawTexfOES(newX, newY, 0, BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);
			     
			}
			else //explosion
			{
				mExplode.drawGL(gl, interpolation);
			}
			
			if (mAllowMissile) {
				mMissile.drawGL(gl, interpolation);
			}
		}
	}
	
	/**
	 * Tests the cheap body box first, then the gizmo rectangles. On a hit it plays a sound, starts
	 * an explosion, adds POINTS to the score and returns true so the caller can stop testing other
	 * fighters.
	 */
	public boolean collision(MyRect object, int weaponType)
	{
		boolean ret = false;
		
		if (!mHit) //no special cases for now
		{	
                    if (MyRect.intersects(mBody, object)) //asymmetric collision detection
                    {
                        mGizmo.offsetTo(mPosX, mPosY);

                        if (mGizmo.collision(object)) {
                            mHit = true;
                            mSounds.PlaySound(mSounds.mExplASound);
                            mExplode.activate(mBody.centerX(), mBody.centerY(), mDeltaS);
                            GameControl.mScore += POINTS;
                            ret = true;
                        }
                    }
		}
		
		return ret;
	}
	
	/**
	 * Asks the ship for a coarse test against the body box, then compares this fighter's gizmo
	 * with the ship's gizmo after calling align() on it.
	 */
	public boolean crash()
	{
		boolean ret = false;
		
		if (mTargetObject.crash(mBody)) //асимметричное тестирование коллизий
		{
			mTargetObject.mGizmo.align();
			mGizmo.offsetTo(mPosX, mPosY);
			ret = mGizmo.collision(mTargetObject.mGizmo);
		}
		
		return ret;
	}
	
	//nested classes
	
    public class FighterGizmo
    {
        /**
         * Two rectangles that approximate the fighter's shape, each at a fixed offset from the
         * fighter position.
         */
        private final int NUMBER_OF_RECTS = 2;

        private MyRect[] group = new MyRect[NUMBER_OF_RECTS];
        private int[] shiftX = new int[NUMBER_OF_RECTS];
        private int[] shiftY = new int[NUMBER_OF_RECTS];

        public FighterGizmo(float scaleFactor)
        {
            // At density 2 these become 44x10 at offset (20,18) and 46x14 at offset (4,4).
            group[0] = new MyRect(0, 0, (int) (22.0f * scaleFactor + 0.5f), (int) (5.0f * scaleFactor + 0.5f));
            group[1] = new MyRect(0, 0, (int) (23.0f * scaleFactor + 0.5f), (int) (7.0f * scaleFactor + 0.5f));
            
            shiftX[0] = (int) (10.0f * scaleFactor + 0.5f);
            shiftX[1] = (int) (2.0f * scaleFactor + 0.5f);
            
            shiftY[0] = (int) (9.0f * scaleFactor + 0.5f);
            shiftY[1] = (int) (2.0f * scaleFactor + 0.5f);
        }

        /**
         * Needs to be called with the current fighter position before each collision test; both
         * callers do so.
         */
        public void offsetTo(int x, int y)
        {
            for (int i = 0; i < NUMBER_OF_RECTS; i++) {
                group[i].offsetTo(x + shiftX[i], y + shiftY[i]);
            }
        }

        public void initGLGizmo() {}
        
        public void drawGL(GL10 gl) {
        }

        /**
         * Returns true as soon as any of the rectangles overlaps the ship's gizmo.
         */
        public boolean collision(MyShip.ShipGizmo gizmo)
        {
            boolean ret = false;
            boolean found = false;

            for (int i = 0; (i < NUMBER_OF_RECTS) && (!found); i++) {
               
                if (gizmo.collision(group[i])) {
                    ret = true;
                    found = true;
                }
            }
            return ret;
        }

        public boolean collision(MyRect object)
        {
            boolean ret = false;
            boolean found = false;
            
            for (int i = 0; (i < NUMBER_OF_RECTS) && (!found); i++) {
                
                if (MyRect.intersects(group[i],object)) {
                    ret = true;
                    found = true;
                }
            }
            return ret;
        }
    }//class
}
