/*
 * Shows database-stored MVs in a grid and plays them from the tapped one. Layout and querying
 * follow the same steps as the other Db fragments, with wider spacing. success passes each page of
 * Music items to the adapter.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PageData;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.OnlineMVAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

public class DbMVFragment extends DbBaseFragment<Music> {

    private RecyclerView rvContent;
    /**
     * Read inside the click listener, which passes the whole MV list along with the tapped
     * position.
     */
    OnlineMVAdapter mvAdapter = null;

    public DbMVFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    /**
     * Empty, so neither loading nor failure changes the screen.
     */
    @Override
    public void loading() {

    }

    @Override
    public void fail() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        if (DeviceUtils.isVertical()) {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        } else {
            rvContent.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        }
        rvContent.addItemDecoration(new SpaceItemDecoration(20, 20));
        mvAdapter = new OnlineMVAdapter(getContext());
        mvAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                JumpUtils.jumpMV(mvAdapter.getMvs(), position);
            }
        });
        rvContent.setAdapter(mvAdapter);

        query(0);
    }

    /**
     * Skips the base success, so no state view is hidden; null data or a null item list leaves the
     * adapter unchanged.
     */
    @Override
    public void success(PageData<Music> data) {
        if (data != null && data.items != null) {
            mvAdapter.updateMvs(data.items);
        }
    }
}
