/*
 * Keeps a fixed pool of twenty enemy pods and switches free pods on in groups of four whenever the
 * tick count is a multiple of a set frequency. Each group is shaped as an arrow or a sine row
 * according to the current formation. update spawns new pods, advances every active pod and, once
 * a stop has been requested, clears mGroupActive when no pod is left; drawGL and collision do
 * nothing while that flag is clear. All sizes are written in density-independent units and are
 * converted to pixels once in the constructor. The two texture names are kept in static fields
 * shared by every instance.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class E_SpiderRGroup {
	/**
	 * Pool size. Pods are reused by slot and never allocated after construction, so at most twenty
	 * exist at once, and a wave that finds fewer free slots creates fewer pods.
	 */
	private final int NUMBER_OF_OBJS = 20;
	private E_SpiderREnemy[] group;

	private final int SLOW_SPEED = 60;
	private final int SEMI_MEDIUM_SPEED = 80;
	private final int MEDIUM_SPEED = 100;
	private final int FAST_SPEED = 140;

	/**
	 * Spreads are the lower bound for the random turn point chosen in generateArrow. Each must
	 * stay below SPREAD_POS, or nextInt receives a non-positive bound.
	 */
	private final int SLOW_SPREAD = 70;
	private final int MEDIUM_SPREAD = 100;
	private final int FAST_SPREAD = 240;

	private final int MARGIN = 10;
	private final int SPACE = 30;
	private final int SCREEN_WIDTH = 480;
	private final int START_Y = 260;
	private final int ATTACK_STEP = 70;
	private final int SPREAD_POS = 440;
	private final int SCREEN_HEIGHT = 320;
	private final int SINE_MOD = 32;
	private final int POS_X_STEP = 60;

	/**
	 * Pixel versions of the dp constants, rounded to the nearest pixel: with density 1.5,
	 * SLOW_SPEED 60 becomes (int)(90 + 0.5) = 90 and the panel height 31 becomes (int)(46.5 + 0.5)
	 * = 47.
	 */
	private final int SLOW_SPEED_PX, MEDIUM_SPEED_PX, FAST_SPEED_PX;
	private final int SEMI_MEDIUM_SPEED_PX;
	private final int SLOW_SPREAD_PX, MEDIUM_SPREAD_PX, FAST_SPREAD_PX;
	private final int PANEL_HEIGHT_PX, MARGIN_PX, SPACE_PX, SCREEN_WIDTH_PX, START_Y_PX, ATTACK_STEP_PX, SPREAD_POS_PX;
	private final int SCREEN_HEIGHT_PX, SINE_MOD_PX, POS_X_STEP_PX;

	public final static int FORMATION_NONE = 0;
	public final static int FORMATION_ARROW = 1;
	public final static int FORMATION_SIN_ROW = 2;
	public final static int FORMATION_MIX = 3;

	private int mFormation = FORMATION_NONE;
	/**
	 * Alternates rows between cosine and sine. The slow and medium spawns share it, so two rows
	 * started on the same tick get opposite phases.
	 */
	private boolean mSineSwitch = false;
	public boolean mGroupActive = false;
	/**
	 * Marks a requested stop: the group keeps updating and drawing its remaining pods and only
	 * drops mGroupActive once none is active.
	 */
	private boolean mDeactivate = false;

	private Random mRandomGen;

	public static int TEXTURE_ID = 0;
    public static int TEXTURE_ALT_ID = 1;

	/**
	 * Spawn periods in ticks, used as the modulus in update, so each must be positive. The default
	 * of 50000 makes waves rare until setMovementParams changes it, and tick 0 triggers every
	 * spawn of the current formation.
	 */
	private int mSlowFreq = 50000;
	private int mMediumFreq = 50000;
	private int mFastFreq = 50000;
	private Context mContext;


	public E_SpiderRGroup(Context context, GameSounds sounds, MyShip ship) {
		group = new E_SpiderREnemy[NUMBER_OF_OBJS];
		for (int i = 0; i < NUMBER_OF_OBJS; i++)
			group[i] = new E_SpiderREnemy(context, sounds, ship);

		float scale = context.getResources().getDisplayMetrics().density;
		SLOW_SPEED_PX = (int) (SLOW_SPEED * scale + 0.5f);
		MEDIUM_SPEED_PX = (int) (MEDIUM_SPEED * scale + 0.5f);
		FAST_SPEED_PX = (int) (FAST_SPEED * scale + 0.5f);
		SEMI_MEDIUM_SPEED_PX = (int) (SEMI_MEDIUM_SPEED * scale + 0.5f);

		SLOW_SPREAD_PX = (int) (SLOW_SPREAD * scale + 0.5f);
		MEDIUM_SPREAD_PX = (int) (MEDIUM_SPREAD * scale + 0.5f);
		FAST_SPREAD_PX = (int) (FAST_SPREAD * scale + 0.5f);

		PANEL_HEIGHT_PX = (int) (31 * scale + 0.5f);

		MARGIN_PX = (int) (MARGIN * scale + 0.5f);
		SPACE_PX = (int) (SPACE * scale + 0.5f);
		SCREEN_WIDTH_PX = (int) (SCREEN_WIDTH * scale + 0.5f);
		START_Y_PX = (int) (START_Y * scale + 0.5f);
		ATTACK_STEP_PX = (int) (ATTACK_STEP * scale + 0.5f);
		SPREAD_POS_PX = (int) (SPREAD_POS * scale + 0.5f);

		SCREEN_HEIGHT_PX = (int) (SCREEN_HEIGHT * scale + 0.5f);
		SINE_MOD_PX = (int) (SINE_MOD * scale + 0.5f);
		POS_X_STEP_PX = (int) (POS_X_STEP * scale + 0.5f);

		mRandomGen = new Random();
		mContext = context;
	}


	/**
	 * A non-zero formation starts the group at once and cancels any pending stop. FORMATION_NONE
	 * on an active group only requests a stop, so pods already on screen finish their paths.
	 */
	public void activate(int formation) {
		mFormation = formation;
		if (mFormation != FORMATION_NONE) {
			mGroupActive = true;
			mDeactivate = false;
		} else if (mGroupActive)
			mDeactivate = true;
	}


	/**
	 * Writes an 8-byte big-endian header, the count of active pods not yet hit followed by the tag
	 * 9, then one record per such pod. Exploding pods are left out, so they are not restored on
	 * load.
	 */
	public void serialize(FileOutputStream file) {
		int numberOfActiveObjs = 0;
		ByteBuffer buf = ByteBuffer.allocate(8);

		for (int i = 0; i < NUMBER_OF_OBJS; i++)
			if (group[i].mActive && !group[i].mHit)
				numberOfActiveObjs++;

		buf.putInt(numberOfActiveObjs);
		buf.putInt(9);

		try {
			file.write(buf.array());
			for (int i = 0; i < NUMBER_OF_OBJS; i++)
				if (group[i].mActive && !group[i].mHit)
					group[i].serialize(file);
		} catch (IOException e) { e.printStackTrace(); }
	}


	/**
	 * Reads the header written by serialize and, only when the tag is 9, fills slots 0 to count-1
	 * in order. Restored pods are therefore packed at the start of the pool, wherever they sat
	 * when saved.
	 */
	public void deserialize(FileInputStream file) {
		ByteBuffer buf = ByteBuffer.allocate(8);
		int numberOfActiveObjs;
		int objectID;

		try {
			file.read(buf.array(), 0, 8);
			buf.position(0);
			numberOfActiveObjs = buf.getInt();
			objectID = buf.getInt();

			if (objectID == 9)
				for (int i = 0; i < numberOfActiveObjs; i++)
					group[i].deserialize(file);

			// Loaded pods make the group active. With no formation set, a stop is requested, so
			// the group shuts off once those pods are gone.
			if (numberOfActiveObjs > 0) {
				mGroupActive = true;
				if (mFormation == FORMATION_NONE)
					mDeactivate = true;
			}

		} catch (IOException e) { e.printStackTrace(); }
	}


	public void setMovementParams(int slowF, int mediumF, int fastF) {
		mSlowFreq = slowF;
		mMediumFreq = mediumF;
		mFastFreq = fastF;
	}


	/**
	 * Example: with mSlowFreq 120 and mMediumFreq 80, tick 240 spawns both a slow and a medium
	 * wave, while tick 160 spawns only the medium one.
	 */
	public void update(int ticks) {
		if (mGroupActive) {
			switch (mFormation) {
			case FORMATION_NONE:
				break;
			case FORMATION_ARROW:
				if (ticks % mSlowFreq == 0)
					generateArrow(SLOW_SPEED_PX, SLOW_SPREAD_PX);
				if (ticks % mMediumFreq == 0)
					generateArrow(MEDIUM_SPEED_PX, MEDIUM_SPREAD_PX);
				if (ticks % mFastFreq == 0)
					generateArrow(FAST_SPEED_PX, FAST_SPREAD_PX);
				break;
			case FORMATION_SIN_ROW:
				if (ticks % mSlowFreq == 0) {
					if (mSineSwitch) {
						generateSineRow(SLOW_SPEED_PX, false);
						mSineSwitch = false;
					} else {
						generateSineRow(SLOW_SPEED_PX, true);
						mSineSwitch = true;
					}
				}
				if (ticks % mMediumFreq == 0) {
					if (mSineSwitch) {
						generateSineRow(MEDIUM_SPEED_PX, false);
						mSineSwitch = false;
					} else {
						generateSineRow(MEDIUM_SPEED_PX, true);
						mSineSwitch = true;
					}
				}
				break;
			case FORMATION_MIX:
				if (ticks % mSlowFreq == 0) {
					if (mSineSwitch) {
						generateSineRow(SLOW_SPEED_PX, false);
						mSineSwitch = false;
					} else {
						generateSineRow(SLOW_SPEED_PX, true);
						mSineSwitch = true;
					}
				}
				if (ticks % mMediumFreq == 0) {
					// The mixed formation pairs slow sine rows with arrows at the semi-medium
					// speed and the widest spread range.
					generateArrow(SEMI_MEDIUM_SPEED_PX, FAST_SPREAD_PX);
				}
				break;
			}

			// The flag is set from each pod's state before its update, so a stop takes effect on
			// the first update that finds no pod active.
			boolean atLeastOneActive = false;
			for (int i = 0; i < NUMBER_OF_OBJS; i++) {
				if (group[i].mActive) {
					group[i].update();
					atLeastOneActive = true;
				}
			}

			if (mDeactivate && !atLeastOneActive) {
				mGroupActive = false;
				mDeactivate = false;
			}
		}
	}


	/**
	 * Must run with a current GL context. The generated names overwrite the static IDs, so every
	 * instance shares the last pair loaded. Each bitmap goes to the texture bound just before it,
	 * so bind and load must stay paired in this order.
	 */
	public void loadTextures(GL10 gl) {
		int [] textures = new int[2];

		// create IDs
		gl.glGenTextures(2, textures, 0);
		TEXTURE_ID = textures[0];
		TEXTURE_ALT_ID = textures[1];

		// bind them
		gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ID);
        MyUtilities.loadBitmapGL(mContext, gl, R.drawable.pod_blue, 0);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, TEXTURE_ALT_ID);
        MyUtilities.loadBitmapGL(mContext, gl, R.drawable.pod_blue_glow, 0);

        // also, the beam weapon
        W_Beam.loadTextures(mContext, gl);
	}


	public void unloadTextures(GL10 gl) {
		gl.glDeleteTextures(2, new int[] { TEXTURE_ID, TEXTURE_ALT_ID }, 0);
		W_Beam.unloadTextures(gl);
	}


	public void drawGL(GL10 gl, float interpolation) {
		if (mGroupActive)
			for (int i = 0; i < NUMBER_OF_OBJS; i++)
				if (group[i].mActive)
					group[i].drawGL(gl, interpolation);
	}


	/**
	 * Clears the pool and the formation at once without letting pods finish, unlike
	 * activate(FORMATION_NONE).
	 */
	public void reset() {
		for (int i = 0; i < NUMBER_OF_OBJS; i++) {
			if (group[i].mActive) {
				group[i].mActive = false;
			}
		}
		mFormation = FORMATION_NONE;
		mGroupActive = false;
		mDeactivate = false;
	}

	
	/**
	 * Tests pods in slot order and stops at the first one that reports a hit, so one object
	 * strikes at most one pod per call. Returns false while the group is inactive.
	 */
	public boolean collision(MyRect object, int strength) {
		boolean ret = false;
		int i = 0;

		if (mGroupActive) {
			while (!ret && i < NUMBER_OF_OBJS) {
				if (group[i].mActive) {

					ret = group[i].collision(object, strength);
				}
				i++;
			}
		}

		return ret;
	}

	
	// activate pods in arrow formation
	public void generateArrow(int speed, int spreadPos) {
		// Example at density 1: attackPos starts at 31 - 10 plus 0 to 29, say 35. The four pods
		// then get attack positions 35, 105, 175 and 245 and start x positions 480, 510, 540 and
		// 570.
		boolean start = true;
		int attackPos = PANEL_HEIGHT_PX - MARGIN_PX;
		attackPos += mRandomGen.nextInt(SPACE_PX);
		int y = mRandomGen.nextInt(START_Y_PX); 
		y += SPACE_PX;
		int objectsCreated = 0;
        int i = 0;
		int posX = SCREEN_WIDTH_PX;
		// The turn point is drawn from spreadPos up to, but not including, SPREAD_POS_PX, and all
		// four pods of the wave share it.
		int spreadPosX = mRandomGen.nextInt(SPREAD_POS_PX-spreadPos);
		spreadPosX += spreadPos;

        while (start && i < NUMBER_OF_OBJS) {
			if (!group[i].mActive) {
				int shootingOffset = mRandomGen.nextInt(6);
				group[i].activateArrow(posX, y, spreadPosX, attackPos, speed, shootingOffset);

				objectsCreated++;
                attackPos += ATTACK_STEP_PX;
				posX += SPACE_PX;

				if (objectsCreated == 4)
					start = false;
            }
            i++;
        }
    }


    // activate pods moving in a sine row
	public void generateSineRow(int speed, boolean cosine) {
        boolean start = true;
        int i = 0;
        int posX = SCREEN_WIDTH_PX;
        int podsCreated = 0;
        // startPos is a random value in [0, SCREEN_HEIGHT_PX - 2 * SINE_AMP_PX) plus SINE_AMP_PX -
        // SINE_MOD_PX. SINE_AMP_PX is read from slot 0, and twice its value must stay below the
        // screen height for nextInt to accept the bound.
        int startPos = mRandomGen.nextInt(SCREEN_HEIGHT_PX-group[0].SINE_AMP_PX*2);
        startPos += group[0].SINE_AMP_PX-SINE_MOD_PX;

        while (start && i < NUMBER_OF_OBJS) {
			if (!group[i].mActive) {
				int shootingOffset = mRandomGen.nextInt(6);

				if (cosine) {
					group[i].activate(posX, startPos, speed, E_SpiderREnemy.MOVEMENT_COSINE, shootingOffset);
				} else { // sine
					group[i].activate(posX, startPos, speed, E_SpiderREnemy.MOVEMENT_SINE, shootingOffset);
				}

				podsCreated++;
				// All pods of a row share the start height and phase and are spaced POS_X_STEP_PX
				// apart horizontally.
				posX += POS_X_STEP_PX;
				if (podsCreated == 4)
					start = false;
			}
            i++;
		}
    }
}
