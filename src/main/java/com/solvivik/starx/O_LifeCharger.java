package com.solvivik.starx;

import android.content.Context;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/** 
 * This class implements life charger pickup object
 * 
 */

public class O_LifeCharger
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
    private LifeChargerGizmo mGizmo;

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
    public O_LifeCharger(Context context, GameSounds sounds, MyShip ship)
    {
    	float scale = context.getResources().getDisplayMetrics().density;

        // scale dimensions according to screen density
        BODY_WIDTH_PX    = (int) (BODY_WIDTH    * scale + 0.5f);
        BODY_HEIGHT_PX   = (int) (BODY_HEIGHT   * scale + 0.5f);
        SCREEN_HEIGHT_PX = (int) (SCREEN_HEIGHT * scale + 0.5f);
        SCREEN_WIDTH_PX  = (int) (SCREEN_WIDTH  * scale + 0.5f);
        // Rounded to nearest: at scale 1.5 the 31 dp panel gives 46.5 + 0.5, so 47 px.
        PANEL_HEIGHT_PX  = (int) (31 * scale + 0.5f);
        
        // bitmap texture should be T^2, so make it always 128 or 64
        if(scale>1.0f) {
        	// Drawn at 128 or 64 px whatever the exact scale; at scale 1.5 the 96 px body is drawn
        	// 128 px wide.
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
        mGizmo = new LifeChargerGizmo(scale);

        // save current context for later resource load
        mContext = context;

        // ship who should charge itself on collision
        mTargetObject = ship;

        // pass along sound object
        mSounds = sounds;
        
        // create explosion instance, pass scale
        mExplode = new Explosion(Explosion.RED_SCHEME, Explosion.TINY_RANGE, scale);

        // initialize my random generator for placement
        mRandomGen = new Random();
    }

    /**
     * Randomly activates charger at speed [pixels / second]
     */
    public void activate(int pxSpeed) {
    	// Enters at the right edge and travels left.
    	mPosX = SCREEN_WIDTH_PX;
    	// The body stays between the top panel and the bottom edge. At scale 1,
    	// nextInt(320-31-64=225) gives 0..224, so mPosY is 31..255 and the bottom edge is at most
    	// 319. The bound is positive for any positive scale, as nextInt requires.
    	mPosY = mRandomGen.nextInt(SCREEN_HEIGHT_PX-PANEL_HEIGHT_PX-BODY_HEIGHT_PX);
    	mPosY = mPosY + PANEL_HEIGHT_PX;

    	// set body for preliminary check
        mBody.offsetTo(SCREEN_WIDTH_PX, mPosY); 
        
        // Pixels per second to pixels per 40 ms update: 250 px/s gives 10.0, so 10. Below 12.5
        // px/s the result rounds to 0 and the charger stands still.
        mDeltaS = Math.round((pxSpeed / 1000.0f) * 40.0f);// delta per 40ms update
        
        mConsumed = false;
        mActive = true;
        // Glow timing restarts while mOn keeps its previous texture choice.
        mGlowCounter = 0;
    }

    /**
     * Exact placement. pxSpeed goes to mDeltaS as is, so the caller passes pixels per 40 ms step,
     * not per second as in activate().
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
        // While consumed, only the explosion advances; when it finishes the charger becomes
        // inactive and unconsumed at once.
        if(mActive == true) {
        	if(mConsumed == false) {
        		mGlowCounter++;
        		// 15 updates of 40 ms make a 600 ms texture swap.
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
	        		// Off screen once its right edge passes x = 0; the pickup test below still
	        		// runs in this step.
	        		mActive = false;
	        	}
				
				// check, if object hit target object
	        	if(crash()) {
	        		// plays sound for charging life
	        		mSounds.PlaySound(mSounds.mNewLifeSound);
				
					// increment life number
	        		GameControl.mLifes++;
	
	        		// Set right after the life is added, so crash() is not checked again and the
	        		// count rises once per pickup. The charger stays active so drawGL can show the
	        		// explosion.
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
		// Prevents a second call from replacing loaded texture names with new ones.
		if(mTexturesLoaded == false) {
			int[] textures = new int[2];
			gl.glGenTextures(2, textures, 0);
			mTextureId     = textures[0];
			mTextureGlowId = textures[1];

			// Each bind picks the texture that the following upload fills.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.life_off, 0);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureGlowId);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.life_on, 0);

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
				// Draws ahead of the stored position by the interpolated part of one step: mDeltaS 10
				// and interpolation 0.3 give 3 px.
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
		// Rough body overlap first; only then the finer gizmo check.
		boolean ret = false;
		// check body first against target object body
		if(mTargetObject.crash(mBody)) {
			// consider body as pickable,
			// check gizmo here
			mTargetObject.mGizmo.align();
			// Both gizmos are brought to current positions before they are compared.
			mGizmo.offsetTo(mPosX, mPosY);
			ret =  (mGizmo.collision(mTargetObject.mGizmo));
		}
		return ret;
	}

    // inside gizmo class
    public class LifeChargerGizmo {
    	/**
    	 * A single 31x31 dp square offset 17 and 18 dp into the body; at scale 2 that is 62 px
    	 * with shifts 34 and 36.
    	 */
    	final private int NUMBER_OF_RECTS = 1;
    	private MyRect[] group = new MyRect[NUMBER_OF_RECTS];
    	
    	private int[] shiftX = new int[NUMBER_OF_RECTS];
    	private int[] shiftY = new int[NUMBER_OF_RECTS];
    	
    	// initialize our pack of rectangles
    	public LifeChargerGizmo(float scale) {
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

    		// Ends at the first hit; one rectangle means one check.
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
