/*
 * Keeps a pool of 16 fighters and releases them in waves of up to three. A wave is released once
 * through activate(), or periodically from update(ticks) after activateSelfRelease() sets a
 * fighter type and period. Updating, drawing and weapon collision are forwarded to the active
 * fighters, and the collision test stops at the first hit. A save writes the number of flying
 * fighters and a format marker, then each flying fighter's record.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class E_FighterGroup
{
    /**
     * A moves in the vertical pattern without missiles, B in the progressive pattern without
     * missiles, and C in the progressive pattern with missiles; any other value acts as A.
     */
    public static final int FIGHTER_TYPE_A = 1; //horizontal
    public static final int FIGHTER_TYPE_B = 2; //cage
    public static final int FIGHTER_TYPE_C = 3; //shoots

    //self release option
    public static final int FORMATION_NONE = 0;

    /**
     * Highest spawn y in dp; higher requests are clamped to it.
     */
    private final int MAX_Y_POS = 304;
    private final int FIGHTER_SPEED = 50; //px/s

    // restriction for resolution adjusted to fit in different screens
    private final int SCREEN_WIDTH = 480; //px

    private final int NUMBER_OF_OBJS = 16;

    /**
     * Fighter type used for self release, or FORMATION_NONE when periodic release is off.
     */
    private int mFormation = FORMATION_NONE;
    /**
     * Period in ticks between self-release waves; it must be nonzero because update() uses it as a
     * modulus.
     */
    private int mFreq = 50000;

    public boolean mGroupActive = false;

    private E_FighterEnemy[] group = new E_FighterEnemy[NUMBER_OF_OBJS];
    
    //pixels conversion
    final private int MAX_Y_POS_PX;
    final private int FIGHTER_SPEED_PX;
    /**
     * Lowest y for self-released waves, so random spawns fall in [31 dp, MAX_Y_POS dp).
     */
    final private int PANEL_HEIGHT_PX;
    final private int SCREEN_WIDTH_PX;
    
    /**
     * Shared texture id for all fighters, set by loadTextures() and read in
     * E_FighterEnemy.drawGL().
     */
    public static int TEXTURE_ID = 0;
    
    private Random mRandomGen;
    private Context mContext;

    public E_FighterGroup(Context con, GameSounds sounds, MyShip ship)
    {
        for (int i = 0; i < NUMBER_OF_OBJS; i++) {
            group[i] = new E_FighterEnemy(con, sounds, ship);
        }


        //convert dp to px
        float scaleFactor = con.getResources().getDisplayMetrics().density;

        MAX_Y_POS_PX = (int) (MAX_Y_POS * scaleFactor + 0.5f);
        FIGHTER_SPEED_PX = (int) (FIGHTER_SPEED * scaleFactor + 0.5f);
        PANEL_HEIGHT_PX = (int) (31.0f * scaleFactor + 0.5f);
        SCREEN_WIDTH_PX = (int) (SCREEN_WIDTH * scaleFactor + 0.5f);

        mRandomGen = new Random();
        mContext = con;
    }

    public void activate(int x, int y, int fightersType)
    {
        mGroupActive = true;

        if (y > MAX_Y_POS_PX) {
            y = MAX_Y_POS_PX;
        }

        releaseFighters(x, y, FIGHTER_SPEED_PX, fightersType);
    }

    /**
     * A FORMATION_NONE argument stops periodic release but leaves mGroupActive unchanged.
     */
    public void activateSelfRelease(int freq, int formation)
    {
        mFormation = formation;
        mFreq = freq;

        if (formation != FORMATION_NONE) {
            mGroupActive = true;
        }
    }

    public void serialize(FileOutputStream file)
    {
        // Only flying fighters are counted and saved; exploding ones are dropped from the save.
        int numberOfActiveObjs = 0;
        ByteBuffer buf = ByteBuffer.allocate(8);

        for (int i = 0; i < NUMBER_OF_OBJS; i++) {
            if (group[i].mActive && !group[i].mHit) {
                numberOfActiveObjs++;
            }
        }

        buf.putInt(numberOfActiveObjs);
        // Format marker that deserialize() checks before reading fighter records.
        buf.putInt(12); //format marker

        try {
            file.write(buf.array());

            for (int i = 0; i < NUMBER_OF_OBJS; i++) {
                if (group[i].mActive && !group[i].mHit) {
                    group[i].serialize(file);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //should be done after activate()
    public void deserialize(FileInputStream file)
    {
        // Restores records into slots 0 to n-1 in order, so n must not exceed 16. If the marker is
        // not 12, no records are read, but a positive count still activates the group.
        ByteBuffer buf = ByteBuffer.allocate(8);

        try {
            file.read(buf.array(), 0, 8);
            buf.position(0);

            int numberOfActiveObjs = buf.getInt();
            int objType = buf.getInt();

            if (objType == 12) {

                for (int i = 0; i < numberOfActiveObjs; i++) {
                    group[i].deserialize(file);
                }
            }

            if (numberOfActiveObjs > 0) {
                mGroupActive = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void update(int ticks)
    {
        if (mGroupActive) //quick check
        {
            if (mFormation != FORMATION_NONE) {

                // Releases a wave whenever (ticks + 200) is a multiple of mFreq; e.g. with mFreq
                // 300 that happens at ticks 100, 400, 700.
                if (((ticks + 200) % mFreq) == 0) {

                    // Needs MAX_Y_POS_PX above PANEL_HEIGHT_PX; at density 1 this picks 0..272,
                    // shifted to 31..303.
                    int startPos = mRandomGen.nextInt(MAX_Y_POS_PX - PANEL_HEIGHT_PX);
                    startPos = startPos + PANEL_HEIGHT_PX;
                    // Self-released waves enter at the right screen edge.
                    releaseFighters(SCREEN_WIDTH_PX, startPos, FIGHTER_SPEED_PX, mFormation);
                }
            }

            boolean atLeastOneActive = false;

            for (int i = 0; i < NUMBER_OF_OBJS; i++) {
                if (group[i].mActive) {
                    group[i].update();
                    atLeastOneActive = true;
                }
            }

            // The group switches itself off only when periodic release is off and no fighter is
            // active.
            if (mFormation == FORMATION_NONE && !atLeastOneActive) {
                mGroupActive = false;
            }
        }
    }
    
    /**
     * Must run on the GL thread before drawing; it also loads the missile textures.
     */
    public void loadTextures(GL10 gl)
    {
        int[] textures = new int[1];
        
        gl.glGenTextures(1, textures, 0);
        TEXTURE_ID = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ID);
        MyUtilities.loadBitmapGL(mContext, gl, R.drawable.fighter, 0);
        
        W_EnemyMissileGroup.loadTextures(mContext, gl);
    }
    
    public void unloadTextures(GL10 gl)
    {
        int[] textures = new int[1];
        textures[0] = TEXTURE_ID;
        gl.glDeleteTextures(1, textures, 0);
        
        W_EnemyMissileGroup.unloadTextures(gl);
    }

    public void drawGL(GL10 gl, float interpolation)
    {
        if (mGroupActive) {
            for (int i = 0; i < NUMBER_OF_OBJS; i++) {
                if (group[i].mActive) {
                    group[i].drawGL(gl, interpolation);
                }
            }
        }
    }

    /**
     * Frees every fighter slot and stops periodic release.
     */
    public void reset()
    {
        for (int i = 0; i < NUMBER_OF_OBJS; i++) {
            if (group[i].mActive) {
                group[i].mActive = false;
            }
        }

        mFormation = FORMATION_NONE;
        mGroupActive = false;
    }

    //collisions
    public boolean collision(MyRect object, int weaponType)
    {
        // Checks active fighters in slot order and stops at the first one hit, so one weapon
        // destroys at most one fighter.
        boolean ret = false;
        boolean found = false;
        int i = 0;

        if (mGroupActive) {
            while (!found && (i < NUMBER_OF_OBJS)) {
                if (group[i].mActive) {
                    found = group[i].collision(object, weaponType);
                    if (found) {
                        ret = true;
                    }
                }
                i++;
            }
        }
        return ret;
    }

    /**
     * Arms up to three idle slots, all at the same point, with delays of 0, 20 and 40 ticks so
     * they follow each other in a line. Fewer are released when fewer slots are free.
     */
    public void releaseFighters(int x, int y, int speed, int fightersType)
    {
        boolean start = true;
        int objectsCreated = 0;
        int delay = 0;

        for (int i = 0; (start) && (i < NUMBER_OF_OBJS); i++) {
            if (!group[i].mActive) {
                if (fightersType == FIGHTER_TYPE_A) {
                    group[i].activate(x, y, speed, delay, E_FighterEnemy.MOVEMENT_VERTICAL, false);
                } else if (fightersType == FIGHTER_TYPE_B) {
                    group[i].activate(x, y, speed, delay, E_FighterEnemy.MOVEMENT_PROGRESSIVE, false);
                } else if (fightersType == FIGHTER_TYPE_C) {
                    group[i].activate(x, y, speed, delay, E_FighterEnemy.MOVEMENT_PROGRESSIVE, true);
                } else //default value
                {
                    group[i].activate(x, y, speed, delay, E_FighterEnemy.MOVEMENT_VERTICAL, false);
                }
                objectsCreated++;
                delay = delay + 20; //ticks

                if (objectsCreated == 3) {
                    start = false;
                }
            }
        }
    }
}
