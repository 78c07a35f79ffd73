package com.solvivik.starx;

import android.content.Context;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/** 
 * This class implements energy charger pickup object
 * 
 */

public class O_EnergyCharger
{
    // fixed dimensions in respect to screen density
    final private int BODY_WIDTH  = 64;
    final private int BODY_HEIGHT = 64;
    final private int SCREEN_HEIGHT = 320;
    final private int SCREEN_WIDTH  = 480;

    // current context
    private Context mContext;

    // my random number generator
    private Random mRandomGen;

    // OpenGL texture identifiers
    public boolean mTexturesLoaded = false;
    private int mTextureId     = 0;
    private int mTextureGlowId = 0;
    private boolean mOn = false; // switches between two textures
    private int mGlowCounter = 0;

    // Rectangle gizmo charger - is what ship needs for charging,
    // this object contains Rectangle
    private EnergyChargerGizmo mGizmo;

    // rectangle representing object body
    private MyRect mBody;
    
    // my sound track
    private GameSounds mSounds;
    
    // explosion object
    private Explosion mExplode;

    // object / enemy that can use this pickup
    private MyShip mTargetObject;
    
    // indicates object pickup activity
    public boolean mActive = false;
    
    // indicates if pickup was used by target object
    public boolean mConsumed = false;

    // top-left corner position X and Y for rescaling according to screen density
    public int mPosX            = 0;
    public int mPosY            = 0;
    
    // travel speed
    public int mDeltaS          = 0;

    // actual width and height in pixels
    private final int BODY_WIDTH_PX    ;
    private final int BODY_HEIGHT_PX   ;
    private final int SCREEN_HEIGHT_PX ;
    private final int SCREEN_WIDTH_PX  ;
    private final int PANEL_HEIGHT_PX  ;
    private final int BITMAP_WIDTH_PX  ;
    private final int BITMAP_HEIGHT_PX ;

    /**
     * Constructor
     */
    public O_EnergyCharger(Context context, GameSounds sounds, MyShip ship)
    {
        // Density factor; every *_PX value below is this factor times a dp size, rounded.
        float scale = context.getResources().getDisplayMetrics().density;

        // scale dimensions according to screen density
        BODY_WIDTH_PX    = (int) (BODY_WIDTH    * scale + 0.5f);
        BODY_HEIGHT_PX   = (int) (BODY_HEIGHT   * scale + 0.5f);
        SCREEN_HEIGHT_PX = (int) (SCREEN_HEIGHT * scale + 0.5f);
        SCREEN_WIDTH_PX  = (int) (SCREEN_WIDTH  * scale + 0.5f);
        // Adding 0.5 before the int cast rounds to nearest. At scale 1.5 the 64 body becomes 96.5,
        // so 96, and the 31 panel becomes 47.
        PANEL_HEIGHT_PX  = (int) (31 * scale + 0.5f);
        
        // bitmap texture should be T^2, so make it always 128 or 64
        if(scale>1.0f) {
        	// The draw size is a fixed power of two and does not follow the exact scale: at scale
        	// 1.5 the body is 96 px but is drawn 128 px wide.
        	BITMAP_WIDTH_PX  = 128;
        	BITMAP_HEIGHT_PX = 128;
        }
        else {
        	BITMAP_WIDTH_PX  = 64;
        	BITMAP_HEIGHT_PX = 64;
        }

        // initialize rectangle for object
        mBody = new MyRect(0, 0, BODY_WIDTH_PX, BODY_HEIGHT_PX);
        
        // initialize gizmo to be used for ship collision
        mGizmo = new EnergyChargerGizmo(scale);

        // save current context for later resource load
        mContext = context;

        // ship who should charge itself on collision
        mTargetObject = ship;

        // pass along sound object
        mSounds = sounds;
        
        // create explosion instance, pass scale
        mExplode = new Explosion(Explosion.GREEN_SCHEME, Explosion.TINY_RANGE, scale);

        // initialize my random generator for placement
        mRandomGen = new Random();
    }

    /**
     * Randomly activates charger at speed [pixels / second]
     */
    public void activate(int pxSpeed) {
    	// Starts at the right screen edge and moves left in update().
    	mPosX = SCREEN_WIDTH_PX;
    	// The bound keeps the whole body below the top panel and on screen. At scale 1.5,
    	// nextInt(480-47-96=337) gives 0..336, so mPosY is 47..383 and the bottom edge is at most
    	// 479. The bound stays positive for any positive scale; nextInt would throw otherwise.
    	mPosY = mRandomGen.nextInt(SCREEN_HEIGHT_PX-PANEL_HEIGHT_PX-BODY_HEIGHT_PX);
    	mPosY = mPosY + PANEL_HEIGHT_PX;

    	// set body for preliminary check
        mBody.offsetTo(SCREEN_WIDTH_PX, mPosY); 
        
        // Converts pixels per second to pixels per 40 ms step: 100 px/s gives 4.0, so 4, and 60
        // px/s gives 2.4, so 2. Speeds under 12.5 px/s round to 0, and the charger then never
        // moves.
        mDeltaS = Math.round((pxSpeed / 1000.0f) * 40.0f);// delta per 40ms update
        
        mConsumed = false;
        mActive = true;
        // Restarts the glow cycle. mOn keeps its last value, so the first texture shown may be
        // either one.
        mGlowCounter = 0;
    }

    /**
     * Places the charger at an exact position. pxSpeed is stored unconverted, so here it is
     * already pixels per 40 ms step, unlike in activate().
     */
    public void set(int posX, int posY, int pxSpeed) {
    	mPosX = posX;
    	mPosY = posY;
    	mDeltaS = pxSpeed;
    	
    	mBody.offsetTo(mPosX, mPosY);
    	mConsumed = false;
    	mActive   = true;
    	mGlowCounter = 0;
    }

    /**
     * Main update cycle, one step per 40ms update
     */
    public void update() {
        // A consumed charger stops moving and only runs its explosion until it ends; both flags
        // then clear together.
        if(mActive == true) {
        	if(mConsumed == false) {
        		mGlowCounter++;
        		// Swaps textures every 15 updates, i.e. every 600 ms at 40 ms per step.
        		if(mGlowCounter == 15) {
        			mOn = !mOn; // switch texture
        			mGlowCounter = 0;
        		}
        		
	        	// change position towards the beginning
	        	mPosX = mPosX - mDeltaS;
	        	// set current position
	        	mBody.offsetTo(mPosX, mPosY);

	        	// if object passed visible screen - inactivate it
	        	if((mPosX + mBody.width) < 0) {
	        		// Deactivated once the right edge is left of x = 0; the crash test below still
	        		// runs in this step.
	        		mActive = false;
	        	}
				
				// check, if object hit target object
	        	if(crash()) {
			        // play energy charge sound
	        		mSounds.PlaySound(mSounds.mNewEnergySound);
	        		
	        		// makes target object reload
	        		mTargetObject.reload();
	
	        		// The charger stays active while consumed, so drawGL shows the explosion
	        		// instead of the charger. crash() is not tested again, so reload() runs once
	        		// per pickup.
	        		mConsumed = true;
		        	mExplode.activate(mBody.centerX(), mBody.centerY(), 0);
		        }
        	}
        	else { // we are consumed
				mExplode.update();
				if(mExplode.mActive == false) {
					mConsumed = false;
					mActive = false;
				}
			}
        }
    }
    
    /**
     * Loads textures into OpenGL
     */
	public void loadTextures(GL10 gl) {
		// The guard keeps repeated calls from generating new texture names over the loaded ones.
		if(mTexturesLoaded == false) {
			int[] textures = new int[2];
			gl.glGenTextures(2, textures, 0);
			mTextureId     = textures[0];
			mTextureGlowId = textures[1];

			// Bound first, because GL texture uploads act on the currently bound texture.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.reload, 0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureGlowId);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.reload_glow, 0);

			mTexturesLoaded = true;
		}
	}

	/**
	 * Unloads all textures
	 */
	public void unloadTextures(GL10 gl) {
		if(mTexturesLoaded == true) {
			int[] textures = { mTextureId, mTextureGlowId };
			gl.glDeleteTextures(2, textures, 0);

			mTexturesLoaded = false;
		}
	}
	
	/**
	 * Draws this object using OpenGL calls
	 */
	public void drawGL(GL10 gl, float interpolation) {
		if(mActive) {
			if(mConsumed == false) {
				// Shifts the drawing left by the interpolated part of one step. With mDeltaS 4 and
				// interpolation 0.5 it draws 2 px left of mPosX.
				float pxInterp = mDeltaS * interpolation;

				if(mOn) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureGlowId); 
				}
				else {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
				}
				((GL11Ext)gl).glDrawTexfOES(
						mPosX - pxInterp, mPosY, 0, BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX );
			}
			else {
				mExplode.drawGL(gl, interpolation);
			}
		}
	}

	/**
	 * Checks if target object hit this object
	 */
	public boolean crash() {
		// Cheap full-body test first; the finer gizmo test runs only when the bodies overlap.
		boolean ret = false;
		// check body first against target object body
		if(mTargetObject.crash(mBody)) {
			// consider body as pickable,
			// check gizmo here
			mTargetObject.mGizmo.align();
			// The ship gizmo is aligned and this gizmo moved to the current position before
			// comparing, so both use this step's coordinates.
			mGizmo.offsetTo(mPosX, mPosY);
			ret =  (mGizmo.collision(mTargetObject.mGizmo));
		}
		return ret;
	}

    // inside gizmo class
    public class EnergyChargerGizmo {
    	/**
    	 * One 31x31 dp square inside the 64x64 body. At scale 1 it covers 17 to 48 horizontally
    	 * and 18 to 49 vertically from the top-left corner.
    	 */
    	final private int NUMBER_OF_RECTS = 1;
    	private MyRect[] group = new MyRect[NUMBER_OF_RECTS];
    	
    	private int[] shiftX = new int[NUMBER_OF_RECTS];
    	private int[] shiftY = new int[NUMBER_OF_RECTS];
    	
    	// initialize our pack of rectangles
    	public EnergyChargerGizmo(float scale) {
    		// At scale 1.5 the side is 47 and the shifts are 26 and 27.
    		group[0] = new MyRect(0, 0, (int)(31*scale + 0.5f), (int)(31*scale + 0.5f));
    		
    		shiftX[0] = (int)(17*scale + 0.5f);
    		shiftY[0] = (int)(18*scale + 0.5f);
    	}
    	
    	// set gizmo position
    	public void offsetTo(int x, int y) {
    		for(int i=0; i<NUMBER_OF_RECTS; i++) {
    			group[i].offsetTo(x+shiftX[i], y+shiftY[i]);
    		}
    	}
    	
    	// is there collision?
    	public boolean collision(MyShip.ShipGizmo target) {
    		boolean stop = false;
    		boolean foundHit = false;

    		// Stops at the first rectangle that hits; with one rectangle this is a single check.
    		for(int i=0; i<NUMBER_OF_RECTS && stop==false; i++) {
        		if(target.collisionCheck(group[i])) {
        			stop = true;
        			foundHit = true;
        		}
    		}
    		return foundHit;
    	}
    }
}
