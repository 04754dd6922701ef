/*
 * Records a user operation on a song; Like is the only operation type. The caller sets the
 * operation type and any of the list, track and quality. toLogString appends the parent
 * OperationLog output, then each present value as a tagged field, inside logPrefix and logSuffix.
 * getActName maps the operation type to the record name.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

/**
 * <pre>
 * 歌曲列表的操作日志
 * </pre>
 */
public class MusicOperationLog extends OperationLog {
    private OperationType operationType;
    private MusicList musicList;
    private Music music;
    /**
     * Starts at 0, which passes the >= 0 check, so QUALITY is written unless a negative value is
     * set.
     */
    private int quality;//音质

    public OperationType getOperationType() {
        return operationType;
    }

    /**
     * <pre>
     * 记录音质
     * @param quality
     * </pre>
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * <pre>
     * 记录对应的音乐对象
     * @param music
     * </pre>
     */
    public void setMusic(Music music) {
        this.music = music;
    }

    /**
     * <pre>
     * 记录音乐列表
     * @param musicList
     * </pre>
     */
    public void setMusicList(MusicList musicList) {
        this.musicList = musicList;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        if (musicList != null) {
            builder.append("|LSRC:");
            builder.append(musicList.getDisplayName());
        }
        // A negative quality such as -1 omits the field; 0 and above are written as given.
        if (quality >= 0) {
            builder.append("|QUALITY:");
            builder.append(quality);
        }
        if (music != null) {
            builder.append("|RID:");
            builder.append(music.musicId);

            // Once music is set, the numeric musicId is always written, while each text field is
            // written only when non-null; remark goes out under the PSRC tag.
            if (music.name != null) {
                builder.append("|NA:");
                builder.append(music.name);
            }
            if (music.artist != null) {
                builder.append("|AR:");
                builder.append(music.artist);
            }
            if (music.album != null) {
                builder.append("|AL:");
                builder.append(music.album);
            }
            if (music.remark != null) {
                builder.append("|PSRC:");
                builder.append(music.remark);
            }
        }

        builder.append(logSuffix);
        return builder.toString();
    }

    @Override
    public String getActName() {
        // setOperationType must be called first, or this throws NullPointerException.
        return getOperationType().getLogName();
    }

    public enum OperationType {
        Like("LIKE");

        private final String logName;

        OperationType(String logName) {
            this.logName = logName;
        }

        public String getLogName() {
            return logName;
        }
    }
}
