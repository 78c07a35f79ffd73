package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * One missile's position, phase and line geometry; both directions share this code, and mLeft
 * flips the signs.
 */
public class W_Missile {
	private float mMissileGlowPosX;
	private float mMissileGlowPosY;
	private boolean mLeft;
	
	private FloatBuffer mMissileHeadVertexBuffer;
	private FloatBuffer mMissileSmokeHeadVertexBuffer;
	
	// Missile sounds
	private GameSounds mSounds;
	
	// Constants
	private final int TAIL_LENGTH=50;
	private final int SMOKE_LENGTH=47;
	private final int HEADLENGTH=3;
	private final int GLOWOFFSET=8;
	private final int HEADSHIFTMOD=2;
	private final int SCREEN_WIDTH=480;
	private final int MISSILE_STRENGTH=3;
	
	private int mMissileHeadPosX=0;
	private int mMissileTailPosX=0;
	private int mMissilePosY=0;

	/**
	 * Pixels moved per update once in flight, and per unit of interpolation in drawGL; e.g.
	 * missileSpeed 500 gives 500/1000*40 = 20.
	 */
	private int mDeltaS_px=0;
	
	private I_Target mTarget = null;
	
	public boolean mActive = false;
	
	// Missile phase:
	// 0 - launch
	// 1 - half length
	// 2 - full length
	// 3 - in flight
	private int mPhase=0;

	// Device dependent, calculates missile size based on screen density
	private final int TAIL_LENGTH_PX;
	private final int SMOKE_LENGTH_PX;
	private final int HEADLENGTH_PX;
	private final int GLOWOFFSET_PX;
	private final int HEADSHIFTMOD_PX;
	private final int SCREEN_WIDTH_PX;
	
	private final int GLOW_HEIGHT_PX;
	private final int GLOW_WIDTH_PX;
	
	private MyRect mBody;
	private MyRect mWideBody;
	
	// Constructor
	public W_Missile (Context context, int missileSpeed, GameSounds sounds, boolean enemyMissile) 
	{
		// point/sec -> pixels/update
		mDeltaS_px = Math.round(missileSpeed/1000.0f*40);
		
		mSounds = sounds;
		
		// Calculate screen density
		float scale = context.getResources().getDisplayMetrics().density;
				
		// Adding 0.5 before the int cast rounds to nearest: at density 1.5, HEADLENGTH 3 gives
		// 4.5+0.5 = 5 and TAIL_LENGTH 50 gives 75.
		TAIL_LENGTH_PX = (int) (TAIL_LENGTH * scale + 0.5f);
		SMOKE_LENGTH_PX = (int) (SMOKE_LENGTH * scale + 0.5f);
		HEADLENGTH_PX = (int) (HEADLENGTH * scale + 0.5f);
		GLOWOFFSET_PX = (int) (GLOWOFFSET * scale + 0.5f);
		HEADSHIFTMOD_PX = (int) (HEADSHIFTMOD * scale + 0.5f);
		SCREEN_WIDTH_PX = (int) (SCREEN_WIDTH * scale + 0.5f);
		
		if (scale > 1)  // HDPI devices
		{	
			GLOW_HEIGHT_PX = 32;
			GLOW_WIDTH_PX = 32;
		}
		else
		{
			GLOW_HEIGHT_PX = 16;
			GLOW_WIDTH_PX = 16;
		}
		
		// mBody covers only the head and is used in flight; mWideBody spans the whole tail and is
		// used while the missile is still growing.
		mBody = new MyRect (0,0,HEADLENGTH_PX+HEADSHIFTMOD_PX,1);
		mWideBody = new MyRect (0,0,TAIL_LENGTH_PX,1);
		
		// Must run before fire, deserialize or update, which all write into these buffers.
		initGL();
		
		// Direction
		mLeft = enemyMissile;
	}
	
	/**
	 * Places the missile at the launch point and marks it active; it does not check mActive, so
	 * the caller must pick a free one.
	 */
	public void fire (int x, int y)
	{
		int length;
		
		length = HEADLENGTH_PX;

		if (mLeft) {  // Direction depends on the origin
			length = -HEADLENGTH_PX;
		}
			
		mMissileHeadPosX = x + length;
		mMissileTailPosX = x;
		mMissilePosY = y;
		
		// PlaySound
		mSounds.PlaySound(mSounds.mMissileSound);
				
		// lineEndX is one head length back from the head, which equals x here, so the smoke line
		// starts with zero length; e.g. x 100 at density 1 gives head 103, lineEndX 100.
		float lineEndX;
		
		if (mLeft) {  // Direction depends on the origin
			lineEndX = mMissileHeadPosX+HEADLENGTH_PX;
		}else {
			lineEndX = mMissileHeadPosX-HEADLENGTH_PX;
		}
		
		// Each buffer holds two vertices as x,y,z; update later rewrites only indices 0 and 3, so
		// y and z must be set here.
		mMissileHeadVertexBuffer.position(0);
		mMissileHeadVertexBuffer.put (mMissileHeadPosX);
		mMissileHeadVertexBuffer.put (y);
		mMissileHeadVertexBuffer.put (0);
		
		mMissileHeadVertexBuffer.put (lineEndX);
		mMissileHeadVertexBuffer.put (y);
		mMissileHeadVertexBuffer.put (0);
		
		mMissileSmokeHeadVertexBuffer.position(0);
		mMissileSmokeHeadVertexBuffer.put (mMissileTailPosX);
		mMissileSmokeHeadVertexBuffer.put (y);
		mMissileSmokeHeadVertexBuffer.put (0);
		
		mMissileSmokeHeadVertexBuffer.put (lineEndX);
		mMissileSmokeHeadVertexBuffer.put (y);
		mMissileSmokeHeadVertexBuffer.put (0);
		
		// The glow quad's corner sits GLOWOFFSET_PX below and left of the head.
		mMissileGlowPosX = mMissileHeadPosX-GLOWOFFSET_PX;
		mMissileGlowPosY = y-GLOWOFFSET_PX;

		mPhase = 0;
		mActive = true;
	}
	
	/**
	 * Writes 16 bytes: head x, tail x, y and phase as big-endian ints. mActive is not stored; the
	 * order must match deserialize.
	 */
	public void serialize (FileOutputStream file)
	{
		ByteBuffer data = ByteBuffer.allocate(16);
		data.putInt(mMissileHeadPosX);
		data.putInt(mMissileTailPosX);
		data.putInt(mMissilePosY);
		data.putInt(mPhase);
		
		try {
			file.write(data.array());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the 16-byte record written by serialize, rebuilds the vertex buffers and marks the
	 * missile active. mLeft must already be set, as it picks the head direction.
	 */
	public void deserialize (FileInputStream file)
	{
		ByteBuffer data = ByteBuffer.allocate(16);
		
		try {
		    file.read(data.array(), 0, 16);
			data.position(0);

			mMissileHeadPosX = data.getInt();
			mMissileTailPosX = data.getInt();
			mMissilePosY = data.getInt();
			
			float lineEndX;
			
			if (mLeft) {  // Direction depends on the origin
				lineEndX = mMissileHeadPosX+HEADLENGTH_PX;
			}else {
				lineEndX = mMissileHeadPosX-HEADLENGTH_PX;
			}
			
			mMissileHeadVertexBuffer.position(0);
			mMissileHeadVertexBuffer.put (mMissileHeadPosX);
			mMissileHeadVertexBuffer.put (mMissilePosY);
			mMissileHeadVertexBuffer.put (0);
			
			mMissileHeadVertexBuffer.put (lineEndX);
			mMissileHeadVertexBuffer.put (mMissilePosY);
			mMissileHeadVertexBuffer.put (0);
			
			mMissileSmokeHeadVertexBuffer.position(0);
			mMissileSmokeHeadVertexBuffer.put (mMissileTailPosX);
			mMissileSmokeHeadVertexBuffer.put (mMissilePosY);
			mMissileSmokeHeadVertexBuffer.put (0);
			
			mMissileSmokeHeadVertexBuffer.put (lineEndX);
			mMissileSmokeHeadVertexBuffer.put (mMissilePosY);
			mMissileSmokeHeadVertexBuffer.put (0);
			
			mMissileGlowPosX = mMissileHeadPosX-GLOWOFFSET_PX;
			mMissileGlowPosY = mMissilePosY-GLOWOFFSET_PX;

			// Phase is the fourth int, so it is read only after the three positions.
			mPhase = data.getInt();
			mActive = true;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Advances one game cycle: phase 0 grows the head by half a tail length, phase 1 to the full
	 * tail, then both ends move mDeltaS_px per cycle. Returns false once the missile leaves the
	 * screen or hits.
	 */
	public boolean update ()
	{
		boolean collision=false;
		
		// Update missile
		
		if (mPhase==0)
		{
			mPhase = 1;
			
			if (!mLeft) {  // Direction depends on the origin
				// At density 1, a launch from x 100 gives head 103, then 128 here, then 150 in
				// phase 1.
				mMissileHeadPosX += (TAIL_LENGTH_PX/2);
			}else {
				mMissileHeadPosX -= (TAIL_LENGTH_PX/2);
			}
		}
		else if (mPhase==1)
		{
			mPhase = 2;
			
			if (!mLeft) {
				mMissileHeadPosX = mMissileTailPosX+TAIL_LENGTH_PX;
			}else {
				mMissileHeadPosX = mMissileTailPosX-TAIL_LENGTH_PX;
			}
		}
		else
		{
			mPhase = 3;
			
			if (!mLeft) {  // Direction depends on the origin
				mMissileHeadPosX += mDeltaS_px;
				mMissileTailPosX += mDeltaS_px;
			}else {
				mMissileHeadPosX -= mDeltaS_px;
				mMissileTailPosX -= mDeltaS_px;
			}
		}
		
		// Check collision
		if (mTarget != null)
		{
			// mPhase is never 0 here, so the wide body is tested in phases 1 and 2 and the
			// head-only body in flight.
			if (mPhase != 3)
			{
				if (!mLeft) {  // Direction depends on the origin
					// mWideBody covers TAIL_LENGTH_PX behind the head, matching the drawn line
					// from tail to head.
					mWideBody.offsetTo(mMissileHeadPosX-TAIL_LENGTH_PX, mMissilePosY);
				}else {
					mWideBody.offsetTo(mMissileHeadPosX, mMissilePosY);
				}
					
				if (mTarget.collision(mWideBody, MISSILE_STRENGTH)) collision=true;
				
			}
			else
			{
				if (!mLeft) {  // Direction depends on the origin
					mBody.offsetTo(mMissileHeadPosX-mBody.width, mMissilePosY);
				}else {
					mBody.offsetTo(mMissileHeadPosX, mMissilePosY);
				}
				
				if (mTarget.collision(mBody, MISSILE_STRENGTH)) collision=true;
			}
		}
		
		// Check missile position
		if (!mLeft) {  // Direction depends on the origin
			// A right-going missile is removed once its tail passes the right edge, a left-going
			// one once its tail passes 0; positions and phase are zeroed so the slot can fire
			// again.
			if ((mMissileTailPosX>SCREEN_WIDTH_PX) || (collision))
			{
				mActive = false;
				mMissileHeadPosX = 0;
				mMissileTailPosX = 0;
				mMissilePosY = 0;
				mPhase = 0;
			}
		}else {
			if ((mMissileTailPosX<0) || (collision))
			{
				mActive = false;
				mMissileHeadPosX = 0;
				mMissileTailPosX = 0;
				mMissilePosY = 0;
				mPhase = 0;
			}			
		}
		
		float lineEndX;
		
		// In flight the head line runs from the head back to SMOKE_LENGTH_PX past the tail; e.g.
		// density 1, tail 100: head 150, lineEndX 147, smoke 100 to 147.
		if (mPhase > 2)
		{
			if (mLeft) {  // Direction depends on the origin
				lineEndX = mMissileTailPosX-SMOKE_LENGTH_PX;
			}else {
				lineEndX = mMissileTailPosX+SMOKE_LENGTH_PX;
			}
		}
		else
		{
			if (mLeft) {  // Direction depends on the origin
				lineEndX = mMissileHeadPosX+HEADLENGTH_PX;
			}else {
				lineEndX = mMissileHeadPosX-HEADLENGTH_PX;
			}
		}
		

		mMissileHeadVertexBuffer.position(0);
		mMissileHeadVertexBuffer.put (mMissileHeadPosX);
		mMissileHeadVertexBuffer.position(3); // Y and Z stay unchanged
		mMissileHeadVertexBuffer.put (lineEndX);
		

		mMissileSmokeHeadVertexBuffer.position(0);
		mMissileSmokeHeadVertexBuffer.put (mMissileTailPosX);
		mMissileSmokeHeadVertexBuffer.position(3); // Y and Z stay unchanged
		mMissileSmokeHeadVertexBuffer.put (lineEndX);
		
		// The glow's y does not change after firing, so only x is refreshed.
		mMissileGlowPosX = mMissileHeadPosX-GLOWOFFSET_PX ;
		
		return mActive;
	}
	
	private static final int VERTS = 2;
	private static final int COORDS_PER_VERTEX = 3;
	 
	private void initGL() {
	 
		// 2 vertices of 3 floats at 4 bytes each is 24 bytes; GL needs direct buffers in native
		// byte order.
		ByteBuffer vbb = ByteBuffer.allocateDirect(COORDS_PER_VERTEX * VERTS * 4);
		vbb.order(ByteOrder.nativeOrder());
		mMissileHeadVertexBuffer = vbb.asFloatBuffer();
	 
	 
		ByteBuffer vbb1 = ByteBuffer.allocateDirect(COORDS_PER_VERTEX * VERTS * 4);
		vbb1.order(ByteOrder.nativeOrder());
		mMissileSmokeHeadVertexBuffer = vbb1.asFloatBuffer();		
	}
	
	/**
	 * interpolation scales the in-flight shift between updates; lines are drawn untextured, then
	 * GL_TEXTURE_2D is enabled again before the glow and left enabled.
	 */
	public void drawGL(GL10 gl, float interpolation)
	{
		if (mActive)
		{
			mMissileHeadVertexBuffer.position(0);
			mMissileSmokeHeadVertexBuffer.position(0);
			
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
						
			if (mPhase == 0)
			{
				gl.glDisable(GL10.GL_TEXTURE_2D);
				
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mMissileHeadVertexBuffer);
				gl.glDrawArrays(GL10.GL_LINES, 0, VERTS);
				//Enable texture mapping.
				gl.glEnable(GL10.GL_TEXTURE_2D);
				
				// Draw glow
				if (mLeft) {  // Direction depends on the origin
					// The glow uses the group's static texture id, so that group's loadTextures
					// must have run first.
					gl.glBindTexture(GL10.GL_TEXTURE_2D, W_EnemyMissileGroup.mGlowTextureID); 
				}else {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, W_MissileGroup.mGlowTextureID); 
				}

				((GL11Ext) gl).glDrawTexfOES(mMissileGlowPosX, mMissileGlowPosY, 0.0f, GLOW_WIDTH_PX, GLOW_HEIGHT_PX);				
			}
			else if ((mPhase == 1) || (mPhase == 2))
			{
				gl.glDisable(GL10.GL_TEXTURE_2D);
				
				// Draw missile
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mMissileHeadVertexBuffer);
				gl.glDrawArrays(GL10.GL_LINES, 0, VERTS);		

				gl.glColor4f(0.267f, 0.267f, 0.267f, 1.0f);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mMissileSmokeHeadVertexBuffer);
				gl.glDrawArrays(GL10.GL_LINES, 0, VERTS);
				
				//Enable texture mapping.
				gl.glEnable(GL10.GL_TEXTURE_2D);		
				
				// Draw glow
				if (mLeft) {  // Direction depends on the origin
					gl.glBindTexture(GL10.GL_TEXTURE_2D, W_EnemyMissileGroup.mGlowTextureID); 
				}else {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, W_MissileGroup.mGlowTextureID); 
				}

				((GL11Ext) gl).glDrawTexfOES(mMissileGlowPosX , mMissileGlowPosY, 0.0f, GLOW_WIDTH_PX, GLOW_HEIGHT_PX);				
			}
			else
			{
				gl.glDisable(GL10.GL_TEXTURE_2D);
				
				// Push and pop keep the interpolation shift out of the caller's matrix.
				gl.glPushMatrix();
				
				// Shifted part
				if (mLeft) {  // Direction depends on the origin
					gl.glTranslatef(-(mDeltaS_px*interpolation), 0.0f, 0.0f);
				}else {
					gl.glTranslatef(mDeltaS_px*interpolation, 0.0f, 0.0f);
				}
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mMissileHeadVertexBuffer);
				gl.glDrawArrays(GL10.GL_LINES, 0, VERTS);
				
				gl.glColor4f(0.267f, 0.267f, 0.267f, 1.0f);
				
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mMissileSmokeHeadVertexBuffer);
				gl.glDrawArrays(GL10.GL_LINES, 0, VERTS);

				gl.glPopMatrix();
				
				//Enable texture mapping.
				gl.glEnable(GL10.GL_TEXTURE_2D);				

				// Draw glow
				if (mLeft) {  // Direction depends on the origin
					// glDrawTexfOES draws in window coordinates and ignores the matrix, so the
					// same shift is added to x by hand.
					gl.glBindTexture(GL10.GL_TEXTURE_2D, W_EnemyMissileGroup.mGlowTextureID); 
					((GL11Ext) gl).glDrawTexfOES(mMissileGlowPosX-mDeltaS_px*interpolation , mMissileGlowPosY, 0.0f, GLOW_WIDTH_PX, GLOW_HEIGHT_PX);
				}else {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, W_MissileGroup.mGlowTextureID); 
					((GL11Ext) gl).glDrawTexfOES(mMissileGlowPosX+mDeltaS_px*interpolation , mMissileGlowPosY, 0.0f, GLOW_WIDTH_PX, GLOW_HEIGHT_PX);
				}
			}
		}
	}
	
	/**
	 * A null target turns collision checks off.
	 */
	public void setTarget (I_Target target)
	{
		mTarget = target;
	}
}
