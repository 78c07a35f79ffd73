/*
 * Draws one caption image at a time through OpenGL ES. The captions are loading, game over, level
 * completed, level 1 to 10 and two end-of-game images. The constructor converts fixed dp positions
 * to pixels and picks bitmap draw sizes from the screen density. loadBasic then generates one
 * texture per caption and fills it, and setDrawText chooses which caption each later drawGL call
 * renders. loadBasic must run before drawGL, because until then every texture ID field still holds
 * its default of 0.
 */
package com.solvivik.starx;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class Texts 
{
	// Texts
	public static final int LOADING_TXT			= 1;
	/**
	 * Each caption constant is one above the index of its texture in loadBasic's generated array.
	 * LOADING_TXT = 1 maps to textures[0], and END_OF_GAME_PRO_TXT = 15 maps to textures[14].
	 */
	public static final int GAME_OVER_TXT 		= 2;
	public static final int LEVEL_COMPL_TXT 	= 3;
	public static final int LEVEL_1_TXT 		= 4;
	public static final int LEVEL_2_TXT			= 5;
	public static final int LEVEL_3_TXT			= 6;
	public static final int LEVEL_4_TXT			= 7;
	public static final int LEVEL_5_TXT			= 8;
	public static final int LEVEL_6_TXT			= 9;
	public static final int LEVEL_7_TXT			= 10;
	public static final int LEVEL_8_TXT			= 11;
	public static final int LEVEL_9_TXT			= 12;
	public static final int LEVEL_10_TXT		= 13;
	public static final int END_OF_GAME_EASY_TXT = 14;
	public static final int END_OF_GAME_PRO_TXT = 15;
	
	// Texture IDs
	private int mLoadingTextureID;
	/**
	 * Filled only by loadBasic from glGenTextures. Each ID is bound again in drawGL when its
	 * caption is selected.
	 */
	private int mGameOverTextureID;
	private int mLevelComplTextureID;
	private int mLevel1TextureID;
	private int mLevel2TextureID;
	private int mLevel3TextureID;
	private int mLevel4TextureID;
	private int mLevel5TextureID;
	private int mLevel6TextureID;
	private int mLevel7TextureID;
	private int mLevel8TextureID;
	private int mLevel9TextureID;
	private int mLevel10TextureID;
	private int mEndOfGameTextureEasyID;
	private int mEndOfGameTextureProID;
	
	
	// Texts position on screen in dp
	private final int TEXT_POS_X = 120;
	/**
	 * TEXT_POS1_Y is used by game over, level completed and the level captions, TEXT_POS2_Y by
	 * loading, and TEXT_POS3_Y by the two end-of-game captions.
	 */
	private final int TEXT_POS1_Y = 140;
	private final int TEXT_POS2_Y = 130;
	private final int TEXT_POS3_Y = 110;
	
	// Texts position on screen in px
	private final int TEXT_POS_X_PX;
	private final int TEXT_POS1_Y_PX;
	private final int TEXT_POS2_Y_PX;
	private final int TEXT_POS3_Y_PX;
	
	/**
	 * Draw sizes in pixels passed to glDrawTexfOES. They come from two fixed size sets chosen by
	 * density and are not scaled from dp.
	 */
	private final int BITMAP_TEXT_WIDTH_PX;
	private final int BITMAP_TEXT_HEIGHT_PX;
	private final int END_OF_GAME_TEXT_WIDTH_PX;
	private final int END_OF_GAME_TEXT_HEIGHT_PX;
	
	/**
	 * 0 matches no caption constant, so drawGL draws nothing until setDrawText selects a caption.
	 */
	private int mCurrentDrawText = 0;
	private Context mContext;

	/********************************
	 * Initialize positions of texts
	 ********************************/
	public Texts(Context context)
	{
		mContext = context;
		// The density is the dp-to-px factor, for example 1.0, 1.5 or 2.0.
		float scaleDpPx = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. With a density of 1.5, 120 *
		// 1.5 + 0.5 = 180.5, which truncates to 180. TEXT_POS1_Y gives 140 * 1.5 + 0.5 = 210.5, so
		// 210.
		TEXT_POS_X_PX = (int) (TEXT_POS_X * scaleDpPx + 0.5f);
		TEXT_POS1_Y_PX = (int) (TEXT_POS1_Y * scaleDpPx + 0.5f);
		TEXT_POS2_Y_PX = (int) (TEXT_POS2_Y * scaleDpPx + 0.5f);
		TEXT_POS3_Y_PX = (int) (TEXT_POS3_Y * scaleDpPx + 0.5f);
		
		// Only a density strictly above 1 takes the larger sizes. A density of exactly 1.0 falls
		// to the else branch with 256 x 64 captions and 256 x 128 end-of-game images.
		if (scaleDpPx > 1)
		{
			BITMAP_TEXT_WIDTH_PX = 512;
			BITMAP_TEXT_HEIGHT_PX = 128;
			END_OF_GAME_TEXT_WIDTH_PX = 512;
			END_OF_GAME_TEXT_HEIGHT_PX = 256;
		}
		else //For ldpi & mdpi
		{
			BITMAP_TEXT_WIDTH_PX = 256;
			BITMAP_TEXT_HEIGHT_PX = 64;
			END_OF_GAME_TEXT_WIDTH_PX = 256;
			END_OF_GAME_TEXT_HEIGHT_PX = 128;
		}
	}
	
	public void loadBasic(GL10 gl)
	{
		// One call reserves all 15 texture names. The assignments below depend on this exact order
		// and count, so adding a caption means growing the array and the count together.
		int[] textures = new int[15]; // OpenGL function's format
        gl.glGenTextures(15, textures, 0);
        
        mLoadingTextureID  = textures[0];
        mGameOverTextureID  = textures[1];
        mLevelComplTextureID  = textures[2];
        mLevel1TextureID = textures[3];
        mLevel2TextureID  = textures[4];
        mLevel3TextureID  = textures[5];
        mLevel4TextureID  = textures[6];
        mLevel5TextureID  = textures[7];
        mLevel6TextureID  = textures[8];
        mLevel7TextureID  = textures[9];
        mLevel8TextureID  = textures[10];
        mLevel9TextureID  = textures[11];
        mLevel10TextureID  = textures[12];
        mEndOfGameTextureEasyID = textures[13];
        mEndOfGameTextureProID = textures[14];
        
	    // Each bind comes just before its load call, which pairs the generated name with one
	    // drawable. The last argument, 0, is passed the same way for every caption.
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLoadingTextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.loading, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mGameOverTextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.game_over, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevelComplTextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level_completed, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel1TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level1, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel2TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level2, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel3TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level3, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel4TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level4, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel5TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level5, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel6TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level6, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel7TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level7, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel8TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level8, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel9TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level9, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel10TextureID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.level10, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mEndOfGameTextureEasyID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.end_of_game_easy, 0);
	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, mEndOfGameTextureProID);
	    MyUtilities.loadBitmapGL(mContext, gl, R.drawable.end_of_game_pro, 0);
	    
	}
	
	/**
	 * The value is not checked. Anything outside 1 to 15, including 0, makes drawGL draw nothing.
	 * The choice persists across frames until the next call.
	 */
	public void setDrawText(int text)
	{
		mCurrentDrawText = text;
	}
	
	/**
	 * Draws the selected caption with glDrawTexfOES. This takes window coordinates in pixels with
	 * the origin at the lower left, so the Y positions are measured up from the bottom of the
	 * screen. The cast assumes the GL object implements GL11Ext.
	 */
	public void drawGL(GL10 gl)
	{
		if (mCurrentDrawText == LOADING_TXT)
		{
			// Loading sits at TEXT_POS2_Y, 130 dp, which is slightly below the 140 dp used by the
			// level and result captions.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLoadingTextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS2_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == GAME_OVER_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mGameOverTextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_COMPL_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevelComplTextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_1_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel1TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_2_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel2TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_3_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel3TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_4_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel4TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_5_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel5TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_6_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel6TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_7_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel7TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_8_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel8TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_9_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel9TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == LEVEL_10_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mLevel10TextureID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS1_Y_PX, 0f, BITMAP_TEXT_WIDTH_PX, BITMAP_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == END_OF_GAME_EASY_TXT)
		{
			// The end-of-game images are drawn at the lowest position, 110 dp, and twice as tall
			// as the other captions: 512 x 256 or 256 x 128 against 512 x 128 or 256 x 64.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mEndOfGameTextureEasyID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS3_Y_PX, 0f, END_OF_GAME_TEXT_WIDTH_PX, END_OF_GAME_TEXT_HEIGHT_PX);
		}
		else if (mCurrentDrawText == END_OF_GAME_PRO_TXT)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mEndOfGameTextureProID);
			((GL11Ext) gl).glDrawTexfOES(TEXT_POS_X_PX, TEXT_POS3_Y_PX, 0f, END_OF_GAME_TEXT_WIDTH_PX, END_OF_GAME_TEXT_HEIGHT_PX);
		}
	}
}
