/*
 * Models one enemy that scrolls left across the screen on a straight, sine, cosine or arrow path.
 * Every so often it stops, shows a warning glow and fires a beam at the player's ship, and it
 * explodes when shot or when it rams the ship. activate or activateArrow resets its state and arms
 * it, update advances it one tick, and drawGL draws it between ticks using a frame fraction.
 * Collision tests check the coarse body rectangle first, then a finer group of four rectangles
 * that is moved into place on demand. serialize and deserialize write and read a fixed 46-byte
 * record and then hand off to the beam weapon, so both must keep the same field order.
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

public class E_SpiderREnemy
{   // intrinsic properties
public static final int MOVEMENT_STRAIGHT = 0;
public static final int MOVEMENT_ARROW = 1;
public static final int MOVEMENT_SINE = 2;
public static final int MOVEMENT_COSINE = 3;
/**
 * Sizes and offsets here are in density-independent units; the constructor turns each one into
 * pixels in the matching _PX field.
 */
final private int BODY_WIDTH = 64;
final private int BODY_HEIGHT = 64;
final private int SINE_AMP = 60;
final private int FIRE_POS_X = 11;
final private int FIRE_POS_Y = 26;
final private int SINE_FULL_PHASE = 160;
final private int WARNING_LIGHT_TIME_ON = 35;  // 15 freeze, 20 warning light
/**
 * After a shot cycle the tick counter restarts at 0 and mNextShot becomes this value, so the next
 * glow begins this many ticks after the previous glow ends.
 */
final private int SHOT_FREQ = 125;
final private int POINTS = 8;

    // object's state
private int mPosX = 0;     // pixels
private int mPosY = 0;     // pixels
/**
 * Baseline row for sine and cosine paths, which add their offset to it rather than to mPosY.
 */
private int mOrgY = 0;         // pixels
private int mMovementType = 0;
private int mMovementParam1 = 0;   // value depends on the type of movement; pixels
private int mMovementParam2 = 0;   // value depends on the type of movement; pixels
public boolean mActive = false;
public boolean mHit = false;
private int mDeltaS = 0;      // pixels
private boolean mGlowOn = false;
private int mNextShot = 0;
private int mTurnGlowOff = 0;
private int mShotTime=0;
/**
 * Counts ticks since activation or since the last shot cycle ended; all shot timing fields are
 * compared against it.
 */
private int mTickCounter=0;
private boolean mFreeze=false;

    // other objects
private MyRect mBody;

    // external resources
private MyShip mTargetObject;
private GameSounds mSounds;

    // weapons
private W_Beam  mBeamWeapon;

    // defense items
private Explosion  mExplode;

    // other variables
private final int BODY_WIDTH_PX;
private final int BODY_HEIGHT_PX;
public final int SINE_AMP_PX;
private final int FIRE_POS_X_PX;
private final int FIRE_POS_Y_PX;
private final int SINE_FULL_PHASE_PX;
private final float SINE_PHASE_PX;
private final int BITMAP_WIDTH_PX;
private final int BITMAP_HEIGHT_PX;

    // other classes
public class SpiderGizmo {
private final int NUMBER_OF_RECTS = 4;
private MyRect[] group = new MyRect[NUMBER_OF_RECTS];
private int[] shiftX = new int[NUMBER_OF_RECTS];
private int[] shiftY = new int[NUMBER_OF_RECTS];

    public SpiderGizmo(float scale) {
        // Each size is scaled and then rounded by adding 0.5 before truncating, e.g. at scale 1.5,
        // 11 becomes (int)17.0 = 17.
        group[0] = new MyRect(0, 0, (int)(11*scale+0.5f), (int)(18*scale+0.5f));
        group[1] = new MyRect(0, 0, (int)(19*scale+0.5f), (int)(40*scale+0.5f));
        group[2] = new MyRect(0, 0, (int)(19*scale+0.5f), (int)(44*scale+0.5f));
        group[3] = new MyRect(0, 0, (int)(5*scale+0.5f), (int)(8*scale+0.5f));

        // Offsets of each rectangle from the body's top-left corner, scaled and rounded the same
        // way.
        shiftX[0] = (int)(5*scale+0.5f); shiftY[0] = (int)(7*scale+0.5f);
        shiftX[1] = (int)(16*scale+0.5f); shiftY[1] = (int)(14*scale+0.5f);
        shiftX[2] = (int)(35*scale+0.5f); shiftY[2] = (int)(14*scale+0.5f);
        shiftX[3] = (int)(45*scale+0.5f); shiftY[3] = (int)(6*scale+0.5f);
}

    /**
     * The group rectangles only move here, so callers must call this with the current position
     * before testing a collision.
     */
    public void offsetTo(int x, int y) {
        for (int i=0; i < NUMBER_OF_RECTS; i++)
            group[i].offsetTo(shiftX[i]+x, shiftY[i]+y);
    }

    // graphics
    public void initGLGizmo() {
    }
    public void drawGL(GL10 gl) {
    }

    // collision detections
public boolean collision(MyShip.ShipGizmo gizmo) {
    boolean ret = false;
    boolean found = false;
    // The loop stops at the first rectangle that touches; found and ret always hold the same
    // value.
    for (int i=0; i < NUMBER_OF_RECTS && !found; i++)
        if (gizmo.collision(group[i]))
            found = ret = true;
    return ret;
}

public boolean collision(MyRect object) {
    boolean ret = false;
    boolean found = false;
    for (int i=0; i < NUMBER_OF_RECTS && !found; i++)
        if (MyRect.intersects(group[i], object))
            found = ret = true;
    return ret;
}
}  // end of spider gizmo class
private SpiderGizmo mGizmo;

    // constructor
public E_SpiderREnemy(Context c, GameSounds s, MyShip ship) {
        // At density 1.5, BODY_WIDTH_PX = (int)(64*1.5+0.5) = 96.
        float scale = c.getResources().getDisplayMetrics().density;
        BODY_WIDTH_PX = (int)(BODY_WIDTH*scale+0.5f);
        BODY_HEIGHT_PX = (int)(BODY_HEIGHT*scale+0.5f);
        SINE_AMP_PX = (int)(SINE_AMP*scale+0.5f);
        FIRE_POS_X_PX = (int)(FIRE_POS_X*scale+0.5f);
        FIRE_POS_Y_PX = (int)(FIRE_POS_Y*scale+0.5f);
        SINE_FULL_PHASE_PX = (int)(SINE_FULL_PHASE*scale+0.5f);
        // Radians per pixel of x, so one full wave spans SINE_FULL_PHASE_PX pixels; at scale 1
        // that is 2π over 160 px.
        SINE_PHASE_PX = 2*(float)Math.PI/SINE_FULL_PHASE_PX;

        if (scale > 1.0f) { BITMAP_WIDTH_PX = BITMAP_HEIGHT_PX = 128;}
        else { BITMAP_WIDTH_PX = BITMAP_HEIGHT_PX = 64; }

        mBody = new MyRect(0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX);
        mGizmo = new SpiderGizmo(scale);

        mBeamWeapon = new W_Beam(W_Beam.BEAM_COLOR_YELLOW,s,scale);
        mBeamWeapon.setTarget(ship);

        mExplode = new Explosion(Explosion.YELLOW_SCHEME, Explosion.SMALL_RANGE, scale);

        mTargetObject = ship;
        mSounds = s;
}

public void activate(int x, int y, int speed, int movement, int shotseed) {
        mPosX = x;
        mPosY = y;
        mOrgY = y;
        mBody.offsetTo(x, y);
        mMovementType = movement;
        // Pixels moved per tick, e.g. speed 500 gives round(500/1000*40) = 20.
        mDeltaS = Math.round(speed / 1000.0f * 40.0f);  // speed is in pixels * 1000 per sec;
        // Tick of the first glow, e.g. shotseed 2 gives 51; a shotseed of 0 still gives 1, so the
        // check in update can match.
        mNextShot = shotseed*25 + 1;
        mGlowOn = false;
        mTurnGlowOff = 0;
        mShotTime=0;
        mFreeze = false;
        mTickCounter = 0;
        mBeamWeapon.mOn = false;

        mHit = false;
        mActive = true;
}

/**
 * Arrow movement uses mPosY and the goal directly, so mOrgY is not set here.
 */
public void activateArrow(int x, int y, int goalX, int goalY, int speed, int shotseed) {
        mPosX = x;
        mPosY = y;
        mMovementParam1 = goalX;
        mMovementParam2 = goalY;
        mBody.offsetTo(x, y);
        mMovementType = MOVEMENT_ARROW;
        mDeltaS = Math.round(speed / 1000.0f * 40.0f);  // speed is in pixels * 1000 per sec;
        mNextShot = shotseed*25 + 1;
        mGlowOn = false;
        mTurnGlowOff = 0;
        mShotTime=0;
        mFreeze = false;
        mTickCounter = 0;
        mBeamWeapon.mOn = false;
        mHit = false;
        mActive = true;
}

public void serialize(FileOutputStream oStream) {
        // 11 ints + 2 flag bytes, followed by the beam weapon's state
        ByteBuffer buf = ByteBuffer.allocate(46);

        buf.putInt(mPosX);
        buf.putInt(mPosY);
        buf.putInt(mOrgY);
        buf.putInt(mMovementParam1);
        buf.putInt(mMovementParam2);
        buf.putInt(mMovementType);
        buf.putInt(mDeltaS);
        buf.putInt(mNextShot);
        buf.putInt(mTurnGlowOff);
        buf.putInt(mShotTime);
        buf.putInt(mTickCounter);
        if (mGlowOn) buf.put((byte)1); else buf.put((byte)0);


        if (mFreeze) buf.put((byte)1); else buf.put((byte)0);

        try {
            oStream.write(buf.array());
            mBeamWeapon.serialize(oStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
}
public void deserialize(FileInputStream iStream) {
        // 11 ints + 2 flag bytes, followed by the beam weapon's state
        ByteBuffer buf = ByteBuffer.allocate(46);

        try {
            iStream.read(buf.array(), 0, 46);
            buf.position(0);

            // The fields come back in the order serialize wrote them; the body rectangle is moved
            // to match before the movement fields follow.
            mPosX = buf.getInt();
            mPosY = buf.getInt();
            mOrgY = buf.getInt();
            mBody.offsetTo(mPosX, mPosY);
            mMovementParam1 = buf.getInt();
            mMovementParam2 = buf.getInt();
            mMovementType = buf.getInt();
            mDeltaS = buf.getInt();
            mNextShot = buf.getInt();
            mTurnGlowOff = buf.getInt();
            mShotTime = buf.getInt();
            mTickCounter = buf.getInt();
            if (buf.get() == 1) mGlowOn = true; else mGlowOn = false;


            if (buf.get() == 1) mFreeze = true; else mFreeze = false;

            mBeamWeapon.deserialize(iStream);

            mActive = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
}

public int getNextY(int nextX) {
        int nextY = 0;
        float temp;

        switch (mMovementType) {
            case MOVEMENT_STRAIGHT: {nextY = mPosY ; break;}
            // E.g. at scale 1, nextX = 40 gives phase π/2 and sin = 1, so nextY = mOrgY + 60.
            case MOVEMENT_SINE: { temp = SINE_AMP_PX * FloatMath.sin(SINE_PHASE_PX * (float)nextX);
                nextY = mOrgY + (int)temp;
                break;
            }
            case MOVEMENT_COSINE: { temp =  SINE_AMP_PX*FloatMath.cos(SINE_PHASE_PX * (float)nextX);
                nextY = mOrgY + (int)temp;
                break;
            }
            case MOVEMENT_ARROW: {
                // check if arrow turns on goal
                if (nextX <= mMovementParam1 && mPosY != mMovementParam2)       // keep moving towards goal
                    if (mPosY >= mMovementParam2)      {         // going up
                        nextY = mPosY - mDeltaS;
                        if (nextY < mMovementParam2) nextY = mMovementParam2;
                    } else {                                     // going down
                        nextY = mPosY + mDeltaS;
                        if (nextY > mMovementParam2) nextY = mMovementParam2;
                    }
                else nextY = mPosY;
            }
            break;
        }
        // A movement type outside the four cases returns 0.
        return nextY;
}

public void update() {
        if (mActive) {
            if (!mHit) {
                mTickCounter++;
                // Holds the enemy still from the shot tick through the glow-off tick; with both at
                // 0 after a reset, the counter of 1 or more lies outside the window.
                if (mTickCounter >= mShotTime && mTickCounter <= mTurnGlowOff)
                    mFreeze = true;
                else {
                    mFreeze = false;
                    mPosX -= mDeltaS;
                    mPosY = getNextY(mPosX);
                    mBody.offsetTo(mPosX, mPosY);
                    // Leaving past the left edge deactivates it without an explosion.
                    if (mPosX + mBody.width < 0) {
                        mHit = false;
                        mActive = false;
                    }
                }

                // With mNextShot 51 the glow starts at 51, the beam fires at 71 and the glow ends
                // at 86, so ticks 71 to 86 are frozen.
                if (mNextShot == mTickCounter) { mGlowOn = true; mTurnGlowOff = mTickCounter + WARNING_LIGHT_TIME_ON;
                    mShotTime = mTurnGlowOff - 15; }

                if (mShotTime == mTickCounter)
                    mBeamWeapon.fire(mPosX + FIRE_POS_X_PX, mPosY + FIRE_POS_Y_PX);


                // Resetting the counter makes the next cycle run a fixed SHOT_FREQ ticks later,
                // independent of the shotseed.
                if (mTurnGlowOff == mTickCounter)
                {mGlowOn = false; mNextShot = SHOT_FREQ; mShotTime = 0; mTurnGlowOff = 0; mTickCounter=0; }

                mBeamWeapon.update();

                // Ramming the ship explodes it with zero drift and adds no score or sound, unlike
                // a hit from collision.
                if (crash()) {
                    mBeamWeapon.mOn = false;
                    mHit = true;
                    mExplode.activate(mBody.centerX(),  mBody.centerY(), 0);
                }
            }  // end of if (!mHit)
            else {
                mExplode.update();
                // The enemy stays active until its explosion has finished playing.
                if (!mExplode.mActive) {
                    mHit = false;
                    mActive = false;
                    mTickCounter=0;
                }
            }
        }
}

    // graphics
public void drawGL(GL10 gl, float frameTickFraction) {
        float drawX;
        if (mActive) {
            if (!mHit) {
                // While frozen the position does not advance, so interpolation would draw it ahead
                // of where it is.
                if (mFreeze)
                    drawX = mPosX;
                else
                    drawX = mPosX - mDeltaS * frameTickFraction;

                // Both texture ids come from E_SpiderRGroup; the alternate one shows the warning
                // glow.
                if (mGlowOn)
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, E_SpiderRGroup.TEXTURE_ALT_ID);
                else
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, E_SpiderRGroup.TEXTURE_ID);

                ((GL11Ext)gl).glDrawTexfOES(drawX, getNextY((int)drawX), 0.0f, BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);

                // Only drawn while the enemy is not hit, so a running beam disappears when the
                // enemy explodes.
                mBeamWeapon.drawGL(gl, frameTickFraction);
            }
            else {
                mExplode.drawGL(gl, frameTickFraction);
            }
        }
}

    // game logic
public boolean collision(MyRect object, int damage) {
        boolean ret = false;
        // The cheap body test runs first, and the gizmo is moved into place only when it passes.
        if (!mHit && MyRect.intersects(mBody, object)) {
            mGizmo.offsetTo(mPosX, mPosY);
            if (mGizmo.collision(object)) {
                mBeamWeapon.mOn = false;
                mHit = true;
                mSounds.PlaySound(mSounds.mExplASound);
                // The explosion drifts at the enemy's own speed, unlike the zero drift used for a
                // crash.
                mExplode.activate(mBody.centerX(), mBody.centerY(), mDeltaS);
                GameControl.mScore+=POINTS;
                ret = true;
            }
        }
        return ret;
}
public boolean crash() {
        boolean ret = false;
        // After the ship's coarse test passes, its gizmo is aligned before the fine
        // rectangle-against-rectangle test.
        if (mTargetObject.crash(mBody)) {
            mTargetObject.mGizmo.align();
            mGizmo.offsetTo(mPosX, mPosY);
            if (mGizmo.collision(mTargetObject.mGizmo)) ret = true;
        }
        return ret;
}
}
