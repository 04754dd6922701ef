/*
 * Batch screen for one music list. onViewCreated reads the list type and names from the bundle,
 * wires the buttons and the RecyclerView, and calls update() to build one selectable item per
 * song. Tapping a row toggles one item, and select-all flips every item. Add, download and delete
 * act on the selected songs, or show a toast when none are selected. The items list is shared by
 * the row click handler, the selection helpers and update. Delete reloads through update, and
 * tapping the state view retries the load.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.StateUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.BatchMusicOperationAdapter;
import cn.zenrevik.ui.adapter.BatchMusicOperationAdapter$BatchOperateMusicListItem;
import cn.zenrevik.ui.dialog.AddListDialog;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量操作一个列表的歌曲：勾选后添加到歌单、下载或从列表删除
 */
public class BatchOperationFragment extends BaseKuwoFragment implements View.OnClickListener, StateUtils.OnScreenClickListener {

    private BatchMusicOperationAdapter adapter;
    /**
     * The list is cleared and refilled by update but never replaced. Click positions index it
     * directly, so it must match the rows the adapter shows.
     */
    private final List<BatchMusicOperationAdapter$BatchOperateMusicListItem> items = new ArrayList<>();
    private StateUtils stateUtils;
    private TextView tvSelectAll;
    /**
     * These are set only from the bundle. Without a bundle they all stay null, getMusicList finds
     * nothing and the screen shows empty.
     */
    private ListType listType;
    private String listName;
    private String showName;
    private String listPath;

    public BatchOperationFragment() {
        setLayoutTopId(R.layout.layout_batch_top);
        setLayoutContentId(R.layout.layout_batch_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getKuwoBundle();
        if (b != null) {
            listType = (ListType) b.getSerializable(JumpUtils.KEY_MUSIC_LIST_TYPE);
            listName = b.getString(JumpUtils.KEY_MUSIC_LIST_NAME);
            showName = b.getString(JumpUtils.KEY_MUSIC_LIST_SHOW_NAME);
            listPath = b.getString(JumpUtils.KEY_MUSIC_LIST_PATH);
        }
        TextView ivBack = view.findViewById(R.id.iv_back);
        ivBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        ivBack.setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tv_title_name);
        tvTitle.setText("批量操作");
        tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        tvSelectAll = view.findViewById(R.id.tv_select_all);
        tvSelectAll.setOnClickListener(this);
        view.findViewById(R.id.tv_add_to).setOnClickListener(this);
        view.findViewById(R.id.tv_download).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);

        // This fragment is passed as the state click listener, so tapping the state view calls
        // onScreenClick, which reloads.
        stateUtils = new StateUtils(view, this);
        RecyclerView rvContent = view.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new BatchMusicOperationAdapter(getContext());
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter a, int position) {
                // Toggles one row and redraws only that row, then rechecks the select-all label.
                // For example, selecting the last unselected song turns the label to cancel-all.
                BatchMusicOperationAdapter$BatchOperateMusicListItem item = items.get(position);
                item.setSelected(!item.isSelected());
                adapter.notifyItemChanged(position);
                updateSelectAllText();
            }
        });
        rvContent.setAdapter(adapter);
        // This call must come after the adapter is created, because update calls adapter.update.
        update();
    }

    /**
     * 本地歌手、文件夹、磁盘分组从本地管理取，其余按名称从列表管理取
     */
    private MusicList getMusicList() {
        // Local artist lists are looked up by the shown name, not by listName.
        if (listType == ListType.LIST_LOCAL_ARTIST) {
            return ModMgr.getLocalMgr().findList(showName, listType);
        }
        if (listType == ListType.LIST_LOCAL_PATH || listType == ListType.LIST_LOCAL_DISK) {
            MusicList list = ModMgr.getLocalMgr().findList(listPath, listType);
            // If a path or disk lookup fails, it falls through to a list manager lookup by
            // listName.
            if (list != null) {
                return list;
            }
        }
        return listName == null ? null : ModMgr.getListMgr().getList(listName);
    }

    private boolean isLocalType() {
        return listType == ListType.LIST_LOCAL_ALL || listType == ListType.LIST_LOCAL_ARTIST
                || listType == ListType.LIST_LOCAL_PATH || listType == ListType.LIST_LOCAL_DISK;
    }

    /**
     * Rebuilds the items from a copy of the list's songs, so every selection is lost. With no
     * list, the screen shows empty.
     */
    final void update() {
        items.clear();
        MusicList list = getMusicList();
        if (list != null) {
            for (Music music : list.copyAll()) {
                items.add(new BatchMusicOperationAdapter$BatchOperateMusicListItem(music));
            }
        }
        adapter.update(items);
        if (items.isEmpty()) {
            stateUtils.showEmpty();
        } else {
            stateUtils.hideStateView();
        }
        updateSelectAllText();
    }

    private List<Music> getSelected() {
        List<Music> selected = new ArrayList<>();
        for (BatchMusicOperationAdapter$BatchOperateMusicListItem item : items) {
            if (item.isSelected()) {
                selected.add(item.getMusic());
            }
        }
        return selected;
    }

    /**
     * An empty list counts as not all selected, so the label stays select-all and pressing it
     * selects nothing.
     */
    private boolean isAllSelected() {
        for (BatchMusicOperationAdapter$BatchOperateMusicListItem item : items) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    private void updateSelectAllText() {
        tvSelectAll.setText(isAllSelected() ? "取消全选" : "全选");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                KwFragmentController.getInstance().back();
                return;
            case R.id.tv_select_all: {
                // Selects everything unless everything is already selected, in which case it
                // clears all. For example, 2 of 3 selected becomes 3 of 3.
                boolean select = !isAllSelected();
                for (BatchMusicOperationAdapter$BatchOperateMusicListItem item : items) {
                    item.setSelected(select);
                }
                adapter.notifyDataSetChanged();
                updateSelectAllText();
                return;
            }
            default:
                break;
        }
        // Only add, download and delete reach this point. The variable is final so the add
        // dialog's later callback can use it.
        final List<Music> selected = getSelected();
        if (selected.isEmpty()) {
            ToastUtil.showDefault("请先选择歌曲");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_add_to:
                DialogUtils.showAddToMusicListDialog(getContext(), listName, new AddListDialog.OnAddListener() {
                    @Override
                    public void onAdd(ListType type, String name) {
                        // An empty name from the dialog adds nothing and shows no toast.
                        if (!TextUtils.isEmpty(name)) {
                            ModMgr.getListMgr().insertMusic(name, selected);
                            ToastUtil.showDefault("已添加" + selected.size() + "首歌曲");
                        }
                    }
                });
                break;
            case R.id.tv_download:
                for (Music music : selected) {
                    // Songs that are already downloaded or local are skipped, and each remaining
                    // song starts its own download.
                    if (!MusicListUtils.isDownloadedOrLocal(music)) {
                        MusicListUtils.downloadMusic(getContext(), music);
                    }
                }
                break;
            case R.id.tv_delete:
                // The list is looked up again here rather than kept from earlier, so the delete
                // acts on the current list object.
                MusicList list = getMusicList();
                if (list != null) {
                    // Local lists are changed through the local manager. All other lists are
                    // changed by name through the list manager.
                    if (isLocalType()) {
                        ModMgr.getLocalMgr().updateListMusic(list, selected, false);
                    } else {
                        ModMgr.getListMgr().deleteMusics(list.getName(), selected);
                    }
                }
                // Reloads so removed songs disappear and selections reset. This runs even when no
                // list was found.
                update();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScreenClick() {
        update();
    }
}
