/*
 * Shows the recently listened singer list in a RecyclerView and enters a singer's room on tap.
 * initView builds the layout for the device orientation and hands the controller's own singers
 * list to AudioLiveListAdapter. setSingers refills that same list, so adapter positions and click
 * lookups stay aligned. refresh only switches the adapter to its no-network display.
 */
package cn.zenrevik.show.ui.home.control;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.home.adapter.AudioLiveListAdapter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;

public class RecentListenListControl {


    RecyclerView recyclerView;

    AudioLiveListAdapter adapter;

    /**
     * Owned by this controller and shared with the adapter. setSingers clears and refills it
     * rather than replacing it, so the click handler indexes exactly the data the adapter shows.
     */
    ArrayList<Singer> singers;

    public RecentListenListControl(Context context, View contentView) {
        initView(context, contentView);
    }

    private void initView(final Context context, View dialog) {
        singers = new ArrayList<>();

        View iconBack = dialog.findViewById(R.id.iv_back);
        iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().onBackPressed();
            }
        });

        TextView tvtitle = (TextView) dialog.findViewById(R.id.tv_title_name);
        tvtitle.setText("最近收听");

        View tvSearch = dialog.findViewById(R.id.tv_icon_search);
        tvSearch.setVisibility(View.VISIBLE);

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.openShowSearch();
            }
        });

        this.recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_content);
        SpaceItemDecoration sid;

        // Vertical devices get a three-column vertically scrolling grid with y20 spacing; other
        // devices get a single horizontal row.
        if (DeviceUtils.isVertical()) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3, OrientationHelper.VERTICAL, false);// 竖直方向

            recyclerView.setLayoutManager(layoutManager);
            sid = new SpaceItemDecoration(0, (int) context.getResources().getDimension(R.dimen.y20));
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);


            sid = new SpaceItemDecoration(40, 10) {
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    outRect.top = (int) context.getResources().getDimension(R.dimen.x10);


                    int left = 0;
                    if (itemPosition != 0) {
                        left = (int) context.getResources().getDimension(R.dimen.y10);
                    }

                    outRect.left = left;
                }
            };
        }


        recyclerView.addItemDecoration(sid);

        adapter = new AudioLiveListAdapter(context, recyclerView);
        adapter.setType(false);

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {

                final Singer s = singers.get(position);

                MainActivity.getInstance().enterRoom(s);
            }
        });

    }


    //刷新
    public void refresh() {

        adapter.showNoNetwork();
    }


    /**
     * A null list shows the adapter's empty state and leaves the current items and visibility
     * untouched. Any other list, even an empty one, is copied in and makes the RecyclerView
     * visible. The raw ArrayList's elements are read back as Singer when an item is clicked.
     */
    public void setSingers(ArrayList singers) {
        if (singers == null) {
            adapter.showEmpty();
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);

        this.singers.clear();
        this.singers.addAll(singers);

        adapter.setSingers(this.singers);
    }
}
