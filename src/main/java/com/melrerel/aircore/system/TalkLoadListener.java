/*
 * Callback that TalkLoadTask reports to, with the loaded talk and its subtitles or a failure.
 */
package com.melrerel.aircore.system;

import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.aircore.model.Talk;

public interface TalkLoadListener
{
	void onTalkLoaded(Talk talk, SubtitleList subtitles);

	void onLoadFailed();
}
