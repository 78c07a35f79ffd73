package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Pool of 20 reusable pods. Pods are never created after construction; an arrow only takes pods
 * whose mActive is false.
 */
public class E_SpiderYGroup {
    private final int NUMBER_OF_OBJS = 20;              	// Number of pod objects in the pool
    private final int SLOW_SPEED = 60;                      // Pod speed at slow speed
    private final int MEDIUM_SPEED = 100; 					// Pod speed at medium speed
    private final int FAST_SPEED = 140;						// Pod speed at fast speed
    private final int SLOW_SPREAD = 70;                     // Minimum spread position of slow pods
    private final int MEDIUM_SPREAD = 100;                  // Minimum spread position of medium pods
    private final int FAST_SPREAD = 240;                    // Minimum spread position of fast pods
    private final int MARGIN = 10;                          // a margin above the enemy bar
    private final int SPACE = 30;                           // distance between the 4 pods within the arrow formation
    private final int SCREEN_WIDTH = 480;                   // on a 480 wide screen
    private final int START_Y = 236;                        // pods can enter between 30 and 265
    private final int ATTACK_STEP = 70;                     // attack position step between the pods of an arrow
    private final int SPREAD_POS = 440;                     // pods are spread between the minimum spread and 440

    public static final int FORMATION_NONE = 0;
    public static final int FORMATION_ARROW = 1;

    private int mFormation = FORMATION_NONE;
    public boolean mGroupActive = false;
    private boolean mDeactivate = false;
    private int mSlowFreq = 50000;                      	// Slow pods spawn every mSlowFreq ticks
    private int mMediumFreq = 50000;                       	// Medium pods spawn every mMediumFreq ticks
    private int mFastFreq = 50000;                         	// Fast pods spawn every mFastFreq ticks
    private E_SpiderYEnemy[] group = new E_SpiderYEnemy[NUMBER_OF_OBJS];    // 20 unique pod objects

    // We need these px equivalents to scale to the current resolution
    private final int SLOW_SPEED_PX;
    private final int MEDIUM_SPEED_PX;
    private final int FAST_SPEED_PX;
    private final int SLOW_SPREAD_PX;
    private final int MEDIUM_SPREAD_PX;
    private final int FAST_SPREAD_PX;
    private final int PANEL_HEIGHT_PX;
    private final int MARGIN_PX;
    private final int SPACE_PX;
    private final int SCREEN_WIDTH_PX;
    private final int START_Y_PX;
    private final int ATTACK_STEP_PX;
    private final int SPREAD_POS_PX;


    /***************************************************************************/
    public static int TEXTURE_ID = 0;
    // this value is assigned in loadTextures() and released in unloadTextures()

    private Random mRandomGen;
    private Context mContext;
    /***************************************************************************/



    public E_SpiderYGroup(Context cxt, GameSounds sounds, MyShip ship) {
        for (int i = 0; i < NUMBER_OF_OBJS; i++) {       		// Instantiate the game objects, one by one
            group[i] = new E_SpiderYEnemy(cxt, sounds, ship);
        }

        final float scale = cxt.getResources().getDisplayMetrics().density;
        // Each dp value becomes value * density, rounded to the nearest pixel by adding 0.5 before
        // truncating. At density 1.5, SLOW_SPEED 60 gives 90 and ATTACK_STEP 70 gives 105.
        SLOW_SPEED_PX = (int)(SLOW_SPEED * scale + 0.5f);
        MEDIUM_SPEED_PX = (int)(MEDIUM_SPEED * scale + 0.5f);
        FAST_SPEED_PX = (int)(FAST_SPEED * scale + 0.5f);
        SLOW_SPREAD_PX = (int)(SLOW_SPREAD * scale + 0.5f);
        MEDIUM_SPREAD_PX = (int)(MEDIUM_SPREAD * scale + 0.5f);
        FAST_SPREAD_PX = (int)(FAST_SPREAD * scale + 0.5f);
        // The panel height of 31 is scaled in place: at density 1.5, 46.5 + 0.5 gives 47.
        PANEL_HEIGHT_PX = (int)(31 * scale + 0.5f);
        MARGIN_PX = (int)(MARGIN * scale + 0.5f);
        SPACE_PX = (int)(SPACE * scale + 0.5f);
        SCREEN_WIDTH_PX = (int)(SCREEN_WIDTH * scale + 0.5f);
        START_Y_PX = (int)(START_Y * scale + 0.5f);
        ATTACK_STEP_PX = (int)(ATTACK_STEP * scale + 0.5f);
        SPREAD_POS_PX = (int)(SPREAD_POS * scale + 0.5f);

        mRandomGen = new Random();
        mContext = cxt;
    }

    /**
     * A real formation turns the group on at once. FORMATION_NONE only asks an active group to
     * stop once its last pod is gone, and does nothing to an inactive group.
     */
    public void activate(int formation) {
        mFormation = formation;
        if (mFormation != FORMATION_NONE) {						// if a new formation is coming, activate attack group immediately
            mGroupActive = true;
            mDeactivate = false;
        } else if (mGroupActive) { 							// if no enemies anymore, let the group die out
            mDeactivate = true;
        }
    }

    /**
     * Layout: two big-endian ints (count, then flag 1), followed by one record per pod in index
     * order. Only pods that are active and not hit are written, so exploding pods are dropped.
     */
    public void serialize(FileOutputStream file) {
        int numberOfActiveObjs = 0;             // let's check, how many objects has to be saved
        ByteBuffer buf = ByteBuffer.allocate(8);           // allocate 8 bytes

        for (int i=0; i<NUMBER_OF_OBJS; i++) {
            if ((group[i].mActive) && (!group[i].mHit)) {
                numberOfActiveObjs++;
            }
        }
        buf.putInt(numberOfActiveObjs);         // write an int32 (4 bytes) with a numberOfActiveObjs
        buf.putInt(1);                          // write an int32 (4 bytes) flag indicating that the serialized objects follow

        try {
            file.write(buf.array());                             // write the bytes in the file
            for (int i=0; i<NUMBER_OF_OBJS; i++) {
                if ((group[i].mActive) && (!group[i].mHit)) {
                    group[i].serialize(file);
                }
            }
        } catch (IOException e) { e.printStackTrace();          // TODO: handle exceptions
        }
    }

    /**
     * Must read exactly what serialize() wrote. Restored pods always fill slots 0..count-1,
     * whatever slots they came from.
     */
    public void deserialize(FileInputStream file) {
        int numberOfActiveObjs;
        int objType;
        ByteBuffer buf = ByteBuffer.allocate(8);           // allocate 8 bytes

        try {
            file.read(buf.array(), 0, 8);					// read the bytes into the buffer
            buf.position(0);      // position back to zero

            numberOfActiveObjs = buf.getInt();          // read a int32 (4 bytes) and put it to numberOfActiveObjs
            objType = buf.getInt();      // read a int32 (4 bytes) and put it to objType

            // Pod records are read only when the flag written by serialize() is 1.
            if (objType == 1) {
                for (int i=0; i<numberOfActiveObjs; i++) {
                    group[i].deserialize(file);       // deserialize active pods
                }
            }

            // With no formation running, the restored pods play out and the group then switches
            // itself off.
            if (numberOfActiveObjs > 0) {                // let's run the group
                mGroupActive = true;
                if (mFormation == FORMATION_NONE)    // only set this flag if no formation is currently active
                    mDeactivate = true;
            }
        } catch (IOException e) { e.printStackTrace();			// TODO: handle exceptions
        }
    }

    public void setMovementParams(int slowF, int mediumF, int fastF) {
        mSlowFreq = slowF;
        mMediumFreq = mediumF;
        mFastFreq = fastF;
    }

    /**
     * New arrows are spawned before the pods are moved. Each speed spawns when ticks is a multiple
     * of its frequency, so two or three arrows can start on the same tick. The default of 50000
     * keeps spawns rare until setMovementParams() is called.
     */
    public void update(int ticks) {
        if (mGroupActive) {									    // if we have an active group

            switch (mFormation) {								// then check which formation we have
                case (FORMATION_ARROW) :						// if it's an arrow formation
                    if (ticks % mSlowFreq == 0) {				// if we hit the desired frequency
                        generateArrow(SLOW_SPEED_PX, SLOW_SPREAD_PX);		// then activate a new arrow
                    }

                    if (ticks % mMediumFreq == 0) {
                        generateArrow(MEDIUM_SPEED_PX, MEDIUM_SPREAD_PX);
                    }

                    if (ticks % mFastFreq == 0) {
                        generateArrow(FAST_SPEED_PX, FAST_SPREAD_PX);
                    }
                    break;
            }

            boolean atLeastOneActive = false;

            for (int i = 0; i < NUMBER_OF_OBJS; i++) {		// Update each pod, if visible
                if (group[i].mActive) {
                    group[i].update();
                    atLeastOneActive = true;				// indicate that we have found at least one
                }
            }

            // The group stops only after deactivation was requested and no pod is active. An
            // exploding pod keeps mActive true until its explosion ends, so it still holds the
            // group on.
            if ((mDeactivate) && (!atLeastOneActive)) {		// if no enemies left, let the group die out
                mGroupActive = false;
                mDeactivate = false;
            }
        }
    }

    /**
     * TEXTURE_ID is static, so every group instance shares the last generated id. The texture is
     * bound before the bitmap is loaded.
     */
    public void loadTextures(GL10 gl) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);       // generate texture IDs (only one texture needed currently)
        TEXTURE_ID = textures[0];

        gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ID);
        MyUtilities.loadBitmapGL(mContext, gl, R.drawable.pod, 0);
    }

    public void unloadTextures(GL10 gl) {
        int[] textures = new int[1];
        textures[0] = TEXTURE_ID;
        gl.glDeleteTextures(1, textures, 0);
    }

    public void drawGL(GL10 gl, float interpolation) {
        if (mGroupActive) {									// if we have an active group
            for (int i = 0; i < NUMBER_OF_OBJS; i++) {		// draw each visible pods.
                if (group[i].mActive) {
                    group[i].drawGL(gl, interpolation);
                }
            }
        }
    }

    /**
     * Pods are switched off without touching mHit, and any pending deactivation is cleared.
     */
    public void reset() {
        for (int i = 0; i < NUMBER_OF_OBJS; i++) {   		// go, and deactivate every pod
            if (group[i].mActive) {
                group[i].mActive = false;
            }
        }

        mFormation = FORMATION_NONE;
        mGroupActive = false;
        mDeactivate = false;
    }

    public boolean collision(MyRect object, int strength) {
        boolean ret = false;

        if (mGroupActive) {									// if we have an active group
            // Stops at the first pod that reports a hit, so one object damages at most one pod per
            // call.
            for (int i = 0; ((!ret) && (i < NUMBER_OF_OBJS)); i++) {	// check for collision with each active pod
                if (group[i].mActive) {
                    ret = group[i].collision(object, strength);
                }
            }
        }

        return ret;
    }

    /**
     * Takes the first four free pods in index order. With fewer free pods, the arrow gets fewer
     * members. All members share y, spread and speed. Each next pod starts SPACE_PX further right
     * and attacks ATTACK_STEP_PX further on. At density 1 the first attackPos is 21..50, so an
     * arrow starting at 21 uses 21, 91, 161, 231.
     */
    public void generateArrow(int speed, int minSpread) {
        boolean start = true;
        int attackPos = PANEL_HEIGHT_PX - MARGIN_PX;		// get the starting position above the panel, with a margin
        attackPos += mRandomGen.nextInt(SPACE_PX);     		// add a [0..29] randomness to the attack pos
        // At density 1 nextInt(236) gives 0..235; adding SPACE_PX gives 30..265.
        int y = mRandomGen.nextInt(START_Y_PX);          	// get a vertical position
        y += SPACE_PX;                              		// leave some space below the panel
        int objectsCreated = 0;                				// we need 4 pods for every arrow
        int i = 0;                                      	// index to the activated obj
        int posX = SCREEN_WIDTH_PX;                      	// start at the right border
        // At density 1, slow arrows spread in [70, 440) and fast ones in [240, 440).
        int spreadPosX = mRandomGen.nextInt(SPREAD_POS_PX - minSpread);  // [0..SPREAD_POS - minSpread)
        spreadPosX += minSpread;                           	// [minSpread..SPREAD_POS)

        // Ends after four pods or after scanning all 20 slots.
        while ((start) && (i < NUMBER_OF_OBJS)) {
            if (!group[i].mActive) {                        // if we have an available object
                group[i].activateArrow(posX, y, spreadPosX, attackPos, speed);     // let it fly
                objectsCreated++;
                attackPos += ATTACK_STEP_PX;                   	// increase the attack step
                posX += SPACE_PX;                              // get the next X pos

                if (objectsCreated == 4) {
                    start = false;
                }
            }
            i++;
        }
    }



}
