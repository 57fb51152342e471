/*
 * Loads a talk and its subtitles from TalkStorage on a background thread and hands them to a
 * TalkLoadListener once the task ends. doInBackground packs both results into an array, or null on
 * any failure. onPostExecute then passes the array to onTalkLoaded, or calls onLoadFailed for
 * null.
 */
package com.melrerel.aircore.system;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.aircore.model.Talk;

/**
 * asynchronously load
 * {@link com.melrerel.aircore.model.Talk Talk} and
 * {@link com.melrerel.aircore.model.SubtitleList SubtitleList} and report to
 * {@link com.melrerel.aircore.system.TalkLoadListener TalkLoadListener}. Parameters should be in the
 * {@code (talkId, language)} order.
 */
public final class TalkLoadTask extends AsyncTask<Object, Object, Object[]>
{
	/**
	 * Weak references let the context and listener be collected while the task runs. A collected
	 * context means a failed load, and a collected listener means nothing is reported.
	 */
	private final WeakReference<Context> contextRef;
	private final WeakReference<TalkLoadListener> listenerRef;

	public TalkLoadTask(Context context, TalkLoadListener listener)
	{
		contextRef = new WeakReference<Context>(context);
		listenerRef = new WeakReference<TalkLoadListener>(listener);
	}

	protected Object[] loadTalkData(Object... args)
	{
		Object[] result;

		try {
			Context context = contextRef.get();

			if (context == null) {
				result = null;
			} else {
				// Arguments must be an Integer id, then a String language; other types throw
				// ClassCastException, which the catch turns into a failed load. If the subtitle
				// fetch fails, the talk already loaded is dropped too.
				Talk talk = TalkStorage.getInstance().fetchTalk(context,
						(Integer) args[0], (String) args[1]);
				SubtitleList subtitles = TalkStorage.getInstance()
						.fetchSubtitles(context, (Integer) args[0],
								(String) args[1]);

				result = new Object[] { talk, subtitles };
			}
		} catch (Exception e) {
			ErrorLogger.logError(e, "INTENTIONAL CODE");

			result = null;
		}

		return result;
	}

	protected void deliverResult(Object[] result)
	{
		TalkLoadListener listener = listenerRef.get();

		if (listener != null) {
			if (result == null)
				listener.onLoadFailed();
			else
				listener.onTalkLoaded((Talk) result[0],
						(SubtitleList) result[1]);
		}
	}

	@Override
	protected Object[] doInBackground(Object... args)
	{
		return loadTalkData(args);
	}

	@Override
	protected void onPostExecute(Object[] result)
	{
		deliverResult(result);
	}
}
