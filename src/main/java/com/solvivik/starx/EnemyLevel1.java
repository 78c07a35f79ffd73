/*
 * Drives the first level's only enemy, a spider group, by setting its formation and movement
 * values as the global tick count crosses the phase boundaries defined in EnemyForce. Once the
 * last phase has ended and the group has gone idle, it flags the level as completed. Saving and
 * loading go through a private file that holds only the group's state.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel1 {
	private E_SpiderYGroup mSpiderEnemy;
	private Context mContext;
	private int mGameDifficulty;
	
	public EnemyLevel1 (Context context, GameSounds sounds, MyShip ship, int difficulty){
		mSpiderEnemy = new E_SpiderYGroup (context, sounds, ship);
		mContext = context;
		mGameDifficulty = difficulty;
		
		// Applying the scenario for the current tick means a level built mid-play, for example
		// after its textures are reloaded, starts in the right phase instead of waiting for the
		// next boundary.
		levelScenario(GameControl.mTicks);
	}

	public void loadTextures (GL10 gl) {
		mSpiderEnemy.loadTextures(gl);
	}
	
	public void unloadTextures (GL10 gl) {
		mSpiderEnemy.unloadTextures(gl);
	}
	
	/**
	 * MODE_PRIVATE overwrites "enemy_data" on each save. Errors are only printed.
	 */
	public void serialize() {
		try {
			FileOutputStream file = mContext.openFileOutput ("enemy_data", Context.MODE_PRIVATE);
			mSpiderEnemy.serialize (file);
			file.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void deserialize() {
		// A missing file is expected before any save has been made, and it leaves the group as the
		// scenario set it.
		try {
			FileInputStream file = mContext.openFileInput("enemy_data");
			mSpiderEnemy.deserialize(file);
			file.close();
		} catch (FileNotFoundException e) {
			// no saved enemy data, nothing to restore
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	// Level 1 is split into phases at FIRST_PHASE_END, SECOND_PHASE_END and LEVEL_END;
	// each boundary re-runs the level scenario.
	public void update () {
		// The scenario changes only on these exact ticks, so between them the group keeps the
		// settings applied last.
		if ( GameControl.mTicks == 1 ) {
			levelScenario(GameControl.mTicks);
		} else if ( GameControl.mTicks == EnemyForce.FIRST_PHASE_END ) {
			levelScenario(GameControl.mTicks);
		} else if ( GameControl.mTicks == EnemyForce.SECOND_PHASE_END ) {
			levelScenario(GameControl.mTicks);
		} else if ( GameControl.mTicks == EnemyForce.LEVEL_END ) {
			levelScenario(GameControl.mTicks);
		} else if ( GameControl.mTicks > EnemyForce.LEVEL_END ) {
			if ( !mSpiderEnemy.mGroupActive ) {		// waiting for the spiders so we don't switch level
				GameControl.mLevelCompleted = true;	// too early
			}
		}
		// Runs after any scenario change, so the group updates with the settings applied on this
		// tick.
		mSpiderEnemy.update(GameControl.mTicks);
	}

	public void drawGL (GL10 gl, float interpolationFactor) {
		mSpiderEnemy.drawGL(gl, interpolationFactor);
	}

	public void reset (boolean fromStart) {
		mSpiderEnemy.reset();
		// Re-applying the scenario puts the group back into the phase that matches the current
		// tick after the reset.
		levelScenario(GameControl.mTicks);
	}

	public boolean collision (MyRect object, int value) {
		return mSpiderEnemy.collision(object, value);
	}
	
	/**
	 * The phase is picked by tick range. For example, with difficulty 1 and tick 2000, the value
	 * is at least 1501 and below 3001, so the arrow formation is set with 125, 375 and 50000. Tick
	 * 4501 fails every range test, since all of them exclude LEVEL_END, and reaches only the check
	 * that switches the formation off; a tick of 0 or less, or above 4501, changes nothing.
	 */
	public void levelScenario (int ticks) {
		if (mGameDifficulty == 1) {
			
			if (ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(125, 50000, 50000);
			} else if (ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(125, 375, 50000);
			} else if (ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(125, 375, 300);
			}
			if ( ticks == EnemyForce.LEVEL_END ) {				
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
			}
		} else {
			if (ticks > 0 && ticks < EnemyForce.FIRST_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(75, 50000, 50000);
			} else if (ticks >= EnemyForce.FIRST_PHASE_END && ticks < EnemyForce.SECOND_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(150, 75, 50000);
			} else if (ticks >= EnemyForce.SECOND_PHASE_END && ticks < EnemyForce.LEVEL_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(200, 125, 75);
			}
			if ( ticks == EnemyForce.LEVEL_END ) {				
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
			}
		}
	}
}
