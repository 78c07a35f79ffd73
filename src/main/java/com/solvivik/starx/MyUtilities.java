package com.solvivik.starx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class MyUtilities {
	
	// Put Points from given left, bottom, right, top as float buffers
	public static void convertRectToVertex(MyRect rect, FloatBuffer vertexBuffer) {

		// upper left
		vertexBuffer.put(rect.left);
		vertexBuffer.put(rect.top);
		vertexBuffer.put(0.0f);

		// upper right
		vertexBuffer.put(rect.right);
		vertexBuffer.put(rect.top);
		vertexBuffer.put(0.0f);

		// bottom right
		vertexBuffer.put(rect.right);
		vertexBuffer.put(rect.bottom);
		vertexBuffer.put(0.0f);

		// bottom left
		vertexBuffer.put(rect.left);
		vertexBuffer.put(rect.bottom);
		vertexBuffer.put(0.0f);
	}
	
	/* Load a bitmap into OpenGL
	 * offset -- if zero, crop height to bitmap height, otherwise use a set value
	 */
	public static void loadBitmapGL(Context context, GL10 gl, int resourceID, int offset) {
		
		// scale
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		// wrap
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// texture replaces the fragment color
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

		InputStream elementsStream = context.getResources().openRawResource(resourceID);
		Bitmap elementsBitmap;
		try {
			elementsBitmap = BitmapFactory.decodeStream(elementsStream);
		} finally {
			try {
				elementsStream.close();
			} catch (IOException e) {
				// Ignore.
			}
		}
		// The size is read and the bitmap uploaded before it is recycled below.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, elementsBitmap, 0);

		// Crop rect {x, y, w, h} for draw_texture. The negative height flips rows, since bitmaps
		// store rows top-down. A 64×32 bitmap with offset 0 gives {0, 32, 64, -32}.
		int[] frame = new int[4];
		frame[0] = 0; 
		
		if (offset != 0) {	
			frame[1] = offset; 
		} else {
			frame[1] = elementsBitmap.getHeight();   // crop origin at the bitmap height
		}
		frame[2] = elementsBitmap.getWidth();
		frame[3] = -elementsBitmap.getHeight();
		elementsBitmap.recycle();
	
		// Apply texture frame.
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, frame, 0);
		// A GL error is only logged; the method still returns normally.
		int error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR) {
			Log.e("---Game Error---", "Texture Load GL Error: " + error);
		}
	}
}
