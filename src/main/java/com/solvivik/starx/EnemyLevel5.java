/*
 * Runs a level with a mine group and a guard group, sequenced by GameControl.mTicks. update()
 * calls levelScenario() at tick 1 and at each phase-boundary tick, then advances both groups.
 * After LEVEL_END it marks the level completed once both groups are inactive. Textures, drawing,
 * collision, save and load go to the mines first and then the guards, and both groups share one
 * private save stream in that order.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel5 {

private Context mContext;
	
	/**
	 * A value of 1 picks the first table in levelScenario(); any other value picks the second.
	 */
	private int mGameDifficulty;
	
	private E_MinesGroup mMineEnemy;
	private E_GuardGroup mGuardEnemy;
	
	public EnemyLevel5 (Context context, GameSounds sounds, MyShip shipObj, int difficulty) {
		this.mMineEnemy=new E_MinesGroup(context, sounds, shipObj);
		this.mGuardEnemy=new E_GuardGroup(context, sounds, shipObj);
		this.mContext=context;
		this.mGameDifficulty = difficulty;		
		// The difficulty must already be stored here, because levelScenario() reads it to pick a
		// table for the current tick.
		levelScenario(GameControl.mTicks);
	}
	
	public void loadTextures(GL10 gl) {
		mMineEnemy.loadTextures(gl);
		mGuardEnemy.loadTextures(gl);
	}
	
	public void unloadTextures(GL10 gl) {
		mMineEnemy.unloadTextures(gl);
		mGuardEnemy.unloadTextures(gl);
	}
	
	public void serialize() {
		try {
			// Uses the same file name as the other level classes, so each save replaces the
			// previous one.
			FileOutputStream fstream=mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

			// Mines then guards on one stream; deserialize() must keep this exact order.
			mMineEnemy.serialize(fstream);
			mGuardEnemy.serialize(fstream);
	
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {e.printStackTrace();} 
		catch (IOException e) {e.printStackTrace();}
	}
	
	public void deserialize() {
		try {
			// If no file exists, the exception is ignored and both groups keep their scenario
			// setup.
			FileInputStream fstream=mContext.openFileInput("enemy_data"); 
			mMineEnemy.deserialize(fstream);
			mGuardEnemy.deserialize(fstream);
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {} 
		catch (IOException e) {e.printStackTrace();}	
	}
	
	public void update() {
		// The scenario is reapplied only on exact boundary ticks, and the last branch is the
		// completion test after LEVEL_END.
		if (GameControl.mTicks == 1) levelScenario(GameControl.mTicks);
		//For level completion
		else if (GameControl.mTicks == EnemyForce.FIRST_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.SECOND_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.LEVEL_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks > EnemyForce.LEVEL_END && mMineEnemy.mGroupActive == false && 
				mGuardEnemy.mGroupActive == false) {
			// Reached only after LEVEL_END, and only when both groups report mGroupActive false.
			GameControl.mLevelCompleted=true;
		}
		mMineEnemy.update(GameControl.mTicks);
		mGuardEnemy.update(GameControl.mTicks);
	}
	
	public void drawGL(GL10 gl, float interpolation) {
		mMineEnemy.drawGL(gl, interpolation);
		mGuardEnemy.drawGL(gl, interpolation);
	}

	public void reset(boolean fromStart) {
		mMineEnemy.reset();
		mGuardEnemy.reset();
		// Restores the formations of the current phase after both groups reset.
		levelScenario(GameControl.mTicks);
	}
	
	public boolean collision(MyRect object, int strength) {
		boolean collide=mMineEnemy.collision(object, strength);
		// Guards are checked only when the mines report no hit, so a single call never collides
		// with both groups.
		if (!collide) {
			collide=mGuardEnemy.collision(object, strength);
		}
		return collide;
	}
	
	//--- Level Scenario ---
	//Defines how enemies appear on the level
	public void levelScenario(int time) {
		// Mines stay in FORMATION_SINGLE_RANDOM through all three phases, with new movement values
		// each time. Guards use FORMATION_A, are switched off in the middle phase, and return as
		// FORMATION_C.
		if (mGameDifficulty == 1) {
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mMineEnemy.activate(E_MinesGroup.FORMATION_SINGLE_RANDOM);
				mMineEnemy.setMovementParams(75, 40, 100);
				mGuardEnemy.activate(E_GuardGroup.FORMATION_A);
				mGuardEnemy.setMovementParams(150);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_NONE);
				mMineEnemy.activate(E_MinesGroup.FORMATION_SINGLE_RANDOM);
				mMineEnemy.setMovementParams(21, 20, 220);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mMineEnemy.activate(E_MinesGroup.FORMATION_SINGLE_RANDOM);
				mMineEnemy.setMovementParams(37, 100, 250);
				mGuardEnemy.activate(E_GuardGroup.FORMATION_C);
				mGuardEnemy.setMovementParams(100);
			}
			// Checked after the chain, so on the LEVEL_END tick both groups end with
			// FORMATION_NONE.
			if (time == EnemyForce.LEVEL_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_NONE);
				mMineEnemy.activate(E_MinesGroup.FORMATION_NONE);
			}
		} else {
			// Keeps the same formations and lowers the numbers; for example, in phase one the
			// mines' first argument is 50 instead of 75 and the guards get 125 instead of 150.
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mMineEnemy.activate(E_MinesGroup.FORMATION_SINGLE_RANDOM);
				mMineEnemy.setMovementParams(50, 40, 100);
				mGuardEnemy.activate(E_GuardGroup.FORMATION_A);
				mGuardEnemy.setMovementParams(125);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_NONE);
				mMineEnemy.activate(E_MinesGroup.FORMATION_SINGLE_RANDOM);
				mMineEnemy.setMovementParams(12, 20, 220);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mMineEnemy.activate(E_MinesGroup.FORMATION_SINGLE_RANDOM);
				mMineEnemy.setMovementParams(20, 100, 250);
				mGuardEnemy.activate(E_GuardGroup.FORMATION_C);
				mGuardEnemy.setMovementParams(75);
			}
			if (time == EnemyForce.LEVEL_END) {
				mGuardEnemy.activate(E_GuardGroup.FORMATION_NONE);
				mMineEnemy.activate(E_MinesGroup.FORMATION_NONE);
			}
		}
	}
}
