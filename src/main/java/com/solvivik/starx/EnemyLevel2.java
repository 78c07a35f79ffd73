/*
 * Runs the enemy side of a level made of a mine group and a spider group, stepped by the shared
 * tick counter GameControl.mTicks. update() calls levelScenario() on tick 1 and on each
 * phase-boundary tick, and it advances both groups on every call. It marks the level completed
 * once ticks pass LEVEL_END and neither group is active. Texture loading, drawing, collision and
 * save or load requests go to the mine group first and the spider group second.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel2 {
	
	private Context mContext;
	/**
	 * A value of 1 chooses the first table in levelScenario(); any other value chooses the second.
	 */
	private int mGameDifficulty;
	
	private E_MinesPGroup mMinePEnemy;
	private E_SpiderYGroup mSpiderEnemy;
	
	public EnemyLevel2 (Context context, GameSounds sounds, MyShip shipObj, int difficulty) {
		this.mMinePEnemy = new E_MinesPGroup(context, sounds, shipObj);
		this.mSpiderEnemy=new E_SpiderYGroup(context, sounds, shipObj);
		// Set before the levelScenario() call below, which reads it.
		this.mGameDifficulty = difficulty;
		this.mContext = context;
		// Configures the groups for the current tick, so a level built mid-run lands in the right
		// phase.
		levelScenario(GameControl.mTicks);
	}
	
	public void loadTextures(GL10 gl) {
		mMinePEnemy.loadTextures(gl);
		mSpiderEnemy.loadTextures(gl);
	}
	
	public void unloadTextures(GL10 gl) {
		mMinePEnemy.unloadTextures(gl);
		mSpiderEnemy.unloadTextures(gl);
	}
	
	public void serialize() {
		try {
			// Uses the same file name as the other level classes, so saving overwrites whatever
			// was stored there.
			FileOutputStream fstream=mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

			// The stream order, mines then spiders, must match the order in deserialize().
			mMinePEnemy.serialize(fstream);
			mSpiderEnemy.serialize(fstream);
	
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {e.printStackTrace();} 
		catch (IOException e) {e.printStackTrace();}
	}
	
	public void deserialize() {
		try {
			// If no saved file exists, the exception is swallowed and the groups keep their
			// scenario setup.
			FileInputStream fstream=mContext.openFileInput("enemy_data"); 
			mMinePEnemy.deserialize(fstream);
			mSpiderEnemy.deserialize(fstream);
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {} 
		catch (IOException e) {e.printStackTrace();}		
	}
	
	public void update() {
		// Scenario changes happen only on exact boundary ticks, and ticks in between just advance
		// the groups. Completion is checked only after LEVEL_END, in the last else.
		if (GameControl.mTicks == 1) levelScenario(GameControl.mTicks);
		//For level completion
		else if (GameControl.mTicks == EnemyForce.FIRST_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.SECOND_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.LEVEL_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks > EnemyForce.LEVEL_END && mMinePEnemy.mGroupActive == false && 
				mSpiderEnemy.mGroupActive == false) GameControl.mLevelCompleted=true;
		
		mMinePEnemy.update(GameControl.mTicks);
		mSpiderEnemy.update(GameControl.mTicks);
	}
	
	public void drawGL(GL10 gl, float interpolation) {
		mMinePEnemy.drawGL(gl, interpolation);
		mSpiderEnemy.drawGL(gl, interpolation);
	}

	public void reset(boolean fromStart) {
		mMinePEnemy.reset();
		mSpiderEnemy.reset();
		// Reapplies the settings of the current phase once both groups are reset.
		levelScenario(GameControl.mTicks);
	}
	
	public boolean collision(MyRect object, int strength) {
		boolean collide=mMinePEnemy.collision(object, strength);
		// The spider group is tested only if the mines report no hit.
		if (collide == false) collide=mSpiderEnemy.collision(object, strength);
		return collide;
	}
	
	//--- Level Scenario ---
	//Defines how enemies appear on the level
	public void levelScenario(int time) {
		if (mGameDifficulty == 1) {
			// This check is independent of the phase chain: any tick from 1 to 4500 activates
			// single random mines. The phase branches below then only change the mines' movement
			// values, while the spiders are switched off in the middle phase.
			if (time > 0 && time <= 4500) mMinePEnemy.activate(E_MinesPGroup.FORMATION_SINGLE_RANDOM);
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(300, 442, 525);
				mMinePEnemy.setMovementParams(75, 40, 100);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
				mMinePEnemy.setMovementParams(21, 20, 220);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(150, 50000, 50000);
				mMinePEnemy.setMovementParams(37, 100, 250);
			}
			// This check runs last, so FORMATION_NONE wins even if the mine activation above also
			// fired on this tick.
			if (time == EnemyForce.LEVEL_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_NONE);
			}
		} else {
			// The second table mirrors the first with its own numbers, for example 50 instead of
			// 75 for the mines' first movement argument in the opening phase.
			if (time > 0 && time <= 4500) mMinePEnemy.activate(E_MinesPGroup.FORMATION_SINGLE_RANDOM);
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(375, 125, 300);
				mMinePEnemy.setMovementParams(50, 40, 100);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
				mMinePEnemy.setMovementParams(12, 20, 220);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(75, 50000, 50000);
				mMinePEnemy.setMovementParams(20, 100, 250);
			}
			if (time == EnemyForce.LEVEL_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_NONE);
			}
		}
	}



}
