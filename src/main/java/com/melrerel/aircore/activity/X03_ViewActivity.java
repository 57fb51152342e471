/*
 * Plays a talk's video in an inline player with a fading controller, seek bar and subtitles, and
 * lets the user share, favorite, download or remove the video. Once the talk loads, the play
 * button sets the video URI (the local file if downloaded), and onPrepared wires the controls,
 * sizes the container from the video's aspect ratio and starts a self-rescheduling progress tick.
 * That tick and the controller's auto-hide both run through one handler, told apart by message
 * code. The position is kept in lastPlayTime across pause and recreation and restored by seeking.
 * A download-complete receiver, registered from onResume to onPause, marks the current talk as
 * downloaded.
 */
package com.melrerel.aircore.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.melrerel.aircore.AnimRes;
import com.melrerel.aircore.DrawableRes;
import com.melrerel.aircore.IdRes;
import com.melrerel.aircore.StringRes;
import com.melrerel.aircore.model.SubtitleList;
import com.melrerel.aircore.model.Talk;
import com.melrerel.aircore.system.AppPreferences;
import com.melrerel.aircore.system.DisplayUtils;
import com.melrerel.aircore.system.DownloadUtils;
import com.melrerel.aircore.system.ErrorLogger;
import com.melrerel.aircore.system.FavoriteStore;
import com.melrerel.aircore.system.ServerUrls;
import com.melrerel.aircore.system.ShareChooser;
import com.melrerel.aircore.system.SubtitleTracker;
import com.melrerel.aircore.system.SubtitleView;
import com.melrerel.aircore.system.TalkStorage;
import com.melrerel.commons.ProgressTask;
import com.melrerel.commons.WeakHandler;

import java.io.File;
import java.util.Locale;

public class X03_ViewActivity extends
		TalkPagerActivity implements
		MediaPlayer.OnPreparedListener, View.OnClickListener {
	/**
	 * Handler code for auto-hiding the controller; every other code, here 0, is treated as the
	 * progress tick.
	 */
	private static final int MSG_HIDE_CONTROLLER = 10;
	/**
	 * Milliseconds the controller stays up after it is shown, after play and after a drag ends.
	 */
	private static final int HIDE_DELAY = 3000;

	VideoView videoView;
	private SubtitleView subtitleView;
	private View controller;
	ImageButton playPauseButton;
	View readyProgress;
	private View playSeekLayout;
	TextView currentTimeText;
	private TextView durationText;
	private SeekBar seekBar;

	private View container;

	/**
	 * Holds the activity weakly and drops a message whose activity is gone.
	 */
	WeakHandler<?> handler = new WeakHandler<X03_ViewActivity>(this) {
		@Override
		public void handleMessage(Message msg) {
			final X03_ViewActivity activity = reference.get();
			if (activity == null) {
				return;
			}

			if (msg.what == MSG_HIDE_CONTROLLER) {
				// Only hides while playing, so a paused video keeps its controls.
				if (activity.videoView.isPlaying()) {
					activity.setControllerVisible(false);
				}

				return;
			}

			// At 1,900 ms, 1900 % 750 is 400, so the next tick comes 350 ms later, at 2,250 ms.
			final int currentPosition = videoView.getCurrentPosition();
			activity.updateProgress(currentPosition);

			// Schedule the next progress update on the next 750 ms boundary
			sendMessageDelayed(obtainMessage(0), 750 - (currentPosition % 750));
		}
	};

	/**
	 * Position in ms kept across pause and recreation; null means never saved, and both null and 0
	 * mean no resume.
	 */
	private Integer lastPlayTime;

	/**
	 * On yes, deletes the talk's files and clears talkLoaded, so getPlaybackUri goes back to the
	 * network URI and the next download click starts a new download. Any failure while building or
	 * showing the dialog is logged and dropped.
	 */
	private void confirmRemove(final int id, final String saveDirectory) {
		// Ask before removing the downloaded video
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(X03_ViewActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_info).setMessage(
					StringRes.alert_remove);

			builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TalkStorage.getInstance().deleteTalkFiles(id,
									saveDirectory);
							talkLoaded = false;
							getAboutFragment().refreshDownloadState();
						}
					}).setNegativeButton(android.R.string.no, null);
			builder.show();
		} catch (Exception e) {
			ErrorLogger.logError(e, "INTENTIONAL CODE");
		}
	}

	/**
	 * Each finger-down flips the controller; returning false leaves the event to the VideoView.
	 */
	private final View.OnTouchListener videoTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setControllerVisible(!isControllerShown());
			}

			return false;
		}
	};

	private void share(final View v) {
		new ShareChooser(this, talk).show();
	}

	/**
	 * Queues the video on DownloadManager and returns; completion is handled by downloadReceiver.
	 * Any exception is logged and reported with a toast.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void startDownload(final int id, final String saveDirectory) {
		try {
			ServerUrls.getInstance().initialize(
					X03_ViewActivity.this);

			final Uri videoUri = talk.getVideoUri();
			final DownloadManager.Request downloadRequest = new DownloadManager.Request(videoUri);
			// Builds the title as "<title>_<id>_<language>". The receiver reads the talk id back
			// from it with DownloadUtils.parseTalkId, so the two must stay in step.
			final String title = new StringBuilder(
					String.valueOf(talk.getTitle())).append("_").append(id).append("_")
					.append(talk.getLanguage()).toString();
			downloadRequest.setTitle(title);
			downloadRequest.setDescription(getString(StringRes.notify_downloading));

			// Id 42 gives "00042.mp4". getPlaybackUri looks for this exact name.
			final String filename = String.format(Locale.US,
					"%05d.mp4", id);
			// setDestinationInExternalPublicDir takes a path relative to the public external
			// storage root, so the storage prefix is cut from the front of saveDirectory.
			downloadRequest.setDestinationInExternalPublicDir(
					saveDirectory.replaceFirst(ServerUrls.getStoragePrefix(),
							""), filename);
            // allowScanningByMediaScanner exists only from API 11, hence the guard and the
            // @TargetApi.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                downloadRequest.allowScanningByMediaScanner();
			final DownloadManager downloadManager = DownloadUtils
					.getDownloadManager(X03_ViewActivity.this);
			downloadManager.enqueue(downloadRequest);

			Toast.makeText(X03_ViewActivity.this,
					StringRes.toast_starting_download, Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			ErrorLogger.logError(e, "INTENTIONAL CODE");
			Toast.makeText(X03_ViewActivity.this,
					StringRes.toast_downloading_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * For each completion broadcast: skips ids already handled, skips failed downloads, then reads
	 * the talk id from the title and acts only when it is the talk on screen. The cursor is closed
	 * on both paths that read it.
	 */
	private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (!DownloadUtils.isNewRequest(this, downloadId)) {
				return;
			}

			final DownloadManager dm = DownloadUtils
					.getDownloadManager(context);
			final Cursor c = DownloadUtils.queryByIds(dm,
					new long[] { downloadId });
			c.moveToFirst();
			if (!DownloadUtils.isDownloadSuccessful(c)) {
				c.close();
				return;
			}

			// check talk is current talk
			final String title = DownloadUtils.getTitle(c);
			c.close();
			final int talkId = DownloadUtils.parseTalkId(title);
			if (X03_ViewActivity.this.talk.getId() != talkId) {
				return;
			}

			// Lets the about fragment show the removal state, and lets the next play use the local
			// file.
			talkLoaded = true;
			X03_ViewActivity.this.getAboutFragment().refreshDownloadState();
		}
	};

	/**
	 * Toggles on a background thread behind a progress message, padding the work to at least 500
	 * ms. A toggle taking 120 ms sleeps 380 ms, and one taking 700 ms gives max(0, -200), so no
	 * sleep.
	 */
	private void toggleFavorite(final View v) {

		new ProgressTask<Object, Object>(X03_ViewActivity.this) {
			@Override
			protected Object doInBackground(final Object... params) {
				final long t = System.currentTimeMillis();
				FavoriteStore.toggleFavorite(talk);
				try {
					final long sleepMillis = Math.max(0, t + 500
							- System.currentTimeMillis());
					// An interrupt only ends the wait early.
					Thread.sleep(sleepMillis);
				} catch (final InterruptedException e) {
				}

				return null;
			}

			@Override
			protected void onPostExecute(final Object result) {
				super.onPostExecute(result);

				// Runs on the UI thread after the toggle, so the fragment reads the new state.
				X03_ViewActivity.this.getAboutFragment().refreshFavoriteState();
			}
		}.executeWithMessage(StringRes.loading);
	}

	/**
	 * Stays empty unless subtitles were enabled when the talk loaded; reset is called before each
	 * jump in position.
	 */
	final SubtitleTracker subtitleTracker = new SubtitleTracker();

	/**
	 * INVISIBLE makes isControllerShown() report false, which is what the touch toggle reads.
	 * Showing raises subtitles by 48 dp to clear the controls and schedules auto-hide after
	 * HIDE_DELAY. Hiding cancels it.
	 */
	private void setControllerVisible(final boolean visible) {
		final int anim = visible ? AnimRes.fade_in_180 : AnimRes.fade_out_180;
		final Animation animation = AnimationUtils.loadAnimation(this, anim);
		controller.startAnimation(animation);
		controller.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

		if (visible) {
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY);
			subtitleView.setExtraPaddingBottom(DisplayUtils.dpToPx(this, 48));
		} else {
			handler.removeMessages(MSG_HIDE_CONTROLLER);
			subtitleView.setExtraPaddingBottom(0);
		}
	}

	/**
	 * Installed in onPrepared, replacing the first-play listener. Pausing cancels auto-hide so the
	 * controls stay, and starting re-arms it.
	 */
	private final View.OnClickListener playPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (videoView.isPlaying()) {
				handler.removeMessages(MSG_HIDE_CONTROLLER);
				videoView.pause();
			} else {
				handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY);
				videoView.start();
			}
		}
	};

	/**
	 * Called by each tick with the video position. While the seek bar is held, the thumb's
	 * position replaces it, so subtitles preview the dragged time and the bar and time text are
	 * not pulled back by playback.
	 */
	private void updateProgress(int newPosition) {
		if (seekBar.isPressed()) {
			newPosition = seekBar.getProgress();
			subtitleTracker.reset();
		}

		// The subtitle view is only touched when the tracker reports a change.
		if (subtitleTracker.updateForTime(newPosition)) {
			final String subtitle = subtitleTracker.getText();
			subtitleView.setText(subtitle);
		}

		if (!seekBar.isPressed()) {
			seekBar.setProgress(newPosition);
			showCurrentTime(newPosition);
		}

		final int bufferPercentage = videoView.getBufferPercentage();
		// Turns the buffer percentage into ms on the same scale as the bar: 40 * 600,000 / 100
		// gives 240,000.
		seekBar.setSecondaryProgress(bufferPercentage
				* videoView.getDuration() / 100);

		updatePlayPauseButton();
	}

	/**
	 * Order matters. A finished download offers removal, a running one is left alone, no Wi-Fi
	 * connection asks first, and otherwise the download starts.
	 */
	private void downloadVideo(final View v) {
		final X03_ViewActivity activity = X03_ViewActivity.this;
		final int id = talk.getId();
		// Read once and shared by the removal path and both download paths.
		final String saveDirectory = AppPreferences.getInstance()
				.getSaveDirectory(this);

		// Already downloaded
		if (talkLoaded) {
			confirmRemove(id, saveDirectory);
			return;
		}

		// Already downloading
		if (DownloadUtils.findDownloadIdForTalk(activity, id) != null) {
			return;
		}

		// Show 3G confirm dialog
		if (!DisplayUtils.isWifiConnected(activity)) {
			try {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(StringRes.alert_3g_title)
						.setMessage(StringRes.alert_3g_message);

				builder.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								// Yes starts the download; No just closes the dialog.
								startDownload(id, saveDirectory);
							}
						}).setNegativeButton(android.R.string.no, null);
				builder.show();
			} catch (Exception e) {
				ErrorLogger.logError(e, "INTENTIONAL CODE");
			}
			return;
		}

		startDownload(id, saveDirectory);
	}

	/**
	 * Dragging cancels auto-hide and highlights the time text; releasing restores the color,
	 * re-arms auto-hide and seeks to the thumb. onProgressChanged updates the time text for both
	 * user and code changes.
	 */
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(final SeekBar seekBar,
				final int progress, final boolean fromUser) {
			showCurrentTime(progress);
		}

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {
			handler.removeMessages(MSG_HIDE_CONTROLLER);
			currentTimeText.setTextColor(0xffff7700);
		}

		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY);
			currentTimeText.setTextColor(0xffcccccc);

			subtitleTracker.reset();

			final int progress = seekBar.getProgress();
			videoView.seekTo(progress);
		}
	};

	final void showCurrentTime(final int position) {
		final String text = formatTime(position);
		currentTimeText.setText(text);
	}

	private void showDuration(final int duration) {
		final String text = formatTime(duration);
		durationText.setText(text);
	}

	/**
	 * 125,000 ms gives 2 minutes and 5 seconds, "02:05"; minutes do not wrap, so 3,725,000 ms
	 * gives "62:05".
	 */
	private String formatTime(final int millis) {
		final int minutes = millis / 1000 / 60;
		final int seconds = millis / 1000 % 60;

		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * Returns the local "<saveDirectory>/<five-digit id>.mp4" only when talkLoaded is set and the
	 * file exists, so a missing file falls back to streaming.
	 */
	final Uri getPlaybackUri() {
		if (talkLoaded) {
			final String saveDirectory = AppPreferences.getInstance()
					.getSaveDirectory(this);
			final int id = talk.getId();
			final String filename = String.format(Locale.US, "%05d.mp4", id);
			final File cacheFile = new File(saveDirectory, filename);

			if (cacheFile.exists()) {
				return Uri.fromFile(cacheFile);
			}
		}

		return talk.getVideoUri();
	}

	private void updatePlayPauseButton() {
		if (videoView == null || playPauseButton == null) {
			return;
		}

		if (videoView.isPlaying()) {
			playPauseButton.setImageResource(DrawableRes.ic_video_pause);
		} else {
			playPauseButton.setImageResource(DrawableRes.ic_video_play);
		}
	}

	/**
	 * isShown is false when the controller or any ancestor is not visible.
	 */
	final boolean isControllerShown() {
		return controller.isShown();
	}

	/**
	 * Video height over width; 0.5625 is 9/16 and holds until onPrepared reads the real size, so
	 * 1280x720 keeps 0.5625.
	 */
	private float aspectRatio = 0.5625F;

	/**
	 * Landscape gives the container the full display height; portrait scales the width, so 1080 px
	 * wide gives 607 px. The layout params are changed in place, so requestLayout is needed to
	 * apply them.
	 */
	private void updateVideoSize() {
		if (!DisplayUtils.isPortrait(this)) {
			final Display display = getWindowManager().getDefaultDisplay();
			final int height = display.getHeight();
			container.getLayoutParams().height = height;
		} else {
			final Display display = getWindowManager().getDefaultDisplay();
			final int width = display.getWidth();
			container.getLayoutParams().height = (int) (width * aspectRatio);
		}

		container.requestLayout();
	}

	/**
	 * Arms the play button with a first-play listener that swaps the button for the spinner and
	 * sets the URI; preparation continues in onPrepared. A restored nonzero lastPlayTime clicks it
	 * at once, so playback resumes without a tap.
	 */
	@Override
	public void onTalkLoaded(final Talk talk, final SubtitleList subtitles) {
		super.onTalkLoaded(talk, subtitles);

		final View.OnClickListener playOnClick = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Unhooking keeps a second tap from loading the video again before it is prepared.
				playPauseButton.setOnClickListener(null);
				playPauseButton.setVisibility(View.GONE);
				readyProgress.setVisibility(View.VISIBLE);

				final Uri uri = getPlaybackUri();
				videoView.setVideoURI(uri);
			}
		};
		playPauseButton.setOnClickListener(playOnClick);
		playPauseButton.setVisibility(View.VISIBLE);

		videoView.setOnPreparedListener(this);

		if (AppPreferences.getInstance().isShowSubtitle(this)) {
			subtitleTracker.setTrack(subtitles);
		}

		if (lastPlayTime != null && lastPlayTime != 0) {
			playOnClick.onClick(playPauseButton);
		}
	}

	/**
	 * Used here to find the player views and attach the seek listener; the other methods use these
	 * fields, so they are null until this has run. Volume keys are routed to the music stream.
	 */
	@Override
	protected void setupBackButton() {
		super.setupBackButton();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		container = findViewById(IdRes.container);

		videoView = (VideoView) findViewById(IdRes.video);

		subtitleView = (SubtitleView) findViewById(IdRes.subtitle);
		controller = findViewById(IdRes.controller);
		playPauseButton = (ImageButton) findViewById(IdRes.play_pause);
		readyProgress = findViewById(IdRes.ready_progress);
		playSeekLayout = findViewById(IdRes.play_seek);

		currentTimeText = (TextView) findViewById(IdRes.current_time);
		durationText = (TextView) findViewById(IdRes.duration_time);

		seekBar = (SeekBar) findViewById(IdRes.seek_bar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
	}

	/**
	 * Resizes the container and uses the normal subtitle font size.
	 */
	@Override
	protected void showSystemBars() {
		super.showSystemBars();

		updateVideoSize();

		final int fontSize = AppPreferences.getInstance().getFontSizePx(this);
		subtitleView.setTextSize(fontSize);
	}

	/**
	 * Resizes the container and uses the full-screen subtitle font size.
	 */
	@Override
	protected void hideSystemBars() {
		super.hideSystemBars();

		updateVideoSize();

		final int fontSize = AppPreferences.getInstance().getFontSizeFullPx(
				this);
		subtitleView.setTextSize(fontSize);
	}

	public boolean isFavorite() {
		return FavoriteStore.isFavorite(talk);
	}

	/**
	 * Reflects talkLoaded, which the receiver sets and removal clears.
	 */
	public boolean isDownloaded() {
		return talkLoaded;
	}

	/**
	 * Dispatches by view id; other ids are ignored.
	 */
	@Override
	public void onClick(final View v) {
		if (v.getId() == IdRes.share)
			share(v);

		if (v.getId() == IdRes.favorite)
			toggleFavorite(v);

		if (v.getId() == IdRes.download)
			downloadVideo(v);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Reads back the value saved in onSaveInstanceState.
			lastPlayTime = savedInstanceState.getInt("m_lastPlayTime");
		}
	}

	@Override
	protected void onDestroy() {
		// The progress tick reschedules itself, so it ends with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The unregister pairs with the registration in onResume. VideoView reports -1 duration when
	 * no video is prepared, and then no position is saved.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		unregisterReceiver(downloadReceiver);

		if (videoView.getDuration() != -1) {
			lastPlayTime = videoView.getCurrentPosition();
		}
	}

	/**
	 * Takes the real aspect ratio, shows the controls and sets the bar's max to the duration, so
	 * bar units are ms. A saved position is sought to without calling start, so playback waits
	 * paused there; otherwise it starts. The touch toggle is attached only now, so taps before
	 * preparation do nothing.
	 */
	@Override
	public void onPrepared(final MediaPlayer mp) {
		aspectRatio = (float) mp.getVideoHeight() / mp.getVideoWidth();
		updateVideoSize();

		readyProgress.setVisibility(View.GONE);

		setControllerVisible(true);

		playPauseButton.setVisibility(View.VISIBLE);
		playPauseButton.setOnClickListener(playPauseListener);

		playSeekLayout.setVisibility(View.VISIBLE);

		final int duration = videoView.getDuration();
		showDuration(duration);
		seekBar.setMax(duration);

		// A video prepared again keeps a single progress tick.
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY);

		if (lastPlayTime != null && lastPlayTime != 0) {
			subtitleTracker.reset();
			videoView.seekTo(lastPlayTime);
		} else {
			videoView.start();
		}

		videoView.setOnTouchListener(videoTouchListener);
	}

	/**
	 * Registers the receiver, then, when paused with a saved position, seeks there and shows the
	 * controller; if no video is prepared yet, the spinner stands in for the controls until
	 * onPrepared.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		final IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadReceiver, filter);

		if (!videoView.isPlaying()) {
			if (lastPlayTime != null && lastPlayTime != 0) {
				subtitleTracker.reset();
				videoView.seekTo(lastPlayTime);
				setControllerVisible(true);

				if (videoView.getDuration() == -1) {
					playPauseButton.setVisibility(View.GONE);
					readyProgress.setVisibility(View.VISIBLE);
					playSeekLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Nothing is written while unset; onCreate then reads it back as 0.
		if (lastPlayTime != null) {
			outState.putInt("m_lastPlayTime", lastPlayTime);
		}
	}
}
