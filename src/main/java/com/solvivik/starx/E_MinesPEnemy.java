/*
 * Models one floating mine that drifts left across the screen, blinks between two textures and
 * explodes when it meets the player's ship, a missile point or another rectangle. Collision uses a
 * body rectangle, a smaller square core centred in it and a gizmo of three rectangles, all scaled
 * by screen density and moved together whenever the position changes. update() advances movement,
 * blinking and the explosion, and drawGL() renders either the sprite or the explosion. Texture IDs
 * are static fields of E_MinesPGroup, so that class must load them before drawing. serialize() and
 * deserialize() keep four ints in the same order.
 */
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

public class E_MinesPEnemy {
	// mine body size in "pixels" for coll detection
	private final int BODY_WIDTH = 64, BODY_HEIGHT = 64; 
	private final int CENTER_SIZE = 7; // mine body's solid core half dimension in "pixels"
	private final int POINTS = 8;
	private int mPosX = 0, mPosY = 0;
	public boolean mActive = false, mHit = false;
	private boolean mOn = false;
	private int mOldTime = 0, mDeltaS = 0;
	private final int BODY_WIDTH_PX, BODY_HEIGHT_PX, CENTER_SIZE_PX;
	private final int BITMAP_MINE_WIDTH_PX, BITMAP_MINE_HEIGHT_PX;
	// gizmo for coll detection between ship and mine
	private MyRect mBody, mBodyCenter;
	private MineGizmo mGizmo;
	private Explosion mExplode;
	private MyShip mTargetObject;
    private GameSounds mSounds;
	// OPENGL
	// these textures are in the Group class
	
    private FloatBuffer mBodyVertexBuffer, mBodyCenterVertexBuffer;
    private FloatBuffer mGizmoVertexBuffer;

	public E_MinesPEnemy( Context context, GameSounds sounds, MyShip ship ) {
		float d = context.getResources().getDisplayMetrics().density;

		// Density-scaled sizes are rounded to the nearest pixel: at density 1.5 the body is 96 px
		// (64*1.5+0.5 = 96.5 truncated) and the core half size is 11 px (7*1.5+0.5).
		BODY_WIDTH_PX = (int)(BODY_WIDTH*d + 0.5f);
		BODY_HEIGHT_PX = (int)(BODY_HEIGHT*d + 0.5f);
		CENTER_SIZE_PX = (int)(CENTER_SIZE*d + 0.5f);

		// The drawn bitmap size is not scaled by density but chosen from two fixed sizes: any
		// density above 1 draws at 128 px, otherwise at 64 px.
		if ( d > 1.0f ) {
			BITMAP_MINE_WIDTH_PX = 128;
			BITMAP_MINE_HEIGHT_PX = 128;
		}
		else {
			BITMAP_MINE_WIDTH_PX = 64;
			BITMAP_MINE_HEIGHT_PX = 64;
		}

		mBody = new MyRect( 0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX );
		// The core is a square of twice CENTER_SIZE_PX, so offsetting it by centre minus
		// CENTER_SIZE_PX centres it in the body.
		mBodyCenter = new MyRect( 0, 0, CENTER_SIZE_PX*2, CENTER_SIZE_PX*2 );

		mGizmo = new MineGizmo( d );
		mExplode = new Explosion( Explosion.YELLOW_SCHEME, Explosion.SMALL_RANGE, d );

		mTargetObject = ship;
		mSounds = sounds;
	}

	public void activate( int x, int y, int speed ) {
		mPosX = x;
		mPosY = y;
		mBody.offsetTo( x, y );
		// Must follow the body move, since the core is placed from the body's new centre.
		mBodyCenter.offsetTo( mBody.centerX()-CENTER_SIZE_PX, mBody.centerY()-CENTER_SIZE_PX );

        // Converts speed into pixels moved per update: speed 100 gives round(100/1000*40) = 4,
        // speed 1000 gives 40.
        mDeltaS = Math.round(speed/1000.0f*40.0f);

		mHit = false;
		mActive = true;
		// Starts the blink timer from the current tick so the first toggle comes 25 ticks later.
		mOldTime = GameControl.mTicks;
	}
	// SERIALIZATION
	public void serialize( FileOutputStream file ) {
		// Four ints of 4 bytes each in ByteBuffer's default big-endian order; deserialize reads
		// them back in this same order. mHit and mOn are not stored.
		ByteBuffer buf = ByteBuffer.allocate(16);

		buf.putInt( mPosX );
		buf.putInt( mPosY );
		buf.putInt( mDeltaS );
		buf.putInt( mOldTime );

        try {
            file.write(buf.array());
        } catch (IOException e ) {
            e.printStackTrace();
        }
	}

	public void deserialize( FileInputStream file ) {
	    ByteBuffer buf = ByteBuffer.allocate(16);

        try {
	        file.read(buf.array(), 0, 16);
	        
	        buf.position(0);
	        
	        mPosX = buf.getInt();
	        mPosY = buf.getInt();
	        // The rectangles are realigned from the restored position so collision tests see where
	        // the mine was saved.
	        mBody.offsetTo( mPosX, mPosY );
			mBodyCenter.offsetTo( mBody.centerX()-CENTER_SIZE_PX, mBody.centerY()-CENTER_SIZE_PX );
	        mDeltaS = buf.getInt();
	        mOldTime = buf.getInt();
	        
			// activate() is not called, so the blink timer keeps the saved mOldTime instead of the
			// current tick.
			mActive = true;
	        
        } catch (IOException e ) {
            e.printStackTrace();
        }      		
	}	

	public void update() {
		if ( mActive ) {
			if ( !mHit ) {
				int newTime = GameControl.mTicks;

		        // Toggles the blink state once at least 25 ticks have passed since the last
		        // toggle, e.g. old 100 and new 125 flips it.
		        if ( newTime - 25 >= mOldTime ) {
		            mOn = !mOn;
		            mOldTime = newTime;
		        }

		        mPosX -= mDeltaS;
				mBody.offsetTo( mPosX, mPosY );
				mBodyCenter.offsetTo( mBody.centerX()-CENTER_SIZE_PX, mBody.centerY()-CENTER_SIZE_PX );

				// The mine is retired only when its right edge has passed the left screen edge.
				if ( mPosX+mBody.width < 0 ) {
					mHit = false;
					mActive = false;
				}
				// check that we have not hit player
				if ( crash() ) {
					mHit = true;
					// A ship crash passes 0 as the explosion's third argument, whereas the two
					// collision methods pass mDeltaS, and it neither plays a sound nor adds score.
					mExplode.activate( mBodyCenter.centerX(), mBodyCenter.centerY(), 0 );
				}
			}
			// mine is displaying dying animation
			else {
	   	     	// While exploding the mine no longer moves; the slot is freed for reuse only when
	   	     	// the explosion reports itself inactive.
	   	     	mExplode.update();
				if ( !mExplode.mActive ) {
					mHit = false;
					mActive = false;
				}
        	}
		}
	}	

	public void loadTextures( GL10 gl ) { }

	/**
	 * Draws between updates by shifting the sprite left by the fraction of one step already
	 * elapsed: mDeltaS 4 and interp 0.5 draw it 2 px left of mPosX.
	 */
	public void drawGL( GL10 gl, float interp ) {
    	if ( mActive ) {
    		if ( !mHit ) {
    			// calculated interpolated position
    	        float pxInterp = mDeltaS*interp;
            	// actual drawing
    	        if ( mOn == true )
    	        	gl.glBindTexture( GL10.GL_TEXTURE_2D, E_MinesPGroup.MINE_ON_TEXTURE_ID );
    	        else
    	        	gl.glBindTexture( GL10.GL_TEXTURE_2D, E_MinesPGroup.MINE_OFF_TEXTURE_ID );
                ((GL11Ext) gl).glDrawTexfOES(mPosX-pxInterp, mPosY, 0.0f, BITMAP_MINE_WIDTH_PX, BITMAP_MINE_HEIGHT_PX);
            }
            else {            	
            	mExplode.drawGL( gl, interp );
            }
    	}    		
	}

	public void setTarget( I_Target target ) {
	}
	// collision with missile, returns true if mine gets destroyed, false otherwise
	public boolean collision( int x, int y, int strength ) {
		boolean ret = false;
		
		if ( !mHit && MyRect.contains( x, y, mBodyCenter ) ) {
			mHit = true;
			mSounds.PlaySound( mSounds.mExplASound );
			mExplode.activate( mBodyCenter.centerX(), mBodyCenter.centerY(), mDeltaS );
            GameControl.mScore += POINTS;            

			ret = true;
		}
        return ret;
	}
	// someone else hit mine, returns true if mine gets destroyed, false otherwise
    public boolean collision( MyRect object, int strength ) {
    	boolean ret = false;
    	
        // Same as the point test but for a rectangle overlapping the core.
        if ( !mHit && MyRect.intersects( mBodyCenter, object ) ) {
        	mHit = true;        	
        	mSounds.PlaySound( mSounds.mExplASound );
			mExplode.activate( mBodyCenter.centerX(), mBodyCenter.centerY(), mDeltaS );
            GameControl.mScore += POINTS;            

			ret = true;
        }
        return ret;
    }
	// mine vs ship collision
	public boolean crash() {
		boolean ret = false;
		
		if ( mTargetObject.crash( mBody ) ) {
			mTargetObject.mGizmo.align();
			mGizmo.offsetTo( mPosX, mPosY );
			ret = mGizmo.collision( mTargetObject.mGizmo );
		}
		
		return ret;
	}
    // gizmo class needed for coll detection between player/ships and mine
	public class MineGizmo {
		
    	/**
    	 * Density-scaled rectangles offset from the mine's top-left corner: at density 1 the first
    	 * is 30x15 placed at x+19, y+40.
    	 */
    	private final int NUMBER_OF_RECTS = 3;
    	private MyRect group[] = new MyRect[NUMBER_OF_RECTS];    
    	private int shiftX[] = new int[NUMBER_OF_RECTS], shiftY[] = new int[NUMBER_OF_RECTS];
    	
    	public MineGizmo( float f ) {
    		// mine gizmo create and initialize
    		group[0] = new MyRect( 0, 0, (int)(30.0f*f + 0.5f), (int)(15.0f*f + 0.5f) );
    		group[1] = new MyRect( 0, 0, (int)(44.0f*f + 0.5f), (int)(14.0f*f + 0.5f) );
    		group[2] = new MyRect( 0, 0, (int)(37.0f*f + 0.5f), (int)(14.0f*f + 0.5f) );

    		shiftX[0] = (int)(19.0f*f + 0.5f);
    		shiftX[1] = (int)(11.0f*f + 0.5f);
    		shiftX[2] = (int)(11.0f*f + 0.5f);

    		shiftY[0] = (int)(40.0f*f + 0.5f);
    		shiftY[1] = (int)(26.0f*f + 0.5f);
    		shiftY[2] = (int)(12.0f*f + 0.5f);
    	}
    	// align gizmo rects with mine body
    	public void offsetTo( int x, int y ) {
    		for ( int i=0; i<NUMBER_OF_RECTS; i++ )
    			group[i].offsetTo( shiftX[i] + x, shiftY[i] + y );
    	}

        public void initGLGizmo() {
        	// 3 rectangles × 4 vertices × 3 floats × 4 bytes = 144 bytes, in native order as GL
        	// requires.
        	ByteBuffer vbb = ByteBuffer.allocateDirect( 4*3*NUMBER_OF_RECTS*4 );
        	vbb.order(ByteOrder.nativeOrder());
        	mGizmoVertexBuffer = vbb.asFloatBuffer();

        	for ( int i=0; i<NUMBER_OF_RECTS; i++ ) {
        		MyUtilities.convertRectToVertex( group[i], mGizmoVertexBuffer );
        	}
        	// The buffer holds the rectangles where they were at this call; it is rewound so
        	// glVertexPointer reads from the first vertex.
        	mGizmoVertexBuffer.position(0);        	
        }

    	/**
    	 * Texturing is switched off to draw plain line loops, 4 vertices per rectangle starting at
    	 * 0, 4 and 8, then switched back on.
    	 */
    	public void drawGL( GL10 gl ) {
    		gl.glDisable( GL10.GL_TEXTURE_2D );
    		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mGizmoVertexBuffer);
    		int j = 0;
    		for ( int i=0; i<NUMBER_OF_RECTS; i++ ) {
    			gl.glDrawArrays( GL10.GL_LINE_LOOP, j, 4 );
    			j += 4;
    		}
    		gl.glEnable( GL10.GL_TEXTURE_2D );
    	}    	

    	public boolean collision( MyShip.ShipGizmo shipGizmo ) {
    		boolean ret = false;
    		boolean flag = false;
    		
    		// The loop ends at the first rectangle the ship's gizmo touches.
    		for ( int i=0; i<NUMBER_OF_RECTS && flag != true; i++ )
    			if ( shipGizmo.collision( group[i] ) ) { flag = true; ret = true; }
    		
    		return ret;
    	}
    }	
    // displays mine body rect
    public void drawGLBodyRect( GL10 gl ) {
    	gl.glDisable( GL10.GL_TEXTURE_2D );
    	gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBodyVertexBuffer);
        gl.glDrawArrays( GL10.GL_LINE_LOOP, 0, 4 );

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBodyCenterVertexBuffer);
        gl.glDrawArrays( GL10.GL_LINE_LOOP, 0, 4 );
        gl.glEnable( GL10.GL_TEXTURE_2D );
    }
	
	public void initGLBodyRectBuff() {    	
    	// 4 vertices × 3 floats × 4 bytes = 48 bytes per rectangle.
    	ByteBuffer vbb = ByteBuffer.allocateDirect( 4*3*4 );
    	vbb.order(ByteOrder.nativeOrder());
    	mBodyVertexBuffer = vbb.asFloatBuffer();

    	vbb = ByteBuffer.allocateDirect( 4*3*4 );
    	vbb.order(ByteOrder.nativeOrder());
    	mBodyCenterVertexBuffer = vbb.asFloatBuffer();    	
    }
	
	/**
	 * Call after each move so the outlines follow the current body and core rectangles.
	 */
	public void updateGLBodyRectPos() {
    	// update enemy body vertex buffer so that rectangle body position coincides good with textured body
    	MyUtilities.convertRectToVertex( mBody, mBodyVertexBuffer );
    	mBodyVertexBuffer.position(0);

    	MyUtilities.convertRectToVertex( mBodyCenter, mBodyCenterVertexBuffer );
    	mBodyCenterVertexBuffer.position(0);    	
    }
}
