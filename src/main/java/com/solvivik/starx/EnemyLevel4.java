/*
 * Runs a level whose only enemy is a guard group, stepping its formation through three phases by
 * the shared tick counter GameControl.mTicks. update() calls levelScenario() on tick 1 and on each
 * boundary tick, and it advances the group on every call. It sets GameControl.mLevelCompleted once
 * ticks pass LEVEL_END and the group is inactive. All other calls go straight to the group, whose
 * state is saved to and read from a private file.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel4 {
	
	private Context mContext;
	/**
	 * A value of 1 selects the first table in levelScenario(); other values select the second.
	 */
	private int mGameDifficulty;

	private E_GuardGroup mGuardEnemy;
	
	public EnemyLevel4 (Context context, GameSounds sounds, MyShip shipObj, int difficulty) {
		this.mGuardEnemy=new E_GuardGroup(context, sounds, shipObj);
		this.mContext=context;
		this.mGameDifficulty = difficulty;		
		// Runs after the difficulty is stored, because levelScenario() reads it.
		levelScenario(GameControl.mTicks);
	}
	
	public void loadTextures(GL10 gl) {
		mGuardEnemy.loadTextures(gl);
	}
	
	public void unloadTextures(GL10 gl) {
		mGuardEnemy.unloadTextures(gl);
	}
	
	public void serialize() {
		try {
			// Shares its file name with the other level classes, so it overwrites their saves.
			FileOutputStream fstream=mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

			mGuardEnemy.serialize(fstream);
	
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {e.printStackTrace();} 
		catch (IOException e) {e.printStackTrace();}
	}
	
	public void deserialize() {
		try {
			// Without a save file, the exception is ignored and the group keeps its scenario
			// setup.
			FileInputStream fstream=mContext.openFileInput("enemy_data"); 
			mGuardEnemy.deserialize(fstream);
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {} 
		catch (IOException e) {e.printStackTrace();}	
	}
	
	public void update() {
		// Scenario switches happen only on exact boundary ticks, and the final else is the
		// completion test after LEVEL_END.
		if (GameControl.mTicks == 1) levelScenario(GameControl.mTicks);
		//For level completion
		else if (GameControl.mTicks == EnemyForce.FIRST_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.SECOND_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.LEVEL_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks > EnemyForce.LEVEL_END && mGuardEnemy.mGroupActive == false)GameControl.mLevelCompleted=true;
		mGuardEnemy.update(GameControl.mTicks);
	}
	
	public void drawGL(GL10 gl, float interpolation) {
		mGuardEnemy.drawGL(gl, interpolation);
	}

	public void reset(boolean fromStart) {
		mGuardEnemy.reset();
		// Reapplies the current phase after the group resets.
		levelScenario(GameControl.mTicks);
	}
	
	public boolean collision(MyRect object, int strength) {
		return mGuardEnemy.collision(object, strength);
	}
	
	//--- Level Scenario ---
	//Defines how enemies appear on the level
	public void levelScenario(int time) {
		if (mGameDifficulty == 1) {
			// Formations go A, then AB, then C, each with one movement value. The second table
			// uses smaller values, for example 115 instead of 136 in the first phase.
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_A);
				mGuardEnemy.setMovementParams(136);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_AB);
				mGuardEnemy.setMovementParams(150);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_C);
				mGuardEnemy.setMovementParams(37);
			}
			// This is a separate if after the chain, so on the LEVEL_END tick the group gets
			// FORMATION_NONE.
			if (time == EnemyForce.LEVEL_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_NONE);
			}
		} else {
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_A);
				mGuardEnemy.setMovementParams(115);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_AB);
				mGuardEnemy.setMovementParams(125);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_C);
				mGuardEnemy.setMovementParams(30);
			}
			if (time == EnemyForce.LEVEL_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_NONE);
			}
		}
	}
}
