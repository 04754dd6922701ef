/*
 * Holds the cover, audience count, name and topic views of one recommended broadcaster cell, each
 * looked up once when the cell is made.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

class ShowStopRecommendAdapter$ViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder{
    SimpleDraweeView  coverImage;
    TextView audienceNumText;
    TextView singerNameText;
    TextView topicText;
    
    /**
     * All four views are assumed to exist in the recommend item layout.
     */
    public ShowStopRecommendAdapter$ViewHolder(View view) {
        super(view);
        coverImage = (SimpleDraweeView ) view.findViewById(R.id.img_head_pic);
        audienceNumText = (TextView) view.findViewById(R.id.tv_audience_num);
        singerNameText = (TextView) view.findViewById(R.id.tv_singer_name);
        topicText = (TextView) view.findViewById(R.id.tv_topic);
    }
}
