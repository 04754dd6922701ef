/*
 * Holds the views of one cell in the gift store grid. It uses the same cell layout as the gift
 * page grid but looks up only the background, price, icon, name and selection views.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

class GiftStoreRecyclerViewAdapter$GiftStoreHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {
    RelativeLayout itemLayout;
    // 星币
    TextView coinText;
    // 图标
    SimpleDraweeView iconView;
    // 名字
    TextView nameText;
    // 选中图标
    ImageView selectIcon;

    /**
     * Other views in the shared layout are left untouched by this holder and its adapter.
     */
    public GiftStoreRecyclerViewAdapter$GiftStoreHolder(View view) {
        super(view);
        itemLayout = (RelativeLayout)view.findViewById(R.id.gift_page_item_rl);
        coinText = (TextView)view.findViewById(R.id.gift_item_cion);
        iconView = (SimpleDraweeView)view.findViewById(R.id.gift_item_icon);
        nameText = (TextView)view.findViewById(R.id.gift_item_name);
        selectIcon = (ImageView)view.findViewById(R.id.gift_item_icon_select);
    }
}
