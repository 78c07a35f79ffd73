package com.solvivik.starx;

import android.content.Context;
import android.util.FloatMath;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * A stone needs hits with total strength 3 to explode, which scores POINTS. Running into the ship
 * also explodes it, but scores nothing.
 */
public class E_StonesEnemy {
    private FloatBuffer mGizmoVertexBuffer;

    private final int BODY_WIDTH = 64;                 	// Size of the object (without gizmo)
    private final int BODY_HEIGHT = 64;
    private final int SINE_AMP = 80;                   	// Amplitude of the sinusoidal movement
    private final int SCREEN_WIDTH = 480;              	// On a 480 wide screen
    private final int POINTS = 8;                      	// Each stone worth 8 points

    // The stones can move using three different movement methods
    public static final int MOVEMENT_STRAIGHT = 0;
    public static final int MOVEMENT_SINE = 1;
    public static final int MOVEMENT_COSINE = 2;

    // Positioning variables
    private int mPosX = 0;								// current phisical position
    private int mPosY = 0;
    private int mOrgY = 0;                				// the starting vertical position
    private int mMovementType = 0;                   	// horizontal, sinus or cosinus
    public boolean mActive = false;            			// Indicates if the object is active or not
    public boolean mHit = false;                     	// Indicates that the object has been hit, play explosion anim.
    private int mNumberOfHits = 0;                   	// This object is smart, knows that's been hit
    private int mDeltaS = 0;                         	// The offset (how much to move in pixel / frame)

    // We need these px value to adapt the physical movement to the current resolution
    private final int BODY_WIDTH_PX;
    private final int BODY_HEIGHT_PX;
    private final int SINE_AMP_PX;
    private final int SCREEN_WIDTH_PX;
    private final float SINE_PHASE_PX;
    private final int BITMAP_STONE_WIDTH_PX;
    private final int BITMAP_STONE_HEIGHT_PX;

    /***************************************************************************/
    private StoneGizmo mGizmo;
    private Explosion mExplode;
    private MyRect mBody;
    /***************************************************************************/
    private MyShip mTargetObject;
    private GameSounds mSounds;



    public E_StonesEnemy(Context cxt, GameSounds sounds, MyShip ship) {
        final float scale = cxt.getResources().getDisplayMetrics().density;

        BODY_WIDTH_PX = (int)(BODY_WIDTH * scale + 0.5f);
        BODY_HEIGHT_PX = (int)(BODY_HEIGHT * scale + 0.5f);
        SINE_AMP_PX = (int)(SINE_AMP * scale + 0.5f);
        SCREEN_WIDTH_PX = (int)(SCREEN_WIDTH * scale + 0.5f);
        // One full sine period spans the screen width. At density 1 this is 2π/480 ≈ 0.0131 rad
        // per pixel: at x = 120 the phase is π/2, so a sine stone is at mOrgY + 80.
        SINE_PHASE_PX = 2 * (float) Math.PI / SCREEN_WIDTH_PX;	// 2*pi / screen

        // The drawn bitmap size does not follow BODY_WIDTH_PX. At density 1.5 the body is 96 px,
        // but the stone is drawn at 128.
        if (scale > 1) {									// if on high-res device
            BITMAP_STONE_WIDTH_PX = 128;
            BITMAP_STONE_HEIGHT_PX = 128;
        } else {
            BITMAP_STONE_WIDTH_PX = 64;
            BITMAP_STONE_HEIGHT_PX = 64;
        }

        mBody = new MyRect(0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX);
        // create the gizmo for the current resolution
        mGizmo = new StoneGizmo(scale);
        // an explosion anime object
        mExplode = new Explosion(Explosion.WHITE_SCHEME, Explosion.SMALL_RANGE, scale);

        mTargetObject = ship;
        mSounds = sounds;
    }

    public void activate(int x, int y, int speed, int movement) {		// Launch a new object
        mPosX = x;
        mPosY = y;
        mOrgY = y;                                  		// used for sin and cosin movements
        mBody.offsetTo(x, y);                       		// our rectangle object tracks the position
        mMovementType = movement;
        mNumberOfHits = 0;                          		// it's a virgin stone

        // speed / 1000 * 40 pixels per update, rounded: speed 100 gives 4, and speed 140 gives
        // 5.6, rounded to 6.
        mDeltaS = Math.round((speed / 1000.0f) * 40);
        mHit = false;
        mActive = true;
    }

    /**
     * Six big-endian ints, 24 bytes, in the order deserialize() reads them. mActive and mHit are
     * not written.
     */
    public void serialize(FileOutputStream file) {
        ByteBuffer buf = ByteBuffer.allocate(24);           	// allocate 4 * 6 = 24 bytes

        buf.putInt(mPosX);          // put the bytes into the array
        buf.putInt(mPosY);
        buf.putInt(mOrgY);
        buf.putInt(mMovementType);
        buf.putInt(mNumberOfHits);
        buf.putInt(mDeltaS);

        try {
            file.write(buf.array());							// write the bytes in the file
        } catch (IOException e) { e.printStackTrace();			// TODO: handle exceptions
        }
    }

    public void deserialize(FileInputStream file) {
        ByteBuffer buf = ByteBuffer.allocate(24);           // allocate 4 * 6 = 24 bytes

        try {
            file.read(buf.array(), 0, 24);                 	// read the bytes into the buffer
            buf.position(0);                            			// position back to zero

            mPosX = buf.getInt();
            mPosY = buf.getInt();
            mOrgY = buf.getInt();
            // The body is moved as soon as the position is known, so broad collision checks match
            // the restored stone.
            mBody.offsetTo(mPosX, mPosY);
            mMovementType = buf.getInt();
            mNumberOfHits = buf.getInt();
            mDeltaS = buf.getInt();

            // mHit is left as it was, since only stones that have not been hit are saved.
            mActive = true;
        } catch (IOException e) { e.printStackTrace();			// TODO: handle exceptions
        }
    }

    /**
     * Sine and cosine are measured from mOrgY, so the curve does not drift over time. An unknown
     * movement type yields 0.
     */
    public int getNextY(int x) {										// x is an actual x in pixels
        int ret = 0;

        switch (mMovementType) {
            case (MOVEMENT_STRAIGHT) : ret = mPosY;
                break;
            case (MOVEMENT_SINE) : ret = mOrgY + (int)(SINE_AMP_PX * FloatMath.sin(SINE_PHASE_PX * x));
                break;
            case (MOVEMENT_COSINE) : ret = mOrgY + (int)(SINE_AMP_PX * FloatMath.cos(SINE_PHASE_PX * x));
                break;
        }
        return ret;
    }


    /***************************************************************************/
    /**     USUAL HANDLER FUNCTIONS                                           **/
    /***************************************************************************/
    public void update() {
        if (mActive) {
            if (!mHit) {										// if it hasn't been hit yet
                mPosX -= mDeltaS;                      			// Move the object on the left by deltaS
                mPosY = getNextY(mPosX);						// calculate the vertical position (self-managed coordinate opers)
                mBody.offsetTo(mPosX, mPosY);

                if ((mPosX + mBody.width) < 0) {    			// if it is out of the panel, deactivate itself
                    mHit = false;
                    mActive = false;
                }

                // Passes 0 as the last argument, where collision() passes mDeltaS.
                if (crash()) {									// If hits the ship
                    mHit = true;								// Then get hit
                    mExplode.activate(mBody.centerX(), mBody.centerY(), 0);	// play an explosion animation
                }
            } else {											// If it has been hit
                mExplode.update();								// Let's play the explosion out

                if (!mExplode.mActive) {						// If already finished explosion,
                    mHit = false;								// Then get visibility back to false
                    mActive = false;							// And deactivate itself.
                }
            }
        }
    }

    public void loadTextures(GL10 gl) {
        //TODO: separate base functionality from utility functions
    }

    public void drawGL(GL10 gl, float interpolation) {
        if (mActive) {
            if (!mHit) {										// if not destroyed yet, draw the visible stone
                // Draws ahead of mPosX by a fraction of one step. Y is recomputed from the
                // interpolated x, so curved paths stay on their curve.
                float newX = mPosX - mDeltaS * interpolation;	// interpolate the position

                // The cracked texture shows once the hit total reaches 2. At 3 the stone explodes,
                // so with strength-1 shots the crack is visible for exactly one hit level.
                if (mNumberOfHits >= 2) {						// if its crack time
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, E_StonesGroup.STONE_CRACK_TEXTURE_ID);	// then draw a broken stone
                } else {
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, E_StonesGroup.STONE_TEXTURE_ID);		// otherwise a normal one
                }
                ((GL11Ext)gl).glDrawTexfOES(newX, getNextY((int)newX), 0f, BITMAP_STONE_WIDTH_PX, BITMAP_STONE_HEIGHT_PX);
            } else {                                        	// if it has been hit, then draw the explosion
                mExplode.drawGL(gl, interpolation);
            }
        }
    }

    /**
     * A cheap body-rectangle test runs first, then the three gizmo rectangles. Returns true for
     * any gizmo hit, even one that does not destroy the stone. Points are added only on the hit
     * that reaches 3.
     */
    public boolean collision(MyRect object, int strength) {
        boolean ret = false;
        if ((!mHit) && (MyRect.intersects(mBody, object))) {	// if bodies are colliding
            // The gizmo is moved only here and in crash(), so it must be placed before each test.
            mGizmo.offsetTo(mPosX, mPosY);
            if (mGizmo.collision(object)) {						// if hits the stone
                mNumberOfHits += strength;						// register the current hit
                if (mNumberOfHits >= 3) {						// hit it 3 times and it will explode
                    mHit = true;
                    mSounds.PlaySound(mSounds.mExplASound);
                    mExplode.activate(mBody.centerX(), mBody.centerY(), mDeltaS);
                    GameControl.mScore += POINTS;
                }
                ret = true;										// indicate that we had a crash
            }
        }
        return ret;
    }

    public boolean crash() {
        boolean ret = false;
        if (mTargetObject.crash(mBody)) {						// if ship body is near to the stone on the screen
            // The ship gizmo is aligned to the ship before the test so both gizmos are at current
            // positions.
            mTargetObject.mGizmo.align();						// align gizmo to the center of the ship
            mGizmo.offsetTo(mPosX, mPosY);
            ret = mGizmo.collision(mTargetObject.mGizmo);  		// see if the stone and ship gizmo crash together
        }
        return ret;
    }


    /***************************************************************************/
    /**     MY INNER CLASS IS HERE                                            **/
    /***************************************************************************/
    public class StoneGizmo {
        /**
         * Three rectangles approximate the stone's outline, each offset from the stone position by
         * shiftX/shiftY.
         */
        private final int NUMBER_OF_RECTS = 3;

        /** We will put the gizmos inside a group. **/
        private MyRect[] group = new MyRect[NUMBER_OF_RECTS];
        private int[] shiftX = new int[NUMBER_OF_RECTS];
        private int[] shiftY = new int[NUMBER_OF_RECTS];

        public StoneGizmo(float scale) {

            // Scope: get the elements of the group and their position
            group[0] = new MyRect(0, 0, (int)(43 * scale + 0.5f), (int)(13 * scale + 0.5f));
            group[1] = new MyRect(0, 0, (int)(55 * scale + 0.5f), (int)(22 * scale + 0.5f));
            group[2] = new MyRect(0, 0, (int)(46 * scale + 0.5f), (int)(15 * scale + 0.5f));

            shiftX[0] = (int)(11 * scale + 0.5f);				// position of the mini rects
            shiftX[1] = (int)(4 * scale + 0.5f);
            shiftX[2] = (int)(11 * scale + 0.5f);

            shiftY[0] = (int)(44 * scale + 0.5f);
            shiftY[1] = (int)(22 * scale + 0.5f);
            shiftY[2] = (int)(7 * scale + 0.5f);
        }

        public void offsetTo(int x, int y) {					// Move whole gizmo relatively to x,y
            for (int i=0; i<NUMBER_OF_RECTS; i++) {
                group[i].offsetTo(shiftX[i] + x, shiftY[i] + y);
            }
        }

        public void initGLGizmo() {
            // 3 rects × 4 vertices × 3 floats × 4 bytes = 144 bytes. Native byte order is needed
            // for GL to read the floats from a direct buffer.
            ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 12);	// fill up an empty byte buffer with 144 bytes
            vbb.order(ByteOrder.nativeOrder());
            mGizmoVertexBuffer = vbb.asFloatBuffer();				// reinterpret this buffer as float buffer

            for (int i=0; i<NUMBER_OF_RECTS; i++) {					// fill up with vertex values of the rectangles
                // note, that the buffer position will be autamatically increased
                MyUtilities.convertRectToVertex(group[i], mGizmoVertexBuffer);
            }
            mGizmoVertexBuffer.position(0);
        }

        public void drawGL(GL10 gl) {
            // Texturing is off while drawing the outlines and back on afterwards, so later
            // textured draws are unaffected.
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mGizmoVertexBuffer);

            int index = 0;
            for (int i=0; i<NUMBER_OF_RECTS; i++) {
                // Each rectangle occupies four consecutive vertices in the buffer.
                gl.glDrawArrays(GL10.GL_LINE_LOOP, index, 4);
                index += 4;
            }
            gl.glEnable(GL10.GL_TEXTURE_2D);
        }

        /** Handlers for checking collision **/
        public boolean collision(MyShip.ShipGizmo gizmo) {
            boolean ret = false;
            boolean found = false;									// indicator if we found the first smaller rect

            // Stops at the first rectangle touching the ship gizmo.
            for (int i=0; (i<NUMBER_OF_RECTS && !found); i++) {		// check for collisions
                if (gizmo.collision(group[i])) {					// if collides with the current rect
                    found = true;									// indicate that we found one
                    ret = true;										// indicate that we crashed
                }
            }
            return ret;
        }

        public boolean collision(MyRect object) {
            boolean ret = false, found = false;
            for (int i=0; ((i<NUMBER_OF_RECTS) && (!found)); i++) {
                if (MyRect.intersects(object, group[i])) {
                    found = true;
                    ret = true;
                }
            }
            return ret;
        }

    }
}
