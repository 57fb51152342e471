/*
 * Lists the talks for one Tag, Theme or Speaker taken from the activity's "FILTER" extra.
 * onActivityCreated adds a header built for that kind of filter before the base class attaches the
 * adapter. On the load task, fetchItems requests the filter's URL for the current language through
 * AirCoreProtocol under a cache name derived from class, id and language. It then sorts the talks
 * and keeps their summary and description, which updateHeaderText writes into the header when
 * COMPLETE arrives. Opening a talk starts the view activity class returned by ScreenRegistry.
 */
package com.melrerel.aircore.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.LayoutRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.model.ListItem;
import com.melrerel.aircore.model.Speaker;
import com.melrerel.aircore.model.Tag;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.model.Theme;
import com.melrerel.aircore.model.TalkList;
import com.melrerel.aircore.system.AirCoreProtocol;
import com.melrerel.aircore.system.DisplayUtils;
import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.ScreenRegistry;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.TypeReferences;
import com.melrerel.commons.CommonsException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FilteredTalksFragment extends BaseTalkFragment {
	/**
	 * Created in onActivityCreated and read later by updateHeaderText and onDestroyView.
	 */
	private View headerView;
	/**
	 * Written by fetchItems on the load task and read on the handler's thread after COMPLETE.
	 */
	private String summary;
	private String description;

	/**
	 * Reads the intent extra again on each call; any exception, such as an extra that is not a
	 * ListItem, is logged and null is returned, which callers reject through requireTrue.
	 */
	private ListItem getFilter() {
		ListItem filter = null;
		try {
			filter = (ListItem) getActivity().getIntent().getSerializableExtra("FILTER");
		} catch (final Exception e) {
			ErrorLogger.logError(e, "FATAL ERROR");
		}

		return filter;
	}

	/**
	 * Chooses the header layout by the filter's runtime class; Tag, Theme and Speaker are the only
	 * accepted kinds.
	 */
	private View createHeader() {
		ListItem filter = getFilter();
		DisplayUtils.requireTrue(filter != null);

		View header = null;
		if (filter instanceof Tag) {
			header = createTagHeader(getActivity(), (Tag) filter);
		} else if (filter instanceof Theme) {
			header = createThemeHeader(getActivity(), (Theme) filter);
		} else if (filter instanceof Speaker) {
			header = createSpeakerHeader(getActivity(), (Speaker) filter);
		} else {
			// Any other ListItem kind reaches requireTrue(false).
			DisplayUtils.requireTrue(false);
		}

		return header;
	}

	/**
	 * Depends on language, so it must be called after startLoading refreshed it.
	 */
	private String getTalksUrl() {
		ListItem filter = getFilter();
		DisplayUtils.requireTrue(filter != null);

		final int filterId = filter.getId();
		String url = null;
		// The same three kinds are accepted as in createHeader, and each maps to its own
		// ServerUrls builder taking the id and language.
		if (filter instanceof Tag) {
			url = ServerUrls.getInstance().tagUrl(filterId, language);
		} else if (filter instanceof Theme) {
			url = ServerUrls.getInstance().themeUrl(filterId, language);
		} else if (filter instanceof Speaker) {
			url = ServerUrls.getInstance().speakerUrl(filterId, language);
		} else {
			DisplayUtils.requireTrue(false);
		}

		return url;
	}

	/**
	 * Locale.US keeps %d in ASCII digits. Example: a Tag with id 7 and language "en" gives
	 * "Tag_7_en".
	 */
	private String getFilterKey() {
		ListItem filter = getFilter();
		DisplayUtils.requireTrue(filter != null);

		final int id = filter.getId();
		return String.format(Locale.US, "%s_%d_%s", filter.getClass().getSimpleName(), id, language);
	}

	/**
	 * A Tag header only sets a name in createTagHeader, so it gets no summary or description.
	 */
	protected void updateHeaderText() {
		if (getFilter() instanceof Tag)
			return;

		DisplayUtils.requireTrue(headerView != null);
		DisplayUtils.setViewText(headerView, IdRes.summary, summary);
		DisplayUtils.setViewText(headerView, IdRes.description, description);
	}

	protected View createSpeakerHeader(Context context, Speaker speaker) {
		// The list view is the inflate parent only for layout parameters; addHeaderView attaches
		// the header later.
		View view = LayoutInflater.from(context).inflate(LayoutRes.item_speaker_header, getListView(), false);

		ImageView imageView = (ImageView) view.findViewById(IdRes.image);
		// The image view is optional in the layout, so a header without one just shows the name.
		if (imageView != null) {
			final String imagePath = ServerUrls.getInstance().speakerFilePath(speaker.getId());
			// The image comes from a local file path for this speaker's id, decoded in RGB_565.
			final Drawable drawable = DisplayUtils.decodeDrawable(imagePath, Bitmap.Config.RGB_565, -1);
			imageView.setImageDrawable(drawable);
		}

		final String name = speaker.getName();
		DisplayUtils.setViewText(view, IdRes.name, name);

		return view;
	}

	protected View createTagHeader(final Context context, final Tag tag) {
		final View view = LayoutInflater.from(context).inflate(LayoutRes.item_tag_header, getListView(), false);

		final String name = tag.getName();
		DisplayUtils.setViewText(view, IdRes.name, name);

		return view;
	}

	protected View createThemeHeader(final Context context, final Theme theme) {
		final View view = LayoutInflater.from(context).inflate(LayoutRes.item_theme_header, getListView(), false);

		final ImageView imageView = (ImageView) view.findViewById(IdRes.image);
		if (imageView != null) {
			// Same image decoding as the speaker header, using the theme's file path.
			final String imagePath = ServerUrls.getInstance().themeFilePath(theme.getId());
			final Drawable drawable = DisplayUtils.decodeDrawable(imagePath, Bitmap.Config.RGB_565, -1);
			imageView.setImageDrawable(drawable);
		}

		final String title = theme.getTitle();
		DisplayUtils.setViewText(view, IdRes.title, title);

		return view;
	}

	@Override
	protected void onLoaderMessage(final Message msg) {
		super.onLoaderMessage(msg);

		// summary and description are set in fetchItems, which finishes before COMPLETE is posted.
		if (LoadStatus.COMPLETE.ordinal() == msg.what) {
			updateHeaderText();
		}
	}

	@Override
	protected void openItem(ListItem p_Item) {
		// The target activity comes from ScreenRegistry, whereas DownloadedTalksFragment names its
		// activity class directly.
		Intent intent = new Intent(getActivity(), ScreenRegistry.getInstance().getViewActivityClass());
		intent.putExtra("TALK", p_Item);
		startActivity(intent);

		getActivity().overridePendingTransition(AnimRes.activity_left_enter, AnimRes.activity_left_exit);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		// Header views must be added before the adapter is attached in super.onActivityCreated().
		headerView = createHeader();
		// Headers are added only when a view was built.
		if (headerView != null) {
			getListView().addHeaderView(headerView);
		}

		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onDestroyView() {
		// The header's image is recycled here, while the base class recycles the list rows
		// afterwards.
		final ImageView imageView = (ImageView) headerView.findViewById(IdRes.image);
		if (imageView != null) {
			DisplayUtils.recycleImage(imageView);
		}

		super.onDestroyView();
	}

	@Override
	protected int getCountResId() {
		return StringRes.total_talks;
	}

	@Override
	protected List<? extends ListItem> fetchItems() throws CommonsException, IOException {
		// Built from language, which startLoading has refreshed before starting the task.
		String url = getTalksUrl();
		// The request uses getCacheName(), the same name whose cache a FAILED message deletes.
		TalkList result = AirCoreProtocol.getInstance().request(getActivity(), getCacheName(),
				1800000L, url, TypeReferences.talkListDataType);

		ArrayList<Talk> talks = result.getTalks();
		// Sorted by Talk's natural order, so ADD_ITEM messages and the rows follow that order.
		Collections.sort(talks);

		// Stored before returning, so they are set by the time COMPLETE triggers updateHeaderText.
		summary = result.getSummary();
		description = result.getDescription();

		return talks;
	}

	@Override
	protected String getCacheName() {
		// Example: "TALKS_Tag_7_en"; the name changes with language, so each preference has its
		// own cache.
		return "TALKS_" + getFilterKey();
	}

}
