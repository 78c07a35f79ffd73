/*
 * Builds and draws the game's heads-up display with OpenGL ES: a bottom panel with score and
 * lives, optional fire and movement buttons, three weapon buttons with level strips, a level
 * progress bar, a cover strip right of the play field, and pause and play icons. The constructor
 * reads the on-screen button settings from SharedPreferences and turns density-independent sizes
 * into pixels once. loadTexturesGL must run on the GL thread before drawGL; it creates every
 * texture ID that drawGL later binds. Between frames the caller sets the public pressed and
 * visible flags and calls the update methods, which set the strip and progress widths drawGL uses.
 */
package com.solvivik.starx;

import android.content.Context;
import android.content.SharedPreferences;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Holds GL texture IDs, pixel sizes fixed at construction, and per-frame state that other classes
 * write through public flags and update methods.
 */
public class HUD {
	/**
	 * Draws the score and lives digits; its alignment is set while the textures load, so it
	 * matches the chosen panel layout.
	 */
	private Digits mDigits;
	private Context mContext;
	
	//Panel textures
	private int mPanelFireUpTextureID;
	private int mPanelFireDnTextureID;
	private int mPanelTextureID;
	private int mPanelGlossTextureID;
	private int mPanelMvmUpPressedTextureID;
	private int mPanelMvmDownPressedTextureID;
	private int mPanelMvmTextureID;
	
	private int mMissileBttnOnTextureID;
	private int mMissileBttnOffTextureID;
	private int mBlasterBttnOnTextureID;
	private int mBlasterBttnOffTextureID;
	private int mWeaponLevelOnTextureID;  //Значение - полоска индикатора
	private int mWeaponLevelOffTextureID; //Значение - полоска индикатора
	
	private int mInvisibleBttnOnTextureID;
	private int mInvisibleBttnOffTextureID;
	
	private int mProgressBarTextureID;
	private int mProgressBarMaskTextureID;
	
	private int mGamePauseTextureID;
	private int mGamePlayTextureID;
	
	private int mRightCoverStripID;
	
	/**
	 * Only the value 1 selects the easy progress-bar texture; any other value loads the pro one.
	 */
	private int mDifficulty;
	
	/**
	 * Full width of a weapon level strip in density-independent units; the update methods scale it
	 * by a ratio.
	 */
	private final int MAX_LEVEL_WIDTH = 40;
	/**
	 * Width of the play field and the progress bar in density-independent units; the cover strip
	 * starts where it ends.
	 */
	private final int MAX_PROGRESS_WIDTH = 480;
	
	//Среднее положение для кнопок
	private final int PLAY_PAUSE_POS_X = 176;
	private final int PLAY_PAUSE_POS_Y = 96;
		
	//Смещение для кнопок
	private final int BUTTON_POS_LEFT = -30;
	private final int BUTTON_POS_RIGHT = 385;
	
	//Смещение для индикатора
	private final int WPN_BUTTON_STRIP_SHIFT_Y = 4;
	private final int WPN_BUTTON_STRIP_HEIGHT = 5;
	private final int WPN_BUTTON_POS_X = 7;
	
	//Положение прогрессбара на экране
	private final int PROGRESS_BAR_POS_Y = 318;
	
	//Значения по ОУ
	private final int PROGRESS_BAR_MASK_HEIGHT = 2;
	
	//Параметры экрана
	private final int SCREEN_HEIGHT = 320;
	
	//Параметры полосы
	private final int LINE_HEIGHT = 10;
	
	//Максимальные значения по ОУ, умноженные на коэфф. плотности пикселей
	private final int MAX_LEVEL_WIDTH_PX;
	/**
	 * Scaled from the constants above, each as (int)(value * density + 0.5f), so positive values
	 * round to the nearest pixel.
	 */
	private final int MAX_PROGRESS_WIDTH_PX;
	
	//Смещение для кнопок, вычисленное по ОУ
	private final int BUTTON_POS_LEFT_PX;
	private final int BUTTON_POS_RIGHT_PX;
	
	//Среднее положение для кнопок, вычисленное по ОУ
	private final int PUASE_POS_X_PX;
	private final int PAUSE_POS_Y_PX;
	
	//Смещение для индикатора, вычисленное по ОУ
	private final int WPN_BTN_STRIP_SHIFT_Y_PX;
	private final int WPN_BTN_STRIP_HEIGHT_PX;
	private final int WPN_BTN_POS_X_PX;
	
	//Координаты кнопок оружия, вычисленные по ОУ
	private final int MISSILE_BTN_POS_Y_PX;
	private final int BLASTER_BTN_POS_Y_PX;
	private final int INVISIB_BTN_POS_Y_PX;
	
	//Значения прогрессбара, умноженные на коэфф. плотности пикселей по ОУ
	private final int PROGRESSBAR_POS_Y_PX;
	private final int PROGRESSBAR_MASK_HEIGHT_PX;
	/**
	 * Width of the mask drawn over the unfilled part of the progress bar; it starts at full width,
	 * so the bar is fully covered until updateProgressLevel runs.
	 */
	private int mProgressLength;
	
	/**
	 * Screen width in pixels minus the scaled play-field width, e.g. 800 − 720 = 80 on an
	 * 800-pixel-wide screen at density 1.5.
	 */
	private final int COVER_STRIP_WIDTH_PX;
	private final int SCREEN_HEIGHT_PX;
	private final int LINE_HEIGHT_PX;
	private final int LINE_POS_Y_PX;
	
	//Размеры текстур панели
	private final int PANEL_HEIGHT_PX;
	private final int PANEL_WIDTH_PX;
	private final int PANEL_GLOSS_HEIGHT_PX;
	private final int PANEL_GLOSS_WIDTH_PX;
	private final int FIRE_HEIGHT_PX;
	private final int FIRE_WIDTH_PX;
	private final int WEAPON_HEIGHT_PX;
	private final int WEAPON_WIDTH_PX;
	private final int PROGRESSBAR_HEIGHT_PX;
	private final int PROGRESSBAR_WIDTH_PX;
	private final int PAUSE_WIDTH_PX;
	private final int PAUSE_HEIGHT_PX;
	
	//Параметры индикатора уровня оружия
	private int mMissileLevel;
	private int mBlasterLevel;
	private int mInvisibLevel;
	/**
	 * Left edge in pixels of the progress-bar mask, which grows as the level advances.
	 */
	private int mProgress;
	
	/**
	 * Written from outside each frame; drawGL reads them to choose the pressed or released
	 * texture.
	 */
	public boolean mFirePressed;
	public boolean mMvmUpPressed;
	public boolean mMvmDownPressed;
	
	/**
	 * Set once every texture is created, so loadTexturesGL does its work only once; if it is reset
	 * to false, the next call creates a new set of IDs.
	 */
	public boolean mTexturesLoaded;
	/**
	 * When both are true, both icons are drawn at the same spot and play, drawn last, is on top.
	 */
	public boolean mGamePausedVisible;
	public boolean mGamePlayedVisible;
	
	/**
	 * Left edges of the movement and fire buttons, set in loadTexturesGL to BUTTON_POS_LEFT_PX or
	 * BUTTON_POS_RIGHT_PX.
	 */
	private int mMvmPosX;
	private int mFirePosX;
	
	//Параметры приборов из SharedPreferences
	private boolean mMvmButtonVisible;
	private boolean mMvmButtonLeftPos;
	private boolean mFireButtonVisible;
	private boolean mFireButtonLeftPos;
	private boolean mMvmButtonUpDownKeys;

	/**
	 * Starts every flag as off or not pressed, reads the button layout from preferences, then
	 * works out every pixel size from the display density.
	 */
	public HUD(Context context, int difficulty)	{
		this.mFirePressed = false;
		this.mMvmUpPressed = false;
		this.mMvmDownPressed = false;
		this.mContext = context;
		this.mDigits = new Digits(context);
		this.mTexturesLoaded = false;
		this.mGamePausedVisible = false;
		this.mGamePlayedVisible = false;
		this.mDifficulty = difficulty;
		
		//Считывание настроек onscreen-кнопок
		SharedPreferences prefs = context.getSharedPreferences(GameScreenGLActivity.PREFS_NAME, Context.MODE_PRIVATE);
		this.mMvmButtonVisible = prefs.getBoolean("OnScreenMvm", true);
		
		String whichPos;
		// A string counts as the left side when it contains "1"; the default "2" puts the movement
		// button on the right, while firePos defaults to "1", which is the left side.
		whichPos = prefs.getString("mvmPos", "2");
		if(whichPos.contains("1")) {
			this.mMvmButtonLeftPos = true;
		}
		else {
			this.mMvmButtonLeftPos = false;
		}
		
		this.mFireButtonVisible = prefs.getBoolean("OnScreenFire", true);
		
		whichPos = prefs.getString("firePos", "1");
		if(whichPos.contains("1")) {
			this.mFireButtonLeftPos = true;
		}
		else {
			this.mFireButtonLeftPos = false;
		}
		
		// Any value containing "1", the default, selects up and down keys; other values select the
		// slide texture set.
		whichPos = prefs.getString("mvmKind", "1");
		if(whichPos.contains("1")) {
			this.mMvmButtonUpDownKeys = true;
		}
		else {
			this.mMvmButtonUpDownKeys = false;
		}
		
		//Отсчет для индикаторов и кнопок экрана
		//----------------------------------------------------------------------------------------
		//Он вычисляется, исходя из плотности пикселей на экране отдельного устройства
		
		//Коэффициент плотности пикселей на экране отдельного устройства
		float scale = this.mContext.getResources().getDisplayMetrics().density;
		
		// Worked case at density 1.5: 40 × 1.5 + 0.5 = 60.5, which truncates to 60 pixels for a
		// full level strip, and 480 becomes 720.
		this.MAX_LEVEL_WIDTH_PX = (int) (MAX_LEVEL_WIDTH * scale + 0.5f);
		this.MAX_PROGRESS_WIDTH_PX = (int) (MAX_PROGRESS_WIDTH * scale + 0.5f);
		// For the negative left offset the cast truncates toward zero: at density 1.5, −45 + 0.5 =
		// −44.5 becomes −44, so the button starts partly off the left edge of the screen.
		this.BUTTON_POS_LEFT_PX = (int) (BUTTON_POS_LEFT * scale + 0.5f);
		this.BUTTON_POS_RIGHT_PX = (int) (BUTTON_POS_RIGHT * scale + 0.5f);
		this.PUASE_POS_X_PX = (int) (PLAY_PAUSE_POS_X * scale + 0.5f);
		this.PAUSE_POS_Y_PX = (int) (PLAY_PAUSE_POS_Y * scale + 0.5f);
		this.WPN_BTN_STRIP_SHIFT_Y_PX = (int) (WPN_BUTTON_STRIP_SHIFT_Y * scale + 0.5f);
		this.WPN_BTN_STRIP_HEIGHT_PX = (int) (WPN_BUTTON_STRIP_HEIGHT * scale + 0.5f);
		this.WPN_BTN_POS_X_PX = (int) (WPN_BUTTON_POS_X * scale + 0.5f);
		
		//Индикатор прогрессбара по ОУ
		this.PROGRESSBAR_POS_Y_PX = (int) (PROGRESS_BAR_POS_Y * scale + 0.5f);
		this.PROGRESSBAR_MASK_HEIGHT_PX = (int) (PROGRESS_BAR_MASK_HEIGHT * scale + 0.5f);
		// Same value as MAX_PROGRESS_WIDTH_PX, so the mask covers the whole bar at first.
		this.mProgressLength = (int) (MAX_PROGRESS_WIDTH * scale + 0.5f);

		//Экран
		this.COVER_STRIP_WIDTH_PX = 
				context.getResources().getDisplayMetrics().widthPixels - MAX_PROGRESS_WIDTH_PX;
		this.SCREEN_HEIGHT_PX = (int) (SCREEN_HEIGHT * scale + 0.5f);
		this.LINE_HEIGHT_PX = (int) (LINE_HEIGHT * scale + 0.5f);
		// Bottom edge of the cover strip, measured from the bottom of the screen: at density 1.5,
		// 480 − 15 = 465, so the strip fills the top 15 pixels.
		this.LINE_POS_Y_PX = SCREEN_HEIGHT_PX - LINE_HEIGHT_PX;
		
		//Размеры текстур зависят от плотности пикселей
		if (scale > 1f) {
			// The weapon button rows use the same scaled positions in both branches; only the
			// texture sizes depend on whether density is above 1.
			this.MISSILE_BTN_POS_Y_PX = (int) (260 * scale + 0.5f);
			this.BLASTER_BTN_POS_Y_PX = (int) (190 * scale + 0.5f);
			this.INVISIB_BTN_POS_Y_PX = (int) (120 * scale + 0.5f);
			
			//Размеры текстур панели
			this.PANEL_HEIGHT_PX = 128;
			this.PANEL_WIDTH_PX = 1024;
			this.PANEL_GLOSS_HEIGHT_PX = 64;
			this.PANEL_GLOSS_WIDTH_PX = 1024;
			this.FIRE_HEIGHT_PX = 256;
			this.FIRE_WIDTH_PX = 256;
			this.WEAPON_HEIGHT_PX = 64;
			this.WEAPON_WIDTH_PX = 128;
			this.PROGRESSBAR_HEIGHT_PX = 4;
			this.PROGRESSBAR_WIDTH_PX = 1024;
			this.PAUSE_WIDTH_PX = 256;
			this.PAUSE_HEIGHT_PX = 256;
			
		} else {
			this.MISSILE_BTN_POS_Y_PX = (int) (260 * scale + 0.5f);
			this.BLASTER_BTN_POS_Y_PX = (int) (190 * scale + 0.5f);
			this.INVISIB_BTN_POS_Y_PX = (int) (120 * scale + 0.5f);
			
			//Размеры текстур панели
			this.PANEL_HEIGHT_PX = 64;
			this.PANEL_WIDTH_PX = 512;
			this.PANEL_GLOSS_HEIGHT_PX = 64;
			this.PANEL_GLOSS_WIDTH_PX = 512;
			this.FIRE_HEIGHT_PX = 128;
			this.FIRE_WIDTH_PX = 128;
			this.WEAPON_HEIGHT_PX = 32;
			this.WEAPON_WIDTH_PX = 64;
			this.PROGRESSBAR_HEIGHT_PX = 2;
			this.PROGRESSBAR_WIDTH_PX = 512;
			this.PAUSE_WIDTH_PX = 128;
			this.PAUSE_HEIGHT_PX = 128;
		}
	}
	
	//Загрузка текстур HUD (однократно)
	public void loadTexturesGL(GL10 gl) {
		int[] textureIDs;
		// Each of the four branches below makes IDs for one panel layout, picked by which
		// on-screen buttons are visible; the 13 shared textures follow afterwards.
		if (!this.mTexturesLoaded) {
			
			// Fire button only: it takes the side set in preferences, and the panel and gloss
			// textures are cut for that side.
			if((this.mFireButtonVisible) && !(this.mMvmButtonVisible)) {
				textureIDs = new int[4];
				gl.glGenTextures(4, textureIDs, 0);
				this.mPanelFireUpTextureID = textureIDs[0];
				this.mPanelFireDnTextureID = textureIDs[1];
				this.mPanelTextureID = textureIDs[2];
				this.mPanelGlossTextureID = textureIDs[3];
				
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelFireUpTextureID);
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.fire_up, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelFireDnTextureID);
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.fire_dn, 0);
				
				if(this.mFireButtonLeftPos) {
					// The lives digits are aligned away from the side that holds the button.
					this.mFirePosX = this.BUTTON_POS_LEFT_PX;
					this.mDigits.setRightLifeAlignment();
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_left, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelGlossTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_gloss_left, 0);
				}
				else {
					this.mFirePosX = this.BUTTON_POS_RIGHT_PX;
					this.mDigits.setLeftLifeAlignment();
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_right, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelGlossTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_gloss_right, 0);
				}	
			}
			
			else if(!(this.mFireButtonVisible) && (this.mMvmButtonVisible)) {
				// Movement button only: three textures, one for up pressed, one for down pressed
				// and one for released, plus a panel and gloss for one side.
				textureIDs = new int[5];
				gl.glGenTextures(5, textureIDs, 0);
				this.mPanelMvmUpPressedTextureID = textureIDs[0];
				this.mPanelMvmDownPressedTextureID = textureIDs[1];
				this.mPanelMvmTextureID = textureIDs[2];
				this.mPanelTextureID = textureIDs[3];
				this.mPanelGlossTextureID = textureIDs[4];
				
				if(this.mMvmButtonUpDownKeys) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmUpPressedTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_up, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmDownPressedTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_down, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_unpressed, 0);
				}
				else {
					// In slide mode the up and down pressed IDs each get their own copy of the
					// same pressed image, so drawGL needs no separate path.
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmUpPressedTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_slide_pressed, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmDownPressedTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_slide_pressed, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_slide_unpressed, 0);
				}						
				
				if(this.mMvmButtonLeftPos) {
					this.mMvmPosX = this.BUTTON_POS_LEFT_PX;
					this.mDigits.setRightLifeAlignment();
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_left, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelGlossTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_gloss_left, 0);
				}
				else {
					this.mMvmPosX = this.BUTTON_POS_RIGHT_PX;
					this.mDigits.setLeftLifeAlignment();
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_right, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelGlossTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_gloss_right, 0);
				}
			}
			

			else if((this.mFireButtonVisible) && (this.mMvmButtonVisible)) {
				// Both buttons: the center panel is used and the digits are centered, whatever
				// sides are chosen.
				textureIDs = new int[7];
				gl.glGenTextures(7, textureIDs, 0);
				this.mPanelMvmUpPressedTextureID = textureIDs[0];
				this.mPanelMvmDownPressedTextureID = textureIDs[1];
				this.mPanelMvmTextureID = textureIDs[2];
				
				this.mPanelFireUpTextureID = textureIDs[3];
				this.mPanelFireDnTextureID = textureIDs[4];
				
				this.mPanelTextureID = textureIDs[5];
				this.mPanelGlossTextureID = textureIDs[6];
				
				//Выбор текстур центральной  панели в зависимости от кнопок преключения
				//----------------------------------------------------------------------
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mPanelFireUpTextureID);
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.fire_up, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mPanelFireDnTextureID);
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.fire_dn, 0);
				
				if(this.mMvmButtonUpDownKeys) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmUpPressedTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_up, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmDownPressedTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_down, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_unpressed, 0);
				}
				else {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmUpPressedTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_slide_pressed, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmDownPressedTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_slide_pressed, 0);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmTextureID);
					MyUtilities.loadBitmapGL (mContext, gl, R.drawable.mvm_slide_unpressed, 0);
				}
				
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelTextureID);
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_center, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelGlossTextureID);
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_gloss_center, 0);
				this.mDigits.setCenterAlignment();
				
				// If both buttons are set to the same side, the movement button is hidden for
				// good, so only the fire button is drawn there; its textures are still loaded and
				// mMvmPosX keeps its default of 0.
				if(mFireButtonLeftPos) {
					this.mFirePosX = this.BUTTON_POS_LEFT_PX;
					if(mMvmButtonLeftPos) {
						this.mMvmButtonVisible = false;  //Если обе кнопки вкл. на левой стороне
					}
					else {
						this.mMvmPosX = this.BUTTON_POS_RIGHT_PX;
					}
				}
				else {
					this.mFirePosX = this.BUTTON_POS_RIGHT_PX;
					if(mMvmButtonLeftPos) {
						this.mMvmPosX = this.BUTTON_POS_LEFT_PX;
					}
					else {
						this.mMvmButtonVisible = false; //Если обе кнопки вкл. на правой стороне
					}
				}
			}
			
			else {  //Сплошная панель без кнопок
				// Neither button visible: only a plain panel and gloss are made, and drawGL skips
				// both buttons because their visible flags are false.
				textureIDs = new int[2];
				gl.glGenTextures(2, textureIDs, 0);

				this.mPanelTextureID = textureIDs[0];
				this.mPanelGlossTextureID = textureIDs[1];
				
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelTextureID);
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_clean, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelGlossTextureID);
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.panel_gloss_clean, 0);
				
			}
			
			//Определение id текстур и их загрузка
			//--------------------------------------------------------------------
			textureIDs = new int[13];
			// Texture IDs shared by every layout; each loadBitmapGL call comes right after binding
			// the ID it is meant to fill.
			gl.glGenTextures(13, textureIDs, 0);
			
			this.mMissileBttnOnTextureID = textureIDs[0];
			this.mMissileBttnOffTextureID = textureIDs[1];
			this.mBlasterBttnOnTextureID = textureIDs[2];
			this.mBlasterBttnOffTextureID = textureIDs[3];
			this.mWeaponLevelOnTextureID = textureIDs[4];
			this.mWeaponLevelOffTextureID = textureIDs[5];
			this.mInvisibleBttnOnTextureID = textureIDs[6];
			this.mInvisibleBttnOffTextureID = textureIDs[7];
			this.mProgressBarTextureID = textureIDs[8];
			this.mProgressBarMaskTextureID = textureIDs[9];
			this.mGamePauseTextureID = textureIDs[10];
			this.mGamePlayTextureID = textureIDs[11];
			this.mRightCoverStripID = textureIDs[12];
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mMissileBttnOnTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.missile_btn_on, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mMissileBttnOffTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.missile_btn_off, 0);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mBlasterBttnOnTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.blaster_btn_on, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mBlasterBttnOffTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.blaster_btn_off, 0);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mInvisibleBttnOnTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.invisib_btn_on, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mInvisibleBttnOffTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.invisib_btn_off, 0);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mWeaponLevelOnTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.weapon_level_on, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mWeaponLevelOffTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.weapon_level_off, 0);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mProgressBarTextureID);
			// Difficulty 1 gets the easy bar; every other value gets the pro one.
			if(this.mDifficulty == 1)
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.progress_easy, 0);
			else
				MyUtilities.loadBitmapGL (mContext, gl, R.drawable.progress_pro, 0);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mProgressBarMaskTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.progress_mask, 0);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mGamePauseTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.pause_btn, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mGamePlayTextureID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.play_btn, 0);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mRightCoverStripID);
			MyUtilities.loadBitmapGL (mContext, gl, R.drawable.right_cover_strip, 0);
			
			// Digits loads its own textures with the same GL context, before the loaded flag is
			// set.
			this.mDigits.loadTextures(gl);
			
			this.mTexturesLoaded = true;
		}
	}
	
	//Функция перерисовки эленементов HUD.
	public void drawGL(GL10 gl) {
		//Закрывающая полоса справа от игрового поля
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mProgressBarMaskTextureID);
		((GL11Ext)gl).glDrawTexfOES(MAX_PROGRESS_WIDTH_PX, 0, 0, COVER_STRIP_WIDTH_PX, SCREEN_HEIGHT_PX);
		
		// Draw-texture coordinates count from the bottom-left of the window. The mask texture
		// fills the whole area right of the play field, then the cover-strip image is drawn over
		// its top band.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mRightCoverStripID);
		((GL11Ext)gl).glDrawTexfOES(MAX_PROGRESS_WIDTH_PX, LINE_POS_Y_PX, 0, COVER_STRIP_WIDTH_PX, LINE_HEIGHT_PX);
		
		// Score and lives are drawn after the panel so they show on it, and the gloss is drawn
		// after the digits so it lies over them.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelTextureID);
		((GL11Ext)gl).glDrawTexfOES(0, 0, 0, PANEL_WIDTH_PX, PANEL_HEIGHT_PX);
		this.mDigits.drawScore(gl, GameControl.mScore);
		this.mDigits.drawLife(gl, GameControl.mLifes);
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelGlossTextureID);
		((GL11Ext)gl).glDrawTexfOES(0, 0, 0, PANEL_GLOSS_WIDTH_PX, PANEL_GLOSS_HEIGHT_PX);
			
		//Определение текстур кнопок на основе нажатия
		//---------------------------------------------------------------------------
		if(this.mFireButtonVisible) {
			// The fire and movement buttons use the same size, FIRE_WIDTH_PX by FIRE_HEIGHT_PX,
			// drawn from the bottom edge.
			if (this.mFirePressed) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelFireDnTextureID);
				((GL11Ext)gl).glDrawTexfOES(this.mFirePosX, 0, 0, FIRE_WIDTH_PX, FIRE_HEIGHT_PX);
			}
			else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelFireUpTextureID);
				((GL11Ext)gl).glDrawTexfOES(this.mFirePosX, 0, 0, FIRE_WIDTH_PX, FIRE_HEIGHT_PX);
			}
		}
		
		if(this.mMvmButtonVisible) {
			// Up takes precedence: if both flags are set, only the up-pressed texture is shown.
			if(this.mMvmUpPressed) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmUpPressedTextureID);
				((GL11Ext)gl).glDrawTexfOES(this.mMvmPosX, 0, 0, FIRE_WIDTH_PX, FIRE_HEIGHT_PX);
			}
			else if (this.mMvmDownPressed) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmDownPressedTextureID);
				((GL11Ext)gl).glDrawTexfOES(this.mMvmPosX, 0, 0, FIRE_WIDTH_PX, FIRE_HEIGHT_PX);
			}
			else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mPanelMvmTextureID);
				((GL11Ext)gl).glDrawTexfOES(this.mMvmPosX, 0, 0, FIRE_WIDTH_PX, FIRE_HEIGHT_PX);
			}
		}
		
		//Текстуры кнопок выбора оружия
		//-------------------------------------------------------------------------------------
		if (MyShip.mActiveWeapon == 0) {
			// MyShip.mActiveWeapon picks which of the three buttons uses its on texture; each
			// level strip sits WPN_BTN_STRIP_SHIFT_Y_PX above its button's bottom edge, with the
			// width the matching update method set.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mMissileBttnOnTextureID);
			((GL11Ext)gl).glDrawTexfOES(0, MISSILE_BTN_POS_Y_PX, 0, WEAPON_WIDTH_PX, WEAPON_HEIGHT_PX);
			
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mWeaponLevelOnTextureID);
			((GL11Ext)gl).glDrawTexfOES(
					WPN_BTN_POS_X_PX, MISSILE_BTN_POS_Y_PX+WPN_BTN_STRIP_SHIFT_Y_PX,
					0, this.mMissileLevel, WPN_BTN_STRIP_HEIGHT_PX);
		}
		else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mMissileBttnOffTextureID);
			((GL11Ext)gl).glDrawTexfOES(0, MISSILE_BTN_POS_Y_PX, 0, WEAPON_WIDTH_PX, WEAPON_HEIGHT_PX);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mWeaponLevelOffTextureID);
			((GL11Ext)gl).glDrawTexfOES(
					WPN_BTN_POS_X_PX, MISSILE_BTN_POS_Y_PX+WPN_BTN_STRIP_SHIFT_Y_PX,
					0, this.mMissileLevel, WPN_BTN_STRIP_HEIGHT_PX);
		}
		
		// Same pattern for the button at BLASTER_BTN_POS_Y_PX, switched on when the active weapon
		// is 1.
		if (MyShip.mActiveWeapon == 1) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mBlasterBttnOnTextureID);
			((GL11Ext)gl).glDrawTexfOES(0, BLASTER_BTN_POS_Y_PX, 0, WEAPON_WIDTH_PX, WEAPON_HEIGHT_PX);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mWeaponLevelOnTextureID);
			((GL11Ext)gl).glDrawTexfOES(
					WPN_BTN_POS_X_PX, BLASTER_BTN_POS_Y_PX+WPN_BTN_STRIP_SHIFT_Y_PX,
					0, this.mBlasterLevel, WPN_BTN_STRIP_HEIGHT_PX);
		}
		else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mBlasterBttnOffTextureID);
			((GL11Ext)gl).glDrawTexfOES(0, BLASTER_BTN_POS_Y_PX, 0, WEAPON_WIDTH_PX, WEAPON_HEIGHT_PX);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mWeaponLevelOffTextureID);
			((GL11Ext)gl).glDrawTexfOES(
					WPN_BTN_POS_X_PX, BLASTER_BTN_POS_Y_PX+WPN_BTN_STRIP_SHIFT_Y_PX,
					0, this.mBlasterLevel, WPN_BTN_STRIP_HEIGHT_PX);
		}
		
		// Same pattern for the button at INVISIB_BTN_POS_Y_PX, switched on when the active weapon
		// is 2.
		if (MyShip.mActiveWeapon == 2) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mInvisibleBttnOnTextureID);
			((GL11Ext)gl).glDrawTexfOES(0, INVISIB_BTN_POS_Y_PX, 0, WEAPON_WIDTH_PX, WEAPON_HEIGHT_PX);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mWeaponLevelOnTextureID);
			((GL11Ext)gl).glDrawTexfOES(
					WPN_BTN_POS_X_PX, INVISIB_BTN_POS_Y_PX+WPN_BTN_STRIP_SHIFT_Y_PX,
					0, this.mInvisibLevel, WPN_BTN_STRIP_HEIGHT_PX);
		}
		else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mInvisibleBttnOffTextureID);
			((GL11Ext)gl).glDrawTexfOES(0, INVISIB_BTN_POS_Y_PX, 0, WEAPON_WIDTH_PX, WEAPON_HEIGHT_PX);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mWeaponLevelOffTextureID);
			((GL11Ext)gl).glDrawTexfOES(
					WPN_BTN_POS_X_PX, INVISIB_BTN_POS_Y_PX+WPN_BTN_STRIP_SHIFT_Y_PX,
					0, this.mInvisibLevel, WPN_BTN_STRIP_HEIGHT_PX);
		}
		
		//Отрисовка полоски хода уровня
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mProgressBarTextureID);
		((GL11Ext)gl).glDrawTexfOES(0, PROGRESSBAR_POS_Y_PX, 0, PROGRESSBAR_WIDTH_PX, PROGRESSBAR_HEIGHT_PX);
		
		// The whole bar is drawn first, then the mask covers it from mProgress to the play-field
		// edge, so only the part left of mProgress shows as progress.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mProgressBarMaskTextureID);
		((GL11Ext)gl).glDrawTexfOES(this.mProgress, PROGRESSBAR_POS_Y_PX, 0, this.mProgressLength, PROGRESSBAR_MASK_HEIGHT_PX);
		
		// Both icons share one centered spot; which one shows is driven only by the two public
		// flags.
		if(this.mGamePausedVisible) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mGamePauseTextureID);
			((GL11Ext)gl).glDrawTexfOES(PUASE_POS_X_PX, PAUSE_POS_Y_PX, 0, PAUSE_WIDTH_PX, PAUSE_HEIGHT_PX);
		}
		
		if(this.mGamePlayedVisible) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mGamePlayTextureID);
			((GL11Ext)gl).glDrawTexfOES(PUASE_POS_X_PX, PAUSE_POS_Y_PX, 0, PAUSE_WIDTH_PX, PAUSE_HEIGHT_PX);
		}
	}
	
	/**
	 * Width in pixels of the missile strip: at density 1.5 with ratio 0.5, 60 × 0.5 = 30. The
	 * ratio is not clamped, so the caller keeps it between 0 and 1 to stay within the strip's full
	 * width.
	 */
	public void updateMissileLevel(float ratio) {
		this.mMissileLevel = (int) (this.MAX_LEVEL_WIDTH_PX * ratio);
	}
	
	/**
	 * Same scaling for the strip at the blaster button row.
	 */
	public void updateBlasterLevel(float ratio) {
		this.mBlasterLevel = (int) (this.MAX_LEVEL_WIDTH_PX * ratio);
	}
	
	/**
	 * Same scaling for the strip at the invisibility button row.
	 */
	public void updateInvisibLevel(float ratio) {
		this.mInvisibLevel = (int) (this.MAX_LEVEL_WIDTH_PX * ratio);
	}
	
	/**
	 * Splits the play-field width at the ratio. At density 1.5, ratio 0.25 gives mProgress 180 and
	 * a mask 540 wide, so the two always add up to 720.
	 */
	public void updateProgressLevel(float ratio) {
		this.mProgress = (int) (this.MAX_PROGRESS_WIDTH_PX * ratio);
		this.mProgressLength = this.MAX_PROGRESS_WIDTH_PX - this.mProgress;
	}
}
