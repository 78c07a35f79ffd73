/*
 * Drives a single cruiser enemy that enters at the right edge and moves left, either straight
 * across or, in vertical mode, stopping at an attack line to sway up and down and fire before
 * advancing to the next line. Sizes are given in dp and converted to pixels in the constructor.
 * update advances the real position once per tick. drawGL recomputes an in-between position from
 * the same getNextX and getNextY with an interpolation factor. Hits are tested first against the
 * body rectangle and then against a finer set of five rectangles. After a hit the cruiser stays
 * active until its explosions and missiles have finished. The saved state is a fixed 45-byte
 * record followed by the missile group's own record.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/*
Enemy object "Cruiser"
Appears few times thru one zone with different parameters
It has basic weapon and on some difficulty levels may be equipped with additional shield protection
*/

public class E_CruiserEnemy{
	public static final int MOVEMENT_STRAIGHT = 0;
	public static final int MOVEMENT_VERTICAL = 1;
	
	private final int BODY_WIDTH = 128;
	private final int BODY_HEIGHT = 64;
	/**
	 * Vertical limits of the up-down motion in dp; glDrawTexfOES uses window coordinates, so
	 * larger Y is higher on screen.
	 */
	private final int MAX_Y_POS = 288;
	private final int MIN_Y_POS = -1;
	private final int HALF_SCREEN_POS = (160 - 1); //-1 to give add 1 to positioning
	private final int MISSILE_SPEED = 200;
	private final int SCREEN_WIDTH = 480;
	/**
	 * First x where a vertical-mode cruiser halts; later stops move left by mAttackProgress each
	 * time.
	 */
	private final int ATTACK_LINE = 350;
	private final int FIRE_SHIFT_X = 70;
	private final int FIRE_SHIFT_Y = 31;
	private final int POINTS = 12;
	private final int EXPLOSION_POWER = 2; //how many explosions can exist at a time
	
	private int mPosX = 0;
	private int mPosY = 0;
	public boolean mActive = false;
	public boolean mHit = false;
	private int mMovementType = MOVEMENT_STRAIGHT;
	private int mDeltaS = 0;
	private boolean mDirectionUp = false;
	/**
	 * Both timers use -1 for not started. mStopTimer is the pause on reaching the attack line;
	 * mUpDownTimer is the length of the sway and firing phase that follows.
	 */
	private int mStopTimer = -1;
	private int mUpDownTimer = -1;
	private int mAttackLine = 0;
	private int mStopTime = 25;
	private int mUpDownTime = 125;
	private int mAttackProgress = 50;
	private int mShootingFreq = 25;
	/**
	 * Ticks left to draw the shield-on texture after a strength-1 shot.
	 */
	private int mShieldActiveTimer = 0;
	
	//in pixels
	private final int BODY_WIDTH_PX;
	private final int BODY_HEIGHT_PX;
	private final int MAX_Y_POS_PX;
	private final int MIN_Y_POS_PX;
	private final int HALF_SCREEN_POS_PX;
	private final int MISSILE_SPEED_PX;
	private final int SCREEN_WIDTH_PX;
	private final int ATTACK_LINE_PX;
	private final int FIRE_SHIFT_X_PX;
	private final int FIRE_SHIFT_Y_PX;
	
	private final int BITMAP_WIDTH_PX;
	private final int BITMAP_HEIGHT_PX;
	
	private MyRect mBody;
	private W_EnemyMissileGroup mMissile;
	private CruiserGizmo mGizmo;
	private Explosion[] mExplode;
	private MyShip mTargetObject;
	private GameSounds mSounds;
	
		
	public E_CruiserEnemy (Context context, GameSounds sounds, MyShip ship){
		float scale = context.getResources().getDisplayMetrics().density;
		BODY_WIDTH_PX = (int)(BODY_WIDTH * scale + 0.5f);
		BODY_HEIGHT_PX = (int)(BODY_HEIGHT * scale + 0.5f);
		MAX_Y_POS_PX = (int)(MAX_Y_POS * scale + 0.5f);
		MIN_Y_POS_PX = (int)(MIN_Y_POS * scale + 0.5f);
		HALF_SCREEN_POS_PX = (int)(HALF_SCREEN_POS * scale + 0.5f);
		MISSILE_SPEED_PX = (int)(MISSILE_SPEED * scale + 0.5f);
		SCREEN_WIDTH_PX = (int)(SCREEN_WIDTH * scale + 0.5f);
		ATTACK_LINE_PX = (int)(ATTACK_LINE * scale + 0.5f);
		FIRE_SHIFT_X_PX = (int)(FIRE_SHIFT_X * scale + 0.5f);
		FIRE_SHIFT_Y_PX = (int)(FIRE_SHIFT_Y * scale + 0.5f);
		
		// The bitmap uses fixed texture sizes, 256x128 on dense screens and 128x64 otherwise,
		// while the collision body scales exactly from 128x64 dp.
		if (scale > 1.0f) {
			BITMAP_WIDTH_PX = 256;
			BITMAP_HEIGHT_PX = 128;
		}
		else{
			BITMAP_WIDTH_PX = 128;
			BITMAP_HEIGHT_PX = 64;
		}
		
		mBody = new MyRect(0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX);
		mMissile = new W_EnemyMissileGroup(context, MISSILE_SPEED_PX, sounds);
		mMissile.setTarget(ship);
		mGizmo = new CruiserGizmo(scale);
		mExplode = new Explosion[EXPLOSION_POWER];
		for (int i=0; i < EXPLOSION_POWER; i++){
			mExplode[i] = new Explosion(Explosion.YELLOW_SCHEME, Explosion.SMALL_RANGE, scale);
		}
		mTargetObject = ship;
		mSounds = sounds;
	}
	
	/**
	 * Resets all timers so a reused object starts its path cleanly. The speed is converted to
	 * whole pixels per tick.
	 */
	public void activate (int y, int speed, int attackProgress, int shootingFreq, int upDownTime, int movement){
		mPosX = SCREEN_WIDTH_PX;
		mPosY = y;
		mBody.offsetTo(mPosX, mPosY);
		mMovementType = movement;
		// Speed is in thousandths over 40 ticks; for example, speed 500 gives round(0.5 * 40) = 20
		// pixels per tick.
		mDeltaS = Math.round(speed / 1000.0f * 40.0f);
		// A cruiser entering below the middle sways upward first, and one at or above it sways
		// downward first.
		if (mPosY >= HALF_SCREEN_POS_PX) mDirectionUp = false;
		else mDirectionUp = true;
		mAttackProgress = attackProgress;
		mShootingFreq = shootingFreq;
		mUpDownTime = upDownTime;
		mAttackLine = ATTACK_LINE_PX;
		mStopTimer = -1;
		mUpDownTimer = -1;
		mShieldActiveTimer = 0;
		mHit = false;
		mActive = true;
	}
	
	public void serialize (FileOutputStream file){
		// The write order here must match the read order in deserialize exactly.
		ByteBuffer buf = ByteBuffer.allocate(45); //11 int and 1 bool = 45
		
		buf.putInt(mPosX);
		buf.putInt(mPosY);
		buf.putInt(mMovementType);
		buf.putInt(mDeltaS);
		buf.putInt(mAttackProgress);
		buf.putInt(mShootingFreq);
		buf.putInt(mUpDownTime);
		buf.putInt(mAttackLine);
		buf.putInt(mStopTimer);
		buf.putInt(mUpDownTimer);
		buf.putInt(mShieldActiveTimer);
		if (mDirectionUp) buf.put((byte)1);
		else buf.put((byte)0);
		
		try{
			file.write(buf.array());
			mMissile.serialize(file);
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * mStopTime is not part of the record, so it keeps its current value.
	 */
	public void deserialize (FileInputStream file){
		ByteBuffer buf = ByteBuffer.allocate(45); //11 int and 1 bool = 45
		try{
			file.read(buf.array(), 0, 45);
			buf.position(0);
			mPosX = buf.getInt();
			mPosY = buf.getInt();
			mBody.offsetTo(mPosX, mPosY);
			mMovementType = buf.getInt();
			mDeltaS = buf.getInt();
			mAttackProgress = buf.getInt();
			mShootingFreq = buf.getInt();
			mUpDownTime = buf.getInt();
			mAttackLine = buf.getInt();
			mStopTimer = buf.getInt();
			mUpDownTimer = buf.getInt();
			mShieldActiveTimer = buf.getInt();
			if (buf.get() == 1) mDirectionUp = true;
			else mDirectionUp = false;
			
			mMissile.deserialize(file);
			
			mActive = true;
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public void reset (){
		mActive = false;
		mMissile.reset();
	}
	
	/**
	 * interp 0 gives the full next-tick step, and other values give a fraction of it for smooth
	 * drawing. Vertical mode moves only while the cruiser is right of mAttackLine.
	 */
	public float getNextX(float interp){
		float ret = 0;
		switch (mMovementType){
			case MOVEMENT_STRAIGHT:
				if (interp == 0) ret = mPosX - mDeltaS;
				else ret = mPosX - (mDeltaS * interp);
				break;
			case MOVEMENT_VERTICAL:
				if (mPosX > mAttackLine){
					if (interp == 0) ret = mPosX - mDeltaS;
					else ret = mPosX - (mDeltaS * interp);
					// Side effect: reaching or crossing the line starts the stop pause. drawGL
					// also calls this method, so the pause can begin during drawing.
					if (ret <= mAttackLine) mStopTimer = mStopTime; //enemy stops now, time to move up/down
				}
				else{
					ret = mPosX;
				}
				break;
		}
		return ret;
	}
	
	/**
	 * Vertical motion happens only at or left of the attack line, after the stop pause ends;
	 * otherwise Y is held.
	 */
	public float getNextY(int x, float interp){
		float ret = 0;
		
		switch (mMovementType){
			case MOVEMENT_STRAIGHT:
				ret = mPosY;
				break;
			case MOVEMENT_VERTICAL:
				if (x > mAttackLine) ret = mPosY;
				else {
					if (mStopTimer > 0) ret = mPosY;
					else{ //enemy do not moving horizontally and strating to do the up-down dance
						if (mDirectionUp){
							if (interp == 0) ret = mPosY + mDeltaS;
							else ret = mPosY + (mDeltaS * interp);
							// Overshooting the limit clamps to it and reverses direction, which
							// produces the bounce between MIN and MAX.
							if (ret > MAX_Y_POS_PX){
								ret = MAX_Y_POS_PX; //do not move outside the screen
								mDirectionUp = false;
							}
						}
						else{
							if (interp == 0) ret = mPosY - mDeltaS;
							else ret = mPosY - (mDeltaS * interp);
							if (ret < MIN_Y_POS_PX){
								ret = MIN_Y_POS_PX; //do not move outside the screen
								mDirectionUp = true;
							}
						}
					}
				}
				break;
		}

		return ret;
	}
	
	/**
	 * While hit, only explosions and missiles advance. Otherwise the timers tick first, then the
	 * position moves, then firing, leaving the screen and ramming the player are checked.
	 */
	public void update(){
		if (mActive){
			if (mHit){
				boolean active = false;
				for (int i=0; i < EXPLOSION_POWER; i++){
					mExplode[i].update();
					// Once any explosion reports active, the flag stays true for the rest of the
					// loop.
					if (active || mExplode[i].mActive) active = true;
				}
				// Deactivation waits for the missiles too, so shots already fired are not cut off.
				if (!active && mMissile.mWeaponNotActive){
					mHit = false;
				    mActive = false;
				}
			}
			else{
				// working cycle
				
				if (mStopTimer > 0){
					mStopTimer--;
					// The stop pause ends by starting the sway phase; mStopTimer then stays 0
					// until the next line is reached.
					if (mStopTimer == 0) mUpDownTimer = mUpDownTime; //start counting for next attack line
				}
				if (mUpDownTimer > 0){
					mUpDownTimer--;
					// The attack line moves left when the sway ends, so the cruiser is right of it
					// again and resumes moving left.
					if (mUpDownTimer == 0) mAttackLine -= mAttackProgress;
				}
				if (mShieldActiveTimer > 0) mShieldActiveTimer--;
				
				mPosX = (int)getNextX(0);
				mPosY = (int)getNextY(mPosX, 0);
				
				// Fires only during the sway. For example, upDownTime 125 and shootingFreq 25 give
				// shots at 100, 75, 50 and 25, four per phase, because the timer is decremented
				// before this check.
				if (mStopTimer == 0){
					if (mUpDownTimer > 0 && mUpDownTimer % mShootingFreq == 0) mMissile.fire(mPosX + FIRE_SHIFT_X_PX, mPosY + FIRE_SHIFT_Y_PX);
				}
				
				mBody.offsetTo(mPosX, mPosY);
				// The cruiser is gone once its right edge passes x 0.
				if (mPosX + mBody.width < 0) {
					mHit = false;
					mActive = false;
				}
				// Ramming the player starts the explosions with drift 0; a shot kill passes
				// mDeltaS instead.
				if (crash()){
					mHit = true;
					for (int i=0; i < EXPLOSION_POWER; i++){
						mExplode[i].activate(mBody.centerX(), mBody.centerY(), 0);
					}
				}
			}
			mMissile.update();
		}
	}
	
	public void drawGL(GL10 gl, float interpolation){
		if (mActive){
			if (!mHit){
				float newX = getNextX(interpolation);
				if (mShieldActiveTimer > 0) gl.glBindTexture(GL10.GL_TEXTURE_2D, E_CruiserGroup.TEXTURE_ON_ID);
				else gl.glBindTexture(GL10.GL_TEXTURE_2D, E_CruiserGroup.TEXTURE_ID);
				((GL11Ext)gl).glDrawTexfOES(newX, getNextY((int)newX, interpolation), 0, BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);
			}
			else{
				for (int i=0; i < EXPLOSION_POWER; i++) mExplode[i].drawGL(gl, interpolation);
			}
		}
		// Missiles are drawn even when the cruiser is inactive, because fired shots outlive it.
		mMissile.drawGL(gl, interpolation);
	}
	
	/**
	 * Works only while not hit and after the coarse body test passes.
	 */
	public boolean collision(MyRect object, int strength){ //return true if collides (fire hit target)
	boolean ret = false;
		if (!mHit && MyRect.intersects(mBody, object)){
			// A strength-1 shot is absorbed: it shows the shield for 25 ticks and reports a hit
			// without destroying the cruiser.
			if (strength == 1){
				mShieldActiveTimer = 25;
				ret = true;
			}
			else{
				mGizmo.offsetTo(mPosX, mPosY);
				// Stronger shots must also touch one of the gizmo rectangles; a body overlap that
				// misses all of them returns false.
				if (mGizmo.collision(object)){
					mHit = true;
					mSounds.PlaySound(mSounds.mExplASound);
					for (int i=0; i < EXPLOSION_POWER; i++){
						mExplode[i].activate(mBody.centerX(), mBody.centerY(), mDeltaS);
					}
					GameControl.mScore += POINTS;
					return true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * A cheap body-rectangle test against the player runs first; only then are both gizmos aligned
	 * and compared in detail.
	 */
	public boolean crash(){
		boolean ret = false;
		
		if (mTargetObject.crash(mBody)){
			mTargetObject.mGizmo.align();
			mGizmo.offsetTo(mPosX, mPosY);
			ret = mGizmo.collision(mTargetObject.mGizmo);
		}
		
		return ret;
	}
	
	/**
	 * Five hit rectangles, given in dp as offsets from the cruiser's origin. offsetTo must be
	 * called before either collision method, as both callers above do.
	 */
	public class CruiserGizmo{
		private final int NUMBER_OF_RECTS = 5;
		private MyRect[] group = new MyRect[NUMBER_OF_RECTS];
		private int[] shiftX = new int[NUMBER_OF_RECTS];
		private int[] shiftY = new int[NUMBER_OF_RECTS];
		
		public CruiserGizmo(float scale){ //dp to pixels
			group[0] = new MyRect(0, 0, (int)(40 * scale + 0.5f), (int)(6 * scale + 0.5f));
			group[1] = new MyRect(0, 0, (int)(23 * scale + 0.5f), (int)(18 * scale + 0.5f));
			group[2] = new MyRect(0, 0, (int)(21 * scale + 0.5f), (int)(24 * scale + 0.5f));
			group[3] = new MyRect(0, 0, (int)(16 * scale + 0.5f), (int)(9 * scale + 0.5f));
			group[4] = new MyRect(0, 0, (int)(7 * scale + 0.5f), (int)(10 * scale + 0.5f));
			
			shiftX[0] = (int)(13 * scale + 0.5f);
			shiftX[1] = (int)(53 * scale + 0.5f);
			shiftX[2] = (int)(76 * scale + 0.5f);
			shiftX[3] = (int)(97 * scale + 0.5f);
			shiftX[4] = (int)(97 * scale + 0.5f);
			
			shiftY[0] = (int)(26 * scale + 0.5f);
			shiftY[1] = (int)(23 * scale + 0.5f);
			shiftY[2] = (int)(20 * scale + 0.5f);
			shiftY[3] = (int)(30 * scale + 0.5f);
			shiftY[4] = (int)(20 * scale + 0.5f);
		}
		
		public void offsetTo(int x, int y){
			for (int i=0; i < NUMBER_OF_RECTS; i++) {
				group[i].offsetTo(shiftX[i] + x, shiftY[i] + y);
			}
		}
		
		/**
		 * Reports true when any rectangle touches the player's gizmo, stopping at the first match.
		 */
		public boolean collision(MyShip.ShipGizmo gizmo){
			boolean ret = false;
			boolean found = false;
			
			for (int i=0; i < NUMBER_OF_RECTS && !found; i++){
				if (gizmo.collision(group[i])){
					found = true;
					ret = true;
				}
			}
			
			return ret;
		}
		
		public boolean collision(MyRect object){
			boolean ret = false;
			boolean found = false;
			
			for (int i=0; i < NUMBER_OF_RECTS && !found; i++){
				if (MyRect.intersects(group[i], object)){
					found = true;
					ret = true;
				}
			}
			
			return ret;
		}
		
	}
	
}
