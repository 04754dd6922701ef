package cn.zenrevik.show.ui.view.swipeback.app;

import cn.zenrevik.show.ui.view.swipeback.SwipeBackLayout;

/**
 * A page that can be closed by swiping it to the right.
 */
public interface SwipeBackFragmentBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeEnabled(boolean enabled);

    void closeFragment();
}
