/*
 * Models one enemy that moves left by a fixed step on each logic update, can turn toward an attack
 * height after crossing a turn point, and explodes when shot or when it touches the player's ship.
 * update advances the position and runs the crash test, collision handles shots and awards points,
 * and drawGL renders either the body at an interpolated x or the running explosion. Hit tests work
 * in two stages: a coarse bounding rectangle first, then the four smaller rectangles of the inner
 * gizmo class placed relative to the body's top-left corner. State survives a save as a fixed
 * 24-byte record.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class E_SpiderYEnemy {
    private final int BODY_WIDTH = 64;
    private final int BODY_HEIGHT = 64;
    private final int BODY_WIDTH_PX, BODY_HEIGHT_PX;
    /**
     * Drawn texture size, fixed at 128 pixels when density is above 1 and 64 otherwise. It is
     * independent of BODY_*_PX, which drives the hit tests.
     */
    private final int BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX;
	private final int POINTS = 4;

	private int mPosX = 0, mPosY = 0;

	/**
	 * For arrow movement, param1 holds the x turn point and param2 the target y; straight movement
	 * ignores both.
	 */
	private int mMovementType = 0, mMovementParam1 = 0, mMovementParam2 = 0;

	public boolean mActive = false;
	public boolean mHit = false;
    /**
     * Per-update step in pixels, used both for horizontal motion and for the vertical approach.
     */
    private int mDeltaS = 0;

	public final static int MOVEMENT_STRAIGHT = 0;
	public final static int MOVEMENT_ARROW = 1;

	private MyRect mBody;
    private SpiderGizmo mGizmo;
    private Explosion mExplode;
    private MyShip mTargetObject;
    private GameSounds mSounds;


    public E_SpiderYEnemy(Context context, GameSounds sounds, MyShip ship) {
        float scale = context.getResources().getDisplayMetrics().density;
        BODY_WIDTH_PX = (int) (BODY_WIDTH * scale + 0.5f);
        BODY_HEIGHT_PX = (int) (BODY_HEIGHT * scale + 0.5f);

        if (scale > 1.0f) {
            BITMAP_WIDTH_PX = 128;
            BITMAP_HEIGHT_PX = 128;
        } else {
            BITMAP_WIDTH_PX = 64;
            BITMAP_HEIGHT_PX = 64;
        }

        mBody = new MyRect(0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX);

        mGizmo = new SpiderGizmo(scale);

        mExplode = new Explosion(Explosion.YELLOW_SCHEME, Explosion.SMALL_RANGE, scale);

        mTargetObject = ship;
        mSounds = sounds;
    }
    
    
    /**
     * Reuses this instance for a new run, clearing any earlier hit state.
     */
    public void activate(int x, int y, int speed, int movement) {
        mPosX = x;
        mPosY = y;
        mBody.offsetTo(x, y);
        mMovementType = movement;
        mHit = false;
        // Example: speed 100 gives round(4.0) = 4 pixels per update, and speed 60 gives round(2.4)
        // = 2.
        mDeltaS = Math.round((speed / 1000.0f) * 40.0f);
        mActive = true;
    }
    
    
    // serialize to savegame
	public void serialize(FileOutputStream file) {
		// Record is 24 bytes: x, y, movement type, step, arrow turn point and attack height.
		// deserialize must read the same order.
		ByteBuffer buf = ByteBuffer.allocate(6*4);

		buf.putInt(mPosX);
		buf.putInt(mPosY);
		buf.putInt(mMovementType);
		buf.putInt(mDeltaS);
		buf.putInt(mMovementParam1);
		buf.putInt(mMovementParam2);

		try {
			file.write(buf.array());
		} catch (IOException e) {e.printStackTrace();}
	}


	// deserialize from savegame
	public void deserialize(FileInputStream file) {
		ByteBuffer buf = ByteBuffer.allocate(6*4);

		try {
			file.read(buf.array(), 0, 6*4);
			buf.position(0);

			mPosX = buf.getInt();
			mPosY = buf.getInt();
			mBody.offsetTo(mPosX, mPosY);
			mMovementType = buf.getInt();
			mDeltaS = buf.getInt();
			mMovementParam1 = buf.getInt();
			mMovementParam2 = buf.getInt();

			mActive = true;

		} catch (IOException e) {e.printStackTrace();}
	}

	
	
    // activate in arrow formation
    public void activateArrow(int x, int y, int spreadPosX, int attackPos, int speed) {
        // The turn point and attack height go into the generic movement params, which serialize
        // already writes.
        mPosX = x;
        mPosY = y;
        mMovementParam1 = spreadPosX;
        mMovementParam2 = attackPos;
        mBody.offsetTo(x, y);
        mMovementType = MOVEMENT_ARROW;
        mHit = false;
        mDeltaS = Math.round((speed / 1000.0f) * 40.0f);
        mActive = true;
    }
    
    
	/**
	 * Computes y for a given x without changing state, so drawGL can call it for an interpolated
	 * x. Example: with target 200, y 230 and step 4, y falls by 4 per call until 202, where 198 is
	 * clamped to 200, and then stays there.
	 */
	public int getNextY(int x) {
		int ret = 0;
		
		switch (mMovementType) {
			case MOVEMENT_ARROW:
				if (x <= mMovementParam1 && mPosY != mMovementParam2) {
                    // once past spreadPos, move up or down towards attackPos
                    if (mPosY >= mMovementParam2) {
                        ret = mPosY - mDeltaS;
                        if (ret < mMovementParam2)
                            ret = mMovementParam2;
                    }
                    else {
                        ret = mPosY + mDeltaS;
                        if (ret > mMovementParam2)
                            ret = mMovementParam2;
                    }
                } else
                    ret = mPosY;
				break;
            case MOVEMENT_STRAIGHT:
                ret = mPosY;
                break;
		}
		
		return ret;
	}
	

	// update object on game logic thread
	public void update() {
        // A pod that has been hit stops moving and only advances its explosion until it ends, then
        // frees its slot.
        if (mActive) {
			if (!mHit) {
				mPosX -= mDeltaS;
				mPosY = getNextY(mPosX);

				mBody.offsetTo(mPosX, mPosY);

				// Leaves the pool once its right edge has passed x 0.
				if (mPosX + mBody.width < 0) {
					mHit = false;
					mActive = false;
				}

                // A crash into the ship starts the explosion with 0 as its last argument, while a
                // shot hit passes the current step.
                if (crash()) {
                    mHit = true;
                    mExplode.activate(mBody.centerX(), mBody.centerY(), 0);
                }
            } else {
				mExplode.update();
				if (!mExplode.mActive) {
					mHit = false;
					mActive = false;
				}
			}
        }
    }


    // drawing on OpenGL thread
	public void drawGL(GL10 gl, float interpolation) {
		if (mActive) {
			if (!mHit) {
                // Extrapolates x by the fraction of a step elapsed since the last update; y then
                // comes from getNextY for that x.
                float newX = mPosX - (mDeltaS * interpolation);

				gl.glBindTexture(GL10.GL_TEXTURE_2D, E_SpiderYGroup.TEXTURE_ID);
                ((GL11Ext)gl).glDrawTexfOES(newX, getNextY((int)newX),
                            0.0f, BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);
			} else
				mExplode.drawGL(gl, interpolation);
		}
	}


    public boolean collision(MyRect object, int strength) {
        boolean ret = false;

        // The cheap bounding check runs first, and the gizmo is only positioned and tested when it
        // passes. A hit plays the sound, starts the explosion and adds POINTS to the shared score;
        // a pod already hit can't score again.
        if (!mHit && MyRect.intersects(mBody, object)) {
            mGizmo.offsetTo(mPosX, mPosY);
            if (mGizmo.collision(object)) {
                mHit = true;
                mSounds.PlaySound(mSounds.mExplASound);
                mExplode.activate(mBody.centerX(), mBody.centerY(), mDeltaS);
                GameControl.mScore += POINTS;

                ret = true;
            }
        }

        return ret;
    }


    public boolean crash() {
        boolean ret = false;

        // The ship's coarse test must pass before either gizmo is moved.
        if (mTargetObject.crash(mBody)) {
            // align the ship's gizmo before the detailed check
            mTargetObject.mGizmo.align();
            mGizmo.offsetTo(mPosX, mPosY);

            ret = mGizmo.collision(mTargetObject.mGizmo);
        }

        return ret;
    }


    /**
     * Four rectangles, each kept at a fixed offset from the body's top-left corner. offsetTo must
     * be called with the current position before any collision test.
     */
    public class SpiderGizmo {
        private int[] shiftX, shiftY;
        private MyRect[] group;
        private final int NUMBER_OF_RECTS = 4;


        public SpiderGizmo(float scale) {
            group = new MyRect[NUMBER_OF_RECTS];
            shiftX = new int[NUMBER_OF_RECTS];
            shiftY = new int[NUMBER_OF_RECTS];

            // Sizes and offsets are dp values scaled like the rest: at density 2 the second
            // rectangle is 38 by 80 pixels, placed 32 right and 28 down from the body corner.
            group[0] = new MyRect(0, 0, (int)(11 * scale + 0.5f), (int)(18 * scale + 0.5f));
            group[1] = new MyRect(0, 0, (int)(19 * scale + 0.5f), (int)(40 * scale + 0.5f));
            group[2] = new MyRect(0, 0, (int)(19 * scale + 0.5f), (int)(44 * scale + 0.5f));
            group[3] = new MyRect(0, 0, (int)(5 * scale + 0.5f), (int)(8 * scale + 0.5f));

            shiftX[0] = (int)(5 * scale + 0.5f); shiftX[1] = (int)(16 * scale + 0.5f);
            shiftX[2] = (int)(35 * scale + 0.5f); shiftX[3] = (int)(45 * scale + 0.5f);
            shiftY[0] = (int)(7 * scale + 0.5f); shiftY[1] = (int)(14 * scale + 0.5f);
            shiftY[2] = (int)(14 * scale + 0.5f); shiftY[3] = (int)(6 * scale + 0.5f);
        }


        public void offsetTo(int x, int y) {
            for (int i = 0; i < NUMBER_OF_RECTS; i++) {
                group[i].offsetTo(shiftX[i] + x, shiftY[i] + y);
            }
        }


		public void initGLGizmo() {

		}


		public void drawGL(GL10 gl) {}
		

		/**
		 * Returns true on the first rectangle the ship's gizmo reports as touching and skips the
		 * rest.
		 */
		public boolean collision(MyShip.ShipGizmo gizmo) {
			boolean ret = false;
			boolean found = false;

			for (int i = 0; i < NUMBER_OF_RECTS && !found; i ++) {
				if (gizmo.collision(group[i])) {
					ret = true;
					found = true;
				}
			}

			return ret;
		}
		

		public boolean collision(MyRect object) {
			boolean ret = false;
			boolean found = false;

			for (int i = 0; i < NUMBER_OF_RECTS && !found; i ++) {
				if (MyRect.intersects(group[i], object)) {
					ret = true;
					found = true;
				}
			}

			return ret;
		}

	}

}
