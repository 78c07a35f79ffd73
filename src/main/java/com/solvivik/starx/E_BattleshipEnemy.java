/*
 * An enemy battleship that enters from the right and moves left each logic tick. In straight mode
 * it slides until it leaves the screen. In progressive mode, once past the cage's right edge it
 * bounces inside a rectangular cage; on reaching the left wall it freezes, launches its fighter
 * group, fires a beam, and then moves again. update() commits one tick, drawGL() renders at a
 * position advanced by a fractional correction, collision() handles shots against it and crash()
 * tests contact with the player ship. State is saved and restored as a fixed 40-byte record
 * followed by the beam's own data.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class E_BattleshipEnemy {
	/**
	 * Layout values in density-independent units; each is scaled to pixels in the constructor.
	 */
	private final int 
	BODY_WIDTH = 256,
	BODY_HEIGHT = 128,
	CAGE_TOP = 250,
	CAGE_BOTTOM = -20,
	CAGE_LEFT = 200,
	CAGE_RIGHT = 380,
	HALF_Y_POS = 135,
	FIRE_X_POS = 48,
	FIRE_Y_POS = 57,
	FIGHTER_X_POS = 128,
	FIGHTER_Y_POS = 67;
	
	/**
	 * Score added when a shot reaches the main body rectangle.
	 */
	private final int POINTS = 60;

	// movement control
	public static final int MOVEMENT_STRAIGHT = 0;
	public static final int MOVEMENT_PROGRESSIVE = 1;

	// movement
	private int mPosX = 0, mPosY = 0, mMovementType = MOVEMENT_STRAIGHT;
	/**
	 * Pixels moved per tick on each axis, derived from the speed passed to activate().
	 */
	private int mDeltaS = 0;

	// interface to save/restore game
	private int mPhase;
	/**
	 * Number of frozen ticks before movement resumes.
	 */
	private int mReqFreezeTime;
	/**
	 * Frozen tick on which the beam fires; activate() sets it 15 ticks before the freeze ends.
	 */
	private int mFireTime;

	// representation
	public boolean mActive = false, mHit = false;
	/**
	 * Direction flags: true means the coordinate grows on the next step; each flips at a cage
	 * border.
	 */
	private boolean mGrowX = false, mGrowY;
	private boolean mInCage = false, mFreeze = false;
	private int mFreezeCounter = 0;
	/**
	 * Ticks left to show the shield; set to 25 by a power-1 shot and decremented once per tick.
	 */
	private int mShieldActiveTimer = 0;
	/**
	 * Alternates which of the two small explosion sources the next glancing hit uses.
	 */
	private boolean secondExplosion = false;						// second explosion in iteration

	// objects
	private MyRect mBody;
	private BattleshipGizmo mGizmo;
	private W_Beam mBeamWeapon;
	private Explosion[] mExplode;
	private final int EXPLOSION_POWER = 6;
	private Explosion[] mFalseExplode;
	private final int FALSE_EXPLOSION_SRCS = 2;
	private MyShip mTargetObject;

	// fighter group
	private E_FighterGroup mFighters = null;

	// sounds
	private GameSounds mSounds;

	// screen properties
	private final int
	BODY_WIDTH_PX,
	BODY_HEIGHT_PX;
	public final int
	CAGE_TOP_PX,
	CAGE_BOTTOM_PX;
	private final int
	CAGE_LEFT_PX,
	CAGE_RIGHT_PX,
	HALF_Y_POS_PX,
	FIRE_X_POS_PX,
	FIRE_Y_POS_PX,
	FIGHTER_X_POS_PX,
	FIGHTER_Y_POS_PX,
	BITMAP_WIDTH_PX,
	BITMAP_HEIGHT_PX,
	SHIELD_WIDTH_PX,
	SHIELD_HEIGHT_PX;
	
	public E_BattleshipEnemy(Context context, GameSounds sounds, MyShip targetObject, E_FighterGroup fighters) {
		// screen properties
		float density = context.getResources().getDisplayMetrics().density;
		// Each dp value is scaled by density and rounded with +0.5 before truncation; at density
		// 1.5, 256 becomes (int)384.5 = 384.
		BODY_WIDTH_PX = (int)(BODY_WIDTH * density + 0.5F);
		BODY_HEIGHT_PX = (int)(BODY_HEIGHT * density + 0.5F);
		CAGE_TOP_PX = (int)(CAGE_TOP * density + 0.5F);
		CAGE_BOTTOM_PX = (int)(CAGE_BOTTOM * density + 0.5F);
		CAGE_LEFT_PX = (int)(CAGE_LEFT * density + 0.5F);
		CAGE_RIGHT_PX = (int)(CAGE_RIGHT * density + 0.5F);
		HALF_Y_POS_PX = (int)(HALF_Y_POS * density + 0.5F);
		FIRE_X_POS_PX = (int)(FIRE_X_POS * density + 0.5F);
		FIRE_Y_POS_PX = (int)(FIRE_Y_POS * density + 0.5F);
		FIGHTER_X_POS_PX = (int)(FIGHTER_X_POS * density + 0.5F);
		FIGHTER_Y_POS_PX = (int)(FIGHTER_Y_POS * density + 0.5F);
		// Texture draw sizes come in two fixed sets, chosen only by whether density exceeds 1,
		// independent of the scaled body size.
		if (density > 1) {
			BITMAP_WIDTH_PX = 512;
			BITMAP_HEIGHT_PX = 256;
			SHIELD_WIDTH_PX = 64;
			SHIELD_HEIGHT_PX = 256;
		} else {
			BITMAP_WIDTH_PX = 256;
			BITMAP_HEIGHT_PX = 128;
			SHIELD_WIDTH_PX = 32;
			SHIELD_HEIGHT_PX = 128;
		}

		// Bounding box used for broad collision tests; its origin follows mPosX/mPosY.
		mBody = new MyRect(0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX);
		mGizmo = new BattleshipGizmo(density);
		// specify beam object
		mBeamWeapon = new W_Beam(W_Beam.BEAM_COLOR_RED, sounds, density);
		mBeamWeapon.setTarget(targetObject);
		// attach fighter group
		mFighters = fighters;
		// explosions
		mExplode = new Explosion[EXPLOSION_POWER];
		for (int i=0; i<EXPLOSION_POWER; i++) {
			mExplode[i] = new Explosion(Explosion.YELLOW_SCHEME, Explosion.MEDIUM_RANGE, density);
		}
		mFalseExplode = new Explosion[FALSE_EXPLOSION_SRCS];
		for (int i=0; i<FALSE_EXPLOSION_SRCS; i++) {
			mFalseExplode[i] = new Explosion(Explosion.WHITE_SCHEME, Explosion.SMALL_RANGE, density);
		}
		// set target
		mTargetObject = targetObject;
		// sounds
		mSounds = sounds;
	}

	/**
	 * Resets all per-run state so a pooled ship can be reused; it must be called before update()
	 * does anything, since it sets mActive.
	 */
	public void activate(int x, int y, int speed, int movement, int seed, int phase, int reqFreezeTime) {
		mPosX = x;
		mPosY = y;
		// set movement X direction
		mGrowX = false;
		// set movement Y direction
		if (y >= HALF_Y_POS_PX) mGrowY = false;
		else mGrowY = true;
		// set cage status
		mInCage = false;
		// freeze
		mFreeze = false;
		mFreezeCounter = 0;
		mBeamWeapon.mOn = false;
		mShieldActiveTimer = 0;
		// false explosions
		for (int i=0; i<FALSE_EXPLOSION_SRCS; i++) {
			mFalseExplode[i].mActive = false;
			mFalseExplode[i].mReady = false;
		}
		// move body
		mBody.offsetTo(x, y);
		// set movement
		mMovementType = movement;
		mPhase = phase;
		mReqFreezeTime = reqFreezeTime;
		// Example: reqFreezeTime 100 fires the beam on frozen tick 85.
		mFireTime = mReqFreezeTime - 15;
		// Speed is scaled by 40/1000; speed 500 gives 20 pixels per tick.
		mDeltaS = Math.round(speed/1000.0f*40);
		mHit = false;
		// activate SLP
		mActive = true;
	}

	public void serialize(FileOutputStream file) {
		// 9 ints (36 bytes) plus 4 flag bytes fill exactly 40 bytes; deserialize() must read the
		// same fields in the same order.
		ByteBuffer buffer = ByteBuffer.allocate(4 * 10);
		// serialize state variables
		buffer.putInt(mPosX);
		buffer.putInt(mPosY);
		buffer.putInt(mFreezeCounter);
		buffer.putInt(mShieldActiveTimer);
		buffer.putInt(mMovementType);
		buffer.putInt(mPhase);
		buffer.putInt(mReqFreezeTime);
		buffer.putInt(mFireTime);
		buffer.putInt(mDeltaS);
		// serialize status variables
		if (mGrowX) buffer.put((byte) 1);
		else buffer.put((byte) 0);
		if (mGrowY) buffer.put((byte) 1);
		else buffer.put((byte) 0);
		if (mInCage) buffer.put((byte) 1);
		else buffer.put((byte) 0);
		if (mFreeze) buffer.put((byte) 1);
		else buffer.put((byte) 0);
		// write to file
		try {
			// The beam's state is written after this record, so restoring must read the record
			// first and then call the beam's deserialize.
			file.write(buffer.array());
			// save states of weapon objects
			mBeamWeapon.serialize(file);
		} catch (IOException e2) {e2.printStackTrace();}
	}

	/**
	 * Restores a ship saved by serialize() and marks it active; the hit flag and explosions are
	 * not part of the record.
	 */
	public void deserialize(FileInputStream file) {
		ByteBuffer buffer = ByteBuffer.allocate(4 * 10);
		try {
			file.read(buffer.array(), 0, 4 * 10);
			buffer.position(0);
			mPosX = buffer.getInt();
			mPosY = buffer.getInt();
			// The body box is moved at once so collision tests line up before the next update.
			mBody.offsetTo(mPosX, mPosY);
			mFreezeCounter = buffer.getInt();
			mShieldActiveTimer = buffer.getInt();
			mMovementType = buffer.getInt();
			mPhase = buffer.getInt();
			mReqFreezeTime = buffer.getInt();
			mFireTime = buffer.getInt();
			mDeltaS = buffer.getInt();

			if (buffer.get() == 1) mGrowX = true;
			else mGrowX = false;

			if (buffer.get() == 1) mGrowY = true;
			else mGrowY = false;

			if (buffer.get() == 1) mInCage = true;
			else mInCage = false;

			if (buffer.get() == 1) mFreeze = true;
			else mFreeze = false;
			// deserialize states of weapon objects
			mBeamWeapon.deserialize(file);
			// activate SLP
			mActive = true;
		} catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Returns the next X position; correction 0 is the committed tick step, and other values scale
	 * the step for drawing. In progressive mode it also switches on cage mode and, on committed
	 * steps only, the freeze flag and X direction.
	 */
	public float getNextX(float correction){
		float temp = 0;
		switch (mMovementType) {
		case MOVEMENT_STRAIGHT:
			if (correction == 0) temp = mPosX - mDeltaS;
			else temp = mPosX - mDeltaS*correction;
			break;
		case MOVEMENT_PROGRESSIVE:
			if (!mInCage) {
				if (correction == 0) temp = mPosX - mDeltaS;
				else temp = mPosX - mDeltaS*correction;
				// check / set drifting mode
				if (temp < CAGE_RIGHT_PX) mInCage = true;
			} else {
				if (correction == 0) {
					if (mGrowX) temp = mPosX + mDeltaS;
					else temp = mPosX - mDeltaS;
					// check F mode
					if (temp <= CAGE_LEFT_PX) {
						mFreeze = true;
						// play sound
						mSounds.PlaySound(mSounds.mBattleShipWarning);
					}
				} else {
					if (mGrowX) temp = mPosX + mDeltaS*correction;
					else temp = mPosX - mDeltaS*correction;
				}
				// check cage borders; only the committed step turns the ship round
				if (temp >= CAGE_RIGHT_PX) {
					if (correction == 0) mGrowX = false;
					temp = mPosX;
				} else if (temp <= CAGE_LEFT_PX) {
					if (correction == 0) mGrowX = true;
					temp = mPosX;
				}
			}
			break;
		}
		return temp;
	}
	
	/**
	 * Returns the next Y position; only progressive mode in cage mode moves vertically, bouncing
	 * between the cage's bottom and top. The x argument is not used.
	 */
	public float getNextY(int x, float correction){
		float temp = 0;
		switch (mMovementType) {
		case MOVEMENT_STRAIGHT:
			temp = mPosY;
			break;
		case MOVEMENT_PROGRESSIVE:
			if (!mInCage) {
				temp = mPosY;
			} else {
				if (correction == 0) {
					if (mGrowY) temp = mPosY + mDeltaS;
					else temp = mPosY - mDeltaS;
				} else {
					if (mGrowY) temp = mPosY + mDeltaS*correction;
					else temp = mPosY - mDeltaS*correction;
				}
				// check cage borders
				if (temp >= CAGE_TOP_PX) {
					// Unlike the X direction, the Y direction flips on any call, including
					// corrected draw calls.
					mGrowY = false;
					temp = mPosY;
				} else if (temp <= CAGE_BOTTOM_PX) {
					mGrowY = true;
					temp = mPosY;
				}
			}
			break;
		}
		return temp;
	}

	/**
	 * Advances one logic tick: either runs the death explosions until all end, or moves or runs
	 * the freeze sequence, then ticks the shield, beam and small explosions and checks contact
	 * with the player.
	 */
	public void update() {
		// do nothing in case of inactivity
		if (!mActive) return;
		// check explosion flag
		if (mHit) {
			// check explosion status
			boolean exploded = false;
			for (int i=0; i<EXPLOSION_POWER; i++) {
				mExplode[i].update();
				// Once any explosion is still active, exploded stays true for the rest of the
				// loop.
				if (exploded || mExplode[i].mActive) exploded = true;
				else exploded = false;
			}
			// The ship stays active until every explosion has finished, then frees itself for
			// reuse.
			if (!exploded) {
				// SLP released
				mHit = false;
				mActive = false;
			}
		} else {
			// check for mode change
			if(!mFreeze) {
				// m class - moving
				mPosX = (int)getNextX(0);
				mPosY = (int)getNextY(mPosX, 0);
				mBody.offsetTo(mPosX, mPosY);
				// check for screen exit
				if (mPosX+mBody.width < 0) {
					mHit = false;
					mActive = false;
				}
			} else {
				// f class - fighters
				mFreezeCounter++;
				// activate fighter squadron
				if ( (mFreezeCounter == 10) && (mFighters != null) ) {
					mFighters.activate(mPosX+FIGHTER_X_POS_PX, mPosY+FIGHTER_Y_POS_PX, mPhase);
				}
				// Exact equality: if mFireTime is 0 or less, or beyond mReqFreezeTime, the beam
				// does not fire.
				if (mFreezeCounter == mFireTime) mBeamWeapon.fire(mPosX+FIRE_X_POS_PX, mPosY+FIRE_Y_POS_PX);
				// check F mode end
				if (mFreezeCounter == mReqFreezeTime) {
					mFreezeCounter = 0;
					mFreeze = false;
				}
			}
			// shield
			if (mShieldActiveTimer > 0) mShieldActiveTimer--;

			// weapon
			mBeamWeapon.update();

			// false explosions
			for (int i=0; i<FALSE_EXPLOSION_SRCS; i++) {
				mFalseExplode[i].update();
			}

			// Body contact with the player destroys the ship without adding score and starts all
			// explosions at the body centre.
			if (crash()) {
				mBeamWeapon.mOn = false;
				mHit = true;
				// start explosions
				for (int i=0; i<EXPLOSION_POWER; i++) {
					mExplode[i].activate(mBody.centerX(), mBody.centerY(), 0);
				}
			}
		}
	}

	/**
	 * Draws the ship at the corrected position while moving, or at its fixed position with the
	 * alternate texture while frozen; once hit, only the explosions are drawn.
	 */
	public void drawGL(GL10 gl, float correction) {
		if (!mActive) return;
		float X, Y;
		// check explosion flag
		if (mHit) {
			// check explosions status
			for (int i=0; i<EXPLOSION_POWER; i++)
				mExplode[i].drawGL(gl, correction);
		} else {
			if (!mFreeze) {
				X = getNextX(correction);
				Y = getNextY((int)X, correction);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, E_BattleshipGroup.TEXTURE_ID);
			} else {
				X = mPosX;
				Y = mPosY;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, E_BattleshipGroup.TEXTURE_ON_ID);
			}
			((GL11Ext)gl).glDrawTexfOES(X, Y, 0.0f, BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);

			// weapon
			mBeamWeapon.drawGL(gl, correction);

			// shield
			if (mShieldActiveTimer > 0) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, E_BattleshipGroup.TEXTURE_SHIELD_ID);
				((GL11Ext)gl).glDrawTexfOES(X, Y, 0.0f, SHIELD_WIDTH_PX, SHIELD_HEIGHT_PX);
			}

			// false explosions
			for (int i=0; i<FALSE_EXPLOSION_SRCS; i++) {
				mFalseExplode[i].drawGL(gl, correction);
			}
		}
	}

	/**
	 * Handles a shot rectangle and returns whether it hit. Power 1 only raises the shield; any
	 * other power tests the gizmo: the main body destroys the ship, and any other part makes a
	 * small explosion. Nothing registers once the ship is already hit.
	 */
	public boolean collision(MyRect object, int objectPower) {
		// hit flag
		boolean hitRegistered = false;
		// detect collision - return, if no collision
		if (!mHit && MyRect.intersects(mBody, object)) {
			if (objectPower == 1) {
				// activate shield
				mShieldActiveTimer = 25;
				// report hit
				hitRegistered = true;
				// otherwise SLP hit
			} else {
				// compute collision
				mGizmo.offsetTo(mPosX, mPosY);
				// Gizmo rectangles are repositioned to the current origin before testing.
				int gizmoIndex = mGizmo.collisionIndex(object);
				if (gizmoIndex != -1) {
					// check body collision
					if (gizmoIndex == 0) {
						mBeamWeapon.mOn = false;
						mHit = true;

						//	play zero iteration
						mSounds.PlaySound(mSounds.mExplCSound);
						// start explosion animation
						mGizmo.explode();
						// increase score
						GameControl.mScore += POINTS;
					} else {
						//	play false hit iteration
						mSounds.PlaySound(mSounds.mExplASound);
						// check true speed
						int deltaX = 0;
						// The small explosion drifts by the ship's step with the opposite sign:
						// -mDeltaS when moving right, +mDeltaS when moving left, 0 when frozen.
						if (!mFreeze) {
							if (mGrowX) deltaX = -mDeltaS;
							else deltaX = mDeltaS;
						}
						// false explode call
						if (secondExplosion) {
							// The two sources alternate so a second glancing hit does not restart
							// the one still playing.
							mFalseExplode[1].activate(object.right, object.centerY(), deltaX);
						} else {
							mFalseExplode[0].activate(object.right, object.centerY(), deltaX);
						}
						secondExplosion = !secondExplosion;
					}
					// report hit
					hitRegistered = true;
				}
			}
		}
		return hitRegistered;
	}

	/**
	 * Two-stage test: the player's box check against the body first, then an exact
	 * gizmo-against-gizmo check after both gizmos are positioned.
	 */
	public boolean crash() {
		boolean collision = false;
		// check for box collision
		if (mTargetObject.crash(mBody)) {
			// align target object gizmo
			mTargetObject.mGizmo.align();
			// compute gizmo collision
			mGizmo.offsetTo(mPosX, mPosY);
			if (mGizmo.collision(mTargetObject.mGizmo)) collision = true;
		}
		return collision;
	}

	// ** my gizmo **
	public class BattleshipGizmo {
		// rect objects
		private final int NUMBER_OF_RECTS = 9;
		/**
		 * Nine hit rectangles whose pixel offsets from the ship origin are in shiftX/shiftY;
		 * offsetTo() must run before any test.
		 */
		private MyRect[] group;
		// shift from origin
		private int[] shiftX, shiftY;

		public BattleshipGizmo(float density) {
			group = new MyRect[NUMBER_OF_RECTS];
			shiftX = new int[NUMBER_OF_RECTS];
			shiftY = new int[NUMBER_OF_RECTS];

			// 0 - main body
			group[0] = new MyRect(0, 0, (int)(32 * density + 0.5F), (int)(9 * density + 0.5F));
			// 1 - upper gun
			group[1] = new MyRect(0, 0, (int)(85 * density + 0.5F), (int)(8 * density + 0.5F));
			// 2 - lower gun
			group[2] = new MyRect(0, 0, (int)(68 * density + 0.5F), (int)(7 * density + 0.5F));
			// 3 - glass
			group[3] = new MyRect(0, 0, (int)(15 * density + 0.5F), (int)(4 * density + 0.5F));
			// 4 - tube body
			group[4] = new MyRect(0, 0, (int)(17 * density + 0.5F), (int)(31 * density + 0.5F));
			// 5 - upper wing
			group[5] = new MyRect(0, 0, (int)(10 * density + 0.5F), (int)(74 * density + 0.5F));
			// 6 - lower wing
			group[6] = new MyRect(0, 0, (int)(144 * density + 0.5F), (int)(69 * density + 0.5F));
			// 7 - head box
			group[7] = new MyRect(0, 0, (int)(8 * density + 0.5F), (int)(13 * density + 0.5F));
			// 8 - head window
			group[8] = new MyRect(0, 0, (int)(28 * density + 0.5F), (int)(31 * density + 0.5F));

			// specify shift for each object
			shiftX[0] = (int)(50 * density + 0.5F);		// main body
			shiftX[1] = (int)(14 * density + 0.5F);		// upper gun
			shiftX[2] = (int)(14 * density + 0.5F);		// lower gun
			shiftX[3] = (int)(67 * density + 0.5F);		// glass
			shiftX[4] = (int)(82 * density + 0.5F);
			shiftX[5] = (int)(99 * density + 0.5F);
			shiftX[6] = (int)(109 * density + 0.5F);
			shiftX[7] = (int)(176 * density + 0.5F);
			shiftX[8] = (int)(210 * density + 0.5F);

			shiftY[0] = (int)(56 * density + 0.5F);		// main body
			shiftY[1] = (int)(67 * density + 0.5F);		// upper gun
			shiftY[2] = (int)(47 * density + 0.5F);		// lower gun
			shiftY[3] = (int)(37 * density + 0.5F);		// glass
			shiftY[4] = (int)(36 * density + 0.5F);
			shiftY[5] = (int)(17 * density + 0.5F);
			shiftY[6] = (int)(17 * density + 0.5F);
			shiftY[7] = (int)(86 * density + 0.5F);
			shiftY[8] = (int)(86 * density + 0.5F);
		}

		public void offsetTo(int x, int y) {
			for (int i=0; i<NUMBER_OF_RECTS; i++) {
				// Each rectangle is placed at the ship origin plus its own fixed offset.
				group[i].offsetTo(shiftX[i] + x, shiftY[i] + y);
			}
		}

		public void initGLGizmo() {
			// implement when needed
		}

		public void drawGL(GL10 gl) {
			// implement when needed
		}

		/**
		 * True if the player's gizmo touches any of the nine rectangles; the loop stops at the
		 * first hit.
		 */
		public boolean collision(MyShip.ShipGizmo gizmo) {
			boolean stop = false, collision = false;
			for (int i=0; i<NUMBER_OF_RECTS && !stop; i++) {
				if (gizmo.collision(group[i])) {
					stop = true;
					collision = true;
				}
			}
			return collision;
		}

		public boolean collision(MyRect object) {
			boolean stop = false, collision = false;
			for (int i=0; i<NUMBER_OF_RECTS && !stop; i++) {
				if (MyRect.intersects(group[i], object)) {
					stop = true;
					collision = true;
				}
			}
			return collision;
		}

		/**
		 * Returns the first intersecting rectangle in index order, or -1; a shot touching both the
		 * main body and another part reports 0.
		 */
		public int collisionIndex(MyRect object) {
			boolean stop = false;
			int index = -1;
			for (int i=0; i<NUMBER_OF_RECTS && !stop; i++) {
				if (MyRect.intersects(group[i], object)) {
					stop = true;
					index = i;
				}
			}
			return index;
		}

		public void explode() {
			for (int i=0; i<EXPLOSION_POWER; i++) {
				// Spreads the six explosions 25 pixels apart to the right of the main body
				// rectangle's left edge, at its vertical centre.
				mExplode[i].activate(group[0].left + i*25, group[0].centerY(), 0);
			}
		}
	}
}
