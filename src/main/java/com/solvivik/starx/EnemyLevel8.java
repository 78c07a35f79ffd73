/*
 * Runs a level with two cooperating enemies: a cylon group and a cylon charger, where the charger
 * is handed to the group at construction. Every per-frame call (update, drawGL, textures) goes to
 * both objects, the group first. Save and restore stream both objects through one "enemy_data"
 * file in a fixed order. The charger is activated only in the third phase, and level completion
 * past LEVEL_END depends on the group alone.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel8 {
	
    private E_CylonGroup mCylonEnemy;
    private E_CylonCharger mCylonCharger;
    private int mGameDifficulty;
    private Context mContext;

    public EnemyLevel8(Context context, GameSounds gameSounds, MyShip myShip, int gameDifficulty) {

    	// The charger is built first because the group's constructor takes it, so both refer to
    	// the same charger instance.
    	mCylonCharger   = new E_CylonCharger(context, gameSounds, myShip);
    	mCylonEnemy     = new E_CylonGroup(context, gameSounds, myShip, mCylonCharger);
    	mContext        = context;

    	mGameDifficulty = gameDifficulty;

    	levelScenario(GameControl.mTicks);
    }

    public void loadTextures(GL10 gl) {
        mCylonEnemy.loadTextures(gl);
        mCylonCharger.loadTextures(gl);
    }

    public void unloadTextures(GL10 gl) {
        mCylonEnemy.unloadTextures(gl);
        mCylonCharger.unloadTextures(gl);
    }

    public void serialize() {

        try {
            FileOutputStream fos = mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

            // The group and the charger share one stream, so deserialize must read them back in
            // exactly this order.
            mCylonEnemy.serialize(fos);
            mCylonCharger.serialize(fos);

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

            mCylonEnemy.deserialize(fis);
            mCylonCharger.deserialize(fis);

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

	    	// Only the group is checked; the charger's state does not hold back completion.
	    	if(!mCylonEnemy.mGroupActive) {GameControl.mLevelCompleted = true;}

        }

        mCylonEnemy.update(GameControl.mTicks);
        // The charger's update takes no tick, unlike the group's.
        mCylonCharger.update();
    }

    public void drawGL(GL10 gl, float offset) {
        mCylonEnemy.drawGL(gl, offset);
        mCylonCharger.drawGL(gl, offset);
    }

    public void reset(boolean fromStart) {

        mCylonEnemy.reset();

        // The charger is reset by clearing its mActive flag directly rather than through a reset
        // call. levelScenario below may switch it on again if the current tick is in the third
        // phase.
        mCylonCharger.mActive    = false;

        levelScenario(GameControl.mTicks);
    }

    public boolean collision(MyRect object, int strength) {

        // The charger is tested only when the group reports no hit, so one call registers at most
        // one collision.
        boolean collision = mCylonEnemy.collision(object, strength);

        if(!collision) {
            collision = mCylonCharger.collision(object, strength);
        }

        return collision;
    }

    public void levelScenario(int ticks) {

        if(mGameDifficulty == 1) {

            if(ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {

                mCylonEnemy.activate(E_CylonGroup.FORMATION_A);
                mCylonEnemy.setMovementParams(150, 30, false);

            } else if(ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {

                // In the second and third phases the movement values are set before activate, the
                // reverse of the first phase.
                mCylonEnemy.setMovementParams(150, 20, true);
                mCylonEnemy.activate(E_CylonGroup.FORMATION_A);

            } else if(ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {

                // This runs each time levelScenario lands in the third range: on SECOND_PHASE_END
                // from update, and from the constructor or reset during that range.
                mCylonCharger.activate(100);
                mCylonEnemy.setMovementParams(187, 30, true);
                mCylonEnemy.activate(E_CylonGroup.FORMATION_A);

            }

            if(ticks == EnemyForce.LEVEL_END) {
                mCylonEnemy.activate(E_CylonGroup.FORMATION_NONE);
            }

        } else {

            // Any difficulty other than 1 gives a lower first value (125 or 150 instead of 150 or
            // 187) and a doubled second value in each phase.
            if(ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {

                mCylonEnemy.activate(E_CylonGroup.FORMATION_A);
                mCylonEnemy.setMovementParams(125, 60, false);

            } else if(ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {

                mCylonEnemy.setMovementParams(125, 40, true);
                mCylonEnemy.activate(E_CylonGroup.FORMATION_A);

            } else if(ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {

                mCylonCharger.activate(100);
                mCylonEnemy.setMovementParams(150, 60, true);
                mCylonEnemy.activate(E_CylonGroup.FORMATION_A);

            }

            if(ticks == EnemyForce.LEVEL_END) {
                mCylonEnemy.activate(E_CylonGroup.FORMATION_NONE);
            }
        }
    }
}
