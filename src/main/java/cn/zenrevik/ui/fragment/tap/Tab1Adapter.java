/*
 * Grid adapter for the library's first tab that, in landscape only, reshapes each newly created
 * item view: it sets equal padding, forces a square size, resizes the background and name views
 * through Utils, and shrinks the play icon. All sizes come from dimension resources read through
 * the owning fragment's context, so the fragment must be attached when holders are created. In
 * portrait, and for the two view types excluded below, the holder from CommonQuickAdapter is
 * returned untouched.
 */
package cn.zenrevik.ui.fragment.tap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.CommonQuickAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

class Tab1Adapter extends CommonQuickAdapter<BaseQukuItem> {

    private final LibRootFragment fragment;

    Tab1Adapter(LibRootFragment f, int layoutId, int numColumns) {
        super(layoutId, numColumns);
        fragment = f;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (DeviceUtils.isVertical()) return holder;// 竖屏不修改大小
        if (1365 == viewType || 546 == viewType) {
            return holder; // empty and loading views keep their size
        }
        // The same x10 offset is applied to all four sides.
        int padding = ResourceUtils.getDimensionPixelOffset(fragment.getContext(), R.dimen.x10);
        holder.itemView.setPadding(padding, padding, padding, padding);

        // Layout params can be null for a freshly inflated view; then only the padding and child
        // resizes below take effect.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ResourceUtils.getDimensionPixelOffset(fragment.getContext(), R.dimen.x170);
            // Copying width into height makes every landscape cell a square of x170 pixels.
            layoutParams.height = layoutParams.width;
            holder.itemView.setLayoutParams(layoutParams);
        }

        View defaultView = holder.itemView.findViewById(R.id.background_relative);
        Utils.resizeBackground(defaultView);

        View listenCountView = holder.itemView.findViewById(R.id.tv_item_name1);
        Utils.resizeName(listenCountView);
        // Items whose layout has no play icon skip this step; the layoutParams variable is reused
        // for the icon's own params.
        ImageView playIcon = ((ImageView) holder.itemView.findViewById(R.id.iv_play1));
        if (playIcon != null) {
            layoutParams = playIcon.getLayoutParams();
            layoutParams.width = ResourceUtils.getDimensionPixelOffset(fragment.getContext(), R.dimen.x36);
            layoutParams.height = layoutParams.width;
            playIcon.setLayoutParams(layoutParams);
        }

        return holder;
    }
}
