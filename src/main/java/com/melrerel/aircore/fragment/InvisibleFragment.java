/*
 * Inflates the frm_ux_invisible layout without attaching it to the container and does nothing
 * else.
 */
package com.melrerel.aircore.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrerel.aircore.LayoutRes;

public final class InvisibleFragment extends Fragment {
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.frm_ux_invisible, container, false);
	}
}
