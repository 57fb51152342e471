/*
 * Builds server endpoint URLs and local file paths for talks, themes, tags and speakers. Each URL
 * method starts from the StringBuilder a subclass returns from baseUrlBuilder and appends a path
 * and, for language-specific resources, a "?language=" query. File paths come from the inherited
 * directoryFor and dataDirectory. One shared instance is held statically and stays null until
 * setInstance installs a subclass.
 */
package com.melrerel.aircore.system;

/**
 * Provides server endpoint URLs. This class is a singleton; actual instance is
 * set by the package user.
 * <p>
 * To change server endpoints, create a subclass of this class and call
 * {@link #setInstance(ServerUrls)}.
 * </p>
 * 
 * 
 */
public abstract class ServerUrls extends ServerBase
{
	private static ServerUrls instance;

	/**
	 * Every URL method appends to the returned builder, so each call must return a fresh builder
	 * holding only the base URL; a reused one would collect segments from earlier calls.
	 */
	protected abstract StringBuilder baseUrlBuilder();

	public static ServerUrls getInstance()
	{
		return instance;
	}

	public static void setInstance(ServerUrls instance)
	{
		ServerUrls.instance = instance;
	}

	public String talkImageUrl(int talkId)
	{
		return baseUrlBuilder().append("/talk/").append(talkId).append("/image")
				.toString();
	}

	public String talkUrl(int talkId, String language)
	{
		// With base "B", talkUrl(42, "en") gives "B/talk/42?language=en"; the language is appended
		// as given, without URL encoding.
		return baseUrlBuilder() //
				.append("/talk/").append(talkId) //
				.append("?language=").append(language) //
				.toString();
	}

	public String talksUrl(String language)
	{
		return baseUrlBuilder().append("/talks") //
				.append("?language=").append(language) //
				.toString();
	}

	public String tagsUrl()
	{
		return baseUrlBuilder().append("/tags").toString();
	}

	/**
	 * talkFilePath(7) is directoryFor(7) + "/TK7". themeFilePath uses "/TM" and speakerFilePath
	 * uses "/S".
	 */
	public String talkFilePath(int talkId)
	{
		return directoryFor(talkId) + "/TK" + talkId;
	}

	public String talkSubtitlesUrl(int talkId, String language)
	{
		// Subtitles sit under the talk path: talkSubtitlesUrl(5, "fr") gives
		// "B/talk/5/subtitles?language=fr".
		return baseUrlBuilder().append("/talk/").append(talkId) //
				.append("/subtitles")
				.append("?language=").append(language) //
				.toString();
	}

	public String themesUrl()
	{
		return baseUrlBuilder().append("/themes").toString();
	}
	
	public String themeImageUrl(int themeId)
	{
		return baseUrlBuilder().append("/theme/").append(themeId).append("/image")
				.toString();
	}

	public String tagUrl(int tagId, String language)
	{
		return baseUrlBuilder().append("/tag/").append(tagId) //
				.append("?language=").append(language) //
				.toString();
	}

	public String speakersUrl()
	{
		return baseUrlBuilder().append("/speakers").toString();
	}

	public String themeFilePath(int themeId)
	{
		return directoryFor(themeId) + "/TM" + themeId;
	}

	public String themeUrl(int themeId, String language)
	{
		return baseUrlBuilder().append("/theme/").append(themeId) //
				.append("?language=").append(language) //
				.toString();
	}

	public String favoritesDbPath()
	{
		return dataDirectory() + "/Favorite.db";
	}

	public String speakerImageUrl(int speakerId)
	{
		return baseUrlBuilder().append("/speaker/").append(speakerId) //
				.append("/image")//
				.toString();
	}

	public String speakerUrl(int speakerId, String language)
	{
		return baseUrlBuilder().append("/speaker/").append(speakerId) //
				.append("?language=").append(language) //
				.toString();
	}

	public String speakerFilePath(int speakerId)
	{
		return directoryFor(speakerId) + "/S" + speakerId;
	}
}
