/*
 * Hosts a download list screen. The constructor picks the shared content layout, and onViewCreated
 * finds its RecyclerView and gives it a horizontal LinearLayoutManager. setPage stores which list,
 * music or MV per the constants, the screen is for.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.kwmusiccarsnp.R;

/**
 * 下载界面
 */
public class BaseDownloadingFragment extends BaseKuwoFragment {

    public static final int PAGE_MUSIC_DOWNLOADING = 1;           //音乐下载列表界面
    public static final int PAGE_MV_DOWNLOADING = 2;              //MV下载列表界面

    private RecyclerView rvContent;

    private int page;

    public BaseDownloadingFragment() {
        setLayoutContentId(R.layout.layout_content);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    public void setPage(int page) {
        this.page = page;
    }

}
