package com.melrerel.aircore.system;

import com.melrerel.aircore.model.Subtitle;
import com.melrerel.aircore.model.SubtitleList;

import java.util.ArrayList;

/**
 * Moves forward through a track only, since index never decreases. After seeking backward, call
 * reset() or setTrack().
 */
public final class SubtitleTracker
{
	private SubtitleList track;
	private int index = 0;
	private int shownIndex = -1;
	private boolean inGap = false;
	/**
	 * Null until reset() or setTrack() runs.
	 */
	private String text;

	public void reset()
	{
		index = 0;
		shownIndex = -1;
		text = "";
		inGap = false;
	}

	public void setTrack(SubtitleList track)
	{
		this.track = track;
		reset();
	}

	/**
	 * Updates subtitle for the given time
	 * 
	 * @param time
	 * @return true if the text has been updated
	 */
	public boolean updateForTime(int time)
	{
		if (track == null)
			// no subtitle track set up
			return false;

		// shift the time by the track's start offset
		time = time - track.getStartOffset();

		ArrayList<Subtitle> subtitles = track.getSubtitles();

		while (subtitles.size() > index) {
			Subtitle caption = subtitles.get(index);
			long startTime = caption.getStartTime();

			// Before a caption starts, blank text is reported once, and inGap suppresses repeats.
			if (time < startTime && !inGap) {
				text = "";
				inGap = true;

				return true;
			}

			// The end is exclusive: with an offset of 200, time 1300 becomes 1100, which falls
			// inside a caption starting at 1000 and lasting 500.
			long endTime = startTime + caption.getDuration();

			if (time >= startTime && time < endTime) {
				// we should show text if we are inside the caption, but not
				// already shown
				if (shownIndex != index) {
					text = caption.getContent();
					shownIndex = index;
					inGap = false;

					return true;
				}

				return false;
			}

			if (time < endTime)
				// nothing to show
				return false;

			// caption for time after endTime.
			// we should put index to point to the next caption
			index++;
		}

		// we have exhausted all the subtitles
		if (!inGap) {
			text = "";
			inGap = true;

			return true;
		}

		return false;
	}

	public String getText()
	{
		return text;
	}
}
