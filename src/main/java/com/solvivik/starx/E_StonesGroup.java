package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/* 
 * 	This class handles all asteroids that are generated in the level.
 * They are all generated and controlled as a group.
 * 
 */

public class E_StonesGroup {
	public static final int FORMATION_NONE = 0;
	public static final int FORMATION_WALL = 1;
	public static final int FORMATION_SIN_ROW = 2;
	public static int STONE_TEXTURE_ID = 0;
	public static int STONE_CRACK_TEXTURE_ID = 0;
	/**
	 * Fixed pool of stones reused for every wave. Each generator fills at most 4 free slots, so up
	 * to three waves can be on screen at once.
	 */
	private final int NUMBER_OF_OBJS = 12;		// Group will have 12 stones to handle.

	/**
	 * Layout values below are in density-independent units. The constructor converts each one to
	 * pixels.
	 */
	private final int SCREEN_WIDTH = 480;
	private final int MARGIN = 10;
	private final int SPACE = 30;
	private final int ATTACK_STEP = 70;
	private final int SLOPE_STEP = 60;
	private final int MAX_START_POS = 320;
	private final int SIN_STEP = 60;

	private int mFormation = FORMATION_NONE;		// what kind of formation will this enemy group attack. 
										// FORMATION_NONE f.ex. draws no enemy on the screen. 
	private boolean mSineSwitch = false;			// is used when we are generating repetitive formations like FORMATION_SIN_ROW. 
											// It gets inverted every time we need to generate the next one.
	public boolean mGroupActive = false;			// Even though some enemies inside the group are still active we may want 
											// to set this to non-active, so that we don't call update, draw 
											// or collision for each object in the group. 
	private boolean mDeactivate = false;	// When we switch the enemy level we don't want to stop the enemy on the screen 
											// abrupty. We may want the enemy in the middle of a screen to finish his attack 
											// formation, but we definitely want to stop generating new ones. 
											// We use mDeactivate for that.
	private E_StonesEnemy[] group;
	/**
	 * Ticks between waves. update() spawns when ticks % mFreq == 0, so this must never be zero.
	 */
	private int mFreq = 50000;
	private int mMinSpeed = 0;
	private int mMaxSpeed = 0;

	private final int PANEL_HEIGHT_PX;
	private final int SCREEN_WIDTH_PX;
	private final int MARGIN_PX;
	private final int SPACE_PX;
	private final int ATTACK_STEP_PX;
	private final int SLOPE_STEP_PX;
	private final int MAX_START_POS_PX;
	private final int SIN_STEP_PX;
	private float mScale;
	
	private Random mRandomGen;
	private Context mContext;

	
	/**
	 * All 12 stones are created up front. Later waves only re-activate free slots and never
	 * allocate.
	 */
	public E_StonesGroup (Context context, GameSounds sounds, MyShip ship) {
		group = new E_StonesEnemy[NUMBER_OF_OBJS];
		for (int i=0; i < NUMBER_OF_OBJS; i++) {
			group[i] = new E_StonesEnemy (context, sounds, ship);
		}

		// Adding 0.5f before the int cast rounds to the nearest pixel. For example, at density 1.5
		// the panel height 31 gives 46.5 + 0.5 = 47, and the margin 10 gives 15.
		float scale = context.getResources().getDisplayMetrics().density;
		PANEL_HEIGHT_PX = (int) (31 * scale + 0.5f);
		SCREEN_WIDTH_PX = (int) (SCREEN_WIDTH * scale + 0.5f);
		MARGIN_PX = (int) (MARGIN * scale + 0.5f);
		SPACE_PX = (int) (SPACE * scale + 0.5f);
		ATTACK_STEP_PX = (int) (ATTACK_STEP * scale + 0.5f);
		SLOPE_STEP_PX = (int) (SLOPE_STEP * scale + 0.5f);
		MAX_START_POS_PX = (int) (MAX_START_POS * scale + 0.5f);
		SIN_STEP_PX = (int) (SIN_STEP * scale + 0.5f);
		mScale = scale;
		
		mRandomGen = new Random ();
		mContext = context;
	}

	/**
	 * Any formation other than FORMATION_NONE starts spawning. FORMATION_NONE on an active group
	 * only sets mDeactivate, so stones already flying finish and update() turns the group off once
	 * none are left. On an inactive group it changes nothing.
	 */
	public void activate (int formation) {
		mFormation = formation;
		if (mFormation != FORMATION_NONE) {
			mGroupActive = true;		
			mDeactivate = false;
		} else {
			if (mGroupActive) {
			mDeactivate = true;			// be careful: mGroupActive is true, but formation is FORMATION_NONE
			}
		}
	}
	
	// Only the objects that are still on the screen and weren't hit are 
	// written to the file. Same goes on the deserialization process.
	public void serialize(FileOutputStream file) {
		// Header layout: stone count, then the marker 5, 8 bytes in all. Both loops use the same
		// test, so the count always matches the number of stone records that follow.
		int activeCount = 0;
		ByteBuffer headerBuf = ByteBuffer.allocate(8);	// need room for 2 integers-- 8 bytes
		
		for (int i=0; i < NUMBER_OF_OBJS; i++) {			// for each object in the group
			if ( group[i].mActive && !group[i].mHit ) {	// if the object is still on the screen and wasn't hit
				activeCount++;				// increase the activeCount
			}
		}
		
		headerBuf.putInt(activeCount);					// save how many enemies we saved up in the stream
		headerBuf.putInt(5);							// format marker checked on deserialization
		try {
			file.write(headerBuf.array());					// write amount of enemies to the stream 

			for (int i=0; i < NUMBER_OF_OBJS; i++) {		// for each object in the group
				if ( group[i].mActive == true && 			// if the object is still on the screen 
					 group[i].mHit == false ) {			// and wasn't hit
					group[i].serialize(file);
				}
			}
		} catch (IOException e) {
			// Write errors are only printed, so the file may hold the header without every record.
			e.printStackTrace();
		}
	}

	public void deserialize (FileInputStream file) {
		ByteBuffer headerBuf = ByteBuffer.allocate(8);	// need room for 2 integers - 8 bytes

		try {
			// Stones are restored into slots 0 to count-1. Since serialize() only counts slots,
			// count can never exceed NUMBER_OF_OBJS for a file this class wrote.
			file.read(headerBuf.array(), 0, 8);		// read in the count and format marker
			headerBuf.position(0);							// set the pointer back to beginning
			int count = headerBuf.getInt();				// read in the amount of enemies
			int objType = headerBuf.getInt();			// read in the format marker
			if ( objType == 5 ) {						// only read the enemies if the marker matches
				for (int i=0; i < count; i++) {
					group[i].deserialize(file);
				}
			}
			
			if (count > 0) {
				mGroupActive = true;
				if (mFormation == FORMATION_NONE) {
					mDeactivate = true;		// we want them to stay on the screen, but we actually don't want 
											// to be generating new ones after this if we are not on the triggering level
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Speeds are scaled to pixels in the same way as the layout constants. For example, minSpeed 2
	 * at density 1.5 gives 3.5, which becomes 3.
	 */
	public void setMovementParams (int freq, int minSpeed, int maxSpeed) {
		mFreq = freq;
		mMinSpeed = (int) (minSpeed * mScale + 0.5f);
		mMaxSpeed = (int) (maxSpeed * mScale + 0.5f);
	}

	/**
	 * Spawning happens before the stones move, so a new wave is updated on the same tick it
	 * appears. The deactivation check runs last, after every stone has been updated on this tick.
	 */
	public void update(int ticks) {
		boolean atLeastOneActive = false;
		
		if (mGroupActive) {
			switch (mFormation) {
			case FORMATION_NONE:
				break;  // do nothing
			case FORMATION_WALL:
				if ( ticks % mFreq == 0 ) {
					generateStoneWall(false);
				}
				break;
			case FORMATION_SIN_ROW:

				if ( ticks % mFreq == 0 ) {
					// if this was not the first sin row generated, 
					if (mSineSwitch) {
						generateSineRow(mMinSpeed, false);		// then create a normal sine row
						mSineSwitch = false;
					} else {
						generateSineRow(mMinSpeed, true);			// else create an inverted one
						mSineSwitch = true;
					}
				}
				break;
			}

			for (int i=0; i < NUMBER_OF_OBJS; i++) {
				if ( group[i].mActive ) {
					group[i].update();
					atLeastOneActive = true;
				}
			}
			
			if (mDeactivate && !atLeastOneActive) {
				mGroupActive = false;
				mDeactivate = false;
			}
		}
	}
	
	 /**
	  * The texture IDs are static, so every instance shares them. Each bitmap is loaded into
	  * whichever texture was bound just before it.
	  */
	 public void loadTextures (GL10 gl) {
	    	int[] textures = new int[2];

	    	gl.glGenTextures(2, textures, 0);
	    	STONE_TEXTURE_ID = textures[0];
	    	STONE_CRACK_TEXTURE_ID = textures[1];
	    	
	   		gl.glBindTexture(GL10.GL_TEXTURE_2D, STONE_TEXTURE_ID);
	      	MyUtilities.loadBitmapGL (mContext, gl, R.drawable.stone, 0);

	   		gl.glBindTexture(GL10.GL_TEXTURE_2D, STONE_CRACK_TEXTURE_ID);
	      	MyUtilities.loadBitmapGL (mContext, gl, R.drawable.stone_cracks, 0);
	 }
	 
	public void unloadTextures (GL10 gl) {
	     int[] textures = new int[2];
	    	
	    textures[0] = STONE_TEXTURE_ID;
	    textures[1] = STONE_CRACK_TEXTURE_ID;
	    gl.glDeleteTextures(2, textures, 0);
	}

	public void drawGL(GL10 gl, float interpolationFactor) {
		if (mGroupActive) {
			for (int i=0; i < NUMBER_OF_OBJS; i++) {
				if ( group[i].mActive ) {
					group[i].drawGL (gl, interpolationFactor);
				}
			}	
		}			
	}
	
	public void reset () {
		for (int i=0; i < NUMBER_OF_OBJS; i++) {
			if ( group[i].mActive ) {
				group[i].mActive = false;
			}
		}
		mFormation = FORMATION_NONE;
		mGroupActive = false;
		mDeactivate = false;
	}

	/**
	 * Stops at the first stone that reports a collision, so one call hits at most one stone.
	 * Returns false while the group is inactive.
	 */
	public boolean collision (MyRect object, int value) {
		boolean ret = false;
		int i = 0;

		if (mGroupActive) {
			while ( !ret && i < NUMBER_OF_OBJS ) {
				if ( group[i].mActive ) {
					ret = group[i].collision(object, value);
				}
				i++;
			}	
		}
		return ret;
	}

	/**
	 * The wall starts just above the panel bottom plus a random offset below SPACE_PX, and each
	 * stone is placed ATTACK_STEP_PX further along the y axis. At density 1 a start of 21 + 9
	 * gives 30, 100, 170, 240. If fewer than 4 slots are free, fewer stones appear.
	 */
	public void generateStoneWall (boolean slope) {
		boolean start = true;
		int startPos = PANEL_HEIGHT_PX - MARGIN_PX;
		startPos += mRandomGen.nextInt(SPACE_PX);
		
		int stonesCreated = 0;
		int i = 0;
		int posX = SCREEN_WIDTH_PX;
		
		// The speed lies in [mMinSpeed, mMaxSpeed), or is mMinSpeed when the two are equal.
		int speed = mMaxSpeed > mMinSpeed ? mRandomGen.nextInt(mMaxSpeed - mMinSpeed) : 0;
		speed += mMinSpeed;
		while (start && i < NUMBER_OF_OBJS) {
			if (group[i].mActive == false) {
				group[i].activate( posX, startPos, speed, E_StonesEnemy.MOVEMENT_STRAIGHT );
				stonesCreated++;
				startPos += ATTACK_STEP_PX;
					if (stonesCreated == 4) {
						start = false;
					}
					if (slope) {
						posX += SLOPE_STEP_PX;
					}
			}
			i++;
		}
	}

	/**
	 * All stones share one random y in [0, MAX_START_POS_PX) and are spaced SIN_STEP_PX apart on
	 * x. The cosine flag selects mode 2 or mode 1 for activate().
	 */
	public void generateSineRow (int speed, boolean cosine) {
		boolean start = true;
		int posX = SCREEN_WIDTH_PX;
		int stonesCreated = 0;
		
		int startPos = mRandomGen.nextInt(MAX_START_POS_PX);
		
		for (int i=0; start && i < NUMBER_OF_OBJS; i++) {
			if ( !group[i].mActive ) {
				if (cosine) {
					group[i].activate(posX, startPos, speed, E_StonesEnemy.MOVEMENT_COSINE);
				} else	{
					group[i].activate(posX, startPos, speed, E_StonesEnemy.MOVEMENT_SINE);
				}
				stonesCreated++;
				posX += SIN_STEP_PX;
				if (stonesCreated == 4) {
					start = false;
				}
			}
		}
	}
}
