/*
 * Models one player blaster shot as a horizontal line that moves right along a fixed row. fire
 * places it at the ship position, and update advances it by a fixed step each tick. While
 * advancing, update grows the line to its active length, tests the target for a hit, and
 * deactivates the shot on a hit or once the tail leaves the screen. drawGL renders it from two
 * direct float buffers that fire, update and deserialize keep in step with the positions.
 * serialize and deserialize save and restore one active shot as a 13-byte record.
 */
package com.solvivik.starx;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class W_Blaster {
	/**
	 * Lengths in this group are unscaled; the constructor converts each to pixels with the scale
	 * factor, rounding to the nearest pixel.
	 */
	private final int SPEED = 500;
	private final int BLASTER_LENGTH = 150;
	private final int BLASTER_ACTIVE_LENGTH = 111;
	
	/**
	 * Head positions below 3, 4 and 5 steps pick successively dimmer line colours; at scale 1
	 * these thresholds are 288, 384 and 480 px.
	 */
	private final int STEP = 96;
	private final int BLASTER_PHASE_1 = 3 * STEP;
	private final int BLASTER_PHASE_2 = 4 * STEP;
	private final int BLASTER_PHASE_3 = 5 * STEP;
	private final int TAIL_SHIFT1 = 5;
	private final int TAIL_SHIFT2 = 10;
	private final int SCREEN_WIDTH = 480;
	private final int BLASTER_STRENGTH = 1;
	
	private int mBlasterHeadPosX = 0;
	private int mBlasterTailPosX = 0;
	private int mBlasterPosY = 0;
	
	private int mDeltaS = 0;
	
	/**
	 * True while the shot is in flight; W_BlasterGroup reads it to find a free slot and may clear
	 * it directly.
	 */
	public boolean mActive = false;
	
	private FloatBuffer mHeadVertexBuffer;
	private FloatBuffer mTailVertexBuffer;
	
	float mBlasterPaintR = 0;
	float mBlasterPaintG = 0;
	float mBlasterPaintB = 0;
	
	/**
	 * False while the line is still growing from the ship; once true, head and tail advance
	 * together and the trailing tail segment is drawn.
	 */
	private boolean mFullLength = false;
	
	private I_Target mTarget;
	
	private final int SPEED_PX, BLASTER_ACTIVE_LENGTH_PX, BLASTER_PHASE_1_PX,
	BLASTER_PHASE_2_PX, BLASTER_PHASE_3_PX, TAIL_SHIFT1_PX, TAIL_SHIFT2_PX, SCREEN_WIDTH_PX; 
    
	private MyRect mBoundingRect;
	private GameSounds mSounds;
    
	public W_Blaster(GameSounds sounds, float scale) {
		SPEED_PX = (int)( SPEED  *scale + 0.5f);
		BLASTER_ACTIVE_LENGTH_PX = (int)( BLASTER_ACTIVE_LENGTH  *scale + 0.5f);
		BLASTER_PHASE_1_PX = (int)( BLASTER_PHASE_1  *scale + 0.5f);
		BLASTER_PHASE_2_PX = (int)( BLASTER_PHASE_2  *scale + 0.5f);
		BLASTER_PHASE_3_PX = (int)( BLASTER_PHASE_3  *scale + 0.5f);
		TAIL_SHIFT1_PX = (int)( TAIL_SHIFT1  *scale + 0.5f);
		TAIL_SHIFT2_PX = (int)( TAIL_SHIFT2  *scale + 0.5f);
		SCREEN_WIDTH_PX = (int)( SCREEN_WIDTH  *scale + 0.5f);
		
		// Pixels moved per update: at scale 1.0, 500/1000*40 rounds to 20; at scale 1.5, 750 gives
		// 30.
		mDeltaS = Math.round(SPEED_PX/1000.0f*40.0f);
		
		mBlasterPaintR = 1.0f;
		mBlasterPaintG = 1.0f;
		mBlasterPaintB = 1.0f;
		
		// The hit box is as long as the active line and one pixel tall; update repositions it
		// every tick.
		mBoundingRect = new MyRect(0, 0, BLASTER_ACTIVE_LENGTH_PX, 1);
		
		mSounds = sounds;
		
        // The buffers must exist before fire or deserialize write into them.
        initGL();
	}
	
	public void fire(int x, int y) {
		// The line starts a quarter of its active length ahead of the ship: at scale 1, 111/4 is
		// 27 by integer division, so the head is at x+27.
		mBlasterHeadPosX = BLASTER_ACTIVE_LENGTH_PX/4+x;
		mBlasterTailPosX = x;
		mBlasterPosY = y;
		mSounds.PlaySound(mSounds.mBlasterSound);
		mActive = true;
		mFullLength = false;
		 
		// The head buffer holds head then tail as two xyz points, and the tail buffer holds two
		// points 5 and 10 scaled px behind the tail. The y and z written here persist, since
		// update rewrites only the x values.
		mHeadVertexBuffer.position(0);
		mHeadVertexBuffer.put(mBlasterHeadPosX);
		mHeadVertexBuffer.put(y);
		mHeadVertexBuffer.put(0.0f);
		mHeadVertexBuffer.put(mBlasterTailPosX);
		mHeadVertexBuffer.put(y);
		mHeadVertexBuffer.put(0.0f);
		
		mTailVertexBuffer.position(0);
		mTailVertexBuffer.put(mBlasterTailPosX - TAIL_SHIFT1_PX);
		mTailVertexBuffer.put(y);
		mTailVertexBuffer.put(0.0f);
		mTailVertexBuffer.put(mBlasterTailPosX - TAIL_SHIFT2_PX);
		mTailVertexBuffer.put(y);
		mTailVertexBuffer.put(0.0f);
	}
	
	public void serialize(FileOutputStream file) {
		// Record layout: head x, tail x and y as big-endian ints, then one byte for the
		// full-length flag, 13 bytes in all; deserialize reads them in the same order.
		ByteBuffer buf = ByteBuffer.allocate(13);
		buf.putInt(mBlasterHeadPosX);
		buf.putInt(mBlasterTailPosX);
		buf.putInt(mBlasterPosY);
		if (mFullLength)
			buf.put((byte)1);
		else
			buf.put((byte)0);
		
		try {
			file.write(buf.array());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void deserialize(FileInputStream file) {
		ByteBuffer buf = ByteBuffer.allocate(13);
		try {
			file.read(buf.array(),0,13);
			buf.position(0);
			mBlasterHeadPosX=buf.getInt();
			mBlasterTailPosX=buf.getInt();
			mBlasterPosY=buf.getInt();
			if (buf.get()==1)
				mFullLength=true;
			else
				mFullLength=false;
			
			mHeadVertexBuffer.position(0);
			mHeadVertexBuffer.put(mBlasterHeadPosX);
			mHeadVertexBuffer.put(mBlasterPosY);
			mHeadVertexBuffer.put(0.0f);
			mHeadVertexBuffer.put(mBlasterTailPosX);
			mHeadVertexBuffer.put(mBlasterPosY);
			mHeadVertexBuffer.put(0.0f);
			
			mTailVertexBuffer.position(0);
			mTailVertexBuffer.put(mBlasterTailPosX - TAIL_SHIFT1_PX);
			mTailVertexBuffer.put(mBlasterPosY);
			mTailVertexBuffer.put(0.0f);
			mTailVertexBuffer.put(mBlasterTailPosX - TAIL_SHIFT2_PX);
			mTailVertexBuffer.put(mBlasterPosY);
			mTailVertexBuffer.put(0.0f);
			
			// Colour is derived from the restored head position with the same thresholds update
			// uses.
			if (mBlasterHeadPosX < BLASTER_PHASE_1_PX) {
				mBlasterPaintR = 1.0f;
				mBlasterPaintG = 1.0f;
				mBlasterPaintB = 1.0f;
			} else if (mBlasterHeadPosX < BLASTER_PHASE_2_PX) {
				mBlasterPaintR = 0.8f;
				mBlasterPaintG = 0.8f;
				mBlasterPaintB = 0.8f;
			} else if (mBlasterHeadPosX < BLASTER_PHASE_3_PX) {
				mBlasterPaintR = 0.533f;
				mBlasterPaintG = 0.533f;
				mBlasterPaintB = 0.533f;
			} else {
				mBlasterPaintR = 0.267f;
				mBlasterPaintG = 0.267f;
				mBlasterPaintB = 0.267f;
			}
			
			// mActive is not stored, because the group writes only active shots, so every restored
			// shot is marked active.
			mActive=true;
			
 		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean update() {
		boolean hit = false;
		// While growing, only the head moves. At scale 1 the gap starts at 27 and grows 20 per
		// tick, reaching 127 on the fifth tick. That exceeds 111, so the tail is pulled up to head
		// minus 111 and the line switches to full length.
		if (!mFullLength) {
			mBlasterHeadPosX += mDeltaS;	
			if (mBlasterHeadPosX-mBlasterTailPosX > BLASTER_ACTIVE_LENGTH_PX) {
				mBlasterTailPosX = mBlasterHeadPosX - BLASTER_ACTIVE_LENGTH_PX;
				mFullLength = true;
			}
			// The hit box always ends at the head, so during growth it reaches back behind the
			// tail.
			mBoundingRect.offsetTo(mBlasterHeadPosX - BLASTER_ACTIVE_LENGTH_PX, mBlasterPosY);
		} else {
			mBlasterHeadPosX += mDeltaS;
			mBlasterTailPosX += mDeltaS;
			mBoundingRect.offsetTo(mBlasterTailPosX, mBlasterPosY);
		}
		if (mTarget != null) {
			if (mTarget.collision(mBoundingRect, BLASTER_STRENGTH)) {
				hit = true;
			}
		}
		// On a hit, or once the tail passes the screen width, the shot is freed and its positions
		// zeroed, which makes the colour below reset to white.
		if ( (mBlasterTailPosX>SCREEN_WIDTH_PX) || hit ) {
			mActive = false;
			mBlasterHeadPosX=0;
			mBlasterTailPosX=0;
			mBlasterPosY=0;
		}
		
		if (mBlasterHeadPosX < BLASTER_PHASE_1_PX) {
			mBlasterPaintR = 1.0f;
			mBlasterPaintG = 1.0f;
			mBlasterPaintB = 1.0f;
		} else if (mBlasterHeadPosX < BLASTER_PHASE_2_PX) {
			mBlasterPaintR = 0.8f;
			mBlasterPaintG = 0.8f;
			mBlasterPaintB = 0.8f;
		} else if (mBlasterHeadPosX < BLASTER_PHASE_3_PX) {
			mBlasterPaintR = 0.533f;
			mBlasterPaintG = 0.533f;
			mBlasterPaintB = 0.533f;
		} else {
			mBlasterPaintR = 0.267f;
			mBlasterPaintG = 0.267f;
			mBlasterPaintB = 0.267f;
		}
		// Only the x components at float indices 0 and 3 change; the y and z set by fire or
		// deserialize stay valid.
		mHeadVertexBuffer.position(0);
		mHeadVertexBuffer.put(mBlasterHeadPosX);
		mHeadVertexBuffer.position(3);
		mHeadVertexBuffer.put(mBlasterTailPosX);
		
		mTailVertexBuffer.position(0);
		mTailVertexBuffer.put(mBlasterTailPosX - TAIL_SHIFT1_PX);
		mTailVertexBuffer.position(3);
		mTailVertexBuffer.put(mBlasterTailPosX - TAIL_SHIFT2_PX);
		
		// W_BlasterGroup ignores this value and reads mActive instead.
		return mActive;
		
	}
	
	/**
     * Allocates the vertex buffers for the head and tail lines
     * (two 3D points each).
     */
    private void initGL(){
    	ByteBuffer vbb = ByteBuffer.allocateDirect(24);
        vbb.order(ByteOrder.nativeOrder());
        mHeadVertexBuffer = vbb.asFloatBuffer();
        
        ByteBuffer vbb1 = ByteBuffer.allocateDirect(24);
        vbb1.order(ByteOrder.nativeOrder());
        mTailVertexBuffer = vbb1.asFloatBuffer();
    }

    public void drawGL(GL10 gl, float interpolation) {
    	if (mActive) {
	    	// Texturing is turned off so the lines draw in the plain colour, and it is turned back
	    	// on afterwards.
	    	gl.glDisable(GL10.GL_TEXTURE_2D);
		        
			mHeadVertexBuffer.position(0);
			mTailVertexBuffer.position(0);
			
			gl.glColor4f(mBlasterPaintR, mBlasterPaintG, mBlasterPaintB, 1.0f);
			gl.glPushMatrix();
			// Shifts the head line by the interpolated fraction of the next step, smoothing motion
			// between updates; the matrix pop leaves the tail segment unshifted.
			gl.glTranslatef(mDeltaS*interpolation, 0.0f, 0.0f);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mHeadVertexBuffer);
			gl.glDrawArrays(GL10.GL_LINES, 0, 2);
			gl.glPopMatrix();
			if (mFullLength) {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mTailVertexBuffer);
				gl.glDrawArrays(GL10.GL_LINES, 0, 2);
			}
			gl.glEnable(GL10.GL_TEXTURE_2D);
    	}
    }
    
    public void setTarget(I_Target target) {
		mTarget = target;
	}
}
