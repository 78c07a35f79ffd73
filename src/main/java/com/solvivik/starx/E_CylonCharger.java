/*
 * Models one large enemy that enters at the right screen edge, moves left by a fixed step each
 * update and halts at a charging column, after which only its hit explosions keep animating. Hits
 * are tested in two stages: the whole body rectangle first, then an inner ChargerGizmo of two
 * smaller rectangles moved to the current position. A strong enough hit plays a sound and starts a
 * small white explosion from a pool of six. Position, movement state and flags are saved and
 * restored as a fixed 18-byte record.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

public class E_CylonCharger
{
	/**
	 * Layout values in dp; the constructor turns them into pixels by density scaling.
	 */
	private final int BODY_WIDTH = 128;
	private final int BODY_HEIGHT = 480;
	private final int SCREEN_WIDTH = 480;
	private final int CHARGING_X_POS = 380;
	private final int FALSE_EXPLOSION_SRCS = 6;
	

	public static final int MOVEMENT_STRAIGHT = 0;
	
	private int mPosX = 0;
	private int mPosY = 0;
	public boolean mActive = false;
	private int mDeltaS = 0;
	private int mMovementType = 0;
	private int mTextureId = 0;
	private boolean mDestinationReached = false;
	
	private final int BODY_WIDTH_PX;
	private final int BODY_HEIGHT_PX;
	private final int SCREEN_WIDTH_PX;
	private final int PANEL_HEIGHT_PX;
	private final int CHARGING_X_POS_PX;
	private final int BITMAP_WIDTH_PX;
	private final int BITMAP_HEIGHT_PX;
	
	private MyRect mBody;
	private ChargerGizmo mGizmo;
	
	private Context mContext;
	
	private Explosion mFalseExplode[];
	private GameSounds mSounds;
	
	public E_CylonCharger(Context context, GameSounds sounds, MyShip ship)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		BODY_WIDTH_PX = (int) ((BODY_WIDTH * scale) + 0.5f);
		BODY_HEIGHT_PX = (int) ((BODY_HEIGHT * scale) + 0.5f);
		SCREEN_WIDTH_PX = (int) ((SCREEN_WIDTH * scale) + 0.5f);
		PANEL_HEIGHT_PX = (int) ((31 * scale) + 0.5f);
		CHARGING_X_POS_PX = (int) ((CHARGING_X_POS * scale) + 0.5f);
		
		// Draw size follows these bitmap dimensions rather than the scaled body rectangle;
		// densities above 1 use a 256-pixel width.
		if (scale > 1.0f)
		{
			BITMAP_WIDTH_PX = 256;
			BITMAP_HEIGHT_PX = 512;
		}
		else
		{
			BITMAP_WIDTH_PX = 128;
			BITMAP_HEIGHT_PX = 512;
		}
		
		mBody = new MyRect(0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX);
		
		mMovementType = MOVEMENT_STRAIGHT;
		
		mGizmo = new ChargerGizmo(scale);
		
		mContext = context;
		
		mFalseExplode = new Explosion[FALSE_EXPLOSION_SRCS];
		for (int i = 0; i < FALSE_EXPLOSION_SRCS; i++)
		{
			mFalseExplode[i] = new Explosion(Explosion.WHITE_SCHEME, Explosion.SMALL_RANGE, scale);
		}
		
		mSounds = sounds;
	}
	
	public void activate(int speed)
	{
		mPosX = SCREEN_WIDTH_PX;
		// Starts at the right screen edge at half the panel height, for example 15 px at density
		// 1.
		mPosY = PANEL_HEIGHT_PX/2;
		mDestinationReached = false;
		
		// Converts speed to a per-update step: speed 150 gives round(0.15 * 40) = 6 pixels per
		// update.
		mDeltaS = Math.round(speed/1000f * 40);
		
		// Clears both flags on every explosion left over from an earlier run.
		for (int i = 0; i < FALSE_EXPLOSION_SRCS; i++)
		{
			mFalseExplode[i].mActive = false;
			mFalseExplode[i].mReady = false;
		}
		
		mActive = true;
	}
	
	public void serialize(FileOutputStream file)
	{
		// Four ints (16 bytes) plus two flag bytes; deserialize must read the same 18 bytes in the
		// same order, and explosions are not saved.
		ByteBuffer buf = ByteBuffer.allocate(18);
		
		buf.putInt(mPosX);
		buf.putInt(mPosY);
		buf.putInt(mMovementType);
		buf.putInt(mDeltaS);
		
		if (mDestinationReached)
			buf.put((byte) 1);
		else
			buf.put((byte) 0);
		
		if (mActive)
			buf.put((byte) 1);
		else
			buf.put((byte) 0);
		
		try
		{
			file.write(buf.array());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void deserialize(FileInputStream file)
	{
		ByteBuffer buf = ByteBuffer.allocate(18);
		
		try
		{
			file.read(buf.array(), 0, 18);
			buf.position(0);
			
			mPosX = buf.getInt();
			mPosY  = buf.getInt();
			// The body rectangle follows the restored position at once; the gizmo is repositioned
			// only inside collision.
			mBody.offsetTo(mPosX, mPosY);
			mMovementType = buf.getInt();
			mDeltaS = buf.getInt();
			
			if (buf.get() == 1)
				mDestinationReached = true;
			else
				mDestinationReached = false;
			
			if (buf.get() == 1)
				mActive = true;
			else
				mActive = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void loadTextures(GL10 gl)
	{
		int[] textures = new int[1];
		
		gl.glGenTextures(1, textures, 0);
		mTextureId = textures[0];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
		MyUtilities.loadBitmapGL(mContext, gl, R.drawable.cylon_charger, 0);
	}
	
	public void unloadTextures(GL10 gl)
	{
		int[] textures = {mTextureId};
		gl.glDeleteTextures(1, textures, 0);
	}
	
	public float getNextX(float interp)
	{
		float ret = 0;
		
		switch(mMovementType)
		{
		case MOVEMENT_STRAIGHT:
			// Zero means a full step and any other value scales the step: with mDeltaS 6 and mPosX
			// 400, interp 0 gives 394 while 0.5 gives 397.
			if (interp == 0)
				ret = mPosX - mDeltaS;
			else
				ret = mPosX - (mDeltaS * interp);
			break;
		}
		
		return ret;
	}
	
	public void update()
	{
		if (mActive)
		{
			if (!mDestinationReached)
			{
				mPosX = (int) getNextX(0);
				
				// Clamps to the charging column so a large step cannot overshoot it; after that
				// the position stays fixed.
				if (mPosX <= CHARGING_X_POS_PX)
				{
					mPosX = CHARGING_X_POS_PX;
					mDestinationReached = true;
				}
				
				mBody.offsetTo(mPosX, mPosY);
			}
			
			// Explosions keep updating after the charger stops moving.
			for (int i = 0; i < FALSE_EXPLOSION_SRCS; i++)
			{
				mFalseExplode[i].update();
			}
		}
	}
	
	public void drawGL(GL10 gl, float interpolation)
	{
		if (mActive)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
			((GL11Ext) gl).glDrawTexfOES(mPosX, mPosY, 0, BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);
			
			for (int i = 0; i < FALSE_EXPLOSION_SRCS; i++)
			{
				mFalseExplode[i].drawGL(gl, interpolation);
			}
		}
	}
	
	public boolean collision(MyRect object, int strength)
	{
		boolean ret = false;
		boolean start = true;
		int i = 0;
		
		// The cheap body test runs first; the gizmo is moved and checked only when the outer
		// rectangle overlaps.
		if(mActive && MyRect.intersects(mBody, object))
		{
			mGizmo.offsetTo(mPosX, mPosY);
			
			if (mGizmo.collision(object))
			{
				// Every gizmo hit returns true, but only strength above 1 adds sound and an
				// explosion; if all six explosions are busy, the sound still plays and no
				// explosion starts.
				if (strength > 1)
				{
					mSounds.PlaySound(mSounds.mExplASound);
				
					while(start && i < FALSE_EXPLOSION_SRCS)
					{
						if (!mFalseExplode[i].mActive)
						{
							mFalseExplode[i].activate(object.right, object.centerY(), 0);
							start = false;
						}
						
						i++;
					}
				}
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Always returns false, whatever the charger's state.
	 */
	public boolean crash()
	{
		return false;
	}
	
	/**
	 * Inner hit shape of two rectangles at fixed dp offsets from the charger's position, tighter
	 * than the full body.
	 */
	public class ChargerGizmo
	{
		private final int NUMBER_OF_RECTS = 2;
		
		private MyRect group[] = new MyRect[NUMBER_OF_RECTS];
		private int[] shiftX = new int[NUMBER_OF_RECTS];
		private int[] shiftY = new int[NUMBER_OF_RECTS];
		
		public ChargerGizmo(float scale)
		{
			group[0] = new MyRect(0, 0, (int) ((21 * scale) + 0.5f), (int) ((165 * scale)+0.5f));
			group[1] = new MyRect(0, 0, (int) ((42 * scale) + 0.5f), (int) ((320 * scale) + 0.5f));

			shiftX[0] = (int) ((36 * scale) + 0.5f);
			shiftX[1] = (int) ((57 * scale) + 0.5f);

			shiftY[0] = (int) ((74 * scale) + 0.5f);
			shiftY[1] = (int) ((0 * scale) + 0.5f);
		}
		
		/**
		 * Must run before a collision test so the rectangles match the current position.
		 */
		public void offsetTo(int x, int y)
		{
			for (int i = 0; i < NUMBER_OF_RECTS; i++)
			{
				group[i].offsetTo(x + shiftX[i], y + shiftY[i]);
			}
		}
		
		/**
		 * Stops at the first rectangle the ship's gizmo touches.
		 */
		public boolean collision(MyShip.ShipGizmo gizmo)
		{
			boolean ret = false;
			boolean start = true;
			int i = 0;
			
			while (!ret && start && i < NUMBER_OF_RECTS)
			{
				if (gizmo.collision(group[i]))
				{
					start = false;
					ret = true;
				}
				
				i++;
			}
			
			return ret;
		}
		
		public boolean collision(MyRect object)
		{
			boolean ret = false;
			boolean start = true;
			int i = 0;
			
			while (!ret && start && i < NUMBER_OF_RECTS)
			{
				if (MyRect.intersects(group[i], object))
				{
					ret = true;
					start = false;
				}
				
				i++;
			}
			
			return ret;
		}
	}
}
