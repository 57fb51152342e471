/*
 * Speaker list entry that renders a row with a picture, a name and a formatted count. The picture
 * comes from a local file when it decodes; otherwise a download to that file is queued on the
 * shared image loader. Search calls matches to filter and highlight to build a marked-up name,
 * which getView prefers over the plain one.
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
public final class Speaker implements ListItem, Comparable {

	private int id;
	private String name;
	private int count;

	private String countText;
	// Transient, so highlighting is lost when the item is serialized and getView falls back to the
	// plain name.
	private transient CharSequence highlightedName;

	@Override
	public int compareTo(Object o) {
		return compareByName((Speaker) o);
	}

	// The pattern needs at least one capturing group, because the replacement refers to group 1;
	// each match is wrapped in bold red markup and the result is parsed as HTML.
	@Override
	public void highlight(Pattern pattern) {
		String replacement = "<b><font color='red'>$1</font></b>";
		highlightedName = Html.fromHtml(pattern.matcher(name).replaceAll(replacement));
	}

	@Override
	public boolean matches(Pattern pattern) {
		return pattern.matcher(name).find();
	}

	@Override
	public void recycle(View view) {
		DisplayUtils.recycleImage((ImageView) view.findViewById(IdRes.image));
	}

	// Formats once and caches the text, so a later setCount leaves the shown count unchanged; the
	// cache is serialized with the item.
	private String formatCount(Context context) {
		if (countText != null) {
			return countText;
		}

		countText = context.getString(StringRes.item_count_speakers, count);

		return countText;
	}

	// Tags the view with the id, then tries the stored file; on a miss the image is cleared and a
	// download of the same image to that path is queued with the view and UI handler.
	private static void loadImage(Context context, int speakerId, ImageView imageView, final Handler uiHandler) {
		imageView.setTag(speakerId);

		String filePath = ServerUrls.getInstance().speakerFilePath(speakerId);
		BitmapDrawable drawable = DisplayUtils.decodeDrawable(filePath, Bitmap.Config.RGB_565, -1);

		if (drawable != null) {
			setImage(imageView, drawable);
			return;
		}

		setImage(imageView, null);

		String url = ServerUrls.getInstance().speakerImageUrl(speakerId);
		ImageLoader.getInstance().enqueue(speakerId, url, filePath, imageView, uiHandler);
	}

	// Recycles the current image before replacing it, even when the new drawable is null.
	private static void setImage(ImageView imageView, Drawable drawable) {
		DisplayUtils.recycleImage(imageView);
		imageView.setImageDrawable(drawable);
	}

	// Case-sensitive String ordering of names; a null name throws.
	public int compareByName(Speaker speaker) {
		return name.compareTo(speaker.getName());
	}

	@Override
	public View getView(Context context, View convertView, ViewGroup parent, final Handler uiHandler) {
		// Reuse the view if possible
		View view = (convertView != null && convertView.getTag() instanceof Speaker) ? convertView : LayoutInflater.from(context).inflate(LayoutRes.item_speaker, parent, false);
		// A row is reused only when its tag is a Speaker, so this tag is what the next reuse check
		// reads.
		view.setTag(this);

		// Setup views
		ImageView imageView = (ImageView) view.findViewById(IdRes.image);

		// The layout may lack an image view, in which case no picture is loaded.
		if (imageView != null) {
			loadImage(context, id, imageView, uiHandler);
		}

		CharSequence content = (highlightedName != null) ? highlightedName : name;

		DisplayUtils.setViewText(view, IdRes.name, content);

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

	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(int id) {
		this.id = id;
	}

	// Parses the value as HTML and keeps the plain text, so entities such as &amp; become the
	// characters they encode.
	public void setName(String name) {
		this.name = Html.fromHtml(name).toString();
	}

}
