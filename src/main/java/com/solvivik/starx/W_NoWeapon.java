/*
 * Implements I_Weapon with empty methods, so a weapon slot holding it takes every call and does
 * nothing.
 */
package com.solvivik.starx;

import javax.microedition.khronos.opengles.GL10;

// Stub class, implements the Null Object pattern

public class W_NoWeapon implements I_Weapon {

	@Override
	public void fire(int x, int y) 
	{
		
	}

	@Override
	public void update() 
	{

	}
	
	public void loadTextures(GL10 gl)
	{
		
	}

	@Override
	public void drawGL(GL10 gl, float interpolation) 
	{

	}
	
	@Override
	public void setTarget(I_Target target) {
		
	}

}
