/*
 * Shows the broadcasters recommended when a live show ends. setSingers copies a new list into the
 * adapter and refreshes the view. Each bind loads a cover chosen by getCoverUrl and fills in the
 * audience count, topic and name. Cells are created from a single layout, with no view type
 * distinction.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;

/**
 * 直播间直播结束推荐列表adapter
 */
public class ShowStopRecommendAdapter extends BaseKuwoAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The adapter's own copy, so replacing or changing the caller's list has no effect until
     * setSingers is called again.
     */
    private ArrayList<Singer> singers = new ArrayList<>(4);

    public ShowStopRecommendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public BaseKuwoAdapter.BaseKuwoViewHolder createItemViewHolder(ViewGroup parent,
    		int viewType) {
		View view = inflater.inflate(R.layout.kwjx_audio_live_play_recommend_item, parent, false);
	    ShowStopRecommendAdapter$ViewHolder holder = new ShowStopRecommendAdapter$ViewHolder(view);
        return holder;
    }

	/**
	 * The cover falls back from art pic to logo to mobile cover, then to "". Only the art pic is
	 * rewritten, e.g. "a/b.jpg" becomes "a/bxxl.jpg", and every ".jpg" in it is replaced.
	 */
	private String getCoverUrl(Singer singer) {
        String coverUrl = singer.getArtPic();
        if (TextUtils.isEmpty(coverUrl)) {
            coverUrl = singer.getLogo();
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = singer.getMobileCover();
                if (TextUtils.isEmpty(coverUrl)) {
                    coverUrl = "";
                }
            }
        } else {
            // The art pic is the only source that gets rewritten. The logo and mobile cover are
            // returned as they are.
            coverUrl = coverUrl.replace(".jpg", "xxl.jpg");
        }
        return coverUrl;
    }

    /**
     * Clearing before copying means a null argument empties the list. The notify then redraws it
     * as empty.
     */
    public void setSingers(ArrayList<Singer> singers) {
        this.singers.clear();
        if (singers != null){
            this.singers.addAll(singers);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return singers.get(position);
    }

    @Override
    public int getItemCount() {
        return singers.size();
    }

    @Override
    public void onBindViewHolder(BaseKuwoAdapter.BaseKuwoViewHolder viewHolder, int position) {
    	super.onBindViewHolder(viewHolder, position);
    	ShowStopRecommendAdapter$ViewHolder holder = (ShowStopRecommendAdapter$ViewHolder)viewHolder;
    	Singer singer = singers.get(position);
    	// A null entry leaves the cell bound with whatever it showed before.
    	if (singer != null){
    		String cover = getCoverUrl(singer);
    		// An empty cover URL is passed to the loader as well.
    		FrescoUtils.loadUrl(holder.coverImage, cover);
    		holder.audienceNumText.setText(singer.getOnlineCnt());
    		holder.topicText.setText(singer.getAudioTopic());
    		holder.singerNameText.setText(singer.getName());
    	}
    }

    @Override
    public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

}
