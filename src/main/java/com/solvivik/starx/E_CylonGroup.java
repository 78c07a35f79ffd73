/*
 * Keeps a pool of 16 enemies and spawns them by formation: activate chooses the formation, and
 * update(ticks) spawns at tick 25 and at every multiple of mFreq, then advances each active enemy.
 * Turning the formation off only marks the group, which turns off once no enemy is active. The
 * three sprite textures are static ids created by loadTextures and read by each enemy's drawGL.
 * serialize writes a count and a type tag, then one record per living enemy; deserialize restores
 * them into the first slots.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

// Manages and generates waves of enemy objects in a number of predefined formations
// Supports pooling of objects
public class E_CylonGroup {
	public static final int FORMATION_NONE = 0;
	public static final int FORMATION_A = 1;
	/**
	 * Shared by all enemies; these stay 0 until loadTextures runs.
	 */
	public static int TEXTURE_ID = 0;
	public static int TEXTURE_ARMOUR_ID = 0;
	public static int TEXTURE_ARMOUR_HIT_ID = 0;
	
	/**
	 * Pool size; when all 16 are active, a spawn request adds nothing.
	 */
	private final int NUMBER_OF_OBJS = 16;
	private final int SCREEN_HEIGHT = 320;
	private final int SINE_MOD = 32;
	
	private int mFormation = FORMATION_NONE;
	public boolean mGroupActive = false;
	private boolean mDeactivate = false;
	/**
	 * Ticks between spawns; this must be nonzero, because update takes ticks modulo it.
	 */
	private int mFreq = 50000;
    private boolean mArmed = false;
    private int mSpeed = 0;
	private E_CylonEnemy[] group = new E_CylonEnemy[NUMBER_OF_OBJS];
    private final int PANEL_HEIGHT_PX;
    private final int SCREEN_HEIGHT_PX;
    private final int SINE_MOD_PX;
    private float mScale;	
    private Random mRandomGen; // for randomly generated formations
    private Context mContext;
    
    // used for initialization
    public E_CylonGroup(Context context, GameSounds sounds, MyShip ship, E_CylonCharger charger) {
		for (int i = 0; i < NUMBER_OF_OBJS; i++) {
			group[i] = new E_CylonEnemy(context, sounds, ship, charger);
		}
		
		float scale = context.getResources().getDisplayMetrics().density;
        // A 31 dp band that generateFormationA keeps out of the spawn range.
        this.PANEL_HEIGHT_PX = (int) ((31 * scale) + 0.5f);
    	this.SCREEN_HEIGHT_PX = (int) ((SCREEN_HEIGHT * scale) + 0.5f);
    	this.SINE_MOD_PX = (int) ((SINE_MOD * scale) + 0.5f);
    	this.mScale = scale;
    	mRandomGen = new Random();
    	mContext = context;
	}

    // request a generation of an enemy wave of particular formation type
	public void activate(int formation) {
		mFormation = formation;
		if (mFormation != FORMATION_NONE) {
			mGroupActive = true;
			mDeactivate = false;
		} else {
			// FORMATION_NONE lets enemies already on screen finish their run.
			if (mGroupActive) mDeactivate = true;
		}
	}
	
   	public void serialize(FileOutputStream file) {
   		int numberOfActiveObjs = 0;
   		ByteBuffer buf = ByteBuffer.allocate(4*2);

   		for (int i = 0; i < NUMBER_OF_OBJS; i++) {
			// Only living, unexploded enemies count, the same test the write loop uses, so the
			// count matches the records that follow.
			if (group[i].mActive && !group[i].mHit) {
				numberOfActiveObjs++;
			}
		}
   		
   		// store the number of objects and their type
   		buf.putInt(numberOfActiveObjs);
   		// Type tag 10 marks Cylon records.
   		buf.putInt(10);
   		
   		try {
   			file.write(buf.array());
   			for (int i = 0; i < NUMBER_OF_OBJS; i++) {
   				if (group[i].mActive && !group[i].mHit) group[i].serialize(file);
   			}
   		} catch (IOException e) {
   			e.printStackTrace();
   		}
   	}
   	
   	public void deserialize(FileInputStream file) {
   		ByteBuffer buf = ByteBuffer.allocate(4*2);
   		
   		try {	
   			file.read(buf.array(), 0, 4*2);
   			buf.position(0);
   			
   			int numberOfActiveObjs = buf.getInt();
   			int objType = buf.getInt();
   			// Enemies go into slots 0 to count − 1, whatever slots they were saved from; any other
   			// tag reads no records.
   			if (objType == 10) {
   				// 10 - Cylon
   	   			for (int i = 0; i < numberOfActiveObjs; i++) {
   	   				group[i].deserialize(file);
   				}
   			}
   			
   			// mFormation is not stored, so a group restored while no formation is set is marked to
   			// turn off once its enemies are gone.
   			if (numberOfActiveObjs > 0) {
   				mGroupActive = true;
   				if (mFormation == FORMATION_NONE) mDeactivate = true;
   			}
   		} catch (IOException e) {
   			e.printStackTrace();
   		}
   	}

   	// frequency determines rate of formation generation
   	public void setMovementParams(int freq, int speed, boolean armed) {
   		mFreq = freq;
   		mArmed = armed;
   		// convert from dp to physical pixels
		mSpeed = (int) ((speed * mScale) + 0.5f);
   	}

   	public void update(int ticks) {
		if (mGroupActive) {
	   		switch (mFormation){
	   		case FORMATION_A:
	   			// create a group of objects at the beginning
	   			if (ticks == 25) {
	   				// 1 second delay
	   				generateFormationA(mSpeed, mArmed);
	   			}
	   			// create another group of objects at specific frequency (in ticks)
	   			if (ticks % mFreq == 0) {
	   				generateFormationA(mSpeed, mArmed);
	   			}
		        break;
	   		default:
	   			break;
	   		}
	   		
	   		// update each enemy object
			boolean atLeastOneActive = false;
			// Activity is checked before each update, so an enemy that ends during this tick still
			// counts, and the group turns off one tick later.
			for (int i = 0; i < NUMBER_OF_OBJS; i++) {
				if (group[i].mActive) {
					group[i].update();
					atLeastOneActive = true;
				}
			}
			
			// unload the entire group of objects
			if (mDeactivate && !atLeastOneActive) {
				mGroupActive = false;
				mDeactivate = false;
			}
		}
	}
   	
   	public void loadTextures(GL10 gl) {
   		int[] textures = new int[3];
   		// The order of the ids matches the drawables bound below: armour broken, armour on, armour hit.
   		gl.glGenTextures(3, textures , 0);
   		TEXTURE_ID = textures[0];
		TEXTURE_ARMOUR_ID = textures[1];
		TEXTURE_ARMOUR_HIT_ID = textures[2];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.cylon, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ARMOUR_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.cylon_i, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ARMOUR_HIT_ID);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.cylon_g, 0);
        // load missile resources
        W_EnemyMissileGroup.loadTextures(mContext, gl);
   	}
   	
   	public void unloadTextures(GL10 gl) {
   		int[] textures = {TEXTURE_ID, TEXTURE_ARMOUR_ID, TEXTURE_ARMOUR_HIT_ID};
   		gl.glDeleteTextures(3, textures, 0);
        W_EnemyMissileGroup.unloadTextures(gl);
   	}
   	
   	public void drawGL(GL10 gl, float interpolation) {
   		if (mGroupActive) {
   			for (int i = 0; i < NUMBER_OF_OBJS; i++) {
   				if (group[i].mActive) group[i].drawGL(gl, interpolation);
   			}
   		}
   	}
   	
   	public void reset() {
		// deactivate each object in the group
		for (int i = 0; i < NUMBER_OF_OBJS; i++) {
			if (group[i].mActive) group[i].reset();
		}
		mFormation = FORMATION_NONE;
		mGroupActive = false;
		mDeactivate = false;
	}
   	
   	public boolean collision(MyRect object, int strength) {
   		boolean ret = false;
  
   		if (mGroupActive) {
			int i = 0;
			// Stops at the first enemy that takes the hit, so one projectile damages at most one
			// enemy.
			while (!ret && (i < NUMBER_OF_OBJS)) { 
				if (group[i].mActive) ret = group[i].collision(object, strength);
				i++;
			}
   		}
		return ret;
   	}
   	
   	public void generateFormationA(int speed, boolean armed) {
		boolean start = true;
		int i = 0;
		// At density 1, nextInt(320 − 31 − 120) gives 0 to 168, and adding 31 + 60 − 32 gives a
		// start row of 59 to 227, around which the ±60 px attack wave swings.
		int startPos = mRandomGen.nextInt(SCREEN_HEIGHT_PX - PANEL_HEIGHT_PX - 2*group[0].ATTACK_SINE_AMP_PX);
		startPos += PANEL_HEIGHT_PX + group[0].ATTACK_SINE_AMP_PX - SINE_MOD_PX;
		// Activates only the first free slot, so each call adds at most one enemy.
		while (start && (i < NUMBER_OF_OBJS)) {
			if (!group[i].mActive) {
				group[i].activate(startPos, speed, armed, E_CylonEnemy.MOVEMENT_VERTICAL);
				start = false;
			}
			i++;
		}
	}

}
