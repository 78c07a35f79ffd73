/*
 * Models one guard enemy ship. activate places it at a start point with a speed, update moves it
 * left each tick and sets its height through getNextY, and drawGL renders it with interpolation.
 * collision and crash test it against player shots and the player's ship, first with a coarse
 * bounding rectangle and then with the finer GuardGizmo rectangles, which are moved to the current
 * position before each fine test. A hit keeps the enemy active in an explosion state until the
 * explosion has finished and its missile group reports itself inactive. serialize and deserialize
 * use a fixed 25-byte record followed by the missile group's own data, so both must keep the same
 * field order.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Each instance is reused by E_GuardGroup, which calls activate again on a free slot rather than
 * creating a new object.
 */
public class E_GuardEnemy {

    /**
     * Movement types for getNextY: STRAIGHT keeps the height fixed, A alternates vertical runs
     * with stationary firing stops, and any other value makes getNextY return 0.
     */
    public static final int MOVEMENT_STRAIGHT = 0;
    public static final int MOVEMENT_A = 1;
    
	/* dimensions */
    
    // ==========================================================
    //           dimensions will be multiplied by scale
    // ==========================================================
    private final int BODY_WIDTH   = 64;
    private final int BODY_HEIGHT  = 64;
    
    /**
     * Bottom limit for downward movement, and the start height that decides in getNextY whether an
     * enemy climbs or descends.
     */
    private final int MAX_Y_POS    = 256;
    private final int HALF_SCREEN_POS = 175;
    
    /**
     * Vertical spacing per formation slot, so clamped enemies of one wave stop at staggered
     * heights instead of on one line.
     */
    private final int POS          = 15;
    /**
     * x thresholds for MOVEMENT_A: the enemy moves vertically while x is at or above PAR3 or
     * between PAR1 and PAR2 inclusive, and holds its height and fires at or below PAR1 and between
     * PAR2 and PAR3.
     */
    private final int PAR1         = 210;
    private final int PAR2         = 300;
    private final int PAR3         = 390;
    /**
     * Offset from the sprite's top-left corner to the missile launch point.
     */
    private final int FIRE_SHIFT_X = 35;
    private final int FIRE_SHIFT_Y = 31;
    private final int MISSILE_SPEED = 200;
    
    /**
     * Score added to GameControl.mScore when a shot destroys this enemy; crashing into the
     * player's ship adds nothing.
     */
    private final int POINTS = 8;
    // ==========================================================

    /* run time */
    private int mPosX = 0;
    private int mPosY = 0;
    /**
     * Height at activation; getNextY compares this, not the current height, with the threshold, so
     * an enemy keeps one vertical direction for its whole pass.
     */
    private int mOrgY = 0;
    public boolean mActive = false;
    public boolean mHit    = false;
    private int mMovementType = 0;
    /**
     * Pixels moved left per update, also used as the vertical step in getNextY.
     */
    private int mDeltaS = 0;
    /**
     * Set once a missile is fired in a stationary phase and cleared in each moving phase, so
     * MOVEMENT_A fires at most once per stationary gap.
     */
    private boolean mFired = false;
    private int mPositionInFormation = 0;

    /* dimensions with applied scale */
    private final int BODY_WIDTH_PX;
    private final int BODY_HEIGHT_PX;
    
    private final int MAX_Y_POS_PX;
    private final int HALF_SCREEN_POS_PX;
    
    private final int PANEL_HEIGHT_PX;
    
    private final int POS_PX;
    private final int PAR1_PX;
    private final int PAR2_PX;
    private final int PAR3_PX;
    
    private final int FIRE_SHIFT_X_PX;
    private final int FIRE_SHIFT_Y_PX;
    
    private final int MISSILE_SPEED_PX;
    
    private final int BITMAP_WIDTH_PX;
    private final int BITMAP_HEIGHT_PX;
    

    /* game objects */
    private MyRect mBody = null;
    private W_EnemyMissileGroup mMissile = null;
    private GuardGizmo mGizmo;
    private Explosion mExplode = null;
    
    /* game environment references */
    private MyShip      mTargetObject = null; // own ship
    private GameSounds  mSounds;


    public E_GuardEnemy(Context context, GameSounds sounds, MyShip ship) {

        float scale = context.getResources().getDisplayMetrics().density;
        
        BODY_WIDTH_PX   = (int) (BODY_WIDTH  * scale + 0.5f);
        BODY_HEIGHT_PX  = (int) (BODY_HEIGHT * scale + 0.5f);
        
        MAX_Y_POS_PX    = (int) (MAX_Y_POS * scale + 0.5f);
        HALF_SCREEN_POS_PX = (int) (HALF_SCREEN_POS * scale + 0.5f);
       
        // Height of the top panel; enemies moving up are clamped below it.
        PANEL_HEIGHT_PX = (int) (31 * scale + 0.5f);
        
        POS_PX       = (int) (POS * scale + 0.5f);
        
        PAR1_PX      = (int) (PAR1 * scale + 0.5f);
        PAR2_PX      = (int) (PAR2 * scale + 0.5f);
        PAR3_PX      = (int) (PAR3 * scale + 0.5f);
        
        FIRE_SHIFT_X_PX      = (int) (FIRE_SHIFT_X * scale + 0.5f);
        FIRE_SHIFT_Y_PX      = (int) (FIRE_SHIFT_Y * scale + 0.5f);
        
        MISSILE_SPEED_PX = (int) (MISSILE_SPEED * scale + 0.5f);
        
        // Draw size depends only on whether density exceeds 1: at density 1.5 the body rectangle
        // is 96 pixels wide but the sprite is drawn 128 pixels wide.
        if (scale > 1) {
            // HD graphic
            BITMAP_WIDTH_PX = 128;
            BITMAP_HEIGHT_PX = 128;
        } else {
            // normal graphic
            BITMAP_WIDTH_PX = 64;
            BITMAP_HEIGHT_PX = 64;
        }
        
        mBody = new MyRect(0,  0, BODY_WIDTH_PX, BODY_HEIGHT_PX);
        mMissile = new W_EnemyMissileGroup(context, MISSILE_SPEED_PX, sounds);
        mMissile.setTarget(ship);
        mGizmo = new GuardGizmo(scale);
        mExplode = new Explosion(Explosion.YELLOW_SCHEME, Explosion.SMALL_RANGE, scale);
        
        mTargetObject = ship;
        mSounds = sounds;
    }


    public void activate(int x, int y, int speed, int movement, int posInFormation) {
        mPosX = x;
        mPosY = y;
        mOrgY = y;
        mBody.offsetTo(x, y);
        mMovementType = movement;
        // Converts speed into pixels per update: speed 60 gives 60 / 1000 * 40 = 2.4, rounded to
        // 2, and speed 90 gives 3.6, rounded to 4.
        mDeltaS = Math.round((speed / 1000.0f) * 40.0f);
        mFired = false;
        mPositionInFormation = posInFormation;
        mHit = false;
        mActive = true;
    }
    
    
    public void serialize(FileOutputStream file) {
        // Six 4-byte ints plus one byte for mFired make 25 bytes, matching the length deserialize
        // reads.
        ByteBuffer buf = ByteBuffer.allocate(25);
        buf.putInt(mPosX);
        buf.putInt(mPosY);
        buf.putInt(mOrgY);
        buf.putInt(mMovementType);
        buf.putInt(mDeltaS);
        buf.putInt(mPositionInFormation);
        if (mFired == true) {
            buf.put((byte)1);    
        } else {
            buf.put((byte)0);
        }
        try {
            file.write(buf.array());
            // Missile data follows the record directly, so a reader must consume exactly 25 bytes
            // before passing the stream to the missile group.
            mMissile.serialize(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    public void deserialize(FileInputStream file) {
        ByteBuffer buf = ByteBuffer.allocate(25);
        try {
            file.read(buf.array(), 0, 25);
            buf.position(0);
            mPosX = buf.getInt();
            mPosY = buf.getInt();
            mOrgY = buf.getInt();
            mBody.offsetTo(mPosX, mPosY);
            mMovementType = buf.getInt();
            mDeltaS = buf.getInt();
            mPositionInFormation = buf.getInt();
            if (buf.get() == 1) {
                mFired = true;
            } else {
                mFired = false;
            }
            mMissile.deserialize(file);
            // mActive is not part of the record, so any enemy read back becomes active.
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
     * Returns the height for a given x and, for MOVEMENT_A, may also fire a missile and change
     * mFired, so calls from drawGL have the same side effects as calls from update. Example at
     * density 1 with mOrgY 200, slot 2 and mDeltaS 3: in a moving band y drops by 3 per call until
     * it is clamped at 31 + 2 * 15 = 61.
     */
    public int getNextY(int x) {

        int ret = 0;

        switch (mMovementType) {

        case MOVEMENT_STRAIGHT:
            ret = mPosY;
            break;

        case MOVEMENT_A:

            if ((x > PAR1_PX) && ((x <= PAR2_PX) || (x >= PAR3_PX))) {
                mFired = false;
                int positionAdjusted;
                // Enemies that started at or below the threshold climb toward the panel, the
                // others descend toward MAX_Y_POS; each limit is pulled inward by POS_PX per
                // formation slot.
                if (mOrgY >= HALF_SCREEN_POS_PX) {
                    ret = mPosY - mDeltaS;
                    positionAdjusted = PANEL_HEIGHT_PX + (mPositionInFormation * POS_PX);
                    if (ret < positionAdjusted) {
                        ret = positionAdjusted;
                    }
                } else {
                    ret = mPosY + mDeltaS;
                    positionAdjusted = MAX_Y_POS_PX - (mPositionInFormation * POS_PX);
                    if (ret > positionAdjusted) {
                        ret = positionAdjusted;
                    }
                }
            } else {
                ret = mPosY;
                if (!mFired) {
                    // The launch point is relative to x as passed in; in update that is the new
                    // position for this tick.
                    mMissile.fire(x + FIRE_SHIFT_X_PX, ret + FIRE_SHIFT_Y_PX);
                    mFired = true;
                }
            }
            break;

        default:
            // ret = 0
            break;
        }

        return ret;
    }


    public void update() {

        int newXPos;
        int newYPos;

        if (mActive == true) {

            if (mHit == false) {

                // calculate X and Y position
                newXPos = mPosX - mDeltaS;
                // Height comes from the new x, so a phase change takes effect on the tick the
                // enemy crosses a threshold.
                newYPos = getNextY(newXPos);
                mPosX = newXPos;
                mPosY = newYPos;
                mBody.offsetTo(newXPos, newYPos);

                // object deactivated if out of bounds
                if (mPosX + mBody.width < 0) {
                    mHit = false;
                    mActive = false;
                }
                // check collision with own ship
                if (true == crash()) {
                    mHit = true;
                    // The crash explosion gets 0 as its third argument, where collision passes
                    // mDeltaS, and no score is added.
                    mExplode.activate(mBody.centerX(), mBody.centerY(), 0);
                }
            } else {
                mExplode.update();
                if (mExplode.mActive == false) {
                    // A hit enemy stays active until its missile group is inactive too, so the
                    // call below keeps updating those missiles.
                    if (mMissile.mWeaponNotActive) {
                        mHit = false;
                        mActive = false;
                    }
                }
            }
            mMissile.update();
        }
    }


    public void drawGL(GL10 gl, float interpolation) {
        if (mActive) {
            if (mHit == false) {
                // Extrapolates x by a fraction of the next step so drawing stays smooth between
                // updates.
                float newXPos = mPosX - (mDeltaS * interpolation);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, E_GuardGroup.TEXTURE_ID);
                ((GL11Ext) gl).glDrawTexfOES(newXPos, getNextY((int)newXPos), 0.0f, BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);
            } else {
                mExplode.drawGL(gl, interpolation);
            }
        }
        // Missiles are drawn even when this enemy is no longer active.
        mMissile.drawGL(gl, interpolation);
    }


    /**
     * An enemy that is already hit never collides again; a successful hit plays the explosion
     * sound, starts an explosion carrying mDeltaS and adds POINTS.
     */
    public boolean collision(MyRect object, int strength) {
        boolean ret = false;
        if (mHit == false) {
            if (true == MyRect.intersects(mBody, object)) {
                mGizmo.offsetTo(mPosX, mPosY);
                if (true == mGizmo.collision(object)) {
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


    public boolean crash() {
        boolean ret = false;
        // The ship's own crash test against the body rectangle acts as the coarse check; only when
        // it passes are both gizmos placed and compared.
        if (true == mTargetObject.crash(mBody)) {
            mTargetObject.mGizmo.align();
            mGizmo.offsetTo(mPosX, mPosY);
            ret = mGizmo.collision(mTargetObject.mGizmo);
        }
        return ret;
    }


    // -- B -- Gizmo Object that handles all collision stuff ---------------

    public class GuardGizmo {
        private final int NUMBER_OF_RECTS = 5;
        private MyRect[] group = new MyRect[NUMBER_OF_RECTS];
        private int[] shiftX = new int[NUMBER_OF_RECTS];
        private int[] shiftY = new int[NUMBER_OF_RECTS];

        public GuardGizmo(float scale) {
                        // left wing
            group[0] = new MyRect(0, 0, (int) (23 * scale + 0.5f),  (int) (5  * scale + 0.5f));
            // cockpit 
            group[1] = new MyRect(0, 0, (int) (11 * scale + 0.5f), (int) (12  * scale + 0.5f)); 
                        // rear part
            group[2] = new MyRect(0, 0, (int) (23 * scale + 0.5f), (int) (38  * scale + 0.5f));
                        // mid
            group[3] = new MyRect(0, 0, (int) (21 * scale + 0.5f), (int) (11  * scale + 0.5f));
                        // tip of front
            group[4] = new MyRect(0, 0, (int) (13 * scale + 0.5f), (int) (3 * scale + 0.5f));

            shiftX[0] =  (int) (3 * scale + 0.5f);
            shiftX[1] =  (int) (26 * scale + 0.5f);
            shiftX[2] =  (int) (37 * scale + 0.5f);
            shiftX[3] =  (int) (16 * scale + 0.5f);
            shiftX[4] =  (int) (3 * scale + 0.5f);

            shiftY[0] =  (int) (35 * scale + 0.5f);
            shiftY[1] =  (int) (35 * scale + 0.5f);
            shiftY[2] =  (int) (13 * scale + 0.5f);
            shiftY[3] =  (int) (18 * scale + 0.5f);
            shiftY[4] =  (int) (22 * scale + 0.5f);
        }
        
        /**
         * Call with the current position before either collision method; otherwise the rectangles
         * keep their last placement.
         */
        public void offsetTo(int x, int y) {
            for (int i = 0; i < NUMBER_OF_RECTS; i++) {
                group[i].offsetTo(x + shiftX[i], y + shiftY[i]);
            }
        }
        
        /**
         * Both overloads stop at the first overlapping rectangle and return true if any of the
         * five touches the other object.
         */
        public boolean collision(MyShip.ShipGizmo gizmo) {
            boolean ret = false;
            boolean found = false;
            for (int i = 0; (i < NUMBER_OF_RECTS) && (!found); i++) {
                if (true == gizmo.collision(group[i])) {
                    found = true;
                    ret = true;
                }
            }
            return ret;
        }

        public boolean collision(MyRect object) {
            boolean ret = false;
            boolean found = false;
            for (int i = 0; (i < NUMBER_OF_RECTS) && (!found); i++) {
                if (true == MyRect.intersects(group[i], object)) {
                    found = true;
                    ret = true;
                }
            }
            return ret;
        }
        
    } // -- E -- Gizmo ------------------------------------------------------------
} // -- E -- E_GuardEnemy -----------------------------------------------------------------------------
