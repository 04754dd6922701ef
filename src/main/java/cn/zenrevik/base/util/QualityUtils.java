/*
 * Converts between two quality enums, MusicQuality for settings and display and Quality for
 * download and playback, and works out which quality a song plays at. The setting is stored as an
 * int under music_quality_when_play: 0 means automatic, and n above 0 means
 * MusicQuality.values()[n - 1]. Chooser rows and network-based results use the same 1-based
 * scheme, while downloaded files report their Quality ordinal. initQualityData builds the chooser
 * rows from the song's network resources, and buildQualityItems rebuilds them after new resources
 * are added.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.MusicQualityInfo;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicQualityType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy.PlayLogInfo;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 音质工具类
 * 
 */
public class QualityUtils {
	/**
	 * 歌曲不为空时返回当前配置的播放质量，否则返回自动
	 * 
	 * @param music
	 * @return 可播放的质量
	 */
	public static Quality checkLocalFileNeedQuality(Music music) {
		if (music != null) {
			return QualityUtils.getPlayQuality();
		}
		return Quality.Q_AUTO;
	}

	/**
	 * 获取当前播放的音质。不包含音质选择，只有自动、流畅、高品质、视听盛宴、无损
	 * 
	 * @param music
	 * @return
	 */
	public static int curPlayQuality(Music music) {
		int quality = 0;
		if (music == null) {
			quality = 0;
			return quality;
		}

		// Starts from the song's own rank; a rank of 0 falls back to the configured play quality
		// below.
		quality = music.rank;
		// A downloaded file that is not marked selected reports its download quality's ordinal and
		// skips the network lookup.
		if (KwFileUtils.isExist(music.filePath) && !music.selected) { // 本地有下载
			// 获取下载质量
			quality = music.downQuality.ordinal();

		} else {
			if (quality == 0) {
				quality = ConfMgr.getIntValue("", "music_quality_when_play", 0);
			}
			if (quality > 0 && music != null) {
				// Quality is 1-based here, so 2 selects values()[1]. The resource
				// getResourceAtMost returns for that level is then turned back into a 1-based
				// value.
				MusicQuality mq = MusicQuality.values()[quality - 1];
				NetResource mr = music.getResourceAtMost(mq);
				if (mr != null) {// 确定音质按照设置的播放
					quality = mr.quality.ordinal() + 1;
				} else { // 设置的音质没有，有可能自动播放
					// With no matching resource, a non-zero bitrate in the current play log
					// decides the quality. Any error from the play proxy is ignored and the
					// earlier value kept.
					try {
						PlayLogInfo log = MainService.getPlayProxy().getPlayLogInfo();
						if (log != null) {
							if (log.bitrate != 0) {
								quality = Quality.fromBitrate(log.bitrate).ordinal();
							}
						}
					} catch (Throwable e) {
					}
				}
			}
		}

		return quality;
	}

	/**
	 * Quality转换为MusicQuality
	 *
	 * @param q
	 * @return
	 */
	public static MusicQuality downloadQualityToMusicQuality(Quality q) {
		// null and any unlisted value map to FLUENT, so this never returns null.
		if (q == null) {
			return MusicQuality.FLUENT;
		} else {
			if (q == Quality.Q_LOSSLESS) {
				return MusicQuality.LOSSLESS;
			} else if (q == Quality.Q_PERFECT) {
				return MusicQuality.PERFECT;
			} else if (q == Quality.Q_HIGH) {
				return MusicQuality.HIGHQUALITY;
			} else if (q == Quality.Q_LOW) {
				return MusicQuality.FLUENT;
			}
			return MusicQuality.FLUENT;
		}
	}

	/**
	 * Quality转换为MusicQualityType
	 *
	 * @param q
	 * @return
	 */
	public static MusicQualityType downloadQualityToMusicQualityType(Quality q) {
		// Unlike the MusicQuality mapping above, null and unlisted values give null here.
		if (q == null) {
			return null;
		} else {
			if (q == Quality.Q_LOSSLESS) {
				return MusicQualityType.F;
			} else if (q == Quality.Q_PERFECT) {
				return MusicQualityType.S;
			} else if (q == Quality.Q_HIGH) {
				return MusicQualityType.H;
			} else if (q == Quality.Q_LOW) {
				return MusicQualityType.L;
			}
			return null;
		}
	}

	/**
	 * 读取配置里的播放音质
	 *
	 * @return
	 */
	public static int getConfigQuality() {
		int quality;
		// The settings default is used when the key has no stored value.
		quality = ConfMgr.getIntValue("", "music_quality_when_play", SettingsDefualtValueUtls.getDefaultPlayQuality());
		return quality;
	}

	/**
	 * 获取一首歌当前会使用的音质，当前播放歌曲使用
	 * 
	 * @param music
	 * @return 当前音质
	 */
	public static int getMusicNowPlayingQuality(Music music) {
		int quality;
		// Like curPlayQuality, but it ignores the song's rank and the play log: with no matching
		// resource, the configured value is returned unchanged.
		if (music != null && KwFileUtils.isExist(music.filePath) && !music.selected) {// 有下载的本地文件时使用下载音质
			quality = music.downQuality.ordinal();
		} else {
			quality = ConfMgr.getIntValue("", "music_quality_when_play", 0);
			if (quality > 0 && music != null) {
				MusicQuality mq = MusicQuality.values()[quality - 1];
				NetResource mr = music.getResourceAtMost(mq);
				if (mr != null) {// 确定音质按照设置的播放
					quality = mr.quality.ordinal() + 1;
				}
			}
		}
		return quality;
	}

	/**
	 * 获取需要播放的音质，统一处理，主要用来处理2G网络
	 * 
	 * @return MusicQuality。不包含音质选择，只有自动、流畅、高品质、视听盛宴、无损
	 */
	public static MusicQuality getPlayMusicQuality() {
		// Automatic (0) resolves to 1 on 2G and to 2 otherwise, that is values()[0] or
		// values()[1]. A non-zero setting n gives values()[n - 1].
		int quality = getConfigQuality();
		if (quality == 0) {
			if (NetworkStateUtil.getNetworkTypeName().equals("2G")) {
				quality = 1;
			} else {
				quality = 2;
			}
		}
		return MusicQuality.values()[quality - 1];
	}

	public static Quality getPlayQuality() {
		MusicQuality mq = getPlayMusicQuality();
		return musicQualityToDownloadQuality(mq);
	}

	public static Quality getPlayQualityNew(Music music) {
		MusicQuality mq = getPlayMusicQuality();
		Quality quality = musicQualityToDownloadQuality(mq);

		// Songs from quku never get a quality whose ordinal is below Q_PERFECT's; for example, a
		// configured Q_HIGH is raised to Q_PERFECT.
		if (music != null
				&& music.isFromQuku()
				&& quality.ordinal() < Quality.Q_PERFECT.ordinal()) {
			return Quality.Q_PERFECT;
		}
		return quality;
	}

	/**
	 * 把网络取得的音质资源加进歌曲，再按 initQualityData 重建 items；qualityInfo 为 null 时 items 不变
	 */
	public static void buildQualityItems(List<QualityCheckItem> items, Music music, MusicQualityInfo qualityInfo) {
		if (items == null || music == null || qualityInfo == null) {
			return;
		}
		// Resources are added to the song before rebuilding, so initQualityData sees them.
		for (NetResource res : qualityInfo.resources) {
			music.addResource(res);
		}
		items.clear();
		items.addAll(initQualityData(music));
	}

	/**
	 * 初始化选择音质对话框数据
	 *
	 * @param music
	 * @return QualityCheckItem列表，包含显示的大小以及是否被选择
	 */
	public static List<QualityCheckItem> initQualityData(Music music) {
		List<QualityCheckItem> items = new ArrayList<QualityCheckItem>();
		QualityCheckItem normal = new QualityCheckItem();
		normal.mName = "自动选择";
		normal.ordinal = 0;
		// The automatic row is always created but only listed for songs not from quku; its checked
		// state is still set below.
		if (!music.isFromQuku()) {// 快库歌曲不显示自动选择
			items.add(0, normal);
		}

		int curQ = QualityUtils.curPlayQuality(music);
		if (curQ == 0) {
			normal.isChecked = true;
		} else {
			normal.isChecked = false;
		}

		MusicQuality[] ls = null;
		// Quku songs offer only PERFECT and LOSSLESS.
		if (music.isFromQuku()) {// 快库歌曲只有无损、超品
			ls = new MusicQuality[] { MusicQuality.PERFECT,
					MusicQuality.LOSSLESS };
		} else {
			ls = MusicQuality.values();
		}
		// Reverse enum order lists the highest quality first. values() returns a new array on each
		// call, so sorting it in place affects only this method.
		Arrays.sort(ls, Collections.reverseOrder());

		DecimalFormat df = new DecimalFormat("0.00");
		for (int i = 0; i < ls.length; i++) {
			MusicQuality q = ls[i];
			NetResource res = music.getResourceOf(q);

			// Levels with no resource on the song get no row.
			if (res == null)
				continue;
			StringBuilder sb = new StringBuilder();
			QualityCheckItem item = new QualityCheckItem();
			// Bytes shown as megabytes with two decimals; for example, 5242880 bytes gives 5.00.
			String size = df.format(res.size / (1024f * 1024f));
			// Lossless rows show the file format and other rows the bitrate, for example
			// [3.52Mb/320kbps].
			if (q == MusicQuality.LOSSLESS) {
				sb.append("[").append(size).append("Mb").append("/").append(
						res.format.name()).append("]");
			} else {
				sb.append("[").append(size).append("Mb").append("/").append(
						res.bitrate).append("kbps]");
			}

			// When the login-quality switch is on and nobody is logged in, LOSSLESS and PERFECT
			// rows get a note. The note is cleared again if the song is already downloaded at that
			// quality.
			boolean isLogin = ConfMgr.getBooleanValue("appconfig", "key_open_login_quality", false);
			if (isLogin) {
				if ((q == MusicQuality.LOSSLESS || q == MusicQuality.PERFECT)
						&& ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone) {
					item.desc = "登录用户专享";
				}
				if ((music.downQuality == Quality.Q_LOSSLESS && q == MusicQuality.LOSSLESS)
						|| (music.downQuality == Quality.Q_PERFECT && q == MusicQuality.PERFECT)) {
					item.desc = "";
				}
			}

			// Rows use the same 1-based ordinal as the stored setting, so a row is checked when
			// its ordinal equals curPlayQuality's result.
			item.ordinal = q.ordinal() + 1;
			item.mSize = sb.toString();
			item.mName = q.getName();
			if (curQ == (q.ordinal() + 1)) {
				item.isChecked = true;
			} else {
				item.isChecked = false;
			}
			items.add(item);
		}

		return items;
	}

	/**
	 * MusicQuality转换为Quality
	 *
	 * @param mq
	 * @return 对应MusicQuality，自动、流畅、高品质、视听盛宴、无损
	 */
	public static Quality musicQualityToDownloadQuality(MusicQuality mq) {
		// null and unlisted values give null.
		if (mq == null) {
			return null;
		} else {
			if (mq == MusicQuality.LOSSLESS) {
				return Quality.Q_LOSSLESS;
			} else if (mq == MusicQuality.PERFECT) {
				return Quality.Q_PERFECT;
			} else if (mq == MusicQuality.HIGHQUALITY) {
				return Quality.Q_HIGH;
			} else if (mq == MusicQuality.FLUENT) {
				return Quality.Q_LOW;
			}
			return null;
		}
	}

	/**
	 * 重置音质，配置的音质高于高品质时重置为自动选择
	 */
	public static void resetQuality() {
		int oldquality = getConfigQuality();
		// Compares the 1-based setting with a Quality ordinal: a stored value above Q_HIGH's
		// ordinal is reset to automatic (0).
		if (oldquality > Quality.Q_HIGH.ordinal()) {
			ConfMgr.setIntValue("", "music_quality_when_play", 0, false);
		}
	}

	/**
	 * 保存音质到配置里
	 */
	public static void savePlayQuality(int q) {
		// q follows the same scheme read by getConfigQuality: 0 for automatic, otherwise a 1-based
		// MusicQuality index.
		ConfMgr.setIntValue("", "music_quality_when_play", q, false);
	}

}
