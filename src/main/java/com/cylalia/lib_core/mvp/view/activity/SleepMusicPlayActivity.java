/*
 * Screen that plays one sleep-music track and tracks how long it has played. It reads the track
 * from the launching intent, loads its cover (blurred copy as background) and prepares a
 * MediaPlayer asynchronously. When preparation finishes, playback starts and a one-second Timer
 * begins. Each tick, the timer counts unpaused seconds and samples the player position on its own
 * thread, then posts numbered messages to the Handler, which updates the progress ring and time
 * label on the UI thread. Paid tracks stop after a 30-second preview for users who are not VIP. An
 * optional sleep countdown loops the track until the chosen number of minutes has played.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.FeatureType;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.ServicePresenter;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.CircleImageView;
import com.cylalia.lib_core.widgets.CircleProgress3;
import com.cylalia.lib_core.widgets.VipDialogBuilder;
import com.cylalia.lib_core.widgets.pickerview.contrarywind.view.WheelView;

import getTag.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import contract2.SleepMusicPresenter;
import contract2.SleepMusicView;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SleepMusicPlayActivity extends BaseBluetoothDataActivity<SleepMusicPresenter> implements SleepMusicView {
	private TextView pageTitleText;
	private ImageButton backImageButton;
	/**
	 * Refreshed from UserOperationManager in initData2 and again in onResume.
	 */
	protected boolean isVip = false;
	/**
	 * Read wherever a free track is unlocked, and treated exactly like a free track.
	 */
	protected boolean trialExpired;
	protected SleepMusicInfo musicInfo;
	private ImageView backgroundView;
	private RelativeLayout reminderLayout;
	private ImageView closeView, playPauseView;
	private CircleImageView musicImageView;
	private TextView titleText, vipText, timeText;
	private RelativeLayout timerLayout;
	private WheelView wheelView;
	private Button nextButton, vipButton;
	/**
	 * True while the minute picker is on screen; flipped on each accepted press of the next
	 * button.
	 */
	private boolean timerModeOn;
	/**
	 * Minute values in wheel order, so the wheel's current item index selects the countdown
	 * length.
	 */
	private List times;
	/**
	 * Read by the timer thread: paused seconds are neither counted toward the preview nor toward
	 * the countdown.
	 */
	private boolean isPaused = false;
	private boolean countdownRunning = false;
	private MediaPlayer mediaPlayer;
	/**
	 * Set in onPrepared; stays 0 until the player is prepared.
	 */
	private int durationMs = 0;
	/**
	 * Written on the timer thread and read by the Handler when it processes message 1.
	 */
	private int positionMs = 0;
	private CircleProgress3 progressView;
	private Bitmap coverBitmap;
	private Animation rotateAnimation;
	/**
	 * 播放结束时是否打开完成页面
	 **/
	private boolean openFinishPageOnEnd;
	private AudioManager audioManager;
	private VipDialogBuilder vipDialog;
	private Timer timer;
	private TimerTask timerTask;
	private int selectedMinutes;
	private int totalSeconds, playedSeconds;
	/**
	 * Unpaused seconds since the activity started or since the last restartPlayer. Drives both the
	 * 30-second preview limit and the 60-second points threshold.
	 */
	private int elapsedSeconds;
	/**
	 * Wall-clock start in milliseconds, passed to the finish page in seconds.
	 */
	private long startTime;
	private boolean integralReceived;
	private String tag = SleepMusicPlayActivity.class.getSimpleName();

	/**
	 * Opens the player through the router; the finish-page flag keeps its default.
	 */
	public static void launch(Context context, SleepMusicInfo sleepMusic) {
		FeatureRouter.getInstance().openSleepMusicPlayer(context, sleepMusic);
	}

	public static void launchWithFlag(Context context, SleepMusicInfo sleepMusic, boolean openFinishPageOnEnd) {
		FeatureRouter.getInstance().openSleepMusicPlayer(context, sleepMusic, openFinishPageOnEnd);
	}

	/**
	 * Built while the activity is constructed, so messages sent from the Timer thread are handled
	 * on that thread's looper, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Progress tick: the ring always moves, but the remaining-track label shows only
				// for unlocked playback and not during a countdown. Example: durationMs 185000 and
				// positionMs 65500 give 119 seconds, shown as "00:01:59".
				case 1:
					progressView.setValue(positionMs);
					if (musicInfo.isFree() || trialExpired) {
						if (!countdownRunning) {
							int remainingSeconds = (durationMs - positionMs) / 1000;
							timeText.setText(formatDuration(remainingSeconds));
						}
					} else if (isVip) {
						if (!countdownRunning) {
							int remainingSeconds = (durationMs - positionMs) / 1000;
							timeText.setText(formatDuration(remainingSeconds));
						}
					}
					break;
				// Preview limit reached: pause and prompt for VIP.
				case 2:
					requestFocusAndPause();
					showToast(getString(StringRes.app_get_vip));
					break;
				// Countdown finished: show zero, pause, and optionally open the finish page with
				// the countdown length as the listened time.
				case 3:
					countdownRunning = false;
					timeText.setText(formatDuration(0));
					requestFocusAndPause();
					if (openFinishPageOnEnd) {
						MusicFinishActivity.start(context, musicInfo, startTime / 1000, totalSeconds);
					}
					break;
				// Countdown tick. Example: totalSeconds 900 and playedSeconds 12 show "00:14:48".
				case 4:
					int remainingSeconds = totalSeconds - playedSeconds;
					timeText.setText(formatDuration(remainingSeconds));
					break;
			}
		}
	};

	@Override
	public void onIntegralReceived(IntegralReceiveResponse response) {
		integralReceived = true;
		onBackPressed();
	}

	/**
	 * Starts the sleep countdown. Example: 45 minutes gives totalSeconds 2700.
	 */
	private void resetTimerState() {
		countdownRunning = true;
		playedSeconds = 0;
		totalSeconds = selectedMinutes * 60;
	}

	@Override
	public boolean isStatusBarEnabled() {
		return true;
	}

	@Override
	public boolean isToolbarVisible() {
		return false;
	}

	@Override
	public void setupStatusBar() {
		super.setupStatusBar();
		immersionBar = ImmersionBar.with(this);
		immersionBar
				.statusBarDarkFont(true)
				.navigationBarColor(ColorRes.color_write)
				.navigationBarDarkIcon(true);
		immersionBar.init();
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.activity_sleep_music_play;
	}

	@Override
	protected void initEvents() {
		backImageButton = findViewById(IdRes.ib_back);
		pageTitleText = findViewById(IdRes.tv_toolbar);
		backgroundView = (ImageView) findViewById(IdRes.iv_bg);
		reminderLayout = (RelativeLayout) findViewById(IdRes.rl_reminder);
		closeView = (ImageView) findViewById(IdRes.iv_close);
		playPauseView = (ImageView) findViewById(IdRes.iv_play_pause);
		musicImageView = (CircleImageView) findViewById(IdRes.iv_music);
		progressView = (CircleProgress3) findViewById(IdRes.cp_pro);
		wheelView = (WheelView) findViewById(IdRes.options1);
		timerLayout = (RelativeLayout) findViewById(IdRes.rl_timer);
		titleText = (TextView) findViewById(IdRes.tv_title);
		vipText = (TextView) findViewById(IdRes.tv_vip);
		timeText = (TextView) findViewById(IdRes.tv_time);
		nextButton = (Button) findViewById(IdRes.btn_next);
		vipButton = (Button) findViewById(IdRes.btn_vip);
		backImageButton.setOnClickListener(this);
		closeView.setOnClickListener(this);
		playPauseView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		vipButton.setOnClickListener(this);
	}

	@Override
	protected void initData2(Bundle savedInstanceState) {
		// Must run first, because everything below reads musicInfo.
		readIntent();
		startTime = DateUtils.getCurrentTime();
		isVip = UserOperationManager.get().isVip();
		wheelView.setDividerColor(getResources().getColor(ColorRes.cl_sleep_music_driver));
		wheelView.setTextColorOut(getResources().getColor(ColorRes.white));
		wheelView.setTextColorCenter(getResources().getColor(ColorRes.white));
		wheelView.setCyclic(false);
		times = new ArrayList();
		times.add(15);
		times.add(30);
		times.add(45);
		times.add(60);
		times.add(90);
		times.add(120);
		ListWheelAdapter timesAdapter = new ListWheelAdapter(times);
		wheelView.setAdapter(timesAdapter);

		if (musicInfo != null) {
			pageTitleText.setText(musicInfo.getGroup());
			titleText.setText(musicInfo.getTitle());
			String img = musicInfo.getImg();
			// The cover arrives asynchronously; coverBitmap stays null until onResourceReady runs.
			ImageLoader.getInstance(context).loadBitmap(img, new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					coverBitmap = resource;
					backgroundView.setImageBitmap(BitmapUtils.blur(coverBitmap));
					musicImageView.setImageBitmap(coverBitmap);
				}
			});
			// Only starts preparation; playback and the timers begin in onPrepared.
			preparePlayer(Uri.parse(musicInfo.getAudioFile()));
			// The preview label and VIP button appear only for a paid track when the user is not
			// VIP.
			if (musicInfo.isFree()) {
				vipText.setVisibility(View.GONE);
				timeText.setText("");
				vipButton.setVisibility(View.GONE);
			} else {
				if (isVip) {
					vipText.setVisibility(View.GONE);
					timeText.setText("");
					vipButton.setVisibility(View.GONE);
				} else {
					vipText.setVisibility(View.VISIBLE);
					timeText.setText(StringRes.app_sleep_music_audition);
					vipButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == IdRes.ib_back) {
			onBackPressed();
		} else if (id == IdRes.iv_close) {
			reminderLayout.setVisibility(View.GONE);
		} else if (id == IdRes.btn_vip) {
			FeatureRouter.getInstance().openVipMember(context);
		} else if (id == IdRes.btn_next) {
			// Free or unlocked tracks and VIP users share the same two-step timer flow; anyone
			// else gets the VIP dialog.
			if (musicInfo.isFree() || trialExpired) {
				// First press swaps the player for the minute picker; the second press applies the
				// chosen minutes and resumes.
				if (!timerModeOn) {
					musicImageView.setImageBitmap(BitmapUtils.blur(coverBitmap));
					timerLayout.setVisibility(View.VISIBLE);
					playPauseView.setVisibility(View.INVISIBLE);
					nextButton.setText(StringRes.start);
				} else {
					musicImageView.setImageBitmap(coverBitmap);
					timerLayout.setVisibility(View.GONE);
					playPauseView.setVisibility(View.VISIBLE);
					nextButton.setText(StringRes.app_set_time);
					// Looping keeps sound going for the whole countdown. Removing the completion
					// listener stops track end from pausing playback or opening the finish page;
					// message 3 now does that.
					mediaPlayer.setLooping(true);
					mediaPlayer.setOnCompletionListener(null);
					// Example: wheel item 2 selects 45 minutes.
					selectedMinutes = (int) times.get(wheelView.getCurrentItem());
					resetTimerState();
					showPlayingState();
				}
				timerModeOn = !timerModeOn;
			} else {
				if (isVip) {
					if (!timerModeOn) {
						musicImageView.setImageBitmap(BitmapUtils.blur(coverBitmap));
						timerLayout.setVisibility(View.VISIBLE);
						playPauseView.setVisibility(View.INVISIBLE);
						nextButton.setText(StringRes.start);
					} else {
						musicImageView.setImageBitmap(coverBitmap);
						timerLayout.setVisibility(View.GONE);
						playPauseView.setVisibility(View.VISIBLE);
						nextButton.setText(StringRes.app_set_time);
						mediaPlayer.setLooping(true);
						mediaPlayer.setOnCompletionListener(null);
						selectedMinutes = (int) times.get(wheelView.getCurrentItem());
						resetTimerState();
						showPlayingState();
					}
					timerModeOn = !timerModeOn;
				} else {
					showVipDialog();
				}
			}
		} else if (id == IdRes.iv_play_pause) {
			if (!isPaused) {
				requestFocusAndPause();
			} else {
				if (musicInfo.isFree() || trialExpired) {
					requestFocusAndPlay();
				} else {
					if (isVip) {
						requestFocusAndPlay();
					} else {
						// Once the 30-second preview is used up, resuming restarts the track from
						// zero. That also resets elapsedSeconds, which grants another full
						// preview.
						if (elapsedSeconds >= 30) {
							restartPlayback();
						} else {
							requestFocusAndPlay();
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With a minute or more listened and no points yet, leaving waits for the presenter; its
		// callback onIntegralReceived calls back here to exit.
		if (elapsedSeconds >= 60 && !integralReceived) {
			presenter.receiveIntegral(FeatureType.LISTEN_SLEEP_MUSIC.getCode(), elapsedSeconds);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseExtras();
		stopTimers();
		releasePlayer();
	}

	void releaseExtras() {

	}

	/**
	 * Missing "flag" extra means no finish page; the track comes from the "music" parcelable.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			openFinishPageOnEnd = intent.getBooleanExtra("flag", false);
			musicInfo = intent.getExtras().getParcelable("music");
		}
	}

	/**
	 * The dialog is built once and reused on later calls.
	 */
	public void showVipDialog() {
		if (vipDialog == null) {
			vipDialog = new VipDialogBuilder(this).build();
			vipDialog.setVipClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == IdRes.btn_vip) {
						vipDialog.dismiss();
						FeatureRouter.getInstance().openVipMember(context);
					}
				}
			});
		}
		vipDialog.show();
	}

	/**
	 * Splits seconds into zero-padded hours, minutes and seconds. Example: 3725 gives "01:02:05";
	 * hours above 99 print with three digits.
	 */
	private String formatDuration(int second) {
		int hh = second / 3600;
		int mm = second % 3600 / 60;
		int ss = second % 3600 % 60;
		String strHh = hh > 9 ? "" + hh : "0" + hh;
		String strMm = mm > 9 ? "" + mm : "0" + mm;
		String strSs = ss > 9 ? "" + ss : "0" + ss;
		return strHh + ":" + strMm + ":" + strSs;
	}


	@Override
	protected SleepMusicPresenter createPresenter() {
		return new ServicePresenter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isVip = UserOperationManager.get().isVip();
	}

	/**
	 * 初始化播放器
	 */
	private void preparePlayer(Uri uri) {
		//播放音乐 使用MediaPlayer
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(context, uri);
			//准备要播放的音频
			mediaPlayer.prepareAsync();
			//添加监听
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					requestFocusAndPlay();
					startTimers();
					durationMs = mp.getDuration();
					LogUtils.log(tag, "totalDuration = " + durationMs);
					progressView.setMaxValue(durationMs);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					requestFocusAndPause();
					if (openFinishPageOnEnd) {
						MusicFinishActivity.start(context, musicInfo, startTime / 1000, durationMs / 1000);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A cancelled Timer cannot be reused and a TimerTask cannot be scheduled twice, so both are
	 * replaced. The first tick runs at once, then every 1000 ms.
	 */
	void startTimers() {
		if (timer == null) {
			timer = new Timer();
		} else {
			timer.cancel();
			timer = new Timer();
		}

		if (timerTask == null) {
			timerTask = new PlaybackTimerTask();
		} else {
			timerTask.cancel();
			timerTask = new PlaybackTimerTask();
		}
		timer.schedule(timerTask, 0, 1000);

	}

	/**
	 * 暂停
	 */
	private void pausePlayer() {
		LogUtils.log(tag, "pause");
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 恢复播放
	 */
	private void startPlayer() {
		LogUtils.log(tag, "play");
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * 重新播放
	 */
	private void restartPlayer() {
		LogUtils.log(tag, "reStart");
		elapsedSeconds = 0;
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		}
	}

	/**
	 * Nulling the field afterward keeps repeated calls harmless.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Focus is requested even to pause. The paused state is applied whether or not the request
	 * is granted.
	 */
	private void requestFocusAndPause() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {
				LogUtils.log(tag, "focusChange2 = " + focusChange);
			}
		};
		int result = audioManager.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		showPausedState();
	}

	/**
	 * Playback starts only when focus is granted. A later permanent loss of focus pauses through
	 * the listener.
	 */
	private void requestFocusAndPlay() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {
				LogUtils.log(tag, "focusChange = " + focusChange);
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					showPausedState();
				}
			}
		};
		int result = audioManager.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			showPlayingState();
		}
	}

	/**
	 * Clearing isPaused lets the timer resume counting seconds.
	 */
	private void showPlayingState() {
		startPlayer();
		playPauseView.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.audio_pause_button));
		isPaused = false;
		startRotation();
	}

	private void showPausedState() {
		pausePlayer();
		playPauseView.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.audio_play_button));
		isPaused = true;
		stopRotation();
	}

	/**
	 * Same visual state as showPlayingState, but playback restarts from the beginning.
	 */
	private void restartPlayback() {
		restartPlayer();
		playPauseView.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.audio_pause_button));
		isPaused = false;
		startRotation();
	}

	/**
	 * 开始旋转
	 */
	void startRotation() {
		if (rotateAnimation == null) {
			rotateAnimation = new RotateAnimation(0.0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setDuration(30 * 1000);//设置动画持续时间
			rotateAnimation.setRepeatCount(-1);//设置重复次数
		}
		musicImageView.startAnimation(rotateAnimation);
	}

	void stopRotation() {
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
	}

	/**
	 * Cancels both the task and the Timer's thread; startTimers replaces both objects before
	 * scheduling again.
	 */
	void stopTimers() {
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}


	/**
	 * 播放计时任务
	 */
	class PlaybackTimerTask extends TimerTask {
		@Override
		public void run() {
			if (!isPaused) {
				elapsedSeconds++;
				// Preview cut-off: for a paid track, a user who is not VIP hits the limit at 30
				// unpaused seconds. The tick then sends message 2 and skips the position and
				// countdown work.
				if (!musicInfo.isFree()) {
					if (elapsedSeconds >= 30) {
						if (!isVip && !trialExpired) {
							handler.sendEmptyMessage(2);
							return;
						}
					}
				}
				positionMs = mediaPlayer.getCurrentPosition();
				LogUtils.log(tag, "curDuration = " + positionMs);
				handler.sendEmptyMessage(1);
				// Countdown advances only on unpaused ticks. Example: with totalSeconds 900, the
				// 900th counted tick sends message 3 instead of message 4.
				if (countdownRunning) {
					playedSeconds++;
					if (playedSeconds >= totalSeconds) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(4);
					}
				}
			}
		}
	}
}
