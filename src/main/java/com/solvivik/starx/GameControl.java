package com.solvivik.starx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GameControl{

	//Game object identifiers
	public static final int SPIDERY_OBJ_ID					= 1;
	public static final int MISSILE_OBJ_ID					= 2;
	public static final int BLASTER_OBJ_ID					= 3;
	public static final int MINESP_OBJ_ID					= 4;
	public static final int STONE_OBJ_ID					= 5;
	public static final int GUARD_OBJ_ID					= 6;
	public static final int MINES_OBJ_ID					= 7;
	public static final int CRUISER_OBJ_ID					= 8;
	public static final int SPIDERR_OBJ_ID					= 9;
	public static final int CYLON_OBJ_ID					= 10;
	public static final int BATTLESHIP_OBJ_ID				= 11;
	public static final int FIGHTER_OBJ_ID					= 12;

	//Frame refresh time and speed properties
	public static final int UNLIMITED 						= 1000000;
	
	public static final int GAME_FRAME_RATE					= 25;
	/**
	 * 40 ms per frame equals 1000 / GAME_FRAME_RATE.
	 */
	public static final int GAME_REFRESH_TIME				= 40;
	public static final int MAX_FRAMESKIP					= 5;
	
	private static final int SHOW_STARS_FRAME				= 10;
		
	//Current level number
	//Values: -1 for transition level, 0 for basic level, n for other
	//TICKS represent current level time position (playing time)
	public static int mCurrentLevel							= 1;

	//Current level, score of the player and number of lifes	
	public static int mScore 							= 0;
	public static int mLifes							= 3;
	public static int mTicks							= 0;
	public static boolean mLevelCompleted 				= false;
	
	//Texts and HUD
	private Texts mGameTexts;
	private HUD mHUD;
	
	//Sound management
	private GameSounds mSounds;
	
	//Background objects/elements
	private PlanetBackground mPlanetBckg;
	private StarGroup mStarBackground;
	private Random mRandomGen;
	
	//Planet/level properties
	private final int TRANSITION_LEVEL 					= -1;
	private final int INIT_LEVEL 						= 0; 
	private final int LEVEL_FINISHED_POINTS 			= 1500;	
	
	//Ships properties
	private final int SHIP_SPEED						= 160; //Ship speed in DP
	private final int ENERGY_CHARGER_SPEED				= 125;
	private final int NEW_LIFE_SPEED					= 125;
	
	private final int SHIP_SPEED_PX;
	private final int ENERGY_CHARGER_SPEED_PX;
	private final int NEW_LIFE_SPEED_PX;
	private MyShip mPlayerShip;
	private EnemyForce mEnemies;
	private O_EnergyCharger mShipChargerObj; 
	private O_LifeCharger mLifeChargerObj;
	
	//Orientation of movement: 0 - None, 1- Up, 2- Down, 3 - Return to position
	//Strength of movement
	//PauseAction: Pause action pressed
	public int mMovementType;
	public int mMovementAction							= MyShip.SHIP_ACTION_NONE;
	public float mMovementStrength						= 0.0f;
	public int mWeaponAction							= MyShip.SHIP_ACTION_NONE;
	public boolean mPauseAction							= false;
	
	//This variable is required to determine period of inserting background stars
	private int mNoStarFrameCounter						= 0;

	//Difficulty settings and preference variables
	public static final int EASY_DIFF					= 1;
	public static final int PRO_DIFF					= 2;
	private int mDifficulty;
	private SharedPreferences mSettings;
	
	//Variables for graphics loading and transition between levels
	private boolean mBasicDrawn							= false;
	private int mResourcesLoadedForLevel				= 0;
	private int mNextLevel								= 0;
	private int mPrefLevelStart							= 1;
	
	//Variables to indicate screen-inform about paused / resume game
	private boolean mPlayPauseCounterActive				= false;
	private int mPlayPauseCounter						= 0;
	private int mIgnoreFireCounter						= 0;
	private boolean mPaused								= false;
	private int mPointsAwarded							= 0;
	
	//Maximum level completed	
	private int mMaxLevel								= 1;
	
	//End game state and credits
	private boolean mEndGamePointsAwarded 				= false;
	private boolean mGameCompleted						= false;	
	private int mC 										= 0;

	//Context
	private Context mContext;
	
	//Constructor
	public GameControl(Context context)	{
		
		Resources resources;
		DisplayMetrics metrics;
		float scale;
			
		//Get handle on preferences and saved game status
		mSettings = context.getSharedPreferences("GamePrefs", 0);
		
		//Mute sounds
		boolean muteSounds = mSettings.getBoolean("soundMuted", false);
		
		//Vibration
		boolean muteVibrator = mSettings.getBoolean("vibration", true);
		
		//Select start level
		mPrefLevelStart = Integer.parseInt(mSettings.getString("levelPref", "1"));
		
		//Max level obtained yet
		mMaxLevel = mSettings.getInt("gameMaxLevel", 1);
		
		//Difficulty settings		
		mDifficulty = Integer.parseInt(mSettings.getString("gameDifficulty", "1"));
				
		//Create and initialize sounds context and sorces
		mSounds = new GameSounds(context, muteSounds);
		
		//Load signature
		String sign = mSettings.getString("signature", "");

		//Get Credits
		mC = getC(sign);
		
		//Heads up display
		mHUD = new HUD(context, mDifficulty);
		
		//Planet background
		mPlanetBckg = new PlanetBackground(context);
		
		//Convert speeds from DP to pixels
		resources = context.getResources();
		metrics = resources.getDisplayMetrics();
		scale = metrics.density;
		// DP to pixels, rounded to the nearest pixel. At density 1.5, 160 DP gives 240.5, stored
		// as 240, and 125 DP gives 188.
		SHIP_SPEED_PX = (int)(SHIP_SPEED * scale + 0.5f);
		ENERGY_CHARGER_SPEED_PX = (int)(ENERGY_CHARGER_SPEED * scale + 0.5f);
		NEW_LIFE_SPEED_PX = (int)(NEW_LIFE_SPEED * scale + 0.5f);
		
		//Initialize ship and its starting speed
		mPlayerShip = new MyShip(context, mSounds, this, mHUD, muteVibrator);
		mPlayerShip.setSpeed(SHIP_SPEED_PX);

		//Initialize enemy force
		mEnemies = new EnemyForce(context, mSounds, mPlayerShip, mDifficulty);
		mPlayerShip.setTarget(mEnemies);

		//Initialize star background
		mStarBackground = new StarGroup(context);
		//Initialize random generator
		mRandomGen = new Random();
		
		//Initialize energy charger object
		mShipChargerObj = new O_EnergyCharger(context, mSounds, mPlayerShip);
		
		//Initialize life charger object
		mLifeChargerObj = new O_LifeCharger(context, mSounds, mPlayerShip);
		
		//Initialize game Texts
		mGameTexts = new Texts(context);
		
		//Get handle on context
		mContext = context;
	}

	//Store game state for restoration
	public void storeGameState() {
		
		//Save all game variables
		SharedPreferences.Editor editor = mSettings.edit();
		// Leaving a finished level while on the transition screen saves the next level, so the
		// restart begins there with a fresh ship and zero time.
		if(mLevelCompleted && mCurrentLevel == TRANSITION_LEVEL) {
			editor.putInt("gameCurrentLevel", mNextLevel);
			mPlayerShip.restart();
			mLevelCompleted = false;
			//Time for level is reset (new level)
			mTicks = 0;
		}
		//Game was reset on level with no completion
		else if(!mLevelCompleted && mCurrentLevel == TRANSITION_LEVEL) {
			editor.putInt("gameCurrentLevel", mCurrentLevel);
			//Time for level is reset
			mTicks = 0;
		}
		//App was stopped while in basic level
		else if(mCurrentLevel == INIT_LEVEL) {
			editor.putInt("gameCurrentLevel", mNextLevel);
			//Time for level is reset
			mTicks = 0;
		}
		//App was stopped while in regular level
		else {
			// Only a regular level keeps non-zero mTicks and serializes enemies and ship.
			// updateBasic relies on this, deserializing only when mTicks != 0.
			editor.putInt("gameCurrentLevel", mCurrentLevel);		
			//Backup state of all enemies on level
			mEnemies.serialize();
			//Backup state of all elements of my ship
			mPlayerShip.serialize();
		}
		
		editor.putInt("gameLifes", mLifes);
		editor.putInt("gameScore", mScore);
		editor.putInt("gameTime", mTicks);
		editor.putInt("gamePointsBonus", mPointsAwarded);
		editor.putInt("gameMaxLevel", mMaxLevel);
		editor.putBoolean("gameLevelCompl", mLevelCompleted);
		editor.putBoolean("newGame", false);
		editor.putBoolean("gameEPA", mEndGamePointsAwarded);
		editor.putBoolean("gameC", mGameCompleted);
		// Re-encoded on every save with a fresh random shift.
		editor.putString("signature", putC(mC));
		
		//Backup state of energy charger object
		if(mShipChargerObj.mActive && !mShipChargerObj.mConsumed) {
			editor.putBoolean("gameEnObjPresent", true);
			editor.putInt("gameEnObjPosX", mShipChargerObj.mPosX);
			editor.putInt("gameEnObjPosY", mShipChargerObj.mPosY);
			editor.putInt("gameEnObjDeltaS", mShipChargerObj.mDeltaS);
		}
		else {
			editor.putBoolean("gameEnObjPresent", false);
		}

		//Backup state of life charger object
		if(mLifeChargerObj.mActive && !mLifeChargerObj.mConsumed) {
			editor.putBoolean("gameLifeObjPresent", true);
			editor.putInt("gameLifeObjPosX", mLifeChargerObj.mPosX);
			editor.putInt("gameLifeObjPosY", mLifeChargerObj.mPosY);
			editor.putInt("gameLifeObjDeltaS", mLifeChargerObj.mDeltaS);
		}
		else {
			editor.putBoolean("gameLifeObjPresent", false);
		}
		
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	//Restore game state
	public void restoreGameState() {
		
		int GAME_POS_X, GAME_POS_Y, DELTA_S;
		
		// -2 never equals any level value (-1, 0 or 1..10). This forces the next transition or
		// basic screen to load the level resources again.
		mResourcesLoadedForLevel = -2;
		mBasicDrawn = false;
		
		//Skip restoration if new game
		boolean newGame = mSettings.getBoolean("newGame", false);
		if(newGame) {
			mNextLevel = mPrefLevelStart;
			mLifes = 3;
			mScore = 0;
			mTicks = 0;			
			mLevelCompleted = false;
			mPaused = false;
			mEndGamePointsAwarded = false;
			// The completed-game flag is read even for a new game, so it survives restarts.
			mGameCompleted = mSettings.getBoolean("gameC", false);
		}
		else {
			//Restore game state to saved state
			mNextLevel = mSettings.getInt("gameCurrentLevel", 1);
			mLifes = mSettings.getInt("gameLifes", 3);
			mScore = mSettings.getInt("gameScore", 0);
			mTicks = mSettings.getInt("gameTime", 0);
			mPointsAwarded = mSettings.getInt("gamePointsBonus", 0);
			mLevelCompleted = mSettings.getBoolean("gameLevelCompl", false);
			mEndGamePointsAwarded = mSettings.getBoolean("gameEPA", false);
			mGameCompleted = mSettings.getBoolean("gameC", false);
			String sign = mSettings.getString("signature", "");
			mC = getC(sign);

			//Restore energy charger object, if present
			boolean present = mSettings.getBoolean("gameEnObjPresent", false);
			if(present) {
				GAME_POS_X = mSettings.getInt("gameEnObjPosX", 0);
				GAME_POS_Y = mSettings.getInt("gameEnObjPosY", 0);
				DELTA_S = mSettings.getInt("gameEnObjDeltaS", 0);
				mShipChargerObj.set(GAME_POS_X, GAME_POS_Y, DELTA_S);
			}

			//Restore life charger object, if present
			boolean presentLife = mSettings.getBoolean("gameLifeObjPresent", false);
			if(presentLife) {
				GAME_POS_X = mSettings.getInt("gameLifeObjPosX", 0);
				GAME_POS_Y = mSettings.getInt("gameLifeObjPosY", 0);
				DELTA_S = mSettings.getInt("gameLifeObjDeltaS", 0);
				mLifeChargerObj.set(GAME_POS_X, GAME_POS_Y, DELTA_S);
			}
			
			//Update percentual level completition from ticks
			mHUD.updateProgressLevel((float)mTicks / EnemyForce.LEVEL_END);
			
			//Update ammo display from mPlayerShip
			mPlayerShip.refreshWeaponDisplay();
			
			//Pause game at start, EXCEPT if Game is completed
			if(mNextLevel == 10 && mEndGamePointsAwarded) mPaused = false;
			else
				mPaused = true;
		}
		
		//Saved transition level is restored directly
		if(mNextLevel < 0) {
			mCurrentLevel = mNextLevel;
			mNextLevel = 1;
		}
		//Saved basic level starts from level 1
		else if(mNextLevel == INIT_LEVEL) {
			mCurrentLevel = INIT_LEVEL;
			mNextLevel = 1;
		}
		//If level is saved level.
		else {
			mCurrentLevel = INIT_LEVEL;
		}

		// Clearing these flags makes every owner upload its textures again on the next load into
		// the current GL context.
		mHUD.mTexturesLoaded = false;
		mPlayerShip.mTexturesLoaded = false;
		W_EnemyMissileGroup.mGlowTextureID = 0;
		W_Beam.mBeamTexturesLoaded = false;
		mShipChargerObj.mTexturesLoaded = false;
		mLifeChargerObj.mTexturesLoaded = false;
	}
	
	//Method to update replications and whole level operations
	public void update(GL10 gl) {
		if(mCurrentLevel == TRANSITION_LEVEL) {
			updateTransition(gl);
		}
		else if(mCurrentLevel == INIT_LEVEL) {
			updateBasic(gl);
		}
		else {
		
			//Pause action
			if(mPauseAction) {
				mPaused = !mPaused;
				mPauseAction = false;
				if(mPaused) {
					mHUD.mGamePausedVisible = true;
					mHUD.mGamePlayedVisible = false;
				}
				else {
					mHUD.mGamePausedVisible = false;
					mHUD.mGamePlayedVisible = true;
				}
				mPlayPauseCounterActive = true;
				mPlayPauseCounter = 0;
			}
			
			//Updating regular objects in front
			if(!mPaused) {
				
				//Calculate current ticks from level start
				mTicks++;
				
				// Progress is shown as ticks over 4501. At 25 frames per second that is about 180
				// seconds per level. It is refreshed once per second (every 25 ticks) and on the
				// first tick after a reset.
				if(mTicks % 25 == 0 || mTicks == 1) mHUD.updateProgressLevel((float)mTicks / EnemyForce.LEVEL_END);

				//Insert energy charger in every 20s
				if(mTicks % 500 == 0) {
					mShipChargerObj.activate(ENERGY_CHARGER_SPEED_PX);
				}
					
				//Activate and update energy charger object, if needed
				mShipChargerObj.update();

				//Insert life charger object if score is right
				if(mScore - mPointsAwarded >= 5000) {
					mLifeChargerObj.activate(NEW_LIFE_SPEED_PX);
					mPointsAwarded += 5000;
				}
					
				//Activate and update life charger object, if needed
				mLifeChargerObj.update();
			
				//Play-Pause updates
				if(mPlayPauseCounterActive) {
					mPlayPauseCounter++;
					//Game action was ignited
					if(mPlayPauseCounter == 25) {
						mPlayPauseCounterActive = false;
						mHUD.mGamePlayedVisible = false;
					}
				}

				//HUD objects updating
				if(mWeaponAction == MyShip.SHIP_ACTION_FIRE) mHUD.mFirePressed = true;
				else mHUD.mFirePressed = false;
				mHUD.mMvmUpPressed = (mMovementAction == MyShip.SHIP_ACTION_MOVE_UP);
				mHUD.mMvmDownPressed = (mMovementAction == MyShip.SHIP_ACTION_MOVE_DOWN);
			
				//Update ship
				mPlayerShip.update(mMovementType, mMovementAction, mWeaponAction, mMovementStrength, gl);
				// Movement types 0 and 3 consume their action and strength after one frame. Types
				// 1 and 2 keep them until input changes them.
				if(mMovementType == MyShip.SHIP_MVM_TRACKBALL || mMovementType == MyShip.SHIP_MVM_TOUCH_TRACKB) {
					mMovementStrength = 0.0f;
					mMovementAction = MyShip.SHIP_ACTION_NONE;
				}

				//Update all enemies on level
				mEnemies.update();

				//Update background parts
				mStarBackground.update();
			
				//Insert less background stars
				if(mNoStarFrameCounter >= SHOW_STARS_FRAME) {
					if(mRandomGen.nextInt(3) != 0) mStarBackground.show();
					mNoStarFrameCounter = 0;
				}
				mNoStarFrameCounter++;
				
				//Update particular level
				switch(mCurrentLevel) {
				case 1:
					updateLevel1(gl);
					break;
				case 2:
					updateLevel2(gl);
					break;
				case 3:
					updateLevel3(gl);
					break;
				case 4:
					updateLevel4(gl);
					break;
				case 5:
					updateLevel5(gl);
					break;
				case 6:
					updateLevel6(gl);
					break;
				case 7:
					updateLevel7(gl);
					break;
				case 8:
					updateLevel8(gl);
					break;
				case 9:
					updateLevel9(gl);
					break;
				case 10:
					updateLevel10(gl);
					break;
				default:
					break;
				
				}
			}
			//If paused, just update pause screen
			else {
				if(mPlayPauseCounterActive) {
					if(!mPaused) {
						mPlayPauseCounter++;
						//Game action was ignited
						if(mPlayPauseCounter == 75) {
							mPlayPauseCounterActive = false;
							mHUD.mGamePausedVisible = false;
						}
					}
				}
				
				mMovementStrength = 0.0f;
				mMovementAction = MyShip.SHIP_ACTION_NONE;
				mWeaponAction = MyShip.SHIP_ACTION_NONE;
			}
		}
	}
	
	//Method for loading level data
	public void loadGameData(GL10 gl) {
		switch(mCurrentLevel) {
		case TRANSITION_LEVEL:
			loadTransition(gl);
			break;
		case INIT_LEVEL:
			loadBasic(gl);
			break;
		case 1:
			loadLevel1(gl);
			//Removing all free memory (garbage collector)
	        Runtime r = Runtime.getRuntime();
	        // Runs the collector after the level is loaded.
	        r.gc();
			break;
		case 2:
			loadLevel2(gl);
			//Removing all free memory (garbage collector)
	        r = Runtime.getRuntime();
	        r.gc();
			break;
		case 3:
			loadLevel3(gl);
			//Removing all free memory (garbage collector)
	        r = Runtime.getRuntime();
	        r.gc();
			break;
		case 4:
			loadLevel4(gl);
			//Removing all free memory (garbage collector)
	        r = Runtime.getRuntime();
	        r.gc();
			break;
		case 5:
			loadLevel5(gl);
			//Removing all free memory (garbage collector)
	        r = Runtime.getRuntime();
	        r.gc();
			break;
		case 6:
			loadLevel6(gl);
			//Removing all free memory (garbage collector)
	        r = Runtime.getRuntime();
	        r.gc();
			break;
		case 7:
			loadLevel7(gl);
			//Removing all free memory (garbage collector)
	        r = Runtime.getRuntime();
	        r.gc();
			break;
		case 8:
			loadLevel8(gl);
			//Removing all free memory (garbage collector)
	        r = Runtime.getRuntime();
	        r.gc();
			break;
		case 9:
			loadLevel9(gl);
			//Removing all free memory (garbage collector)
	        r = Runtime.getRuntime();
	        r.gc();
			break;
		case 10:
			loadLevel10(gl);
			//Removing all free memory (garbage collector)
	        r = Runtime.getRuntime();
	        r.gc();
			break;
		default:
			break;			
		}

	}
	
	//Method to draw level elements
	public void drawGameData(GL10 gl, float interpol) {
		
		//Apply pause mode to interpolation-rotation
		if(mPaused) interpol = 0.0f;
		
		//Draw transition level data
		if(mCurrentLevel == TRANSITION_LEVEL) {
			drawTransition(gl);
		}
		//Draw screen levels
		else if(mCurrentLevel == INIT_LEVEL) {
			drawBasic(gl);
		}
		//Draw game won data
		else if(mCurrentLevel == 10 && mEndGamePointsAwarded) {
			mGameTexts.drawGL(gl);
			mHUD.drawGL(gl);			
		}
		//Draw regular levels
		else {
			//Draw planet background
			mPlanetBckg.drawGL(gl, interpol);	
		
			//Draw background stars
			mStarBackground.drawGL(gl, interpol);

			//Draw player ship
			mPlayerShip.drawGL(gl, interpol);

			//Draw enemy force
			mEnemies.drawGL(gl, interpol);
		
			//Draw energy charger object
			mShipChargerObj.drawGL(gl, interpol);

			//Draw life charger object
			mLifeChargerObj.drawGL(gl, interpol);
			
			//Draw remaining game Texts, if needed
			if(mTicks <= 50) mGameTexts.drawGL(gl);

			//Draw HUD, heads up display data
			mHUD.drawGL(gl);
		}
	}
	
	//Restart current level after losing a life
	public void restart() {
		
		//Move level time back
		if(mTicks >= EnemyForce.LEVEL_END) mTicks = 4001;
		else mTicks -= 500;
		if(mTicks < 0) mTicks = 0;
		mHUD.updateProgressLevel((float)mTicks / EnemyForce.LEVEL_END);
		
		//Reset level complete flag
		mLevelCompleted = false;
		//Reset all elements of enemy force
		mEnemies.reset(false);
		
		//Reset charger object
		mShipChargerObj.mActive = false;

		//Reset life charger object
		mLifeChargerObj.mActive = false;

		//Reset life
		mLifes--;
	}
	
	//Method called in case of dying (losing all of three lifes)
	public void gameOver(GL10 gl) {
		//Initialize basic level again		
		mNextLevel = mPrefLevelStart;
		mTicks = 0;

		// Level 1 resources stay loaded (mResourcesLoadedForLevel unchanged) and only enemies are
		// reset. Any other level is unloaded and marked as needing a reload.
		if(mCurrentLevel != 1) {
			//Once lifes are 0, all level data is not reusable
			mResourcesLoadedForLevel = 0;
			if(mCurrentLevel == 2) unloadLevel2(gl);
			else if(mCurrentLevel == 3) unloadLevel3(gl);
			else if(mCurrentLevel == 4) unloadLevel4(gl);
			else if(mCurrentLevel == 5) unloadLevel5(gl);
			else if(mCurrentLevel == 6) unloadLevel6(gl);
			else if(mCurrentLevel == 7) unloadLevel7(gl);
			else if(mCurrentLevel == 8) unloadLevel8(gl);
			else if(mCurrentLevel == 9) unloadLevel9(gl);
			else if(mCurrentLevel == 10) unloadLevel10(gl);
			else {
				// Reached only for a current level outside 1..10, and it checks only when
				// assertions are enabled.
				assert(false);
			}
		}
		else {
			//Reset all elements of enemy force
			mEnemies.reset(true);
		}
		
		//Delete one life
		mLifes--;

		//Switch to transition level and display results
		mGameTexts.setDrawText(Texts.GAME_OVER_TXT);
		mCurrentLevel = TRANSITION_LEVEL;
		mLevelCompleted = false;
		
		//Reset objects
		mShipChargerObj.mActive = false;
		mLifeChargerObj.mActive = false;
		
		//Release all of pressed keys to avoid going in same direction after restarting game
		mHUD.mMvmUpPressed = false;
		mHUD.mMvmDownPressed = false;
		
		//Check for max score
		if(mScore > GameScreenGLActivity.mMinScore) {
			
			Intent myIntent = new Intent(mContext, GameScoreActivity.class);
			myIntent.putExtra("InputMode", true);
			mContext.startActivity(myIntent);
		}		
	}
	
	//Basic level functions
	private void loadBasic(GL10 gl) {
		//Load basic texts and show start screen
		mGameTexts.loadBasic(gl);
		mGameTexts.setDrawText(Texts.LOADING_TXT);
	}
	
	private void updateBasic(GL10 gl) {
		
		//Performing max level update
		if(mNextLevel > mMaxLevel) mMaxLevel = mNextLevel;
		
		// The level loads only after drawBasic has drawn the start screen at least once, so that
		// screen is visible before the load.
		if(mBasicDrawn) {
			
			mCurrentLevel = mNextLevel;
			//Loading data
			loadGameData(gl);
			
			//Level data is now reusable for next level
			mResourcesLoadedForLevel = mNextLevel;

			//Restoring enemies and ships
			if(mTicks != 0) {
				//Restore state of all enemies
				mEnemies.deserialize();
				//Restore state of ships
				mPlayerShip.deserialize();				
			}

			//Draw text depending on level
			if(mCurrentLevel == 1) {
				mGameTexts.setDrawText(Texts.LEVEL_1_TXT);
			}
			else if(mCurrentLevel == 2) {
				mGameTexts.setDrawText(Texts.LEVEL_2_TXT);
			}
			else if(mCurrentLevel == 3) {
				mGameTexts.setDrawText(Texts.LEVEL_3_TXT);
			}
			else if(mCurrentLevel == 4) {
				mGameTexts.setDrawText(Texts.LEVEL_4_TXT);
			}
			else if(mCurrentLevel == 5) {
				mGameTexts.setDrawText(Texts.LEVEL_5_TXT);
			}
			else if(mCurrentLevel == 6) {
				mGameTexts.setDrawText(Texts.LEVEL_6_TXT);
			}
			else if(mCurrentLevel == 7) {
				mGameTexts.setDrawText(Texts.LEVEL_7_TXT);
			}
			else if(mCurrentLevel == 8) {
				mGameTexts.setDrawText(Texts.LEVEL_8_TXT);
			}
			else if(mCurrentLevel == 9) {
				mGameTexts.setDrawText(Texts.LEVEL_9_TXT);
			}
			else if(mCurrentLevel == 10 && !mEndGamePointsAwarded) {
				mGameTexts.setDrawText(Texts.LEVEL_10_TXT);
			}
			else if(mCurrentLevel == 10 && mEndGamePointsAwarded) {
				// 1 is the EASY_DIFF value.
				if(mDifficulty == 1) {
					mGameTexts.setDrawText(Texts.END_OF_GAME_EASY_TXT);
				}
				else {
					mGameTexts.setDrawText(Texts.END_OF_GAME_PRO_TXT);
				}
			}
			
			//Check for paused
			if(mPaused) {
				mHUD.mGamePausedVisible = true;
				mHUD.mGamePlayedVisible = false;
				mPlayPauseCounterActive = true;
				mPlayPauseCounter = 0;				
			}
		}
	}
	
	private void drawBasic(GL10 gl) {
		mGameTexts.drawGL(gl);
		mBasicDrawn = true;
	}
	
	//Transition level functions
	private void loadTransition(GL10 gl) {
		//Basic Texts
		mGameTexts.loadBasic(gl);
		if(mLevelCompleted) mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
		else mGameTexts.setDrawText(Texts.GAME_OVER_TXT);
		mHUD.loadTexturesGL(gl);
		
		mIgnoreFireCounter = 0;
	}
	
	private void updateTransition(GL10 gl) {
		
		mIgnoreFireCounter++;
		
		//Updating max level obtained and completed in game
		if(mNextLevel > mMaxLevel) mMaxLevel = mNextLevel;		
		
		if(mWeaponAction == MyShip.SHIP_ACTION_FIRE) mHUD.mFirePressed = true;
		else mHUD.mFirePressed = false;
		
		//Start new level once fire button is pressed
		if(mWeaponAction == MyShip.SHIP_ACTION_FIRE && mIgnoreFireCounter >= 30) {
			
			//No credits and no lifes left
			if(mC == 0 && mLifes == 0) {
				//Notify main activity
				((GameScreenGLActivity)mContext).mMainHandler.sendEmptyMessage(1);
			}
			
			else {

				//Last life of the game, reduce credits counter
				if(mLifes == 0 && mC != UNLIMITED && mC > 0) {
					mC--;
				}
				
				//Draw appropriate screen and start level
				if(mResourcesLoadedForLevel == mNextLevel) {
					
					//Starting a next level
					mCurrentLevel = mNextLevel;
				
					//Set initial lifes and score
					mScore = 0;
					mPointsAwarded = 0;
					mLifes = 3;
					
					//Restore player to initial position
					mPlayerShip.restart();
										
					//Draw proper text in screen depending on level
					if(mCurrentLevel == 1) {
						mGameTexts.setDrawText(Texts.LEVEL_1_TXT);
					}
					
				}
				//Level needs to be reloaded, help-screen and BASIC_LEVEL
				else {
					//Draw Help-Main screen and specify level results
					mGameTexts.setDrawText(Texts.LOADING_TXT);
					mBasicDrawn = false;

					//Set current level to basic level
					mCurrentLevel = INIT_LEVEL;

					//Restore initial position of player ship
					mPlayerShip.restart();
				
					//Set initial lifes and score
					if(!mLevelCompleted) {
						mLifes = 3;
						mScore = 0;
						mPointsAwarded = 0;
					}
					//Reset level complete flag
					mLevelCompleted = false;
				}
				//Removing all free memory (garbage collector)
		        Runtime r = Runtime.getRuntime();
		        r.gc();
			}
		}
	}
	
	private void drawTransition(GL10 gl) {
		mGameTexts.drawGL(gl);
		mHUD.drawGL(gl);
	}
	
	//Level 1 functions
	private void loadLevel1(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		// Planet textures: variant 1 for levels 1-3, 2 for 4-6, 3 for 7-9 and 4 for level 10.
		mPlanetBckg.loadTextures(gl, 1);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}
	
	private void unloadLevel1(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel1(GL10 gl) {
		//LEVEL 1 COMPLETED
		if(mLevelCompleted && !mPlayerShip.mHit) {
			mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
			mCurrentLevel = TRANSITION_LEVEL;
			//Unload parts only
			unloadLevel1(gl);
			mNextLevel = 2;
			
			//Time for new level is reset once new level is starting
			mTicks = 0;
			//This level requires loading again in any case
			mResourcesLoadedForLevel = 0;
			
			//Complete level: reward player with points
			mScore += LEVEL_FINISHED_POINTS;			
			
			//Forcing player to wait for a while before start level
			mIgnoreFireCounter = 0;
		}
	}
	
	///////////////////////////////////////////
	//Level 2 functions
	private void loadLevel2(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		mPlanetBckg.loadTextures(gl, 1);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}

	private void unloadLevel2(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel2(GL10 gl) {
		//LEVEL 2 COMPLETED
		if(mLevelCompleted && !mPlayerShip.mHit) {
			mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
			mCurrentLevel = TRANSITION_LEVEL;
			
			unloadLevel2(gl);
			
			mNextLevel = 3;
			//Time for new level is reset once new level is starting
			mTicks = 0;
			//This level requires loading again in any case
			mResourcesLoadedForLevel = 0;
			
			//Complete level: reward player with points
			mScore += LEVEL_FINISHED_POINTS;			

			//Forcing player to wait for a while before start level
			mIgnoreFireCounter = 0;
		}
	}
	
	///////////////////////////////////////////
	//Level 3 functions
	private void loadLevel3(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		mPlanetBckg.loadTextures(gl, 1);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}
	
	private void unloadLevel3(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel3(GL10 gl) {
		if(mLevelCompleted && !mPlayerShip.mHit) {
			mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
			mCurrentLevel = TRANSITION_LEVEL;
			
			unloadLevel3(gl);
			
			mNextLevel = 4;
			//Time for new level is reset once new level is starting
			mTicks = 0;
			//This level requires loading again in any case
			mResourcesLoadedForLevel = 0;
			
			//Complete level: reward player with points
			mScore += LEVEL_FINISHED_POINTS;			

			//Forcing player to wait for a while before start level
			mIgnoreFireCounter = 0;
		}
	}
	
	///////////////////////////////////////////
	//Level 4 functions
	private void loadLevel4(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		mPlanetBckg.loadTextures(gl, 2);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}
	
	private void unloadLevel4(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel4(GL10 gl) {
		if(mLevelCompleted && !mPlayerShip.mHit) {
			mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
			mCurrentLevel = TRANSITION_LEVEL;

			unloadLevel4(gl);

			mNextLevel = 5;
			//Time for new level is reset once new level is starting
			mTicks = 0;
			//This level requires loading again in any case
			mResourcesLoadedForLevel = 0;
			
			//Complete level: reward player with points
			mScore += LEVEL_FINISHED_POINTS;			

			//Forcing player to wait for a while before start level
			mIgnoreFireCounter = 0;
		}
	}
	
	///////////////////////////////////////////	
	//Level 5 functions
	private void loadLevel5(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		mPlanetBckg.loadTextures(gl, 2);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}
	
	private void unloadLevel5(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel5(GL10 gl) {
		if(mLevelCompleted && !mPlayerShip.mHit) {
			mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
			mCurrentLevel = TRANSITION_LEVEL;
			
			unloadLevel5(gl);
			
			mNextLevel = 6;
			//Time for new level is reset once new level is starting
			mTicks = 0;
			//This level requires loading again in any case
			mResourcesLoadedForLevel = 0;
			
			//Complete level: reward player with points
			mScore += LEVEL_FINISHED_POINTS;			

			//Forcing player to wait for a while before start level		
			mIgnoreFireCounter = 0;
		}
	}

	///////////////////////////////////////////	
	//Level 6 functions
	private void loadLevel6(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		mPlanetBckg.loadTextures(gl, 2);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}
	
	private void unloadLevel6(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel6(GL10 gl) {
		if(mLevelCompleted && !mPlayerShip.mHit) {
			mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
			mCurrentLevel = TRANSITION_LEVEL;
			
			unloadLevel6(gl);
			
			mNextLevel = 7;
			//Time for new level is reset once new level is starting
			mTicks = 0;
			//This level requires loading again in any case
			mResourcesLoadedForLevel = 0;
			
			//Complete level: reward player with points
			mScore += LEVEL_FINISHED_POINTS;			

			//Forcing player to wait for a while before start level
			mIgnoreFireCounter = 0;
		}
	}

	///////////////////////////////////////////	
	//Level 7 functions
	private void loadLevel7(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		mPlanetBckg.loadTextures(gl, 3);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}
	
	private void unloadLevel7(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel7(GL10 gl) {
		if(mLevelCompleted && !mPlayerShip.mHit) {
			mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
			mCurrentLevel = TRANSITION_LEVEL;
			
			unloadLevel7(gl);
			
			mNextLevel = 8;
			//Time for new level is reset once new level is starting
			mTicks = 0;
			//This level requires loading again in any case
			mResourcesLoadedForLevel = 0;
			
			//Complete level: reward player with points
			mScore += LEVEL_FINISHED_POINTS;			

			//Forcing player to wait for a while before start level
			mIgnoreFireCounter = 0;
		}
	}
	
	///////////////////////////////////////////	
	//Level 8 functions
	private void loadLevel8(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		mPlanetBckg.loadTextures(gl, 3);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}
	
	private void unloadLevel8(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel8(GL10 gl) {
		if(mLevelCompleted && !mPlayerShip.mHit) {
			mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
			mCurrentLevel = TRANSITION_LEVEL;
			
			unloadLevel8(gl);
			
			mNextLevel = 9;
			//Time for new level is reset once new level is starting
			mTicks = 0;
			//This level requires loading again in any case
			mResourcesLoadedForLevel = 0;
			
			//Complete level: reward player with points
			mScore += LEVEL_FINISHED_POINTS;			

			//Forcing player to wait for a while before start level	
			mIgnoreFireCounter = 0;
		}
	}
	
	///////////////////////////////////////////	
	//Level 9 functions
	private void loadLevel9(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		mPlanetBckg.loadTextures(gl, 3);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}
	
	private void unloadLevel9(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel9(GL10 gl) {
		if(mLevelCompleted && !mPlayerShip.mHit) {
			mGameTexts.setDrawText(Texts.LEVEL_COMPL_TXT);
			mCurrentLevel = TRANSITION_LEVEL;
			
			unloadLevel9(gl);
			
			mNextLevel = 10;
			//Time for new level is reset once new level is starting
			mTicks = 0;
			//This level requires loading again in any case
			mResourcesLoadedForLevel = 0;
			
			//Complete level: reward player with points
			mScore += LEVEL_FINISHED_POINTS;			

			//Forcing player to wait for a while before start level
			mIgnoreFireCounter = 0;
		}
	}
	
	///////////////////////////////////////////	
	//Level 10 functions
	private void loadLevel10(GL10 gl) {
		//Initialize all resources for player ship
		mHUD.loadTexturesGL(gl);
		mPlayerShip.loadTextures(gl);
		mStarBackground.initGL(gl);
		mPlanetBckg.loadTextures(gl, 4);
		mEnemies.loadTextures(gl);
		mShipChargerObj.loadTextures(gl);
		mLifeChargerObj.loadTextures(gl);
	}
	
	private void unloadLevel10(GL10 gl) {
		mPlanetBckg.unloadTextures(gl);
		mEnemies.unloadTextures(gl);
	}
	
	private void updateLevel10(GL10 gl) {
		if(mLevelCompleted && !mPlayerShip.mHit) {
			//Won execution
			if(mDifficulty == 1) {
				mGameTexts.setDrawText(Texts.END_OF_GAME_EASY_TXT);
			}
			//Game is completed on higher difficulty
			else {
				mGameTexts.setDrawText(Texts.END_OF_GAME_PRO_TXT);
				mGameCompleted = true;
			}
			
			//Award end game points only once
			if(!mEndGamePointsAwarded) {
				if(mDifficulty == 1) mScore += 2000;
				else mScore += 4500;
				mEndGamePointsAwarded = true;
				
				//Check for max score
				if(mScore > GameScreenGLActivity.mMinScore) {					
					Intent myIntent = new Intent(mContext, GameScoreActivity.class);
					myIntent.putExtra("InputMode", true);
					mContext.startActivity(myIntent);
				}			}			
		}
	}
	
	/**
	 * Decodes a 16-character signature written by putC back to the credit count. Any length other
	 * than 16, a bad shift digit, a missing marker, a bad digit count or unparsable hex gives 0.
	 * Every stored character at position p was written as (original + 17 + p + s), so each read
	 * subtracts the same amount.
	 */
	public static int getC(String str) {
		int res = 0;
		
		//Signature must be 16 characters long
		if(str.length() != 16) return 0;
		
		//Read shift
		int s = -1;
		try{
			// Position 1 holds the shift s as a plain decimal digit, not offset. Only 0..5 is
			// accepted, matching putC's nextInt(6).
			s = Integer.parseInt("" + str.charAt(1));
		}
		catch(NumberFormatException e) {
			//Corrupt data
			s = -1;
		}
		
		if(0 <= s && s < 6); //Everything is fine
		else return 0;
		
		//Check code marker
		char[] chArr = new char[2];
		// Positions 3 and 7 carry the characters '7' and '5', offset like the data characters.
		// After un-shifting they must read "75", or the signature is rejected.
		chArr[1] = (char)((int)str.charAt(7) - 17 - 7 - s);
		chArr[0] = (char)((int)str.charAt(3) - 17 - 3 - s);
		String stringCode = new String(chArr);
		int ivalues;
		try{
			ivalues = Integer.parseInt(stringCode);
		}
		catch(NumberFormatException e) {
			//Corrupt data
			ivalues = -1;
		}
		//Code marker found
		if(ivalues == 75) {
			
			//Number of hex digits of credits hidden in element at position 12
			int noOfCredits = (int)str.charAt(12) - 100 - s;
			// Position 12 holds the hex digit count plus 100 plus s. Only 1..8 digits are
			// accepted, because an int has at most 8 hex digits.
			if(noOfCredits <= 0 || noOfCredits > 8) return 0;
			char[] resultC = new char[8];

			//Swapping
			int counter = 0;
			// Rebuilds the hex string right-aligned in 8 slots, with the leading slots left as
			// '0'. Hex digit k (k = 0..n-1, from the left) is read from positions 5, 10, 2, 4, 9,
			// 15, 13, 0 in that order, the same layout putC writes. Example: data 31 is hex "1f"
			// and n = 2. Slot 6 gets '1' from position 5, slot 7 gets 'f' from position 10, giving
			// "0000001f", which is 31.
			for(int i=7;i >= 0; i--) {
				
				if(counter < noOfCredits) {
					if( i == (8 - noOfCredits) ) {
						resultC[i] = (char)((int)str.charAt(5) - 17 - 5 - s);
					} 
					else if( i == (9 - noOfCredits) ) {
						resultC[i] = (char)((int)str.charAt(10) - 17 - 10 - s);
					}
					else if( i == (10 - noOfCredits) ) {
						resultC[i] = (char)((int)str.charAt(2) - 17 - 2 - s);
					}
					else if( i == (11 - noOfCredits) ) {
						resultC[i] = (char)((int)str.charAt(4) - 17 - 4 - s);
					}
					else if( i == (12 - noOfCredits) ) {
						resultC[i] = (char)((int)str.charAt(9) - 17 - 9 - s);
					}
					else if( i == (13 - noOfCredits) ) {
						resultC[i] = (char)((int)str.charAt(15) - 17 - 15 - s);
					}
					else if( i == (14 - noOfCredits) ) {
						resultC[i] = (char)((int)str.charAt(13) - 17 - 13 - s);
					}
					else if( i == (15 - noOfCredits) ) {
						// Position 0 carries no extra position offset, since 0 + 17 + s equals 17
						// + s.
						resultC[i] = (char)((int)str.charAt(0) - 17 - s);
					}
					//Add data after paste
					counter++;								
				}
				//Paste "0"
				else {
					resultC[i] = '0';
				}
			}
			
			//DECODING HEXA DEC
			String hexToDecodeStr = new String(resultC);
			try {
				// An eight-digit value of 80000000 or above does not fit a signed int, so parseInt
				// throws and the result is 0.
				res = Integer.parseInt(hexToDecodeStr, 16);
			}
			catch(NumberFormatException e) {
				//Corrupt data
				res = 0;
			}
			return res;
		}
		
		return 0;
	}
	
	/**
	 * Encodes an int into the 16-character signature read by getC. A new random shift s in 0..5 is
	 * drawn on every call, so the same value gives different strings.
	 */
	public static String putC(int data) {
		
		Random rand = new Random();
		
		char[] tempCharArray = new char[16];
		//Data must be stored in Hex to better encoding/decoding
		String dataHex = Integer.toHexString(data);
		//Generating SHIFT;
		int s = rand.nextInt(6);
		int value = 0;
		// Layout: 1 = shift digit; 3 and 7 = marker '7' and '5'; 12 = digit count. Hex digits 0..7
		// go to positions 5, 10, 2, 4, 9, 15, 13, 0. Digit slots beyond the value's length, and
		// positions 6, 8, 11 and 14, get random letters. getC never reads them.
		for(int i = 0; i < 16; i++) {
			
			char cvalue;
			
			// Position 0 takes hex digit 7, which exists only when the value has all 8 hex digits.
			if(i == 0 && dataHex.length() >= 8) {
				//7
				cvalue = dataHex.charAt(7);				
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else if(i == 1) {
				//SHIFT
				cvalue = Integer.toString(s).charAt(0);
			}
			else if(i == 2 && dataHex.length() >= 3) {
				//2
				cvalue = dataHex.charAt(2);
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else if(i == 3) {
				//'7' (line 3)
				cvalue = '7';
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else if(i == 4 && dataHex.length() >= 4) {
				//3
				cvalue = dataHex.charAt(3);
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else if(i == 5 && dataHex.length() >= 1) {
				//0
				cvalue = dataHex.charAt(0);
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else if(i == 7) {
				//'5' (line 7)
				cvalue = '5';
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else if(i == 9 && dataHex.length() >= 5) {
				//4
				cvalue = dataHex.charAt(4);
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else if(i == 10 && dataHex.length() >= 2) {
				//1
				cvalue = dataHex.charAt(1);
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else if(i == 12) {
				//NUMBER OF HEX DIGITS AT LINE 12
				cvalue = (char)((int)(dataHex.length() + 100) + s);
			}
			else if(i == 13 && dataHex.length() >= 7) {
				//6
				cvalue = dataHex.charAt(6);
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else if(i == 15 && dataHex.length() >= 6) {
				//5
				cvalue = dataHex.charAt(5);
				value = (int)cvalue + i + 17 + s;				
				cvalue = (char)value;
			}
			else {
				//Random generation, large/small
				cvalue = (char)rand.nextInt(26);
				// Filler is a random letter from A-Z or a-z.
				if(rand.nextInt(2) == 1) cvalue += 'A';
				else cvalue += 'a';
			}
			
			tempCharArray[i] = cvalue;
		}
		
		String tempString = new String(tempCharArray);
		return tempString;
	}
	
}
