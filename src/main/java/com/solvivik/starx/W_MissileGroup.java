/*
 * Runs a pool of six player missiles that share one ammo count, one firing pause and one glow
 * texture. fire launches the first idle missile only when ammo remains and the pause counter has
 * reached eight, then takes one round and updates the HUD level. update advances the counter and
 * every active missile, and drawGL draws the active ones. mWeaponNotActive lets both skip the pool
 * while nothing was active. serialize writes ammo, active count and type tag 2, then 16 bytes per
 * active missile, which deserialize reads back into the first slots.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class W_MissileGroup implements I_Weapon {
	private final int NUMBER_OF_MISSILES = 6; // Max number of missiles on screen at one time
	
	// Pause time in game cycles
	private final int PAUSE_TIME = 8;

	private final int WEAPON_FULLY_LOADED = 81; // ammo size
	
	private boolean mWeaponNotActive = true;
	
	/**
	 * Starts above PAUSE_TIME, so the first shot is not held back.
	 */
	private int mShootingPauseCounter = PAUSE_TIME+1;
	
	private W_Missile[] group;
	
	/**
	 * Static so each W_Missile can bind it directly; loadTextures must set it before any draw.
	 */
	public static int mGlowTextureID;
	  
	private int mMissileCount = 0;
	
	private HUD mHUD;
	private Context mContext;

	public void serialize (FileOutputStream file) 
	{
		int numberOfActiveObjs=0;
		// Three ints: ammo left, active missile count and the weapon type tag.
		ByteBuffer data = ByteBuffer.allocate(12);
		
		for (int i=0; i<NUMBER_OF_MISSILES; i++)
		{
			if (group[i].mActive) numberOfActiveObjs++;
		}
		
		data.putInt(mMissileCount); // mMissileCount
		data.putInt(numberOfActiveObjs);  // numberOfActiveObjs
		data.putInt(2); // Weapon type
		
		try {
			
			file.write(data.array());
			
			for (int i=0; i<NUMBER_OF_MISSILES; i++)
			{
				if (group[i].mActive) group[i].serialize(file);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public void deserialize (FileInputStream file) 
	{
		ByteBuffer data = ByteBuffer.allocate(12);
		
		try {
			
			file.read(data.array(), 0, 12);
			data.position(0);

			mMissileCount = data.getInt();
			int numberOfActiveObjs = data.getInt();

			// Active missiles go back into slots 0 onward in stored order, so their slots may
			// differ from those at save time.
			if (data.getInt() == 2) // Weapon type
			{
				for (int i=0;i<numberOfActiveObjs;i++)
				{
					group[i].deserialize(file);
				}
			}

			if (numberOfActiveObjs > 0) mWeaponNotActive = false;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Constructor
	public W_MissileGroup(Context context, int missileSpeed, GameSounds sounds, HUD hud)
	{
		group = new W_Missile[NUMBER_OF_MISSILES];
		
		// Create missiles
		for (int i=0; i<NUMBER_OF_MISSILES; i++)
		{
			group[i] = new W_Missile (context, missileSpeed, sounds, false);
		}

		mContext = context;
		
		mMissileCount = WEAPON_FULLY_LOADED;
		
		mHUD = hud;
		mHUD.updateMissileLevel(1.0f);
	}

	// Fill ammo
	public void reload ()
	{
		 mMissileCount = WEAPON_FULLY_LOADED;
		 mHUD.updateMissileLevel(1.0f);
	}
	
	// Refresh HUD on load game
	public void refreshWeaponDisplay()
	{
		mHUD.updateMissileLevel((float)mMissileCount/WEAPON_FULLY_LOADED);
	}	

	// Shot missile
	@Override
	public void fire(int shipPosX, int shipPosY) 
	{	
		if (mMissileCount>0)
		{
			mWeaponNotActive = false;
			
			// The counter is reset to 0 on each shot, so shots are at least eight update calls
			// apart.
			if (mShootingPauseCounter >= PAUSE_TIME)
			{	
				boolean state = true;
				int i=0;
				
				// Stops at the first idle slot; if all six are active, nothing fires and no ammo
				// is used.
				while (state && i<NUMBER_OF_MISSILES)
				{
					if (!group[i].mActive) 
					{
						state = false;
						group[i].fire(shipPosX, shipPosY);
						
						// Update weapon state
						mMissileCount--;
						// For example, 80 rounds left of 81 gives a level of about 0.99.
						mHUD.updateMissileLevel((float)mMissileCount/WEAPON_FULLY_LOADED);
						
						// Reset pause counter
						mShootingPauseCounter=0;
					}
					i++;
				}
			}
		}
	}

	// Update missile state, position, check collisions
	@Override
	public void update() 
	{
		// Counts even while idle, so the pause runs out with no missiles in flight.
		mShootingPauseCounter++;
		
		if (!mWeaponNotActive)
		{	
			// Assumes idle until an active missile is found; a missile that ends during this
			// update still counts, so the flag is set one update later.
			mWeaponNotActive = true;
			
			for (int i=0;i<NUMBER_OF_MISSILES;i++)
			{	
				if (group[i].mActive)
				{
					// Update missile
					group[i].update();
					
					mWeaponNotActive = false;
				}
			}
		}
	}
	
	public void loadTextures(GL10 gl)
	{
		int[] textures = new int[1];		
		
		gl.glGenTextures(1, textures, 0); 
		mGlowTextureID = textures[0]; 
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mGlowTextureID); 
		
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.glow, 0);					
	}
	
	public void reset()
	{
		for (int i=0;i<NUMBER_OF_MISSILES;i++)
		{
			// Only clears the flags; ammo and the pause counter are kept.
			if (group[i].mActive) group[i].mActive = false;
		}
	}

	@Override
	public void drawGL(GL10 gl, float interpolation) {
		// Drawing
		if (!mWeaponNotActive)
		{
			for (int i=0; i<NUMBER_OF_MISSILES; i++)
			{
				if (group[i].mActive)
				{
					// Draw missile
					group[i].drawGL(gl, interpolation);
				}
			}
		}
	}	
	
	@Override
	public void setTarget(I_Target target) {
		
		for (int i=0; i<NUMBER_OF_MISSILES; i++)
		{
			group[i].setTarget(target);
		}	
	}

}
