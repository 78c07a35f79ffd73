/*
 * Runs a level's enemies from three groups, stones, mines and spiders, keyed to
 * GameControl.mTicks. update() re-runs levelScenario() on tick 1 and at each phase-boundary tick,
 * then advances all three groups. Once ticks exceed LEVEL_END and every group is inactive, it sets
 * GameControl.mLevelCompleted. Textures, drawing, collision and persistence are forwarded to each
 * group. The save file is written and read in stone, mine, spider order, which differs from the
 * construction and texture order.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

class EnemyLevel3 {
/**
 * Opens the private save file shared with the other level classes.
 */
private Context mContext;
	
	/**
	 * A value of 1 picks the first table in levelScenario(); any other value picks the second.
	 */
	private int mGameDifficulty;
	
	private E_MinesPGroup mMinePEnemy;
	private E_StonesGroup mStoneEnemy;
	private E_SpiderYGroup mSpiderEnemy;
	
	public EnemyLevel3 (Context context, GameSounds sounds, MyShip shipObj, int difficulty) {
		this.mMinePEnemy = new E_MinesPGroup(context, sounds, shipObj);
		this.mStoneEnemy=new E_StonesGroup(context, sounds, shipObj);
		this.mSpiderEnemy=new E_SpiderYGroup(context, sounds, shipObj);
		this.mContext=context;
		this.mGameDifficulty = difficulty;
		// Called after mGameDifficulty is stored, since levelScenario() branches on it; this sets
		// up the groups for the current tick.
		levelScenario(GameControl.mTicks);
	}
	
	public void loadTextures(GL10 gl) {
		mMinePEnemy.loadTextures(gl);
		mStoneEnemy.loadTextures(gl);
		mSpiderEnemy.loadTextures(gl);
	}
	
	public void unloadTextures(GL10 gl) {
		mMinePEnemy.unloadTextures(gl);
		mStoneEnemy.unloadTextures(gl);
		mSpiderEnemy.unloadTextures(gl);
	}
	
	public void serialize() {
		try {
			// Uses the same file name as the other level classes, so this replaces any earlier
			// enemy save.
			FileOutputStream fstream=mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

			// The three groups write back to back on one stream, and deserialize() reads them in
			// this order. Changing one order without the other would hand each group data written
			// by another.
			mStoneEnemy.serialize(fstream);
			mMinePEnemy.serialize(fstream);
			mSpiderEnemy.serialize(fstream);
	
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {e.printStackTrace();} 
		catch (IOException e) {e.printStackTrace();}
	}
	
	public void deserialize() {
		try {
			// A missing file means there is no save: the exception is ignored and the groups stay
			// as levelScenario() left them.
			FileInputStream fstream=mContext.openFileInput("enemy_data"); 
			mStoneEnemy.deserialize(fstream);
			mMinePEnemy.deserialize(fstream);
			mSpiderEnemy.deserialize(fstream);
			fstream.close();
		} //Try
		catch (FileNotFoundException e) {} 
		catch (IOException e) {e.printStackTrace();}	
	}
	
	public void update() {
		// levelScenario() runs only when the tick equals 1 or a boundary exactly, and between
		// those ticks the groups just update. The last else fires only past LEVEL_END and needs
		// all three groups to be inactive.
		if (GameControl.mTicks == 1) levelScenario(GameControl.mTicks);
		//For level completion
		else if (GameControl.mTicks == EnemyForce.FIRST_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.SECOND_PHASE_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == EnemyForce.LEVEL_END) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks > EnemyForce.LEVEL_END && mStoneEnemy.mGroupActive == false && 
				mMinePEnemy.mGroupActive == false && mSpiderEnemy.mGroupActive == false) GameControl.mLevelCompleted=true;
		
		mStoneEnemy.update(GameControl.mTicks);
		mMinePEnemy.update(GameControl.mTicks);
		mSpiderEnemy.update(GameControl.mTicks);
	}
	
	public void drawGL(GL10 gl, float interpolation) {
		mStoneEnemy.drawGL(gl, interpolation);
		mMinePEnemy.drawGL(gl, interpolation);
		mSpiderEnemy.drawGL(gl, interpolation);
	}

	public void reset(boolean fromStart) {
		mStoneEnemy.reset();
		mMinePEnemy.reset();
		mSpiderEnemy.reset();
		// Puts the reset groups back into the formations of the current phase.
		levelScenario(GameControl.mTicks);
	}
	
	public boolean collision(MyRect object, int strength) {
		// Each later group is checked only while no earlier one has reported a hit, in stone,
		// mine, spider order.
		boolean collide=mStoneEnemy.collision(object, strength);
		if (collide == false) collide=mMinePEnemy.collision(object, strength);
		if (collide == false) collide=mSpiderEnemy.collision(object, strength);
		return collide;
	}
	
	//--- Level Scenario ---
	//Defines how enemies appear on the level
	public void levelScenario(int time) {
		if (mGameDifficulty == 1) {
			// Phase one runs mines and a stone FORMATION_WALL with spiders off. Phase two switches
			// the mines off and the stones to FORMATION_SIN_ROW, leaving the spiders as they were.
			// Phase three activates all three groups.
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_SINGLE_RANDOM);
				mMinePEnemy.setMovementParams(30, 40, 150);
				mStoneEnemy.activate(E_StonesGroup.FORMATION_WALL);
				mStoneEnemy.setMovementParams(100, 50, 150);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_NONE);
				mStoneEnemy.activate(E_StonesGroup.FORMATION_SIN_ROW);
				mStoneEnemy.setMovementParams(93, 70, 70);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mStoneEnemy.activate(E_StonesGroup.FORMATION_SIN_ROW);
				mStoneEnemy.setMovementParams(250, 70, 70);
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(750, 300, 1125);
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_SINGLE_RANDOM);
				mMinePEnemy.setMovementParams(50, 20, 180);
			}
			// Checked after the chain, so on the LEVEL_END tick all three groups end with
			// FORMATION_NONE.
			if (time == EnemyForce.LEVEL_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_NONE);
				mStoneEnemy.activate(E_StonesGroup.FORMATION_NONE);
			}
		} else {
			// Uses the same formations as the first table and changes only the numbers; for
			// example, the stone wall's first argument is 50 here against 100 above.
			if (time > 0 && time < EnemyForce.FIRST_PHASE_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_SINGLE_RANDOM);
				mMinePEnemy.setMovementParams(20, 40, 150);
				mStoneEnemy.activate(E_StonesGroup.FORMATION_WALL);
				mStoneEnemy.setMovementParams(50, 50, 150);
			}
			else if (time >= EnemyForce.FIRST_PHASE_END && time < EnemyForce.SECOND_PHASE_END) {
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_NONE);
				mStoneEnemy.activate(E_StonesGroup.FORMATION_SIN_ROW);
				mStoneEnemy.setMovementParams(75, 70, 70);
			}
			else if (time >= EnemyForce.SECOND_PHASE_END && time < EnemyForce.LEVEL_END) {
				mStoneEnemy.activate(E_StonesGroup.FORMATION_SIN_ROW);
				mStoneEnemy.setMovementParams(200, 70, 70);
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_ARROW);
				mSpiderEnemy.setMovementParams(350, 150, 750);
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_SINGLE_RANDOM);
				mMinePEnemy.setMovementParams(25, 20, 180);
			}
			if (time == EnemyForce.LEVEL_END) {
				mSpiderEnemy.activate(E_SpiderYGroup.FORMATION_NONE);
				mMinePEnemy.activate(E_MinesPGroup.FORMATION_NONE);
				mStoneEnemy.activate(E_StonesGroup.FORMATION_NONE);
			}
		}
	}

}
