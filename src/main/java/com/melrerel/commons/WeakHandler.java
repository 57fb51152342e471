/*
 * Handler base that holds its target only through a WeakReference, so the handler does not keep it
 * alive; subclasses must expect reference.get() to return null.
 */
package com.melrerel.commons;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<OBJECT> extends Handler {
    public WeakHandler(OBJECT instance) {
        this.reference = new WeakReference<>(instance);
    }

    protected final WeakReference<OBJECT> reference;
}
