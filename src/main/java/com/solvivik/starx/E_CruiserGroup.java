/*
 * Keeps a fixed pool of fourteen cruiser enemies and drives them as one group. Each update can
 * spawn waves by tick count, then moves every active member. The group switches itself off once a
 * pending deactivation finds nothing active. Speeds and heights are given in density-independent
 * units and converted to pixels once, in the constructor. Drawing and collision only touch active
 * members, and serialize/deserialize store the live ones as a count, a type tag and each enemy's
 * own record.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class E_CruiserGroup
{
	/**
	 * Pool size: spawning reuses inactive slots, so at most this many cruisers exist at once.
	 */
	private final int NUMBER_OF_OBJS = 14;
	
	public static final int FORMATION_NONE = 0;
	public static final int FORMATION_A = 1;
	
	private final int SLOW_SPEED = 60;
	private final int MEDIUM_SPEED = 100;
	private final int FAST_SPEED = 150;
	private final int ATTACK_PROGRESS_A = 60;
	private final int ATTACK_PROGRESS_B = 30;
	private final int ATTACK_PROGRESS_C = 120;
	
	private final int SCREEN_HEIGHT = 320;
	private final int HEIGHT_MOD = 32;
	private final int HALF_HEIGHT_MOD = 16;
	private final int START_POS_STEP = 100;
	
	private int mFormation = FORMATION_NONE;
	public boolean mGroupActive = false;
	/**
	 * Set when the group is told to stop while enemies are still alive, so the group stays active
	 * until update finds none left.
	 */
	private boolean mDeactivate = false;
	
	/**
	 * Spawn periods in ticks for each speed class; until setMovementParams supplies values, a
	 * class fires only on ticks that are multiples of 50000.
	 */
	private int mSlowFreq = 50000;
	private int mMediumFreq = 50000;
	private int mFastFreq = 50000;
	private E_CruiserEnemy group[] = new E_CruiserEnemy[NUMBER_OF_OBJS];
	
	/**
	 * Texture names shared by every instance through static fields, filled by loadTextures and
	 * freed by unloadTextures.
	 */
	public static int TEXTURE_ID = 0;
	public static int TEXTURE_ON_ID = 0;
	
	private final int PANEL_HEIGHT_PX;
	private final int SLOW_SPEED_PX;
	private final int MEDIUM_SPEED_PX;
	private final int FAST_SPEED_PX;
	private final int ATTACK_PROGRESS_A_PX;
	private final int ATTACK_PROGRESS_B_PX;
	private final int ATTACK_PROGRESS_C_PX;
	
	private final int SCREEN_HEIGHT_PX;
	private final int HEIGHT_MOD_PX;
	private final int HALF_HEIGHT_MOD_PX;
	private final int START_POS_STEP_PX;
	
	private Random mRandomGen = new Random();
	private Context mContext;
	
	public E_CruiserGroup(Context context, GameSounds sounds, MyShip ship)
	{
		for (int i = 0; i < NUMBER_OF_OBJS; i++)
		{
			group[i] = new E_CruiserEnemy(context, sounds, ship);
		}
		
		// Converts dp to px with rounding: at density 1.5, SLOW_SPEED 60 gives (int)(90 + 0.5) =
		// 90 and HALF_HEIGHT_MOD 16 gives 24.
		float scale = context.getResources().getDisplayMetrics().density;
		PANEL_HEIGHT_PX = (int) ((31 * scale) + 0.5f);
		SLOW_SPEED_PX = (int) ((SLOW_SPEED * scale) + 0.5f);
		MEDIUM_SPEED_PX = (int) ((MEDIUM_SPEED * scale) + 0.5f);
		FAST_SPEED_PX = (int) ((FAST_SPEED * scale) + 0.5f);
		ATTACK_PROGRESS_A_PX = (int) ((ATTACK_PROGRESS_A * scale) + 0.5f);
		ATTACK_PROGRESS_B_PX = (int) ((ATTACK_PROGRESS_B * scale) + 0.5f);
		ATTACK_PROGRESS_C_PX = (int) ((ATTACK_PROGRESS_C * scale) + 0.5f);
		
		SCREEN_HEIGHT_PX = (int) ((SCREEN_HEIGHT * scale) + 0.5f);
		HEIGHT_MOD_PX = (int) ((HEIGHT_MOD * scale) + 0.5f);
		HALF_HEIGHT_MOD_PX = (int) ((HALF_HEIGHT_MOD * scale) + 0.5f);
		START_POS_STEP_PX = (int) ((START_POS_STEP * scale) + 0.5f);
		
		mContext = context;
	}
	
	/**
	 * A real formation turns the group on at once; FORMATION_NONE on an active group only requests
	 * deactivation, so enemies already on screen finish their run.
	 */
	public void activate(int formation)
	{	
		mFormation = formation;
		
		if (formation != FORMATION_NONE) {
			mGroupActive = true;
			mDeactivate = false;
		} else if(mGroupActive)
			mDeactivate = true;
	}
	
	public void serialize(FileOutputStream file)
	{
		// Only enemies that are active and not yet hit are counted, and the write loop uses the
		// same filter, so the count matches the records that follow.
		int numberOfActiveObjs = 0;
		
		ByteBuffer buf = ByteBuffer.allocate(8);
		
		for (int i = 0; i < NUMBER_OF_OBJS; i++)
		{
			if (group[i].mActive && !group[i].mHit)
				numberOfActiveObjs++;
		}
		
		buf.putInt(numberOfActiveObjs);
		buf.putInt(8);
		
		try
		{
			file.write(buf.array());
			
			for (int i = 0; i < NUMBER_OF_OBJS; i++)
			{
				if (group[i].mActive && !group[i].mHit)
					group[i].serialize(file);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void deserialize(FileInputStream file)
	{
		ByteBuffer buf = ByteBuffer.allocate(8);
		
		try
		{
			file.read(buf.array(), 0, 8);
			
			buf.position(0);
			
			// Restored enemies fill slots from 0 upward, whatever slots they held when saved.
			int numberOfActiveObjs = buf.getInt();
			int objType = buf.getInt();
			
			if (objType == 8)
			{
				for (int i = 0; i < numberOfActiveObjs; i++)
				{
					group[i].deserialize(file);
				}
			}
			
			// The formation is not part of the saved data, so with no formation set, the restored
			// enemies play out and then switch the group off.
			if (numberOfActiveObjs > 0)
			{
				mGroupActive = true;
				
				if (mFormation == FORMATION_NONE)
					mDeactivate = true;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * These values are used as modulo divisors in update, so each must be non-zero.
	 */
	public void setMovementParams(int slowF, int mediumF, int fastF)
	{
		mSlowFreq = slowF;
		mMediumFreq = mediumF;
		mFastFreq = fastF;
	}
	
	public void update(int ticks)
	{
		if (mGroupActive)
		{
			switch(mFormation)
			{
			case FORMATION_A:
				// Tick 25 gives an early slow wave without waiting a full slow period; tick 0 is a
				// multiple of every period and would trigger all three waves.
				if (ticks == 25)
					generateFormationA(SLOW_SPEED_PX, ATTACK_PROGRESS_A_PX, 30, 125, 2);
				
				if ((ticks % mSlowFreq) == 0)
					generateFormationA(SLOW_SPEED_PX, ATTACK_PROGRESS_A_PX, 30, 125, 2);
				
				if ((ticks % mMediumFreq) == 0)
					generateFormationA(MEDIUM_SPEED_PX, ATTACK_PROGRESS_B_PX, 20, 375, 2);
				
				if ((ticks % mFastFreq) == 0)
					generateFormationA(FAST_SPEED_PX, ATTACK_PROGRESS_C_PX, 25, 50, 3);
				break;
			}
			
			// The flag reflects activity before this update, so the group turns off only on an
			// update that found no active member.
			boolean atLeastOneActive = false;
			
			for (int i = 0; i < NUMBER_OF_OBJS; i++)
			{
				if (group[i].mActive)
				{
					group[i].update();
					atLeastOneActive = true;
				}
			}
			
			if (mDeactivate && !atLeastOneActive)
			{
				mGroupActive = false;
				mDeactivate = false;
			}
		}
	}
	
	public void loadTextures(GL10 gl)
	{
		int[] textures = new int[2];
		gl.glGenTextures(2, textures, 0);
		TEXTURE_ID = textures[0];
		TEXTURE_ON_ID = textures[1];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ID);
		// Each upload goes to the texture bound just before it, so every bind must precede its
		// load.
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.cruiser, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ON_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.cruiser_on, 0);
		
		W_EnemyMissileGroup.loadTextures(mContext, gl);
	}
	
	public void unloadTextures(GL10 gl)
	{
		int[] textures = {TEXTURE_ID, TEXTURE_ON_ID};
		gl.glDeleteTextures(2, textures, 0);
		
		W_EnemyMissileGroup.unloadTextures(gl);
	}
	
	public void drawGL(GL10 gl, float interpolation)
	{
		if (mGroupActive)
		{
			for (int i = 0; i < NUMBER_OF_OBJS; i++)
			{
				if (group[i].mActive)
					group[i].drawGL(gl, interpolation);
			}
		}
	}
	
	public void reset()
	{
		for (int i = 0; i < NUMBER_OF_OBJS; i++)
		{
			if (group[i].mActive)
				group[i].reset();
		}
		
		mFormation = FORMATION_NONE;
		mGroupActive = false;
		mDeactivate = false;
	}
	
	/**
	 * Stops at the first active enemy that reports a hit, so later cruisers are not tested.
	 */
	public boolean collision(MyRect object, int strength)
	{
		boolean ret = false;
		
		int i = 0;
		
		if (mGroupActive)
		{
			while (!ret && i < NUMBER_OF_OBJS)
			{
				if (group[i].mActive)
					ret = group[i].collision(object, strength);
				
				i++;
			}
		}
		
		return ret;
	}
	
	public void generateFormationA(int speed, int attackProgress, int shootingFreq, int upDownTime, int numberInGroup)
	{
		boolean start = true;
		int startPos;
		int objectsCreated = 0;
		int i = 0;
		
		// Random start row above the panel: at density 1 the bound is 320 - 31 - 32 = 257 and the
		// shift is 31 - 16 = 15, giving rows 15 to 271.
		startPos = mRandomGen.nextInt(SCREEN_HEIGHT_PX - PANEL_HEIGHT_PX - HEIGHT_MOD_PX);
		startPos += (PANEL_HEIGHT_PX - HALF_HEIGHT_MOD_PX);
		
		while(start && i < NUMBER_OF_OBJS)
		{
			if (!group[i].mActive)
			{
				group[i].activate(startPos, speed, attackProgress, shootingFreq, upDownTime, E_CruiserEnemy.MOVEMENT_VERTICAL);
				objectsCreated++;
				// Each next member sits one step lower; below the panel, a negative row wraps up
				// by 288 and a small positive one is mirrored: start 120 gives 20, then 288 - 20 =
				// 268, while start 15 gives -85, then 203.
				startPos -= START_POS_STEP_PX;
				
				if (startPos < PANEL_HEIGHT_PX)
				{
					if (startPos < 0)
						startPos += SCREEN_HEIGHT_PX - HEIGHT_MOD_PX;
					else
						startPos = (SCREEN_HEIGHT_PX - HEIGHT_MOD_PX) - startPos;
				}
				
				// If free slots run out first, the loop ends having created fewer than
				// numberInGroup members.
				if (objectsCreated == numberInGroup)
					start = false;
			}
			
			i++;
		}
	}

}
