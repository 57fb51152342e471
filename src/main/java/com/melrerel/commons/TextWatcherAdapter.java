/*
 * Gives a TextWatcher whose three callbacks do nothing, so a subclass overrides only the one it
 * needs.
 */
package com.melrerel.commons;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that does nothing; subclasses override what they need.
 */
public class TextWatcherAdapter implements TextWatcher {
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
	}
}
