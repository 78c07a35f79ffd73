/*
 * Routes every per-frame and lifecycle call for the enemies to one level object, chosen by
 * GameControl.mCurrentLevel, so callers only ever deal with this one target. Level objects start
 * as null. loadTextures builds the current one on demand from the stored context, sounds, ship and
 * difficulty, and unloadTextures frees its textures and drops it, so the next load builds a new
 * one. update, drawGL, serialize, deserialize, reset and collision therefore need loadTextures to
 * have run for the current level first, or they dereference null. Level numbers outside 1 to 10
 * match no case and do nothing.
 */
package com.solvivik.starx;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implementing I_Target lets callers test hits against whichever level is running through
 * collision, without knowing which level it is.
 */
public class EnemyForce implements I_Target {
    /**
     * Only loadTextures assigns these, and only the slot that matches mCurrentLevel at that
     * moment; unloadTextures clears that slot again.
     */
    private EnemyLevel1 mLevel1;
    private EnemyLevel2 mLevel2;
    private EnemyLevel3 mLevel3;
    private EnemyLevel4 mLevel4;
    private EnemyLevel5 mLevel5;
    private EnemyLevel6 mLevel6;
    private EnemyLevel7 mLevel7;
    private EnemyLevel8 mLevel8;
    private EnemyLevel9 mLevel9;
    private EnemyLevel10 mLevel10;
	/**
	 * These four fields are used only to pass into the level constructors that loadTextures runs
	 * later.
	 */
	private GameSounds mSounds;
	private MyShip mTargetObject;
	private Context mContext;
	/**
	 * Passed unchanged to each level constructor; EnemyLevel1 uses one set of spawn settings when
	 * this is 1 and another for any other value.
	 */
	protected int mDifficulty;

	/**
	 * Tick boundaries of a level's three phases, compared against GameControl.mTicks; EnemyLevel1
	 * re-runs its scenario exactly at ticks 1, 1501, 3001 and 4501, and treats any tick past 4501
	 * as the end stage.
	 */
	public final static int FIRST_PHASE_END = 1501;
	public final static int SECOND_PHASE_END = 3001;
	public final static int LEVEL_END = 4501;

	
	/**
	 * No level is built here; the first loadTextures for a level creates it, so construction does
	 * not depend on the current level.
	 */
	public EnemyForce (Context context, GameSounds soundBoard, MyShip target, int difficulty) {
		mLevel1 = null;
		mLevel2 = null;
		mLevel3 = null;
		mLevel4 = null;
		mLevel5 = null;
		mLevel6 = null;
		mLevel7 = null;
		mLevel8 = null;
		mLevel9 = null;
		mLevel10 = null;
		
		mSounds = soundBoard;
		mTargetObject = target;
		mContext = context;
		mDifficulty = difficulty;
	}

	public void update () {
		// Only the current level advances; a level that is built but not selected keeps its state
		// untouched.
		switch (GameControl.mCurrentLevel) {
		case 1:
			mLevel1.update();
			break;
		case 2:
			mLevel2.update();
			break;
		case 3:
			mLevel3.update();
			break;
		case 4:
			mLevel4.update();
			break;
		case 5:
			mLevel5.update();
			break;
		case 6:
			mLevel6.update();
			break;
		case 7:
			mLevel7.update();
			break;
		case 8:
			mLevel8.update();
			break;
		case 9:
			mLevel9.update();
			break;
		case 10:
			mLevel10.update();
			break;
		}		
	}

	/**
	 * Each level saves only its own state, so a restore must run with mCurrentLevel set to the
	 * same level that was saved.
	 */
	public void serialize () {
		switch (GameControl.mCurrentLevel) {
		case 1:
			mLevel1.serialize();
			break;
		case 2:
			mLevel2.serialize();
			break;
		case 3:
			mLevel3.serialize();
			break;
		case 4:
			mLevel4.serialize();
			break;
		case 5:
			mLevel5.serialize();
			break;
		case 6:
			mLevel6.serialize();
			break;
		case 7:
			mLevel7.serialize();
			break;
		case 8:
			mLevel8.serialize();
			break;
		case 9:
			mLevel9.serialize();
			break;
		case 10:
			mLevel10.serialize();
			break;
		}
	}

	public void deserialize () {
		switch (GameControl.mCurrentLevel) {
		case 1:
			mLevel1.deserialize();
			break;
		case 2:
			mLevel2.deserialize();
			break;
		case 3:
			mLevel3.deserialize();
			break;	
		case 4:
			mLevel4.deserialize();
			break;
		case 5:
			mLevel5.deserialize();
			break;
		case 6:
			mLevel6.deserialize();
			break;
		case 7:
			mLevel7.deserialize();
			break;
		case 8:
			mLevel8.deserialize();
			break;
		case 9:
			mLevel9.deserialize();
			break;
		case 10:
			mLevel10.deserialize();
			break;
		}
	}
	
	public void loadTextures (GL10 gl) {
		switch (GameControl.mCurrentLevel) {
		case 1:
			// A null slot means the level is new or was unloaded. Building it runs the level's
			// constructor, which for EnemyLevel1 applies the scenario for the current tick before
			// its textures are loaded.
			if (mLevel1 == null)  {
				mLevel1 = new EnemyLevel1 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel1.loadTextures(gl);
			break;
		case 2:
			if (mLevel2 == null)  {
				mLevel2 = new EnemyLevel2 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel2.loadTextures(gl);
			break;
		case 3:
			if (mLevel3 == null)  {
				mLevel3 = new EnemyLevel3 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel3.loadTextures(gl);
			break;
		case 4:
			if (mLevel4 == null)  {
				mLevel4 = new EnemyLevel4 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel4.loadTextures(gl);
			break;
		case 5:
			if (mLevel5 == null)  {
				mLevel5 = new EnemyLevel5 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel5.loadTextures(gl);
			break;
		case 6:
			if (mLevel6 == null)  {
				mLevel6 = new EnemyLevel6 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel6.loadTextures(gl);
			break;	
		case 7:
			if (mLevel7 == null)  {
				mLevel7 = new EnemyLevel7 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel7.loadTextures(gl);
			break;		
		case 8:
			if (mLevel8 == null)  {
				mLevel8 = new EnemyLevel8 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel8.loadTextures(gl);
			break;
		case 9:
			if (mLevel9 == null)  {
				mLevel9 = new EnemyLevel9 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel9.loadTextures(gl);
			break;
		case 10:
			if (mLevel10 == null)  {
				mLevel10 = new EnemyLevel10 (mContext, mSounds, mTargetObject, mDifficulty);				
			}
			mLevel10.loadTextures(gl);
			break;		
		}
	}

	public void unloadTextures (GL10 gl) {
		switch (GameControl.mCurrentLevel) {
		case 1:
			mLevel1.unloadTextures(gl);
			// Nulling the slot discards that level's enemy state, so a later loadTextures starts
			// it fresh; deserialize is what brings saved enemies back.
			mLevel1 = null;
			break;
		case 2:
			mLevel2.unloadTextures(gl);
			mLevel2 = null;
			break;
		case 3:
			mLevel3.unloadTextures(gl);
			mLevel3 = null;
			break;
		case 4:
			mLevel4.unloadTextures(gl);
			mLevel4 = null;
			break;
		case 5:
			mLevel5.unloadTextures(gl);
			mLevel5 = null;
			break;
		case 6:
			mLevel6.unloadTextures(gl);
			mLevel6 = null;
			break;		
		case 7:
			mLevel7.unloadTextures(gl);
			mLevel7 = null;
			break;
		case 8:
			mLevel8.unloadTextures(gl);
			mLevel8 = null;
			break;
		case 9:
			mLevel9.unloadTextures(gl);
			mLevel9 = null;
			break;
		case 10:
			mLevel10.unloadTextures(gl);
			mLevel10 = null;
			break;
		}
	}

	public void drawGL (GL10 gl, float interpolationFactor) {
		switch (GameControl.mCurrentLevel) {
		case 1:
			mLevel1.drawGL (gl, interpolationFactor);
			break;
		case 2:
			mLevel2.drawGL (gl, interpolationFactor);
			break;
		case 3:
			mLevel3.drawGL (gl, interpolationFactor);
			break;
		case 4:
			mLevel4.drawGL (gl, interpolationFactor);
			break;
		case 5:
			mLevel5.drawGL (gl, interpolationFactor);
			break;
		case 6:
			mLevel6.drawGL (gl, interpolationFactor);
			break;
		case 7:
			mLevel7.drawGL (gl, interpolationFactor);
			break;
		case 8:
			mLevel8.drawGL (gl, interpolationFactor);
			break;
		case 9:
			mLevel9.drawGL (gl, interpolationFactor);
			break;
		case 10:
			mLevel10.drawGL (gl, interpolationFactor);
			break;
		}
	}

	public void reset (boolean fromStart) {
		switch (GameControl.mCurrentLevel) {
		case 1:
			mLevel1.reset (fromStart);
			break;
		case 2:
			mLevel2.reset (fromStart);
			break;
		case 3:
			mLevel3.reset (fromStart);
			break;
		case 4:
			mLevel4.reset (fromStart);
			break;
		case 5:
			mLevel5.reset (fromStart);
			break;
		case 6:
			mLevel6.reset (fromStart);
			break;
		case 7:
			mLevel7.reset (fromStart);
			break;
		case 8:
			mLevel8.reset (fromStart);
			break;
		case 9:
			mLevel9.reset (fromStart);
			break;
		case 10:
			mLevel10.reset (fromStart);
			break;
		}
	}

	@Override
	public boolean collision (MyRect object, int value) {
		// Stays false when no level matches, so an out-of-range level number reports no hit.
		boolean ret = false;

		switch (GameControl.mCurrentLevel) {
		case 1:
			ret = mLevel1.collision (object, value);
			break;
		case 2:
			ret = mLevel2.collision (object, value);
			break;
		case 3:
			ret = mLevel3.collision (object, value);
			break;
		case 4:
			ret = mLevel4.collision (object, value);
			break;
		case 5:
			ret = mLevel5.collision (object, value);
			break;
		case 6:
			ret = mLevel6.collision (object, value);
			break;
		case 7:
			ret = mLevel7.collision (object, value);
			break;
		case 8:
			ret = mLevel8.collision (object, value);
			break;
		case 9:
			ret = mLevel9.collision (object, value);
			break;
		case 10:
			ret = mLevel10.collision (object, value);
			break;
		}
		return ret;
	}
}
