/*
 * Runs a fixed pool of 16 mines as one enemy group. activate sets a formation. Under the
 * single-random formation, update takes a free mine from the pool whenever the tick count is a
 * multiple of mFreq, advances every active mine and turns the group off once deactivation was
 * requested and no mine remains. The six mine textures are created here and shared through static
 * ids that each mine binds when drawing. Collisions go to active mines until one reports contact,
 * and saving writes a count and a tag followed by one record per moving mine.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class E_MinesGroup {
	
	public static final int FORMATION_NONE = 0;
	public static final int FORMATION_SINGLE_RANDOM = 3;	
	
	/**
	 * Pool size; when all 16 mines are active, generateRandomMine starts none.
	 */
	private final int NUMBER_OF_OBJS = 16;
	private final int SCREEN_HEIGHT = 320;
	private final int BODY_HEIGHT = 64;
	private final int SCREEN_WIDTH = 480;
	
	private int mFormation = FORMATION_NONE;	
	
	public boolean mGroupActive = false;
	/**
	 * Set when FORMATION_NONE arrives while the group is active, so update keeps running the
	 * remaining mines until none is left.
	 */
	private boolean mDeactivate = false;	

	/**
	 * Spawn period in ticks, used as a modulus in update; a value of 0 would throw
	 * ArithmeticException there.
	 */
	private int mFreq = 50000;
	
	/**
	 * Speed range after density scaling in setMovementParams.
	 */
	private int mMinSpeed = 0;
	private int mMaxSpeed = 0;	
	
	private E_MinesEnemy [] group = new E_MinesEnemy [NUMBER_OF_OBJS];
	
	// For corrections for different screen res
	private final int SCREEN_WIDTH_PX;
	private final int SCREEN_HEIGHT_PX; 
	private final int PANEL_HEIGHT_PX;
	private final int BODY_HEIGHT_PX; 
	
	private float mScale;
	
	// Textures 
	public static int MINE_ON_TEXTURE_ID = 0; 
	public static int MINE_ON50_TEXTURE_ID = 0;
	public static int MINE_ON0_TEXTURE_ID = 0;	
	public static int MINE_OFF_TEXTURE_ID = 0; 
	public static int MINE_OFF50_TEXTURE_ID = 0; 
	public static int MINE_OFF0_TEXTURE_ID = 0;	
	
	private Random mRandomGen;
	private Context mContext;
	
	// Constructor	
	public E_MinesGroup(Context context, GameSounds sounds, MyShip ship) {

		// Create single objects
		for (int i = 0; i < NUMBER_OF_OBJS; i++) {
			// Every mine shares the same sounds and target ship.
			group[i] = new E_MinesEnemy(context, sounds, ship);
		}	
		
		// Corrections for multiple screen resolutions
		float scale = context.getResources().getDisplayMetrics().density;
		SCREEN_HEIGHT_PX = (int)(SCREEN_HEIGHT * scale + 0.5f);
		// Scaled panel height, the top limit for spawn positions.
		PANEL_HEIGHT_PX = (int)(31 * scale + 0.5f);
		BODY_HEIGHT_PX = (int)(BODY_HEIGHT * scale + 0.5f);			
		
		SCREEN_WIDTH_PX = (int)(SCREEN_WIDTH * scale + 0.5f);
		
		mScale = scale;
		
		mRandomGen = new Random();
		mContext = context;
	} 	
	
	// Create objects by setting mode 
	public void activate(int formation) {
		
		mFormation = formation;
		
		// A real formation restarts the group and cancels a pending deactivation; FORMATION_NONE
		// on an active group only requests deactivation.
		if (formation != FORMATION_NONE) {
			mGroupActive = true;
			mDeactivate = false;
		} 
		else {  // FORMATION_NONE
			if (mGroupActive)
				mDeactivate = true;
		}
	}

	public void serialize(FileOutputStream file) {
		int numberOfActiveObjs = 0;
		ByteBuffer buf = ByteBuffer.allocate(4 * 2);
		 
		for (int i = 0; i < NUMBER_OF_OBJS; i++) {
			// Only moving mines are counted and saved; exploding mines are left out of the saved
			// state.
			if (group[i].mActive && !group[i].mHit)
				numberOfActiveObjs++;
		}
		
		// Header: number of mine records that follow, then the tag deserialize checks.
		buf.putInt(numberOfActiveObjs);
		// Formation id of the mines group
		buf.putInt(7);
		
		try {
    		file.write(buf.array());			

			for (int i = 0; i < NUMBER_OF_OBJS; i++) {
				if (group[i].mActive && !group[i].mHit)
					group[i].serialize(file);
			}		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void deserialize(FileInputStream file) {
		int numberOfActiveObjs;
		int objType;
		ByteBuffer buf = ByteBuffer.allocate(4 * 2);
		
		try {
			file.read(buf.array(), 0, 4 * 2);
			buf.position(0);
			
			numberOfActiveObjs = buf.getInt();
			objType = buf.getInt();
					
			// With any other tag no records are read, yet a positive count still marks the group
			// active below.
			if (objType == 7) {
				for (int i = 0; i < numberOfActiveObjs; i++) {
					// Records refill the pool from index 0 onward.
					group[i].deserialize(file);
				}
			}

			// Activate group with last formation
			// if there are some objects left
			if (numberOfActiveObjs > 0) {
				mGroupActive = true;
				// A restored group with no formation set is flagged to shut down once its mines
				// are gone.
				if (mFormation == FORMATION_NONE) {
					mDeactivate = true;
				}
			}
				
		} catch (IOException e) {
			e.printStackTrace();
		}					
	}
	
	public void setMovementParams(int freq, int minS, int maxS) {
		
		mFreq = freq;
		// Speeds are scaled and rounded: minS 100 at density 1.5 becomes 150.
		mMinSpeed = (int)(minS * mScale + 0.5f);
		mMaxSpeed = (int)(maxS * mScale + 0.5f);
	}	
	
	// Update objects parameters according to the formation type and time 
	public void update(long ticks) {
		
		if (mGroupActive)	{
			
			switch (mFormation) {
			case FORMATION_SINGLE_RANDOM:
				// With mFreq 50, spawns happen at ticks 0, 50, 100 and so on.
				if (ticks % mFreq == 0)
					generateRandomMine();
				break;	
			}
		}
		
		// Update active objects 
		int i;
		// Active includes exploding mines, so deactivation also waits for explosions to end.
		boolean atLeastOneActive = false;
		for (i = 0; i < NUMBER_OF_OBJS; i++) {
			if (group[i].mActive) {
				group[i].update();
				atLeastOneActive = true;				
			}
		}
		
		if (mDeactivate && !atLeastOneActive) {
			mGroupActive = false;
			mDeactivate = false;
			// note that formation is still the same
		
		}	
	}
	
	public void loadTextures(GL10 gl) {

		// Creates six ids and uploads each bitmap while its id is bound; this order fixes which
		// drawable each static id names.
		int [] textures = new int [6];
		
		// Reserve ids
		gl.glGenTextures(6, textures, 0);
		MINE_ON_TEXTURE_ID = textures[0];
		MINE_ON50_TEXTURE_ID = textures[1];		
		MINE_ON0_TEXTURE_ID = textures[2];		
		MINE_OFF_TEXTURE_ID = textures[3];
		MINE_OFF50_TEXTURE_ID = textures[4];		
		MINE_OFF0_TEXTURE_ID = textures[5];			
		
		// Load and bind bitmaps
		gl.glBindTexture(GL10.GL_TEXTURE_2D, MINE_ON_TEXTURE_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.mine_on, 0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, MINE_ON50_TEXTURE_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.mine_on50, 0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, MINE_ON0_TEXTURE_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.mine_on0, 0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, MINE_OFF_TEXTURE_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.mine_off, 0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, MINE_OFF50_TEXTURE_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.mine_off50, 0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, MINE_OFF0_TEXTURE_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.mine_off0, 0);		
	}

	public void unloadTextures(GL10 gl) {
		
		int [] textures = {MINE_ON_TEXTURE_ID, 
			               MINE_ON50_TEXTURE_ID,
			               MINE_ON0_TEXTURE_ID,
			               MINE_OFF_TEXTURE_ID,
			               MINE_OFF50_TEXTURE_ID,
			               MINE_OFF0_TEXTURE_ID};
		
		// The static ids keep their old values until the next loadTextures.
		gl.glDeleteTextures(textures.length, textures, 0);
	}	
	
	// Draw only active objects from the array
	public void drawGL(GL10 gl, float interpolation) {
		 
		if (mGroupActive) {
			
			for (int i = 0; i < NUMBER_OF_OBJS; i++) {
				if (group[i].mActive) {
					group[i].drawGL(gl, interpolation);
				}
			}	
		} 
	}
	
	// Complete reset and deactivation of all mines
	public void reset() {
		
		for (int i = 0; i < NUMBER_OF_OBJS; i++) {
			if (group[i].mActive) {
				// Only mActive is cleared; mHit keeps its value until the mine's next activate
				// resets it.
				group[i].mActive = false;
			}
		}	
		
		mFormation = FORMATION_NONE;
		mGroupActive = false;	
		mDeactivate = false;
	}
	
	// Mines don't track a target
	public void setTarget(I_Target target) {		
		
	}	
	
	// Check collision for whole array
	public boolean collision (MyRect object, int strength) {
		
		int i = 0;
		boolean ret = false;	
		
		if (mGroupActive) {		
			// Stops at the first mine reporting contact, so one object affects at most one mine
			// per call.
			while (!ret && i < NUMBER_OF_OBJS) {
				if (group[i].mActive) {
					ret = group[i].collision(object, strength);
				}
				i++;
			}	
		}	
		
		return ret;
	}
	
	public void generateRandomMine() {

		int i = 0, pos, speed;   
		boolean start = true;
		
		// Find first mine is not activated yet
		while (start && i < NUMBER_OF_OBJS) {
			if (!group[i].mActive) {
				
		        // Select mine's vertical position 
				pos = mRandomGen.nextInt(SCREEN_HEIGHT_PX - PANEL_HEIGHT_PX - BODY_HEIGHT_PX);
				pos += PANEL_HEIGHT_PX;  

				// Select mine's speed 
				speed = mMaxSpeed > mMinSpeed ? mRandomGen.nextInt(mMaxSpeed - mMinSpeed) : 0;
				speed += mMinSpeed;  
				
				// push and stop checking other mines
				group[i].activate(SCREEN_WIDTH_PX, pos, speed);
				start = false;
			}
			i++;
		}
	}	
	
}
