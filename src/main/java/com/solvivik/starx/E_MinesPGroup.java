/*
 * Manages a fixed pool of 16 mines: the chosen formation spawns a wall, a sloped wall or a single
 * random mine into free slots whenever the tick count is a multiple of mFreq. update() then
 * advances every active mine, and drawGL() and collision() pass on to active mines. Switching to
 * FORMATION_NONE does not stop the group at once; it sets mDeactivate, and the group turns off
 * only after its last mine is gone. It also owns the two static mine textures and saves only mines
 * that are flying and not exploding.
 */
package com.solvivik.starx;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class E_MinesPGroup {
	public final static int FORMATION_NONE = 0;
	public final static int FORMATION_WALL = 1;
	public final static int FORMATION_SLOPE = 2;
	public final static int FORMATION_SINGLE_RANDOM = 3;	
    private final int NUMBER_OF_OBJS = 16;
    /**
     * Base sizes at density 1, scaled to pixels in the constructor.
     */
    private final int SCREEN_HEIGHT = 320, BODY_HEIGHT = 64, SCREEN_WIDTH = 480;
	private E_MinesPEnemy[] group = new E_MinesPEnemy[NUMBER_OF_OBJS];
	private int mFormation = FORMATION_NONE;
	public boolean mGroupActive = false;
	private boolean mDeactivate = false;
	private int mFreq = 50000, mMinSpeed = 0, mMaxSpeed = 0;
	private final int SCREEN_HEIGHT_PX, PANEL_HEIGHT_PX, BODY_HEIGHT_PX, SCREEN_WIDTH_PX;
	private float mScale;
	private Random mRandomGen;
	private Context mContext;
	// OPENGL
	public static int MINE_ON_TEXTURE_ID, MINE_OFF_TEXTURE_ID;

	public E_MinesPGroup( Context context, GameSounds sounds, MyShip ship ) {
		for ( int i=0; i<NUMBER_OF_OBJS; i++ ) {
			group[i] = new E_MinesPEnemy( context, sounds, ship );
		}

		float d = context.getResources().getDisplayMetrics().density;

		SCREEN_HEIGHT_PX = (int)(SCREEN_HEIGHT*d + 0.5f);
		PANEL_HEIGHT_PX = (int)(31*d + 0.5f);
		BODY_HEIGHT_PX = (int)(BODY_HEIGHT*d + 0.5f);
		SCREEN_WIDTH_PX = (int)(SCREEN_WIDTH*d + 0.5f);

		mScale = d;
		mRandomGen = new Random();

		mContext = context;
	}

	/**
	 * With FORMATION_NONE an active group keeps running its current mines and shuts down later in
	 * update(); an inactive group is left as is.
	 */
	public void activate( int formation ) {
		mFormation = formation;
		if ( formation != FORMATION_NONE ) {
			mGroupActive = true;
			mDeactivate = false;
		} else if ( mGroupActive == true )
			mDeactivate = true;
	}
	// SERIALIZATION
	public void serialize( FileOutputStream file ) {
		// Mines that are exploding are not counted or written, so a reload drops them.
		int numberOfActiveObjs = 0;
		ByteBuffer buf = ByteBuffer.allocate( 8 );

		for ( int i=0; i<NUMBER_OF_OBJS; i++ ) {
			if ( group[i].mActive && !group[i].mHit )
				numberOfActiveObjs++;
		}
		buf.putInt( numberOfActiveObjs );
		// Type tag written after the count; deserialize loads mines only when it reads 4 back.
		buf.putInt( 4 );

		try {
	        file.write(buf.array());

			for ( int i=0; i<NUMBER_OF_OBJS; i++ ) {
	    		if ( group[i].mActive && !group[i].mHit )
	    			group[i].serialize( file );
			}
	    } catch (IOException e ) {
	        e.printStackTrace();
	    }
	}

	public void deserialize( FileInputStream file ) {
	    ByteBuffer buf = ByteBuffer.allocate( 8 );
	    int objType;

	    try {
	    	file.read(buf.array(), 0, 8);
	        buf.position( 0 );
	        
	        int numberOfActiveObjs = buf.getInt();
			objType = buf.getInt();

	        if ( objType == 4 ) {
				// Loaded mines fill slots from index 0 upward; the other slots are left as they
				// were.
				for ( int i=0; i < numberOfActiveObjs; i++ ) {
		    			group[i].deserialize( file );
				}
	        }

	        // With no formation set, the loaded mines run until gone and then the group
	        // deactivates.
	        if ( numberOfActiveObjs > 0 ) {
	        	mGroupActive = true;
	        	if ( mFormation == FORMATION_NONE )
	        		mDeactivate = true;
	        }
	    } catch (IOException e ) {
	        e.printStackTrace();
	    }      		
	}	

	/**
	 * Speeds are density-scaled: speed1 100 at density 1.5 gives 150.
	 */
	public void setMovementParams( int freq, int speed1, int speed2 ) {
		mFreq = freq;
		mMinSpeed = (int)( speed1 * mScale + 0.5f );
		mMaxSpeed = (int)( speed2 * mScale + 0.5f );
	}

	/**
	 * Spawning happens only on ticks exactly divisible by mFreq, so mFreq must be nonzero.
	 */
	public void update( int ticks ) {
		if ( mGroupActive ) {
			switch ( mFormation ) {
				case FORMATION_NONE:
					break;
				case FORMATION_WALL:
					// Walls use a fixed speed of 100, which each mine turns into 4 px per update,
					// ignoring setMovementParams.
					if ( ( ticks % mFreq ) == 0 )
						generateMineWall( 100, false );
					break;
				case FORMATION_SLOPE:
					if ( ( ticks % mFreq ) == 0 )
						generateMineWall( 100, true );
					break;
				case FORMATION_SINGLE_RANDOM:
					if ( ( ticks % mFreq ) == 0 )
						generateRandomMine();
					break;
			}			

			// A mine counts as active if it was active before its update, so a group waiting to
			// deactivate turns off one update after its last mine is retired.
			boolean atLeastOneActive = false;
			for ( int i=0; i<NUMBER_OF_OBJS; i++ ) {
				if ( group[i].mActive ) {
					group[i].update();
					atLeastOneActive = true;
				}
			}

			if ( mDeactivate && !atLeastOneActive ) {
				mGroupActive = false;
				mDeactivate = false;
			}
		}
	}
	// OPENGL
	public void loadTextures( GL10 gl ) {
		// The IDs are static so every mine can bind them; this must run before any mine is drawn.
		int[] textures = new int[2];
		
		gl.glGenTextures(2, textures, 0);
		MINE_ON_TEXTURE_ID = textures[0];
		MINE_OFF_TEXTURE_ID = textures[1];

		gl.glBindTexture(GL10.GL_TEXTURE_2D, MINE_ON_TEXTURE_ID);
		MyUtilities.loadBitmapGL( mContext, gl, R.drawable.mine_p_on, 0 );

		gl.glBindTexture(GL10.GL_TEXTURE_2D, MINE_OFF_TEXTURE_ID);
		MyUtilities.loadBitmapGL( mContext, gl, R.drawable.mine_p_off, 0 );
	}

	public void unloadTextures( GL10 gl ) {
		int[] textures = new int[2];
		textures[0] = MINE_ON_TEXTURE_ID;
		textures[1] = MINE_OFF_TEXTURE_ID;
		
		gl.glDeleteTextures(2, textures, 0);		
	}

	public void drawGL( GL10 gl, float interp ) {
		if ( mGroupActive ) {			
			for ( int i=0; i<NUMBER_OF_OBJS; i++ ) {
				if ( group[i].mActive )
					group[i].drawGL( gl, interp );
			}
		}
	}

	/**
	 * Mines are only flagged inactive; their explosions are not played out.
	 */
	public void reset() {
		for ( int i=0; i<NUMBER_OF_OBJS; i++ ) {
			if ( group[i].mActive )
				group[i].mActive = false;
		}

        mFormation = FORMATION_NONE;
		mGroupActive = false;
		mDeactivate = false;
	}

	public void setTarget( I_Target target ) {
	}

	public boolean collision( MyRect object, int strength ) {
		boolean ret = false;
		int i = 0;
		
		if ( mGroupActive ) {
			// Stops at the first mine destroyed, so one object destroys at most one mine.
			while ( !ret && i<NUMBER_OF_OBJS ) {
				if ( group[i].mActive ) {
					ret = group[i].collision( object, strength );
				}
				i++;
			}
		}

		return ret;
	}

	public void generateRandomMine() {
		boolean start = true;
		int startPos = 0;
		int speed = 0;
		
		for ( int i=0; start && i<NUMBER_OF_OBJS; i++ ) {
			if ( !group[i].mActive ) {
				// let's add also some randomness on start position
				startPos = mRandomGen.nextInt( SCREEN_HEIGHT_PX-PANEL_HEIGHT_PX-BODY_HEIGHT_PX );
				startPos += PANEL_HEIGHT_PX;
				// add some randomness on speed as well
				speed = mMaxSpeed > mMinSpeed ? mRandomGen.nextInt( mMaxSpeed-mMinSpeed ) : 0;
				speed += mMinSpeed;
				// finally activate group member
				group[i].activate( SCREEN_WIDTH_PX, startPos, speed );

				start = false;
			}
		}
	}

	public void generateMineWall( int speed, boolean slope ) {
		boolean start = true;
		// Wall positions are density-scaled like the random mines: at density 1 y starts at 21
		// plus 0..29, mines sit 70 apart, and x starts at 480.
		int startPos = BODY_HEIGHT_PX/3;
		startPos += mRandomGen.nextInt( (int)(30*mScale + 0.5f) );
		int j = 0;
		int MINES_IN_WALL = 4;
		int step = (int)(70*mScale + 0.5f);
		int posX = SCREEN_WIDTH_PX;
		int ds = (int)(60*mScale + 0.5f);
		
		// With fewer than 4 free slots the wall is shorter; with slope, each next mine starts ds
		// (60 at density 1) further right.
		for ( int i=0; start && i<NUMBER_OF_OBJS; i++ ) {
			// Takes free slots in index order.
			if ( !group[i].mActive ) {
				group[i].activate( posX, startPos, speed );
				j++;
				startPos += step;
				// Ends the wall after four mines.
				if ( j == MINES_IN_WALL )
					start = false;
				if ( slope == true )
					posX += ds;
			}
		}
	}
}
