/*
 * Works as a small state machine on two fields: recorder is non-null while recording and player
 * while playing. showState turns these fields into button labels and enabled flags. Starting a
 * recording stops playback and deletes the old file. Stopping it sets voiceLength from the time
 * since the start, or resets it when under one second. Upload sends the cached file with that
 * length, and UserSaveCallback handles the reply.
 */
package com.rentenia.bmhshuihulu.more;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Records the signed-in user's voice intro: the record button starts and stops the recording, the
 * play button plays it back, the upload button sends it with its length in seconds.
 */
public class MyVoiceActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

	/** The recording, in the app's cache. */
	File voiceFile;
	MediaRecorder recorder;
	MediaPlayer player;
	/**
	 * The elapsedRealtime value at the start of the recording, used to compute its length.
	 */
	private long recordStart;
	/** Length of the recording in seconds; 0 while there is none. */
	int voiceLength;
	private Button recordButton, playButton, uploadButton;
	private TextView lengthText;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, MyVoiceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_voice_activity);
		voiceFile = new File(getCacheDir(), "myvoice.amr");
		recordButton = (Button) findViewById(R.id.recordBt);
		playButton = (Button) findViewById(R.id.playBt);
		uploadButton = (Button) findViewById(R.id.uploadBt);
		lengthText = (TextView) findViewById(R.id.voiceLengthTv);
		findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		recordButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		int saved = UserManager.getInstance().getCurrentUser().getMyVoiceLength();
		// Shows the length saved on the account. This is separate from voiceLength, which starts
		// at 0, so play and upload stay off until a new recording exists.
		lengthText.setText(saved > 0 ? "已有语音介绍 " + saved + "秒" : "还没有语音介绍");
		showState();
	}

	private void showState() {
		recordButton.setText(recorder == null ? "录音" : "停止录音");
		playButton.setText(player == null ? "播放" : "停止播放");
		// Play and upload need no recording in progress and a finished recording of at least one
		// second.
		playButton.setEnabled(recorder == null && voiceLength > 0);
		uploadButton.setEnabled(recorder == null && voiceLength > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvHeaderLeft:
			finish();
			break;
		case R.id.recordBt:
			// On API 23 and above the permission is asked for first. If it is granted, the
			// recording then starts from onRequestPermissionsResult.
			if (recorder != null)
				stopRecording();
			else if (Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
				requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
			else
				startRecording();
			break;
		case R.id.playBt:
			if (player != null)
				stopPlaying();
			else
				startPlaying();
			break;
		case R.id.uploadBt:
			try {
				// The request is made before the loading dialog is shown, so a missing file throws
				// FileNotFoundException and no dialog is left open.
				ApiClient.getInstance().uploadVoice(voiceFile, voiceLength, new UserSaveCallback(this, null));
				LoadingDialog.show(this);
			} catch (FileNotFoundException e) {
				ConfirmDialog.showToast("请先录音");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			startRecording();
		else
			ConfirmDialog.showToast("没有录音权限");
	}

	private void startRecording() {
		// Playback is stopped first so the file is not being read while it is deleted and
		// rewritten.
		stopPlaying();
		voiceLength = 0;
		voiceFile.delete();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getPath());
			recorder.prepare();
			recorder.start();
			recordStart = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			LogUtil.error("录音失败 " + e);
			// On any setup failure the recorder is released and cleared, so showState returns to
			// the idle labels.
			recorder.release();
			recorder = null;
			ConfirmDialog.showToast("录音失败");
		}
		showState();
	}

	private void stopRecording() {
		// Integer division truncates: 1,900 ms gives 1 second, and 900 ms gives 0, which counts as
		// too short below.
		int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
		try {
			recorder.stop();
			// Assigned only after stop succeeds, so a failed stop leaves voiceLength at the 0 set
			// by startRecording.
			voiceLength = seconds;
		} catch (RuntimeException e) {
			// stop() fails when nothing was recorded.
			LogUtil.error("录音失败 " + e);
		}
		recorder.release();
		recorder = null;
		// Under one second the file is deleted and the length reset, so play and upload stay
		// disabled.
		if (voiceLength < 1) {
			voiceLength = 0;
			voiceFile.delete();
			ConfirmDialog.showToast("录音时间太短");
		}
		lengthText.setText(voiceLength > 0 ? "新录音 " + voiceLength + "秒" : "还没有语音介绍");
		showState();
	}

	private void startPlaying() {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(voiceFile.getPath());
			player.prepare();
			player.start();
		} catch (Exception e) {
			LogUtil.error("播放失败 " + e);
			stopPlaying();
			ConfirmDialog.showToast("播放失败");
		}
		showState();
	}

	private void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
		showState();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releasing the player at the end of playback returns the play button to its start state.
		stopPlaying();
	}

	@Override
	protected void onDestroy() {
		if (recorder != null)
			stopRecording();
		stopPlaying();
		super.onDestroy();
	}
}
