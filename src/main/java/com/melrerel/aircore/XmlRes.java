/*
 * Exposes the ID of the settings XML resource from R.xml as a public static final int.
 */
package com.melrerel.aircore;

public final class XmlRes {
    public static final int settings = R.xml.settings;
}
