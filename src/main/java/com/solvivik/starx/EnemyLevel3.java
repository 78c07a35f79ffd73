package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Enemy set for this level: mines, stones and spiders, scheduled by the tick counter in
 * GameControl.
 */
class EnemyLevel3 {
private Context mContext;
	
	private int mGameDifficulty;
	
	private E_MinesPGroup mMinePEnemy;
	private E_StonesGroup mStoneEnemy;
	private E_SpiderYGroup mSpiderEnemy;
	
	public EnemyLevel3 (Context context, GameSounds sounds, MyShip shipObj, int difficult) {
		this.mMinePEnemy = new E_MinesPGroup(context, sounds, shipObj);
		this.mStoneEnemy=new E_StonesGroup(context, sounds, shipObj);
		this.mSpiderEnemy=new E_SpiderYGroup(context, sounds, shipObj);
		this.mContext=context;
		this.mGameDifficulty = difficult;
		// Applies the phase matching the current tick. At tick 0 nothing is activated.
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
			FileOutputStream fstream=mContext.openFileOutput("enemy_data", Context.MODE_PRIVATE);

			// The stream order is stones, mines, spiders. This differs from the construction
			// order, and deserialize must follow it exactly.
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
			// A missing file is ignored, and the groups keep their constructor state.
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
		// Phases change only on ticks 1, 1501, 3001 and 4501. Completion needs all three groups
		// inactive after tick 4501.
		if (GameControl.mTicks == 1) levelScenario(GameControl.mTicks);
		//For level completion
		else if (GameControl.mTicks == 1501) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == 3001) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks == 4501) levelScenario(GameControl.mTicks);
		else if (GameControl.mTicks > 4501 && mStoneEnemy.mGroupActive == false && 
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

	public void reset(boolean firstLife) {
		mStoneEnemy.reset();
		mMinePEnemy.reset();
		mSpiderEnemy.reset();
		// Re-applies the current phase after the groups are cleared.
		levelScenario(GameControl.mTicks);
	}
	
	public boolean collision(MyRect myShipRect, int myShipHP) {
		// Groups are tested in the order stones, mines, spiders, stopping at the first hit.
		boolean collide=mStoneEnemy.collision(myShipRect, myShipHP);
		if (collide == false) collide=mMinePEnemy.collision(myShipRect, myShipHP);
		if (collide == false) collide=mSpiderEnemy.collision(myShipRect, myShipHP);
		return collide;
	}
	
	//--- Level Scenario ---
	//Defines how enemies appear on the level
	public void levelScenario(int time) {
		// Difficulty 1 picks this table, and anything else takes the else branch. Spiders are
		// switched off in the first phase and appear only from tick 3001. Mines pause from 1501 to
		// 3000 and return in the last phase. Tick 4501 switches all three off.
		if (mGameDifficulty == 1) {
			if (time > 0 && time < 1501) {
				mSpiderEnemy.activate(0);
				mMinePEnemy.activate(3);
				mMinePEnemy.setMovementParams(30, 40, 150);
				mStoneEnemy.activate(1);
				mStoneEnemy.setMovementParams(100, 50, 150);
			}
			else if (time >= 1501 && time < 3001) {
				mMinePEnemy.activate(0);
				mStoneEnemy.activate(2);
				mStoneEnemy.setMovementParams(93, 70, 70);
			}
			else if (time >= 3001 && time < 4501) {
				mStoneEnemy.activate(2);
				mStoneEnemy.setMovementParams(250, 70, 70);
				mSpiderEnemy.activate(1);
				mSpiderEnemy.setMovementParams(750, 300, 1125);
				mMinePEnemy.activate(3);
				mMinePEnemy.setMovementParams(50, 20, 180);
			}
			if (time == 4501) {
				mSpiderEnemy.activate(0);
				mMinePEnemy.activate(0);
				mStoneEnemy.activate(0);
			}
		} else {
			if (time > 0 && time < 1501) {
				mSpiderEnemy.activate(0);
				mMinePEnemy.activate(3);
				mMinePEnemy.setMovementParams(20, 40, 150);
				mStoneEnemy.activate(1);
				mStoneEnemy.setMovementParams(50, 50, 150);
			}
			else if (time >= 1501 && time < 3001) {
				mMinePEnemy.activate(0);
				mStoneEnemy.activate(2);
				mStoneEnemy.setMovementParams(75, 70, 70);
			}
			else if (time >= 3001 && time < 4501) {
				mStoneEnemy.activate(2);
				mStoneEnemy.setMovementParams(200, 70, 70);
				mSpiderEnemy.activate(1);
				mSpiderEnemy.setMovementParams(350, 150, 750);
				mMinePEnemy.activate(3);
				mMinePEnemy.setMovementParams(25, 20, 180);
			}
			if (time == 4501) {
				mSpiderEnemy.activate(0);
				mMinePEnemy.activate(0);
				mStoneEnemy.activate(0);
			}
		}
	}

}
