package com.solvivik.starx;

/**
 * Interface for the Target
 */
public interface I_Target {

    /**
     * Call this to check/process 'collisions'
     * @param rect - that which represents our shot weapon
     * @param objType - primarily for the weapon to know what it hit
     */
    public boolean collision(MyRect rect, int objType);


    } //end Target interface
