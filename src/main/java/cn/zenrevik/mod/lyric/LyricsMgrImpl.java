/*
 * Fetches lyrics and the artist picture for whichever song the play-control observer reports.
 * request marks the song as current, clears the old results and sends BEGIN notices, then on a NET
 * thread loads the lyrics first and the picture second. After each load, and again when each
 * posted notice is delivered, the result is dropped unless the same Music object is still current.
 * current, lyrics and headPic are volatile because the worker thread writes them and other threads
 * read them through the getters.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILyricsObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

/**
 * 歌曲就绪时取歌词(先读 DirUtils 歌词目录的缓存，没有再向服务器取并缓存)和歌手图，
 * 取到后通知 OBSERVER_LYRICS。切歌后旧请求的结果丢弃。
 */
public class LyricsMgrImpl implements ILyricsMgr {

	/**
	 * The identity token for stale checks, compared by reference rather than by song fields.
	 */
	private volatile Music current;
	private volatile ILyrics lyrics;
	private volatile Bitmap headPic;

	/**
	 * Both ready and play events call request; for the same Music object, the second call returns
	 * at once.
	 */
	private final PlayControlObserver playObserver = new PlayControlObserver() {
		@Override
		public void IPlayControlObserver_ReadyPlay(Music music) {
			request(music);
		}

		@Override
		public void IPlayControlObserver_Play(Music music) {
			request(music);
		}
	};

	@Override
	public void init() {
		MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playObserver);
	}

	@Override
	public void release() {
		MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playObserver);
		// With current cleared, any load still running fails its current check and its result is
		// dropped.
		current = null;
	}

	@Override
	public Bitmap getHeadPic() {
		return headPic;
	}

	@Override
	public ILyrics getLyrics() {
		return lyrics;
	}

	void request(final Music music) {
		// Reference equality: a different Music object for the same song starts a new fetch.
		if (music == null || music == current) {
			return;
		}
		current = music;
		// Cleared before the BEGIN notices are sent, so observers that call the getters see null
		// rather than the old song's data.
		lyrics = null;
		headPic = null;
		notifyLyrics(music, LyricsDefine.DownloadStatus.BEGIN, null);
		notifyHeadPic(music, LyricsDefine.DownloadStatus.BEGIN, null);
		KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
			@Override
			public void run() {
				ILyrics lrc = loadLyrics(music);
				// Loading can take a long time; if the song changed in the meantime, nothing is
				// stored or sent.
				if (current != music) {
					return;
				}
				lyrics = lrc;
				notifyLyrics(music, lrc != null ? LyricsDefine.DownloadStatus.SUCCESS
						: LyricsDefine.DownloadStatus.FAILED, lrc);
				// The picture is loaded only after the lyrics step finishes, so lyric notices
				// always come before picture notices.
				Bitmap pic = loadHeadPic(music);
				if (current != music) {
					return;
				}
				headPic = pic;
				notifyHeadPic(music, pic != null ? LyricsDefine.DownloadStatus.SUCCESS
						: LyricsDefine.DownloadStatus.FAILED, pic);
			}
		});
	}

	static String cacheFile(Music music) {
		// A positive id is used as it is, giving for example "123.lrcx"; otherwise the hash of
		// "name-artist" is used, where a null field concatenates as "null".
		String key = music.musicId > 0 ? String.valueOf(music.musicId)
				: String.valueOf((music.name + "-" + music.artist).hashCode());
		return DirUtils.getDirectory(DirUtils.KWDIR_LYRIC) + key + ".lrcx";
	}

	static ILyrics loadLyrics(Music music) {
		String path = cacheFile(music);
		// readFile gives null for a missing or unreadable file, which leads to the download
		// branch.
		String text = readFile(path);
		if (TextUtils.isEmpty(text)) {
			String url = UrlManagerUtils.getLyricUrl(music);
			if (TextUtils.isEmpty(url)) {
				return null;
			}
			HttpResult result = new HttpSession().get(url);
			if (result == null || !result.isOk()) {
				return null;
			}
			text = result.dataToString();
			// The reply is cached only if it parses, so later reads do not keep hitting text that
			// cannot be parsed; the raw bytes are written, and readFile decodes them as UTF-8.
			ILyrics lrc = new VerbatimLyricsParserImpl().parse(text);
			if (lrc != null) {
				writeFile(path, result.data);
			}
			return lrc;
		}
		// Cached text that no longer parses gives null with no new download.
		return new VerbatimLyricsParserImpl().parse(text);
	}

	static Bitmap loadHeadPic(Music music) {
		String picUrl = music.picUrl;
		if (TextUtils.isEmpty(picUrl)) {
			// If the song carries no picture address, the service is asked for one and the reply
			// is split on whitespace.
			HttpResult result = new HttpSession().get(UrlManagerUtils.getSongPicUrl(music.musicId, music.name, music.artist));
			if (result == null || !result.isOk() || result.data == null) {
				return null;
			}
			// 回复每行一个图片地址，取第一个
			for (String line : result.dataToString().split("\\s+")) {
				// The first token starting with "http" is used and the rest are ignored.
				if (line.startsWith("http")) {
					picUrl = line;
					break;
				}
			}
			if (TextUtils.isEmpty(picUrl)) {
				return null;
			}
		}
		HttpResult pic = new HttpSession().get(picUrl);
		if (pic == null || !pic.isOk() || pic.data == null) {
			return null;
		}
		// decodeByteArray returns null for data it cannot decode, which leads to a FAILED notice.
		return BitmapFactory.decodeByteArray(pic.data, 0, pic.data.length);
	}

	private void notifyLyrics(final Music music, final LyricsDefine.DownloadStatus status, final ILyrics lrc) {
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_LYRICS, new MessageManager.Caller<ILyricsObserver>() {
			@Override
			public void call() {
				// Checked again at delivery because the post is asynchronous and the song may have
				// changed in between.
				if (current == music) {
					ob.ILyricObserver_Lyrics(status, lrc, null, false);
				}
			}
		});
	}

	private void notifyHeadPic(final Music music, final LyricsDefine.DownloadStatus status, final Bitmap pic) {
		MessageManager.getInstance().postObservers(MessageID.OBSERVER_LYRICS, new MessageManager.Caller<ILyricsObserver>() {
			@Override
			public void call() {
				if (current == music) {
					ob.ILyricObserver_HeadPic(status, pic);
				}
			}
		});
	}

	private static String readFile(String path) {
		File f = new File(path);
		if (!f.isFile()) {
			return null;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			try {
				// Reads the whole file into one array sized by its length.
				byte[] data = new byte[(int) raf.length()];
				raf.readFully(data);
				return new String(data, "UTF-8");
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static void writeFile(String path, byte[] data) {
		try {
			// Overwrites any existing cache file for the same key.
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
