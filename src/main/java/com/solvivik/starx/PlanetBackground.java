/*
 * Draws one or two fixed planet sprites behind each of levels 1 to 4. The constructor turns
 * density-independent positions into pixels and picks the planet draw sizes by screen density.
 * loadTextures(gl, level) uploads that level's planet bitmaps and records the level in mLevel,
 * which then steers both drawGL and unloadTextures. unloadTextures deletes the textures of the
 * recorded level and resets mLevel to 0. loadTextures overwrites the stored ids without deleting
 * the old ones, so earlier textures are only released if unloadTextures runs before another level
 * is loaded.
 */
package com.solvivik.starx;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * This class implements background planet for each level
 * 
 */

public class PlanetBackground
{
	// placement for each planet per each level,
	// fixed in respect to screen density
	final private int LEVEL1_POS_X = 300;
	/**
	 * Level 1 has a single position. For levels 2 to 4, drawGL places the big planet at POS1 and
	 * the small one at POS2.
	 */
	final private int LEVEL2_POS1_X = 320;
	final private int LEVEL2_POS2_X = 200;
	final private int LEVEL3_POS1_X = 320;
	final private int LEVEL3_POS2_X = 180;
	final private int LEVEL4_POS1_X = 290;
	final private int LEVEL4_POS2_X = 130;
	
	/**
	 * Y values pair with the X values above in the same order, big planet at POS1 and small planet
	 * at POS2.
	 */
	final private int LEVEL1_POS_Y = 110;
	final private int LEVEL2_POS1_Y = 90;
	final private int LEVEL2_POS2_Y = 200;
	final private int LEVEL3_POS1_Y = 60;
	final private int LEVEL3_POS2_Y = 200;
	final private int LEVEL4_POS1_Y = 180;
	final private int LEVEL4_POS2_Y = 60;

	// current context
	Context mContext;
	
	// actual width and height in pixels
	private final int LEVEL1_POS_X_PX  ;
	private final int LEVEL2_POS1_X_PX ;
	private final int LEVEL2_POS2_X_PX ;
	private final int LEVEL3_POS1_X_PX ;
	private final int LEVEL3_POS2_X_PX ;
	private final int LEVEL4_POS1_X_PX ;
	private final int LEVEL4_POS2_X_PX ;

	private final int LEVEL1_POS_Y_PX  ;
	private final int LEVEL2_POS1_Y_PX ;
	private final int LEVEL2_POS2_Y_PX ;
	private final int LEVEL3_POS1_Y_PX ;
	private final int LEVEL3_POS2_Y_PX ;
	private final int LEVEL4_POS1_Y_PX ;
	private final int LEVEL4_POS2_Y_PX ;

	private final int PLANET_HEIGHT_PX ;
	private final int PLANET_WIDTH_PX  ;
	private final int SMALL_PLANET_HEIGHT_PX ;
	private final int SMALL_PLANET_WIDTH_PX  ;

	// current level
	int mLevel = 0;
	
	// OpenGL texture identifiers
	int mSmallPlanetTexture;
	/**
	 * The big texture is drawn at every level, the small one only at levels 2 to 4, so level 1
	 * never reads mSmallPlanetTexture.
	 */
	int mBigPlanetTexture;

	/**
	 * Constructor
	 */
	public PlanetBackground(Context context) {
		mContext = context;
		
        // Each position is scaled by the density and rounded to the nearest pixel by adding 0.5
        // before truncation: at density 1.5, LEVEL1_POS_X gives 300 * 1.5 + 0.5 = 450.5, which
        // becomes 450.
        float scale = context.getResources().getDisplayMetrics().density;

        // scale position according to screen density
        LEVEL1_POS_X_PX  = (int) (LEVEL1_POS_X  * scale + 0.5f);
        LEVEL2_POS1_X_PX = (int) (LEVEL2_POS1_X * scale + 0.5f);
        LEVEL2_POS2_X_PX = (int) (LEVEL2_POS2_X * scale + 0.5f);
        LEVEL3_POS1_X_PX = (int) (LEVEL3_POS1_X * scale + 0.5f);
        LEVEL3_POS2_X_PX = (int) (LEVEL3_POS2_X * scale + 0.5f);
        LEVEL4_POS1_X_PX = (int) (LEVEL4_POS1_X * scale + 0.5f);
        LEVEL4_POS2_X_PX = (int) (LEVEL4_POS2_X * scale + 0.5f);

        LEVEL1_POS_Y_PX  = (int) (LEVEL1_POS_Y  * scale + 0.5f);
        LEVEL2_POS1_Y_PX = (int) (LEVEL2_POS1_Y * scale + 0.5f);
        LEVEL2_POS2_Y_PX = (int) (LEVEL2_POS2_Y * scale + 0.5f);
        LEVEL3_POS1_Y_PX = (int) (LEVEL3_POS1_Y * scale + 0.5f);
        LEVEL3_POS2_Y_PX = (int) (LEVEL3_POS2_Y * scale + 0.5f);
        LEVEL4_POS1_Y_PX = (int) (LEVEL4_POS1_Y * scale + 0.5f);
        LEVEL4_POS2_Y_PX = (int) (LEVEL4_POS2_Y * scale + 0.5f);
        
        // scale planet images according to screen density
        if(scale>1.0f) {
        	// Sizes are not scaled but fixed at power-of-two values matching the bitmaps: 256 and
        	// 128 above density 1.0, and 128 and 64 otherwise. Density exactly 1.0 takes the
        	// smaller pair.
        	PLANET_HEIGHT_PX = 256;
        	PLANET_WIDTH_PX  = 256;
        	SMALL_PLANET_HEIGHT_PX = 128;
        	SMALL_PLANET_WIDTH_PX  = 128;
        }
        else {
        	PLANET_HEIGHT_PX = 128;
        	PLANET_WIDTH_PX  = 128;
        	SMALL_PLANET_HEIGHT_PX = 64;
        	SMALL_PLANET_WIDTH_PX  = 64;
        }
	}
	
	/**
     * Loads textures of the given level into OpenGL
     */
	public void loadTextures(GL10 gl, int targetLevel) {
		// A targetLevel outside 1 to 4 matches no branch, so no texture is created and mLevel
		// keeps its previous value.
		if(targetLevel == 1) {
			int[] textures = new int[1];
			gl.glGenTextures(1, textures, 0);
			mBigPlanetTexture = textures[0];

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBigPlanetTexture);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.planet1, 0);
			mLevel = targetLevel;
		}
		else if(targetLevel == 2) {
			int[] textures = new int[2];
			gl.glGenTextures(2, textures, 0);
			mSmallPlanetTexture = textures[0];
			mBigPlanetTexture   = textures[1];

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mSmallPlanetTexture);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.planet2s, 0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBigPlanetTexture);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.planet2, 0);
			
			mLevel = targetLevel;
		}
		else if(targetLevel == 3) {
			int[] textures = new int[2];
			gl.glGenTextures(2, textures, 0);
			mSmallPlanetTexture = textures[0];
			mBigPlanetTexture   = textures[1];

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mSmallPlanetTexture);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.planet3_sun, 0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBigPlanetTexture);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.planet3, 0);
			
			mLevel = targetLevel;
		}
		else if(targetLevel == 4) {
			int[] textures = new int[2];
			gl.glGenTextures(2, textures, 0);
			// Level 4 generates the big planet's id first, unlike levels 2 and 3. The order only
			// decides which generated id goes to which field; drawing and deleting go by field.
			mBigPlanetTexture   = textures[0];
			mSmallPlanetTexture = textures[1];

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBigPlanetTexture);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.planet4, 0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mSmallPlanetTexture);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.planet4_m, 0);
			
			mLevel = targetLevel;
		}
	}

	/**
	 * Unloads all textures of the current level
	 */
	public void unloadTextures(GL10 gl) {
		// Only the textures of the recorded level are deleted, and mLevel is then reset to 0. A
		// second call, or a call before any load, matches no branch and does nothing.
		if(mLevel == 1) {
			int[] textures = { mBigPlanetTexture };
			gl.glDeleteTextures(1, textures, 0);

			mLevel = 0;
		}
		else if(mLevel == 2) {
			int[] textures = { mSmallPlanetTexture, mBigPlanetTexture };
			gl.glDeleteTextures(2, textures, 0);

			mLevel = 0;
		}
		else if(mLevel == 3) {
			int[] textures = { mSmallPlanetTexture, mBigPlanetTexture };
			gl.glDeleteTextures(2, textures, 0);

			mLevel = 0;
		}
		else if(mLevel == 4) {
			int[] textures = { mSmallPlanetTexture, mBigPlanetTexture };
			gl.glDeleteTextures(2, textures, 0);

			mLevel = 0;
		}
	}

	/**
	 * Main update cycle, does nothing
	 */
	public void update() {
	}

	/**
	 * Draws this object using OpenGL calls
	 */
	public void drawGL(GL10 gl, float interpolation) {
		// With mLevel 0 or any other value, nothing is drawn. interpolation is not used, as the planets
		// do not move.
		if(mLevel == 1) {
			// glDrawTexfOES takes window coordinates, so each Y position counts up from the bottom
			// edge of the GL surface. Each draw uses the texture bound just before it, so every
			// bind must stay ahead of its draw. The GL11Ext cast requires a GL object that
			// implements that interface.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBigPlanetTexture);
			((GL11Ext)gl).glDrawTexfOES(
					LEVEL1_POS_X_PX, LEVEL1_POS_Y_PX,
					0, PLANET_WIDTH_PX, PLANET_HEIGHT_PX );
		}
		else if(mLevel == 2) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBigPlanetTexture);
			((GL11Ext)gl).glDrawTexfOES(
					LEVEL2_POS1_X_PX, LEVEL2_POS1_Y_PX,
					0, PLANET_WIDTH_PX, PLANET_HEIGHT_PX );

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mSmallPlanetTexture);
			((GL11Ext)gl).glDrawTexfOES(
					LEVEL2_POS2_X_PX, LEVEL2_POS2_Y_PX,
					0, SMALL_PLANET_WIDTH_PX, SMALL_PLANET_HEIGHT_PX );
		}
		else if(mLevel == 3) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBigPlanetTexture);
			((GL11Ext)gl).glDrawTexfOES(
					LEVEL3_POS1_X_PX, LEVEL3_POS1_Y_PX,
					0, PLANET_WIDTH_PX, PLANET_HEIGHT_PX );

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mSmallPlanetTexture);
			((GL11Ext)gl).glDrawTexfOES(
					LEVEL3_POS2_X_PX, LEVEL3_POS2_Y_PX,
					0, SMALL_PLANET_WIDTH_PX, SMALL_PLANET_HEIGHT_PX );
		}
		else if(mLevel == 4) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBigPlanetTexture);
			((GL11Ext)gl).glDrawTexfOES(
					LEVEL4_POS1_X_PX, LEVEL4_POS1_Y_PX,
					0, PLANET_WIDTH_PX, PLANET_HEIGHT_PX );

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mSmallPlanetTexture);
			((GL11Ext)gl).glDrawTexfOES(
					LEVEL4_POS2_X_PX, LEVEL4_POS2_Y_PX,
					0, SMALL_PLANET_WIDTH_PX, SMALL_PLANET_HEIGHT_PX );
		}
	}
}
