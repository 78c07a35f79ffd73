/*
 * Turns key, trackball and touch input into game control requests by writing fields of the
 * renderer's mGameControl object: movement type and action, weapon action, accumulated movement
 * strength and a pause flag. The constructor reads the player's control preferences once and
 * converts the on-screen button layout from dp to pixels. After that the input callbacks only
 * compare key codes and coordinates against these cached values. A press sets an action and the
 * matching release resets it to none, except pause, which this view only ever sets to true. Pause
 * and resume are passed on to the renderer around the GL surface's own handling.
 */
package com.solvivik.starx;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GameScreenGLView extends GLSurfaceView 
{	
	/**
	 * Drawing target created in the constructor; its mGameControl object is the only place input
	 * is written to, so all handlers depend on it existing before the first event.
	 */
	GameScreenGLRenderer mRenderer;
	
	/**
	 * Layout values from here down are in dp for a 480x320 reference screen. Those used in hit
	 * tests are turned into pixels once in the constructor.
	 */
	private final int SCREEN_WIDTH_MDPI  = 480;
	private final int SCREEN_HEIGHT_MDPI = 320;
	private final int FIRE_TOUCH_WIDTH   = 75;
	private final int FIRE_TOUCH_HEIGHT  = 75;
	/**
	 * Left edge of the right-hand fire button, so the right button spans x >= 405 dp and the left
	 * one x < 75 dp.
	 */
	private final int FIRE_TOUCH_RT_POS  = 405;
	/**
	 * The fire button is hit only below this line (y strictly greater), so it covers the bottom 75
	 * dp of the 320 dp reference height.
	 */
	private final int FIRE_TOUCH_TOP     = 245;
	private final int MVM_TOUCH_WIDTH    = 75;
	private final int MVM_TOUCH_RT_POS   = 405;
	private final int MVM_TOUCH_HEIGHT   = 100;
	private final int MVM_TOUCH_DOWN_BTN_HEIGHT = 40;
	/**
	 * The up button starts at 220 dp and the down button at 280 dp. Because the up test is y >=
	 * 220, it also covers the down area, so handlers must test the down button first.
	 */
	private final int MVM_TOUCH_UP_TOP   = 220;	
	private final int MVM_TOUCH_DOWN_TOP = 280;
	private final int WEAPON_CHANGE_WIDTH = 75;
	private final int WEAPON_CHANGE_HEIGHT = 40;
	private final int WEAPON_TOUCH_MARGIN = 20;
	/**
	 * Any touch whose x lies between these bounds (inclusive) requests a pause, at any height,
	 * unless an earlier branch in the handler has already taken the touch.
	 */
	private final int PAUSE_TOUCH_X_START = 100;
	private final int PAUSE_TOUCH_X_END   = 380;
	/**
	 * The three weapon buttons are stacked in the left 75 dp column with exclusive bounds: missile
	 * 20 to 80, blaster 90 to 150, invisibility 160 to 220 dp. They stay above the left movement
	 * buttons, which start at 220.
	 */
	private final int MISSILE_TOUCH_TOP = 20;
	private final int MISSILE_TOUCH_BOTTOM = 80;
	private final int BLASTER_TOUCH_TOP = 90;
	private final int BLASTER_TOUCH_BOTTOM = 150;
	private final int INVISIB_TOUCH_TOP = 160;
	private final int INVISIB_TOUCH_BOTTOM = 220;
	/**
	 * Smallest vertical slide, in dp, between the oldest batched sample and the current one that
	 * counts as movement in slide mode.
	 */
	private final float SLIDE_THRESHOLD = 0.5f;
	/**
	 * Divisor that turns a slide distance into movement strength, so 15 dp of sliding adds 1 to
	 * the strength.
	 */
	private final float SLIDE_SCALE = 15.0f;
	
	public static final int BLASTER_POS_Y  = 190;
	public static final int INVISIB_POS_Y  = 120; 
	public static final int MISSILE_POS_Y  = 260;
	
	/**
	 * Preference flags read once in the constructor. Changing a preference has no effect until a
	 * new view is built.
	 */
	private boolean mMvmButtonVisible;
	/**
	 * True when the movement buttons sit on the left edge, false for the right edge. The same
	 * holds for the fire flag below.
	 */
	private boolean mMvmButtonLeftPos;
	private boolean mFireButtonVisible;
	private boolean mFireButtonLeftPos;
	/**
	 * True selects separate up and down touch buttons. False selects slide mode, where moving a
	 * finger in the movement column drives the ship, and which only onTouchEvent's ACTION_MOVE
	 * handles.
	 */
	private boolean mMvmButtonUpDownKeys;
	
	/**
	 * Enable flags for each input source. A disabled source's keys and events drop through to the
	 * next test or go unhandled.
	 */
	private boolean mDPADTrackbFire;
	private boolean mDPADTrackbMvm;
	private boolean mKeybFire;
	private boolean mKeybMvm;
	private boolean mKeyWeapon;
	
	/**
	 * Key codes the player bound. They are compared after the DPAD tests, so a binding equal to a
	 * DPAD code is taken by the DPAD branch whenever that source is enabled.
	 */
	private int mFireKeyCode;
	private int mMvmUpCode;
	private int mMvmDownCode;
	private int mMissileCode;
	private int mBlasterCode;
	private int mInvisibCode;
	
	/**
	 * Pixel copies of the dp layout, filled in the constructor from the display density. These,
	 * not the dp constants, are what the touch tests compare against.
	 */
	private final int FIRE_TOUCH_WIDTH_PX;
	private final int FIRE_TOUCH_RT_POS_PX;
	private final int FIRE_TOUCH_TOP_PX;
	private final int MVM_TOUCH_WIDTH_PX;
	private final int MVM_TOUCH_RT_POS_PX;
	private final int MVM_TOUCH_UP_TOP_PX;
	private final int MVM_TOUCH_DOWN_TOP_PX;
	private final int WEAPON_CHANGE_WIDTH_PX;
	private final int PAUSE_TOUCH_X_START_PX;
	private final int PAUSE_TOUCH_X_END_PX;
	private final int MISSILE_TOUCH_TOP_PX;
	private final int MISSILE_TOUCH_BOTTOM_PX;
	private final int BLASTER_TOUCH_TOP_PX;
	private final int BLASTER_TOUCH_BOTTOM_PX;
	private final int INVISIB_TOUCH_TOP_PX;
	private final int INVISIB_TOUCH_BOTTOM_PX;
	/**
	 * The slide values stay as floats without rounding, because they act as a threshold and a
	 * divisor rather than as pixel edges.
	 */
	private final float SLIDE_THRESHOLD_PX;
	private final float SLIDE_SCALE_PX;
	
	/**
	 * Builds the renderer and hands it to GLSurfaceView, then reads the control preferences and
	 * converts the layout to pixels. Input handlers assume all of this has finished.
	 */
	public GameScreenGLView(Context context) 
	{
		super(context);
		// Set the Renderer for drawing on the GLSurfaceView
		mRenderer = new GameScreenGLRenderer(context);
		setRenderer(mRenderer);
		
		// Missing keys fall back to the defaults given here: every button and input source is
		// enabled, movement is on the right, fire is on the left, and up/down buttons are used.
		SharedPreferences settings = context.getSharedPreferences(GameScreenGLActivity.PREFS_NAME, Context.MODE_PRIVATE);
		mMvmButtonVisible = settings.getBoolean("OnScreenMvm", true);
		// Positions and kind are stored as strings and tested with contains("1"), so any stored
		// value containing the digit 1 selects the left side or up/down buttons. The default "2"
		// puts movement on the right.
		String mvmPos = settings.getString("mvmPos", "2");
		if (mvmPos.contains("1"))
			mMvmButtonLeftPos = true;
		else
			mMvmButtonLeftPos = false;
		
		mFireButtonVisible = settings.getBoolean("OnScreenFire", true);
		String firePos = settings.getString("firePos", "1");
		if (firePos.contains("1"))
			mFireButtonLeftPos = true;
		else
			mFireButtonLeftPos = false;
		
		String mvmKind = settings.getString("mvmKind", "1");
		if (mvmKind.contains("1"))
			mMvmButtonUpDownKeys = true;
		else
			mMvmButtonUpDownKeys = false;
		
		mDPADTrackbFire = settings.getBoolean("DpadTrackballFire", true);
		mDPADTrackbMvm  = settings.getBoolean("DpadTrackballMvm", true);
		mKeybFire       = settings.getBoolean("KeyboardFire", true);
		mKeybMvm        = settings.getBoolean("KeyboardMvm", true);
		mKeyWeapon      = settings.getBoolean("KeyboardWeapon", true);
		// Default bindings are space to fire, W and S to move, and 1, 2 and 3 for missile, blaster
		// and invisibility.
		mFireKeyCode    = settings.getInt("gameFireKey", KeyEvent.KEYCODE_SPACE);
		mMvmUpCode      = settings.getInt("gameMvmUpKey", KeyEvent.KEYCODE_W);
		mMvmDownCode    = settings.getInt("gameMvmDownKey", KeyEvent.KEYCODE_S);
		mMissileCode    = settings.getInt("gameMissileKey", KeyEvent.KEYCODE_1);
		mBlasterCode    = settings.getInt("gameBlasterKey", KeyEvent.KEYCODE_2);
		mInvisibCode    = settings.getInt("gameInvisibKey", KeyEvent.KEYCODE_3);
		
		// calculate pixels from dips based on display density.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, the width of
		// 75 dp becomes (int)(113.0) = 113 px and the right position of 405 dp becomes
		// (int)(608.0) = 608 px.
		FIRE_TOUCH_WIDTH_PX   = (int) (FIRE_TOUCH_WIDTH * scale + 0.5f); 
		FIRE_TOUCH_RT_POS_PX  = (int) (FIRE_TOUCH_RT_POS * scale + 0.5f);		 
		FIRE_TOUCH_TOP_PX     = (int) (FIRE_TOUCH_TOP * scale + 0.5f);
		MVM_TOUCH_WIDTH_PX    = (int) (MVM_TOUCH_WIDTH * scale + 0.5f);
		MVM_TOUCH_RT_POS_PX   = (int) (MVM_TOUCH_RT_POS * scale + 0.5f);
		MVM_TOUCH_UP_TOP_PX   = (int) (MVM_TOUCH_UP_TOP * scale + 0.5f);
		MVM_TOUCH_DOWN_TOP_PX = (int) (MVM_TOUCH_DOWN_TOP * scale + 0.5f);
		WEAPON_CHANGE_WIDTH_PX = (int) (WEAPON_CHANGE_WIDTH * scale + 0.5f);
		PAUSE_TOUCH_X_START_PX = (int) (PAUSE_TOUCH_X_START * scale + 0.5f);
		PAUSE_TOUCH_X_END_PX = (int) (PAUSE_TOUCH_X_END * scale + 0.5f);
		MISSILE_TOUCH_TOP_PX = (int) (MISSILE_TOUCH_TOP * scale + 0.5f);
		MISSILE_TOUCH_BOTTOM_PX = (int) (MISSILE_TOUCH_BOTTOM * scale + 0.5f);
		BLASTER_TOUCH_TOP_PX = (int) (BLASTER_TOUCH_TOP * scale + 0.5f);
		BLASTER_TOUCH_BOTTOM_PX = (int) (BLASTER_TOUCH_BOTTOM * scale + 0.5f);
		INVISIB_TOUCH_TOP_PX = (int) (INVISIB_TOUCH_TOP * scale + 0.5f);
		INVISIB_TOUCH_BOTTOM_PX = (int) (INVISIB_TOUCH_BOTTOM * scale + 0.5f);
		// At density 1.5 the threshold becomes 0.75 px and the scale 22.5 px, so a 30 px slide
		// adds 30 / 22.5 ≈ 1.33 to the strength.
		SLIDE_THRESHOLD_PX = SLIDE_THRESHOLD * scale;
		SLIDE_SCALE_PX = SLIDE_SCALE * scale;
	}

	/**
	 * The renderer is told to pause only after GLSurfaceView has paused its rendering thread. On
	 * resume the renderer is told before the thread restarts, so the renderer's own pause and
	 * resume run while no frame is being drawn.
	 */
	@Override 
    public void onPause()
	{
        super.onPause();
        mRenderer.onPause();
    }
	
	@Override 
    public void onResume()
	{
		mRenderer.onResume();
		super.onResume();
    }
	
	/**
	 * Maps a key press to a movement or weapon action. The else-if chain means only the first
	 * matching test applies. Unmatched keys return false so they keep their normal handling
	 * elsewhere, such as the back key. Holding a key repeats the same assignment, which has no
	 * further effect.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		boolean bRet = false;
		
		// DPAD and keyboard movement both report the keyboard movement type. Only the enable flag
		// that gates each branch differs.
		if (mDPADTrackbMvm && (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_KEYBOARD;
			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
			bRet = true;
		}
		else if (mDPADTrackbMvm && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_KEYBOARD;
			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_DOWN;							
			bRet = true;
		}		
		else if (mDPADTrackbFire && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_FIRE;
			bRet = true;
		}
		else if (mKeybFire && (keyCode == mFireKeyCode)) {
			mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_FIRE;
			bRet = true;
		}
		else if (mKeybMvm && (keyCode == mMvmUpCode)) {
			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_KEYBOARD;
			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
			bRet = true;			
		}
		else if (mKeybMvm && (keyCode == mMvmDownCode)) {
			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_KEYBOARD;
			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_DOWN;
			bRet = true;
		}
		else if (mKeyWeapon && (keyCode == mMissileCode)) {
			mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_MISSILE;
			bRet = true;
		}
		else if (mKeyWeapon && (keyCode == mBlasterCode)) {
			mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_BLASTER;
			bRet = true;
		}
		else if (mKeyWeapon && (keyCode == mInvisibCode)) {
			mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_INVISIB;
			bRet = true;
		}

		// True means the key was consumed by the game.
		return bRet;
	}
	
	/**
	 * Mirrors onKeyDown: releasing any enabled movement key sets the movement action to none,
	 * whichever direction it was. Releasing a movement key therefore also stops movement started
	 * by a different key that is still held.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		boolean bRet = false;
		
		// DPAD up and down share one branch because a release only needs to stop movement,
		// whichever direction was active.
		if (mDPADTrackbMvm && ((keyCode == KeyEvent.KEYCODE_DPAD_UP) || 
				(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)))	 {
			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_KEYBOARD;
			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
			bRet = true;
		}
		else if (mDPADTrackbFire && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
			bRet = true;
		}
		else if (mKeybFire && (keyCode == mFireKeyCode)) {
			mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
			bRet = true;
		}
		else if (mKeybMvm && (keyCode == mMvmUpCode)) {
			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_KEYBOARD;
			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
			bRet = true;
		}
		else if (mKeybMvm && (keyCode == mMvmDownCode)) {
			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_KEYBOARD;
			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
			bRet = true;
		}
		else if (mKeyWeapon) {
			if (keyCode == mMissileCode) {
				mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
				bRet = true;
			}
			else if (keyCode == mBlasterCode) {
				mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
				bRet = true;			
			}
			else if (keyCode == mInvisibCode) {
				mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * For trackball events, getY reports relative motion since the last event rather than a screen
	 * position, so its sign gives the direction and its size the amount.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		boolean bRet = false;
	    
	    int action = event.getAction();
		switch (action)
	    {
		    // the trackball moves
	    case MotionEvent.ACTION_MOVE:
	    	bRet = true;
	    	if (mDPADTrackbMvm) {
	    		// Zero or positive motion counts as down, so a move with no vertical change still
	    		// sets the down action.
	    		if (event.getY() >= 0) {
	    			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TRACKBALL;
	    			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_DOWN;
	    		}
	    		else {
	    			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TRACKBALL;
	    			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;	    			
	    		}
	    		// Strength accumulates across events instead of being replaced. For example, two
	    		// moves of 0.5 and 0.25 add 0.75 to it.
	    		mRenderer.mGameControl.mMovementStrength += Math.abs(event.getY());
	    	}
	    	break;
	    	// the trackball is pressed
	    case MotionEvent.ACTION_DOWN:
	    	bRet = true;
	    	if (mDPADTrackbFire) {
	    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_FIRE;
	    	}
	    	break;
	    case MotionEvent.ACTION_UP:
	    	bRet = true;
	    	if (mDPADTrackbFire) {
	    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
	    	}
	    	break;
	    }
		return bRet;
	}
	
	/**
	 * Handles touches with up to three pointers by hit-testing the pixel regions set up in the
	 * constructor. Which branch set is used depends on which on-screen buttons are visible. Every
	 * handled action returns true; other actions fall through the switch and return false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
	    float x = 0.0f, y = 0.0f;		// X and Y coordinates of the motion event
	    boolean bRet = false;
	    
	    // getAction is compared whole, so pointer-indexed actions only match the explicit
	    // POINTER_2 and POINTER_3 constants listed below.
	    int action = event.getAction();
	    switch (action) 
	    {
		    // a pointer (or multiple pointers) moved along the screen
	    case MotionEvent.ACTION_MOVE:
	    	// Moves are consumed even when nothing changes, for example in up/down button mode,
	    	// where only the down and up events matter.
	    	bRet = true;
	    	if (mMvmButtonVisible)
	    	{
	    		if (!mMvmButtonUpDownKeys)
	    		{
	    			// find the first pointer inside the movement area
	    			boolean foundPointI = false;
	    			int pointerIndex = -1;   // -1 indicate no valid pointer index
	    			// Stops at the first pointer whose x lies in the movement column on the
	    			// configured side. If one is found, x still holds that pointer's value after
	    			// the loop.
	    			for (int i = 0; foundPointI == false && i < event.getPointerCount(); i++) 
	    			{
	    				x = event.getX(i);
	    				if (mMvmButtonLeftPos && x < MVM_TOUCH_WIDTH_PX) {
	    					foundPointI = true;
	    					pointerIndex = i;
	    				}
	    				else if (!mMvmButtonLeftPos && x >= MVM_TOUCH_RT_POS_PX) {
	    					foundPointI = true;
	    					pointerIndex = i;
	    				}
	    			}
	    		
	    			// y is read only for a found pointer, so the later tests never use an index of
	    			// -1. When nothing is found, x holds the last pointer's value, but every
	    			// branch below also requires foundPointI.
	    			if (foundPointI) y = event.getY(pointerIndex);
	    			// Slide mode only reacts below the top of the up button, so the area above it
	    			// stays free for the weapon buttons on the left side.
	    			if (foundPointI && (!mMvmButtonLeftPos) && x >= MVM_TOUCH_RT_POS_PX && y >= MVM_TOUCH_UP_TOP_PX) 
	    			{
	    				// Without batched history samples there is nothing to compare against, so
	    				// that move changes nothing.
	    				if (event.getHistorySize() > 0) {
	    					// compare with the oldest historical sample of this pointer
	    					float oldY = event.getHistoricalY(pointerIndex, 0);
	    					// A positive difference means the finger moved down the screen. For
	    					// example, from 400 px to 430 px gives diffY = 30, which sets the down
	    					// action.
	    					float diffY = y - oldY;
	    					// Slides no larger than the threshold leave the previous action
	    					// untouched rather than resetting it to none.
	    					if (Math.abs(diffY) > SLIDE_THRESHOLD_PX) {
	    						if (diffY > 0) {
	    							mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_DOWN;
	    						}
	    						else {
	    							mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
	    						}			    						
	    						// set movement type
	    						mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_TRACKB;
	    						// Strength grows by the slide distance in units of SLIDE_SCALE_PX.
	    						// At density 1.5, a 30 px slide adds about 1.33.
	    						mRenderer.mGameControl.mMovementStrength += Math.abs(diffY / SLIDE_SCALE_PX);
	    					}
	    				}
	    			}
	    			else if (foundPointI && (mMvmButtonLeftPos) && x < MVM_TOUCH_WIDTH_PX && y >= MVM_TOUCH_UP_TOP_PX) 
	    			{
	    				// Same slide logic as the right-side branch, using the left column.
	    				if (event.getHistorySize() > 0) {
	    					// compare with the oldest historical sample of this pointer
	    					float oldY = event.getHistoricalY(pointerIndex, 0);
	    					float diffY = y - oldY;
	    				
	    					if (Math.abs(diffY) > SLIDE_THRESHOLD_PX) {
	    						if (diffY > 0) {
	    							mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_DOWN;
	    						}
	    						else {
	    							mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
	    						}			    						
	    						// set movement type
	    						mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_TRACKB;
	    						mRenderer.mGameControl.mMovementStrength += Math.abs(diffY / SLIDE_SCALE_PX);
	    					}
	    				}
	    			}
	    		}
	    	}
	    	break;

	    // A first pointer and up to two more pointers going down are handled alike. Only the way
	    // the coordinates are read differs.
	    case MotionEvent.ACTION_DOWN:
	    case MotionEvent.ACTION_POINTER_DOWN:
	    case MotionEvent.ACTION_POINTER_2_DOWN:
	    case MotionEvent.ACTION_POINTER_3_DOWN:
	    {
	    	bRet = true;

	    	// secondary pointers carry their index in the action value
		    if (action == MotionEvent.ACTION_DOWN) 
		    { 
		    	x = event.getX();
		    	y = event.getY();
		    } 
		    else {
		    	// For a secondary pointer, the index sits in the action's high byte. For example,
		    	// POINTER_2_DOWN gives index 1 and POINTER_3_DOWN gives index 2.
		    	int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		    	x = event.getX(pointerIndex);
		    	y = event.getY(pointerIndex);			    		
		    }
		    
	    	// Four layouts follow, chosen by which buttons are visible. In each one the first
	    	// matching region wins, so the order of the tests decides who gets a touch where
	    	// regions overlap.
	    	if (mFireButtonVisible && !mMvmButtonVisible)
			{	
	    		// The right fire button is tested before the pause strip. The left fire button and
	    		// weapon column come after it, but they lie left of the strip, so they don't
	    		// overlap it.
	    		if (!mFireButtonLeftPos && x >= FIRE_TOUCH_RT_POS_PX
	    				&& (y > FIRE_TOUCH_TOP_PX)) 
	    		{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_FIRE;
		    	}
		    	else if (x >= PAUSE_TOUCH_X_START_PX && x <= PAUSE_TOUCH_X_END_PX) {
					// a touch in the middle of the screen pauses the game
					mRenderer.mGameControl.mPauseAction = true;
				}
				else if (mFireButtonLeftPos && x < FIRE_TOUCH_WIDTH_PX
	    				&& (y > FIRE_TOUCH_TOP_PX)) 
	    		{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_FIRE;		    		
		    	}
	    		else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > MISSILE_TOUCH_TOP_PX && y < MISSILE_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_MISSILE;
			    }
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > BLASTER_TOUCH_TOP_PX && y < BLASTER_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_BLASTER;
			    }
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > INVISIB_TOUCH_TOP_PX && y < INVISIB_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_INVISIB;		    			
			    }
			}
	    	else if (!mFireButtonVisible && mMvmButtonVisible)
	    	{
	    		// Down is tested before up because the up test, y >= 220 dp, also covers the down
	    		// area. These branches require up/down button mode, so in slide mode a press here
	    		// can only pause or change weapon.
	    		if (!mMvmButtonLeftPos && mMvmButtonUpDownKeys
			    					&& (x >= MVM_TOUCH_RT_POS_PX
			    						&& y >= MVM_TOUCH_DOWN_TOP_PX)) 
	    		{
	    			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
	    			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_DOWN;
	    		}
	    		else if (!mMvmButtonLeftPos && mMvmButtonUpDownKeys
	    					&& (x >= MVM_TOUCH_RT_POS_PX
			    						&& y >= MVM_TOUCH_UP_TOP_PX)) 
			    {
			    	mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
	    			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
			    }
			    else if (x >= PAUSE_TOUCH_X_START_PX && x <= PAUSE_TOUCH_X_END_PX) {
					// a touch in the middle of the screen pauses the game
					mRenderer.mGameControl.mPauseAction = true;
				}
			    else if (mMvmButtonLeftPos && mMvmButtonUpDownKeys
	    					&& (x < MVM_TOUCH_WIDTH_PX
	    						&& y >= MVM_TOUCH_DOWN_TOP_PX)) 
			    {
	    			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
	    			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_DOWN;
			    }
	    		else if (mMvmButtonLeftPos && mMvmButtonUpDownKeys
	    					&& (x < MVM_TOUCH_WIDTH_PX
				    						&& y >= MVM_TOUCH_UP_TOP_PX)) 
			    {
	    			mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
	    			mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
			    }
			    else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > MISSILE_TOUCH_TOP_PX && y < MISSILE_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_MISSILE;
			    }
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > BLASTER_TOUCH_TOP_PX && y < BLASTER_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_BLASTER;
			    }
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > INVISIB_TOUCH_TOP_PX && y < INVISIB_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_INVISIB;
			    }
			}
			else if (mFireButtonVisible && mMvmButtonVisible)
			{
				// With both buttons visible, fire is tested first. If fire and movement share the
				// right side, a touch below 245 dp goes to fire, and the movement buttons get only
				// the strip between 220 and 245 dp.
				if (!mFireButtonLeftPos && (x >= FIRE_TOUCH_RT_POS_PX
				    			&& (y > FIRE_TOUCH_TOP_PX))) 
			    {
				    mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_FIRE;
			    }
				else if (!mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    							&& (x >= MVM_TOUCH_RT_POS_PX
		    								&& y >= MVM_TOUCH_DOWN_TOP_PX)) 
				{
					mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
			    	mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_DOWN;
			    }
			    else if (!mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    					&& (x >= MVM_TOUCH_RT_POS_PX
				    						&& y >= MVM_TOUCH_UP_TOP_PX)) 
				{
				    mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
				}
				else if (x >= PAUSE_TOUCH_X_START_PX && x <= PAUSE_TOUCH_X_END_PX) {
					// a touch in the middle of the screen pauses the game
					mRenderer.mGameControl.mPauseAction = true;
				}
				else if (mFireButtonLeftPos && (x < FIRE_TOUCH_WIDTH_PX
				    			&& (y > FIRE_TOUCH_TOP_PX))) 
			    {
				    mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_FIRE;		    		
			    }
				else if (mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    					&& (x < MVM_TOUCH_WIDTH_PX
			    						&& y >= MVM_TOUCH_DOWN_TOP_PX)) 
				{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_DOWN;
				}
				else if (mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    					&& (x < MVM_TOUCH_WIDTH_PX
			    						&& y >= MVM_TOUCH_UP_TOP_PX)) 
				{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_MOVE_UP;
				}
				else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > MISSILE_TOUCH_TOP_PX && y < MISSILE_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_MISSILE;
			    }
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > BLASTER_TOUCH_TOP_PX && y < BLASTER_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_BLASTER;
			    }
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > INVISIB_TOUCH_TOP_PX && y < INVISIB_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_INVISIB;
			    }
			}
			else	// neither fire nor movement buttons are visible
			{
				// With no buttons visible, a press can only pause or select a weapon.
				if (x >= PAUSE_TOUCH_X_START_PX && x <= PAUSE_TOUCH_X_END_PX) {
					// a touch in the middle of the screen pauses the game
					mRenderer.mGameControl.mPauseAction = true;
				}
				else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > MISSILE_TOUCH_TOP_PX && y < MISSILE_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_MISSILE;
			    }
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > BLASTER_TOUCH_TOP_PX && y < BLASTER_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_BLASTER;
			    }
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > INVISIB_TOUCH_TOP_PX && y < INVISIB_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_INVISIB;
			    }
			}
			break; 
		}
		
		// a pointer goes up; pointers other than the primary one report a pointer-up action
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
		case MotionEvent.ACTION_POINTER_3_UP:
		{
			// Lifting uses the same region tests as pressing, based on where the pointer lifts. A
			// pointer that lifts outside every region leaves its action as it was.
			bRet = true;
			
			// Coordinates are read the same way as for a press, with the lifting pointer's index
			// taken from the action's high byte.
			if (action == MotionEvent.ACTION_UP) 
		    {
			    x = event.getX();		    
			    y = event.getY();			    	
		    }
		    else {
		    	int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		    	x = event.getX(pointerIndex);
		    	y = event.getY(pointerIndex);
		    }
		    
		    // Each branch sets its action to none. No branch clears mPauseAction, so the pause
		    // request stays set after the finger lifts.
		    if (mFireButtonVisible && !mMvmButtonVisible)
		    {			    	
		    	if (!mFireButtonLeftPos && x >= FIRE_TOUCH_RT_POS_PX
		    			&& (y > FIRE_TOUCH_TOP_PX)) 
		    	{
					mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (mFireButtonLeftPos && x < FIRE_TOUCH_WIDTH_PX
		    			&& (y > FIRE_TOUCH_TOP_PX)) 
		    	{
					mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > MISSILE_TOUCH_TOP_PX && y < MISSILE_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > BLASTER_TOUCH_TOP_PX && y < BLASTER_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > INVISIB_TOUCH_TOP_PX && y < INVISIB_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    }
		    else if (!mFireButtonVisible && mMvmButtonVisible)
		    {
		    	// Both movement buttons on a side set the movement action to none, so the
		    	// down-before-up order matters less here than on a press.
		    	if (!mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    			&& (x >= MVM_TOUCH_RT_POS_PX && y >= MVM_TOUCH_DOWN_TOP_PX)) 
		    	{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (!mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    			&& (x >= MVM_TOUCH_RT_POS_PX && y >= MVM_TOUCH_UP_TOP_PX)) 
		    	{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    			&& (x < MVM_TOUCH_WIDTH_PX && y >= MVM_TOUCH_DOWN_TOP_PX)) 
		    	{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    			&& (x < MVM_TOUCH_WIDTH_PX && y >= MVM_TOUCH_UP_TOP_PX)) 
		    	{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > MISSILE_TOUCH_TOP_PX && y < MISSILE_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > BLASTER_TOUCH_TOP_PX && y < BLASTER_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > INVISIB_TOUCH_TOP_PX && y < INVISIB_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    }
		    else if (mFireButtonVisible && mMvmButtonVisible)
		    {
		    	// The test order follows the press layout, so a release is matched to the same
		    	// region that the press at that spot would have hit.
		    	if (!mFireButtonLeftPos && x >= FIRE_TOUCH_RT_POS_PX
		    			&& (y > FIRE_TOUCH_TOP_PX)) 
		    	{
					mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (!mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    			&& (x >= MVM_TOUCH_RT_POS_PX && y >= MVM_TOUCH_DOWN_TOP_PX)) 
		    	{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (!mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    			&& (x >= MVM_TOUCH_RT_POS_PX && y >= MVM_TOUCH_UP_TOP_PX)) 
		    	{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (mFireButtonLeftPos && x < FIRE_TOUCH_WIDTH_PX
		    			&& (y > FIRE_TOUCH_TOP_PX)) 
		    	{
					mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    			&& (x < MVM_TOUCH_WIDTH_PX && y >= MVM_TOUCH_DOWN_TOP_PX)) 
		    	{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (mMvmButtonLeftPos && mMvmButtonUpDownKeys
		    			&& (x < MVM_TOUCH_WIDTH_PX && y >= MVM_TOUCH_UP_TOP_PX)) 
		    	{
		    		mRenderer.mGameControl.mMovementType = MyShip.SHIP_MVM_TOUCH_KEYB;
		    		mRenderer.mGameControl.mMovementAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > MISSILE_TOUCH_TOP_PX && y < MISSILE_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > BLASTER_TOUCH_TOP_PX && y < BLASTER_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > INVISIB_TOUCH_TOP_PX && y < INVISIB_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    }
		    else // neither fire nor movement buttons are visible
		    {
		    	// With no buttons visible, only the weapon column needs a release. The pause strip
		    	// has nothing to reset.
		    	if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > MISSILE_TOUCH_TOP_PX && y < MISSILE_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > BLASTER_TOUCH_TOP_PX && y < BLASTER_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    	else if (x < WEAPON_CHANGE_WIDTH_PX
		    			&& (y > INVISIB_TOUCH_TOP_PX && y < INVISIB_TOUCH_BOTTOM_PX)) 
		    	{
		    		mRenderer.mGameControl.mWeaponAction = MyShip.SHIP_ACTION_NONE;
		    	}
		    }
			break;
		}
		}
		// The 40 ms sleep runs after every touch event, including ones that no case handled. An
		// interruption is ignored and does not change the return value.
		try 
		{
			// short pause after each touch event; this could effectively alter the frame rate
		    Thread.sleep(40);
		} 
		catch (InterruptedException e) 
		{
		}			
	    // Returns true for every handled move, down and up action, whether or not any region
	    // matched.
	    return bRet;
	}
}
