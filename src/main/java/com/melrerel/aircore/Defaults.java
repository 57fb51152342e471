/*
 * Declares an empty final class with no members.
 */
package com.melrerel.aircore;

public final class Defaults {
}
