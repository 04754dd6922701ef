/*
 * Keeps an activity's bottom playback bar in step with the shared player from
 * ModMgr.getPlayControl(). Player-event callbacks swap the play/pause icon, the now-playing
 * indicator and the loading spinner, while updateName reads the content type and fills the title,
 * artist and cover. Two fields steer this: currentPlayContent picks the song or the FM branch for
 * clicks and labels, and bshowloading records whether the spinner is up, so a skin change redraws
 * the right button icon. Views are looked up once in the constructor, so the activity's layout
 * must already be set; the skin, lyrics, content, config and ad-progress callbacks all feed these
 * same update methods.
 */
package cn.zenrevik.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.loadview.LoadView;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.PlayTypeUtils.PlayType;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.IPlayContentChangedObservice;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.core.observers.ext.ConfigMgrObserver;
import cn.zenrevik.core.observers.ext.LyricsObserver;
import cn.zenrevik.core.observers.ext.SkinManagerObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.action.ActionH5UrlHandler;
import cn.zenrevik.mod.action.ActionH5UrlHttpRequest;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.mobilead.audioad.TencentAudioAdMgr;
import cn.zenrevik.mod.mobilead.audioad.TencentAudioAdMgr.PlayAdProgressObserver;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy.Status;

/**
 * Drives the bottom playback bar: binds its views, reacts to player, lyrics, skin and ad-progress
 * events, and routes clicks. The constructor registers five observers, so release() must be called
 * to unregister them.
 */
public class PlayController implements PlayAdProgressObserver {

	/**
	 * Runs on each ad progress tick and rechecks whether the next button may be shown, so it
	 * appears once playback passes the skip point; the three arguments are not used.
	 */
	@Override
	public void onPlayAdProgress(int total, int current, int curSecp) {
		checkAdSkip();
	}

	/**
	 * One listener serves every clickable view in the bar. It dispatches on view id and stores any
	 * toast text in msg, so one toast is shown at the end.
	 */
	private View.OnClickListener _onClickListener = new View.OnClickListener() {

		// The interval and timestamp are shared by all buttons, so a quick tap on one button also
		// blocks a tap on another.
		private static final long CLICK_TIME_INTERVAL = 500;
		private long lastClickTime = 0;


		@Override
		public void onClick(View v) {
			    // Only accepted clicks move lastClickTime. For example, clicks at 1000 ms and 1300
			    // ms give 300 < 500, so the second is dropped; a third click at 1600 ms gives 600
			    // and goes through.
			    long nowTime = SystemClock.elapsedRealtime();
				    long time = nowTime - lastClickTime;
				    if (time <CLICK_TIME_INTERVAL) {
				        return;
				    }
				    lastClickTime = nowTime;
			
			String msg = null;
			switch (v.getId()) {

			case R.id.control_effect_relative:
				// 11: sound effect page
				JumpUtils.jump(11, SourceType.DEFAULT);
				break;
			case R.id.iv_play_pause:
				// The play type is set to ACTIVE before acting, for both music and FM.
				PlayTypeUtils.setPlayNextType(PlayType.ACTIVE);
				if (currentPlayContent == PlayContent.MUSIC) {
					if (ModMgr.getPlayControl().getNowPlayingMusic() != null) {
						// Only the PLAYING status pauses; any other status, buffering included,
						// calls continuePlay.
						if (ModMgr.getPlayControl().getStatus() == Status.PLAYING) {
							ModMgr.getPlayControl().pause();
						} else {
							ModMgr.getPlayControl().continuePlay();
						}

					} else {
						msg = "暂无播放歌曲";
					}
				} else {
					// For FM the test is reversed but matches: any status other than PLAYING
					// resumes through continuePlayFm.
					if (ModMgr.getPlayControl().getCurrentFmContent() != null) {
						if (ModMgr.getPlayControl().getStatus() != Status.PLAYING) {

							ModMgr.getPlayControl().continuePlayFm();
						} else {
							ModMgr.getPlayControl().pause();
						}
					} else {
						msg = "暂无播放FM电台";
					}
				}

				break;
			case R.id.iv_next:
				PlayTypeUtils.setPlayNextType(PlayType.ACTIVE);
				// The branch follows currentPlayContent, which is only as current as the last
				// updateName call, not a fresh query of the player.
				if (currentPlayContent == PlayContent.MUSIC) {
					if (ModMgr.getPlayControl().getNowPlayingMusic() != null) {
						ModMgr.getPlayControl().playNext();
					} else {
						msg = "暂无播放歌曲";
					}
				} else {
					// The FM skip calls the player without first checking for current FM content.
					ModMgr.getPlayControl().playNextFm();
				}
				break;

			case R.id.home_gift_layout:
				// Builds the event-page API URL and fetches it on the NET thread pool;
				// ActionH5UrlHandler gets the response tagged with the HOME_GIFT source.
				String h5Url = UrlManagerUtils
						.createURL_API("/api/automobile/kuwo/v1/event/url");
				ActionH5UrlHttpRequest actionH5UrlHttpRequest = new ActionH5UrlHttpRequest(
						h5Url, new ActionH5UrlHandler(SourceType.HOME_GIFT));
				KwThreadPool.runThread(JobType.NET, actionH5UrlHttpRequest);
				break;

			case R.id.to_now_playing:
				// With no current song, msg is set and break skips the jump.
				if (currentPlayContent == PlayContent.MUSIC) {
					Music curMusic = ModMgr.getPlayControl().getNowPlayingMusic();
					if (curMusic == null) {
						msg = "请选择歌曲播放";
						break;
					}
				} else {
					// In the FM branch, a missing FM item shows its toast right away, and the jump
					// below still runs.
					FMContent curFM = ModMgr.getPlayControl().getCurrentFmContent();
					if (curFM == null) {
						ToastUtil.showDefault("请选择歌曲播放");
					}
				}
				// 6: now playing page
				JumpUtils.jump(6, SourceType.DEFAULT);
				break;
			}

			// At most one toast per click, from whichever branch set msg.
			if (msg != null) {
				ToastUtil.showDefault(msg);
			}

		}
	};

	// 显示车型音效

	TextView tvEffect;
	private ImageView ivBarEffect;
	/**
	 * Tracks the spinner state. showLoading acts only when asked for a different value, and
	 * onUpdateSkin reads it to keep the buffer icon on the button instead of play or pause.
	 */
	public boolean bshowloading = false;

	/**
	 * Lyrics-module cover bitmaps are applied only while the player reports MUSIC, so during FM
	 * the cover loaded by updateFmName stays.
	 */
	private LyricsObserver lyricsObserver = new LyricsObserver() {

		
		@Override
		public void ILyricObserver_HeadPic(DownloadStatus type, Bitmap bm) {
			super.ILyricObserver_HeadPic(type, bm);
			if (ModMgr.getPlayControl().getPlayContent() == PlayContent.MUSIC) {
				setCover(bm);
			}
		}
	};

	/**
	 * Creates the Glide request options on first use and caches them. The loading cover shows both
	 * while loading and on error, and each FM cover load reuses the options.
	 */
	protected KwRequestOptions getRequestOptions() {
		if (options == null) {
			options = GlideUtils.createOptions().placeholder(R.drawable.lyric_cover_loading)
					.error(R.drawable.lyric_cover_loading);
		}

		return options;
	}

	private KwRequestOptions options;
	/**
	 * Any skin change reapplies all skinned resources; the needupdata flag is ignored.
	 */
	private ISkinManagerObserver skinManagerObserver = new SkinManagerObserver() {

		@Override
		public void ISkinManagerOb_ChangeSkin(boolean needupdata) {
			onUpdateSkin();
		}
	};

	/**
	 * Only the key_sound_effect item triggers a refresh; the module argument is not checked.
	 */
	private IConfigMgrObserver configMgrObserver = new ConfigMgrObserver() {

		@Override
		public void IConfigMgrObserver_ItemChanged(String module, String item) {
			if (item.equals("key_sound_effect")) {
				refreshCarEffect();
			}
		}
	};

	/**
	 * Defaults to MUSIC, so clicks before the first updateName use the song branch; updateName
	 * overwrites it and falls back to MUSIC when the player reports null.
	 */
	PlayContent currentPlayContent = PlayContent.MUSIC;
	private View toNowPlaying;
	private TextView logo;
	/**
	 * Can be null when the layout has no such view, so each use checks for null.
	 */
	private final TextView giftIconTv;

	private Context mContext;

	private View ivBackground;
	private ImageView ivNowPlayingState;
	private ImageView ivCover;
	private LoadView lvLoading;
	private View layoutPlayController;
	private ImageView ivPlayPause;
	private ImageView ivNext;
	private final View nextBg;
	private TextView tvSongName;
	private TextView tvArtist;

	/**
	 * Binds every view, applies skin colours and drawables, and wires the shared click listener.
	 * It then registers the observers and calls updateName and onUpdateSkin, so the bar shows the
	 * player's current state from the start.
	 */
	public PlayController(Activity activity) {

		mContext = activity;
		// 添加控制器
		layoutPlayController = activity.findViewById(R.id.play_control_linear);
		ivBackground = activity.findViewById(R.id.iv_bg_1);
		ivNowPlayingState = (ImageView) activity
				.findViewById(R.id.iv_now_playing_state);
		ivCover = (ImageView) activity.findViewById(R.id.iv_song_cover);
		ivPlayPause = (ImageView) activity.findViewById(R.id.iv_play_pause);
		ivNext = (ImageView) activity.findViewById(R.id.iv_next);
		nextBg = activity.findViewById(R.id.next_bg);
		nextBg.setBackground(SkinMgr.getInstance().getDrawable2(
				R.drawable.play_btn_bg));
		lvLoading = (LoadView) activity.findViewById(R.id.lv_loading);

		// loadingDrawable stays null when the spinner holds something other than an
		// AnimationDrawable. showLoading and setLoadingSkin then skip starting, stopping and
		// tinting it.
		if (lvLoading.getDrawable() != null
				&& lvLoading.getDrawable() instanceof AnimationDrawable) {
			loadingDrawable = (AnimationDrawable) lvLoading.getDrawable();
		}
		ivNext.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.control_btn_next));
		tvSongName = (TextView) activity.findViewById(R.id.tv_song_name);
		tvSongName.setTextColor(SkinMgr.getInstance().getColor2(
				 R.color.bar_home_name_color));
		tvArtist = (TextView) activity.findViewById(R.id.tv_artist);
		tvArtist.setTextColor(SkinMgr.getInstance().getColor2(
				R.color.bar_home_artist_color));
		// 显示车型音效
		tvEffect = (TextView) activity.findViewById(R.id.tv_effect);
		tvEffect.setTextColor(SkinMgr.getInstance().getColor2(
				R.color.play_control_car_effect));
		ivBarEffect = (ImageView) activity.findViewById(R.id.iv_bar_effect);
		ivBarEffect.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.bar_effect));
		activity.findViewById(R.id.control_effect_relative).setOnClickListener(
				_onClickListener);
		refreshCarEffect();

		toNowPlaying = activity.findViewById(R.id.to_now_playing);
		toNowPlaying.setOnClickListener(_onClickListener);
		// The logo is looked up and coloured only in landscape, and onUpdateSkin repeats the same
		// orientation check before touching it.
		if (!DeviceUtils.isVertical()) {
			logo = (TextView) activity.findViewById(R.id.logo);
			logo.setTextColor(SkinMgr.getInstance().getColor2(
			R.color.bar_logo_color));
		}

		ivPlayPause.setOnClickListener(_onClickListener);
		ivNext.setOnClickListener(_onClickListener);

		// The gift entry is optional in the layout. When present, it is shown and made clickable
		// only if DeviceUtils.isOpenH5Action() is true; otherwise it is hidden and gets no
		// listener.
		View giftIconLayout = activity.findViewById(R.id.home_gift_layout);
		if (null != giftIconLayout) {
			if (DeviceUtils.isOpenH5Action()) {
				Utils.showView(giftIconLayout);
				giftIconLayout.setOnClickListener(_onClickListener);
			} else {
				Utils.hideView(giftIconLayout);
			}
		}

		giftIconTv = (TextView) activity.findViewById(R.id.home_gift_icon);
		if (null != giftIconTv) {
			giftIconTv.setTextColor(SkinMgr.getInstance().getColor2(R.color.icon_top_color));
		}

		// Registration follows view binding because the observer callbacks write to the view
		// fields.
		MessageManager.getInstance().addObserver(
				MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
		MessageManager.getInstance().addObserver(MessageID.OBSERVER_LYRICS,
				lyricsObserver);
		MessageManager.getInstance().addObserver(
				MessageID.OBSERVER_PLAY_CONTENT_CHANGED, contentChangedObservice);
		MessageManager.getInstance().addObserver(MessageID.OBSERVER_CONF, configMgrObserver);

		updateName();
		onUpdateSkin();

		// The matching removal for this and the four message observers is in release.
		TencentAudioAdMgr.getInstance().addPlayAdProgressObserver(this);
	}

	/**
	 * Converts the skip time from seconds to milliseconds and compares it with the player
	 * position. With a 5-second skip, 3200 ms hides the next button and 5000 ms shows it; a skip
	 * of 0 gives a threshold of 0, so any position of 0 or more shows it.
	 */
	private void checkAdSkip() {
		int skipTime = TencentAudioAdMgr.getInstance().getSkipSeconds() * 1000;
		if (ModMgr.getPlayControl().getCurrentPos() < skipTime) {
			// cannot skip
			Utils.hideView(ivNext);
		} else {
			// can skip
			Utils.showView(ivNext);
		}
	}

	/**
	 * Reapplies every skinned drawable and colour, then picks the button icon by state: the buffer
	 * icon while bshowloading, the pause icon while PLAYING, otherwise the play icon plus the
	 * static first indicator frame.
	 */
	final void onUpdateSkin() {
		ivBackground.setBackground(SkinMgr.getInstance().getDrawable2(
				 R.drawable.skin_bg));
		ivNext.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.control_btn_next));
		if (!DeviceUtils.isVertical()) {
			logo.setTextColor(SkinMgr.getInstance().getColor2(
				R.color.bar_logo_color));
		}
		tvSongName.setTextColor(SkinMgr.getInstance().getColor2(
		R.color.bar_home_name_color));
		tvArtist.setTextColor(SkinMgr.getInstance().getColor2(R.color.bar_home_artist_color));
		// 显示车型音效
		tvEffect.setTextColor(SkinMgr.getInstance().getColor2(
				R.color.play_control_car_effect));
		ivBarEffect.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.bar_effect));
		
		if (null != giftIconTv) {
			giftIconTv.setTextColor(SkinMgr.getInstance().getColor2(R.color.icon_top_color));
		}
		nextBg.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.play_btn_bg));
		SkinHighColorUtil.getInstance().applyHighlightToView(ivNowPlayingState);
		// While playing, the indicator is left as is, so its running animation is not replaced by
		// the static frame.
		if (bshowloading) {
			setLoadingSkin();
		} else {
			if (ModMgr.getPlayControl().getStatus() == Status.PLAYING) {
				ivPlayPause.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.control_btn_puase));
			} else {
				ivPlayPause.setImageDrawable(SkinMgr.getInstance().getDrawable2(R.drawable.control_btn_play));
				ivNowPlayingState.setImageDrawable(SkinMgr.getInstance().getDrawable2(
								R.drawable.item_currentmusic_gif_00000));
				SkinHighColorUtil.getInstance().applyHighlightToView(
						ivNowPlayingState);
			}
		}
	}

	/**
	 * Null or recycled bitmaps fall back to the loading placeholder, since Android throws when
	 * drawing a recycled bitmap.
	 */
	final void setCover(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			ivCover.setImageBitmap(bitmap);
		} else {
			ivCover.setImageResource(R.drawable.lyric_cover_loading);
		}
	}

	private AnimationDrawable loadingDrawable;

	/**
	 * Puts the buffer icon on the play/pause button and tints the spinner animation with the
	 * skin's buffer colour; called when the spinner is shown and on every skin change while it is
	 * up.
	 */
	private void setLoadingSkin() {
		Drawable drawable = SkinMgr.getInstance().getDrawable2(
				R.drawable.play_buffer);
		ivPlayPause.setImageDrawable(drawable);
		if (loadingDrawable != null) {
			int color = SkinMgr.getInstance().getColor2(R.color.player_buffer_amin_color);
			SkinHighColorUtil.getInstance().applyColorFilter(loadingDrawable,
					color);
		}

	}

	/**
	 * Stores the content type (MUSIC if null) and fills the labels through the music or FM path.
	 */
	final void updateName() {
		currentPlayContent = ModMgr.getPlayControl().getPlayContent();
		if (currentPlayContent == null) {
			currentPlayContent = ModMgr.getPlayControl().getPlayContent();
		}

		if (currentPlayContent == null) {
			currentPlayContent = PlayContent.MUSIC;
		}

		if (currentPlayContent == PlayContent.MUSIC) {
			updateMusicName();
		} else {
			updateFmName();
		}

		// INIT, BUFFERING, STOP and PAUSE get the static indicator frame and leave the button icon
		// alone; any other status sets the pause icon and leaves the indicator alone.
		Status status = ModMgr.getPlayControl().getStatus();
		if (status == Status.INIT || status == Status.BUFFERING
				|| status == Status.STOP || status == Status.PAUSE) {
			ivNowPlayingState.setImageDrawable(SkinMgr
					.getInstance()
					.getDrawable2(
							R.drawable.item_currentmusic_gif_00000));
			SkinHighColorUtil.getInstance().applyHighlightToView(
					ivNowPlayingState);

		} else {
			ivPlayPause.setImageDrawable(SkinMgr.getInstance().getDrawable2(
					R.drawable.control_btn_puase));
		}
	}

	/**
	 * 上一页
	 */
	public boolean onBackClick() {
		// Always returns false and handles no back press itself.
		return false;
	}

	/**
	 * Hides the spinner first, because showLoading(false) picks an icon from the player status;
	 * setting the play icon afterwards makes it win even if the status still says PLAYING.
	 */
	public void pause() {
		showLoading(false);
		ivPlayPause.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.control_btn_play));
		ivNowPlayingState.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.item_currentmusic_gif_00000));
		SkinHighColorUtil.getInstance().applyHighlightToView(ivNowPlayingState);
	}

	/**
	 * Called as a new track loads: refreshes the labels, shows the spinner, resets the indicator
	 * to its static frame, and rechecks the ad skip, which hides next while the position is below
	 * the skip point.
	 */
	public void play(Music music) {
		updateName();
		showLoading(true);
		ivNowPlayingState.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.item_currentmusic_gif_00000));
		SkinHighColorUtil.getInstance().applyHighlightToView(ivNowPlayingState);

		checkAdSkip();

	}

	/**
	 * Resets to the play icon when not playing, or when playing with a null or empty list; a
	 * non-empty list while playing leaves the icons untouched.
	 */
	public void playChangeCurList() {
		Status status = ModMgr.getPlayControl().getStatus();
		MusicList list = ModMgr.getPlayControl().getNowPlayingList();
		if (Status.PLAYING != status) {
			ivPlayPause.setImageDrawable(SkinMgr.getInstance().getDrawable2(
					R.drawable.control_btn_play));
			ivNowPlayingState.setImageDrawable(SkinMgr.getInstance()
					.getDrawable2(R.drawable.item_currentmusic_gif_00000));
			SkinHighColorUtil.getInstance().applyHighlightToView(
					ivNowPlayingState);

		} else if (list == null || list.isEmpty()) {
			ivPlayPause.setImageDrawable(SkinMgr.getInstance().getDrawable2(
					R.drawable.control_btn_play));
			ivNowPlayingState.setImageDrawable(SkinMgr.getInstance()
					.getDrawable2(R.drawable.item_currentmusic_gif_00000));
			SkinHighColorUtil.getInstance().applyHighlightToView(
					ivNowPlayingState);
		}

		// Labels follow the player's content type here; currentPlayContent is not updated by this
		// method.
		PlayContent playContent = ModMgr.getPlayControl().getPlayContent();
		if (playContent == null) {
			playContent = PlayContent.MUSIC;
		}
		if (playContent == PlayContent.MUSIC) {
			updateMusicName();
		} else {
			updateFmName();
		}

	}

	/**
	 * Loads the indicator animation and makes it loop through setOneShot(false); the cast expects
	 * that resource to be an AnimationDrawable.
	 */
	public void playContinue() {
		ivPlayPause.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.control_btn_puase));
		ivNowPlayingState.setImageResource(R.drawable.item_currentmusic_anim_page_playing);
		AnimationDrawable ad = (AnimationDrawable) ivNowPlayingState.getDrawable();
		ad.setOneShot(false);
		ad.start();
		SkinHighColorUtil.getInstance().applyHighlightToView(ivNowPlayingState);
	}

	/**
	 * errno and showRetry are not used; only the spinner and labels are reset.
	 */
	public void playFailed(ErrorCode errno, boolean showRetry) {
		showLoading(false);
		updateName();
	}

	/**
	 * Forces the stopped look (play icon, static indicator) after showLoading, whatever icon
	 * showLoading chose from the status.
	 */
	public void playStop(boolean userStop) {
		updateName();
		showLoading(false);
		ivPlayPause.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.control_btn_play));
		ivNowPlayingState.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.item_currentmusic_gif_00000));
		SkinHighColorUtil.getInstance().applyHighlightToView(ivNowPlayingState);
	}

	/**
	 * Buffering start and end only toggle the spinner; repeated calls with the same value do
	 * nothing in showLoading.
	 */
	public void playWaitForBuffering() {
		showLoading(true);
	}

	public void playWaitForBufferingFinish() {
		showLoading(false);
	}

	/**
	 * Refreshes labels only; the music argument is not used.
	 */
	public void readyPlay(Music music) {
		updateName();
	}

	/**
	 * Runs when audio actually starts. It hides the spinner, starts the looping indicator, and
	 * sets the pause icon last, so it replaces whatever icon showLoading picked.
	 */
	public void realPlay(Music music) {
		showLoading(false);
		ivNowPlayingState.setImageResource(R.drawable.item_currentmusic_anim_page_playing);
		AnimationDrawable ad = (AnimationDrawable) ivNowPlayingState
				.getDrawable();
		ad.setOneShot(false);
		ad.start();
		SkinHighColorUtil.getInstance().applyHighlightToView(ivNowPlayingState);

		ivPlayPause.setImageDrawable(SkinMgr.getInstance().getDrawable2(
				R.drawable.control_btn_puase));
	}

	/**
	 * 刷新控制栏的音效
	 */
	public void refreshCarEffect() {
		// Reads the selected effect id from appconfig, defaulting to the settings default; any
		// value other than 6 shows the generic label at once and returns.
		int id = ConfMgr.getIntValue("appconfig", "key_sound_effect",
				SettingsDefualtValueUtls.getDefaultSoundEffect());
		if (id != 6) {
			this.tvEffect.setText(R.string.try_sound_effect);
			return;
		}
		
		// The brand lookup runs 200 ms later through MessageManager. It shows the brand name with
		// a suffix, or the generic label when the lookup returns null for the stored key.
		MessageManager.getInstance().postDelayed(200, new Runner() {
			
			@Override
			public void call() {
				String carSoundRidkey = ConfMgr.getStringValue("appconfig",
						"key_car_sound_effect_module_default", "");
				CarBrand car = CarSoundEffectUtil.loadCarEffectParamsFromDatabase(carSoundRidkey);
				
				if (car != null) {
					String tipsStr = car.getBrandName() + "音效";
					tvEffect.setText(tipsStr);
				} else {
					tvEffect.setText(R.string.try_sound_effect);
				}
			}
		});
	}

	/**
	 * Undoes each registration the constructor made, so the callbacks stop reaching this
	 * controller's views.
	 */
	public void release() {
		TencentAudioAdMgr.getInstance().removePlayAdProgressObserver(this);

		MessageManager.getInstance().removeObserver(
				MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
		MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LYRICS,
				lyricsObserver);
		MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAY_CONTENT_CHANGED, contentChangedObservice);
		MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CONF, configMgrObserver);
	}

	/**
	 * The control layout and the now-playing area are separate views, so both get the same
	 * visibility.
	 */
	public void setVisibility(int visibility) {
		layoutPlayController.setVisibility(visibility);
		toNowPlaying.setVisibility(visibility);
	}

	/** 是缓冲播放 **/
	public void showLoading(boolean loading) {
		// Acts only on a change of state, so repeated calls do not restart the animation. Showing
		// makes the spinner visible, applies the buffer icon and tint, and starts the animation;
		// hiding removes the spinner, picks pause if PLAYING or else play, and stops the
		// animation.
		if (lvLoading != null && ivPlayPause != null) {
			if (bshowloading != loading) {
				bshowloading = loading;
				if (loading) {
					lvLoading.setVisibility(View.VISIBLE);
					if (loadingDrawable != null) {
						setLoadingSkin();
						loadingDrawable.start();
					}
				} else {
					lvLoading.setVisibility(View.GONE);
					if (ModMgr.getPlayControl().getStatus() == Status.PLAYING) {

						ivPlayPause.setImageDrawable(SkinMgr
								.getInstance()
								.getDrawable2(R.drawable.control_btn_puase));
					} else {
						ivPlayPause.setImageDrawable(SkinMgr
								.getInstance()
								.getDrawable2(R.drawable.control_btn_play));
					}

					if (loadingDrawable != null) {
						loadingDrawable.stop();
					}
				}
			}
		}
	}

	/**
	 * Starts from placeholder labels. With no FM content, it clears the cover and hides the
	 * indicator; otherwise it copies the name and artist and loads the image URL through Glide
	 * with the cached options.
	 */
	public void updateFmName() {
		FMContent music = ModMgr.getPlayControl().getCurrentFmContent();
		String title = "好音质 用悦听";
		String artist = "悦听播放器";
		if (music == null) {
			setCover(null);
			ivNowPlayingState.setVisibility(View.GONE);
		} else {
			ivNowPlayingState.setVisibility(View.VISIBLE);
			if (music != null) {
				title = music.getName();
				artist = music.getArtist();
			}
			GlideUtils.with(mContext).load(music.getImageUrl()).apply(getRequestOptions())
					.into(this.ivCover);
		}

		tvSongName.setText(title);
		tvArtist.setText(artist);
	}

	/**
	 * Needs both a current song and a current list; if either is null, the placeholders stay and
	 * the indicator is hidden.
	 */
	public void updateMusicName() {
		Music music = ModMgr.getPlayControl().getNowPlayingMusic();
		MusicList musicList = ModMgr.getPlayControl().getNowPlayingList();

		String title = "好音质 用悦听";
		String artist = "悦听播放器";
		if (musicList == null || music == null) {
			setCover(null);
			ivNowPlayingState.setVisibility(View.GONE);
		} else {
			ivNowPlayingState.setVisibility(View.VISIBLE);

			if (music != null) {
				title = music.name;
				artist = music.artist;
			}
			// The lyrics head picture may still be null; setCover then shows the placeholder until
			// the lyrics observer delivers the bitmap.
			Bitmap cdcover = ModMgr.getLyricsMgr().getHeadPic();
			setCover(cdcover);
		}

		tvSongName.setText(title);
		tvArtist.setText(artist);
	}
	
	 /**
	  * Only content-type changes matter: they rerun updateName, so currentPlayContent and the
	  * labels switch between song and FM. The playlist and mode callbacks are empty.
	  */
	 private IPlayContentChangedObservice contentChangedObservice = new IPlayContentChangedObservice() {
		 
		@Override
		public void onPlayContentChanged() {
			updateName();
		}


		@Override
		public void onPlayList(boolean isCur, boolean succeed, String errorMsg) {
		}


		@Override
		public void onPlayModeChanged(String strPlayModeInfo) {
		}


		@Override
		public void onPlayListForCloud(boolean b, boolean succeed,
				String errorMsg, int type) {
		}
	};
}
