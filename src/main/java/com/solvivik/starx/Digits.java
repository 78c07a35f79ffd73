package com.solvivik.starx;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Draws a five-digit score and a two-digit life count as textured quads through the OES
 * draw-texture extension. loadTextures must run with the GL context current before either draw
 * method, since both index mDigitTextures.
 */
class Digits {
    private int[] mDigitTextures;
    private Context mContext;

    // xposition fields
    private final int SCORE_SPACE; // space between two digits
    private final int SCORE_POS_X; // left end of score
    private final int SCORE_CENTER_POS_X; // left end of score in center aligment
    private final int LIFE_POS_X_RIGHT; // left end of life label in right aligment
    private final int LIFE_POS_X_LEFT; // left end of life label in left aligment
    private final int LIFE_POS_X_CENTER; // left end of life label in center aligment
    private final int DIGIT_WIDTH; // width of a single digit
    private final int MAX_SCORE;
    private final int MAX_LIFE;
    private int mDigit1PosX; // [px]
    private int mDigit2PosX; // [px]
    private int mDigit3PosX; // [px]
    private int mDigit4PosX; // [px]
    private int mDigit5PosX; // [px]
    private int mLifeD1PosX; // [px]
    private int mLifeD2PosX; // [px]
    // height fields
    private int mLifePosY; // [px]
    /**
     * Both Y positions stay 0 here, which glDrawTexfOES takes as the bottom edge of the viewport
     * in window coordinates.
     */
    private int mScorePosY; // [px]

    private final int SCORE_SPACE_PX; // [px] space between two digits
    private final int SCORE_POS_X_PX; // [px] left end of score
    private final int SCORE_CENTER_POS_X_PX; // [px] left end of score in center aligment
    private final int LIFE_POS_X_RIGHT_PX; // [px] left end of life label in right aligment
    private final int LIFE_POS_X_LEFT_PX; // [px] left end of life label in left aligment
    private final int LIFE_POS_X_CENTER_PX; // [px] left end of life label in center aligment
    private final int DIGIT_WIDTH_PX; 
    private final int BITMAP_WIDTH_PX;  // [px] width of a RESIZED(!!)bitmap
    private final int BITMAP_HEIGHT_PX; // [px] height of a RESIZED(!!)bitmap

    private int m1Digit;
    private int m2Digit;
    private int m3Digit; 
    private int m4Digit; 
    private int m5Digit;
    
    private int mLife1Digit;
    private int mLife2Digit;
    
    private int mLifeCache;
    private int mScoreCache;

    /****************************************************************
     * Constructor
     *
     * @param context
     ****************************************************************/
    public Digits(Context context) {
        // Layout values are in density-independent units and are converted to pixels below.
        SCORE_SPACE = 3; // space between two digits
        SCORE_POS_X = 190; // left end of score
        SCORE_CENTER_POS_X = 145; // left end of score in center aligment
        LIFE_POS_X_RIGHT = 370; // left end of life label in right aligment
        LIFE_POS_X_LEFT = 15; // left end of life label in left aligment
        LIFE_POS_X_CENTER = 319; // left end of life label in center aligment
        // width of a single digit
        DIGIT_WIDTH = 22; 

        MAX_SCORE = 99999;
        MAX_LIFE = 99;

        mDigit1PosX = 0; 
        mDigit2PosX = 0; 
        mDigit3PosX = 0;  
        mDigit4PosX = 0;  
        mDigit5PosX = 0; 

        mLifeD1PosX = 0; 
        mLifeD2PosX = 0; 
        
        mLifeCache = 3;
        mScoreCache = 0;

        mContext = context;
        
        // scale position and digit fields
        float scaleFactor = 
            mContext.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 22 becomes
        // 33 and 3 becomes 5, giving a 38 px step between digits.
        SCORE_SPACE_PX =           
            (int)(SCORE_SPACE * scaleFactor + 0.5f);
        SCORE_POS_X_PX = 
            (int)(SCORE_POS_X * scaleFactor + 0.5f);
        SCORE_CENTER_POS_X_PX = 
            (int)(SCORE_CENTER_POS_X * scaleFactor + 0.5f);
        LIFE_POS_X_RIGHT_PX = 
            (int)(LIFE_POS_X_RIGHT * scaleFactor + 0.5f);
        LIFE_POS_X_LEFT_PX = 
            (int)(LIFE_POS_X_LEFT * scaleFactor + 0.5f);
        LIFE_POS_X_CENTER_PX = 
            (int)(LIFE_POS_X_CENTER * scaleFactor + 0.5f);
        DIGIT_WIDTH_PX =           
            (int)(DIGIT_WIDTH * scaleFactor + 0.5f);

        // on denser screens the drawn bitmap size is larger
        if (scaleFactor > 1) {
            // TODO: resize in code somehow ?
            BITMAP_WIDTH_PX = 64; // needs to match the resized image
            BITMAP_HEIGHT_PX = 64; // needs to match the resized image
        } else {
            BITMAP_WIDTH_PX = 32;
            BITMAP_HEIGHT_PX = 32;
        }

        // Initialize digit positions
        mDigit1PosX = SCORE_POS_X_PX; 
        // Each digit starts one digit width plus one gap to the right of the previous one. At
        // density 1 the score digits sit at x = 190, 215, 240, 265, 290.
        mDigit2PosX  = mDigit1PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 
        mDigit3PosX  = mDigit2PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 
        mDigit4PosX  = mDigit3PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX;  
        mDigit5PosX  = mDigit4PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 

        // By default the life label is right-aligned; the set*Alignment methods rebuild the same
        // chain from another start.
        mLifeD1PosX = LIFE_POS_X_RIGHT_PX; 
        mLifeD2PosX = mLifeD1PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 

        mLifePosY = 0;
        mScorePosY = 0;
    }

    /****************************************************************
     * Sets the digits in textboxes in center aligment 
     ****************************************************************/
    public void setCenterAlignment() {
        // Center alignment moves both the life label and the score, while the left and right
        // variants move only the life digits.
        mLifeD1PosX = LIFE_POS_X_CENTER_PX; 
        mLifeD2PosX = mLifeD1PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 

        mDigit1PosX = SCORE_CENTER_POS_X_PX; 
        mDigit2PosX = mDigit1PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 
        mDigit3PosX = mDigit2PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 
        mDigit4PosX = mDigit3PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 
        mDigit5PosX = mDigit4PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 
    }

    /****************************************************************
     * Sets the life digits in left aligment 
     ****************************************************************/
    public void setLeftLifeAlignment() {
        mLifeD1PosX = LIFE_POS_X_LEFT_PX; 
        mLifeD2PosX = mLifeD1PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 
    }

    /****************************************************************
     * Sets the life digits in right aligment 
     ****************************************************************/
    public void setRightLifeAlignment() {
        mLifeD1PosX = LIFE_POS_X_RIGHT_PX; 
        mLifeD2PosX = mLifeD1PosX + DIGIT_WIDTH_PX + SCORE_SPACE_PX; 
    }

    /****************************************************************
     * Loads texture files in OpenGL graphics layer (!)
     *
     * @param gl
     ****************************************************************/
    public void loadTextures(GL10 gl) {
        // Texture names are filled in digit order, so mDigitTextures[d] holds the texture for
        // digit d. drawScore and drawLife index it by digit value, so this order must not change.
        mDigitTextures = new int [10];
        gl.glGenTextures(10, mDigitTextures, 0);

        int index = 0;
        // Load bitmap into current texture
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_0, 0);
        index++;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_1, 0);
        index++;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_2, 0);
        index++;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_3, 0);
        index++;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_4, 0);
        index++;
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_5, 0);
        index++;

        gl.glBindTexture(GL10.GL_TEXTURE_2D,
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_6, 0);
        index++;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_7, 0);
        index++;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_8, 0);
        index++;

        gl.glBindTexture(GL10.GL_TEXTURE_2D, 
                mDigitTextures[index]);
        MyUtilities.loadBitmapGL(mContext, 
                gl, R.drawable.digit_9, 0);

        // Defaults
        m1Digit = mDigitTextures[0];
        m2Digit = mDigitTextures[0];
        m3Digit = mDigitTextures[0];
        m4Digit = mDigitTextures[0];
        m5Digit = mDigitTextures[0];
        
        mLife1Digit = mDigitTextures[0];
        mLife2Digit = mDigitTextures[3];

        // Setting -1 makes the next drawScore and drawLife rebuild their digits from the new
        // texture names. This includes a score of 0, which would otherwise match the cache.
        mScoreCache = -1;
        mLifeCache = -1;
    }   

    /****************************************************************
     * Get current value and draw the digit to the screen
     *
     * @param gl
     * @param score
     * 
     ****************************************************************/
    public void drawScore(GL10 gl, int score) {

        // only change if resource has changed !!
        if (mScoreCache != score) {
            // Initialize digits to zero value 
            m1Digit = mDigitTextures[0];
            m2Digit = mDigitTextures[0];
            m3Digit = mDigitTextures[0];
            m4Digit = mDigitTextures[0];
            m5Digit = mDigitTextures[0];
            
            // A score above MAX_SCORE draws 00000 and leaves the cache unchanged, so it is
            // re-evaluated on every call. A negative score also draws 00000, but it is cached.
            if (score <= MAX_SCORE) {
                int remainder = score;
                //leading digit
                if ( remainder > 9999 ) {
                    m1Digit = mDigitTextures[remainder / 10000];
                    // Leading zeros are kept, so 1234 draws as 0,1,2,3,4. Taking score % 10^k
                    // gives the same value as reducing the running remainder.
                    remainder = score % 10000;
                }
                if ( score > 999 ) {	
                    m2Digit = mDigitTextures[remainder / 1000];
                    remainder = score % 1000;
                }
                if ( score > 99 ) {
                    m3Digit = mDigitTextures[remainder / 100];
                    remainder = score % 100;
                }
                if ( score > 9 ) {	
                    m4Digit = mDigitTextures[remainder / 10];
                    remainder = score % 10;
                } 
                if ( score >= 0) {	
                    m5Digit = mDigitTextures[remainder];
                }

                // The cache is set only once all five digits are chosen. The draws below reuse the
                // stored textures every frame and skip a rebind when a digit equals its left
                // neighbour, because that texture is still bound.
                mScoreCache = score;
            }
        }

        // Draw the five digits on the screen
        // Digit 1
        gl.glBindTexture(GL10.GL_TEXTURE_2D, m1Digit);
        // TODO: bitmap dependend -> ask programatically
        ((GL11Ext) gl).glDrawTexfOES(mDigit1PosX, mScorePosY, 0,
                BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);  

        // Digit 2
        if (m1Digit != m2Digit) 
            gl.glBindTexture(GL10.GL_TEXTURE_2D, m2Digit);     
        ((GL11Ext) gl).glDrawTexfOES(mDigit2PosX, mScorePosY, 0,
                BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);  

        // Digit 3
        if (m2Digit != m3Digit) 
            gl.glBindTexture(GL10.GL_TEXTURE_2D, m3Digit);
        ((GL11Ext) gl).glDrawTexfOES(mDigit3PosX, mScorePosY, 0,
                BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);  

        // Digit 4
        if (m3Digit != m4Digit) 
            gl.glBindTexture(GL10.GL_TEXTURE_2D, m4Digit);     
        ((GL11Ext) gl).glDrawTexfOES(mDigit4PosX, mScorePosY, 0,
                BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);  

        // Digit 5
        if (m4Digit != m5Digit) 
            gl.glBindTexture(GL10.GL_TEXTURE_2D, m5Digit);
        ((GL11Ext) gl).glDrawTexfOES(mDigit5PosX, mScorePosY, 0,
                BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);
    }

    /****************************************************************
     * Render lives count.
     *
     * @param gl
     * @param life 
     ****************************************************************/
    public void drawLife(GL10 gl, int life) {

        // only change if resource has changed !!
        if (mLifeCache != life) {
            // Lives above MAX_LIFE show 99 without updating the cache, so this branch runs on
            // every call.
            if (life > MAX_LIFE) { // if life is too long just print 99
                mLife1Digit = mDigitTextures[9];
                mLife2Digit = mDigitTextures[9];
            } else {
                // Initialize digits to zero value 
                mLife1Digit = mDigitTextures[0];
                mLife2Digit = mDigitTextures[0];
            
                int remainder = life;
                //leading digit
                if ( life > 9 ) {
                    mLife1Digit = mDigitTextures[remainder / 10];
                    remainder = life % 10;
                }
                // A negative life leaves the second digit at 0.
                if ( life >= 0 ) {	
                    mLife2Digit = mDigitTextures[remainder];
                }

                mLifeCache = life;
            }
        } 

        // Draw the two digits on the screen
        if (life > 9) {
            // A single-digit life draws only the right digit, with no leading zero. The check uses
            // the raw value, so lives over 99 draw both nines.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mLife1Digit); // digit 1
            ((GL11Ext) gl).glDrawTexfOES(mLifeD1PosX, mLifePosY, 0,
                    BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);  
        }

        gl.glBindTexture(GL10.GL_TEXTURE_2D, mLife2Digit); // digit 2
        ((GL11Ext) gl).glDrawTexfOES(mLifeD2PosX, mLifePosY, 0,
                BITMAP_WIDTH_PX, BITMAP_HEIGHT_PX);  
    }
}
