/*
 * Holds one song's metadata, either an online song with a positive musicId or a local one
 * identified by filePath, and moves it between several forms: an Android Parcel, database rows
 * through Cursor and ContentValues, an encrypted '@'-separated string, and a compact text list of
 * network resources. equals, hashCode and getKey all use the same identity rule, musicId when
 * positive and otherwise the file path. Resources enter only through addResource, which drops
 * duplicates and raises the lossless and hi-res flags; parseResources and addResourcesFromSet feed
 * it, and getResourcesString writes the form that the resource column stores. Access to each
 * quality is decided from payFlag bits together with a VIP switch.
 */
package cn.zenrevik.base.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zenrevik.base.bean.vipnew.MusicAuthInfo;
import cn.zenrevik.base.bean.vipnew.MusicPayInfo;
import cn.zenrevik.base.crypt.SecurityCoder;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;

/**
 * 音乐信息类
 * 
 * 服务器端音乐ID：musicId
 * 本地唯一ID，用于本地管理：uniqueId
 * 
 */
public class Music implements Parcelable, IContent, Serializable, Cloneable {

	public boolean selected; // 被选中
	
	/**
	 * Local identifier that setUniqueId keeps non-negative by ignoring negative values, so it
	 * stays 0 until a valid id arrives.
	 */
	private long uniqueId;

    /**
     * Server-side id. A value above 0 marks an online song and drives equals, hashCode, getKey and
     * isSameMusic; 0 or below makes filePath the identity instead.
     */
    public long musicId;
    public String name = "";
    public String artist = "";
    public String album = "";
    public int duration;

    // 图片
    public String picUrl = "";
    
    // MV相关信息
    public boolean hasMv;
    public String mvQuality = "";
    public String mvCode = "";
    
    public int rank;

    public int hot;
    public int kalaOk;
    
    // 自定义权限标记
    public int payFlag = 0;

    // 扩展字段
    public int extraField1 = 0;
    /**
     * Stored as extra_field2, written as "1" or "0" and read back as true when the parsed value is
     * above 0.
     */
    public boolean extraFlag = false;
    
    public long artistId;
    
    /**
     * Set to true only by addResource when a lossless resource is added, and never cleared here;
     * it is parcelled and read from the encrypted string.
     */
    private boolean hasLosslessRes;   // 是否有无损资源
    private boolean hasHiResFlag;     // 是否有hires资源
    
    public String extraResource;    
    public String extraSource;
    
    // 车机类型
    private int carType;

    private boolean isUsb; //是否是usb/sd卡音乐
    private boolean canPlay; // 有些音乐 可以下载，不能在线播放
    
    public MusicPayInfo payInfo;
    
    // 用于显示排序
    public static Comparator<Music> nameComparator = new NameComparator();
    public static Comparator<Music> artistComparator = new ArtistComparator();
    /**
     * The three comparators are raw Comparator classes assigned to Comparator<Music>. Each casts
     * its arguments, so sorting a collection that holds anything other than Music throws
     * ClassCastException.
     */
    public static Comparator<Music> dateComparator = new DateComparator();
    
    /**
     * Shared by NameComparator, so name ordering follows Chinese-locale collation rules rather
     * than plain String order.
     */
    static Collator collator = Collator.getInstance(Locale.CHINA); // 按中文比较
    
    public String url;
    
    // 本地文件名
	public String filePath = "";
	
	// 本地文件格式
	public String fileFormat = "";
	
	// 本地文件大小
	public long fileSize;
    
 	// 本地下载音乐的音质
    public Quality downQuality;
    /**
     * 该音质时下载进度
     */
    public long downSize;
    /**
     * 是否已下载
     */
    public boolean downloaded;

    /**
     * true，在线可播放，false，不可播放，（版权控制，只能下载）
     */
    public boolean playable;
    
    public int flags;

    /**
     * Checked by substring matching with contains in checkSourceType and isFromQuku; it is never
     * split into separate entries.
     */
    public String sourceTypes;

    /**
     * 排行榜上的位置
     * 注意：非曲库位置，是在榜单中的位置，方便加载时快速查找
     */
    public int songListPosition;
    
    /**
     * 记录歌曲添加到播放列表时的 songListId
     * 为处理当前播放歌曲的排行榜的位置
     */
    public long songListId;
    
    public String songListName;	// 【扩展字段】 排行榜名称 或 搜索词

    public String remark;	// 进入播放/下载时所在页面的路径（日志 PSRC、付费来源），不存库
    
    /**
     * Every constructor, including the Parcel one, starts with a fresh KwDate because createTime
     * is not parcelled. DateComparator sorts on this field, and toContentValues requires it to be
     * non-null.
     */
    public KwDate createTime = new KwDate();
    
    // 本地歌曲状态记录
	public LocalFileState localFileState = LocalFileState.NOT_CHECK;		// 状态化
    
    public MusicAuthInfo authInfo = new MusicAuthInfo();
    
    
    
    private String tag;
	
    /**
     * Created lazily by the first successful addResource. While it is null the lookup methods
     * return null and getResources returns null as is.
     */
    private Collection<NetResource> resources;
	
	// 加密字符串的分隔符和密钥
	private static String separator = "@";
	/**
	 * Key that fromEncryptedString passes to SecurityCoder.decrypt.
	 */
	private static String cryptKey = "";
	

	
	/**
	 * Sets downQuality to Q_AUTO and playable to true; every other field keeps its declared
	 * default.
	 */
	public Music() {
		super();
		// 代码中初始化
		this.downQuality = Quality.Q_AUTO;
		this.playable = true;
	}
	
	/**
	 * Reads must follow exactly the order and types that writeToParcel uses, because a Parcel
	 * holds no field names and a single mismatch shifts every later value. Fields not written
	 * there, such as resources, createTime, payInfo, extraField1, extraFlag, url, rank and tag,
	 * keep their declared defaults, and downQuality is reset to Q_AUTO.
	 */
	protected Music(Parcel in) {
		this.downQuality = Quality.Q_AUTO;
		uniqueId = in.readLong();
		musicId = in.readLong();
		name = in.readString();
		artist = in.readString();
		artistId = in.readLong();
		album = in.readString();
		duration = in.readInt();
		picUrl = in.readString();
		hasMv = in.readByte() != 0;
		mvQuality = in.readString();
		mvCode = in.readString();
		kalaOk = in.readInt();
		hot = in.readInt();
		hasLosslessRes = in.readByte() != 0;
		hasHiResFlag = in.readByte() != 0;
		extraResource = in.readString();
		extraSource = in.readString();
		// source is declared further down the class, but it sits here in the Parcel order,
		// matching writeToParcel.
		source = in.readString();
		filePath = in.readString();
		fileFormat = in.readString();
		fileSize = in.readLong();
		payFlag = in.readInt();
		downSize = in.readLong();
		downloaded = in.readByte() != 0;
		playable = in.readByte() != 0;
		flags = in.readInt();
		sourceTypes = in.readString();
		songListId = in.readLong();
		songListPosition = in.readInt();
		songListName = in.readString();
		carType = in.readInt();
		isUsb = in.readByte() != 0;
		canPlay = in.readByte() != 0;
	}
	
	// 开关控制多数音质
	private boolean checkQualityAvailable(int payFlag, MusicQuality quality) {
		// 先检测vip层
		boolean result = MusicChargeUtils.getFlagBit(payFlag, quality.ordinal()) == 0;
		
		// 开关打开时，开放VIP层权限
		if (MusicChargeUtils.isVipSwitchOn()) {
			// With the VIP switch on, a quality whose own position in payFlag is not 0 is still
			// granted when the position 16 higher reads 1. For a quality of ordinal 2, the check
			// reads positions 2 and 18.
			if (!result && MusicChargeUtils.getFlagBit(payFlag, quality.ordinal() + 16) == 1) {
				result = true;
			}
		} 
		// 开关关闭时，屏蔽VIP权限（包括无损和hires的标识）
		else {
			// 无损及以上音质或扩展字段为1时，直接返回false
			if (result && (quality == MusicQuality.LOSSLESS || quality == MusicQuality.PERFECT)
					|| extraField1 == 1) {
				// With the switch off, && binds tighter than ||, so extraField1 == 1 denies every
				// quality. Apart from that, LOSSLESS and PERFECT are denied even when their own
				// position reads 0.
				return false;
			}
		} 
		
		// Reaching here, a 0 at the quality's own position means available, unless the VIP rule
		// above granted it.
		return result;
	}

	/**
	 * 付费E歌曲标识
	 * @param payFlag
	 * @return true：免费 false：付费
	 */
	private boolean isChargeFree(int payFlag) {
		// Position 4 of payFlag decides the result, and 0 means free. isPayFreeFlag exposes this
		// check.
		return MusicChargeUtils.getFlagBit(payFlag, 4) == 0;
	}

	public void setCarType(int carType){
	    this.carType = carType;
	}
	
	public void setUniqueId(long uniqueId) {
		// A negative id is ignored so the existing value survives; 0 is accepted.
		if (0 > uniqueId) {
			return;
		}
		
		this.uniqueId = uniqueId;
	}
	
	public long getUniqueId() {
		return uniqueId;
	}
	
	public void setLocalFileExist(boolean localFileExist) {
		// Yields only EXIST or NOT_EXIST. NOT_CHECK and MAYNOT have to be assigned to
		// localFileState directly.
		localFileState = localFileExist ? LocalFileState.EXIST : LocalFileState.NOT_EXIST;
	}
	
	// 状态不可用
	public boolean isUnavailable() {
		if (checkSourceType()) {
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Side effect: when sourceTypes contains the CAR_RESET name as a substring, carType is reset
	 * to 0. isUnavailable calls this, and isPlayable calls isUnavailable, so either call can
	 * change carType.
	 */
	public boolean checkSourceType(){
	    boolean result = false;
	    if(sourceTypes!=null&&sourceTypes.contains(SourceType.CAR_RESET.getName())){
	    	carType = 0;
	    }
	    return result;
	}

	// 兼容本地音乐
    public boolean loadFromCursor(Cursor c) {
        // Fills this object from the cursor's current row. Only SQLException is caught and turned
        // into false. Other runtime exceptions reach the caller with the object partly filled, for
        // example IllegalArgumentException from Quality.valueOf.
        try {
        	// setUniqueId drops a negative value, which leaves the previous uniqueId in place.
        	setUniqueId(c.getLong(c.getColumnIndex("")));
        	
            this.musicId = c.getLong(c.getColumnIndex(""));
            
            this.name = StringUtils.getNotNullString(c.getString(c.getColumnIndex("name")));
            this.artist = StringUtils.getNotNullString(c.getString(c.getColumnIndex("artist")));
            this.artistId = c.getLong(c.getColumnIndex("artistid"));
            this.album = StringUtils.getNotNullString(c.getString(c.getColumnIndex("album")));
            this.duration = c.getInt(c.getColumnIndex("duration"));

            this.hasMv= c.getInt(c.getColumnIndex("")) > 0;
            this.mvQuality = StringUtils.getNotNullString(c.getString(c.getColumnIndex("mvquality")));
            this.kalaOk = c.getInt(c.getColumnIndex("haskalaok"));

            this.downSize = c.getInt(c.getColumnIndex("downsize"));
            // Enum.valueOf throws IllegalArgumentException unless the downquality text is exactly
            // the name of a Quality constant.
            this.downQuality = Quality.valueOf(StringUtils.getNotNullString(c.getString(c.getColumnIndex("downquality"))));
            
            this.filePath = StringUtils.getNotNullString(c.getString(c.getColumnIndex("filepath")));
            this.fileSize = c.getLong(c.getColumnIndex("filesize"));
            this.fileFormat = StringUtils.getNotNullString(c.getString(c.getColumnIndex("fileformat")));
            
            // The resource column is optional. When it is present, its text goes through
            // parseResources, which appends to any resources already held rather than replacing
            // them.
            if (c.getColumnIndex("resource") >= 0) {
            	this.parseResources(StringUtils.getNotNullString(c.getString(c.getColumnIndex("resource"))));
            }
            
            // A missing or empty createtime column gives a fresh KwDate instead of a parsed one.
            if (c.getColumnIndex("createtime")>=0) {
                String time = StringUtils.getNotNullString(c.getString(c.getColumnIndex("createtime")));
                if (!TextUtils.isEmpty(time)) {
                	this.createTime = new KwDate(time);
                } else {
                	this.createTime = new KwDate();
                }
            } else {
            	this.createTime = new KwDate();
            }
            
            this.payFlag = c.getInt(c.getColumnIndex("payflag"));
            this.songListName = c.getString(c.getColumnIndex("songlistname"));
            this.carType = c.getInt(c.getColumnIndex("cartype"));
            
            // try 目的：兼容 profile 类型
            try {
            	// These three reads share one try block. A failure at songlistid skips both extra
            	// fields, and a failure at extra_field1 skips extra_field2; skipped fields keep
            	// their previous values. The extra fields are parsed from text because
            	// toContentValues writes them as strings.
            	this.songListId = Long.parseLong(c.getString(c.getColumnIndex("songlistid")));
            	
            	// 新增扩展字段
            	this.extraField1 = Integer.valueOf(c.getString(c.getColumnIndex("extra_field1")));
            	this.extraFlag = (Integer.valueOf(c.getString(c.getColumnIndex("extra_field2"))) > 0) ? true : false;
            } catch (Exception e) {
            }
            
            this.songListPosition = c.getInt(c.getColumnIndex("songlistposition"));
            this.sourceTypes = c.getString(c.getColumnIndex(""));
            // toContentValues stores this column as 1 or 0, and any value above 0 reads back as
            // true.
            this.isUsb = c.getInt(c.getColumnIndex("isUsbMusic")) > 0;
            
        } catch(SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
	
	/**
	 * If either side has a positive musicId, the two ids must match. So ids 5 and 0 are different
	 * songs even when they share a file. Only when both ids are 0 or below do the file paths
	 * decide, and two null paths count as equal.
	 */
	public boolean isSameMusic(Music o) {
		if (o == null)
			return false;
		
		if (o.musicId > 0 || this.musicId > 0) {
			return o.musicId == this.musicId;
		} else {
			if ( this.filePath==null || o.filePath==null )
				return this.filePath==null && o.filePath==null;
			else 
				return this.filePath.equals(o.filePath);
		}
	}
	
	public boolean isAvailableQuality(MusicQuality quality){
		return checkQualityAvailable(payFlag, quality);
	}
	
	/**
	 * Returns false for null or for a resource equal to one already held; otherwise adds it. A
	 * successful add also raises hasLosslessRes or hasHiResFlag, and no method here lowers them
	 * again.
	 */
	public boolean addResource(NetResource resource) {
		if (resource == null)
			return false;
		
		if (resources == null)
			resources = new ArrayList<NetResource>();
		
		// Duplicate detection is a linear equals scan, so each add costs time proportional to the
		// number of resources already held.
		for ( NetResource res : resources ) {
			if ( res.equals(resource) )
				return false;
		}

		// 设置无损和hires的标志
		if (resource.isLossless()) {
			this.hasLosslessRes = true;
		}
		if (resource.isHiRes()) {
			this.hasHiResFlag = true;
		}

		return resources.add(resource);
	}
	
	/**
	 * 从集合格式的字符串添加资源
	 * @param resString
	 * @return Added resource count
	 */
	public int addResourcesFromSet(String resString) {
		if (TextUtils.isEmpty(resString)) {
			return 0;
		}

		NetResource res;
		String setString, nameStr, qualityStr, formatStr, sizeStr;
		MusicQuality quality;
		int size, bitrate;
		MusicFormat format;
		int count = 0;

		// The input holds ';'-separated entries. Each entry must have exactly four ','-separated
		// parts, read through getValueFromSetString in the order quality name, bitrate, format,
		// size. Entries with any other part count are skipped silently.
		String[] dataResources = StringUtils.split(resString, ';');
		for (String data : dataResources) {
			setString = data;
			String[] resData = StringUtils.split(setString, ',');
			if (resData.length == 4) {
				nameStr = StringUtils.getValueFromSetString(resData[0]);
				qualityStr = StringUtils.getValueFromSetString(resData[1]);
				formatStr = StringUtils.getValueFromSetString(resData[2]);
				sizeStr = StringUtils.getValueFromSetString(resData[3]);

				quality = MusicQuality.fromName(nameStr);
				// A non-numeric bitrate becomes 0 rather than rejecting the entry.
				if (StringUtils.isNumeric(qualityStr)) {
					bitrate = Integer.parseInt(qualityStr);
				} else {
					bitrate = 0;
				}
				format = MusicFormat.fromName(formatStr);

				// Size text is scaled into an int by its unit. Any parse failure is caught and
				// gives size 0, and the entry is still turned into a resource.
				try {
					if (sizeStr.toUpperCase().indexOf("") > 0) {
						sizeStr = sizeStr.replaceAll("", "");
						size = (int) (Float.parseFloat(sizeStr) * 1024f);
					} else if (sizeStr.toUpperCase().indexOf("") > 0) {
						sizeStr = sizeStr.replaceAll("", "");
						size = (int) (Float.parseFloat(sizeStr) * 1024f * 1024f);
					} else if (sizeStr.toUpperCase().indexOf("") > 0) {
						sizeStr = sizeStr.replaceAll("", "");
						size = (int) Float.parseFloat(sizeStr);
					} else {
						size = 0;
					}

				} catch (Exception exception) {
					exception.printStackTrace();
					size = 0;
				}

				res = new NetResource(quality, bitrate, format, size);

				// Only resources that addResource accepts are counted, so duplicates and repeated
				// entries add nothing to the returned count.
				if (addResource(res))
					count++;
			}
		}

		return count;
	}
	
	@Override
	public String getName() {
		// Never returns null, even when name was set to null.
		if (name == null)
			return "";
		return name;
	}

	@Override
	public int hashCode() {
		// Uses the same musicId-or-filePath rule as equals, so equal songs always produce equal
		// hash codes.
		return computeHashId();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order of the Parcel constructor. Adding, removing or
		// reordering a field needs the same change there. Booleans are written as single bytes, 1
		// for true.
		dest.writeLong(this.uniqueId);
		dest.writeLong(this.musicId);
		dest.writeString(this.name);
		dest.writeString(this.artist);
		dest.writeLong(this.artistId);
		dest.writeString(this.album);
		dest.writeInt(this.duration);
		dest.writeString(this.picUrl);
		dest.writeByte(this.hasMv ? (byte) 1 : (byte) 0);
		dest.writeString(this.mvQuality);
		dest.writeString(this.mvCode);
		dest.writeInt(this.kalaOk);
		dest.writeInt(this.hot);
		dest.writeByte(this.hasLosslessRes ? (byte) 1 : (byte) 0);
		dest.writeByte(this.hasHiResFlag ? (byte) 1 : (byte) 0);
		dest.writeString(this.extraResource);
		dest.writeString(this.extraSource);
		dest.writeString(this.source);
		dest.writeString(this.filePath);
		dest.writeString(this.fileFormat);
		dest.writeLong(fileSize);
		dest.writeInt(payFlag);
		dest.writeLong(downSize);
		dest.writeByte(downloaded ? (byte) 1 : (byte) 0);
		dest.writeByte(playable ? (byte) 1 : (byte) 0);
		dest.writeInt(this.flags);
		dest.writeString(this.sourceTypes);
		dest.writeLong(this.songListId);
		dest.writeInt(this.songListPosition);
		dest.writeString(this.songListName);
		dest.writeInt(this.carType);
		dest.writeByte(isUsb ? (byte) 1 : (byte) 0);
		dest.writeByte(canPlay ? (byte) 1 : (byte) 0);
	}
	
	/**
	 * Parcelable requires a static field with exactly this name; Android uses it to rebuild Music
	 * objects and arrays from a Parcel.
	 */
	public static final Creator<Music> CREATOR = new Creator<Music>() {
		public Music createFromParcel(Parcel source) {
			return new Music(source);
		}

		public Music[] newArray(int size) {
			return new Music[size];
		}
	};

	// 来源，写入数据库
	public String source = "";

	
	/**
	 * Returns null for empty input. Otherwise it decrypts the text and splits it on separator. At
	 * least 21 fields are required because index 20 is read, and fields 16 and 17 are not used.
	 * Any decrypt or number-parse exception is printed and also yields null.
	 */
	public static Music fromEncryptedString(String encryptedMusicString) {
		if (TextUtils.isEmpty(encryptedMusicString))
			return null;

		LogMgr.debug("MusicStr", "-encrypt:->" + encryptedMusicString);
		String decryptedString;
		try {
			decryptedString = SecurityCoder.decrypt(encryptedMusicString, cryptKey);
			String[] musicDatas = decryptedString.split(separator);

			if (musicDatas.length > 20) {
				Music music = new Music();

				music.setUniqueId(Long.parseLong(musicDatas[0]));
				music.musicId = Long.parseLong(musicDatas[1]);
				music.name = musicDatas[2];
				music.artist = musicDatas[3];
				music.album = musicDatas[4];
				music.duration = Integer.parseInt(musicDatas[5]);
				music.picUrl = musicDatas[6];
				music.kalaOk = Integer.parseInt(musicDatas[7]);

				music.hasMv = "true".equalsIgnoreCase(musicDatas[8]);
				music.mvQuality = musicDatas[9];
				music.hot = Integer.parseInt(musicDatas[10]);

				music.hasLosslessRes = "true".equalsIgnoreCase(musicDatas[11]);
				music.hasHiResFlag = "true".equalsIgnoreCase(musicDatas[12]);
				
				music.mvCode = musicDatas[13];
				music.source = musicDatas[14];
				music.createTime = new KwDate(musicDatas[15]);
				music.filePath = musicDatas[18];
				music.fileFormat = musicDatas[19];
				music.fileSize = Long.parseLong(musicDatas[20]);

				return music;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Music)
			return isSameMusic((Music)obj);
		else
			return false;
	}
	
	@Override
	public Object clone() {
		return cloneMusic();
	}
	
	/**
	 * @return 计算hashCode
	 */
	public int computeHashId() {
		// A positive musicId is narrowed to int, so an id above Integer.MAX_VALUE keeps only its
		// low 32 bits. Otherwise the result is the path's hash, or 0 for a null path.
		if (musicId > 0)
			return (int) musicId;
		else
			return filePath == null ? 0 : filePath.hashCode();
	}
	
	/**
	 * @return ContentValue
	 */
	public ContentValues toContentValues(long listid) {
		// Builds a full row for the list given by listid, with column names matching what
		// loadFromCursor reads back. Most strings go through getNotNullString, but songlistname is
		// stored as is and may be null.
		ContentValues values = new ContentValues();
		values.put("", musicId);
		values.put("listid", listid);
		values.put("name", StringUtils.getNotNullString(name));
		values.put("artist", StringUtils.getNotNullString(artist));	
		values.put("artistid", artistId);	
		values.put("album", StringUtils.getNotNullString(album));
		values.put("duration", duration);
		values.put("hot", hot);

		values.put("source", StringUtils.getNotNullString(source));
		values.put("resource", StringUtils.getNotNullString(getResourcesString()));
		
		values.put("", hasMv ? 1 : 0);
		values.put("mvquality", StringUtils.getNotNullString(mvQuality));
		
		values.put("haskalaok", kalaOk);
		values.put("downsize", downSize);
		// A null downQuality is stored as an empty string rather than null.
		values.put("downquality", (downQuality==null) ? "" : downQuality.toString());

		values.put("filepath", StringUtils.getNotNullString(filePath));
		values.put("fileformat", StringUtils.getNotNullString(fileFormat));
		values.put("filesize", fileSize);
		
		// createTime must be non-null, because toDateTimeString is called on it directly.
		values.put("createtime", StringUtils.getNotNullString(createTime.toDateTimeString()));
		values.put("payflag", payFlag);
		values.put("songlistname", songListName);
		values.put("songlistid", songListId);
		values.put("songlistposition", songListPosition);

		values.put("", sourceTypes);
		values.put("isUsbMusic", isUsb ? 1 : 0);
		// The extra fields are written as strings because loadFromCursor reads them with getString
		// and parses them with Integer.valueOf.
		values.put("extra_field1", String.valueOf(extraField1));
		values.put("extra_field2", extraFlag ? "1" : "0");
		values.put("cartype", carType);
		return values;
	}
	
	/**
	 * toContentValuesLite
	 *   不包含 payflag 及之后的字段
	 */	
	public ContentValues toContentValuesLite(long listid) {			
		// Produces the same leading columns as toContentValues. payflag, the songlist columns, the
		// USB flag, the extra fields and cartype are left out of the ContentValues entirely.
		ContentValues values = new ContentValues();
		values.put("", musicId);
		values.put("listid", listid);
		values.put("name", StringUtils.getNotNullString(name));
		values.put("artist", StringUtils.getNotNullString(artist));	
		values.put("artistid", artistId);	
		values.put("album", StringUtils.getNotNullString(album));
		values.put("duration", duration);
		values.put("hot", hot);

		values.put("source", StringUtils.getNotNullString(source));
		values.put("resource", StringUtils.getNotNullString(getResourcesString()));
		
		values.put("", hasMv ? 1 : 0);
		values.put("mvquality", StringUtils.getNotNullString(mvQuality));
		
		values.put("haskalaok", kalaOk);
		values.put("downsize", downSize);
		values.put("downquality", (downQuality==null) ? "" : downQuality.toString());

		values.put("filepath", StringUtils.getNotNullString(filePath));
		values.put("fileformat", StringUtils.getNotNullString(fileFormat));
		values.put("filesize", fileSize);
		
		values.put("createtime", StringUtils.getNotNullString(createTime.toDateTimeString()));

		return values;
	}
	
	// 获取最高音质的资源
	public NetResource getHighestResource() {
		if (resources == null)
			return null;
		NetResource targetRes = null;
		for (NetResource resource : resources) {
			// Selection is by bitrate alone, not quality. The strict < keeps the first resource
			// among equal bitrates, and an empty collection yields null.
			if (targetRes == null || targetRes.bitrate < resource.bitrate)
				targetRes = resource;
		}
		return targetRes;
	}

	// 获取不高于指定音质的资源
	public NetResource getResourceAtMost(MusicQuality maximumQuality) {
		if (resources == null)
			return null;
		
		NetResource targetRes = null;
		
		for (NetResource resource : resources) {
			// The "at most" test uses MusicQuality's enum order, and the highest bitrate wins
			// among the resources that pass. With a maximum of ordinal 1 and resources of ordinal
			// 0 at 128, ordinal 1 at 320 and ordinal 2 at 999, the result is the 320 one.
			if ((resource.quality.ordinal() <= maximumQuality.ordinal())
					&& (targetRes == null || targetRes.bitrate < resource.bitrate))
				targetRes = resource;
		}
		
		return targetRes;
	}
	
	/**
	 * @param quality
	 * @return 指定音质的资源
	 */
	public NetResource getResourceOf(MusicQuality quality) {
		if (resources == null)
			return null;
		
		NetResource targetRes = null;
		
		for (NetResource resource : resources) {
			// Needs an exact quality match. When several resources share that quality, the highest
			// bitrate wins, and the first one on ties.
			if ((resource.quality == quality)
					&& (targetRes == null || targetRes.bitrate < resource.bitrate))
				targetRes = resource;
		}
		
		return targetRes;
	}
	
	/**
	 * 获取资源列表
	 */
	public Collection<NetResource> getResources() {
		// Returns the internal collection itself, or null. Anything added through it does not pass
		// through addResource's duplicate check or flag updates.
		return resources;
	}
	
	/**
	 * 序列化歌曲资源
	 * 
	 */
	public String getResourcesString() {
		// Each resource is written as quality short name, bitrate, format short name and size
		// joined by '.', each followed by ';'. A resource with bitrate 320 and size 8000 becomes
		// qualityShort.320.formatShort.8000;, which is the form that parseResources reads.
		if (resources == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		for (NetResource res : resources) {
			builder.append(res.quality.getShortName());
			builder.append(".");
			builder.append(res.bitrate);
			builder.append(".");
			builder.append(res.format.getShortName());
			builder.append(".");
			builder.append(res.size);
			builder.append(";");
		}

		return builder.toString();
	}

	/**
	 * 解析歌曲资源
	 * @param resourcrString
	 */
	public int parseResources(String resourcrString) {
		// Reverses getResourcesString. Empty entries, entries without exactly four '.' parts, and
		// entries whose bitrate or size is not an integer are skipped. Returns how many new
		// resources were added.
		if (TextUtils.isEmpty(resourcrString))
			return 0;
		
		NetResource res = null;
		MusicQuality quality = null;
		MusicFormat format = null;
		int bitRate, size;
		int addedCount = 0;
		
		String[] dataResources = StringUtils.split(resourcrString, ';');
		for (String data : dataResources) {
			if (TextUtils.isEmpty(data)) {
				continue;
			}
			String[] resData = StringUtils.split(data, '.');
			if (resData.length != 4) {
				continue;
			}
			quality = MusicQuality.fromShortName(resData[0]);
			format = MusicFormat.fromShortName(resData[2]);
			try {
				bitRate = Integer.valueOf(resData[1]);
				size = Integer.valueOf(resData[3]);
				res = new NetResource(quality, bitRate, format, size);
				if (addResource(res))
					addedCount++;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return addedCount;
	}
	
	public void setCanPlay(boolean canPlay) {
		this.canPlay = canPlay;
	}

	/**
	 * Reads the same leading columns as loadFromCursor, up to createtime, and leaves payFlag, the
	 * songlist fields, carType, the extra fields, sourceTypes and isUsb untouched, matching rows
	 * from toContentValuesLite. The exception rule is the same: only SQLException becomes false.
	 */
	public boolean loadFromCursorBrief(Cursor c) {
		try {
			setUniqueId(c.getLong(c.getColumnIndex("")));
			
			this.musicId = c.getLong(c.getColumnIndex(""));
			this.name = StringUtils.getNotNullString(c.getString(c.getColumnIndex("name")));
			this.artist = StringUtils.getNotNullString(c.getString(c.getColumnIndex("artist")));
			this.artistId = c.getLong(c.getColumnIndex("artistid"));
			this.album = StringUtils.getNotNullString(c.getString(c.getColumnIndex("album")));
			this.duration = c.getInt(c.getColumnIndex("duration"));

			this.hasMv= c.getInt(c.getColumnIndex("")) > 0;
			this.mvQuality = StringUtils.getNotNullString(c.getString(c.getColumnIndex("mvquality")));

			this.kalaOk = c.getInt(c.getColumnIndex("haskalaok"));

			this.downSize = c.getInt(c.getColumnIndex("downsize"));
			this.downQuality = Quality.valueOf(StringUtils.getNotNullString(c.getString(c.getColumnIndex("downquality"))));
			
			this.filePath = StringUtils.getNotNullString(c.getString(c.getColumnIndex("filepath")));
			this.fileSize = c.getLong(c.getColumnIndex("filesize"));
			this.fileFormat = StringUtils.getNotNullString(c.getString(c.getColumnIndex("fileformat")));
			
			if (c.getColumnIndex("resource") >= 0) {
				this.parseResources(StringUtils.getNotNullString(c.getString(c.getColumnIndex("resource"))));
			}
			
			if (c.getColumnIndex("createtime")>=0) {
				String time = StringUtils.getNotNullString(c.getString(c.getColumnIndex("createtime")));
				if (!TextUtils.isEmpty(time)) {
	            	this.createTime = new KwDate(time);
	            } else {
	            	this.createTime = new KwDate();
	            }
			} else {
				this.createTime = new KwDate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Compares paths only and ignores musicId. Unlike isSameMusic, it needs a non-null argument.
	 */
	public boolean isSameFile(Music o) {
		if ( this.filePath==null || o.filePath==null )
			return this.filePath==null && o.filePath==null;
		else 
			return this.filePath.equals(o.filePath);
	}
	
	public boolean isPlayable() {
		// Requires a positive musicId or a non-empty path. The isUnavailable call also runs
		// checkSourceType, including its carType reset.
		return (musicId > 0 || !TextUtils.isEmpty(filePath)) && !isUnavailable();
	}
	
	/**
	 * @return 是否有MVQuality标志
	 */
	public boolean hasMvQualityFlag() {
		// mvQuality is examined only when hasMv is set. Its ';'-separated entries are compared
		// case-insensitively.
		if (hasMv && mvQuality != null) {
			String[] qualitys = StringUtils.split(mvQuality, ';');
			for (String qua : qualitys) {
				if (qua.equalsIgnoreCase(""))
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 有效的mv标志
	 */
	public boolean hasMvQuality() {
		if (hasMv && mvQuality != null) {
			String[] quality = StringUtils.split(mvQuality, ';');
			for (String qua : quality) {
				if (qua.equalsIgnoreCase("")) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public Music cloneMusic(){
		try {
			// super.clone copies fields shallowly, so createTime, authInfo, payInfo and the other
			// object fields are shared with the clone. Only resources get a new list, holding
			// copy() of each element. Music is Cloneable, so the catch branch returning null is
			// not reached.
			Music music = (Music) super.clone();
			if(this.resources!=null){
				music.resources = new ArrayList<NetResource>();
				for(NetResource netResource:this.resources){
					music.resources.add(netResource.copy());
				}
			}
			return music;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	public String getKey() {
		// Follows the same identity rule as computeHashId: musicId as text when positive,
		// otherwise filePath, which may be empty or null.
		return musicId > 0 ? "" + musicId : filePath;
	}
	
	public boolean isUsbMusic(){
	    return this.isUsb;
	}
	
	/**
	 * 判断音乐是否来自曲库
	 * 
	 */
	public boolean isFromQuku() {
		// Does a substring test of sourceTypes against the LOCAL_MUSIC source name; a null or
		// empty sourceTypes gives false.
		if (TextUtils.isEmpty(sourceTypes)) {
			return false;
		}
		String localMusicSourceShortName = SourceType.LOCAL_MUSIC.getName();
		return sourceTypes.contains(localMusicSourceShortName);
	}
	
	public void setUsbMusic(boolean isUsbMusic){
	    this.isUsb = isUsbMusic;
	}
	
	public boolean isLocalReady() {
		// True for any song without a positive musicId; an online song qualifies only once its
		// file path is non-empty.
		return musicId <=0 || !TextUtils.isEmpty(filePath);
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	public boolean isPayFreeFlag(){
		return isChargeFree(payFlag);
	}
	
	/**
	 * 用于调试
	 */
	public String toDebugString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("Name:" + name);
		sb.append(", Artist:" + artist);
		sb.append(", Album:" + album);
		sb.append("" + musicId);
		sb.append(", Path:" + filePath);
		
		return sb.toString();
	}

	/**
	 * 本地文件状态：未检查、存在、不存在、可能不存在（如存储卡未挂载）
	 */
	public enum LocalFileState {
		NOT_CHECK, EXIST, NOT_EXIST, MAYNOT
	}
}
