/*
 * Spawns, moves and draws a field of point stars that scroll right to left, in bright and blue
 * dark kinds with different speeds. The constructor scales the base sizes and speeds to pixels by
 * display density and creates the Star objects. initGL must run before show, because Star.activate
 * writes into the static vertex buffers that initGL allocates. show starts idle stars at the right
 * edge, update moves each active one, and drawGL renders both buffers as GL points.
 */
package com.solvivik.starx;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class StarGroup {
	
	private final int STAR_SPEED = 150;
	private final int DARK_STAR_SPEED = 50;
	private final int SCREEN_HEIGHT = 320;
	private final int SCREEN_WIDTH = 480;
	private final float STAR_SIZE = 2.0f;
	private final int NUMBER_OF_STARS = 30;
	private final int MAX_STARS_IN_LINE = 2;
	
	private final int STAR_SPEED_PX;
	private final int DARK_STAR_SPEED_PX;
	private final int SCREEN_HEIGHT_PX;
	private final int SCREEN_WIDTH_PX;
	private final int PANEL_HEIGHT_PX;
	private final float STAR_SIZE_PX;
	
	public boolean initialised = false;
	
	private Star[] group = new Star[NUMBER_OF_STARS];
	
	public static int mDarkDeltaS;
	public static int mBrightDeltaS;
	
	public static FloatBuffer mStarVertexBuffer;
	public static FloatBuffer mDarkStarVertexBuffer;
	
	private Random mStarRandomPos;

	
	public StarGroup(Context context) {
		for (int i=0; i < NUMBER_OF_STARS; i++) {
			group[i] = new Star(i);
		}
		
		final float scale = context.getResources().getDisplayMetrics().density;
		
		// Each value is scaled by density and rounded to the nearest pixel, e.g. density 1.5 gives
		// 150*1.5+0.5 = 225.5, truncated to 225.
		STAR_SPEED_PX = (int) (STAR_SPEED * scale + 0.5f);
		DARK_STAR_SPEED_PX = (int) (DARK_STAR_SPEED * scale + 0.5f);
		SCREEN_HEIGHT_PX = (int) (SCREEN_HEIGHT * scale + 0.5f);
		SCREEN_WIDTH_PX = (int) (SCREEN_WIDTH * scale + 0.5f);
		PANEL_HEIGHT_PX = (int) (31 * scale + 0.5f);
		STAR_SIZE_PX = STAR_SIZE * scale;
		
		// to get number of pixels to move during 40ms
		mDarkDeltaS = Math.round((float) DARK_STAR_SPEED_PX/1000*40.0f);
		// At density 1.0, bright stars move 150/1000*40 = 6 px per step and dark ones 2 px;
		// Star.update subtracts these and drawGL interpolates with them.
		mBrightDeltaS = Math.round((float) STAR_SPEED_PX/1000*40.0f);
		
		mStarRandomPos = new Random();
		
		initialised = false;
	}
	
	public void show() {
		int j = 0;
		int posY;
		boolean notFound = true;
		
		// mustn't have more stars than MAX_STARS_IN_LINE
		int starsToShow = mStarRandomPos.nextInt(MAX_STARS_IN_LINE)+1;
				
		// Stops once starsToShow idle stars are activated; if fewer are idle, fewer stars appear.
		for (int i=0; notFound && i < NUMBER_OF_STARS; i++) {
			
			if (!group[i].mActive) {
				j++;
				
				// check if that's how many we want to show
				if (j >= starsToShow) {
					notFound = false;
				}
				
				// choose position where it's going to be shown on the screen (Y)
				posY = mStarRandomPos.nextInt(SCREEN_HEIGHT_PX-PANEL_HEIGHT_PX);
				// Y falls in [PANEL_HEIGHT_PX, SCREEN_HEIGHT_PX), e.g. 31 to 319 at density 1, so
				// stars stay clear of the panel strip.
				posY += PANEL_HEIGHT_PX;
				
				group[i].activate(SCREEN_WIDTH_PX, posY);
			}
		}
	}
	
	public void update() {
		// move all the active ones
		for (int i=0; i < NUMBER_OF_STARS; i++) {
			if (group[i].mActive) {
				group[i].update();
			}
		}
	}
	
	public void initGL (GL10 gl) {
		if (!initialised) {
			// Three 4-byte floats (x, y, z) per star; each Star writes at index*3.
			ByteBuffer vbb = ByteBuffer.allocateDirect(NUMBER_OF_STARS * 3*4);
			vbb.order(ByteOrder.nativeOrder());
			mStarVertexBuffer = vbb.asFloatBuffer();
	
			ByteBuffer vbb1 = ByteBuffer.allocateDirect(NUMBER_OF_STARS * 3*4);
			vbb1.order(ByteOrder.nativeOrder());
			mDarkStarVertexBuffer = vbb1.asFloatBuffer();

			// all stars should be out of the screen
			for (int i=0; i < NUMBER_OF_STARS; i++) {
				// -1,-1 is the off-screen spot that Star.update also uses for expired stars.
				mStarVertexBuffer.put(-1);
				mStarVertexBuffer.put(-1);
				mStarVertexBuffer.put(0);

				
				mDarkStarVertexBuffer.put(-1);
				mDarkStarVertexBuffer.put(-1);
				mDarkStarVertexBuffer.put(0);
				
			}
			
			initialised = true;
		}
		
	}
	
	public void drawGL(GL10 gl, float interpolation) {
		
		gl.glDisable(GL10.GL_TEXTURE_2D);

		// Star writes leave the position mid-buffer, so rewind before glVertexPointer reads from
		// the first star.
		mStarVertexBuffer.position(0);
		mDarkStarVertexBuffer.position(0);
		
		gl.glPointSize(STAR_SIZE_PX);
				
		// draw dark stars first
		gl.glPushMatrix();
		gl.glColor4f(0.0f, 0.0f, 1.0f, 1.0f);
		// Shifts by the fraction of a step elapsed since the last update, smoothing motion between
		// updates.
		gl.glTranslatef(-(mDarkDeltaS * interpolation), 0, 0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mDarkStarVertexBuffer);
		// Every slot is drawn; idle stars sit off-screen.
		gl.glDrawArrays(GL10.GL_POINTS, 0, NUMBER_OF_STARS);
		gl.glPopMatrix();

		// draw bright stars
		gl.glPushMatrix();
		gl.glColor4f(0.98f, 0.98f, 0.98f, 1.0f);
		gl.glTranslatef(-(mBrightDeltaS * interpolation), 0, 0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mStarVertexBuffer);
		gl.glDrawArrays(GL10.GL_POINTS, 0, NUMBER_OF_STARS);
		gl.glPopMatrix();
		
		gl.glPointSize(1.0f);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
