/*
 * Runs the enemy side of one level built from a fighter group and a battleship group, and the
 * battleship group receives the fighter group when it is built. The shared tick counter
 * GameControl.mTicks drives everything. update() calls levelScenario() on the first tick and at
 * each phase boundary to reconfigure both groups, then advances them. After LEVEL_END it flags the
 * level complete once neither group is active. Texture, draw, collision, save and load calls are
 * passed on to both groups, and save and load share one private file and one fixed group order.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel10 {
	
	/**
	 * Used only to open the private save file in serialize() and deserialize().
	 */
	private Context mContext;
	/**
	 * A value of 1 selects the first scenario table in levelScenario(); every other value selects
	 * the second.
	 */
	private int mGameDifficulty;
	
	private E_FighterGroup mFighters;
	private E_BattleshipGroup mBattleshipEnemy;
	
	public EnemyLevel10 (Context context, GameSounds sounds, MyShip shipObj, int difficulty) {
		this.mFighters = new E_FighterGroup(context, sounds, shipObj);
		// Built after mFighters because it is handed that group; if the two lines were swapped, it
		// would receive null.
		this.mBattleshipEnemy=new E_BattleshipGroup(context, sounds, shipObj, mFighters);
		this.mContext=context;
		this.mGameDifficulty = difficulty;		
		// Difficulty is stored before this call because levelScenario() branches on it. The call
		// sets up the groups for whatever tick the game is at, so a level built mid-run starts in
		// the matching phase.
		levelScenario(GameControl.mTicks);
	}
	
	public void loadTextures(GL10 gl) {
		mBattleshipEnemy.loadTextures(gl);
		mFighters.loadTextures(gl);
	}
	
	public void unloadTextures(GL10 gl) {
		mBattleshipEnemy.unloadTextures(gl);
		mFighters.unloadTextures(gl);
	}
	
	public void serialize() {
		try {
			// Writes to the same file name the other level classes use, so each save replaces the
			// previous enemy data.
			FileOutputStream fstream=mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

			// Both groups write to one stream in sequence, so deserialize() must read them back in
			// this same order.
			mBattleshipEnemy.serialize(fstream);
			mFighters.serialize(fstream);
	
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {e.printStackTrace();} 
		catch (IOException e) {e.printStackTrace();}
	}
	
	public void deserialize() {
		try {
			// If the file is missing, the exception is swallowed silently, leaving the groups as
			// the constructor and levelScenario() set them.
			FileInputStream fstream=mContext.openFileInput("enemy_data"); 
			mBattleshipEnemy.deserialize(fstream);
			mFighters.deserialize(fstream);
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {} 
		catch (IOException e) {e.printStackTrace();}	
	}
	
	public void update() {
		// The scenario re-runs only on tick 1 and on the exact ticks where a phase starts, so
		// group settings change once per phase rather than every frame. The final else is reached
		// only after LEVEL_END, and completion waits until both groups report mGroupActive false.
		if (GameControl.mTicks == 1) levelScenario(GameControl.mTicks);
		//For level completion
		else if (GameControl.mTicks == EnemyForce.FIRST_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.SECOND_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.LEVEL_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks > EnemyForce.LEVEL_END && mBattleshipEnemy.mGroupActive == false && 
				mFighters.mGroupActive == false) GameControl.mLevelCompleted=true;
		
		// The groups advance on every call, including the ticks where the scenario was just
		// switched.
		mBattleshipEnemy.update(GameControl.mTicks);
		mFighters.update(GameControl.mTicks);
	}
	
	public void drawGL(GL10 gl, float interpolation) {
		mFighters.drawGL(gl, interpolation);
		mBattleshipEnemy.drawGL(gl, interpolation);
	}

	public void reset(boolean fromStart) {
		mBattleshipEnemy.reset();
		mFighters.reset();
		// Re-applies the settings of the current phase after both groups have been reset.
		levelScenario(GameControl.mTicks);
	}
	
	public boolean collision(MyRect object, int strength) {
		boolean collide=mBattleshipEnemy.collision(object, strength);
		// The fighters are tested only when the battleship group reports no hit, so one object
		// collides with at most one group per call.
		if (collide == false) collide=mFighters.collision(object, strength);
		return collide;
	}
	
	//--- Level Scenario ---
	//Defines how enemies appear on the level
	public void levelScenario(int time) {
		// Each phase keeps one battleship and raises its third movement argument from 1 to 3. The
		// fighters go from type A to B to C with a larger first release argument. The two
		// difficulty tables differ only in the battleship's last argument, 77 here and 52 below.
		if (mGameDifficulty == 1) {
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
				mBattleshipEnemy.setMovementParams(350, 50, 1, 77);
				mFighters.activateSelfRelease(200, E_FighterGroup.FIGHTER_TYPE_A);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
				mBattleshipEnemy.setMovementParams(350, 50, 2, 77);
				mFighters.activateSelfRelease(350, E_FighterGroup.FIGHTER_TYPE_B);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
				mBattleshipEnemy.setMovementParams(350, 50, 3, 77);
				mFighters.activateSelfRelease(400, E_FighterGroup.FIGHTER_TYPE_C);
			}
			// This is a separate if, not part of the chain above. On the LEVEL_END tick both
			// groups get FORMATION_NONE, after which update() only waits for them to become
			// inactive.
			if (time == EnemyForce.LEVEL_END) {
				mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_NONE);
				mFighters.activateSelfRelease(0, E_FighterGroup.FORMATION_NONE);
			}
		} else {
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
				mBattleshipEnemy.setMovementParams(350, 50, 1, 52);
				mFighters.activateSelfRelease(200, E_FighterGroup.FIGHTER_TYPE_A);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
				mBattleshipEnemy.setMovementParams(350, 50, 2, 52);
				mFighters.activateSelfRelease(350, E_FighterGroup.FIGHTER_TYPE_B);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_SINGLE);
				mBattleshipEnemy.setMovementParams(350, 50, 3, 52);
				mFighters.activateSelfRelease(400, E_FighterGroup.FIGHTER_TYPE_C);
			}
			if (time == EnemyForce.LEVEL_END) {
				mBattleshipEnemy.activate(E_BattleshipGroup.FORMATION_NONE);
				mFighters.activateSelfRelease(0, E_FighterGroup.FORMATION_NONE);
			}
		}
	}
}
