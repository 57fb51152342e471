/*
 * Holds the integer resource id that CommonUtils.isPortrait reads, set once in a static
 * initializer.
 */
package com.melrerel.commons;

public final class ResourceIds {
    public static final int orientation;

    static {
        orientation = 2131099648;
    }
}
