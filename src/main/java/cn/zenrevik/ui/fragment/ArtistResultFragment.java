/*
 * Builds an artist page whose title bar shows the keyword passed in and whose body is a ViewPager
 * of tabs: songs, albums and, when DeviceUtils.isShowMV() is true, MVs. onViewCreated reads the
 * incoming argument bundle. It then creates one child fragment per tab, each with its own bundle
 * carrying the artist id and a SourceType extended by that tab's title, and hands the list to a
 * FragmentPageAdapter. A KwIndicator is bound to the pager and takes its tab labels from the same
 * titles array, so the titles array and the page list must keep the same order and length.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.indicator.base.KwIndicator;
import cn.zenrevik.mod.indicator.ui.simple.SimpleContainer;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.adapter.FragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手页面
 */
public class ArtistResultFragment extends BaseKuwoFragment {
    private ViewPager vpSearchResultPage;
    private KwIndicator mIndicator;
    private TextView tvListName;
    private String keywords;
    private long id;
    private SourceType from;
    private TextView tv_back;
    /**
     * Tab labels chosen in onViewCreated; entry i labels page i of the adapter, and the indicator
     * container reads them by that index.
     */
    String[] titles;
    /**
     * Kept as a field so the indicator container can check that the pager has pages before it
     * indexes titles.
     */
    FragmentPagerAdapter fragmentPagerAdapter = null;

    /**
     * 是否自动播放
     */
    private boolean isAutoPlay = false;
    //默认播放次数
    private int playCount = 0;

    /**
     * Handles the back control in the title bar; clicks from any other view id are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.iv_back){
                KwFragmentController.getInstance().back();
            }

        }
    };

    /**
     * The layout ids must be set here, before BaseKuwoFragment.onCreateView runs, because that
     * method inflates the title and content layouts into its default frame from them.
     */
    public ArtistResultFragment() {
        super();
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_artist_pages_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getKuwoBundle();
        boolean isHideTop = false;
        // Arguments are read only when a key_key entry is present; otherwise keywords stays null,
        // id stays 0 and from stays null, and the tabs below are still built from these values.
        if (bundle != null && bundle.containsKey("key_key")) {
            keywords = bundle.getString("key_key");
            id = bundle.getLong("key_id");
            isAutoPlay = bundle.getBoolean("key_auto_play");
            playCount = bundle.getInt("key_play_count");
            isHideTop = bundle.getBoolean("key_hide_top");
            from = (SourceType) bundle.getSerializable("key_source");
        }

        vpSearchResultPage = (ViewPager) view.findViewById(R.id.vp_search_result_page);

        tvListName = (TextView) view.findViewById(R.id.tv_title_name);
        tvListName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        tvListName.setText(keywords);

        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        tv_back.setOnClickListener(onClickListener);

        // Decides the tab count: three labels with MV support and two without. The same isShowMV()
        // check below decides whether the MV page is added, which keeps labels and pages aligned.
        titles = DeviceUtils.isShowMV() ? new String[] { "单曲", "专辑", "MV" } : new String[] { "单曲", "专辑" };
        //标签指示器
        mIndicator = (KwIndicator) view.findViewById(R.id.indicator);

        List<BaseKuwoFragment> pageFragments = new ArrayList<BaseKuwoFragment>();

        // Song tab: the only page given key_auto_play and key_play_count, with key_key set to
        // "artist".
        BaseOnlineFragment onlineMusicFragment = new OnlineMusicFragment();
        Bundle newBundle = new Bundle();
        newBundle.putString("key_key", "artist");
        newBundle.putLong("key_id", id);
        // Each tab's source is built as new SourceType(from).append(title), so the song page
        // records the caller's source followed by 单曲.
        SourceType type = new SourceType(from).append(titles[0]);
        newBundle.putSerializable("key_source", type);
        newBundle.putSerializable("key_type", OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
        newBundle.putBoolean("key_auto_play", isAutoPlay);
        newBundle.putBoolean("key_hide_top", isHideTop);
        newBundle.putInt("key_play_count", playCount);
        onlineMusicFragment.setKuwoBundle(newBundle);
        pageFragments.add(onlineMusicFragment);

        // Album tab receives only the source, type and artist id, with no hide-top or auto-play
        // entries.
        OnlineAlbumFragment onlineAlbumFragment = new OnlineAlbumFragment();
        newBundle = new Bundle();
        type = new SourceType(from).append(titles[1]);
        newBundle.putSerializable("key_source", type);
        newBundle.putSerializable("key_type", OnlineType.LIBRARY_ARTIST_ALBUM_LIST);
        newBundle.putLong("key_id", id);
        onlineAlbumFragment.setKuwoBundle(newBundle);
        pageFragments.add(onlineAlbumFragment);

        // This is the same check used for the titles choice, so titles[2] exists whenever this
        // block runs.
        if (DeviceUtils.isShowMV()) {
            //网络请求MV列表
            OnlineMVFragment onlineMVFragment = new OnlineMVFragment();
            newBundle = new Bundle();
            newBundle.putSerializable("key_source", new SourceType(from).append(titles[2]));
            newBundle.putString("key_key", "mv");
            newBundle.putLong("key_id", id);
            newBundle.putBoolean("key_hide_top", isHideTop);
            newBundle.putSerializable("key_type", OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
            onlineMVFragment.setKuwoBundle(newBundle);
            pageFragments.add(onlineMVFragment);
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        fragmentPagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), pageFragments);
        vpSearchResultPage.setAdapter(fragmentPagerAdapter);

        SimpleContainer simpleContainer = new SimpleContainer(getContext()){
            @Override
            protected CharSequence provideIndicatorTitle(int index) {
                // Falls back to the container's default title when the adapter is missing or
                // empty; otherwise index must fall within titles.
                if (fragmentPagerAdapter != null && fragmentPagerAdapter.getCount() > 0){
                    return titles[index];
                } else {
                    return super.provideIndicatorTitle(index);
                }
            }
        };
        mIndicator.setContainer(simpleContainer);
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.bind(vpSearchResultPage);
    }
}
