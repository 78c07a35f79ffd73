/*
 * Manages a fixed pool of eight battleship enemies that are launched one at a time from the right
 * edge while a formation is active. The game loop calls update once per tick to spawn ships and
 * advance the active ones, and calls drawGL to render them. The group switches itself off only
 * after a deactivation request and once no ship is still active. serialize and deserialize save
 * and restore only the live, unhit ships, behind an eight-byte header.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/*
Group of object "Battleship"
It creates few instances of battleship and display them one by one moving as single formation.
*/

public class E_BattleshipGroup{
	/**
	 * Width in dp; the constructor converts it to pixels, and that pixel value is the x where
	 * every new ship appears.
	 */
	private static final int SCREEN_WIDTH = 480;
	private final int NUMBER_OF_OBJS = 8;
	private final int SCREEN_WIDTH_PX;
	public static final int FORMATION_NONE = 0;
	public static final int FORMATION_SINGLE = 1;
	private float mScale;
	private int mFormation = FORMATION_NONE;
	public boolean mGroupActive = false;
	/**
	 * Pending shutdown: set when the formation is cleared while ships may still be flying; update
	 * then clears mGroupActive once no ship is active.
	 */
	private boolean mDeactivate = false;
	private int mFreq = 50000; //every mFreq ticks new battleship can be launched
	private int mSpeed = 0; //in 1000 points per 666 ms (~40 updates for Y; ~60 for X)
	private int mPhase = 0; //0 == enter and go down; 1 == enter only, 2 == go down only
	private int mFreezeTime = 0; //number of ticks to pause the enemy
	private E_BattleshipEnemy[] group = new E_BattleshipEnemy[NUMBER_OF_OBJS];
	private Context mContext;
	public static int TEXTURE_ID = 0;
	public static int TEXTURE_ON_ID = 0;
	public static int TEXTURE_SHIELD_ID = 0;
	private Random mRandomGen;
	
	
	public E_BattleshipGroup(Context context, GameSounds sounds, MyShip ship, E_FighterGroup fighter){
		for (int i=0; i < NUMBER_OF_OBJS; i++){
			group[i] = new E_BattleshipEnemy(context, sounds, ship, fighter);
		}
		float scale = context.getResources().getDisplayMetrics().density;
		SCREEN_WIDTH_PX = (int)(SCREEN_WIDTH * scale + 0.5f);
		mScale = scale;
		mRandomGen = new Random();
		mContext = context;
	}
	
	/**
	 * A real formation turns the group on at once. FORMATION_NONE does not stop ships already in
	 * flight; it only requests deactivation, so they finish their paths first.
	 */
	public void activate (int formation){
		mFormation = formation;
		if (mFormation != FORMATION_NONE){
			mGroupActive = true;
			mDeactivate = false;
		}
		else {
			if (mGroupActive) mDeactivate = true;
		}
	}
	
	/**
	 * The header holds the count of ships that are active and not hit, then a type marker. Exactly
	 * that many ship records follow, in pool order, so the count must match the loop below.
	 */
	public void serialize (FileOutputStream file){
		ByteBuffer buf = ByteBuffer.allocate(8);
		
		int numberOfActiveObjs = 0;
		int i;
		for (i=0; i < NUMBER_OF_OBJS; i++) if (group[i].mActive && !group[i].mHit) numberOfActiveObjs ++;
		buf.putInt(numberOfActiveObjs);
		buf.putInt(11);
		
		try{
			file.write(buf.array());
			for (i=0; i < NUMBER_OF_OBJS; i++){
				if (group[i].mActive && !group[i].mHit){
					group[i].serialize(file);
				}
			}
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Restored ships fill slots 0 to count-1 in the order they were written. Their records are
	 * read only when the marker equals the 11 written by serialize.
	 */
	public void deserialize (FileInputStream file){
		ByteBuffer buf = ByteBuffer.allocate(8);
		
		try{
			file.read(buf.array(), 0, 8);
			buf.position(0);
			int numberOfActiveObjs = buf.getInt();
			int objType = buf.getInt();
			if (objType == 11){
				for (int i=0; i < numberOfActiveObjs; i++){
					group[i].deserialize(file);
				}
			}
			// Restored ships need the group switched on to update and draw. With no formation set,
			// deactivation is queued so the group shuts down after they leave.
			if (numberOfActiveObjs > 0){
				mGroupActive = true;
				if (mFormation == FORMATION_NONE) mDeactivate = true;
			}
		} catch (IOException e){
			e.printStackTrace();
		}
		
	}
	
	public void setMovementParams (int freq, int speed, int phase, int freezeTime){
		mFreq = freq;
		// Converts dp to pixels with rounding; for example, speed 1000 at density 1.5 gives 1500.
		mSpeed = (int)(speed * mScale + 0.5f);
		mPhase = phase;
		mFreezeTime = freezeTime;
	}

	public void update(int ticks){
		if (mGroupActive){
			switch (mFormation){
				case FORMATION_NONE:
					break;
				case FORMATION_SINGLE:
					// A ship spawns at tick 25 and at every multiple of mFreq, so mFreq must be
					// non-zero. With the default 50000, launches after the first are far apart
					// unless setMovementParams lowers it.
					if (ticks % mFreq == 0 || ticks == 25){ //generate new ship
						generateRandom(mSpeed, mPhase, mFreezeTime);
					}
					break;
			}
			
			boolean atLeastOneActive = false;
			for (int i=0; i < NUMBER_OF_OBJS; i++){
				if (group[i].mActive){
					group[i].update();
					atLeastOneActive = true;
				}
			}
			if (mDeactivate && !atLeastOneActive){
				mGroupActive = false;
				mDeactivate = false;
			}
		}
	}
	
	/**
	 * Needs a current GL context. Each bitmap loads into whichever texture was bound just before
	 * it, so each bind must precede its load. The names are public static so drawing code can bind
	 * them without a group instance.
	 */
	public void loadTextures(GL10 gl){
		int[] texture = new int[3];
		gl.glGenTextures(3, texture, 0);
		TEXTURE_ID = texture[0];
		TEXTURE_ON_ID = texture[1];
		TEXTURE_SHIELD_ID = texture[2];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ID);
		
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.battleship, 0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ON_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.battleship_on, 0);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_SHIELD_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.battleship_shield, 0);
		
		W_Beam.loadTextures(mContext, gl);
	}
	
	/**
	 * Deletes the same three names that loadTextures stored.
	 */
	public void unloadTextures(GL10 gl){
		gl.glDeleteTextures(3, new int[] {TEXTURE_ID, TEXTURE_ON_ID, TEXTURE_SHIELD_ID}, 0);
		W_Beam.unloadTextures(gl);
	}
	
	public void drawGL(GL10 gl, float interpolation){
		if (mGroupActive){
			for (int i=0; i < NUMBER_OF_OBJS; i++){
				if (group[i].mActive) group[i].drawGL(gl, interpolation);
			}
		}
	}
	
	public void reset(){
		for (int i=0; i < NUMBER_OF_OBJS; i++){
			if (group[i].mActive) group[i].mActive = false;
		}
		this.mFormation = FORMATION_NONE;
		this.mGroupActive = false;
		this.mDeactivate = false;
	}
	
	/**
	 * Stops at the first active ship whose own collision reports true, so one shot counts against
	 * at most one ship.
	 */
	public boolean collision(MyRect object, int strength){
		boolean ret = false;
		int i = 0;
		
		if (mGroupActive){
			while (!ret && i < NUMBER_OF_OBJS){
				if (group[i].mActive) ret = group[i].collision(object, strength);
				i++;
			}
		}
		return ret;
	}
	
	public void generateRandom(int speed, int phase, int freezeTime){
		boolean start = true;
		for (int i=0; start && i < NUMBER_OF_OBJS; i++){
			if (!group[i].mActive){
				// Picks a start height in [CAGE_BOTTOM_PX, CAGE_TOP_PX). Random.nextInt throws
				// unless the top is strictly greater than the bottom.
				int startPos = mRandomGen.nextInt(group[i].CAGE_TOP_PX - group[i].CAGE_BOTTOM_PX);
				startPos += group[i].CAGE_BOTTOM_PX;
				group[i].activate(SCREEN_WIDTH_PX, startPos, speed, E_BattleshipEnemy.MOVEMENT_PROGRESSIVE, 0, phase, freezeTime);
				//the last parameter is the freeze time (in ticks)
				start = false; //generate only one object at a time
			}
		}
	}
	
}
