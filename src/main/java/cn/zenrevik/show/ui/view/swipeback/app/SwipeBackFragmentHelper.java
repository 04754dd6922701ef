/*
 * Moves a fragment's first content view into a SwipeBackLayout that is placed in the same root
 * container. When the fragment implements SwipeBackFragmentBase, a completed swipe calls its
 * closeFragment. onFragmentCreateView must run after the fragment's view exists. Until then, or
 * when the root is not a ViewGroup or has no children, getSwipeBackLayout returns null.
 */
package cn.zenrevik.show.ui.view.swipeback.app;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.show.ui.view.swipeback.SwipeBackLayout;

/**
 * Puts the page's content into a SwipeBackLayout inside the page's root container; a finished
 * swipe closes the page. Gestures start disabled.
 */
public class SwipeBackFragmentHelper {
    private final Fragment fragment;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackFragmentHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onFragmentCreateView() {
        View root = fragment.getView();
        if (!(root instanceof ViewGroup) || ((ViewGroup) root).getChildCount() == 0) {
            return;
        }
        ViewGroup container = (ViewGroup) root;
        View content = container.getChildAt(0);
        // The content is detached first because a view can have only one parent, and addView would
        // throw if it still had one.
        container.removeView(content);
        swipeBackLayout = new SwipeBackLayout(fragment.getContext());
        swipeBackLayout.addView(content);
        container.addView(swipeBackLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeBackLayout.setEnableGesture(false);
        swipeBackLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipedOut() {
                // A fragment that does not implement the interface is not closed when it is swiped
                // out.
                if (fragment instanceof SwipeBackFragmentBase) {
                    ((SwipeBackFragmentBase) fragment).closeFragment();
                }
            }
        });
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
