/*
 * Handles clicks on child views inside first-tab items: it builds a SourceType path and hands it,
 * with the adapter and position, to QuickStateUtils.clickPlayIcon.
 */
package cn.zenrevik.ui.fragment.tap;

import android.view.View;

import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.QuickStateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

class Tab1ChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private final LibRootFragment fragment;

    Tab1ChildClickListener(LibRootFragment f) {
        fragment = f;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SourceType sourceType;
        // With no source type on the fragment, the path falls back to root followed by library.
        if (fragment.getSourceType() == null) {
            sourceType = new SourceType(SourceType.ROOT).append(SourceType.LIBRARY);
        } else {
            sourceType = new SourceType(fragment.getSourceType());
        }
        // The tab title is appended only when present, so a null title leaves the path at the
        // fragment or fallback level.
        if (fragment.tab1.title != null) {
            sourceType.append(fragment.tab1.title);
        }
        QuickStateUtils.clickPlayIcon(fragment.getActivity(), adapter, position, sourceType);
    }
}
