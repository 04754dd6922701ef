/*
 * Shows the local disk playlists in a horizontal row and opens the playlist that is tapped. update
 * turns each list from getDiskLists into an adapter item of type 1 and replaces the adapter's
 * items. The fragment listens to list events, acting as its own IListObserver, and to
 * local-manager events, and it also refreshes on each resume forwarded by the controller. Both
 * listeners are added in onViewCreated and removed in onDestroyView. A text button opens the car
 * settings screen.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.FullyLinearLayoutManager;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.kwmusiccar.CarSettingActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter$KuwoLocalItem;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocalFragment extends BaseKuwoFragment implements IListObserver {

    private RecyclerView rvContent;
    private KuwoLocalAdapter adapter = null;
    /**
     * Read from key_source in onViewCreated; null when the bundle or the key is absent.
     */
    SourceType from;

    public LocalFragment() {
        setLayoutContentId(R.layout.layout_content_local);
    }

    /**
     * Dereferences adapter, which is created only in onViewCreated.
     */
    final void update() {
        List<MusicList> userMl = new ArrayList<MusicList>();
        for (MusicList ml : ModMgr.getLocalMgr().getDiskLists()) {
            userMl.add(ml);
        }
        List<KuwoLocalAdapter$KuwoLocalItem> datas = new ArrayList<>();
        // An empty disk list gives an empty item list, which clears the row.
        if (userMl.size() > 0) {
            for (MusicList ml : userMl) {
                KuwoLocalAdapter$KuwoLocalItem item = new KuwoLocalAdapter$KuwoLocalItem();
                // Type 1 is the playlist case in the click handler; update never creates the type
                // 5 login item.
                item.setType(1);
                item.setMusicList(ml);
                datas.add(item);
            }
        }

        adapter.setItems(datas);
    }

    /**
     * Only name changes, deletions, inserts and overflow refresh; initComplete, loadComplete,
     * startLoad and updateMusic are ignored.
     */
    @Override
    public void IListObserver_changeName(String arg0, String arg1) {
        update();
    }

    @Override
    public void IListObserver_deleteList(String arg0) {
        update();
    }

    @Override
    public void IListObserver_initComplete() {

    }

    @Override
    public void IListObserver_insertList(String arg0) {
        update();
    }

    @Override
    public void IListObserver_insertOverflow(String arg0) {
        update();
    }

    @Override
    public void IListObserver_loadComplete() {

    }

    @Override
    public void IListObserver_startLoad() {

    }

    @Override
    public void IListObserver_updateMusic(String listName, List<Music> insert, List<Music> delete) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated, so each view adds and removes both listeners
        // once.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LOCAL, localMgrObserver);

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Refreshes on every resume forwarded by the controller, in case the disk lists changed
        // while the page was away.
        update();
    }

    private ILocalMgrObserver localMgrObserver = new ILocalMgrObserver() {

        @Override
        public void ILocalMgrObserver_OnFinished(int arg0, int arg1, int arg2, Collection<Music> arg3) {

            // A finished local-manager run refreshes the row; progress and list-change callbacks
            // do nothing.
            update();
        }

        public void ILocalMgrObserver_OnListChanged(Collection<Music> arg0) {

        }

        @Override
        public void ILocalMgrObserver_OnProgress(int arg0, int arg1, int arg2, String arg3) {

        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != getKuwoBundle()) {
            from = (SourceType) getKuwoBundle().getSerializable("key_source");
        }

        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, this);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LOCAL, localMgrObserver);

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);

        TextView toScanTv = (TextView) view.findViewById(R.id.toScan_tv);
        toScanTv.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        toScanTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity activity = LocalFragment.this.getActivity();
                Intent intent = new Intent(activity, CarSettingActivity.class);
                // Passes 1 under key_setting_event to the settings screen.
                intent.putExtra("key_setting_event", 1);
                activity.startActivity(intent);
            }
        });
        // Items are laid out in a horizontal row.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        rvContent.setLayoutManager(linearLayoutManager);

        adapter = new KuwoLocalAdapter(this.getContext());
        adapter.setLayoutResourceId(R.layout.item_kuwo_local);
        rvContent.addItemDecoration(new SpaceItemDecoration(10));
        rvContent.setAdapter(adapter);

        // The first fill happens before the click listener is set, which is harmless because taps
        // arrive only later.
        update();
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                KuwoLocalAdapter$KuwoLocalItem item = ((KuwoLocalAdapter) adapter).getItem(position);
                switch (item.getType()) {
                    // 本地歌单
                    case 1:
                        String tag = item.getMusicList().getDisplayName();

                        // An empty display name falls back to the LOCAL name.
                        if (TextUtils.isEmpty(tag)) {
                            tag = SourceType.LOCAL.getName();
                        }
                        // Two sources go to the jump: one starting from the fixed label and one
                        // from the page's incoming source, each ending with the list name.
                        SourceType source0 = new SourceType("来源").append(tag);

                        SourceType source = new SourceType(from);
                        source.append(tag);
                        JumpUtils.jump(item.getMusicList(), source0, source);
                        break;
                    // 登录
                    case 5:
                        // Type 5 shows the login dialog instead of opening a list.
                        DialogUtils.showLoginDialog(getContext());
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
