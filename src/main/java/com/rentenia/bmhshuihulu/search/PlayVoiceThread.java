/*
 * Plays the searched user's voice intro off the UI thread and reports state 1 (loading), 2
 * (playing) or 0 (idle) to SearchUserResultActivity through show. Construction already reports 1.
 * run blocks in prepare, then starts playback unless cancel came first. cancel and the start step
 * share this object's lock, so the player is never started after it is released. Completion or any
 * error reports 0.
 */
package com.rentenia.bmhshuihulu.search;

import android.media.MediaPlayer;

import com.rentenia.tools.LogUtil;

/**
 * Plays the found user's voice intro, showing loading, then stop while it plays, then start again
 * (SearchUserResultActivity.state). The user page plays its own through user/VoicePlayThread,
 * which is bound to that page's views.
 */
final class PlayVoiceThread extends Thread implements MediaPlayer.OnCompletionListener {
	final SearchUserResultActivity activity;
	private final MediaPlayer player = new MediaPlayer();
	/**
	 * Volatile because show's Runnable reads it on the UI thread.
	 */
	private volatile boolean cancelled;

	PlayVoiceThread(SearchUserResultActivity activity) {
		this.activity = activity;
		show(1);
	}

	@Override
	public final void run() {
		try {
			player.setDataSource(SearchUserResultActivity.userInfo.getVoiceIntro());
			player.setOnCompletionListener(this);
			player.prepare();
			// If cancel ran during prepare, this returns without starting, so a released player is
			// never started.
			synchronized (this) {
				if (cancelled)
					return;
				player.start();
			}
			show(2);
		} catch (Exception e) {
			LogUtil.error("voice intro: " + e);
			show(0);
		}
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// Releases the player when playback ends on its own.
		player.release();
		show(0);
	}

	/** Stops the playback, or keeps it from starting. */
	final synchronized void cancel() {
		cancelled = true;
		player.release();
		show(0);
	}

	/**
	 * Updates are posted to the UI thread. Once cancelled, only a 0 gets through, so a late 1 or 2
	 * can't override the idle icon.
	 */
	private void show(final int state) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!cancelled || state == 0) {
					activity.state = state;
					activity.updatePlayingIcon();
				}
			}
		});
	}
}
