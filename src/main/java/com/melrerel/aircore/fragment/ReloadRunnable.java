/*
 * Calls the owner's startLoading when scheduleLoading posts it after finding no pager.
 */
package com.melrerel.aircore.fragment;

class ReloadRunnable implements Runnable {
	final BaseTalkFragment owner;

	ReloadRunnable(final BaseTalkFragment p_Owner) {
		owner = p_Owner;
	}

	@Override
	public void run() {
		owner.startLoading();
	}
}
