/*
 * Type tokens that tell Jackson which InnerData payload to build when reading server responses:
 * one for a single Talk and four for talk, tag, theme and speaker lists. Each is created once,
 * when the class loads.
 */
package com.melrerel.aircore.system;

import com.melrerel.aircore.model.SpeakerList;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.model.TalkList;
import com.melrerel.aircore.model.TagList;
import com.melrerel.aircore.model.ThemeList;
import com.melrerel.commons.Protocol.InnerData;

import org.codehaus.jackson.type.TypeReference;

/**
 * Each field is an anonymous subclass, so its generic type argument stays readable through
 * reflection.
 */
public final class TypeReferences
{
	public static final TypeReference<InnerData<Talk>> talkDataType = new TypeReference<InnerData<Talk>>() {
	};

	public static final TypeReference<InnerData<TalkList>> talkListDataType = new TypeReference<InnerData<TalkList>>() {
	};

	public static final TypeReference<InnerData<TagList>> tagListDataType = new TypeReference<InnerData<TagList>>() {
	};

	public static final TypeReference<InnerData<ThemeList>> themeListDataType = new TypeReference<InnerData<ThemeList>>() {
	};

	public static final TypeReference<InnerData<SpeakerList>> speakerListDataType = new TypeReference<InnerData<SpeakerList>>() {
	};
}
