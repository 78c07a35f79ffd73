/*
 * Manages a fixed pool of 20 guard enemies. update spawns waves on multiples of a tick period
 * according to the current formation, then advances each active enemy; drawGL and collision pass
 * on to active members. Spawning reuses inactive slots only, so a busy pool shortens or skips a
 * wave. activate with FORMATION_NONE does not stop the group at once: it sets a flag so the group
 * turns inactive only after its last enemy is gone. loadTextures must run before drawing, because
 * every enemy binds the shared TEXTURE_ID it sets.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class E_GuardGroup {

    public static final int FORMATION_NONE = 0;
    public static final int FORMATION_A = 1;
    public static final int FORMATION_AB = 2;
    public static final int FORMATION_C = 3;
    
    private final int NUMBER_OF_OBJS = 20;

    /**
     * Base speeds per formation, turned into per-update steps in E_GuardEnemy.activate.
     */
    private final int FORMATION_A_SPEED = 60;
    private final int FORMATION_B_SPEED = 90;
    private final int FORMATION_C_SPEED = 80;

    /**
     * Reference screen size in unscaled units; spawn heights are chosen so a whole body fits
     * between the panel and the bottom edge.
     */
    private final int SCREEN_HEIGHT = 320;
    private final int BODY_HEIGHT = 64;
    private final int SPEED_MOD = 30;
    private final int START_POS_MOD = 40;
    private final int START_POS_CENTER = 160;
    
    private final int SCREEN_WIDTH = 480;

    /**
     * Fixed start heights for the two formation B enemies, on either side of E_GuardEnemy's 175
     * threshold, so one climbs and the other descends.
     */
    private final int START_POS_B1 = 140;
    private final int START_POS_B2 = 200;

    // run time
    private int mFormation = FORMATION_NONE;
    public boolean mGroupActive = false;
    /**
     * Set when the formation is switched off while the group is still active.
     */
    private boolean mDeactivate = false;
    /**
     * Spawn period in ticks; it must be nonzero, because update takes ticks modulo it.
     */
    private int mFreq = 50000;

    // -- B -- game objects -------------------------
    private E_GuardEnemy[] group = new E_GuardEnemy[NUMBER_OF_OBJS];

    // context
    private Context mContext;
    
    // screen dimensions with applied scale
    private final int PANEL_HEIGHT_PX;
    private final int FORMATION_A_SPEED_PX;
    private final int FORMATION_B_SPEED_PX;
    private final int FORMATION_C_SPEED_PX;
    private final int SCREEN_HEIGHT_PX;
    private final int BODY_HEIGHT_PX;
    private final int SPEED_MOD_PX;
    private final int START_POS_MOD_PX;
    private final int START_POS_CENTER_PX;
    private final int SCREEN_WIDTH_PX;
    private final int START_POS_B1_PX;
    private final int START_POS_B2_PX;
    
    // -- B -- random generator
    private Random mRandomGen;

    /**
     * Static, so every enemy in every group binds the one texture set by the last loadTextures
     * call.
     */
    public static int TEXTURE_ID = 0;
    
    
    public E_GuardGroup(Context context, GameSounds sounds, MyShip ship) {

        // setup group of guard enemies
        for (int i = 0; i < NUMBER_OF_OBJS; i++) {
            group[i] = new E_GuardEnemy(context, sounds, ship);
        }
        
        float scale = context.getResources().getDisplayMetrics().density;
        
        PANEL_HEIGHT_PX = (int) (31 * scale + 0.5f);
        FORMATION_A_SPEED_PX = (int) (FORMATION_A_SPEED  * scale + 0.5f);
        FORMATION_B_SPEED_PX = (int) (FORMATION_B_SPEED * scale + 0.5f);
        FORMATION_C_SPEED_PX = (int) (FORMATION_C_SPEED * scale + 0.5f);
        SCREEN_HEIGHT_PX = (int) (SCREEN_HEIGHT * scale + 0.5f);
        BODY_HEIGHT_PX = (int) (BODY_HEIGHT * scale + 0.5f);
        SPEED_MOD_PX = (int) (SPEED_MOD * scale + 0.5f);
        START_POS_MOD_PX = (int) (START_POS_MOD * scale + 0.5f);
        START_POS_CENTER_PX = (int) (START_POS_CENTER * scale + 0.5f);
        SCREEN_WIDTH_PX = (int) (SCREEN_WIDTH * scale + 0.5f);
        START_POS_B1_PX = (int) (START_POS_B1 * scale + 0.5f);
        START_POS_B2_PX = (int) (START_POS_B2 * scale + 0.5f);
        
        // random numbers
        mRandomGen = new Random();
        mContext = context;
    }


    public void activate(int formation) {
        mFormation = formation;
        if (formation != FORMATION_NONE) {
            mGroupActive = true;
            mDeactivate = false;
        } else {
            // Switching off a group that is already inactive changes only mFormation.
            if (mGroupActive == true) {
                mDeactivate = true;
            }
        }
    }
    
    
    public void serialize(FileOutputStream file) {
        
        int numberOfActiveObjs = 0;
        ByteBuffer buf = ByteBuffer.allocate(8);
        
        // count active object
        for (int i = 0; i < NUMBER_OF_OBJS; i++) {
            if ((group[i].mActive == true) && (group[i].mHit == false)) {
                numberOfActiveObjs++;
            }
        }
        buf.putInt(numberOfActiveObjs);
        // Constant 6 marks the header; deserialize skips the enemy records unless it reads this
        // value back.
        buf.putInt(6);
        try {
            file.write(buf.array());
            for (int i = 0; i < NUMBER_OF_OBJS; i++) {
                // Same filter as the count above, so the header count matches the number of
                // records written.
                if ((group[i].mActive == true) && (group[i].mHit == false)) {
                    group[i].serialize(file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    public void deserialize(FileInputStream file) {
        
        ByteBuffer buf = ByteBuffer.allocate(8);
        try {
            file.read(buf.array(), 0, 8);
            buf.position(0);
            int numberOfActiveObjs = buf.getInt();
            if (buf.getInt() == 6) {
                for (int i = 0; i < numberOfActiveObjs; i++) {
                    // Records fill slots 0 to n-1 in order, whatever slots they were saved from; a
                    // count above 20 would overrun the pool.
                    group[i].deserialize(file);
                }          
            }
            if (numberOfActiveObjs > 0) {
                mGroupActive = true;
                // mFormation is not stored; if it is NONE at load time, the restored enemies
                // finish their pass and the group then deactivates.
                if (mFormation == FORMATION_NONE) {
                    mDeactivate = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    public void setMovementParams(int freq) {
        mFreq = freq;
    }
    
    
    /**
     * Example with mFreq 200 in FORMATION_AB: A waves at ticks 200, 400 and 600, B waves at 250,
     * 500 and 750; tick 0 triggers both, since 0 is a multiple of any period.
     */
    public void update(int ticks) {

        boolean atLeastOneActive;

        if (mGroupActive) {

            switch (mFormation) {
            case FORMATION_NONE:
                break;

            case FORMATION_A:
                if (ticks % mFreq == 0) {
                    generateFormationA(FORMATION_A_SPEED_PX);
                }
                break;

            case FORMATION_AB:
                if (ticks % mFreq == 0) {
                    generateFormationA(FORMATION_A_SPEED_PX);
                }
                if (ticks % (mFreq + 50) == 0) {
                    generateFormationB(FORMATION_B_SPEED_PX);
                }
                break;

            case FORMATION_C:
                if (ticks % mFreq == 0) {
                    generateFormationC(FORMATION_C_SPEED_PX);
                }
                break;

            default:
                break;
            }

            // update all
            atLeastOneActive = false;
            // Activity is checked before each enemy's update, so the group turns off one tick
            // after its last enemy goes inactive.
            for (int i = 0; i < NUMBER_OF_OBJS; i++) {
                if (group[i].mActive) {
                    group[i].update();
                    atLeastOneActive = true;
                }
            }
            if (mDeactivate && !atLeastOneActive) {
                mGroupActive = false;
                mDeactivate = false;
            }
        }
    }


    public void loadTextures(GL10 gl) {
        
        // for shared textures
        int[]  textures = new int[1];

        // load textures bound to ID  

        gl.glGenTextures(1, textures, 0);
        // Kept in the static field so E_GuardEnemy.drawGL can bind it without a reference to the
        // group.
        TEXTURE_ID = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ID);
        MyUtilities.loadBitmapGL(mContext, gl, R.drawable.guard, 0);

        // Missile textures are loaded and unloaded together with the enemy texture.
        W_EnemyMissileGroup.loadTextures(mContext, gl);

    }
    
    
    public void unloadTextures(GL10 gl) {
        
        // for shared textures
        int[]  textures = new int[1];
        textures[0] = TEXTURE_ID;

        // -- B -- delete textures
        gl.glDeleteTextures(1, textures, 0); 
        
        W_EnemyMissileGroup.unloadTextures(gl);
    }


    public void drawGL(GL10 gl, float interpolation) {

        if (mGroupActive) {
            for (int i = 0; i < NUMBER_OF_OBJS; i++) {
                if (group[i].mActive == true) {
                    group[i].drawGL(gl, interpolation);
                }
            }
        }
    }


    public void reset() {
        for (int i = 0; i < NUMBER_OF_OBJS; i++) {
            if (group[i].mActive == true) {
                group[i].reset();
            }
        }
        mFormation = FORMATION_NONE;
        mGroupActive = false;
        mDeactivate = false;
    }


    /**
     * Stops at the first enemy hit, so one object destroys at most one enemy per call.
     */
    public boolean collision(MyRect object, int strength) {
        boolean ret = false;
        int i = 0;
        if (mGroupActive) {
            while ((!ret) && (i < NUMBER_OF_OBJS)) {
                if (group[i].mActive == true) {
                    ret = group[i].collision(object, strength);
                }
                i++;
            }
        }
        return ret;
    }


    /**
     * Starts up to four enemies at the right edge, each at its own random height and with
     * formation slots 0 to 3. At density 1 the random bound is 320 - 31 - 64 = 225, giving heights
     * 31 to 255. Fewer enemies start if fewer slots are free.
     */
    public void generateFormationA(int speed) {

        boolean start = true;
        int startPos = 0;
        int objectsCreated = 0;

        for (int i = 0; (start) && (i < NUMBER_OF_OBJS); i++) {
            if (group[i].mActive == false) {
                startPos = mRandomGen.nextInt(SCREEN_HEIGHT_PX - PANEL_HEIGHT_PX - BODY_HEIGHT_PX);
                startPos += PANEL_HEIGHT_PX;
                group[i].activate(SCREEN_WIDTH_PX, startPos, speed, E_GuardEnemy.MOVEMENT_A, objectsCreated);
                objectsCreated++;
                if (objectsCreated == 4) {
                    start = false;
                }
            }
        }
    }


    public void generateFormationB(int speed) {

        int startPos = 0;
        boolean start = true;
        int objectsCreated = 0;

        // Both enemies get slot 0, so they share the same clamp limits.
        for (int i = 0; (start) && (i < NUMBER_OF_OBJS); i++) {
            if (group[i].mActive == false) {
                if (objectsCreated == 0) {
                    startPos = START_POS_B1_PX;
                } else if (objectsCreated == 1) {
                    startPos = START_POS_B2_PX;
                }
                group[i].activate(SCREEN_WIDTH_PX, startPos, speed, E_GuardEnemy.MOVEMENT_A, 0);
                objectsCreated++;
                if (objectsCreated == 2) {
                    start = false;
                }
            }
        }
    }


    /**
     * Starts a pair with one random extra speed below SPEED_MOD_PX, and moves the second
     * START_POS_MOD_PX toward the center. Example at density 1: a first enemy at 200 puts the
     * second at 160, and one at 100 puts it at 140.
     */
    public void generateFormationC(int speed) {

        boolean start = true;
        int  startPos = 0;
        int  objectsCreated = 0;
        int  startSpeed = speed;

        startPos = mRandomGen.nextInt(SCREEN_HEIGHT_PX - PANEL_HEIGHT_PX - BODY_HEIGHT_PX);
        startPos += PANEL_HEIGHT_PX;
        startSpeed += mRandomGen.nextInt(SPEED_MOD_PX);
        
        for (int i = 0; (start) && (i < NUMBER_OF_OBJS); i++) {
            if (group[i].mActive == false) {
                if (objectsCreated == 1) {
                    if (startPos > START_POS_CENTER_PX) {
                        startPos -= START_POS_MOD_PX;
                    } else {
                        startPos += START_POS_MOD_PX;
                    }
                }
                group[i].activate(SCREEN_WIDTH_PX, startPos, startSpeed, E_GuardEnemy.MOVEMENT_A, objectsCreated);
                objectsCreated++;
                if (objectsCreated == 2) {
                    start = false;
                }
            }
        }
    }
    
    
} // -- E -- E_GuardGroup -----------------------------------------------------------------------------
