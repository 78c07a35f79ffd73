/*
 * Runs one cruiser group through a tick-driven level script. The constructor and update pass
 * GameControl.mTicks to levelScenario, which picks the formation and movement values for the
 * current phase, and the group is then updated with the same tick on every frame. Save and restore
 * use the private app file "enemy_data", while drawing, textures and collision checks go straight
 * to the group. Once the tick counter passes LEVEL_END and the group reports itself inactive,
 * GameControl.mLevelCompleted is raised.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel6 {
	
	    private E_CruiserGroup mCruiserEnemy;
	    private int mGameDifficulty;
	    private Context mContext;

	    public EnemyLevel6(Context context, GameSounds gameSounds, MyShip myShip, int gameDifficulty) {

	    	mCruiserEnemy = new E_CruiserGroup(context, gameSounds, myShip);
	    	mContext        = context;

	    	mGameDifficulty = gameDifficulty;

	    	// Sets up the phase that matches the tick the game is already at. At tick 0 or below
	    	// no range matches, so nothing is activated until update reaches tick 1.
	    	levelScenario(GameControl.mTicks);
	    }

	    public void loadTextures(GL10 gl) {
	        mCruiserEnemy.loadTextures(gl);
	    }

	    public void unloadTextures(GL10 gl) {
	        mCruiserEnemy.unloadTextures(gl);
	    }

	    public void serialize() {

	        try {
	            FileOutputStream fos = mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

	            mCruiserEnemy.serialize(fos);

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

	            mCruiserEnemy.deserialize(fis);

	            fis.close();

	        } catch (FileNotFoundException e) {

	            // No serialization file exists yet. Just proceed with the game. //

	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

	    public void update() {

	        // Only ticks 1, FIRST_PHASE_END, SECOND_PHASE_END and LEVEL_END re-run levelScenario.
	        // On any other tick the group keeps the settings from the last phase change.
	        if(GameControl.mTicks == 1) {
	            levelScenario(GameControl.mTicks);

	        } else if(GameControl.mTicks == EnemyForce.FIRST_PHASE_END) {
	            levelScenario(GameControl.mTicks);

	        } else if(GameControl.mTicks == EnemyForce.SECOND_PHASE_END) {
	            levelScenario(GameControl.mTicks);

	        } else if(GameControl.mTicks == EnemyForce.LEVEL_END) {
	            levelScenario(GameControl.mTicks);

	        } else if(GameControl.mTicks > EnemyForce.LEVEL_END) {

		    	// levelScenario is no longer called past LEVEL_END, so the level is finished as
		    	// soon as the group stops being active.
		    	if(!mCruiserEnemy.mGroupActive) {GameControl.mLevelCompleted = true;}

	        }

	        mCruiserEnemy.update(GameControl.mTicks);
	    }

	    public void drawGL(GL10 gl, float offset) {
	        mCruiserEnemy.drawGL(gl, offset);
	    }

	    public void reset(boolean fromStart) {

	        mCruiserEnemy.reset();

	        levelScenario(GameControl.mTicks);
	    }

	    public boolean collision(MyRect object, int strength) {

	        return mCruiserEnemy.collision(object, strength);
	    }

	    /**
	     * Difficulty 1 gets one set of values and every other difficulty gets the other. The
	     * phases are half-open ranges: (0, FIRST_PHASE_END), [FIRST_PHASE_END, SECOND_PHASE_END)
	     * and [SECOND_PHASE_END, LEVEL_END). For example, a tick equal to FIRST_PHASE_END falls
	     * into the second range.
	     */
	    public void levelScenario(int ticks) {

	        if(mGameDifficulty == 1) {

	            if(ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {

	                mCruiserEnemy.activate(E_CruiserGroup.FORMATION_A);
	                mCruiserEnemy.setMovementParams(214, 50000, 50000);

	            } else if(ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {

	                mCruiserEnemy.activate(E_CruiserGroup.FORMATION_A);
	                mCruiserEnemy.setMovementParams(214, 375, 50000);

	            } else if(ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {

	                mCruiserEnemy.activate(E_CruiserGroup.FORMATION_A);
	                mCruiserEnemy.setMovementParams(50000, 170, 250);

	            }

	            // This is a separate if because at exactly LEVEL_END none of the ranges above
	            // match. Here the group is switched to FORMATION_NONE, which is the state the
	            // completion check in update waits on.
	            if(ticks == EnemyForce.LEVEL_END) {

	                mCruiserEnemy.activate(E_CruiserGroup.FORMATION_NONE);
	            }

	        } else {

	            if(ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {

	                mCruiserEnemy.activate(E_CruiserGroup.FORMATION_A);
	                mCruiserEnemy.setMovementParams(150, 50000, 50000);

	            } else if(ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {

	                mCruiserEnemy.activate(E_CruiserGroup.FORMATION_A);
	                mCruiserEnemy.setMovementParams(150, 200, 50000);

	            } else if(ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {

	                mCruiserEnemy.activate(E_CruiserGroup.FORMATION_A);
	                mCruiserEnemy.setMovementParams(50000, 200, 100);

	            }

	            if(ticks == EnemyForce.LEVEL_END) {

	                mCruiserEnemy.activate(E_CruiserGroup.FORMATION_NONE);
	            }
	        }
	    }
}
