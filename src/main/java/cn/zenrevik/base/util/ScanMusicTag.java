/*
 * Builds a Music record for a local audio file: it checks the path, reads title, artist, album and
 * duration through one MediaMetadataRetriever, and takes size and format from the File itself.
 * Every failure returns null, from an empty path to a retriever exception. The finally block
 * releases the retriever on every way out of the try, including the early null return.
 */
package cn.zenrevik.base.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

import cn.zenrevik.base.bean.Music;

/**
 * 读取本地音频文件的标签（标题、歌手、专辑、时长）
 */
public final class ScanMusicTag {

	private ScanMusicTag() {
	}

	/**
	 * 文件不存在或读不出标签时返回 null。没有标题时用不带扩展名的文件名
	 */
	public static Music scanMusicTag(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		// isFile is false both for a missing path and for a directory, so neither one reaches the
		// retriever.
		if (!file.isFile()) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// A file with any one of the four keys still yields a Music; the keys that are missing
			// become empty strings or a zero duration below.
			if (title == null && artist == null && album == null && duration == null) {
				return null;
			}
			Music music = new Music();
			String fileName = file.getName();
			int dot = fileName.lastIndexOf('.');
			music.filePath = filePath;
			music.fileSize = file.length();
			// Example: "Song.MP3" gives format "mp3" and, when there is no title, name "Song".
			// ".flac" gives format "flac" but keeps ".flac" as the name, because the name fallback
			// needs dot > 0.
			music.fileFormat = dot >= 0 ? fileName.substring(dot + 1).toLowerCase() : "";
			music.name = !TextUtils.isEmpty(title) ? title.trim() : (dot > 0 ? fileName.substring(0, dot) : fileName);
			music.artist = artist == null ? "" : artist.trim();
			music.album = album == null ? "" : album.trim();
			// 标签里是毫秒，Music.duration 以秒计
			music.duration = StringUtils.String2Int(duration, 0) / 1000;
			return music;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				// A failure in release is swallowed so it cannot replace the value already being
				// returned.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
