/*
 * Value object for one downloadable variant of a song, compared by all four fields, with checks
 * for lossless and high-resolution quality.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * 一首歌在某个音质下的网络资源：音质、码率（kbps）、格式、大小（字节）。
 */
public class NetResource implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 码率高于 CD（1411kbps）的无损资源算作 hires **/
	private static final int HIRES_BITRATE = 1411;

	public MusicQuality quality;
	public int bitrate;
	public MusicFormat format;
	public int size;

	public NetResource(MusicQuality quality, int bitrate, MusicFormat format, int size) {
		this.quality = quality;
		this.bitrate = bitrate;
		this.format = format;
		this.size = size;
	}

	public boolean isLossless() {
		return quality == MusicQuality.LOSSLESS;
	}

	public boolean isHiRes() {
		// A lossless 1411 kbps resource is not hires, but a lossless 2304 kbps one is.
		return isLossless() && bitrate > HIRES_BITRATE;
	}

	public NetResource copy() {
		// Builds a separate instance with the same field values, so changes to the copy leave this
		// one untouched.
		return new NetResource(quality, bitrate, format, size);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof NetResource)) {
			return false;
		}
		NetResource r = (NetResource) o;
		return quality == r.quality && bitrate == r.bitrate && format == r.format && size == r.size;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields as equals and treats a null quality or format as 0, so
		// equal resources hash alike.
		int h = quality == null ? 0 : quality.hashCode();
		h = 31 * h + bitrate;
		h = 31 * h + (format == null ? 0 : format.hashCode());
		return 31 * h + size;
	}
}
