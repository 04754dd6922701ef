/*
 * Base fragment for a titled screen with a row of text tabs above a ViewPager of child fragments.
 * onViewCreated finds the views and wires the back controls; subclasses then call createTabs with
 * the titles and fragments, which needs those views to exist. A tap on a title moves the pager,
 * and a page change moves the title highlight, keeping the two in step. setTitle changes the
 * header text once the view has been created.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.FragmentPageAdapter;
import cn.zenrevik.ui.adapter.TextTitleAdapter;

import java.util.List;

public class TabsFragment extends BaseKuwoFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    protected ViewPager viewPager;
    protected RecyclerView rvTitleBar;
    protected TextTitleAdapter titleBarAdapter;
    protected FragmentPageAdapter fragmentPagerAdapter = null;
    protected TextView tvTilte;

    public TabsFragment() {
        setLayoutContentId(R.layout.layout_local_content);
        setLayoutTopId(R.layout.layout_base_title_top);

    }


    private void initView(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_local_page);
        rvTitleBar = (RecyclerView) rootView.findViewById(R.id.rv_title_bar);
        // Titles are laid out in one horizontal row that scrolls sideways.
        rvTitleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        tvTilte = (TextView) rootView.findViewById(R.id.tv_title_name);
        tvTilte.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        TextView btnBatchOperate = (TextView) rootView.findViewById(R.id.btn_batch_operate);
        // The batch operation button in the shared top layout is hidden on these screens.
        btnBatchOperate.setVisibility(View.GONE);

        TextView tvBackName = (TextView) rootView.findViewById(R.id.tv_back_name);
        tvBackName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        tvBackName.setOnClickListener(this);

        TextView ivBack = (TextView) rootView.findViewById(R.id.iv_back);
        ivBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        ivBack.setOnClickListener(this);
    }

    /**
     * Must be called after onViewCreated, since it uses rvTitleBar and viewPager found there;
     * titles and fragments are matched by position.
     */
    public void createTabs(List<String> titles, List<BaseKuwoFragment> fragments) {

        String[] arr = new String[titles.size()];
        // The array is sized to the list, so toArray fills and returns that same array.
        arr = titles.toArray(arr);
        titleBarAdapter = new TextTitleAdapter(getContext(), arr);
        titleBarAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                viewPager.setCurrentItem(position, true);
            }
        });
        rvTitleBar.setAdapter(titleBarAdapter);

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        fragmentPagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setOnPageChangeListener(this);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlighted title in line with the page, whether the change came from a swipe
        // or a title tap.
        titleBarAdapter.setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        initView(rootView);

    }

    @Override
    public void onClick(View v) {
        // Both the back icon and the back label return through the fragment controller.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back_name:
                KwFragmentController.getInstance().back();
                break;
        }
    }

    public void setTitle(CharSequence title) {
        if (tvTilte != null) {

            // Null or empty titles are ignored, leaving the current text; nothing happens before
            // the view exists.
            if (!TextUtils.isEmpty(title)) {
                tvTilte.setText(title);
            }
        }
    }

    public void setTitle(int titleRes) {
        // The resource overload sets the text without an emptiness check.
        if (tvTilte != null)
            tvTilte.setText(titleRes);
    }

}
