/*
 * Static helpers that turn player events into broadcasts, each with its own action string and
 * primitive extras, all going out through send. Song data is sent as rid and name, plus artist for
 * status; song lists are first built into a JSON array with packMusic2Json and then sent as its
 * string form. Two volatile flags hold state shared between threads, and autoPlay resumes the
 * saved now-playing song.
 */
package cn.zenrevik.kwmusiccar;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.modulemgr.ModMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与车机的广播：播放状态、模式、音源焦点、媒体库更新等发给车机端
 */
public final class KwCarPlay {

    public static final String ACTION_AUDIO_FOCUS = "cn.zenrevik.kwmusiccar.action.AUDIO_FOCUS";
    public static final String ACTION_MEDIA_UPDATE = "cn.zenrevik.kwmusiccar.action.MEDIA_UPDATE";
    public static final String ACTION_MUSICS = "cn.zenrevik.kwmusiccar.action.MUSICS";
    public static final String ACTION_PAY_SONG = "cn.zenrevik.kwmusiccar.action.PAY_SONG";
    public static final String ACTION_PLAY_END = "cn.zenrevik.kwmusiccar.action.PLAY_END";
    public static final String ACTION_PLAY_MODE = "cn.zenrevik.kwmusiccar.action.PLAY_MODE";
    public static final String ACTION_PLAYER_STATUS = "cn.zenrevik.kwmusiccar.action.PLAYER_STATUS";

    /** 音源焦点：1 失去，2 得到 **/
    public static final int AUDIO_FOCUS_LOSS = 1;

    /**
     * volatile so a set or reset from one thread is seen by isReceiverPause on another.
     */
    private static volatile boolean receiverPause = false;
    private static volatile boolean nowPlayingListLoadComplete = false;

    private KwCarPlay() {
    }

    private static void send(Context context, Intent intent) {
        // With a null context the broadcast is dropped silently and no caller is told.
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public static void sendAudioFocusToClientBroadcast(Context context, int state, boolean fromVideo) {
        Intent intent = new Intent(ACTION_AUDIO_FOCUS);
        intent.putExtra("state", state);
        intent.putExtra("video", fromVideo);
        send(context, intent);
    }

    /** 本地歌曲目录有变化 **/
    public static void sendMediaUpdateBroadcast(Context context, String dir) {
        Intent intent = new Intent(ACTION_MEDIA_UPDATE);
        intent.putExtra("path", dir);
        send(context, intent);
    }

    /**
     * 把在线歌单的歌曲发给车机；code 1 成功带 musics，0、-2 为失败
     */
    public static void sendMusicsToClientBroadcast(Context context, int code, JSONArray musics) {
        Intent intent = new Intent(ACTION_MUSICS);
        intent.putExtra("code", code);
        // Without musics the intent carries only code, as on the failure codes; receivers get the
        // array as a JSON string and must parse it.
        if (musics != null) {
            intent.putExtra("musics", musics.toString());
        }
        send(context, intent);
    }

    public static void packMusic2Json(Music music, JSONArray array) {
        // A null song or array adds nothing. Each song becomes one object with keys rid, name,
        // artist, album and duration; a JSONException skips only that song, so entries already in
        // the array stay.
        if (music == null || array == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("rid", music.musicId);
            json.put("name", music.name);
            json.put("artist", music.artist);
            json.put("album", music.album);
            json.put("duration", music.duration);
            array.put(json);
        } catch (JSONException e) {
            // 跳过该歌曲
        }
    }

    /** 付费歌曲：type 1 VIP，2 单曲，3 专辑 **/
    public static void sendPaySongAction(Context context, Music music, int type) {
        Intent intent = new Intent(ACTION_PAY_SONG);
        intent.putExtra("type", type);
        // A null music still sends the broadcast, carrying only type.
        if (music != null) {
            intent.putExtra("rid", music.musicId);
            intent.putExtra("name", music.name);
        }
        send(context, intent);
    }

    /** 一首歌播放结束：0 停止，1 切歌，2 失败 **/
    public static void sendPlayEndBroadcast(Context context, int endType) {
        Intent intent = new Intent(ACTION_PLAY_END);
        intent.putExtra("endType", endType);
        send(context, intent);
    }

    public static void sendPlayerModeBroadcast(Context context, int mode) {
        Intent intent = new Intent(ACTION_PLAY_MODE);
        intent.putExtra("mode", mode);
        send(context, intent);
    }

    /** status 为 PlayProxy.Status 的序号 **/
    public static void sendPlayerStatusBroadcast(Context context, int status, Music music) {
        Intent intent = new Intent(ACTION_PLAYER_STATUS);
        intent.putExtra("status", status);
        // A null music still sends the status alone, so receivers must allow a missing rid, name
        // and artist.
        if (music != null) {
            intent.putExtra("rid", music.musicId);
            intent.putExtra("name", music.name);
            intent.putExtra("artist", music.artist);
        }
        send(context, intent);
    }

    public static void setNowPlayingListLoadComplete(boolean complete) {
        nowPlayingListLoadComplete = complete;
    }

    /** 车机发来的暂停：失去焦点时的暂停清掉它，得到焦点时有它就不自动恢复 **/
    public static boolean isReceiverPause() {
        return receiverPause;
    }

    public static void setReceiverPause() {
        receiverPause = true;
    }

    public static void resetReceiverPause() {
        receiverPause = false;
    }

    /**
     * 启动后自动播放上次的歌曲
     */
    public static void autoPlay() {
        // Does nothing when there is no now-playing song; otherwise continuePlay picks up that
        // song.
        if (ModMgr.getPlayControl().getNowPlayingMusic() != null) {
            ModMgr.getPlayControl().continuePlay();
        }
    }
}
