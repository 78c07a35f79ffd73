/*
 * Drives a single spider group through three phases, each with its own formation (SIN_ROW, then
 * ARROW, then MIX) and its own movement values. update calls levelScenario only on the
 * phase-boundary ticks, steps the group every frame, and raises GameControl.mLevelCompleted once
 * the tick counter is past LEVEL_END and the group is inactive. Group state is written to and read
 * back from the private file "enemy_data".
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel7 { 
	
    private E_SpiderRGroup mSpiderEnemy;
    private int mGameDifficulty;
    private Context mContext;

    public EnemyLevel7(Context context, GameSounds gameSounds, MyShip myShip, int gameDifficulty) {

    	mSpiderEnemy    = new E_SpiderRGroup(context, gameSounds, myShip);
    	mContext        = context;

    	mGameDifficulty = gameDifficulty;

    	levelScenario(GameControl.mTicks);
    }

    public void loadTextures(GL10 gl) {
        mSpiderEnemy.loadTextures(gl);
    }

    public void unloadTextures(GL10 gl) {
        mSpiderEnemy.unloadTextures(gl);
    }

    public void serialize() {

        try {
            // With MODE_PRIVATE, any earlier file with this name is replaced, so the file holds
            // only the latest save. EnemyLevel6, 8 and 9 write to the same name.
            FileOutputStream fos = mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

            mSpiderEnemy.serialize(fos);

            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deserialize() {

        try {
            // Reads back what serialize wrote. It must be called on the same level type that
            // saved, because each level class streams its own groups.
            FileInputStream fis = mContext.openFileInput("enemy_data");

            mSpiderEnemy.deserialize(fis);

            fis.close();

        } catch (FileNotFoundException e) {

            // No serialization file exists yet. Just proceed with the game. //

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void update() {

        if(GameControl.mTicks == 1) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == EnemyForce.FIRST_PHASE_END) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == EnemyForce.SECOND_PHASE_END) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == EnemyForce.LEVEL_END) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks > EnemyForce.LEVEL_END) {

	    	// Past LEVEL_END no phase change is scheduled, so completion depends only on the
	    	// spider group going inactive.
	    	if(!mSpiderEnemy.mGroupActive) {GameControl.mLevelCompleted = true;}

        }

        // Runs every frame after any phase change above, so the group works with the formation set
        // on this tick.
        mSpiderEnemy.update(GameControl.mTicks);
    }

    public void drawGL(GL10 gl, float offset) {
        mSpiderEnemy.drawGL(gl, offset);
    }

    public void reset(boolean fromStart) {

        mSpiderEnemy.reset();

        // The group is cleared first, then the phase for the current tick is re-applied. A tick
        // past LEVEL_END matches no branch and leaves the group cleared.
        levelScenario(GameControl.mTicks);
    }

    public boolean collision(MyRect object, int strength) {

        return mSpiderEnemy.collision(object, strength);
    }

    /**
     * Unlike the other levels, the formation itself changes at each phase boundary here. Ticks of
     * zero or less, or past LEVEL_END, match no branch and change nothing.
     */
    public void levelScenario(int ticks) {

        if(mGameDifficulty == 1) {

            if(ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {

                mSpiderEnemy.activate(E_SpiderRGroup.FORMATION_SIN_ROW);
                mSpiderEnemy.setMovementParams(107, 600, 50000);

            } else if(ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {

                mSpiderEnemy.activate(E_SpiderRGroup.FORMATION_ARROW);
                mSpiderEnemy.setMovementParams(136, 600, 50000);

            } else if(ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {

                mSpiderEnemy.activate(E_SpiderRGroup.FORMATION_MIX);
                mSpiderEnemy.setMovementParams(150, 250, 50000);

            }

            if(ticks == EnemyForce.LEVEL_END) {
                mSpiderEnemy.activate(E_SpiderRGroup.FORMATION_NONE);
            }

        } else {

            // Any difficulty other than 1 uses the same formations and boundaries but smaller
            // movement values in every phase; for example, the first phase uses 75 and 375 instead
            // of 107 and 600.
            if(ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {

                mSpiderEnemy.activate(E_SpiderRGroup.FORMATION_SIN_ROW);
                mSpiderEnemy.setMovementParams(75, 375, 50000);

            } else if(ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {

                mSpiderEnemy.activate(E_SpiderRGroup.FORMATION_ARROW);
                mSpiderEnemy.setMovementParams(88, 375, 50000);

            } else if(ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {

                mSpiderEnemy.activate(E_SpiderRGroup.FORMATION_MIX);
                mSpiderEnemy.setMovementParams(100, 125, 50000);

            }

            if(ticks == EnemyForce.LEVEL_END) {
                mSpiderEnemy.activate(E_SpiderRGroup.FORMATION_NONE);
            }
        }
    }
}
