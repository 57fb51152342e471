/*
 * Stores and retrieves talks and their subtitles. Talks and subtitle lists are written as JSON
 * into a given folder, in files named by the five-digit padded talk id, and subtitles are also
 * exported as an SRT file. The fetch methods request the data from the server through cached calls
 * keyed by id and language. deleteTalkFiles removes every file in the folder whose leading digits
 * equal the id. A single shared mapper ignores unknown JSON properties, so files with extra fields
 * still load.
 */
package com.melrerel.aircore.system;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import com.melrerel.aircore.model.Subtitle;
import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.aircore.model.Talk;
import com.melrerel.commons.CommonsException;

public class TalkStorage
{ 
	private ObjectMapper mapper = new ObjectMapper();
	/**
	 * The single shared instance returned by getInstance; the constructor is protected, so other
	 * code cannot create a second one directly.
	 */
	private static TalkStorage instance = new TalkStorage();
	
	protected TalkStorage()
	{

		this.mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	
	public static TalkStorage getInstance()
	{ 
		return instance;
	}
	
	private String formatTimestamp(long ms)
	{
		// Example: 3,723,456 ms gives s = 3723, printed as 01:02:03,456. Hours above 99 simply
		// print with more digits.
		long s = ms/1000;
		return String.format(Locale.US, "%02d:%02d:%02d,%03d", s/3600, s/60%60, s%60, ms%1000);
	}
	
	private void writeSrtFile(int talkId, String baseFolder, SubtitleList subtitleList) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		// Ids are padded to five digits, for example 42 becomes "00042.srt". The json and jsub
		// names use the same scheme, and deleteTalkFiles parses these leading digits.
		sb.append(String.format(Locale.US, "%05d.srt", talkId ));
		File target = new File(baseFolder, sb.toString());
		// FileWriter replaces any existing file and uses the platform default charset.
		BufferedWriter bw = new BufferedWriter(new FileWriter(target), 32 * 1024);
		
		// Cue numbers start at 1, as the srt format counts them.
		long subsNum = 1;
		
		long startOffset = subtitleList.getStartOffset();
		
		List<Subtitle> subtitles = subtitleList.getSubtitles();
		for ( Subtitle entry : subtitles )
		{
			// A cue starts at the list offset plus its own start and ends after its duration.
			// Example: an offset of 1000, a start of 2500 and a duration of 1500 give 00:00:03,500
			// --> 00:00:05,000.
			long at = startOffset + entry.getStartTime();
			String content = entry.getContent();
			
			// Each cue is its number, its time range and its text, followed by a blank line, with
			// CRLF line endings.
			bw.write(String.format(
					Locale.US, 
					"%d\r\n" +
					"%s --> %s\r\n" +
					"%s\r\n\r\n", 
					subsNum, formatTimestamp(at), formatTimestamp(at + entry.getDuration()), content
			));
			++subsNum;
		}
		
		bw.close();
	}

	private File getJsonFile(int talkId, String baseFolder)
	{	
		return new File(baseFolder, String.format(Locale.US, "%05d.json", talkId ));
	}
	
	private File getJsubFile(int talkId, String baseFolder)
	{
		return new File(baseFolder, String.format(Locale.US, "%05d.jsub", talkId ));
	}
	
	public Talk loadTalk(int talkId, String baseFolder) throws IOException
	{
		File jsonFile = this.getJsonFile(talkId, baseFolder);
		
		
		// A missing file or invalid JSON surfaces as an IOException to the caller.
		return mapper.readValue(jsonFile, Talk.class); //from json to talk
	}
	
	public Talk fetchTalk(Context context, int talkId, String language ) throws CommonsException, IOException
	{
		String urlString = ServerUrls.getInstance().talkUrl(talkId, language);
		// Example key: talk 42 in "en" gives "TALK_42_en", so each language is cached separately.
		String cacheKey = "TALK_" + talkId + "_" + language;
		
		AirCoreProtocol protocol = AirCoreProtocol.getInstance();
		// The response is cached for 24 hours (86,400,000 ms) under a key built from the id and
		// language.
		return protocol.request( context, cacheKey, 24*60*60*1000L, urlString, TypeReferences.talkDataType);
	}
	
	public void saveSubtitles(int talkId, String baseFolder,  SubtitleList subtitleList) throws IOException
	{
		// A null list writes nothing and leaves any earlier files in place.
		if ( subtitleList != null )
		{
		File jsubFile = getJsubFile(talkId, baseFolder);
		
		// The jsub file is written before the SRT file, so loadSubtitles can read it back even if
		// the SRT write then fails.
		this.mapper.writeValue(jsubFile, subtitleList);
		this.writeSrtFile(talkId, baseFolder, subtitleList);
		
		}
	}
	
	
	public void saveTalk(int talkId, String baseFolder, Talk talk) throws IOException 
	{
		File jsonFile = getJsonFile(talkId, baseFolder);
		
		this.mapper.writeValue(jsonFile, talk);
	}
	
	public SubtitleList loadSubtitles(int talkId, String baseFolder) 
	{
		SubtitleList subtitles = null;
		
		// Any failure, including a missing file, yields null.
		try {
			File jsubFile = this.getJsubFile(talkId, baseFolder);
			subtitles = this.mapper.readValue(jsubFile, SubtitleList.class);
		} catch ( Exception ex ) {
			//this case is no problem
		}
		
		return subtitles;
	}

	public SubtitleList fetchSubtitles(Context context, int talkId, String language )
	{
		SubtitleList subtitles;
		
		try {
			String cacheKey = "SUBS_" + talkId + "_" + language;
			String urlString = ServerUrls.getInstance().talkSubtitlesUrl(talkId, language);
			SubtitleRepository repository = SubtitleRepository.getInstance();
			// Errors are logged and turned into null, unlike fetchTalk, which throws them to the
			// caller.
			subtitles = repository.loadSubtitleTrack(context, cacheKey, 24*60*60*1000L, urlString);
		} catch ( Exception ex ) {
			ErrorLogger.logError( ex, "INTENTIONAL CODE" );
			subtitles = null;
		}
		
		return subtitles;
	}
	
	public void deleteTalkFiles(final int talkId, String baseFolder)
	{
		File cacheDir = new File(baseFolder);
		
		File[] victims = cacheDir.listFiles( new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename)
				{
					// Only the leading digits are kept: "00042.srt" gives "00042", then 42, which
					// matches talk 42. A name without leading digits is no talk's file.
					if (!filename.matches("\\d+.*"))
						return false;
					String idString = filename.replaceAll( "^(\\d+).*$", "$1");
					Integer fileId = Integer.valueOf(idString);
					
					return fileId.equals(talkId);
				}
		});
		
		// listFiles returns null when the folder does not exist or cannot be read.
		if ( victims == null )
			return;
		
		// A failed delete returns false without throwing, and is ignored.
		for ( File file : victims )
			file.delete();
	}
}
