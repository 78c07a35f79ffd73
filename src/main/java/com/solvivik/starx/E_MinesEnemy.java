/*
 * Models one mine that drifts leftward and can be shot or crashed into. activate places it at a
 * pixel position and turns a speed into a per-update step. update moves it left, flips its blink
 * state every 25 ticks, retires it once it is fully past the left edge and checks for a crash into
 * the target ship. Shots go through the two collision methods, which add strength to a hit
 * counter; three hits, or a crash, set mHit so the mine plays its Explosion until that explosion
 * deactivates. drawGL picks one of six textures, whose ids E_MinesGroup keeps in static fields, by
 * hit count and blink state. After any change of mPosX or mPosY, mBody and mBodyCenter must be
 * moved to match.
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

public class E_MinesEnemy {
	
	private final int BODY_WIDTH = 64;
	private final int BODY_HEIGHT = 64;	
	private final int CENTER_SIZE = 7;

	/**
	 * Score added to GameControl.mScore when shots destroy the mine; a crash into the ship
	 * explodes it without adding score.
	 */
	private final int POINTS = 12;
	
	private int mPosX = 0;
	private int mPosY = 0;
	
	public boolean mActive = false;
	
	public boolean mHit = false;	
	
	/**
	 * Blink state flipped by update; it selects the on or off texture variant in drawGL.
	 */
	private boolean mOn = false;
	
	private int mOldTime = 0;	
	
	/**
	 * Accumulated shot strength; 0, 1 and 2 select the three texture sets in drawGL, and reaching
	 * 3 destroys the mine.
	 */
	private int mNumberOfHits = 0;	
	/**
	 * Pixels moved left per update, set by activate or deserialize; drawGL also scales the render
	 * interpolation by it.
	 */
	private int mDeltaS = 0;	


	// For screen res correction
	private final int BODY_WIDTH_PX; 
	private final int BODY_HEIGHT_PX; 
	private final int CENTER_SIZE_PX;
	
	/**
	 * Size of the drawn texture: 128 on displays denser than 1.0, 64 otherwise, independent of the
	 * scaled collision body.
	 */
	private final int BITMAP_MINE_WIDTH_PX;
	private final int BITMAP_MINE_HEIGHT_PX;
		
	private MyRect mBody;
	private MyRect mBodyCenter;
	
//--------------------------------------------------------------
// Gizmo
//--------------------------------------------------------------
	public class MineGizmo {
		
		private final int NUMBER_OF_RECTS = 3;
		
		/**
		 * Three rectangles tracing the mine's shape for the precise crash test; each size is
		 * scaled by s and rounded half up, so 43 at s 2.0 gives 86.
		 */
		private MyRect [] group = new MyRect [NUMBER_OF_RECTS];
		/**
		 * Offsets of each rectangle from the mine's position, applied by offsetTo.
		 */
		private int [] shiftX = new int [NUMBER_OF_RECTS];
		private int [] shiftY = new int [NUMBER_OF_RECTS];	
		
		// Constructor
		public MineGizmo(float s) {

			group[0] = new MyRect (0, 0, (int)(43 * s + 0.5f), (int)(17 * s + 0.5f));
			group[1] = new MyRect (0, 0, (int)(61 * s + 0.5f), (int)(21 * s + 0.5f));		
			group[2] = new MyRect (0, 0, (int)(46 * s + 0.5f), (int)(16 * s + 0.5f));		
			
			shiftX[0] = (int)(16 * s + 0.5f);
			shiftX[1] = (int)(8 * s + 0.5f);		
			shiftX[2] = (int)(13 * s + 0.5f);
			
			shiftY[0] = (int)(49 * s + 0.5f);
			shiftY[1] = (int)(28 * s + 0.5f);		
			shiftY[2] = (int)(12 * s + 0.5f);			
		}	
		
		// Align position
		public void offsetTo(int x, int y) {
			
			for (int i = 0; i < NUMBER_OF_RECTS; i++) {
				group[i].offsetTo(x + shiftX[i], y + shiftY[i]);
			}
		}
		
		public void initGLGizmo() {
			
			// One rectangle needs four vertices of three floats, 48 bytes, so three rectangles
			// fill 144 bytes in the order drawGL walks them.
			ByteBuffer vbb = ByteBuffer.allocateDirect(48 * 3);
			vbb.order(ByteOrder.nativeOrder());
			mGizmoVertexBuffer = vbb.asFloatBuffer();				
			
			for (int i = 0; i < NUMBER_OF_RECTS; i++) { 		
				MyUtilities.convertRectToVertex(group[i], mGizmoVertexBuffer);
			}
			
			// Rewinding lets glVertexPointer read from the first vertex; initGLGizmo must run
			// before drawGL, which uses this buffer.
			mGizmoVertexBuffer.position(0);			
		}
		
		public void drawGL(GL10 gl) {
			// Texturing is off while the plain outlines are drawn and is turned back on for the
			// textured sprites drawn afterwards.
			gl.glDisable(GL10.GL_TEXTURE_2D);		
		    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mGizmoVertexBuffer);
		    int i, p = 0;
		    for (i = 0; i < NUMBER_OF_RECTS; i++) {
		    	// Each rectangle takes four consecutive vertices, so the start index moves on by
		    	// four per loop.
		    	gl.glDrawArrays(GL10.GL_LINE_LOOP, p, 4);
		    	p += 4;
		    }
		    gl.glEnable(GL10.GL_TEXTURE_2D);
		}

		/**
		 * Returns true as soon as any of the three rectangles touches the ship's gizmo; the loop
		 * stops after the first match.
		 */
		public boolean collision(MyShip.ShipGizmo gizmo) {
			
            boolean ret = false;
            // search only until first collision  
            boolean found = false;
            int i;
            for (i = 0; i < NUMBER_OF_RECTS && found == false; i++) {
               	// !!! Careful: there is inverse method to define collision !!!
                if (gizmo.collision(group[i])) {
                	found = true;
                	ret = true;
                } 
            }
            
            return ret;			
		}
	} // End of MineGizmo
	
	private MineGizmo mGizmo;
	
//--------------------------------------------------------------

	private Explosion mExplode;
	/**
	 * Ship tested by crash; its gizmo is aligned there before the fine test.
	 */
	private MyShip mTargetObject;	
	
	// OpenGL
	private FloatBuffer mBodyVertexBuffer;
	private FloatBuffer mBodyCenterVertexBuffer;	
	private FloatBuffer mGizmoVertexBuffer;	

	private GameSounds mSounds;
	
	// Constructor
	public E_MinesEnemy (Context context, GameSounds sounds, MyShip ship) {
		
		// Corrections for multiple screen resolutions
		float scale = context.getResources().getDisplayMetrics().density;
		// For corrected object coordinates
		BODY_WIDTH_PX = (int)(BODY_WIDTH * scale + 0.5f);
		BODY_HEIGHT_PX = (int)(BODY_HEIGHT * scale + 0.5f);
		CENTER_SIZE_PX = (int)(CENTER_SIZE * scale + 0.5f);
		
		if (scale > 1.0f) {
			BITMAP_MINE_WIDTH_PX = 128;
			BITMAP_MINE_HEIGHT_PX = 128;
		}
		else {
			BITMAP_MINE_WIDTH_PX = 64;
			BITMAP_MINE_HEIGHT_PX = 64;
		}		
		
		// Both rectangles start at the origin and are positioned by activate, deserialize and
		// update.
		mBody = new MyRect (0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX);
		// The center square spans twice CENTER_SIZE_PX; shots are tested only against it, while
		// the full body is the first, coarse crash test.
		mBodyCenter = new MyRect (0, 0, CENTER_SIZE_PX * 2, CENTER_SIZE_PX * 2);
		mGizmo = new MineGizmo(scale);
		mExplode = new Explosion (Explosion.YELLOW_SCHEME, Explosion.SMALL_RANGE, scale);
		
		mTargetObject = ship;
		
		mSounds = sounds;	
	} 

	// Initialize and activate the mine
	public void activate(int px, int py, int speed) {
		
		mPosX = px;
		mPosY = py;
		mBody.offsetTo(px, py);
		// Subtracting the half size from the body center makes both rectangles share one center.
		mBodyCenter.offsetTo(mBody.centerX() - CENTER_SIZE_PX, mBody.centerY() - CENTER_SIZE_PX);
		
		// Restarts the blink timer from the current tick count.
		mOldTime = GameControl.mTicks;
		
		mNumberOfHits = 0;
		
		// Converts speed to whole pixels per update. Speed 150 gives 6.0, so 6 px. Speed 12 gives
		// 0.48, which rounds to 0 and the mine stays put.
		// Closest integer speeds
		mDeltaS = Math.round(speed / 1000.0f * 40.0f);		
		
		// Clearing mHit makes a reused mine start moving again rather than resume an explosion.
		mHit = false;
		mActive = true;
	}

	/**
	 * Writes five big-endian ints, 20 bytes, in the order deserialize reads them; mOn and mHit are
	 * not stored.
	 */
	public void serialize(FileOutputStream file) {		
		ByteBuffer buf = ByteBuffer.allocate(4 * 5);
					
		buf.putInt(mPosX);
		buf.putInt(mPosY);
		buf.putInt(mDeltaS);
		buf.putInt(mOldTime);
		buf.putInt(mNumberOfHits);
			
		try {
    		file.write(buf.array());			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void deserialize(FileInputStream file) {
		ByteBuffer buf = ByteBuffer.allocate(4 * 5);
		
		try {
			// Reads the 20-byte record written by serialize straight into the backing array, then
			// rewinds so the getInt calls start at the first field.
			file.read(buf.array(), 0, 4 * 5);
			buf.position(0);
				
			mPosX = buf.getInt();
			mPosY = buf.getInt();
			mBody.offsetTo(mPosX, mPosY);
			mBodyCenter.offsetTo(mBody.centerX() - CENTER_SIZE_PX, mBody.centerY() - CENTER_SIZE_PX);


			mDeltaS = buf.getInt();
			mOldTime = buf.getInt();
			mNumberOfHits= buf.getInt();
			
			// Restored mines become active so the group's update and drawGL handle them again.
			mActive = true;

				
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	// Move and refresh mine state
	public void update(){
		
		if (mActive) {

			if (!mHit) {
				int newTime = GameControl.mTicks;
				// Toggle on/off state every 25 ticks
				if (newTime - 25 >= mOldTime) {
					mOn = !mOn;		
					mOldTime = newTime;
				}
					
				mPosX -= mDeltaS;

				mBody.offsetTo(mPosX, mPosY);
				mBodyCenter.offsetTo(mBody.centerX() - CENTER_SIZE_PX, mBody.centerY() - CENTER_SIZE_PX);
				
				// Get out of active array
				if (mPosX + mBody.width < 0) {
					mHit = false;
					mActive = false;
				}
				
				// A crash explodes the mine at its center with 0 as the last argument, where shot
				// kills pass mDeltaS, and adds no score.
				if (this.crash()) {
					mHit = true;
					mExplode.activate(mBodyCenter.centerX(), mBodyCenter.centerY(), 0);
				}					
			}
			else {	// mHit == true
				// While exploding, only the explosion advances; the mine stays where it was.
				mExplode.update();
				
				// Done if explosion ended
				if (!mExplode.mActive) {
					mHit = false;
					mActive = false;
				}
			}
		}
	}
	
	public void loadTextures(GL10 gl) {
	
	}	
	
	public void drawGL(GL10 gl, float interpolation) {

		if (mActive) {
			
			if (!mHit) {
				
				// Drawing moves the mine a fraction of one step further left: interpolation 0.5
				// with mDeltaS 6 draws it 3 px left of mPosX.
				float pxInterp = interpolation * mDeltaS;
				// Reaching three hits sets mHit in collision, so a moving mine drawn here always
				// has fewer than three.
				switch (mNumberOfHits)	{
				case 0:
					if (mOn) {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, E_MinesGroup.MINE_ON_TEXTURE_ID);					
					} else {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, E_MinesGroup.MINE_OFF_TEXTURE_ID);					
					}
					break;
				case 1:
					if (mOn) {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, E_MinesGroup.MINE_ON50_TEXTURE_ID);					
					} else {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, E_MinesGroup.MINE_OFF50_TEXTURE_ID);					
					}
					break;
				case 2:
					if (mOn) {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, E_MinesGroup.MINE_ON0_TEXTURE_ID);				
					} else {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, E_MinesGroup.MINE_OFF0_TEXTURE_ID);				
					}
					break;
				}

				((GL11Ext)gl).glDrawTexfOES(mPosX - pxInterp, 
						                    mPosY, 
						                    0.0f, 
						                    BITMAP_MINE_WIDTH_PX, 
						                    BITMAP_MINE_HEIGHT_PX);			
			} 
			else {  // show explosion
				mExplode.drawGL(gl, interpolation);
			}
		}
	}

	// Mines don't track a target
	public void setTarget(I_Target target) {	
		
	}	
	
	// Check collision with given bitmap shape or point
	// Return true if collision
		public boolean collision (int x, int y, int strength) {
			
			boolean ret = false;
			
			// Only the center square counts, and a mine already exploding ignores shots; any
			// contact returns true, even when the mine survives it.
			if (!mHit && MyRect.contains(x, y, mBodyCenter)) {

				mNumberOfHits += strength;
				
				if (mNumberOfHits >= 3) {
					mHit = true;
					mSounds.PlaySound(mSounds.mExplASound);				
					mExplode.activate(mBodyCenter.centerX(), mBodyCenter.centerY(), mDeltaS);
					GameControl.mScore += POINTS;
				}
				ret = true;
			}
			
			return ret;
		}	

	public boolean collision (MyRect object, int strength) {
		
		boolean ret = false;
		
		// Same rule as the point test, using rectangle overlap with the center square: strength 2
		// then 1 destroys the mine on the second contact.
		if (!mHit && MyRect.intersects(mBodyCenter, object)) {

			mNumberOfHits += strength;
			
			if (mNumberOfHits >= 3) {
				mHit = true;
				mSounds.PlaySound(mSounds.mExplASound);				
				mExplode.activate(mBodyCenter.centerX(), mBodyCenter.centerY(), mDeltaS);
				GameControl.mScore += POINTS;
			}
			ret = true;
		}
		
		return ret;
	}	
	
    /**
     * Two-stage test: the ship first checks the whole body rectangle, and only on overlap are the
     * ship gizmo aligned and the mine's three gizmo rectangles moved to the current position and
     * compared.
     */
    public boolean crash() {
    	
		boolean ret = false;
    	
    	if (mTargetObject.crash(mBody)) {
    		mTargetObject.mGizmo.align();
    		mGizmo.offsetTo(mPosX, mPosY);
    		ret = mGizmo.collision(mTargetObject.mGizmo);
    	}
    	
    	return ret;
    }		
	
	// Outlines of body and center rectangles
	public void drawGLBodyRect(GL10 gl) {
		// Needs initGLBodyRectBuff once and updateGLBodyRectPos after each move, or the buffers
		// are missing or stale.
		gl.glDisable(GL10.GL_TEXTURE_2D);		

	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBodyVertexBuffer);
	    gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBodyCenterVertexBuffer);
	    gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
	    
	    gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void initGLBodyRectBuff() {
	    // 48 bytes hold one rectangle: four vertices of three floats each.
	    ByteBuffer vbb = ByteBuffer.allocateDirect(48);
	    vbb.order(ByteOrder.nativeOrder());
	    mBodyVertexBuffer = vbb.asFloatBuffer();	
	    
	    vbb = ByteBuffer.allocateDirect(48);
	    vbb.order(ByteOrder.nativeOrder());
	    mBodyCenterVertexBuffer = vbb.asFloatBuffer();	
	}
	
	/**
	 * Copies the current rectangles into the vertex buffers and rewinds them for drawGLBodyRect.
	 */
	public void updateGLBodyRectPos() {
	    
	    MyUtilities.convertRectToVertex(mBody, mBodyVertexBuffer);
		mBodyVertexBuffer.position(0);

	    MyUtilities.convertRectToVertex(mBodyCenter, mBodyCenterVertexBuffer);
		mBodyCenterVertexBuffer.position(0);
	}	

}
