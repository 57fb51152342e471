/*
 * Talk entry that renders a row with a picture, title, event, length, filming date and a favorite
 * marker, and carries the video and web links. Formatted texts for length, filmed and posted are
 * built on first request and cached in fields. Talks sort newest first by posted time, and
 * equality and hashing use the id alone, so two objects with the same id count as one talk.
 */
package com.melrerel.aircore.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.system.DisplayUtils;
import com.melrerel.aircore.system.FavoriteStore;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.commons.ImageLoader;

import java.util.regex.Pattern;

import org.codehaus.jackson.annotate.JsonIgnore;

@SuppressWarnings({"unused"})
public final class Talk implements ListItem, Comparable {

	private int id;
	private String title;
	private String description;
	private String language;
	private String length;
	private String event;

	// Cached display strings; once set they are not rebuilt when posted, filmed or length change.
	private String postedText;
	private long posted;
	private String filmedText;
	private long filmed;
	private String lengthText;

	private boolean isNew;

	private String webUrl;
	private String videoUrl;
	private String videoHighUrl;
	// Transient, so a deserialized talk shows its plain title until highlight runs again.
	private transient CharSequence highlightedTitle;

	@Override
	public int compareTo(Object o) {
		return compareByPosted((Talk) o);
	}

	@Override
	public void highlight(Pattern pattern) {
		String replacement = "<b><font color='red'>$1</font></b>";
		// The pattern must define capturing group 1, which the replacement uses to wrap each match
		// in bold red markup.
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

	// Local file first; when it cannot be decoded, the view is cleared and a download that writes
	// to the same path is queued.
	private static void loadImage(Context context, int talkId, ImageView imageView, final Handler uiHandler) {
		imageView.setTag(talkId);

		String filePath = ServerUrls.getInstance().talkFilePath(talkId);
		BitmapDrawable drawable = DisplayUtils.decodeDrawable(filePath, Bitmap.Config.RGB_565, -1);

		if (drawable != null) {
			setImage(imageView, drawable);
			return;
		}

		setImage(imageView, null);

		String url = ServerUrls.getInstance().talkImageUrl(talkId);
		ImageLoader.getInstance().enqueue(talkId, url, filePath, imageView, uiHandler);
	}

	private static void setImage(ImageView imageView, Drawable drawable) {
		DisplayUtils.recycleImage(imageView);
		imageView.setImageDrawable(drawable);
	}

	private String formatLength(Context context) {
		if (lengthText != null) {
			return lengthText;
		}

		lengthText = context.getString(StringRes.item_length, length);

		return lengthText;
	}

	// Descending by posted plus id, the id breaking ties. Example: this posted 1000 with id 5
	// gives 1005, the other posted 1000 with id 3 gives 1003; comparing 1003 to 1005 is negative,
	// so this talk sorts first.
	public int compareByPosted(Talk talk) {
		long thisTime = posted + id;
		long otherTime = talk.posted + talk.id;

		return Long.valueOf(otherTime).compareTo(thisTime);
	}

	// Excluded from JSON mapping so Jackson does not treat the derived Uri as a property.
	@JsonIgnore
	public Uri getVideoUri() {
		return Uri.parse(videoUrl);
	}

	@Override
	public View getView(Context context, View convertView, ViewGroup parent, final Handler uiHandler) {
		// Reuse the view if possible
		View view = (convertView != null && convertView.getTag() instanceof Talk) ? convertView : LayoutInflater.from(context).inflate(LayoutRes.item_talk, parent, false);
		view.setTag(this);

		// Setup views

		ImageView image = (ImageView) view.findViewById(IdRes.image);
		// No null check here, so the talk layout must contain the image view, and the favorite
		// view used below.
		loadImage(context, id, image, uiHandler);

		CharSequence title = (highlightedTitle != null) ? highlightedTitle : this.title;
		DisplayUtils.setViewText(view, IdRes.title, title);
		DisplayUtils.setViewText(view, IdRes.event, event);

		String lengthText = formatLength(context);

		DisplayUtils.setViewText(view, IdRes.length, lengthText);

		String filmedText = getFilmedText(context);

		DisplayUtils.setViewText(view, IdRes.filmed, filmedText);

		// Handle views of favorites
		boolean isFavorite = FavoriteStore.isFavorite(this);
		// The marker is set on every bind, so a reused row never keeps the previous talk's
		// favorite state.
		view.findViewById(IdRes.favorite).setVisibility(isFavorite ? View.VISIBLE : View.GONE);

		return view;
	}

	@Override
	public boolean equals(Object o) {
		// o must be a Talk; only the ids are compared.
		Talk other = (Talk) o;

		return id == other.id;
	}

	public String getDescription() {
		return description;
	}

	public String getEvent() {
		return event;
	}

	public String getFilmedText(Context context) {
		if (filmedText != null) {
			return filmedText;
		}

		// DateFormat reads filmed as milliseconds since the epoch and renders an abbreviated month
		// followed by a four-digit year.
		filmedText = DateFormat.format("MMM yyyy", filmed).toString();

		return filmedText;
	}

	public long getFilmed() {
		return filmed;
	}

	@Override
	public int getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

	public String getLength() {
		return length;
	}

	public String getPostedText(Context context) {
		if (postedText != null) {
			return postedText;
		}

		postedText = DateFormat.format("MMM yyyy", posted).toString();

		return postedText;
	}

	public long getPosted() {
		return posted;
	}

	public CharSequence getSummaryText(Context context) {
		String filmedText = getFilmedText(context);
		String postedText = getPostedText(context);

		// Fills the summary string resource with the filmed and posted texts and parses the result
		// as HTML, so markup in the resource is rendered.
		return Html.fromHtml(context.getString(StringRes.talk_summary, filmedText, postedText));
	}

	public String getTitle() {
		return title;
	}

	public String getVideoHighUrl() {
		return videoHighUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, which also uses only the id.
		return id;
	}

	public void setDescription(String description) {
		// Stores plain text: markup is parsed away and surrounding whitespace trimmed.
		this.description = Html.fromHtml(description).toString().trim();
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setFilmed(long filmed) {
		this.filmed = filmed;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setPosted(long posted) {
		this.posted = posted;
	}

	public void setTitle(String title) {
		// Trimmed on the way in, so title must be non-null.
		this.title = title.trim();
	}

	public void setVideoHighUrl(String videoHighUrl) {
		// A null value is ignored and leaves any earlier URL in place; other values are trimmed.
		if (videoHighUrl != null) {
			this.videoHighUrl = videoHighUrl.trim();
		}
	}

	public void setVideoUrl(String videoUrl) {
		// Same rule as the high-quality URL: null keeps the old value, anything else is trimmed.
		if (videoUrl != null) {
			this.videoUrl = videoUrl.trim();
		}
	}

	public void setWebUrl(String webUrl) {
		// Null keeps the old value; anything else is trimmed.
		if (webUrl != null) {
			this.webUrl = webUrl.trim();
		}
	}

}
