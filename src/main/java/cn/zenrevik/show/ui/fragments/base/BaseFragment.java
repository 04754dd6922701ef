/*
 * Base for content fragments that inflates a shared frame of title, above, state-view and content
 * containers and lets subclasses supply the title view and initial data. It turns the raw
 * onResume/onPause calls, including those FragmentControl makes directly, into
 * onFragmentResume/onFragmentPause hooks. The resume hook fires when the fragment is the
 * FragmentControl stack top or flagged visible, and the resumed flag pairs that top-of-stack
 * resume with the next pause. With gestureEnabled set, the swipe-back helper is attached and, on
 * Honeycomb or later, the root is wrapped in an extra FrameLayout.
 */
package cn.zenrevik.show.ui.fragments.base;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.kwmusiccarsnp.R;

import java.util.List;

public abstract class BaseFragment<T> extends SwipeBackFragment {
    /**
     * Must be set by a subclass before onCreateView runs; it is read there, in onViewCreated and
     * in onResume.
     */
    protected boolean gestureEnabled = false;
    private LayoutInflater inflater;
    private FrameLayout aboveContainer;
    private FrameLayout stateViewContainer;
    private FrameLayout contentContainer;
    private View rootView;
    /**
     * Read through isVisibleFlag to let the resume and pause hooks fire when the fragment was not
     * resumed as the stack top.
     */
    private boolean visibleFlag;
    /**
     * True from a resume fired as stack top until the next onPause, which clears it and fires
     * onFragmentPause once.
     */
    protected boolean resumed = false;

    protected abstract View createContentView(final LayoutInflater inflater,
                                              final T update, List<T> data);

    protected View createTitleView(final LayoutInflater inflater,
                                   ViewGroup titleContainer) {
        return null;
    }

    protected abstract void initData(Bundle saveInstance);

    /**
     * The view is added only while the content frame is empty, so a second call keeps the first
     * view. The above and state-view frames are then emptied so nothing covers the content. A null
     * view changes nothing.
     */
    protected void showContentView(View view) {
        if (view != null) {
            FrameLayout contentView = getContentContainer();

            contentView.setVisibility(View.VISIBLE);
            if (contentView.getChildCount() == 0) {
                contentView.addView(view);
            }

            getAboveContainer().removeAllViews();
            getStateViewContainer().removeAllViews();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onFragmentResume() {

    }

    public void onFragmentPause() {

    }

    protected boolean isVisibleFlag() {
        return visibleFlag;
    }

    @Override
    public void closeFragment() {
        FragmentControl.getInstance().closeFragment();
    }

    protected boolean isTitleEnabled() {
        return true;
    }

    protected FrameLayout getAboveContainer() {
        return aboveContainer;
    }

    protected FrameLayout getStateViewContainer() {
        return stateViewContainer;
    }

    protected FrameLayout getContentContainer() {
        return contentContainer;
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.online_base_fragment, container,
                false);
        aboveContainer = (FrameLayout) rootView
                .findViewById(R.id.v3_above_container);
        contentContainer = (FrameLayout) rootView
                .findViewById(R.id.v3_content_container);
        stateViewContainer = (FrameLayout) rootView
                .findViewById(R.id.v3_sateview_container);

        FrameLayout titleContainer = (FrameLayout) rootView
                .findViewById(R.id.v3_title_container);

        // The title frame is shown only when titles are enabled and createTitleView returns a
        // view; otherwise it is GONE and takes no space.
        if (isTitleEnabled()) {
            View tView = createTitleView(inflater, titleContainer);
            if (tView != null) {
                titleContainer.setVisibility(View.VISIBLE);
                titleContainer.addView(tView);
            } else {
                titleContainer.setVisibility(View.GONE);
            }
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        // Runs after all containers are found, so subclasses can use the container getters inside
        // initData.
        initData(savedInstanceState);
        // Makes the root view clickable so touches do not fall through to views beneath it
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Wrapping the root gives the swipe-back helper a parent layout to work with; below
        // Honeycomb the bare root is returned.
        if (gestureEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                FrameLayout parentLayout = new FrameLayout(getContext());
                parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parentLayout.addView(rootView);
                return parentLayout;
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the no-op listener so the root view no longer references the anonymous listener
        // held by this fragment.
        if (rootView != null)
            rootView.setOnClickListener(null);
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // A pause after a top-of-stack resume always fires the hook; otherwise it fires only when
        // the fragment is flagged visible.
        if (resumed) {
            resumed = false;
        } else if (!isVisibleFlag()) {
            return;
        }
        onFragmentPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first resume while this fragment is the FragmentControl top sets resumed and fires
        // the hook; any other resume fires it only when visibleFlag is set.
        if (!resumed && FragmentControl.getInstance().getTopFragment() == this) {
            resumed = true;
            onFragmentResume();
        } else if (isVisibleFlag()) {
            onFragmentResume();
        }
        if (gestureEnabled) {
            setSwipeEnabled(true);
        }
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        // The helper is created only with gestures enabled; otherwise getSwipeBackLayout stays
        // null and setSwipeEnabled does nothing.
        if (gestureEnabled) {
            super.onViewCreated(view, savedInstanceState);
        }
    }
}
