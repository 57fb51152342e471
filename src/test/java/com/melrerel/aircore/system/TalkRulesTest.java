/*
 * Plain JUnit tests, without the Robolectric runner, of SubtitleTracker, DownloadUtils and
 * TalkStorage. The TemporaryFolder rule gives each file test a fresh directory that JUnit deletes
 * afterwards. track builds a SubtitleList from flat triples of start, duration and text.
 */
package com.melrerel.aircore.system;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrerel.aircore.model.Subtitle;
import com.melrerel.aircore.model.SubtitleList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules under the talk screen: subtitle timing, download titles and repeats, the saved files. */
public class TalkRulesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * captions must come in (Integer, Integer, String) triples. A length that isn't a multiple of
	 * 3 throws ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException.
	 */
	private static SubtitleList track(int offset, Object... captions)
	{
		ArrayList<Subtitle> list = new ArrayList<Subtitle>();
		for (int i = 0; i < captions.length; i += 3) {
			Subtitle s = new Subtitle();
			s.setStartTime((Integer) captions[i]);
			s.setDuration((Integer) captions[i + 1]);
			s.setContent((String) captions[i + 2]);
			list.add(s);
		}
		SubtitleList track = new SubtitleList();
		track.setStartOffset(offset);
		track.setSubtitles(list);
		return track;
	}

	@Test
	public void subtitleTrackerBlanksGapsOnceShiftsByTheOffsetAndEndsBlank()
	{
		SubtitleTracker tracker = new SubtitleTracker();
		// With no track set, updateForTime reports no change.
		assertFalse(tracker.updateForTime(1300));
		tracker.setTrack(track(200, 1000, 500, "a", 2000, 500, "b"));
		// [text] when the text changes, "." when it stays.
		StringBuilder seen = new StringBuilder();
		for (int time : new int[] { 1000, 1100, 1300, 1400, 1700, 2300, 2700, 3000 })
			seen.append(tracker.updateForTime(time) ? "[" + tracker.getText() + "]" : ".");
		// The offset of 200 moves a to 1200–1700 and b to 2200–2700. At 1000 the first update
		// reports blank as a change. 1300 shows a, 1700 blanks it, 2300 shows b and 2700 blanks
		// it. 1100, 1400 and 3000 change nothing.
		assertEquals("[].[a].[][b][].", seen.toString());
		// reset forgets the last text, so 1300 reports a change to a again.
		tracker.reset();
		assertTrue(tracker.updateForTime(1300));
		assertEquals("a", tracker.getText());
	}

	@Test
	public void downloadTitlesGiveBackTalkIdAndLanguage()
	{
		// The id is taken as the second-to-last underscore field and the language as the last, so
		// underscores and digits in a title such as Top_10_tips don't disturb them.
		assertEquals(105, DownloadUtils.parseTalkId("The maths of melody_105_en"));
		assertEquals("en", DownloadUtils.parseLanguage("The maths of melody_105_en"));
		assertEquals(7, DownloadUtils.parseTalkId("Top_10_tips_7_ko"));
		assertEquals("ko", DownloadUtils.parseLanguage("Top_10_tips_7_ko"));
	}

	@Test
	public void aDownloadIdCountsOncePerReceiverClassWithinTwoSeconds() throws Exception
	{
		// Both Strings share a class, so id 41 counts once between them. An Object is another
		// class, and 42 is another id.
		assertTrue(DownloadUtils.isNewRequest("receiver", 41));
		assertFalse(DownloadUtils.isNewRequest("another receiver of the same class", 41));
		assertTrue(DownloadUtils.isNewRequest(new Object(), 41));
		assertTrue(DownloadUtils.isNewRequest("receiver", 42));
		// 2.1 s later the two-second window has passed, and 41 counts again.
		Thread.sleep(2100);
		assertTrue(DownloadUtils.isNewRequest("receiver", 41));
	}

	@Test
	public void savedSubtitlesGiveAnSrtShiftedByTheOffset() throws Exception
	{
		String dir = folder.getRoot().getPath();
		// The offset of 11820 ms shifts each cue. Hello at 0–3000 becomes
		// 00:00:11,820–00:00:14,820. World at 3711636 + 11820 = 3723456 ms is 1:02:03,456 and ends
		// 1500 ms later. Lines end in CRLF, each cue is followed by a blank line, and the file is
		// named by the id padded to five digits.
		TalkStorage.getInstance().saveSubtitles(42, dir, track(11820, 0, 3000, "Hello", 3711636, 1500, "World"));
		assertEquals("1\r\n00:00:11,820 --> 00:00:14,820\r\nHello\r\n\r\n2\r\n01:02:03,456 --> 01:02:04,956\r\nWorld\r\n\r\n",
				new String(Files.readAllBytes(new File(dir, "00042.srt").toPath()), UTF_8));
		assertEquals(2, TalkStorage.getInstance().loadSubtitles(42, dir).getSubtitles().size());
	}

	@Test
	public void deleteTalkFilesRemovesOnlyTheTalksOwnFiles() throws Exception
	{
		File dir = folder.getRoot();
		// 00421 and 00004 share digits with 00042. Their survival shows the match is on the whole
		// padded id, while every extension of the talk's own name goes.
		for (String name : new String[] { "00042.json", "00042.jsub", "00042.srt", "00042.mp4", "00421.json", "00004.json", "notes.txt" })
			new File(dir, name).createNewFile();
		TalkStorage.getInstance().deleteTalkFiles(42, dir.getPath());
		assertEquals(Set.of("00421.json", "00004.json", "notes.txt"), Set.of(dir.list()));
		// A directory that doesn't exist must not throw.
		TalkStorage.getInstance().deleteTalkFiles(42, new File(dir, "missing").getPath());
	}
}
