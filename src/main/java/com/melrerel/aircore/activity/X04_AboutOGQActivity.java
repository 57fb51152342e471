/*
 * Shows the web page named by the launching intent's data in a layout with a tiled header and a
 * back button. onCreate sets the layout and then calls setupViews, which wires back and loads the
 * URL; going back plays a slide-right transition.
 */
package com.melrerel.aircore.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.commons.CommonUtils;
import com.melrerel.commons.WebView;

public final class X04_AboutOGQActivity extends Activity {
	private void setupViews() {
		final View backButton = findViewById(IdRes.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				X04_AboutOGQActivity.this.onBackPressed();
			}
		});
		backButton.setVisibility(View.VISIBLE);

		final WebView webView = (WebView) findViewById(IdRes.web);

		// Software layers exist only from API 11, hence the guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		final String url = getIntent().getDataString();
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Applies the slide-right transition to the finish started by super.onBackPressed.
		overridePendingTransition(AnimRes.activity_right_enter,
				AnimRes.activity_right_exit);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_about_ogq);
		CommonUtils.tileBackgrounds(this, new int[] { IdRes.header });

		setupViews();
	}
}
