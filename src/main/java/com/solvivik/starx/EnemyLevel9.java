/*
 * Runs a level with a battleship group and a mine group, with the mines joining only in the third
 * phase. Both are driven by the same tick counter in update, saved and restored through one
 * "enemy_data" stream in a fixed order, and both are dismissed with FORMATION_NONE at LEVEL_END.
 * Collision checks try the battleship first and the mines only on a miss. The level completes once
 * the tick counter is past LEVEL_END and both groups are inactive.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel9 {
	
    private E_BattleshipGroup mBattleshipEnemy;
    private E_MinesPGroup mMinePEnemy;
    private int mGameDifficulty;
    private Context mContext;

    public EnemyLevel9(Context context, GameSounds gameSounds, MyShip myShip, int gameDifficulty) {

    	// The fourth constructor argument is null here, unlike EnemyLevel8, where the cylon group
    	// receives its charger.
    	mBattleshipEnemy   = new E_BattleshipGroup(context, gameSounds, myShip, null);
    	mMinePEnemy      = new E_MinesPGroup(context, gameSounds, myShip);
    	mContext           = context;

    	mGameDifficulty    = gameDifficulty;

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

            // Both groups write to the same stream, so deserialize must read the battleship first
            // and then the mines.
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

        } else if(GameControl.mTicks == EnemyForce.FIRST_PHASE_END) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == EnemyForce.SECOND_PHASE_END) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks == EnemyForce.LEVEL_END) {
            levelScenario(GameControl.mTicks);

        } else if(GameControl.mTicks > EnemyForce.LEVEL_END) {

	    	// Both groups must be inactive, so any mines still active past LEVEL_END delay
	    	// completion even after the battleship is gone.
	    	if(!mBattleshipEnemy.mGroupActive && !mMinePEnemy.mGroupActive) {GameControl.mLevelCompleted = true;}

        }

        mBattleshipEnemy.update(GameControl.mTicks);
        mMinePEnemy.update(GameControl.mTicks);
    }

    public void drawGL(GL10 gl, float offset) {
        // The mines are drawn before the battleship on every frame.
        mMinePEnemy.drawGL(gl, offset);
        mBattleshipEnemy.drawGL(gl, offset);
    }

    public void reset(boolean fromStart) {

        mBattleshipEnemy.reset();
        mMinePEnemy.reset();

        levelScenario(GameControl.mTicks);
    }

    public boolean collision(MyRect object, int strength) {

        // Mines are tested only when the battleship reports no hit, so one call registers at most
        // one collision.
        boolean collision = mBattleshipEnemy.collision(object, strength);

        if(!collision) {
            collision = mMinePEnemy.collision(object, strength);
        }

        return collision;
    }

    /**
     * The battleship keeps FORMATION_SINGLE in every phase and only its second value changes, from
     * 50 to 100 after the first phase. Ticks of zero or less, or past LEVEL_END, match no branch
     * and change nothing.
     */
    public void levelScenario(int ticks) {

        if(mGameDifficulty == 1) {

            if(ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {

                mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
                mBattleshipEnemy.setMovementParams(250, 50, 0, 77);

            } else if(ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {

                mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
                mBattleshipEnemy.setMovementParams(250, 100, 0, 77);

            } else if(ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {

                mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
                mBattleshipEnemy.setMovementParams(250, 100, 0, 77);

                // The mines appear only in the third range, [SECOND_PHASE_END, LEVEL_END).
                mMinePEnemy.activate(E_MinesPGroup.FORMATION_SINGLE_RANDOM);
                mMinePEnemy.setMovementParams(75, 40, 100);

            }

            // At exactly LEVEL_END both groups get FORMATION_NONE, which is the state the
            // completion check in update waits for.
            if(ticks == EnemyForce.LEVEL_END) {
                mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_NONE);
                mMinePEnemy.activate(E_MinesPGroup.FORMATION_NONE);
            }

        } else {

            // Any difficulty other than 1 changes only the battleship's last value (52 instead of
            // 77) and the mines' first value (50 instead of 75).
            if(ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {

                mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
                mBattleshipEnemy.setMovementParams(250, 50, 0, 52);

            } else if(ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {

                mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
                mBattleshipEnemy.setMovementParams(250, 100, 0, 52);

            } else if(ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {

                mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
                mBattleshipEnemy.setMovementParams(250, 100, 0, 52);

                mMinePEnemy.activate(E_MinesPGroup.FORMATION_SINGLE_RANDOM);
                mMinePEnemy.setMovementParams(50, 40, 100);

            }

            if(ticks == EnemyForce.LEVEL_END) {
                mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_NONE);
                mMinePEnemy.activate(E_MinesPGroup.FORMATION_NONE);
            }
        }
    }
}
