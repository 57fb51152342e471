/*
 * Load steps posted by TalkLoadTask; their ordinals travel as Message.what.
 */
package com.melrerel.aircore.fragment;

public enum LoadStatus {
	READY, COUNT, ADD_ITEM, FAILED, COMPLETE;
}
