/*
 * Checked exception with no members, so only its implicit constructor takes no message.
 */
package com.melrerel.commons;

public final class CommonsException extends Exception {

}
