/*
 * Animates a burst of 24 coloured points that fly outward from a centre, and draws them with
 * OpenGL ES. The constructor fixes the colour scheme, the range scaled by the pixel factor and one
 * random speed per point. activate() places and resets a burst, update() runs once per frame to
 * write the positions into a direct vertex buffer and then grow each point's distance, and
 * drawGL() draws that buffer. The shared mActive and mReady flags keep drawing back until update()
 * has filled the buffer, and stop it once the fastest point passes the range.
 */
package com.solvivik.starx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Explosion {
	public static final int YELLOW_SCHEME = 0;
	public static final int WHITE_SCHEME = 1;
	public static final int GREEN_SCHEME = 2;
	public static final int RED_SCHEME = 3;
	private final int EXPLOSION_SPEED = 50;
	/**
	 * Sine and cosine of 0 to 90 degrees in 15-degree steps; update() mirrors them into four
	 * groups of six, so the 24 points lie 15 degrees apart around the circle.
	 */
	private final float[] SIN_TABLE = { 0.0f, 0.259f, 0.5f, 0.707f, 0.866f,
			0.966f, 1.0f };
	private final float[] COS_TABLE = { 1.0f, 0.966f, 0.866f, 0.707f, 0.5f,
			0.259f, 0.0f };
	private final int NUMBER_OF_DOTS = 24;
	private final int FIRST_CHART = 6;
	private final int SECOND_CHART = 12;
	private final int THIRD_CHART = 18;
	private final int FOURTH_CHART = 24;
	public static final int SMALL_RANGE = 100;
	public static final int TINY_RANGE = 50;
	public static final int MEDIUM_RANGE = 150;
	private int mCenterX = 0;
	private int mCenterY = 0;
	public boolean mActive = false;
	public boolean mReady = false;
	private int mRange = 0;
	private int mDelta = 0;
	/**
	 * Drift subtracted from every x, growing by mDelta per update; with delta 2 the burst has
	 * shifted 20 px after ten updates.
	 */
	private int mSpeedOff = 0;
	private ExpColor mColorScheme[] = new ExpColor[3];
	private final int EXPLOSION_SPEED_PX;
	private ExpColor mCurrentColor;
	private float mLength[];
	private float mSpeedMod[];
	private Random mRandom;
	public FloatBuffer mExplosionVertexBuffer;
	/**
	 * Index of the fastest point; since all lengths start at 1, it always has the greatest length
	 * and alone decides the colour steps and the end.
	 */
	private int maxValueIndex;

	public class ExpColor {
		public float Red;
		public float Green;
		public float Blue;

		public ExpColor() {
			Red = 0.0f;
			Green = 0.0f;
			Blue = 0.0f;
		}

		public ExpColor(float red, float green, float blue) {
			Red = red;
			Green = green;
			Blue = blue;
		}

		public ExpColor(ExpColor color) {
			Red = color.Red;
			Green = color.Green;
			Blue = color.Blue;
		}

		public void set(ExpColor color) {
			Red = color.Red;
			Green = color.Green;
			Blue = color.Blue;
		}
	}

	/**
	 * colorScheme must be one of the four scheme constants: any other value leaves mColorScheme
	 * empty, and copying entry 0 below throws NullPointerException. With MEDIUM_RANGE and factor
	 * 1.5, mRange is (int) 225.5 = 225, the speed is 75 px and baseSpeed is 3.0.
	 */
	public Explosion(int colorScheme, int range, float aPixelFactor) {
		// Init color scheme
		if (colorScheme == YELLOW_SCHEME) {
			mColorScheme[0] = new ExpColor(1.0f, 1.0f, 0.0f);
			mColorScheme[1] = new ExpColor(0.851f, 0.839f, 0.0f);
			mColorScheme[2] = new ExpColor(0.408f, 0.404f, 0.0f);
		} else if (colorScheme == WHITE_SCHEME) {
			mColorScheme[0] = new ExpColor(1.0f, 1.0f, 1.0f);
			mColorScheme[1] = new ExpColor(0.902f, 0.902f, 0.902f);
			mColorScheme[2] = new ExpColor(0.502f, 0.502f, 0.502f);
		} else if (colorScheme == GREEN_SCHEME) {
			mColorScheme[0] = new ExpColor(0.0f, 1.0f, 0.0f);
			mColorScheme[1] = new ExpColor(0.0f, 0.8f, 0.0f);
			mColorScheme[2] = new ExpColor(0.0f, 0.4f, 0.0f);
		} else if (colorScheme == RED_SCHEME) {
			mColorScheme[0] = new ExpColor(1.0f, 0.0f, 0.0f);
			mColorScheme[1] = new ExpColor(0.8f, 0.0f, 0.0f);
			mColorScheme[2] = new ExpColor(0.4f, 0.0f, 0.0f);
		}

		// Init range
		mRange = (int) ((range * aPixelFactor) + 0.5f);

		// Init speed
		EXPLOSION_SPEED_PX = (int) ((EXPLOSION_SPEED * aPixelFactor) + 0.5f);

		// Init current color
		mCurrentColor = new ExpColor(mColorScheme[0]);

		// Init explosion speed coeffs
		float baseSpeed = (EXPLOSION_SPEED_PX / 1000.0f) * 40.0f;
		mLength = new float[NUMBER_OF_DOTS];
		for (int i = 0; i < NUMBER_OF_DOTS; i++)
			mLength[i] = 1.0f;
		mSpeedMod = new float[NUMBER_OF_DOTS];
		// Speeds are drawn once here, not in activate(), so each reuse of this instance repeats
		// the same pattern.
		mRandom = new Random();
		float maxValue = 0.0f;
		for (int i = 0; i < NUMBER_OF_DOTS; i++) {
			// Speeds run from a quarter of baseSpeed up to 1.25 times it, e.g. 0.5 to 2.5 px at
			// 2.0.
			mSpeedMod[i] = baseSpeed / 4.0f + mRandom.nextFloat() * baseSpeed;
			if (mSpeedMod[i] > maxValue) {
				maxValue = mSpeedMod[i];
				maxValueIndex = i;
			}
		}

		// Init vertex buffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(NUMBER_OF_DOTS * 3 * 4); // 3 floats by 4 bytes
		vbb.order(ByteOrder.nativeOrder());
		mExplosionVertexBuffer = vbb.asFloatBuffer();
	}

	/**
	 * Restarts at (cx, cy) with lengths and colour reset; delta is the drift added per update.
	 * mReady is not touched here.
	 */
	public void activate(int cx, int cy, int delta) {
		mCenterX = cx;
		mCenterY = cy;
		for (int i = 0; i < NUMBER_OF_DOTS; i++)
			mLength[i] = 1.0f;
		mCurrentColor.set(mColorScheme[0]);
		mActive = true;
		mSpeedOff = 0;
		mDelta = delta;
	}

	public void update() {
		// Update vertex buffer and color
		if (mLength[maxValueIndex] > mRange) {
			mReady = false;
			mActive = false;
		} else if (mLength[maxValueIndex] > mRange * 0.75f) {
			mCurrentColor.set(mColorScheme[2]);
		} else if (mLength[maxValueIndex] > mRange * 0.5f) {
			mCurrentColor.set(mColorScheme[1]);
		}

		if (mActive) {
			int j = 0, k = 1;
			mExplosionVertexBuffer.position(0);
			// Starting k at 1 here and in the third group, but at 0 in the second and fourth,
			// makes each of the 0, 90, 180 and 270 degree directions appear once.
			for (int i = 0; i < FIRST_CHART; i++, j++, k++) {
				mExplosionVertexBuffer.put(mCenterX + COS_TABLE[k]
						* mLength[j] - mSpeedOff);
				mExplosionVertexBuffer.put(mCenterY - SIN_TABLE[k]
						* mLength[j]);
				mExplosionVertexBuffer.put(0.0f);
				// Length grows after the vertex is written, so the buffer holds the position from
				// before this step.
				mLength[j] += mSpeedMod[j];
			}
			k = 0;
			for (int i = FIRST_CHART; i < SECOND_CHART; i++, j++, k++) {
				mExplosionVertexBuffer.put(mCenterX - COS_TABLE[k]
						* mLength[j] - mSpeedOff);
				mExplosionVertexBuffer.put(mCenterY - SIN_TABLE[k]
						* mLength[j]);
				mExplosionVertexBuffer.put(0.0f);
				mLength[j] += mSpeedMod[j];
			}
			k = 1;
			for (int i = SECOND_CHART; i < THIRD_CHART; i++, j++, k++) {
				mExplosionVertexBuffer.put(mCenterX - COS_TABLE[k]
						* mLength[j] - mSpeedOff);
				mExplosionVertexBuffer.put(mCenterY + SIN_TABLE[k]
						* mLength[j]);
				mExplosionVertexBuffer.put(0.0f);
				mLength[j] += mSpeedMod[j];
			}
			k = 0;
			for (int i = THIRD_CHART; i < FOURTH_CHART; i++, j++, k++) {
				mExplosionVertexBuffer.put(mCenterX + COS_TABLE[k]
						* mLength[j] - mSpeedOff);
				mExplosionVertexBuffer.put(mCenterY + SIN_TABLE[k]
						* mLength[j]);
				mExplosionVertexBuffer.put(0.0f);
				mLength[j] += mSpeedMod[j];
			}

			mSpeedOff += mDelta;
			mReady = true;
		}
	}

	/**
	 * Texturing is turned off so the points take the flat current colour, and turned back on
	 * afterwards; the points are drawn opaque.
	 */
	public void drawGL(GL10 gl, float elapsedTime) {
		if (mActive && mReady) {
			gl.glDisable(GL10.GL_TEXTURE_2D);

			mExplosionVertexBuffer.position(0);

			gl.glColor4f(mCurrentColor.Red, mCurrentColor.Green,
					mCurrentColor.Blue, 1.0f);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mExplosionVertexBuffer);
			gl.glDrawArrays(GL10.GL_POINTS, 0, NUMBER_OF_DOTS);

			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}

}
