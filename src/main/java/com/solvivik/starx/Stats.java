package com.solvivik.starx;

import android.util.Log;

public class Stats {
	public static final int GAME_SPEED = 0;
	public static final int DRAW_SPEED = 1;
	
	private long mOldTime = 0;
	private long mLastTimePrinted = 0;
	private long mSum = 0;
	private long mNumberOfData = 0;
	private long mFPS = 0;
	
	private int mKind;
	
	public Stats(int kind) {
		mKind = kind;
	}
	
	// this function should be called every time the game state is updated or the image is drawn
	// depending on what it was used for earlier
	public long updateFPS(){
		
		// time between the last frame
		long now = System.currentTimeMillis();
		long timeBetweenFrames =  now - mOldTime;
		
		// we won't make any calculations for the first frame
		if (mOldTime != 0) {
			mNumberOfData++;
			mSum += timeBetweenFrames;
			
			// print out every second
			if ((now - mLastTimePrinted) > 1000) {
				mLastTimePrinted = now;
				
				// Mean frame time over the last second; 20 ms gives 1000/20 = 50 FPS. A mean of 0
				// ms keeps the previous value and avoids dividing by zero.
				long meanFrameTime = mSum / mNumberOfData;
				if (meanFrameTime != 0) {
					mFPS = 1000 / meanFrameTime;
				}
				
				// print depending on type of measurement
				if (mKind == GAME_SPEED) {
					Log.i("--- STATS ---", "Game Speed FPS: "+mFPS);
				} else {
					Log.i("--- STATS ---", "Game Draw FPS: "+mFPS);
				}
				
				// clear sum for the next measurement
				mSum = 0;
				mNumberOfData = 0;
			}
		}
		
		// store the timestamp for the previous frame
		mOldTime = now;
		
		// The returned value changes at most about once per second.
		return mFPS;
	}
	
	public long readFPS(){
		return mFPS;
	}

}
