package com.melrerel.aircore.system;

import android.content.Context;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.i;
import org.codehaus.jackson.c.an;
import org.codehaus.jackson.c.o;
import org.codehaus.jackson.c.z;

import com.melrerel.aircore.model.Subtitle;
import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.commons.HttpCache;

public final class SubtitleRepository
{
	private static final SubtitleRepository INSTANCE = new SubtitleRepository();

	private an mapper;

	protected SubtitleRepository()
	{
		mapper = new an();
		mapper.a(o.FAIL_ON_UNKNOWN_PROPERTIES, false);

	}

	/**
	 * Entries with a "caption" become subtitles, in order. Otherwise a "preroll_offset" sets the
	 * start offset, with the last one winning. Entries with neither are dropped.
	 */
	private SubtitleList parseSubtitleTrack(String subtitleText)
			throws EOFException, z
	{
		SubtitleList subtitleTrack = new SubtitleList();
		ArrayList<Subtitle> subtitles = new ArrayList<Subtitle>();
		i track = mapper.a(subtitleText);

		for (i node : track) {
			i captionNode = node.a("caption");

			if (captionNode != null) {
				Subtitle subtitle = mapper.a(captionNode, Subtitle.class);

				subtitles.add(subtitle);
			} else {
				i offset = node.a("preroll_offset");

				if (offset != null)
					subtitleTrack.setStartOffset(offset.q());
			}
		}

		subtitleTrack.setSubtitles(subtitles);

		return subtitleTrack;
	}

	public static SubtitleRepository getInstance()
	{
		return INSTANCE;
	}

	/**
	 * expiresInMillis and cacheName are passed to HttpCache, and I/O errors propagate to the
	 * caller.
	 */
	public SubtitleList loadSubtitleTrack(Context context, String url,
			long expiresInMillis, String cacheName) throws IOException
	{
		String subtitlesJson = new HttpCache().readCachedText(context,
				url, expiresInMillis, cacheName);

		return parseSubtitleTrack(subtitlesJson);
	}
}
