/*
 * Theme entry rendered as a row with a picture, a title and a formatted count. The picture comes
 * from a local file when it decodes; otherwise a download to that file is queued on the shared
 * image loader. Search matches and highlights the title, which getView then prefers.
 */
package com.melrerel.aircore.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.system.DisplayUtils;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.commons.ImageLoader;

import java.util.regex.Pattern;

@SuppressWarnings({"unused"})
public final class Theme implements ListItem, Comparable {

	private int id;
	private String title;
	private int count;

	private String countText;
	// Transient, so highlighting does not survive serialization.
	private transient CharSequence highlightedTitle;

	@Override
	public int compareTo(Object o) {
		return compareByTitle((Theme) o);
	}

	@Override
	public void highlight(Pattern pattern) {
		String replacement = "<b><font color='red'>$1</font></b>";
		// Needs capturing group 1 in the pattern, since each match is wrapped via $1 in bold red
		// markup before HTML parsing.
		highlightedTitle = Html.fromHtml(pattern.matcher(title).replaceAll(replacement));
	}

	@Override
	public boolean matches(Pattern pattern) {
		return pattern.matcher(title).find();
	}

	@Override
	public void recycle(View view) {
		DisplayUtils.recycleImage((ImageView) view.findViewById(IdRes.image));
	}

	// Built from count on first use and cached; the cached text wins over later setCount calls and
	// is serialized with the item.
	private String formatCount(Context context) {
		if (countText != null) {
			return countText;
		}

		countText = context.getString(StringRes.item_count_themes, count);

		return countText;
	}

	// The view is tagged with the theme id before any image is set or requested.
	private static void loadImage(Context context, int themeId, ImageView imageView, final Handler uiHandler) {
		imageView.setTag(themeId);

		String filePath = ServerUrls.getInstance().themeFilePath(themeId);
		BitmapDrawable drawable = DisplayUtils.decodeDrawable(filePath, Bitmap.Config.RGB_565, -1);

		if (drawable != null) {
			setImage(imageView, drawable);
			return;
		}

		setImage(imageView, null);

		String url = ServerUrls.getInstance().themeImageUrl(themeId);
		ImageLoader.getInstance().enqueue(themeId, url, filePath, imageView, uiHandler);
	}

	private static void setImage(ImageView imageView, Drawable drawable) {
		DisplayUtils.recycleImage(imageView);
		imageView.setImageDrawable(drawable);
	}

	// Plain String order of titles, so case matters; a null title throws.
	public int compareByTitle(Theme theme) {
		return title.compareTo(theme.getTitle());
	}

	@Override
	public View getView(Context context, View convertView, ViewGroup parent, final Handler uiHandler) {
		// Reuse the view if possible
		View view = (convertView != null && convertView.getTag() instanceof Theme) ? convertView : LayoutInflater.from(context).inflate(LayoutRes.item_theme, parent, false);
		// Reuse only happens when the old row's tag is a Theme, so this tag is what the next reuse
		// check reads.
		view.setTag(this);

		// Setup views
		ImageView imageView = (ImageView) view.findViewById(IdRes.image);

		// The layout may lack an image view, in which case no picture is loaded.
		if (imageView != null) {
			loadImage(context, id, imageView, uiHandler);
		}

		CharSequence content = (highlightedTitle != null) ? highlightedTitle : title;

		DisplayUtils.setViewText(view, IdRes.title, content);

		String countText = formatCount(context);

		DisplayUtils.setViewText(view, IdRes.count, countText);

		return view;
	}

	public int getCount() {
		return count;
	}

	@Override
	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
