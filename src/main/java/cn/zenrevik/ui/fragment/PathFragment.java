/*
 * Lists the folder groups under one disk path and opens a folder's songs when one is tapped.
 * onViewCreated reads the disk path, display name and source, sets up the title bar and list,
 * registers a list observer and fills the list. update rebuilds the items from the local manager's
 * path lists on first display, on each load-complete notification and on a click on the state
 * view.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter$KuwoLocalItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个磁盘下的文件夹：路径在该磁盘路径之下的文件夹分组，点击打开文件夹的歌曲
 */
public class PathFragment extends BaseKuwoFragment implements View.OnClickListener, StateUtils.OnScreenClickListener {

    private KuwoLocalAdapter adapter;
    private StateUtils stateUtils;
    /**
     * The prefix that folder paths must start with; null or empty lets every folder through.
     */
    private String diskPath;
    private String showName;
    private SourceType sourceType;

    public PathFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getKuwoBundle();
        if (bundle != null) {
            diskPath = bundle.getString(JumpUtils.KEY_MUSIC_LIST_PATH);
            showName = bundle.getString(JumpUtils.KEY_MUSIC_LIST_SHOW_NAME);
            sourceType = (SourceType) bundle.getSerializable(JumpUtils.KEY_SOURCE);
        }
        TextView tvTitle = view.findViewById(R.id.tv_title_name);
        tvTitle.setText(showName);
        tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        TextView ivBack = view.findViewById(R.id.iv_back);
        ivBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        ivBack.setOnClickListener(this);
        TextView tvBackName = view.findViewById(R.id.tv_back_name);
        tvBackName.setOnClickListener(this);
        // The shared title bar's batch button is hidden on this page.
        view.findViewById(R.id.btn_batch_operate).setVisibility(View.GONE);

        stateUtils = new StateUtils(view, this);
        RecyclerView rvContent = view.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new KuwoLocalAdapter(getContext());
        adapter.setLayoutResourceId(R.layout.item_kuwo_local);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter a, int position) {
                // The opened page's source is this page's source plus the folder's display name.
                // The other argument is a new "来源" source with the folder's description appended,
                // and update treats that description as the folder's path.
                MusicList list = adapter.getItem(position).getMusicList();
                String tag = list.getDisplayName();
                SourceType source = new SourceType(sourceType).append(tag);
                JumpUtils.jump(list, new SourceType("来源").append(list.getDescription()), source);
            }
        });
        rvContent.setAdapter(adapter);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, listObserver);
        update();
    }

    /**
     * 磁盘路径下的文件夹分组
     */
    final void update() {
        List<KuwoLocalAdapter$KuwoLocalItem> items = new ArrayList<>();
        for (MusicListMem list : ModMgr.getLocalMgr().getPathLists()) {
            String path = list.getDescription();
            // Matching is a plain string prefix. With diskPath /mnt/usb, both /mnt/usb/music and
            // /mnt/usb2 are kept. Folders with a null description are dropped unless diskPath is
            // empty.
            if (TextUtils.isEmpty(diskPath) || (path != null && path.startsWith(diskPath))) {
                items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(list));
            }
        }
        // Relies on the adapter created in onViewCreated before the first call and before the
        // observer is registered.
        adapter.setItems(items);
        if (items.isEmpty()) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and back label get this listener, so any click goes back.
        KwFragmentController.getInstance().back();
    }

    @Override
    public void onScreenClick() {
        update();
    }

    /**
     * Only load completion triggers a refresh here, unlike the song page, which also reacts to
     * song changes.
     */
    private final ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_loadComplete() {
            super.IListObserver_loadComplete();
            update();
        }
    };

    /**
     * Removes the observer added in onViewCreated, so a destroyed view gets no more refreshes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, listObserver);
    }
}
