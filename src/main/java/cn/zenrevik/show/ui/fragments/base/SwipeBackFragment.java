/*
 * Adds swipe-back gesture support to EmptyViewBaseFragment by creating a SwipeBackFragmentHelper
 * when the view is created and switching gestures on its layout.
 */
package cn.zenrevik.show.ui.fragments.base;

import cn.zenrevik.show.ui.view.swipeback.SwipeBackLayout;
import cn.zenrevik.show.ui.view.swipeback.app.SwipeBackFragmentBase;
import cn.zenrevik.show.ui.view.swipeback.app.SwipeBackFragmentHelper;

public class SwipeBackFragment extends EmptyViewBaseFragment implements
		SwipeBackFragmentBase {
	/**
	 * Null until onViewCreated runs, so setSwipeEnabled does nothing before then.
	 */
	private SwipeBackFragmentHelper swipeBackHelper;

	public void setSwipeEnabled(boolean enabled) {
		if (getSwipeBackLayout() != null) {
			getSwipeBackLayout().setEnableGesture(enabled);
		}
	}

	/**
	 * Pops the activity's fragment back stack; BaseFragment overrides this to close through
	 * FragmentControl instead.
	 */
	public void closeFragment() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	public SwipeBackLayout getSwipeBackLayout() {
		if (swipeBackHelper == null)
			return null;
		return swipeBackHelper.getSwipeBackLayout();
	}

	@Override
	public void onViewCreated(android.view.View view,
			android.os.Bundle savedInstanceState) {
		swipeBackHelper = new SwipeBackFragmentHelper(this);
		swipeBackHelper.onFragmentCreateView();
	}
}
