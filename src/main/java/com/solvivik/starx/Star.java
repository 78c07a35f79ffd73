package com.solvivik.starx;

import java.nio.FloatBuffer;
import java.util.Random;

public class Star {
	private FloatBuffer mVertexBuffer;
	
	private int mStarPosX = 0;
		
	public boolean mActive = false;
	private boolean mDarkStar = false;
	
	private Random mRandomGen=new Random();

	private int mIndex; // id number in list
	
	public Star (int nr) {
		mIndex = nr;
	}

	public void activate(int x, int y){
		// About one activation in seven picks the dark, slower layer.
		if (mRandomGen.nextInt(7) == 0) {
			mDarkStar = true;
		} else {
			mDarkStar = false;
		}
		
		// which buffer are we using
		if (mDarkStar) {
			mVertexBuffer = StarGroup.mDarkStarVertexBuffer;
		} else {
			mVertexBuffer = StarGroup.mStarVertexBuffer;
		}
		
		// Each star owns three floats (x, y, z) at index*3 in the shared buffer. Only x and y are
		// written here; z stays 0 from initGL.
		mVertexBuffer.position(mIndex*3);
		mVertexBuffer.put(x);
		mVertexBuffer.put(y);
		mStarPosX = x;
		
		mActive = true;
	}
	
	public boolean update(){
		
		// calculate position
		if (mDarkStar) {
			mStarPosX -= StarGroup.mDarkDeltaS;
		} else {
			mStarPosX -= StarGroup.mBrightDeltaS;
		}
		
		// check position (if out - make it inactive)
		if (mStarPosX < 0) {
			mActive = false;
			mStarPosX = 0;
			// move it out of the screen to X: -1, Y: -1
			mVertexBuffer.position(mIndex*3);
			mVertexBuffer.put(-1);
			mVertexBuffer.put(-1);		
		} else {
			mVertexBuffer.position(mIndex*3);

			// just change the x
			mVertexBuffer.put(mStarPosX);
		}
		
		return mActive;
	}
	
}
