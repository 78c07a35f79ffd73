/*
 * Runs one armoured enemy through its life: it enters at the right screen edge, flies straight
 * left or weaves on a sine wave inside a horizontal cage, fires missiles at the ship, absorbs hits
 * with armour, can be frozen while the charger is active, and finally explodes or leaves the
 * screen. update() advances one full tick through getNextX(0) and getNextY. drawGL() calls the
 * same two methods with the frame's interpolation to place the sprite between ticks. Collision
 * tests compare the body rectangle first and then the three gizmo rectangles. serialize and
 * deserialize share one 45-byte layout, followed by the missile group's own record.
 */
package com.solvivik.starx;

import android.content.Context;
import android.util.FloatMath;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class E_CylonEnemy {
	public static final int MOVEMENT_STRAIGHT = 0;
	public static final int MOVEMENT_VERTICAL = 1;
	
	/**
	 * Sizes, offsets and speeds below are in density-independent units; the constructor scales
	 * each into the matching _PX field.
	 */
	private final int BODY_WIDTH = 64;
	private final int BODY_HEIGHT = 64;
	private final int ATTACK_SINE_AMP = 60;
	private final int RETURN_SINE_AMP = 30;
	private final int CAGE_LEFT = 56;
	private final int CAGE_RIGHT = 416;
	private final int SINE_FULL_PHASE = 120;
	private final int MISSILE_SPEED = 200;
	private final int SCREEN_WIDTH = 480;
	/**
	 * Shifts the sine phase in getNextY so that the wave crosses mOrgY where x equals this offset.
	 */
	private final int FULL_CYCLE_MOD = 56;
	private final int L_FIRE_POS_X = 32;
	private final int L_FIRE_POS_Y = 32;
	private final int R_FIRE_POS_X = 30;
	private final int R_FIRE_POS_Y = 37;
	private final int EXPLOSION_POWER = 2;
	/**
	 * Hit thresholds used by collision and drawGL: below this the intact-armour image shows, above
	 * it the enemy fires faster, and at this plus 3 it is destroyed.
	 */
	private final int ARMOR_STRENGTH = 6;
	/**
	 * Intervals between shots, in ticks; at the 40 ms tick assumed in activate, 60 is about 2.4 s
	 * and 35 about 1.4 s.
	 */
	private final int FIRE_NORMAL_FREQ = 60;
	private final int FIRE_FAST_FREQ = 35;
	private final int POINTS = 32;
	
	private int mPosX = 0;
	private int mPosY = 0;
	private int mOrgY = 0;
    public boolean mActive = false;
    public boolean mHit = false;
    private int mMovementType = 0;
    /**
     * Pixels moved per tick, derived from speed in activate.
     */
    private int mDeltaS = 0;
    /**
     * Accumulated hit strength; collision adds to it, and a finished freeze sets it back to 0,
     * which restores the armour.
     */
    private int mNumberOfHits = 0;
    /**
     * Ticks the armour-hit texture has been shown; the flash ends at 7.
     */
    private int mHitCounter = 0;
	private boolean mArmourHit = false;
    private int mShootingCounter = 0;
    private int mShootingFreq = 0;
    /**
     * Chooses which of the two muzzle offsets fires next; update flips it after each shot, and
     * activate does not reset it.
     */
    private boolean mLeft = false;
    /**
     * Becomes true the first time the vertical mover passes left of the right cage border; from
     * then on x is clamped to the cage.
     */
    private boolean mInCage = false;
    /**
     * Direction inside the cage: true means moving right with the smaller return wave, false means
     * moving left with the attack wave.
     */
    private boolean mGrowX = false;
    /**
     * While set, update leaves the position and the firing counter unchanged.
     */
    private boolean mFreeze = false;
    private int mFreezeCounter = 0;
    private boolean mArmed = false;

    private final int BODY_WIDTH_PX;
    private final int BODY_HEIGHT_PX;
    public final int ATTACK_SINE_AMP_PX;
    private final int RETURN_SINE_AMP_PX;
    private final int CAGE_LEFT_PX;
    private final int CAGE_RIGHT_PX;
	private final int SINE_FULL_PHASE_PX;
    private final int MISSILE_SPEED_PX;
    private final int SCREEN_WIDTH_PX;
    private final int FULL_CYCLE_MOD_PX;
    private final int L_FIRE_POS_X_PX;
    private final int L_FIRE_POS_Y_PX;
    private final int R_FIRE_POS_X_PX;
    private final int R_FIRE_POS_Y_PX;		
    private final float SINE_PHASE_PX;
    private final int BITMAP_WIDTH_PX;
    private final int BITMAP_HEIGHT_PX;

    private MyRect mBody = null;
    private W_EnemyMissileGroup mMissile = null;
    private CylonGizmo mGizmo = null;
    private Explosion[] mExplode = null;
    private MyShip mTargetObject = null;
    private E_CylonCharger mCharger = null;
    private GameSounds mSounds = null;

	public E_CylonEnemy(Context context, GameSounds sounds, MyShip ship, E_CylonCharger charger) {
		float scale = context.getResources().getDisplayMetrics().density;
		
    	// Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5, 64 dp gives
    	// 96 px.
    	this.BODY_WIDTH_PX = (int) ((BODY_WIDTH * scale) + 0.5f);
    	this.BODY_HEIGHT_PX = (int) ((BODY_HEIGHT * scale) + 0.5f);    		
    	this.ATTACK_SINE_AMP_PX = (int) ((ATTACK_SINE_AMP * scale) + 0.5f);    		
    	this.RETURN_SINE_AMP_PX = (int) ((RETURN_SINE_AMP * scale) + 0.5f);
    	this.CAGE_LEFT_PX = (int) ((CAGE_LEFT * scale) + 0.5f);
    	this.CAGE_RIGHT_PX = (int) ((CAGE_RIGHT * scale) + 0.5f);
     	this.SINE_FULL_PHASE_PX = (int) ((SINE_FULL_PHASE * scale) + 0.5f);		
    	this.MISSILE_SPEED_PX = (int) ((MISSILE_SPEED * scale) + 0.5f);
    	this.SCREEN_WIDTH_PX = (int) ((SCREEN_WIDTH * scale) + 0.5f);
    	this.FULL_CYCLE_MOD_PX = (int) ((FULL_CYCLE_MOD * scale) + 0.5f);
    	this.L_FIRE_POS_X_PX = (int) ((L_FIRE_POS_X * scale) + 0.5f);
    	this.L_FIRE_POS_Y_PX = (int) ((L_FIRE_POS_Y * scale) + 0.5f);
    	this.R_FIRE_POS_X_PX = (int) ((R_FIRE_POS_X * scale) + 0.5f);
    	this.R_FIRE_POS_Y_PX = (int) ((R_FIRE_POS_Y * scale) + 0.5f);
    	// in radians
    	this.SINE_PHASE_PX = (float) (2*Math.PI) / SINE_FULL_PHASE_PX;
    	
    	// texture size must be equal to a power of 2
    	if (scale > 1.0f) {
    		this.BITMAP_WIDTH_PX = 128;
    		this.BITMAP_HEIGHT_PX = 128;
    	} else {
        	this.BITMAP_WIDTH_PX = 64;
        	this.BITMAP_HEIGHT_PX = 64;    		
    	}
    	
		mBody = new MyRect(0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX);
        mMissile = new W_EnemyMissileGroup(context, MISSILE_SPEED_PX, sounds);
        mMissile.setTarget(ship);
        mGizmo = new CylonGizmo(scale);
		
		// Both explosions start at the same centre; the enemy counts as finished only when every
		// one has ended.
		mExplode = new Explosion[EXPLOSION_POWER];
		for (int i = 0; i < EXPLOSION_POWER; i++) {
			mExplode[i] = new Explosion(Explosion.YELLOW_SCHEME, Explosion.SMALL_RANGE, scale);
		}
		
		mTargetObject = ship;
		mCharger = charger;
		mSounds = sounds;
	}
	
	public void activate(int yPos, int speed, boolean armed, int movement) {
		// Starts at the right screen edge, so the sprite slides in from off screen.
		this.mPosX = SCREEN_WIDTH_PX;
		this.mPosY = yPos;
		mOrgY = yPos; // original Y position for sinusoidal movement
		mBody.offsetTo(mPosX, mPosY);
    	mMovementType = movement;
    	mArmed = armed; 
    	mNumberOfHits = 0;
    	mHitCounter = 0;
    	mArmourHit = false;
    	mShootingCounter = 0; 
    	mShootingFreq = FIRE_NORMAL_FREQ; 
    	mInCage = false; 
        mGrowX = false; // used in sin wave movement
        mFreeze = false; 
        mFreezeCounter = 0;
        
        // set speed (in pixels per second)
        // approximation for 25 FPS
        // One tick is about 40 ms. For example, speed 100 gives 4 px per tick. Any speed below
        // 12.5 rounds to 0 and the enemy never moves.
        mDeltaS = Math.round(speed / 1000.0f * 40.0f);
        
        mHit = false;
        mActive = true;
	}
	
   	public void serialize(FileOutputStream file) {
   		// Layout: 10 ints of 4 bytes in the buffer's default big-endian order, then 5 flag bytes,
   		// 45 bytes in all; deserialize reads the same fields in the same order. mActive, mHit and
   		// mLeft are not stored.
   		ByteBuffer buf = ByteBuffer.allocate(10*4+5);
   		
   		buf.putInt(mPosX);
   		buf.putInt(mPosY);
   		buf.putInt(mOrgY);
   		buf.putInt(mMovementType);
   		buf.putInt(mDeltaS);
   		buf.putInt(mNumberOfHits);
   		buf.putInt(mHitCounter);
   		buf.putInt(mShootingCounter);
   		buf.putInt(mShootingFreq);
   		buf.putInt(mFreezeCounter);
   		if (mArmed) buf.put((byte)1);
   		else buf.put((byte)0);
   		if (mArmourHit) buf.put((byte)1);
   		else buf.put((byte)0);
   		if (mInCage) buf.put((byte)1);
   		else buf.put((byte)0);
   		if (mGrowX) buf.put((byte)1);
   		else buf.put((byte)0);
   		if (mFreeze) buf.put((byte)1);
   		else buf.put((byte)0);
   		
   		try {
   			file.write(buf.array());
   			// The missile group's record follows directly, so it has to be read back right after
   			// this one.
   			mMissile.serialize(file);
   		} catch (IOException e) {
   			e.printStackTrace();
   		}
   	}
   	
   	public void deserialize(FileInputStream file) {
   		ByteBuffer buf = ByteBuffer.allocate(10*4+5);
   		
   		try {	
   			file.read(buf.array(), 0, 10*4+5);
   			buf.position(0);
   			
   			mPosX = buf.getInt();
   			mPosY = buf.getInt();
   			mOrgY = buf.getInt();
   			// Moves the body rectangle to the restored position so collision tests work before the
   			// next update.
   			mBody.offsetTo(mPosX, mPosY);
   			mMovementType = buf.getInt();
   			mDeltaS = buf.getInt();
   			mNumberOfHits = buf.getInt();
   			mHitCounter = buf.getInt();
   			mShootingCounter = buf.getInt();
   			mShootingFreq = buf.getInt();
   			mFreezeCounter = buf.getInt();
   			
   			if (buf.get() == 1) mArmed = true;
   			else mArmed = false;
   			if (buf.get() == 1) mArmourHit = true;
   			else mArmourHit = false;
   			if (buf.get() == 1) mInCage = true;
   			else mInCage = false; 
   			if (buf.get() == 1) mGrowX = true;
   			else mGrowX = false;
   			if (buf.get() == 1) mFreeze = true;
   			else mFreeze = false; 			
   			
   			mMissile.deserialize(file);
   			// Restored enemies are marked active; mHit is left as it was.
   			mActive = true;
   		} catch (IOException e) {
   			e.printStackTrace();
   		}
   	}
	
	public void reset() {
        mActive = false;
        mMissile.reset();
	}
	
	/**
	 * interp 0 means a full tick step, as used by update(). Any other value is a fraction of a
	 * step for drawing. Only a full step that reaches a cage border flips mGrowX.
	 */
	public float getNextX(float interp) {
		float ret = 0;
		
		switch (mMovementType) {
		case MOVEMENT_VERTICAL:
			// sinusoidal movement: move forward until inside the cage,
			// then bounce back and forth between the cage borders
			if (interp == 0) {
				// A full step moves by mDeltaS; at speed 100 that is 4 px.
				if (mGrowX) ret = mPosX + mDeltaS;
				else ret = mPosX - mDeltaS;		
			} else {
				// A fractional step, for example interp 0.5 with mDeltaS 4, gives a point 2 px
				// from mPosX without changing mPosX.
				if (mGrowX) ret = mPosX + mDeltaS * interp;
				else ret = mPosX - mDeltaS * interp;								
			}
			
			// Example at density 1: mPosX 414, mDeltaS 4, moving right gives 418, which is clamped
			// to 416. Landing exactly on CAGE_RIGHT_PX is what the freeze check in update looks
			// for.
			if (mInCage) {
				if (ret >= CAGE_RIGHT_PX) {
					if (interp == 0) mGrowX = false;
					ret = CAGE_RIGHT_PX;
				} else if (ret <= CAGE_LEFT_PX) {
					if (interp == 0) mGrowX = true;
					ret = CAGE_LEFT_PX;
				}
			} else {
				// Moving left from x 480 at 4 px per tick, the first step below 416 reaches 412
				// and sets this flag; unlike mGrowX, a drawing call can also set it.
				if (ret < CAGE_RIGHT_PX) mInCage = true;
			}
            break;
		case MOVEMENT_STRAIGHT:
			if (interp == 0) {
				ret = mPosX - mDeltaS;
			} else {
				ret = mPosX - mDeltaS * interp;				
			}
			break;
		// Any other movement type yields x 0.
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Reads mGrowX, so the wave shape follows the direction last chosen by a full step in
	 * getNextX.
	 */
	public float getNextY(int x, float interp) {
		float ret = 0;
		
		switch (mMovementType) {
		case MOVEMENT_VERTICAL:
		    // Example at density 1: x 86 gives v 30 and phase 30 × 2π/120 = π/2, so sin is 1;
		    // attacking y is mOrgY + 60, and returning y is mOrgY − 30.
		    int v = x - FULL_CYCLE_MOD_PX; // used to adjust wave length
		    // The int cast truncates the offset toward zero before it is added to mOrgY.
		    if (!mGrowX) ret = mOrgY + (int) (ATTACK_SINE_AMP_PX * FloatMath.sin(SINE_PHASE_PX * v));
		    else ret = mOrgY - (int) (RETURN_SINE_AMP_PX * FloatMath.sin(SINE_PHASE_PX * v));
			break;
		case MOVEMENT_STRAIGHT:
			ret = mPosY;
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	public void update() {
        // An inactive enemy updates nothing, not even its missiles.
        if (mActive) {
        	if (mHit) {
        		// wait for the explosions and missiles to stop
        		boolean booms = false;
        		// booms ends up true if any explosion is still active.
        		for (int i = 0; i < EXPLOSION_POWER; i++) {
        			mExplode[i].update();
        			if (booms || mExplode[i].mActive) {
        				booms = true;
        			} else {
        				booms = false;
        			}
        		}
				// Also waits for missiles in flight, so they keep flying after the body is gone.
				if (!booms && mMissile.mWeaponNotActive)  {
					mHit = false;
		        	mActive = false;
				}
			} else {
	        	// A frozen enemy neither moves nor counts toward its next shot.
	        	if (!mFreeze) {
	            	mPosX = (int) getNextX(0);
	            	mPosY = (int) getNextY(mPosX, 0);
	            	mBody.offsetTo(mPosX, mPosY);
	            	mShootingCounter++;
	        	}
	        	
	        	// Deactivates once the body's right edge has passed the left screen edge.
	        	if (mPosX + mBody.width < 0) {
	        		mHit = false;
	    			mActive = false;
	        	}  	
	
	        	// check if we should be frozen
	        	if (mCharger.mActive) {
		        	// Freezing needs the charger active, the armour used up and x exactly at
		        	// CAGE_RIGHT_PX. A frozen enemy stays there, so the counter rises every tick,
		        	// and the sound plays on the third tick.
		        	if (mPosX == CAGE_RIGHT_PX && mNumberOfHits >= ARMOR_STRENGTH) {
		        		mFreeze = true;
		        		mFreezeCounter++;
		        		if (mFreezeCounter == 3) mSounds.PlaySound(mSounds.mCylonChSound);
		        	}
		        	// After 75 ticks, about 3 s at 40 ms per tick, the enemy thaws and its hit
		        	// count returns to 0.
		        	if (mFreezeCounter >= 75) {
		        		mFreeze = false;
		        		mFreezeCounter = 0;
		        		mNumberOfHits = 0;
		        	}
	        	}
	        	
	        	// With mShootingFreq 60, a shot leaves every 60 unfrozen ticks, alternating
	        	// between the two muzzle offsets.
	        	if ((mShootingCounter >= mShootingFreq) && mArmed) {
	            	// fire a missile at shooting frequency
	            	if (mLeft) {
	                	mMissile.fire(mPosX + L_FIRE_POS_X_PX, mPosY + L_FIRE_POS_Y_PX);
	            	} else {
	                	mMissile.fire(mPosX + R_FIRE_POS_X_PX, mPosY + R_FIRE_POS_Y_PX);
	            	}
	            	mLeft = !mLeft;
	            	mShootingCounter = 0;
	        	} 
	        	
	        	if (mArmourHit) {
	        		mHitCounter++;
	        		if (mHitCounter >= 7) {
	        			mHitCounter = 0;
	        			mArmourHit = false;
	        		}
	        	}
	        	
	        	// check for collision
	        	if (crash()) {
	        		mHit = true;
	        		for (int i = 0; i < EXPLOSION_POWER; i++) {
	        			mExplode[i].activate(mBody.centerX(), mBody.centerY(), 0);
	        		}
	        	}
			} 
        	
        	// Runs in both branches, so missiles keep moving while the enemy explodes.
        	mMissile.update();
        } 
	}
	
	public void drawGL(GL10 gl, float interpolation) {
		if (mActive) {
			if (mHit) {
				for (int i = 0; i < EXPLOSION_POWER; i++) {
        			mExplode[i].drawGL(gl, interpolation);
				}
	     	} else {
	     		float newX = getNextX(interpolation);
	     		
				// Texture priority: the hit flash first, then intact armour while hits are below
				// 6, otherwise the broken-armour image.
				if (mArmourHit) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, E_CylonGroup.TEXTURE_ARMOUR_HIT_ID);
				} else if (mNumberOfHits < ARMOR_STRENGTH) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, E_CylonGroup.TEXTURE_ARMOUR_ID);
				} else {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, E_CylonGroup.TEXTURE_ID);
				}
	            ((GL11Ext) gl).glDrawTexfOES(newX, getNextY((int) newX, interpolation), 0, BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);				

	     	} 	
		}
		
		// Missiles are drawn even when the enemy itself is inactive.
		mMissile.drawGL(gl, interpolation);
	}
	
	/**
	 * Three sub-rectangles at fixed offsets from the body's top-left corner give a tighter
	 * collision shape than the body square; offsetTo has to be called with the current position
	 * before either collision method.
	 */
	public class CylonGizmo {
		private final int NUMBER_OF_RECTS = 3;
		private MyRect[] group = new MyRect[NUMBER_OF_RECTS];
		private int[] shiftX = new int[NUMBER_OF_RECTS];
		private int[] shiftY = new int[NUMBER_OF_RECTS];
		
		public CylonGizmo(float scale) {
			group[0] = new MyRect(0, 0, (int) ((29 * scale) + 0.5f), (int) ((5 * scale) + 0.5f));
			group[1] = new MyRect(0, 0, (int) ((32 * scale) + 0.5f), (int) ((24 * scale) + 0.5f));
			group[2] = new MyRect(0, 0, (int) ((31 * scale) + 0.5f), (int) ((10 * scale) + 0.5f));
			
			shiftX[0] = (int) ((3 * scale) + 0.5f);
			shiftX[1] = (int) ((32 * scale) + 0.5f);
			shiftX[2] = (int) ((1 * scale) + 0.5f);
			
			shiftY[0] = (int) ((38 * scale) + 0.5f);
			shiftY[1] = (int) ((20 * scale) + 0.5f);
			shiftY[2] = (int) ((24 * scale) + 0.5f);
		}
		
		public void offsetTo(int x, int y) {
			for (int i=0; i<NUMBER_OF_RECTS; i++) {
				group[i].offsetTo(shiftX[i] + x, shiftY[i] + y);
			}
		}
		
		/**
		 * Stops at the first sub-rectangle that the ship's gizmo hits.
		 */
		public boolean collision(MyShip.ShipGizmo gizmo) {
			boolean ret = false;
			boolean found = false;
			
			for (int i=0; i<NUMBER_OF_RECTS && !found; i++) {
				if (gizmo.collision(group[i])) {
					found = true;
					ret = true;
				}
			}
			
			return ret;
		}
		
		public boolean collision(MyRect object) { 
			boolean ret = false;
			boolean found = false;
			
			for (int i=0; i<NUMBER_OF_RECTS && !found; i++) {
				if (MyRect.intersects(group[i], object)) {
					found = true;
					ret = true;
				}
			}
			
			return ret;

		}
	}

	/**
	 * With strength 1, hits 1 to 6 flash the armour and play a sound, hits 7 and 8 only switch to
	 * fast firing, and hit 9 destroys the enemy and adds 32 points. Returns true whenever the
	 * gizmo is hit, including on the destroying hit.
	 */
	public boolean collision(MyRect object, int strength) {
		boolean ret = false;		

		// The cheap body test comes first, and the gizmo is aligned only when it passes; an
		// exploding enemy ignores further hits.
		if (!mHit && MyRect.intersects(mBody, object)) {
            mGizmo.offsetTo(mPosX, mPosY);
			if (mGizmo.collision(object)) {
				mNumberOfHits += strength;
				if (mNumberOfHits > ARMOR_STRENGTH) mShootingFreq = FIRE_FAST_FREQ;
				if (mNumberOfHits >= ARMOR_STRENGTH + 3) {
					mHit = true;
					mSounds.PlaySound(mSounds.mExplASound);
					for (int i = 0; i < EXPLOSION_POWER; i++) {
						mExplode[i].activate(mBody.centerX(), mBody.centerY(), mDeltaS);
					}
					GameControl.mScore += POINTS;
				} else if (mNumberOfHits <= ARMOR_STRENGTH) {
					mArmourHit = true;
					mSounds.PlaySound(mSounds.mExplBSound);
				}
				ret = true;
			} 
		}
		
		return ret;
	}
	
	public boolean crash() {
		boolean ret = false;
		
		// do complex collision detection only if we have collided with the target object body
        if (mTargetObject.crash(mBody)) {
        	// align gizmo only when needed
        	mTargetObject.mGizmo.align();
        	// Places this enemy's gizmo at its current position before the fine test.
        	mGizmo.offsetTo(mPosX, mPosY);
        	ret = mGizmo.collision(mTargetObject.mGizmo);
        }
        
		return ret;
	}

}
