/*
 * Shows the song-list sections from an online result as swipeable pages, one page per section,
 * with a tab indicator above them. onViewCreated builds the pager, its ViewAdapter and the
 * indicator, then calls load(0); onSuccess stores the returned sections and refreshes both the
 * pager and the indicator. currentTab holds the name of the section the user is on; it is set to
 * the first section on load and updated on each tab selection. When an item in a page's grid is
 * tapped, a SourceType is built from the fragment title, currentTab and the item name, and the
 * song list is opened with it.
 */
package cn.zenrevik.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.indicator.base.KwIndicator;
import cn.zenrevik.mod.indicator.ui.simple.SimpleContainer;
import cn.zenrevik.mod.quku.OnlineOrder;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.LibSongListAdapter;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemArtistDecoration;
import cn.zenrevik.ui.itemdecoration.SonglistVerticalDeoration;
import cn.zenrevik.ui.listener.OnRecyclerViewScrollListener;

import java.util.List;

/**
 * 歌单
 */
public class SongListFragment extends BaseSecondOnlineFragment {

    /**
     * Section name that gets the default online order when its items are opened.
     */
    private static final String AUDIO_LIST = "有声系列";
    private ViewPager viewPager;
    private ViewAdapter adapter;
    /**
     * Sections from the last successful load; null until then, and read by the pager adapter, the
     * indicator titles and the tab listener.
     */
    List<BaseOnlineSection> baseOnlineSections;
    TextView tvListName;
    private KwIndicator mIndicator;
    /**
     * Name of the selected section, appended to the SourceType of any item opened from the pages.
     */
    String currentTab;

    public SongListFragment() {
        super();
        setLayoutTopId(R.layout.layout_common_top);
        setLayoutContentId(R.layout.layout_songlist_content);
    }

    protected void notifyIndicator() {
        if (mIndicator != null)
            mIndicator.onDataChanged();
    }

    @Override
    protected void onSuccess(OnlineRootInfo info) {
        super.onSuccess(info);
        // The sections are stored before the notifications so that getCount and the indicator
        // titles read the new list; an empty or null result leaves the old pages and currentTab
        // unchanged.
        baseOnlineSections = info.getSections();
        if (baseOnlineSections != null && baseOnlineSections.size() > 0) {
            adapter.notifyDataSetChanged();
            notifyIndicator();
            // The first tab is treated as selected after a load, so a tap before any tab change is
            // still tagged with a section name.
            currentTab=baseOnlineSections.get(0).getName();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvListName = view.findViewById(R.id.tv_title);
        tvListName.setText(getOnlineName());

        tvListName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        viewPager = (ViewPager) view.findViewById(R.id.songlist_pager);

        // The adapter and indicator are created here, before load(0) below, because onSuccess
        // calls into both and needs them to exist.
        adapter = new ViewAdapter();
        viewPager.setAdapter(adapter);

        mIndicator = view.findViewById(R.id.indicator);
        mIndicator.setContainer(new SimpleContainer(getContext()) {
            @Override
            protected CharSequence provideIndicatorTitle(int position) {
                // Before the first load there are no sections, so the container's own default
                // title is used.
                if (baseOnlineSections != null && baseOnlineSections.size() > 0) {
                    return baseOnlineSections.get(position).getName();
                }
                return super.provideIndicatorTitle(position);
            }
        });
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setOnTabSelectedListener(new KwIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // remember the selected section for the items opened from it
                if (baseOnlineSections != null && baseOnlineSections.size() > position) {
                    currentTab = baseOnlineSections.get(position).getName();
                }
            }
        });
        // Binding the indicator to the pager is what makes swipes select tabs and tab taps change
        // pages.
        mIndicator.bind(viewPager);


        load(0);
    }

    /**
     * Builds one page per section; each page is a grid of that section's items with a seek bar
     * that follows the grid's scrolling.
     */
    class ViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (baseOnlineSections != null && baseOnlineSections.size() > 0)
                return baseOnlineSections.size();
            // With no sections the pager shows no pages, so instantiateItem is not reached before
            // data arrives.
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity is enough to
            // match a key to its view.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page view, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_content, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
            SeekBar horizontal_scrollbar = view.findViewById(R.id.horizontal_scrollbar);
            Drawable thumb = ContextCompat.getDrawable(getContext(), R.drawable.page_scrollbar_thumb);
            SkinHighColorUtil.getInstance().applyColorFilter(thumb,
                    SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            horizontal_scrollbar.setThumb(thumb);
            horizontal_scrollbar.setThumbOffset(0);
            RecyclerView.ItemDecoration itemDecoration;
            // A vertical screen gets a 3-column grid that scrolls down; otherwise the grid has 2
            // rows and scrolls sideways, spaced by the x45 dimension.
            if (DeviceUtils.isVertical()) {
                recyclerView.setLayoutManager(new GridLayoutManager(SongListFragment.this.getContext(), 3, GridLayoutManager.VERTICAL, false));
                itemDecoration = new SonglistVerticalDeoration(25, 10);
            } else {
                int padding = (int) getResources().getDimension(R.dimen.x45);
                recyclerView.setLayoutManager(new GridLayoutManager(SongListFragment.this.getContext(), 2, GridLayoutManager.HORIZONTAL, false));
                itemDecoration = new GridSpacingItemArtistDecoration(2, padding, true);
            }
            recyclerView.addItemDecoration(itemDecoration);

            container.addView(view);
            LibSongListAdapter libSongListAdapter = new LibSongListAdapter(getActivity());
            libSongListAdapter.setBaseQukuItems(baseOnlineSections.get(position).getItems());
            libSongListAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseKuwoAdapter adapter, int position) {
                    BaseQukuItem qukuItem = (BaseQukuItem) adapter.getItem(position);
                    SourceType type;
                    // The SourceType starts from the fragment's source type, or from the shown
                    // title when there is none; for example title "A", tab "B" and item "C" give a
                    // type built as A then B then C.
                    if (getSourceType() != null) {
                        type = new SourceType(getSourceType());
                    } else {
                        type = new SourceType(tvListName.getText().toString());
                    }
                    if(currentTab!=null) {
                        type.append(currentTab);
                        // Items opened from the AUDIO_LIST section are forced to the default
                        // online order.
                        if(AUDIO_LIST.equals(currentTab))
                            type.setOnlineOrder(OnlineOrder.DEFAULT);
                    }
                    String name = qukuItem.getName();
                    if (name != null)
                        type.append(name);

                    JumpUtils.jumpToSongList(qukuItem, type);
                }
            });

            recyclerView.setAdapter(libSongListAdapter);
            // The listener receives the seek bar so the bar can reflect how far the grid has
            // scrolled.
            recyclerView.setOnScrollListener(new OnRecyclerViewScrollListener(horizontal_scrollbar));
            return view;
        }

    }

}
