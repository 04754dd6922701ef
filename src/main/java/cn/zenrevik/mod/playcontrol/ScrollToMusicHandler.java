/*
 * Hands a scroll-to-song request to a listener on this handler's thread, with the song's position
 * in the given list. Each request is queued as message 0 after removing any pending one, so a
 * burst of requests gives only the latest.
 */
package cn.zenrevik.mod.playcontrol;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public class ScrollToMusicHandler extends Handler {
    static class Holder {
        public Music music;
        public List<Music> songs;
        public OnScrollMusicListener listener;
    }

    public interface OnScrollMusicListener {
        public void onScrollMusic(Music music, List<Music> playlist, int index);
    }

    /**
     * index is -1 when the song is not in the list; the listener still gets the call.
     */
    private void notifyScroll(Music cur, List<Music> songs, OnScrollMusicListener listener) {
        if (cur == null || songs == null || songs.isEmpty()) return;

        int index = songs.indexOf(cur);
        if (listener != null) {
            listener.onScrollMusic(cur, songs, index);
        }
    }

    public void scrollToMusic(Music music, List<Music> songs, OnScrollMusicListener listener) {
        if (music == null || songs == null || songs.isEmpty()) return;
        Holder holder = new Holder();
        holder.music = music;
        holder.songs = songs;
        holder.listener = listener;

        // Drops a request that has not been delivered yet, so only the newest one reaches the
        // listener.
        removeMessages(0);

        sendMessage(obtainMessage(0, holder));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Holder holder = (Holder) msg.obj;
                if (holder != null) {
                    notifyScroll(holder.music, holder.songs, holder.listener);
                }
                // Clears the holder reference from the message after delivery, so the message no
                // longer keeps the song list.
                msg.obj = null;
                break;
        }
    }
}
