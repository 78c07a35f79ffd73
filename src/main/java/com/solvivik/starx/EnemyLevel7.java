package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs level 7's spider group through three phases of 1500 ticks each, driven by
 * GameControl.mTicks.
 */
class EnemyLevel7 { 
	
    private E_SpiderRGroup mSpiderEnemy;
    private int mGameDifficulty;
    private Context mContext;

    public EnemyLevel7(Context context, GameSounds gameSounds, MyShip myShip, int gameDifficulty) {

    	mSpiderEnemy    = new E_SpiderRGroup(context, gameSounds, myShip);
    	mContext        = context;

    	mGameDifficulty = gameDifficulty;

    	// Sets up whichever phase the current tick falls in. Ticks of 0 or below set up nothing.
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
            // This overwrites the shared "enemy_data" file that the other levels also use.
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

        // These tick values must stay equal to the phase bounds in levelScenario, or a phase is
        // never applied.
        if(GameControl.mTicks == 1) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == 1501) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == 3001) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == 4501) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks > 4501) {

	    	// Completion is only checked after the last phase. It waits until the group goes
	    	// inactive.
	    	if(!mSpiderEnemy.mGroupActive) {GameControl.mLevelCompleted = true;}

        }

        mSpiderEnemy.update(GameControl.mTicks);
    }

    public void drawGL(GL10 gl, float offset) {
        mSpiderEnemy.drawGL(gl, offset);
    }

    public void reset(boolean newLev) {

        mSpiderEnemy.reset();

        // Reapplies the current phase after the group is cleared.
        levelScenario(GameControl.mTicks);
    }

    public boolean collision(MyRect myRect, int xSpeed) {

        return mSpiderEnemy.collision(myRect, xSpeed);
    }

    public void levelScenario(int ticks) {

        if(mGameDifficulty == 1) {

            if(ticks > 0 && ticks < 1501) {

                // The activate argument changes per phase: 2, then 1, then 3.
                mSpiderEnemy.activate(2);
                mSpiderEnemy.setMovementParams(107, 600, 50000);

            } else if(ticks >= 1501 && ticks < 3001) {

                mSpiderEnemy.activate(1);
                mSpiderEnemy.setMovementParams(136, 600, 50000);

            } else if(ticks >= 3001 && ticks < 4501) {

                mSpiderEnemy.activate(3);
                mSpiderEnemy.setMovementParams(150, 250, 50000);

            }

            if(ticks == 4501) {
                // Tick 4501 closes the scenario by deactivating the group.
                mSpiderEnemy.activate(0);
            }

        } else {

            // Any difficulty other than 1 lands here.
            if(ticks > 0 && ticks < 1501) {

                mSpiderEnemy.activate(2);
                mSpiderEnemy.setMovementParams(75, 375, 50000);

            } else if(ticks >= 1501 && ticks < 3001) {

                mSpiderEnemy.activate(1);
                mSpiderEnemy.setMovementParams(88, 375, 50000);

            } else if(ticks >= 3001 && ticks < 4501) {

                mSpiderEnemy.activate(3);
                mSpiderEnemy.setMovementParams(100, 125, 50000);

            }

            if(ticks == 4501) {
                mSpiderEnemy.activate(0);
            }
        }
    }
}
