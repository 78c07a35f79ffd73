/*
 * Models a short-lived horizontal beam weapon that damages one target while it is on. fire
 * switches the beam on, plays a sound chosen by its colour and places its bounding rectangle so
 * the beam ends at the given x. Each update then passes that rectangle to the target's collision
 * method until the counter expires, and drawGL renders the beam only while it is on. The two beam
 * textures are static and shared by every instance. serialize and deserialize save and restore the
 * counter, position and on flag as a fixed 13-byte record.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class W_Beam 
{
	public static final int BEAM_COLOR_YELLOW = 0;
	public static final int BEAM_COLOR_RED = 1;
	
	/**
	 * Counter value at which update switches the beam off. The counter runs from 0 to 15, so one
	 * fire gives 16 collision calls.
	 */
	public static final int BEAM_TIME_ON = 15;
	
	private final int BEAM_HEIGHT = 8;
	private final int BEAM_LENGTH = 250;
	
	private final int BEAM_HEIGHT_PX;
	private final int BEAM_LENGTH_PX;
	/**
	 * Height used only for drawing, 16 or 8 px by density. The collision rectangle uses
	 * BEAM_HEIGHT_PX instead, so at a density of 1.5 the drawn height is 16 but the hit height is
	 * 12.
	 */
	private final int BITMAP_HEIGHT_PX;
	
	private MyRect mBoundingRect;
	
	public boolean mOn = false;
	private I_Target mTarget = null;
	
	private int mOnCounter = 0; // While its on, it does damage to targets it hits
	
	// Sound effects
	private GameSounds mSounds;
	
	//Textures
	public static boolean mBeamTexturesLoaded = false;
	public static int mBeamYellowTextureID = 0;
	/**
	 * Static, so a single load serves all beams. An ID stays 0 until loadTextures runs.
	 */
	public static int mBeamRedTextureID = 0;
	
	// Beam type - different sound and texture
	private int mBeamColor = BEAM_COLOR_YELLOW;
	
	public W_Beam(int beamColor, GameSounds gameSounds, float scaleDpPx)
	{
		// Rounded dp-to-px conversion. At a density of 1.5, length 250 becomes 375 and height 8
		// becomes 12.
		BEAM_HEIGHT_PX = (int) (BEAM_HEIGHT * scaleDpPx + 0.5f);
		BEAM_LENGTH_PX = (int) (BEAM_LENGTH * scaleDpPx + 0.5f);
		
		//beams use textures specially sized, so work out what we need for drawing
		if (scaleDpPx > 1)
		{
			BITMAP_HEIGHT_PX = 16;
		}
		else
		{
			BITMAP_HEIGHT_PX = 8;
		}
		
		mBoundingRect = new MyRect(0, 0, BEAM_LENGTH_PX, BEAM_HEIGHT_PX);
		
		mBeamColor = beamColor;
		
		mSounds = gameSounds;
	}
	
	/********************************************************************
	 * Fire the beam. It is horizontal and extends to the left of the
	 * given point.
	 * 
	 * @param x Right end x of the beam
	 * @param y Vertical position of the beam
	 ********************************************************************/
	public void fire(int x, int y)
	{
		mOn = true;
		mOnCounter = 0;
		
		if (mBeamColor == BEAM_COLOR_YELLOW)
		{
			mSounds.PlaySound(mSounds.mBeamSound);
		}
		else if (mBeamColor == BEAM_COLOR_RED)
		{
			mSounds.PlaySound(mSounds.mBeamCanonSound);
		}
		
		// Shifting left by the full length makes x the right end. With x = 600 and length 375, the
		// beam spans 225 to 600.
		mBoundingRect.offsetTo(x - BEAM_LENGTH_PX, y);
	}
	
	public void serialize(FileOutputStream outStream)
	{
		// The record is 13 bytes: three big-endian ints of 4 bytes each (counter, left, bottom)
		// plus one flag byte. Colour and target are not written, because they come from the
		// constructor and setTarget.
		ByteBuffer buf = ByteBuffer.allocate(13);
		buf.putInt(mOnCounter);
		buf.putInt(mBoundingRect.left);
		buf.putInt(mBoundingRect.bottom);
		if (mOn) buf.put((byte) 1);
		else buf.put((byte) 0);

		
		try {
			outStream.write(buf.array());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void deserialize(FileInputStream inStream)
	{
		ByteBuffer buf = ByteBuffer.allocate(13);
		
		try {
			// Fields are read back in the order serialize wrote them. Position 0 resets the buffer
			// after the raw array fill.
			inStream.read(buf.array(), 0, 13);
			buf.position(0);
			mOnCounter = buf.getInt();
			int x = buf.getInt();
			int y = buf.getInt();
			// Restores the position through the same offsetTo call that fire uses, with the saved
			// left and bottom.
			mBoundingRect.offsetTo(x, y);
			byte onBool = buf.get();
			if (onBool == 1) mOn = true;
			else mOn = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/************************************
	 * As beam is set to on, it is
	 * turned off again after
	 * BEAM_TIME_ON cycles.
	 ************************************/
	public void update()
	{
		if (mOn == true)
		{
			// The damage amount is 1 on every update while the beam is on.
			if (mTarget != null) mTarget.collision(mBoundingRect, 1);
			
			// The check comes before the increment. Starting from 0 after fire, the 16th update
			// sees 15, turns the beam off after damaging, and leaves the counter at 16.
			if (mOnCounter == BEAM_TIME_ON) mOn = false;
			mOnCounter += 1;
		}
	}
	
	public static void loadTextures(Context context, GL10 gl)
	{
		// The flag stops textures being generated again when several beams each call loadTextures.
		if (mBeamTexturesLoaded == false)
		{
			int[] textures = new int[2]; // OpenGL function's format
			gl.glGenTextures(2, textures, 0);
	
	        
	        mBeamYellowTextureID = textures[0];
	        mBeamRedTextureID = textures[1];
	        
	        // Beam textures
		    gl.glBindTexture(GL10.GL_TEXTURE_2D, mBeamYellowTextureID);
		    MyUtilities.loadBitmapGL(context, gl, R.drawable.beam_yellow,0);
		    
		    gl.glBindTexture(GL10.GL_TEXTURE_2D, mBeamRedTextureID);
		    MyUtilities.loadBitmapGL(context, gl, R.drawable.beam_red,0);
		    
		    mBeamTexturesLoaded = true;
		}
	}
	
	public static void unloadTextures(GL10 gl)
	{
		if (mBeamTexturesLoaded == true)
		{
			// Texture IDs for deletion
			int[] textures = {mBeamYellowTextureID, mBeamRedTextureID};
			
		    gl.glDeleteTextures(2, textures, 0);
		    // Clearing the flag lets a later loadTextures generate fresh names, for example after
		    // the GL context is recreated.
		    mBeamTexturesLoaded = false;
		}
	}
	
	public void drawGL(GL10 gl, float interpolation)
	{
		// The texture is drawn at the rectangle's left and bottom corner, with the full beam
		// length and the density-chosen bitmap height.
		if (mOn)
		{
			if (mBeamColor == BEAM_COLOR_YELLOW) gl.glBindTexture(GL10.GL_TEXTURE_2D, mBeamYellowTextureID);
			else if (mBeamColor == BEAM_COLOR_RED) gl.glBindTexture(GL10.GL_TEXTURE_2D, mBeamRedTextureID);
			
			((GL11Ext) gl).glDrawTexfOES(mBoundingRect.left, mBoundingRect.bottom, 0f, 
					BEAM_LENGTH_PX, BITMAP_HEIGHT_PX);
	
		}
	}

	public void setTarget(I_Target target)
	{
		// Only one target is tracked. null disables damage but still lets the beam draw and time
		// out.
		mTarget = target;
	}
}
