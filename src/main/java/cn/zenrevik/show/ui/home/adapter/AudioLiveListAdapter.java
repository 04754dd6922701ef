/*
 * Switches between two modes driven by stateText. While stateText is null the list shows one
 * inflated room row per singer. While it is set, the whole list is a single text row holding that
 * message. showEmpty and showNoNetwork enter the message mode and setSingers leaves it. Every
 * setter calls notifyDataSetChanged, and the playing mark on row 0 depends on both the recommend
 * and the playing flag.
 */
package cn.zenrevik.show.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms of a live list: cover, singer, topic and listeners. Instead of rooms it can show one row
 * telling that the list is empty or that there is no network; that row can't be clicked. In the
 * recommend list the first room carries a "playing" mark while it plays as a preview.
 */
public class AudioLiveListAdapter extends BaseKuwoAdapter {
    private static final int TYPE_ROOM = 0;
    private static final int TYPE_STATE = 1;

    private final Context context;
    private List<Singer> singers = new ArrayList<Singer>();
    /**
     * Non-null means the message row replaces all rooms; getItemCount, getItemViewType and getItem
     * all test it.
     */
    private String stateText;
    private boolean recommend;
    private boolean playing;

    public AudioLiveListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
    }

    public void setSingers(List<Singer> singers) {
        this.singers = singers == null ? new ArrayList<Singer>() : singers;
        // New data clears any empty or no-network message, so the rooms show again.
        stateText = null;
        notifyDataSetChanged();
    }

    /**
     * true for the recommend list, whose first room is played as a preview.
     */
    public void setType(boolean recommend) {
        this.recommend = recommend;
        notifyDataSetChanged();
    }

    public void setPlaying(boolean playing) {
        // Only the mark on row 0 depends on this flag, yet the whole list is rebound.
        this.playing = playing;
        notifyDataSetChanged();
    }

    public void showEmpty() {
        // The message says there are no anchors yet.
        stateText = "暂无主播";
        notifyDataSetChanged();
    }

    public void showNoNetwork() {
        stateText = context.getString(R.string.network_no_available);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        // In message mode, or out of range, there is no room to return, so null comes back instead
        // of an exception.
        if (stateText != null || i < 0 || i >= singers.size()) {
            return null;
        }
        return singers.get(i);
    }

    @Override
    public int getItemCount() {
        // Message mode always has exactly one row, whatever the singer list holds.
        return stateText != null ? 1 : singers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the mode alone, so all rows share a type at any one time.
        return stateText != null ? TYPE_STATE : TYPE_ROOM;
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATE) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setTextColor(context.getResources().getColor(R.color.white));
            return new BaseKuwoViewHolder(tv);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.kwjx_audio_live_list_item, parent, false);
        return new RoomHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_STATE) {
            ((TextView) viewHolder.itemView).setText(stateText);
            viewHolder.itemView.setOnClickListener(null);
            return;
        }
        super.onBindViewHolder(viewHolder, position);
        // Only room rows get here; TYPE_ROOM holders are always built as RoomHolder in
        // onCreateViewHolder.
        RoomHolder holder = (RoomHolder) viewHolder;
        Singer singer = singers.get(position);
        FrescoUtils.loadUrl(holder.cover, Singer.getAvatarUrl(singer));
        holder.name.setText(singer.getName());
        holder.topic.setText(singer.getAudioTopic());
        holder.online.setText(singer.getOnlineCnt());
        // The mark shows only on row 0 while both recommend and playing are true; every other row
        // sets GONE explicitly, because holders are reused.
        holder.playing.setVisibility(recommend && playing && position == 0 ? View.VISIBLE : View.GONE);
    }

    static class RoomHolder extends BaseKuwoViewHolder {
        final SimpleDraweeView cover;
        final TextView name;
        final TextView topic;
        final TextView online;
        final TextView playing;

        RoomHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            topic = (TextView) itemView.findViewById(R.id.tv_topic);
            online = (TextView) itemView.findViewById(R.id.tv_online);
            playing = (TextView) itemView.findViewById(R.id.tv_playing);
        }
    }
}
