package com.melrerel.aircore.system;

import com.melrerel.aircore.model.SpeakerList;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.model.TalkList;
import com.melrerel.aircore.model.TagList;
import com.melrerel.aircore.model.ThemeList;
import com.melrerel.commons.Protocol.InnerData;

import org.codehaus.jackson.f.b;

/**
 * Each field is an anonymous subclass, so its generic type argument stays readable through
 * reflection. Choose a field by its type, not its name.
 */
public final class TypeReferences
{
	public static final b<InnerData<Talk>> talkDataType = new b<InnerData<Talk>>() {
	};

	public static final b<InnerData<TalkList>> speakerDataType = new b<InnerData<TalkList>>() {
	};

	public static final b<InnerData<TagList>> themeDataType = new b<InnerData<TagList>>() {
	};

	public static final b<InnerData<ThemeList>> tagDataType = new b<InnerData<ThemeList>>() {
	};

	public static final b<InnerData<SpeakerList>> categoryDataType = new b<InnerData<SpeakerList>>() {
	};
}
