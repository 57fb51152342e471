/*
 * Final empty class; it has only the implicit public constructor.
 */
package com.melrerel.commons;

public final class CommonsHelper {
}
