/*
 * Records playback of a track, a radio stream or a video. The caller sets the LogType, the Music,
 * the play time and the end type. toLogString appends the track fields and play results to the
 * OnlineLog body inside logPrefix and logSuffix. getActName maps the type to PLAY_MUSIC,
 * PLAY_RADIO or PLAY_MV, so setType is required before serializing.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

/**
 * <pre>
 * 播放行为日志
 * </pre>
 */
public class PlayLog extends OnlineLog {
    private LogType type;
    private Music music;
    private String playSource;
    private int playNum = 0;// 暂未使用
    /**
     * Defaults to 0 and is written as PT only when music is set.
     */
    private int playTime; // 播放时长
    private int endType; //结束类型

    public LogType getType() {
        return type;
    }

    /**
     * <pre>
     *
     * 播放时长
     * @param playTime
     * </pre>
     */
    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    /**
     * <pre>
     * 记录播放的音乐对象
     * @param music
     * </pre>
     */
    public void setMusic(Music music) {
        this.music = music;
    }

    /**
     * 记录一次播放的来源
     *
     * @param playSource
     */
    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    @Override
    public String toLogString() {
        StringBuilder builder = new StringBuilder(logPrefix);
        builder.append(super.toLogString());
        // Every playback field depends on music: with no Music the record carries no RID, DUR, PT
        // or ENDTYPE, even if playTime and endType were set.
        if (music != null) {
            builder.append("|RID:");
            builder.append(music.musicId);
            builder.append("|DUR:");
            builder.append(music.duration);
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
            // PSRC here comes from the track's remark, and appears only when remark is non-null.
            if (music.remark != null) {
                builder.append("|PSRC:");
                builder.append(music.remark);
            }
            // PT and ENDTYPE always follow the optional name, artist, album and PSRC fields, for
            // example ...|AL:x|PT:120|ENDTYPE:0.
            builder.append("|PT:");
            builder.append(playTime);
            builder.append("|ENDTYPE:");
            builder.append(endType);
        }
        builder.append(logSuffix);
        return builder.toString();
    }

    @Override
    public String getActName() {
        // Throws NullPointerException when setType was not called; super.toLogString calls this
        // for the ACT field.
        return getType().getLogName();
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    /**
     * <pre>
     * 指定每次播放结束的类型
     * @param endType
     * </pre>
     */
    public void setEndType(int endType) {
        this.endType = endType;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    public enum LogType {
        Music("PLAY_MUSIC"),
        Radio("PLAY_RADIO"),
        Mv("PLAY_MV");

        private final String logName;

        LogType(String logName) {
            this.logName = logName;
        }

        public String getLogName() {
            return logName;
        }
    }

    /**
     * 播放结束的原因：播完、用户切换、失败
     */
    public enum Result {
        End, User, Fail
    }
}
