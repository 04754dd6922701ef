package cn.zenrevik.show.mod.player;

import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.kwmusiccar.KwCarPlay;
import cn.zenrevik.kwmusiccar.MainActivity;

import java.io.IOException;

import org.ijkplayer.IMediaPlayer;
import org.ijkplayer.IjkMediaPlayer;
import org.ijkplayer.pragma.DebugLog;

public class ShowKwIjkPlayer implements IKwPlayer {

	/**
	 * Player states: 0 idle, 1 preparing, 2 prepared, 3 playing, 5 completed, -1 error. Only 2, 3
	 * and 5 allow start and seek (see isPlayable).
	 */
	final String tag = ShowKwIjkPlayer.class.getCanonicalName();
	private IjkMediaPlayer mediaPlayer = null;
	private Surface surface = null;
	private String dataSourceUrl = null;
	private View videoView = null;

	private final Object lock = new Object();

	int Reserved = 0;
	boolean liveStream = false;
	private boolean smallProbe;

	// Video dimensions from video size changed callback
	int videoWidth;
	int videoHeight;
	int videoSarNum;
	int videoSarDen;

	// Current and requested player state: 0 idle, 1 preparing, 2 prepared, 3 playing, 5 completed, -1 error
	int playerState = 0;
	int targetState = 0;
	long resetTime = 0;

	int videoRotation;

	private boolean isSuspended = false;

	long bufferStartTime = 0;
	KwTimer bufferTimer = new KwTimer(new ShowKwIjkPlayer$TimerListener(this));

	long pendingSeekPosition;

	//音频焦点设置
	private AudioManager audioManager;
	private ShowKwIjkPlayer$KwOnAudioFocusChangeListener audioFocusListener;
	boolean needAudioFocus = true;

	//音频焦点策略
	private boolean resumeOnFocusGain = false;
	private boolean resumeAfterDuck = false;
	boolean volumeDucked = false;

	// volume to restore after ducking
	private float savedVolumeLeft;
	private float savedVolumeRight;

	// Callback for audio/video start and player abnormal termination
	IPlayerCallBack callBack = null;

	/**
	 * MainActivity.getInstance() must be non-null when this runs, because initPlayer reads the
	 * audio service from it and requests focus at once.
	 */
	public ShowKwIjkPlayer() {
		initPlayer();
	}

	private void initPlayer() {

		if(mediaPlayer == null)	{
			synchronized (lock) {
				mediaPlayer = new IjkMediaPlayer();
			}

			attachListeners();

			// The codec option is set right after construction, before any data source or prepare,
			// so it applies to every prepare of this instance.
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);

			pendingSeekPosition = 0;
			playerState = 0;
			targetState = 0;

			//音频焦点控制
			audioManager = (AudioManager) MainActivity.getInstance().getSystemService(MainActivity.getInstance().AUDIO_SERVICE);

			requestAudioFocus();
		}
	}

	private void attachListeners() {

		if(mediaPlayer != null) {
			mediaPlayer.setOnPreparedListener(onPreparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setOnErrorListener(onErrorListener);
			mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
			mediaPlayer.setOnInfoListener(onInfoListener);
			mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		}
	}

	IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			videoSarNum = sar_num;
			videoSarDen = sar_den;
		}
	};

	/**
	 * callback from the player to receive the prepared callback
	*/
	IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			DebugLog.i(tag, "onPrepared");

			// playerState must become 2 before the pending seek below, or seekTo would find the
			// player not playable and only store the position again.
			playerState = 2;
			targetState = 3;
			resetTime = 0;

			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();

			// The value is copied first because seekTo rewrites pendingSeekPosition. For example,
			// 15000 pending becomes seekTo(15000), and the field ends at 0.
			long seekToPosition = pendingSeekPosition;
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
				pendingSeekPosition = 0;
			}

			long duration = mp.getDuration();
			LogMgr.e("dhl-","   "+duration);
		}
	};

	/**
	 * callback from the player to receive the completion callback
	*/
	private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			DebugLog.i(tag, "onCompletion");

			// live streams are restarted instead of being reported as stopped
			if( liveStream ) {
				retryPlayback();
			} else {
				playerState = 5;
				targetState = 5;

				if(callBack != null)
					callBack.onPlayerStopped();
			}
		}
	};

	/**
	 * callback from the player to receive the error callback
	*/
	private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			DebugLog.ifmt(tag, "Error: %d, %d", what, extra);

			playerState = -1;
			targetState = -1;

			if (liveStream) {
				retryPlayback();
			} else {
				if (callBack != null) {
					callBack.onEncounteredError();
				}
			}
			// Returning true marks the error as handled, so no completion callback follows it.
			return true;
		}
	};

	/**
	 * callback from the player to receive the buffering update callback
	*/
	private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		}
	};

	/**
	 * callback from the player to receive the info callback
	 * this will receive video and audio start callbacks as well as buffering messages
	*/
	private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			DebugLog.ifmt(tag, "onInfo: (%d, %d)", what, extra);

			switch (what) {
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_BUFFERING_START)");
					// A nonzero bufferStartTime means buffering is in progress.
					// isPlayingOrBuffering reads it, so focus loss and ducking still act while
					// playback is stalled.
					bufferStartTime = System.currentTimeMillis();
					bufferTimer.start(1000);
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_BUFFERING_END)");
					// Must be reset to 0 here, or the player would keep counting as buffering
					// after playback resumes.
					bufferStartTime = 0;
					bufferTimer.stop();
					break;
				case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_NETWORK_BANDWIDTH: " + extra + ")");
					break;
				case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_BAD_INTERLEAVING)");
					break;
				case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_NOT_SEEKABLE)");
					break;
				case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_METADATA_UPDATE)");
					break;
				case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_UNSUPPORTED_SUBTITLE)");
					break;
				case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_SUBTITLE_TIMED_OUT)");
					break;
				case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra + ")");
					videoRotation = extra;
					break;
				case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_AUDIO_RENDERING_START):");
					if(callBack != null)
						callBack.onAudioStartPlaying();
					break;
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_VIDEO_RENDERING_START)");

					if(callBack != null)
						callBack.onVideoStartPlaying();
					break;
				case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
					DebugLog.i(tag, "onInfo: (MEDIA_INFO_VIDEO_TRACK_LAGGING)");
					break;
				case 704: // auto stopped
					DebugLog.w(tag, "onInfo: (MEDIA_INFO_AUTOSTOPPED):");
					// Restarts the same way as a live completion or a live error.
					retryPlayback();
					break;
				default:
					break;
			}
			return true;
		}
	};

	/**
	 * callback from the player to receive the seek completion callback
	*/
	private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			DebugLog.i(tag, "onSeekComplete");
		}
	};

	// API Implementation

	/**
	 * Set the surface and view used to render the video
	 *
	 * @param surface surface to hold the video
	 * @param videoView view showing the video
	*/
	public void setSurface(Surface surface, View videoView)
	{
		mediaPlayer.setSurface(surface, videoView);
		this.surface = surface;
		this.videoView = videoView;
	}

	/**
	 * Set the callback to handle audio/video start and player termination
	 *
	 * @param IPlayerCallBack User registered callback
	*/
	@Override
	public void setCallBack(IPlayerCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Set the data source url
	 *
	 * @param String representing the data source url
	 */
	public void setDataSource(String url) throws IOException {
		mediaPlayer.setDataSource(url);
		dataSourceUrl = url;
	}

	/**
	 * Set the data source uri
	 *
	 * @param Uri representing the data source url
	 * @throws IOException 
	 */
	@Override
	public void setUri(Uri uri) throws IOException {
		setDataSource(uri.toString());
	}

	/**
	 * Prepare the player asynchronously
	 *
	 * @param smallProbe whether a small probe size is used
	 */
	@Override
	public void prepareAsync(boolean smallProbe) {
		// No source was set (setDataSource failed): the error goes to the callback set for this prepare.
		if (dataSourceUrl == null) {
			if (callBack != null) {
				callBack.onEncounteredError();
			}
			return;
		}

		// Kept so retryPlayback can prepare again with the same probe size.
		this.smallProbe = smallProbe;
		
		int probeSize;
		// The probe size is 4096 bytes when small and 131072 bytes otherwise. It is set before
		// prepareAsync so it applies to this prepare.
		if (smallProbe) {
			probeSize = 4 * 1024;
		} else {
			probeSize = 128 * 1024;
		}
		LogMgr.info(tag, "probesize:" + probeSize);
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", probeSize);
		
		mediaPlayer.prepareAsync();
		// The state is set after the call, so a failure inside prepareAsync leaves the earlier
		// state.
		playerState = 1;
	}

	
	/**
	 * Start playback if the player is prepared; playing is requested either way
	 */
	@Override
	public void start() {
		if (isPlayable()) {
			mediaPlayer.start();
			playerState = 3;
		}
		// Playing is requested even when not yet playable, so targetState records the intent until
		// onPrepared.
		targetState = 3;
	}

	/**
	 * Called from higher level to pause the player
	 *
	 */
	@Override
	public void pause() {
		mediaPlayer.pause();
	}


	/**
	 * Set the Live Uri
	 * space separated key=value pairs after the url are set as format options
	 *
	 * @param Uri the live stream Uri for the player
	 */
	@Override
	public void setLiveUri(Uri uri) {

		if (uri != null) {
			String strUri = uri.toString();
			String ffmpegOption = strUri;
			String splitter = " ";
			// For "url a=1 b=x=y", "url" becomes the data source and the format options are a=1
			// and b=x=y. The split is at the first '=', so values may contain '='. Empty tokens
			// from repeated spaces and tokens without '=' are ignored.
			String[] params = ffmpegOption.split(splitter);
			if (params.length > 1) {
				for (int i = 1; i < params.length; i++) {
					String param = params[i];
					if (!TextUtils.isEmpty(param)) {
						if (param.contains("=")) {
							int equalIndex = param.indexOf("=");
							if (equalIndex >= 0) {
								mediaPlayer.setOption(
										IjkMediaPlayer.OPT_CATEGORY_FORMAT,
										param.substring(0, equalIndex),
										param.substring(equalIndex + 1,
												param.length()));
							}
						}
					}
				}
			}

			try {
				setDataSource(params[0]);
			} catch (IOException e) {
				DebugLog.printStackTrace(e);
				return;
			}
		}

		// The livestream option and the liveStream flag are set even when uri is null. From then
		// on, completion and errors go through retryPlayback to onRestartAuto.
		mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "livestream", 1);
		liveStream = true;

	}

	/**
	 * Set stay awake so that it won't turn into sleep mode while the player is running
	 *
	 */
	@Override
	public void setStayAwake(boolean awake) {
		mediaPlayer.stayAwake(awake);
	}

	/**
	 * Is playing
	 *
	 * @return true if the player is playing, false otherwise
	 */
	@Override
	public boolean isPlaying() {
		try {
			return mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			DebugLog.printStackTrace(e);
			return false;
		}
	}

	/**
	 * Get the media player current position
	 *
	 * @return the current position, or 0 if the player state does not allow it
	 */
	@Override
	public long getCurrentPosition() {
		try {
			return mediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			DebugLog.printStackTrace(e);
			return 0;
		}
	}

	/**
	 * Release the media player.
	 */
	@Override
	public void release() {
        bufferTimer.stop();
        bufferStartTime = 0;
        abandonAudioFocus();
        mediaPlayer.release();

        playerState = 0;

        // mediaPlayer is null from here on. Methods that use it without a null check must not be
        // called after release.
        callBack = null;
        mediaPlayer = null;
        dataSourceUrl = null;
        surface = null;
        videoView = null;
	}

	/**
	 * Reset the media player if it exists
	 */
	public void resetPlayer() {
		if(mediaPlayer != null) {
			mediaPlayer.reset();
		}

		// Back to idle, so start and seekTo do nothing until the next onPrepared.
		this.playerState = 0;
		bufferStartTime = 0;
	}

	// Live streams are restarted through the callback; otherwise the current source is prepared again
	public boolean retryPlayback() {
		// A live stream is never re-prepared here. The restart is left to the callback, and false
		// is returned when there is none.
		if( liveStream == true ) {
			if(callBack != null) {
				callBack.onRestartAuto();
				return true;
			} else {
				return false;
			}
		}

		// A non-live retry needs a valid surface and a non-empty URL from the last setDataSource.
		// Otherwise nothing is changed.
		if( surface != null && dataSourceUrl != null && surface.isValid() && !dataSourceUrl.isEmpty() ) {
			// Stops the buffering timer started on MEDIA_INFO_BUFFERING_START, so it does not keep
			// running across the reset.
			bufferTimer.stop();

			// The order is reset, then data source, then prepare. The surface and screen-on are
			// set again because reset drops them from the player.
			resetPlayer();

			try {
				setDataSource(dataSourceUrl);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			prepareAsync(smallProbe);
			setSurface(surface, videoView);
			setKeepScreenOn(true);

			return true;
		}

		return false;
	}

	public void setKeepScreenOn(boolean screenOn) {
		mediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	private boolean isPlayable() {
		return mediaPlayer != null &&
		        (playerState != -1) &&
		        (playerState != 0) &&
		        (playerState != 1);
	}

	/**
	 * The position is kept pending until the player can seek.
	 *
	 * @param timeMSec the offset in msec from the start to seek (relative seek)
	 */
	public void seekTo(long timeMSec) {
		if (isPlayable()) {
			mediaPlayer.seekTo(timeMSec);

			// A seek sent now leaves nothing pending. Otherwise the position is kept and applied
			// in onPrepared.
			timeMSec = 0;
		}

		this.pendingSeekPosition = timeMSec;
	}

	/**
	 * @return the duration in msec for the video (total time)
	 */
	@Override
	public long getDuration() {
		try {
			return mediaPlayer.getDuration();
		} catch (IllegalStateException e) {
			DebugLog.printStackTrace(e);
			return 0;
		}
	}

	/**
	 * Set the player volume
	 *
	 * @param float LeftVolume volume to set the left audio channel
	 * @param float RightVolume volume to set the right audio channel
	 */
	public void setVolume(float LeftVolume, float RightVolume) {
		if (volumeDucked == false) {
			// a ducked volume is not kept for restoring
			savedVolumeLeft = LeftVolume;
			savedVolumeRight = RightVolume;
		}

		mediaPlayer.setVolume(LeftVolume, RightVolume);
	}

	private boolean requestAudioFocus()
	{
		// focus is already held
		if (!needAudioFocus) {
			return true;
		}
		try {
			if(audioFocusListener == null) {
				audioFocusListener = new ShowKwIjkPlayer$KwOnAudioFocusChangeListener(this);
			}
			int ret = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret) {
				//将此播放器当前状态的待续能力清空（待续能力在onLostAudioFocus里填充）
				clearPendingResume();
				//只有在申请成功之后才不再申请直到再次失去音频焦点
				needAudioFocus = false;
				//broadcast
				KwCarPlay.sendAudioFocusToClientBroadcast(MainActivity.getInstance(), 2, false);
				return true;
			}
		} catch (Throwable e) {
		}

		return false;
	}

	final void abandonAudioFocus() {
		if (audioFocusListener != null) {
			audioManager.abandonAudioFocus(audioFocusListener);
			// The listener is dropped, so the next request creates a new one.
			audioFocusListener = null;
		}
	}

	final void duckVolume() {
		if (isPlayingOrBuffering()) {
			// The flag is set before setVolume, so the ducked level is not saved and restoreVolume
			// returns to the volume set before ducking.
			volumeDucked = true;
			setVolume(0.3f, 0.3f);
		}
	}

	private boolean isPlayingOrBuffering() {
		if (mediaPlayer == null) {
			return false;
		} else {
			// buffering counts as playing
			return isPlaying() || bufferStartTime > 0;
		}
	}

	final void restoreVolume() {
		// The flag is cleared first, so the restored values are saved again as the current volume.
		// When nothing is playing or buffering, the volume is left as it is.
		volumeDucked = false;
		if (isPlayingOrBuffering()) {
			setVolume(savedVolumeLeft, savedVolumeRight);
		}
	}

	final void resumeAfterFocus(boolean duck) {
		if (mediaPlayer != null) {
			if ((resumeOnFocusGain && !duck) || (duck && resumeAfterDuck)) {
				// The flags are cleared before start, so a repeated gain event does not start
				// playback again.
				clearPendingResume();

				start();

			}
		}
	}

	public void clearPendingResume() {
		resumeOnFocusGain = false;
		resumeAfterDuck = false;
	}

	public void onLostAudioFocus(boolean duck) {
		// only playback that was active before pausing is resumed later
		if (mediaPlayer != null && isPlayingOrBuffering() == true) {
			pause();

			if (!duck) {
				resumeOnFocusGain = true;
			} else {
				resumeAfterDuck = true;
			}
		}
	}

	@Override
	public void onlyStop() {
		mediaPlayer.onlyStop();
	}
}
