package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Level 9 pairs a battleship group with a mine group. Mines join only in the third phase.
 */
class EnemyLevel9 {
	
    private E_BattleshipGroup mBattleshipEnemy;
    private E_MinesPGroup mMinePEnemy;
    private int mGameDifficulty;
    private Context mContext;

    public EnemyLevel9(Context context, GameSounds gameSounds, MyShip myShip, int gameDifficulty) {

    	mBattleshipEnemy   = new E_BattleshipGroup(context, gameSounds, myShip, null);
    	mMinePEnemy      = new E_MinesPGroup(context, gameSounds, myShip);
    	mContext           = context;

    	mGameDifficulty    = gameDifficulty;

    	// Sets up the phase for the current tick. At tick 0 neither group is activated.
    	levelScenario(GameControl.mTicks);
    }

    public void loadTextures(GL10 gl) {
        mBattleshipEnemy.loadTextures(gl);
        mMinePEnemy.loadTextures(gl);
    }

    public void unloadTextures(GL10 gl) {
        mBattleshipEnemy.unloadTextures(gl);
        mMinePEnemy.unloadTextures(gl);
    }

    public void serialize() {

        try {
            FileOutputStream fos = mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

            // The mine data follows the battleship data in "enemy_data". Deserialize reads them in
            // the same order.
            mBattleshipEnemy.serialize(fos);
            mMinePEnemy.serialize(fos);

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

            mBattleshipEnemy.deserialize(fis);
            mMinePEnemy.deserialize(fis);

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

        } else if(GameControl.mTicks == 1501) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == 3001) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == 4501) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks > 4501) {

	    	// The level completes only when both groups are inactive, so a remaining mine holds it
	    	// open.
	    	if(!mBattleshipEnemy.mGroupActive && !mMinePEnemy.mGroupActive) {GameControl.mLevelCompleted = true;}

        }

        mBattleshipEnemy.update(GameControl.mTicks);
        mMinePEnemy.update(GameControl.mTicks);
    }

    public void drawGL(GL10 gl, float offset) {
        // Mines are drawn first, so battleships are drawn over them.
        mMinePEnemy.drawGL(gl, offset);
        mBattleshipEnemy.drawGL(gl, offset);
    }

    public void reset(boolean newLev) {

        mBattleshipEnemy.reset();
        mMinePEnemy.reset();

        levelScenario(GameControl.mTicks);
    }

    public boolean collision(MyRect myRect, int xSpeed) {

        boolean collision = mBattleshipEnemy.collision(myRect, xSpeed);

        // Mines are tested only when no battleship hit is reported.
        if(!collision) {
            collision = mMinePEnemy.collision(myRect, xSpeed);
        }

        return collision;
    }

    public void levelScenario(int ticks) {

        if(mGameDifficulty == 1) {

            if(ticks > 0 && ticks < 1501) {

                mBattleshipEnemy.activate(1);
                mBattleshipEnemy.setMovementParams(250, 50, 0, 77);

            } else if(ticks >= 1501 && ticks < 3001) {

                mBattleshipEnemy.activate(1);
                // The second phase changes the second parameter from 50 to 100. The third phase
                // keeps these values and adds mines.
                mBattleshipEnemy.setMovementParams(250, 100, 0, 77);

            } else if(ticks >= 3001 && ticks < 4501) {

                mBattleshipEnemy.activate(1);
                mBattleshipEnemy.setMovementParams(250, 100, 0, 77);

                mMinePEnemy.activate(3);
                mMinePEnemy.setMovementParams(75, 40, 100);

            }

            // Both groups are deactivated together at 4501, which starts the completion check in
            // update.
            if(ticks == 4501) {
                mBattleshipEnemy.activate(0);
                mMinePEnemy.activate(0);
            }

        } else {

            if(ticks > 0 && ticks < 1501) {

                mBattleshipEnemy.activate(1);
                // On other difficulties, the last parameter is 52 instead of 77.
                mBattleshipEnemy.setMovementParams(250, 50, 0, 52);

            } else if(ticks >= 1501 && ticks < 3001) {

                mBattleshipEnemy.activate(1);
                mBattleshipEnemy.setMovementParams(250, 100, 0, 52);

            } else if(ticks >= 3001 && ticks < 4501) {

                mBattleshipEnemy.activate(1);
                mBattleshipEnemy.setMovementParams(250, 100, 0, 52);

                mMinePEnemy.activate(3);
                // The first mine parameter here is 50, compared with 75 on difficulty 1.
                mMinePEnemy.setMovementParams(50, 40, 100);

            }

            if(ticks == 4501) {
                mBattleshipEnemy.activate(0);
                mMinePEnemy.activate(0);
            }
        }
    }
}
