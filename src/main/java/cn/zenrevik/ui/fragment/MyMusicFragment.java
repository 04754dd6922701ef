/*
 * Shows the user's playlists as a grid of tiles, leaving out the favourites list, the PC default
 * list and the default list, under a title bar with a back button and a sync button. The list,
 * user-info and play-control observers are registered in onCreate and removed in onDestroy. List
 * and login events rebuild the tiles through update, while a play event only redraws the existing
 * ones. Tapping a tile opens that list, carrying a source path built from the optional
 * "key_source" argument plus the list's display name.
 */
package cn.zenrevik.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.FullyGridLayoutManager;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.MyMusicAdapter;
import cn.zenrevik.ui.itemdecoration.RecommendDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyMusicFragment extends BaseKuwoFragment {

    private RecyclerView rvContent;
    private TextView tv_back_name;
    private TextView tv_back;
    private TextView tvTilte;
    MyMusicAdapter mAdapter = null;
    SourceType from;

    public MyMusicFragment() {
        setLayoutContentId(R.layout.layout_content);
        //设置顶部内容
        setLayoutTopId(R.layout.layout_base_title_top);
    }

    /**
     * Shared by the back icon, the back label and the sync button. Sync only starts the cloud sync
     * and shows a "syncing" toast. The refreshed lists reach the grid through the list observer.
     */
    private View.OnClickListener onClckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back_name:
                    KwFragmentController.getInstance().back();
                    break;
                case R.id.btn_batch_operate:
                    CloudMgrImpl.getInstance()
                            .sync();
                    ToastUtil.showDefault("同步中...");
                    break;
            }
        }
    };

    /**
     * Rebuilds the tile list on every call from the list manager's current lists, so repeated
     * events never pile up entries.
     */
    final void update() {
        List<MusicList> mit = new ArrayList<>();
        for (MusicList musicList : ModMgr.getListMgr()
                .getAllLists()) {
            // The three excluded list types are skipped here. Every other list type appears as a
            // tile.
            if (musicList.getType() != ListType.LIST_MY_FAVORITE && musicList.getType() != ListType.LIST_PC_DEFAULT
                    && musicList.getType() != ListType.LIST_DEFAULT) {
                mit.add(musicList);
            }
        }

        // Observers are registered in onCreate, before onViewCreated creates the adapter, so early
        // events find no adapter and are dropped. The later call at the end of onViewCreated fills
        // the grid.
        if (mAdapter != null) {
            mAdapter.setMusicItems(mit);
        }
    }

    /**
     * Every list event except startLoad and initComplete rebuilds the grid, because inserts,
     * deletions, renames, track changes and overflow can all alter the list set or its contents.
     */
    private IListObserver listObserver = new IListObserver() {
        @Override
        public void IListObserver_insertList(String listId) {
            update();
        }

        @Override
        public void IListObserver_deleteList(String listId) {
            update();
        }

        @Override
        public void IListObserver_changeName(String listId, String newName) {
            update();
        }

        @Override
        public void IListObserver_startLoad() {

        }

        @Override
        public void IListObserver_loadComplete() {
            update();
        }

        @Override
        public void IListObserver_initComplete() {

        }

        @Override
        public void IListObserver_updateMusic(String listId, List<Music> added, List<Music> removed) {
            update();
        }

        @Override
        public void IListObserver_insertOverflow(String listName) {
            update();
        }
    };


    /**
     * Login state decides which lists exist, so every account event, including registration and
     * SMS results, triggers a rebuild.
     */
    private IUserInfoMgrObserver userInfoMgrObserver = new IUserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isLogin, String tip) {
            update();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String reason, String tip) {
            update();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String tip, int accountType) {
            update();
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean success, String reason, String tip) {
            update();
        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean success, String reason, String tip) {
            update();
        }
    };

    /**
     * A new track starting does not change the list set, so only a redraw is requested, which lets
     * tiles reflect the current playback.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getKuwoBundle();
        if (null != bundle) {
            // "key_source" carries the path the user came from. It is used when a tile is tapped,
            // and stays null when no bundle was passed.
            from = (SourceType) bundle.getSerializable("key_source");
        }
        tvTilte = (TextView) view.findViewById(R.id.tv_title_name);
        tvTilte.setTextColor(SkinMgr.getInstance()
                .getColor2(R.color.text_color));
        tvTilte.setText(SourceType.MY_MUSIC.getName());
        tv_back_name = (TextView) view.findViewById(R.id.tv_back_name);
        tv_back_name.setTextColor(SkinMgr.getInstance()
                .getColor2(R.color.text_color));
        tv_back_name.setOnClickListener(onClckListener);
        tv_back = (TextView) view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getInstance()
                .getColor2(R.color.top_back_icon_color));
        tv_back.setOnClickListener(onClckListener);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        FullyGridLayoutManager manager;
        if (DeviceUtils.isVertical()) {
            // Portrait uses a configurable column count with spacing decoration. Landscape uses a
            // fixed two-row horizontal grid.
            manager = new FullyGridLayoutManager(getContext(), SettingsDefualtValueUtls.getVerticalSpanCount(), GridLayoutManager.VERTICAL, false);
            rvContent.addItemDecoration(new RecommendDecoration(22, 22));
            // 重新设置滚动条颜色
            SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent, SkinMgr.getInstance()
                    .getColor2(R.color.text_color_highlight));
        } else {
            manager = new FullyGridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        }
        rvContent.setLayoutManager(manager);

        mAdapter = new MyMusicAdapter(getContext()) {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
                // In portrait each new item view is forced to a square sized by the x220
                // dimension, whatever size the layout gave it.
                if (DeviceUtils.isVertical()) {
                    int size = ResourceUtils.getDimensionPixelOffset(MyMusicFragment.this.getContext(),R.dimen.x220);
                    ViewGroup.LayoutParams oldLp = baseViewHolder.itemView.getLayoutParams();
                    oldLp.width = size;
                    oldLp.height = size;
                    baseViewHolder.itemView.setLayoutParams(oldLp);
                }
                return baseViewHolder;
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MusicList item = (MusicList) adapter.getItem(position);
                if (position < adapter.getItemCount()) {
                    String display = item.getDisplayName();
                    // Lists without a display name are labelled with the "my music" source name
                    // instead.
                    if (TextUtils.isEmpty(display)) {
                        display = SourceType.MY_MUSIC.getName();
                    }
                    // A new SourceType is built each time from `from`, or from MY_MUSIC when it is
                    // null. The display name is appended to that copy, so `from` itself is not
                    // extended by repeated taps.
                    SourceType st;
                    if(from!=null) {
                        st = new SourceType(from);
                    }else{
                        st = new SourceType(SourceType.MY_MUSIC);
                    }
                    st.append(display);
                    JumpUtils.jumpToMyMusicList(item, new SourceType(display),st);
                }

            }
        });
        rvContent.setAdapter(mAdapter);
        TextView button_1 = (TextView) view.findViewById(R.id.btn_batch_operate);
        int padding = getResources().getDimensionPixelOffset(R.dimen.padding_1y);
        // Only the top padding is replaced. The left, right and bottom padding stay as in the
        // layout.
        button_1.setPadding(button_1.getPaddingLeft(), padding, button_1.getPaddingRight(), button_1.getPaddingBottom());
        button_1.setText(R.string.my_order_sync);
        Drawable colorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ico_sync);
        // setCompoundDrawables draws a drawable only within its own bounds, so the bounds are set
        // to the drawable's minimum size first. Without them the sync icon would not be drawn.
        colorDrawable.setBounds(0, 0, colorDrawable.getMinimumWidth(), colorDrawable.getMinimumHeight());
        button_1.setCompoundDrawables(colorDrawable, null, null, null);
        button_1.setVisibility(View.VISIBLE);
        button_1.setOnClickListener(onClckListener);
        // Fills the grid now that the adapter exists, since events received before this point were
        // dropped.
        update();

    }
}
