/*
 * Manages the player's blaster weapon as a fixed pool of ten W_Blaster shots with a shared ammo
 * count shown on the HUD. fire reuses the first inactive shot, subject to a cooldown counted in
 * update calls. update advances only active shots and tracks whether any remain, and drawGL draws
 * them. serialize writes a header and then one record per active shot, which deserialize reads
 * back into the first slots.
 */
package com.solvivik.starx;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class W_BlasterGroup implements I_Weapon {
	
	private final int NUMBER_OF_BLASTERS = 10;
	
	private final int PAUSE_TIME = 4;
	/**
	 * Starting ammo; the HUD level is mBlasterCount divided by this, so 81 shots left shows 0.5.
	 */
	private final int WEAPON_FULLY_LOADED = 162; 
	
	private HUD mHUD;
	
	private W_Blaster[] group;
	
	/**
	 * Lets update and drawGL skip the pool scan while no shot is in flight.
	 */
	private boolean mWeaponNotActive = true;
	
	/**
	 * Starting above PAUSE_TIME lets the first fire succeed at once; since update adds one per
	 * call and fire needs at least 4, shots are at least four updates apart.
	 */
	private int mShootingPauseCounter = PAUSE_TIME + 1; //Pause counter so play does not fire tripple blasters.
	
	private int mBlasterCount;
		
	public W_BlasterGroup(GameSounds sounds, HUD hud, float scale) {
		mBlasterCount = 0;
		
		group = new W_Blaster[NUMBER_OF_BLASTERS];
		for (int i=0; i<NUMBER_OF_BLASTERS; i++)
			group[i] = new W_Blaster(sounds, scale);
		
		mHUD = hud;
		
		mBlasterCount = WEAPON_FULLY_LOADED;
		mHUD.updateBlasterLevel(1.0f);
	}
	
	public void serialize(FileOutputStream file) {
		int numberOfActiveObjs = 0;
		// The header holds ammo count, active-shot count and marker 3 in 12 bytes, followed by 13
		// bytes per active blaster.
		ByteBuffer buf = ByteBuffer.allocate(12);
		for (int i=0; i<NUMBER_OF_BLASTERS; i++) {
			if (group[i].mActive)
				numberOfActiveObjs++;
		}
		
		buf.putInt(mBlasterCount);
		buf.putInt(numberOfActiveObjs);
		buf.putInt(3); //Magic number
		
		try {
			file.write(buf.array());
			
			for (int i=0; i<NUMBER_OF_BLASTERS; i++) {
				if (group[i].mActive)
					group[i].serialize(file);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void deserialize(FileInputStream file) {
		ByteBuffer buf = ByteBuffer.allocate(12);
		int numberOfActiveObjs;
		try {
			file.read(buf.array(),0,12);
			buf.position(0);
			mBlasterCount=buf.getInt();
			numberOfActiveObjs=buf.getInt();	
			// Blaster records are read only when the marker matches; active shots land in slots 0
			// to count-1, whatever slots they held before saving.
			if (buf.getInt() == 3) {
				for (int i=0; i<numberOfActiveObjs; i++) {
					group[i].deserialize(file);
				}
			}
			if (numberOfActiveObjs>0)
				mWeaponNotActive=false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void reload() {
		mBlasterCount = WEAPON_FULLY_LOADED;
		mHUD.updateBlasterLevel(1.0f);
	}
	
	/**
	 * deserialize restores the ammo without updating the HUD; this recomputes the level from the
	 * current count.
	 */
	public void refreshWeaponDisplay() {
		mHUD.updateBlasterLevel((float)mBlasterCount/WEAPON_FULLY_LOADED);
	}
		
	@Override
	public void fire(int shipPosX, int shipPosY) {
		if (mBlasterCount>0) {
			boolean notFound = true;
			mWeaponNotActive=false;
			if (mShootingPauseCounter>=PAUSE_TIME) {
				// Only the first free slot fires; if all ten are active, no shot is fired and no
				// ammo is spent.
				for (int i=0; notFound && i<NUMBER_OF_BLASTERS; ++i) {
					if (!group[i].mActive) {
						notFound = false;
						group[i].fire(shipPosX, shipPosY);
						mBlasterCount -= 1;
						mHUD.updateBlasterLevel((float)mBlasterCount/WEAPON_FULLY_LOADED);
						mShootingPauseCounter=0;
					}
				}
			}
		}
	}
	
	public void reset() {
		// Clears the shots without touching ammo or the activity flag; the next update finds none
		// active and sets the flag.
		if (!mWeaponNotActive) {
			for (int i=0; i<NUMBER_OF_BLASTERS; i++)
				group[i].mActive = false;
		}
	}

	@Override
	public void update() {
		mShootingPauseCounter++;
		// A shot that deactivates during this pass still leaves the flag cleared until the next
		// update finds none active.
		if (!mWeaponNotActive) {
			mWeaponNotActive = true;
			for (int i=0; i<NUMBER_OF_BLASTERS; i++) {
				if (group[i].mActive) {
					group[i].update();
					mWeaponNotActive = false;
				}
			}
		}
	}
	
	public void loadTextures(GL10 gl) {}

	@Override
	public void drawGL(GL10 gl, float interpolation) {
		if (!mWeaponNotActive) {
			for (int i=0; i<NUMBER_OF_BLASTERS; i++) {
				if (group[i].mActive) 
					group[i].drawGL(gl, interpolation);
			}
		}
	}
	
	@Override
	public void setTarget(I_Target target) {
		for (int i=0; i<NUMBER_OF_BLASTERS; i++) 
			group[i].setTarget(target);
	}
}
