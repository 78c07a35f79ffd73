/*
 * Models the player's ship as a drawn sprite, a collision rectangle and a set of weapons, with its
 * vertical position kept in pixels derived from density-independent constants. setSpeed creates
 * the ShipControl, and each tick update either steps the ship, switches or fires weapons and
 * drains invisibility, or, after a hit, runs the explosions until a restart or game over.
 * ShipControl plans one step ahead in mNextDeltaS and applies it on the next tick, so drawGL can
 * draw the ship part-way through that step and move mBody to the drawn spot. Collision checks use
 * mBody and skip while invisible or already hit. serialize and deserialize save and restore the
 * position, weapon choice, invisibility charge and both weapon groups in one private file.
 */
package com.solvivik.starx;

import android.content.Context;
import android.os.Vibrator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Player's ship class. Contains class for ship control
 *
 */
public class MyShip implements I_Target {
	/*
     * Ship image buffer
     */
	public boolean mTexturesLoaded = false;
    /**
     * GL texture names filled in by loadTextures; drawGL binds the second one while invisibility
     * is the active weapon.
     */
    private int mTextureID;
    private int mInvisibTextureID;
    /*
     * Ship actions
     */
    public static final int SHIP_ACTION_NONE = 0;
    /**
     * Codes passed to update: the movement codes arrive in action, the weapon codes in
     * actionWeapon, and any other actionWeapon value falls to the default branch, which re-arms
     * firing.
     */
    public static final int SHIP_ACTION_MOVE_UP = 1;
    public static final int SHIP_ACTION_MOVE_DOWN = 2;
    public static final int SHIP_ACTION_FIRE = 3;
    public static final int SHIP_ACTION_MISSILE = 4;
    public static final int SHIP_ACTION_BLASTER = 5;
    public static final int SHIP_ACTION_INVISIB = 6;

    /*
     * Ship movement methods
     */
    public static final int SHIP_MVM_TRACKBALL = 0;
    /**
     * Chooses the ShipControl routine in update: the touch keyboard shares the keyboard routine,
     * and the touch trackball uses the slide routine.
     */
    public static final int SHIP_MVM_KEYBOARD = 1;
    public static final int SHIP_MVM_TOUCH_KEYB = 2;
    public static final int SHIP_MVM_TOUCH_TRACKB = 3;

    /**
     * Values of ShipControl.mLastMovement; drawGL reads them to know which way to interpolate.
     */
    private final int MOVING_UP = 0;
    private final int MOVING_DOWN = 1;
    private final int NOT_MOVING = 2;
    /* 
     * Ship Body Dimensions
     */
    private final int SHIP_START_POS_Y = 140;
    /**
     * Sizes in density-independent units, converted to pixels once in the constructor; Y grows
     * upward, since moving up adds to mShipPosY.
     */
    private final int SHIP_START_POS_X = 50;
    private final int SHIP_BODY_SHIFT_X = 5;
    private final int SHIP_BODY_SHIFT_Y = 11;
    private final int SHIP_BODY_WIDTH = 43;
    private final int SHIP_BODY_HEIGHT = 19;
    private final int SHIP_BTTM_MARGIN = 12;
    private final int SHIP_TOP_MARGIN = 26;
    /**
     * Top limit: the ship's Y plus SHIP_TOP_MARGIN_PX may not pass this height in pixels.
     */
    private final int SCREEN_HEIGHT = 320;
    private final int SHIP_WEAPON_SHIFT_X = 46;
    private final int SHIP_WEAPON_SHIFT_Y = 15;
    private final int SHIP_MISSILE_SPEED = 200;
    /**
     * Invisibility lasts this many update ticks while active; it is refilled only by the
     * constructor and restart.
     */
    private final int INVISIB_FULLY_LOADED = 250;
    /**
     * Number of Explosion objects started at the body centre when the ship is hit.
     */
    private final int EXPLOSION_POWER = 6;    
    /*
     * Ship Body Dimensions in pixels
     */
    private final int SHIP_START_POS_Y_PX;
    /**
     * Pixel values computed as (int)(dp * density + 0.5), which rounds to the nearest pixel.
     */
    private final int SHIP_START_POS_X_PX;
    private final int PANEL_HEIGHT_PX;
    private final int SCREEN_HEIGHT_PX;
    private final int SHIP_BODY_SHIFT_X_PX;
    private final int SHIP_BODY_SHIFT_Y_PX;
    private final int SHIP_BODY_WIDTH_PX;
    private final int SHIP_BODY_HEIGHT_PX;
    private final int SHIP_BTTM_MARGIN_PX;
    private final int SHIP_TOP_MARGIN_PX;
    private final int SHIP_WEAPON_SHIFT_X_PX;
    private final int SHIP_WEAPON_SHIFT_Y_PX;
    private final int SHIP_MISSILE_SPEED_PX;
    /**
     * Drawn sprite size, chosen from two fixed sizes by density instead of scaled.
     */
    private final int BITMAP_SHIP_WIDTH_PX;
    private final int BITMAP_SHIP_HEIGHT_PX;
	
	/*
	 * Ship Position
	 */
	private int mShipPosX;
	/**
	 * Committed position; the drawn Y may be ahead of it by part of ShipControl.mNextDeltaS.
	 */
	private int mShipPosY;
	/*
	 * Ship Body
	 */
	private MyRect mBody;
	/**
	 * When false, mVibrator is never fetched, and shipHit does not touch it.
	 */
	private boolean mVibrate;
	private Vibrator mVibrator;
	/*
	 * Ship External References
	 */
	private Context mContext;
	private HUD mHUD;
	
    /*
     * Ship Gizmo
     */
	public ShipGizmo mGizmo;
	/*
	 * Ship class that controls player's ship
	 */
    class ShipControl{
    	/**
    	 * Never set in the constructor, so it starts at 0, which equals MOVING_UP; a first up
    	 * request therefore takes the continuing branch and applies a zero step.
    	 */
    	private int mLastMovement;
    	/**
    	 * Ticks the key has been held; feeds the logarithmic keyboard step.
    	 */
    	private int mHoldingLength;
    	/**
    	 * Step planned for the next tick. It is applied at the start of the next call in the same
    	 * direction or by moveStopAction.
    	 */
    	private float mNextDeltaS;
    	
    	/**
    	 * A new instance is built by every setSpeed call, so a speed change also resets the
    	 * planned step.
    	 */
    	public ShipControl(){
    		mHoldingLength=0;
    		mNextDeltaS=0;
    		mAllowInterpolation=false;
    	}
    	
    	/**
    	 * Performs movement calculation for trackball. Moves ship down.
    	 * @param moveStrength - strength of trackball movement
    	 */
    	public void moveDownTrackballAction(float moveStrength){
    		// With mDeltaS 20 and moveStrength 0.5, strengthMod is (int)(20*2*0.5) = 20, so the
    		// planned step is 40 pixels.
    		int strengthMod = (int)(mDeltaS*2*moveStrength);
    		// Continuing down: first apply last tick's planned step, then plan the next. The int
    		// compound assignment truncates the float result.
    		if(mLastMovement == MOVING_DOWN){
    			mShipPosY-= mNextDeltaS;
    			mNextDeltaS = mDeltaS + strengthMod;
    			// If the next step would pass the bottom limit, shrink it to the remaining
    			// distance; a remaining distance of zero or less ends the movement.
    			if(mShipPosY - mNextDeltaS < (PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX)){
    				mNextDeltaS = mShipPosY - (PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX);
    				if(mNextDeltaS<=0){
    					mAllowInterpolation = false;
    					mLastMovement = NOT_MOVING;
    				}
    			}
    		}else{
    			// First tick of a downward move: only plan the step; it is applied on the next
    			// tick.
    			mNextDeltaS = mDeltaS + strengthMod;
    			if(mShipPosY - mNextDeltaS >= (PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX)){
    				mAllowInterpolation = true;
    			}
    			else{
    				// Already too close to the bottom: snap to the limit and leave the state
    				// unchanged, so no interpolation starts.
    				mShipPosY = PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX;
    				return;
    			}
    			mLastMovement = MOVING_DOWN;
    		}
    	}
    	/**
    	 * Performs movement calculation for trackball. Moves ship up.
    	 * @param moveStrength - strength of trackball movement
    	 */
    	public void moveUpTrackballAction(float moveStrength){
    		// Mirror of moveDownTrackballAction, checked against the top limit SCREEN_HEIGHT_PX
    		// minus SHIP_TOP_MARGIN_PX.
    		int strengthMod = (int)(mDeltaS*2*moveStrength);
    		if(mLastMovement == MOVING_UP){
    			mShipPosY+=mNextDeltaS;
    			mNextDeltaS = mDeltaS + strengthMod;
    			// Clamp to the top limit; at scale 1 the ship's Y may not exceed 320 - 26 = 294.
    			if(mShipPosY+SHIP_TOP_MARGIN_PX+mNextDeltaS > SCREEN_HEIGHT_PX){
    				mNextDeltaS = SCREEN_HEIGHT_PX - (mShipPosY+SHIP_TOP_MARGIN_PX);
    				if(mNextDeltaS<=0){
    					mAllowInterpolation = false;
    					mLastMovement = NOT_MOVING;
    				}
    			}
    		}else{
    			mNextDeltaS = mDeltaS + strengthMod;
    			if(mShipPosY+SHIP_TOP_MARGIN_PX+mNextDeltaS <= SCREEN_HEIGHT_PX){
    				mAllowInterpolation = true;
    			}
    			else{
    				// Too close to the top for even the first step: snap there without entering
    				// MOVING_UP.
    				mShipPosY = SCREEN_HEIGHT_PX - SHIP_TOP_MARGIN_PX;
    				return;
    			}
    			mLastMovement = MOVING_UP;
    		}
    	}
    	/**
    	 * Performs movement calculation for keyboard. Moves ship down.
    	 */
    	public void moveDownKeyboardAction(){
    		if(mLastMovement == MOVING_DOWN){
    			// Applies the previous step, then grows the hold count so the step keeps growing
    			// while the key stays down.
    			mShipPosY-= mNextDeltaS;
    			mHoldingLength++;
    			// The step grows with log10 of the hold count: with mDeltaS 20, counts 3 and 10
    			// give about 9.5 and 20 pixels.
    			mNextDeltaS = (float) (mDeltaS*Math.log10(mHoldingLength));
    			if(mShipPosY - mNextDeltaS < (PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX)){
    				mNextDeltaS = mShipPosY - (PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX);
    				if(mNextDeltaS<=0){
    					mAllowInterpolation = false;
    					mLastMovement = NOT_MOVING;
    				}
    			}
    		}else{
    			// Starts at 2 because log10(1) is 0 and would plan no movement; count 2 gives
    			// 20*0.301, about 6 pixels.
    			mHoldingLength=2;
    			mNextDeltaS = (float) (mDeltaS*Math.log10(mHoldingLength));
    			if(mShipPosY - mNextDeltaS >= (PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX)){
    				mAllowInterpolation = true;

    			}
    			else{
    				mShipPosY = PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX;
    				return;
    			}
    			mLastMovement = MOVING_DOWN;
    		}
    	}
    	/**
    	 * Performs movement calculation for keyboard. Moves ship up.
    	 */

    	public void moveUpKeyboardAction(){
    		// Up-key version of moveDownKeyboardAction with the same log10 growth, clamped at the
    		// top limit.
    		if(mLastMovement == MOVING_UP){
    			mShipPosY+=mNextDeltaS;
    			mHoldingLength++;
    			mNextDeltaS = (float) (mDeltaS*Math.log10(mHoldingLength));
    			if(mShipPosY + SHIP_TOP_MARGIN_PX + mNextDeltaS > SCREEN_HEIGHT_PX){
    				mNextDeltaS = SCREEN_HEIGHT_PX - (mShipPosY+SHIP_TOP_MARGIN_PX);
    				if(mNextDeltaS<=0){
    					mAllowInterpolation = false;
    					mLastMovement = NOT_MOVING;
    				}
    			}
    		}else{
    			mHoldingLength=2;
    			mNextDeltaS = (float) (mDeltaS*Math.log10(mHoldingLength));
    			if(mShipPosY + SHIP_TOP_MARGIN_PX + mNextDeltaS <= SCREEN_HEIGHT_PX){
    				mAllowInterpolation = true;
    			}
    			else{
    				mShipPosY = SCREEN_HEIGHT_PX - SHIP_TOP_MARGIN_PX;
    				return;
    			}
    			mLastMovement = MOVING_UP;
    		}
    	}
    	/**
    	 * Performs movement calculation for slider. Moves ship down.
    	 * @param moveStrength - strength of slider movement
    	 */

    	public void moveDownSlideAction(float moveStrength){
    		// Same step rule as the trackball: mDeltaS plus twice mDeltaS scaled by moveStrength.
    		int strengthMod = (int)(mDeltaS*2*moveStrength);
    		if(mLastMovement == MOVING_DOWN){
    			mShipPosY-= mNextDeltaS;
    			mNextDeltaS = mDeltaS + strengthMod;
    			if(mShipPosY - mNextDeltaS < (PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX)){
    				mNextDeltaS = mShipPosY - (PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX);
    				if(mNextDeltaS<=0){
    					mAllowInterpolation = false;
    					mLastMovement = NOT_MOVING;
    				}
    			}
    		}else{
    			mNextDeltaS = mDeltaS + strengthMod;
    			if(mShipPosY - mNextDeltaS >= (PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX)){
    				mAllowInterpolation = true;
    			}
    			else{
    				mShipPosY = PANEL_HEIGHT_PX - SHIP_BTTM_MARGIN_PX;
    				return;
    			}
    			mLastMovement = MOVING_DOWN;
    		}
    	}
    	/**
    	 * Performs movement calculation for slider. Moves ship up.
    	 * @param moveStrength - strength of slider movement
    	 */
    	public void moveUpSlideAction(float moveStrength){
    		// Upward slide; identical in logic to moveUpTrackballAction.
    		int slideMod = (int)(mDeltaS*2*moveStrength);
    		if(mLastMovement == MOVING_UP){
    			mShipPosY+=mNextDeltaS;
    			mNextDeltaS = mDeltaS + slideMod;
    			if(mShipPosY+SHIP_TOP_MARGIN_PX+mNextDeltaS > SCREEN_HEIGHT_PX){
    				mNextDeltaS = SCREEN_HEIGHT_PX - (mShipPosY+SHIP_TOP_MARGIN_PX);
    				if(mNextDeltaS<=0){
    					mAllowInterpolation = false;
    					mLastMovement = NOT_MOVING;
    				}
    			}
    		}else{
    			mNextDeltaS = mDeltaS + slideMod;
    			if(mShipPosY+SHIP_TOP_MARGIN_PX+mNextDeltaS <= SCREEN_HEIGHT_PX){
    				mAllowInterpolation = true;
    			}
    			else{
    				mShipPosY = SCREEN_HEIGHT_PX - SHIP_TOP_MARGIN_PX;
    				return;
    			}
    			mLastMovement = MOVING_UP;
    		}
    	}
    	/**
    	 * Performs stopping movement calculation
    	 */
    	public void moveStopAction(){
    		// Applies any step still pending so the ship ends where drawGL last showed it, then
    		// stops interpolating.
    		if(mLastMovement == MOVING_DOWN){
    			mShipPosY -=mNextDeltaS;
    			mAllowInterpolation = false;
    			mLastMovement = NOT_MOVING;
    		}
    		// Cannot run after the first branch, which has already set NOT_MOVING.
    		if(mLastMovement == MOVING_UP){
    			mShipPosY +=mNextDeltaS;
    			mAllowInterpolation = false;
    			mLastMovement = NOT_MOVING;
    		}
    	}	    	
    }
    /**
     * Movement interpolation flag
     */
    private boolean mAllowInterpolation;
    /**
     * Ship control class
     */
    private ShipControl mShipControl;
	/**
	 * Movement step per frame
	 */
	private int mDeltaS;
	/**
	 * Receives fire calls; it points at one of the three weapon objects below, following
	 * mActiveWeapon.
	 */
	private I_Weapon mWeapon;
	public static final int ACTIVE_WEAPON_MISSILE = 0;
	public static final int ACTIVE_WEAPON_BLASTER = 1;
	public static final int ACTIVE_WEAPON_INVISIB = 2;
	/**
	 * Static, so the choice outlives a MyShip instance and the constructor starts with the weapon
	 * chosen last.
	 */
	public static int mActiveWeapon = ACTIVE_WEAPON_MISSILE;
	/**
	 * Weapon restored when invisibility ends; recorded only when invisibility is entered.
	 */
	private int mPreviousWeapon = ACTIVE_WEAPON_MISSILE;
	private W_MissileGroup mMissile;
	private W_BlasterGroup mBlaster;
	private W_NoWeapon mNoWeapon;
	private Explosion[] mExplode;
	private GameControl mGame;
	private GameSounds mSounds;
	/**
	 * Set by shipHit and cleared by restart; while set, update runs only the explosions and
	 * weapons.
	 */
	public boolean mHit = false;
	/**
	 * Makes firing edge-triggered: one shot per press, re-armed only by the default branch of the
	 * weapon switch.
	 */
	private boolean firing = false;
	/**
	 * Counts down one per tick while invisible; the HUD shows it as a fraction of
	 * INVISIB_FULLY_LOADED.
	 */
	private int mInvisibilityCount = 0;
	/**
	 * Constructor
	 * @param context - reference to context
	 * @param sounds - reference to sound manager
	 * @param game - reference to game control
	 * @param HUDUpdate - reference to HUD update interface
	 * @param vibrate - vibrate flag
	 */
	public MyShip(Context context,GameSounds sounds,
		GameControl game,
		HUD HUDUpdate,
		boolean vibrate)
	{
		//Context
		mContext=context;
		//Characteristics initialization
        float scale = context.getResources().getDisplayMetrics().density;
        // At density 1.5, 140 dp becomes (int)(210 + 0.5) = 210 pixels.
        SHIP_START_POS_Y_PX = (int) ((SHIP_START_POS_Y * scale) + 0.5f);
		SHIP_START_POS_X_PX = (int) ((SHIP_START_POS_X * scale) + 0.5f);
		// Height of the bottom panel; the lower movement limit is this minus SHIP_BTTM_MARGIN_PX,
		// 47 - 18 = 29 pixels at density 1.5.
		PANEL_HEIGHT_PX = (int) ((31 * scale) + 0.5f);
		SCREEN_HEIGHT_PX = (int) ((SCREEN_HEIGHT * scale) + 0.5f);
		SHIP_BODY_SHIFT_X_PX = (int) ((SHIP_BODY_SHIFT_X * scale) + 0.5f);
		SHIP_BODY_SHIFT_Y_PX = (int) ((SHIP_BODY_SHIFT_Y * scale) + 0.5f);
		SHIP_BODY_WIDTH_PX = (int) ((SHIP_BODY_WIDTH * scale) + 0.5f);
		SHIP_BODY_HEIGHT_PX = (int) ((SHIP_BODY_HEIGHT * scale) + 0.5f);
		SHIP_BTTM_MARGIN_PX = (int) ((SHIP_BTTM_MARGIN * scale) + 0.5f);
		SHIP_TOP_MARGIN_PX = (int) ((SHIP_TOP_MARGIN * scale) + 0.5f);
		SHIP_WEAPON_SHIFT_X_PX = (int) ((SHIP_WEAPON_SHIFT_X * scale) + 0.5f);
		SHIP_WEAPON_SHIFT_Y_PX = (int) ((SHIP_WEAPON_SHIFT_Y * scale) + 0.5f);
		SHIP_MISSILE_SPEED_PX = (int) ((SHIP_MISSILE_SPEED * scale) + 0.5f);
		
		// Densities above 1 draw the sprite at 128x64; others draw it at 64x32.
		if (scale > 1.0f){
			BITMAP_SHIP_WIDTH_PX = 128;
			BITMAP_SHIP_HEIGHT_PX = 64;		
		}
		else{
			BITMAP_SHIP_WIDTH_PX = 64;
			BITMAP_SHIP_HEIGHT_PX = 32;		
		}

		/*
         * Ship initialization.
         */
		mShipPosX = SHIP_START_POS_X_PX;
		mShipPosY = SHIP_START_POS_Y_PX;
		// Collision box inset from the sprite corner; at scale 1 it spans x 55 to 98 and y 151 to
		// 170.
		mBody = new MyRect(mShipPosX+SHIP_BODY_SHIFT_X_PX,
				mShipPosY+SHIP_BODY_SHIFT_Y_PX,
				mShipPosX+SHIP_BODY_SHIFT_X_PX+SHIP_BODY_WIDTH_PX,
				mShipPosY+SHIP_BODY_SHIFT_Y_PX+SHIP_BODY_HEIGHT_PX);
		//Vibrator
		mVibrate = vibrate;
		// The vibrator service is fetched only when vibration is on; shipHit guards on the same
		// flag.
		if(mVibrate==true){
			mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}

		/*
         * Weapon Initialization.
         */
		mHUD = HUDUpdate;
		mMissile = new W_MissileGroup(context,SHIP_MISSILE_SPEED_PX,sounds,mHUD);
		mBlaster = new W_BlasterGroup(sounds, mHUD, scale);
		mNoWeapon = new W_NoWeapon();

		// Picks the weapon object matching the static selection left by an earlier ship or game.
		if(mActiveWeapon == ACTIVE_WEAPON_MISSILE)
		{
			mWeapon = mMissile;
		}
		else if (mActiveWeapon == ACTIVE_WEAPON_BLASTER)
		{
			mWeapon = mBlaster;
		}
		else if (mActiveWeapon == ACTIVE_WEAPON_INVISIB)
		{
			mWeapon = mNoWeapon;
		}

		/*
         * Ship Gizmo Initialization
         */
		mGizmo =  new ShipGizmo(scale);

		/*
         * Invisibility and explosion initialization
         */
		mInvisibilityCount = INVISIB_FULLY_LOADED;
		// Starts with a full invisibility charge and shows it on the HUD as 1.0.
		mHUD.updateInvisibLevel(1.0f);
		mExplode = new Explosion[EXPLOSION_POWER];
        for(int i = 0; i<EXPLOSION_POWER ;i++){
        	mExplode[i] = new Explosion(Explosion.WHITE_SCHEME,
        			Explosion.MEDIUM_RANGE,
        			scale);
        }
        mGame = game;
        mSounds = sounds;
		// Forces loadTextures to upload the textures on the next call.
		mTexturesLoaded = false;
	}
	
	/**
	 * Writes a private file named ship_data through storeShipData; any I/O error is only printed.
	 */
	public void serialize(){
		try {
			FileOutputStream file = mContext.openFileOutput("ship_data", Context.MODE_PRIVATE);
			storeShipData(file);
			file.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing save file is ignored silently, leaving the ship in its constructed state.
	 */
	public void deserialize(){
		try {
			FileInputStream file = mContext.openFileInput("ship_data");
			restoreShipData(file);
			file.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void storeShipData(FileOutputStream file){
		// The record begins with three big-endian ints: Y, active weapon and invisibility count.
		// It is followed by the missile data and then the blaster data.
		ByteBuffer buf = ByteBuffer.allocate(12);
		// A ship that has been hit is saved at its start height, so the restore never puts it back
		// mid-explosion.
		if(mHit){
			buf.putInt(SHIP_START_POS_Y_PX);
		}else{
			buf.putInt(mShipPosY);
		}
		buf.putInt(mActiveWeapon);
		buf.putInt(mInvisibilityCount);
		try {
			file.write(buf.array());
			// restoreShipData reads the groups in this same order; changing one side requires
			// changing the other.
			mMissile.serialize(file);
			mBlaster.serialize(file);
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void restoreShipData(FileInputStream file){
		ByteBuffer buf = ByteBuffer.allocate(12);
		try{
			// Reads the 12-byte header into the buffer's array, then rewinds it to decode the
			// ints.
			file.read(buf.array(), 0, 12);
			buf.position(0);
			mShipPosY = buf.getInt();
			mActiveWeapon = buf.getInt();
			// Points mWeapon at the restored choice; any other stored value leaves the previous
			// weapon object.
			if(mActiveWeapon == ACTIVE_WEAPON_MISSILE){
				mWeapon = mMissile;
			} else if(mActiveWeapon == ACTIVE_WEAPON_BLASTER){
				mWeapon = mBlaster;
			} else if(mActiveWeapon == ACTIVE_WEAPON_INVISIB){
				mWeapon = mNoWeapon;
			} 
			mInvisibilityCount = buf.getInt();
			mMissile.deserialize(file);
			mBlaster.deserialize(file);
			// Pushes the restored invisibility level and the weapons' ammo state to the HUD.
			refreshWeaponDisplay();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs once per GL context because of mTexturesLoaded; both weapon groups load their own
	 * textures first.
	 */
	public void loadTextures(GL10 gl){
		if(!mTexturesLoaded){
			mBlaster.loadTextures(gl);
			mMissile.loadTextures(gl);
			// Generate two texture
			int[] textures = new int[2];
			// Each bitmap is loaded into whichever texture is bound, so each bind must come before
			// its load.
			gl.glGenTextures(2, textures, 0);
			mTextureID = textures[0];
			mInvisibTextureID = textures[1];
			// Ship texture
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.ship, 0);
			// Invisibility texture
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mInvisibTextureID);
			MyUtilities.loadBitmapGL(mContext, gl, R.drawable.ship_inv, 0);
			mTexturesLoaded = true;
		}
	}
	
    /**
     * DrawGL ship and explosion
     * @param gl - viewport
     * @param interpolation - interpolation value
     */
	public void drawGL(GL10 gl, float interpolation){
		// While hit, the sprite is replaced by the explosions; weapon shots are drawn in both
		// cases.
		if(!mHit){
			// if invisibility is on, switch to invisible texture
			if(mActiveWeapon==ACTIVE_WEAPON_INVISIB){
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mInvisibTextureID);
			}else{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
			}
			int shipY = mShipPosY;
			// If position is between last and next frame
			if(mAllowInterpolation && (mShipControl != null)){
				// Position ship between two frames using interpolation
				if(mShipControl.mLastMovement==MOVING_UP){
					// With a planned step of 40 and interpolation 0.25, the ship is drawn 10
					// pixels above its committed Y.
					shipY = shipY + Math.round(mShipControl.mNextDeltaS*interpolation);
				}else if(mShipControl.mLastMovement==MOVING_DOWN){
					shipY = shipY - Math.round(mShipControl.mNextDeltaS*interpolation);	
				}
			}
			// Update rect
			mBody.offsetTo(mShipPosX+SHIP_BODY_SHIFT_X_PX, shipY+SHIP_BODY_SHIFT_Y_PX);
			((GL11Ext) gl).glDrawTexfOES(mShipPosX, shipY,
					0.0f, BITMAP_SHIP_WIDTH_PX, BITMAP_SHIP_HEIGHT_PX);
		} else {
			// Draws every explosion object; each one handles its own inactive state.
			for(int i = 0; i<EXPLOSION_POWER ;i++){
				mExplode[i].drawGL(gl, interpolation);
			}
		}
		// Shots in flight keep drawing after a hit or weapon switch.
		mBlaster.drawGL(gl, interpolation);
		mMissile.drawGL(gl, interpolation);
	}

	/**
	 * Passes the reload on to both weapon groups without resetting the ship.
	 */
	public void reload(){
		mBlaster.reload();
		mMissile.reload();
	}
	/**
	 * Restart function
	 */
	public void restart(){
		// Puts the ship back for a new life: clears the hit, resets the height, refills and resets
		// both weapons, and refills invisibility.
		mHit = false;
		mShipPosY = SHIP_START_POS_Y_PX;
		mBlaster.reload();
		mBlaster.reset();
		mMissile.reload();
		mMissile.reset();
		mInvisibilityCount = INVISIB_FULLY_LOADED;
		mHUD.updateInvisibLevel(1.0f);
	}
	/**
	 * Refresh weapon display function
	 */
	public void refreshWeaponDisplay(){
		// Sends the invisibility fraction, e.g. 125/250 = 0.5, then asks both weapon groups to
		// refresh their HUD parts.
		mHUD.updateInvisibLevel(mInvisibilityCount/(float)INVISIB_FULLY_LOADED);
		mBlaster.refreshWeaponDisplay();
		mMissile.refreshWeaponDisplay();
	}
	/**
	 * Updates ship movement, weapons and invisibility
	 */
	public void update(int moveMethod,
			int action,
			int actionWeapon,
			float moveStrength,
			GL10 gl
			)
	{
		// Hit state: keeps shots moving and explosions running, then when the last explosion ends,
		// either restarts both ship and game or ends the game.
		if(mHit){
			boolean isActive = false;
			mWeapon.update();
            for(int i = 0; i<EXPLOSION_POWER ;i++){
            	mExplode[i].update();
            	// Works as a running OR: once any explosion is active, isActive stays true for the
            	// rest of the loop.
            	if(isActive || (mExplode[i].mActive)){
            		isActive = true;
            	}else{
            		isActive = false;
            	}
            }
            if(!isActive){
            	// With more than one life left the round restarts; otherwise gameOver is called
            	// with the GL context.
            	if(GameControl.mLifes > 1){
            		restart();
            		mGame.restart();
    				return;
            	}else{
            		mGame.gameOver(gl);
            	}
            }
            return;
		}
		
		// No movement happens until setSpeed has created the controller.
		if(mShipControl!=null){
			switch(moveMethod){
			case SHIP_MVM_TRACKBALL:
				if(action==MyShip.SHIP_ACTION_MOVE_DOWN) {
					mShipControl.moveDownTrackballAction(moveStrength);
				} else if(action==MyShip.SHIP_ACTION_MOVE_UP) {
					mShipControl.moveUpTrackballAction(moveStrength);
				}else{
					mShipControl.moveStopAction();
				}
				break;
			case SHIP_MVM_TOUCH_KEYB:
			case SHIP_MVM_KEYBOARD:
				if(action==MyShip.SHIP_ACTION_MOVE_DOWN) {
					mShipControl.moveDownKeyboardAction();
				} else if(action==MyShip.SHIP_ACTION_MOVE_UP) {
					mShipControl.moveUpKeyboardAction();
				}else{
					mShipControl.moveStopAction();
				}
				break;
			case SHIP_MVM_TOUCH_TRACKB:
				if(action==MyShip.SHIP_ACTION_MOVE_DOWN) {
					mShipControl.moveDownSlideAction(moveStrength);
				} else if(action==MyShip.SHIP_ACTION_MOVE_UP) {
					mShipControl.moveUpSlideAction(moveStrength);
				}else{
					mShipControl.moveStopAction();
				}
				break;
			}
		}
		
		// Only one weapon action is handled per tick; switching plays a sound only when the choice
		// actually changes.
		switch(actionWeapon){
		case SHIP_ACTION_MISSILE:
			if(mActiveWeapon != ACTIVE_WEAPON_MISSILE){
				mSounds.PlaySound(mSounds.mChWeaponSound);
			}
			mActiveWeapon = ACTIVE_WEAPON_MISSILE;
			mWeapon = mMissile;
			break;
		case SHIP_ACTION_BLASTER:
			if(mActiveWeapon != ACTIVE_WEAPON_BLASTER){
				mSounds.PlaySound(mSounds.mChWeaponSound);
			}
			mActiveWeapon = ACTIVE_WEAPON_BLASTER;
			mWeapon = mBlaster;
			break;
		case SHIP_ACTION_INVISIB:
			if(mActiveWeapon != ACTIVE_WEAPON_INVISIB){
				mSounds.PlaySound(mSounds.mChWeaponSound);
				mSounds.PlaySound(mSounds.mInvisibSound);
			}
			// Entering invisibility needs charge left; with none, the switch sounds still play but
			// the weapon stays as it was.
			if(mInvisibilityCount>0){
				if(mActiveWeapon != ACTIVE_WEAPON_INVISIB){
					mPreviousWeapon = mActiveWeapon;
				}
				mActiveWeapon = ACTIVE_WEAPON_INVISIB;
				mWeapon = mNoWeapon;
			}
			break;
		case SHIP_ACTION_FIRE:
			// Fires once from the weapon muzzle offset; on held ticks the groups are updated
			// instead, and the firing tick itself skips their update.
			if(!firing){
				mWeapon.fire(mShipPosX+SHIP_WEAPON_SHIFT_X_PX,
					mShipPosY+SHIP_WEAPON_SHIFT_Y_PX);
				firing=true;
			}
			else{
				mBlaster.update();
				mMissile.update();
			}
			break;
		// No weapon action this tick: re-arm firing and advance both weapon groups.
		default:
			firing=false;
			mBlaster.update();
			mMissile.update();
			break;
		}
		
		// Drains one charge per tick; the HUD is refreshed every 25 ticks, ten steps from full.
		if(mActiveWeapon == ACTIVE_WEAPON_INVISIB){
			// Decrement counter if invisibility is on
			mInvisibilityCount--;
			if(mInvisibilityCount%25==0){
				mHUD.updateInvisibLevel(mInvisibilityCount/(float)INVISIB_FULLY_LOADED);
			}
			// If invisibility counter runs to 0 or if player fired - turn off invisibility
			if((mInvisibilityCount==0) || (actionWeapon == SHIP_ACTION_FIRE)){
				// Ends invisibility when the charge is gone or the player fires, and restores the
				// weapon used before it.
				mActiveWeapon = mPreviousWeapon;
				if(mActiveWeapon == ACTIVE_WEAPON_MISSILE){
					mWeapon = mMissile;
				} else if(mActiveWeapon == ACTIVE_WEAPON_BLASTER){
					mWeapon = mBlaster;
				}
			}
		}
	}
	/**
	 * Speed setter
	 * @param speed
	 */
    public void setSpeed(int speed){
    	// Converts speed into pixels per tick: 500 gives round(0.5 * 40) = 20.
    	mDeltaS = Math.round(speed/1000.0f*40);
    	// Replaces the controller, which drops any step in progress.
    	mShipControl = new ShipControl();
    }
    /**
     * Sets target for weapons
     */
	public void setTarget(EnemyForce force){
		// Both weapon groups aim at the same enemy force.
		mBlaster.setTarget(force);
		mMissile.setTarget(force);
	}
    /**
     * Explosion setup
     */
    public void shipHit(){
		// Marks the ship hit, plays the explosion sound, vibrates for 150 ms if enabled and starts
		// every explosion at the body centre.
		mHit = true;
		mSounds.PlaySound(mSounds.mShipExplSound);
		if(mVibrate){
		    mVibrator.vibrate(150);
		}
    	for(int i = 0; i<EXPLOSION_POWER ;i++){
    		mExplode[i].activate(mBody.centerX(), mBody.centerY(), 0);
    	}    	
    }
    /**
     * Collision handling
     */
    @Override
    public boolean collision(MyRect object, int power){
    	// Registers a hit only when visible, not already hit and intersecting mBody; a true result
    	// means shipHit has already run.
    	boolean ret = false;
    	if(mActiveWeapon!=ACTIVE_WEAPON_INVISIB)
    	{
    		if(!mHit){
    			if(MyRect.intersects(mBody, object)){
    				shipHit();
    				ret = true;
    			}
    		}
    	}
    	return ret;
    }
    /**
     * Checks if collides with given rectangle
     */
    public boolean crash(MyRect object){
    	// Same test as collision but only reports the overlap, without calling shipHit.
    	boolean ret = false;
    	if(mActiveWeapon!=ACTIVE_WEAPON_INVISIB)
    	{
    		if(!mHit){
    			if(MyRect.intersects(mBody, object)){
    				ret = true;
    			}
    		}
    	}
    	return ret;
    }
    /**
     * Gizmo class
     */
    public class ShipGizmo{
    	
    	/**
    	 * A second hit shape made of four rectangles placed at fixed offsets from the ship's
    	 * position.
    	 */
    	private final int NUMBER_OF_RECTS = 4;
    	
    	private MyRect[] group;
    	private int[] shiftX;
    	private int[] shiftY;
    	
    	// Constructor
    	public ShipGizmo(float scale){
    		// Each rectangle gets a scaled size and a scaled offset; at density 1.5 the second one
    		// is 47 by 12 pixels.
    		group = new MyRect[NUMBER_OF_RECTS];
    		shiftX = new int[NUMBER_OF_RECTS];
    		shiftY = new int[NUMBER_OF_RECTS];

    		group[0] = new MyRect(0,0,(int) ((12 * scale) + 0.5f),(int) ((2 * scale) + 0.5f));
    		group[1] = new MyRect(0,0,(int) ((31 * scale) + 0.5f),(int) ((8 * scale) + 0.5f));
    		group[2] = new MyRect(0,0,(int) ((17 * scale) + 0.5f),(int) ((3 * scale) + 0.5f));
    		group[3] = new MyRect(0,0,(int) ((9 * scale) + 0.5f),(int) ((8 * scale) + 0.5f));
    		
    		shiftX[0] = (int) ((36 * scale) + 0.5f);
    		shiftX[1] = (int) ((5 * scale) + 0.5f);
    		shiftX[2] = (int) ((10 * scale) + 0.5f);
    		shiftX[3] = (int) ((5 * scale) + 0.5f);

    		shiftY[0] = (int) ((14 * scale) + 0.5f);
    		shiftY[1] = (int) ((14 * scale) + 0.5f);
    		shiftY[2] = (int) ((11 * scale) + 0.5f);
    		shiftY[3] = (int) ((22 * scale) + 0.5f);    		
    	}
    	
    	public void align(){
    		// Uses the committed mShipPosX/mShipPosY, not the interpolated drawing position.
    		offsetTo(mShipPosX,mShipPosY);
    	}
    	
    	public void offsetTo(int x, int y){
    		for(int i=0;i<NUMBER_OF_RECTS;i++){
    			// Moves each rectangle so its corner sits at the ship position plus its own
    			// offset.
    			group[i].offsetTo(shiftX[i]+x,shiftY[i]+y);
    		}
    	}
    	
    	public boolean collision(MyRect object){
        	boolean ret = false;
        	boolean collision = false;
        	// Stops at the first intersecting rectangle and calls shipHit; it does not check
        	// invisibility or mHit.
        	for(int i=0;(i<NUMBER_OF_RECTS && !collision);i++){
        		if(MyRect.intersects(group[i], object)){
        			collision = true;
        			ret = true;
        			shipHit();
        		}
        	}
        	return ret;
    	}
    	
    	public boolean collisionCheck(MyRect object){
        	boolean ret = false;
        	boolean collision = false;
        	// The same scan as collision without calling shipHit, for checks that only need to
        	// know about an overlap.
        	for(int i=0;(i<NUMBER_OF_RECTS && !collision);i++){
        		if(MyRect.intersects(group[i], object)){
        			collision = true;
        			ret = true;
        		}
        	}
        	return ret;
    	}
    }

}
