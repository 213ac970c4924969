package com.rentenia.bmhshuihulu.user;

import android.media.MediaPlayer;

import com.rentenia.aibajiaoyou.R;

/**
 * Prepares the voice intro on this thread, and playback starts only from the prepared callback.
 * The constructor changes an icon, so it must run on the UI thread.
 */
final class VoicePlayThread extends Thread {
    final UserPageActivity activity;
    boolean stopped = false;
    MediaPlayer player = null;
    boolean playing;

    public VoicePlayThread(UserPageActivity userPageActivity) {
        this.activity = userPageActivity;
        this.player = new MediaPlayer();
        userPageActivity.speakerIcon.setImageResource(R.drawable.show_list_item_speaker_loading);
        this.playing = true;
    }

    /**
     * Setting stopped first makes a late onPrepared skip start() if this is called while still
     * preparing. Only a playing player is stopped: before it is prepared, or after preparing
     * failed, stop() throws.
     */
    public final void stopPlayback() {
        this.stopped = true;
        this.playing = false;
        this.activity.speakerIcon.setImageResource(R.drawable.show_list_item_speaker_start);
        if (this.player != null && this.player.isPlaying()) {
            this.player.stop();
        }
    }

    @Override
    public final void run() {
        try {
            this.player.setDataSource(UserPageActivity.userInfo.getVoiceIntro());
            this.player.setOnPreparedListener(new VoicePreparedListener(this));
            this.player.setOnCompletionListener(new VoiceCompletionListener(this));
            // prepare() blocks this thread. A failure is only logged, and the icon stays on the
            // loading image.
            this.player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
