package com.melvolio.duorouandroid.util;

/**
 * This class is for being a ViewTag for View in ViewPager or other place where
 * has many view items.
 * 
 */
public class ParallaxViewTag {

    /** The index to aligning each view in ViewPager */
    public int index;
    /** The duration to show the animation */
    public int duration;
    // the following is for setting up the corresponding animation
    public float xIn;
    /**
     * Each property has an In and an Out value for the tagged view's animation.
     */
    public float xOut;
    public float yIn;
    public float yOut;
    public float alphaIn;
    public float alphaOut;

}
