package com.solvivik.starx;

import javax.microedition.khronos.opengles.GL10;

/**
 * drawGL receives an interpolation fraction, such as the one the renderer computes between
 * fixed-rate game updates.
 */
public interface I_Weapon {

	/**
	 * Set the target of this weapon
	 */
	public void setTarget(I_Target target);
	/**
	 * Update this weapon!
	 */
	public void update();
	/**
	 * Draw this weapon!
	 * @param gl
	 * @param interpolation
	 */
	public void drawGL(GL10 gl, float interpolation);
	/**
	 * Call this to fire this weapon
	 * @param x - x location of weapon fire
	 * @param y - y location of weapon fire
	 */
	public void fire(int x, int y);

} //end Weapon Interface
