/*
 * Fetches subtitle JSON through HttpCache and turns it into a SubtitleList, using one shared
 * instance. Each element of the top-level JSON is either a caption object, mapped to Subtitle, or
 * a "preroll_offset" entry that sets the track's start offset.
 */
package com.melrerel.aircore.system;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import com.melrerel.aircore.model.Subtitle;
import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.commons.HttpCache;

public final class SubtitleRepository
{
	private static final SubtitleRepository INSTANCE = new SubtitleRepository();

	private ObjectMapper mapper;

	protected SubtitleRepository()
	{
		mapper = new ObjectMapper();
		// Caption objects may carry fields that Subtitle has no property for; with this off, those
		// fields are ignored instead of failing the parse.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	}

	private SubtitleList parseSubtitleTrack(String subtitleText)
			throws IOException
	{
		SubtitleList subtitleTrack = new SubtitleList();
		ArrayList<Subtitle> subtitles = new ArrayList<Subtitle>();
		JsonNode track = mapper.readTree(subtitleText);

		for (JsonNode node : track) {
			JsonNode captionNode = node.get("caption");

			if (captionNode != null) {
				Subtitle subtitle = mapper.treeToValue(captionNode, Subtitle.class);

				subtitles.add(subtitle);
			} else {
				// Elements with neither key are skipped, and if several carry an offset the last
				// one wins.
				JsonNode offset = node.get("preroll_offset");

				if (offset != null)
					subtitleTrack.setStartOffset(offset.getIntValue());
			}
		}

		// Captions keep their JSON order, and a track with no captions still gets an empty list.
		subtitleTrack.setSubtitles(subtitles);

		return subtitleTrack;
	}

	public static SubtitleRepository getInstance()
	{
		return INSTANCE;
	}

	/**
	 * cacheName, expiresInMillis and url are passed to HttpCache, and I/O errors propagate to the
	 * caller.
	 */
	public SubtitleList loadSubtitleTrack(Context context, String cacheName,
			long expiresInMillis, String url) throws IOException
	{
		return parseSubtitleTrack(new HttpCache().readCachedText(context,
				cacheName, expiresInMillis, url));
	}
}
