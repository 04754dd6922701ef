/*
 * Holds the views of one cell in the gift grid so that binding code can reach them without
 * searching the layout again. The constructor looks up each child once from the inflated cell, and
 * the adapter then shows or hides the tag, lock and selection icons and fills in the texts.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

class GiftRecyclerViewAdapter$GiftItemViewHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    RelativeLayout itemLayout;
    // 星币
    TextView coinText;
    // 图标
    SimpleDraweeView iconView;
    // s标签
    ImageView superTag;
    // w标签
    ImageView weekTag;
    // 真爱
    ImageView trueLoveTag;
    // 连击
    ImageView doubleHitTag;
    // 数量
    TextView numText;
    // 名字
    TextView nameText;
    // 锁
    ImageView lockIcon;
    ImageView condIcon;
    // 选中图标
    ImageView selectIcon;

    /**
     * Every lookup assumes the cell layout has all these ids. A missing id leaves its field null,
     * and the adapter's first call on that field would then fail.
     */
    public GiftRecyclerViewAdapter$GiftItemViewHolder(View view) {
        super(view);
        itemLayout = (RelativeLayout)view.findViewById(R.id.gift_page_item_rl);
        coinText = (TextView)view.findViewById(R.id.gift_item_cion);
        iconView = (SimpleDraweeView)view.findViewById(R.id.gift_item_icon);
        superTag = (ImageView)view.findViewById(R.id.gift_item_super);
        weekTag = (ImageView)view.findViewById(R.id.gift_item_week);
        trueLoveTag = (ImageView)view.findViewById(R.id.gift_item_true_love);
        doubleHitTag = (ImageView)view.findViewById(R.id.gift_item_double_hit);
        numText = (TextView)view.findViewById(R.id.gift_item_num);
        nameText = (TextView)view.findViewById(R.id.gift_item_name);
        lockIcon = (ImageView)view.findViewById(R.id.gift_item_icon_lock);
        condIcon = (ImageView)view.findViewById(R.id.gift_item_icon_cond);
        selectIcon = (ImageView)view.findViewById(R.id.gift_item_icon_select);
    }
}
