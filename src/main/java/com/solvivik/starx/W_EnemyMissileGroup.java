/*
 * Manages enemy missiles as a fixed pool of six W_Missile objects that share one glow texture held
 * in a static ID. fire launches the first inactive missile, while update and drawGL touch only
 * active ones and track whether any remain. serialize and deserialize save the active missiles
 * behind a small header. loadTextures must run with a GL context before drawing, and
 * unloadTextures frees the texture so a later load creates it again.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class W_EnemyMissileGroup implements I_Weapon {
	
	private final int NUMBER_OF_MISSILES = 6;
	
	private W_Missile[] group;
	
	public  boolean mWeaponNotActive = true;
	
	/**
	 * Zero means no texture is loaded; the field is static, so all pools share one texture.
	 */
	public static int mGlowTextureID = 0;
	
	public W_EnemyMissileGroup(Context context, int missileSpeed, GameSounds sounds) {
		group = new W_Missile[NUMBER_OF_MISSILES];
		for (int i=0; i<NUMBER_OF_MISSILES; i++) {
			group[i] = new W_Missile(context, missileSpeed, sounds, true);
		}
	}

	public static void loadTextures(Context context, GL10 gl) { 
    	// Guarded by the zero ID, so repeated calls load the bitmap only once.
    	if (mGlowTextureID == 0) {
	    	int[] textures = new int[1];			//Generate texture-ID array for 1 IDs
	        gl.glGenTextures(1, textures, 0); 		//Generate Texture-ID
	        mGlowTextureID = textures[0];
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, mGlowTextureID);
	        MyUtilities.loadBitmapGL(context, gl, R.drawable.glow_e, 0);
    	}
    }
	
	public static void unloadTextures(GL10 gl) { 
    	if (mGlowTextureID != 0) {
    		int[] textures = new int[1];			//Texture-ID array holding the ID to delete
        	textures[0] = mGlowTextureID;
	        gl.glDeleteTextures(1, textures, 0);
	        // Resetting to zero lets the next loadTextures call generate and upload a fresh
	        // texture.
	        mGlowTextureID = 0;
    	}
    }
	
	@Override
	public void fire(int shipPosX, int shipPosY) {
		// No cooldown or ammo limit applies; if all six missiles are active, the call launches
		// nothing.
		boolean notFound = true;
		mWeaponNotActive=false;
		for (int i=0; notFound && i<NUMBER_OF_MISSILES; ++i) {
			if (!group[i].mActive) {  
				notFound = false;
				group[i].fire(shipPosX, shipPosY);
			}
		}
	}
	
	public void serialize(FileOutputStream file) {
		int numberOfActiveObjs = 0;
		// The header holds the active count and marker 2 in 8 bytes, followed by each active
		// missile's own record.
		ByteBuffer buf = ByteBuffer.allocate(8);
		for (int i=0; i<NUMBER_OF_MISSILES; i++) {
			if (group[i].mActive)
				numberOfActiveObjs++;
		}
		buf.putInt(numberOfActiveObjs);
		buf.putInt(2); //Magic number
		
		try {
			file.write(buf.array());
			for (int i=0; i<NUMBER_OF_MISSILES; i++) {
				if (group[i].mActive)
					group[i].serialize(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void deserialize(FileInputStream file) {
		ByteBuffer buf = ByteBuffer.allocate(8);
		int numberOfActiveObjs;
		try {
			file.read(buf.array(),0,8);
			buf.position(0);
			numberOfActiveObjs=buf.getInt();
			// Missile records are read only on a matching marker, filling slots 0 to count-1 in
			// order.
			if (buf.getInt() == 2) {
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
	
	@Override
	public void update() {
		// The flag is set before the scan and cleared again if any missile is active, so update
		// and drawGL stop scanning once the pool empties.
		if (!mWeaponNotActive) {
			mWeaponNotActive = true;
			for (int i=0; i<NUMBER_OF_MISSILES; i++) {
				if (group[i].mActive) {
					group[i].update();
					mWeaponNotActive = false;
				}
			}
		}
	}
	
	public void reset() {
		// Leaves mWeaponNotActive as it is; the next update finds no active missile and sets it.
		for (int i=0; i<NUMBER_OF_MISSILES; i++)
			if (group[i].mActive) 
				group[i].mActive = false;
	}

	@Override
	public void drawGL(GL10 gl, float interpolation) {
		if (!mWeaponNotActive) {
			for (int i=0; i<NUMBER_OF_MISSILES; i++) {
				if (group[i].mActive) 
					group[i].drawGL(gl, interpolation);
			}
		}
	}

	@Override
	public void setTarget(I_Target target) {
		for (int i=0; i<NUMBER_OF_MISSILES; i++) 
			group[i].setTarget(target);
	}
}
