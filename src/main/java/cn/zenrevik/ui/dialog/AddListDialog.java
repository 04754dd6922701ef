/*
 * Shows a dialog listing music lists so the user can pick one, then reports the pick to an
 * OnAddListener. Every constructor runs setView, which inflates the layout, builds the candidate
 * lists in initData and attaches the adapter in initList. Each MusicList's read-only flag marks
 * the selection: a click toggles it, selectMusicList holds the picked list, and
 * onDetachedFromWindow clears the flag on all lists. The add button dismisses the dialog and then
 * calls addToList.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.adapter.AddToMusicListDialogAdapter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class AddListDialog extends Dialog {

    /**
     * Candidate lists in display order, built once in initData and handed to the adapter.
     */
    List<MusicList> mLists;
    /**
     * The picked list, or null when nothing is picked or the pick was clicked again; addToList
     * does nothing while this is null.
     */
    MusicList selectMusicList;
    AddToMusicListDialogAdapter mAdapter;
    private RecyclerView listView;
    private TextView btnAdd;
    private String listName;
    private OnAddListener onAddListener;

    public AddListDialog(Context context, int themeResId) {
        super(context, themeResId);
        setView();
    }

    protected AddListDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView();
    }

    /**
     * Only this constructor sets listName and onAddListener, which initData and addToList read.
     */
    public AddListDialog(Context context, String listName, OnAddListener onAddListener) {
        super(context);
        this.listName = listName;
        this.onAddListener = onAddListener;
        setView();
    }

    /**
     * Passes the picked list's type and name to the listener, not the list object.
     */
    final void addToList() {
        if (selectMusicList == null) {
            return;
        }
        if (onAddListener != null)
            onAddListener.onAdd(selectMusicList.getType(), selectMusicList.getName());
    }

    private void initData() {
        mLists = new ArrayList<>();
        // The temporary list is always the first entry.
        MusicList mList = ModMgr.getListMgr().getList("list.temporary");
        mLists.add(mList);
        int loginMode = ModMgr.getUserInfoMgr().getLoginStatus();
        // The list with the fixed escaped name is added second only in these two login modes, and
        // only when listName differs from that name.
        if (loginMode == UserInfo.modeDefault || loginMode == UserInfo.modeAlt) {
            MusicList likeList = ModMgr.getListMgr().getList("\u6211\u559c\u6b22\u542c");
            if (!listName.equals("\u6211\u559c\u6b22\u542c"))
                mLists.add(likeList);
        }
        // Lists from the manager are filtered only by name equality with listName.
        for (MusicList ml : ModMgr.getListMgr().getAllLists()) {
            if (!ml.getName().equals(listName))
                mLists.add(ml);
        }
    }

    private void initList() {
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new AddToMusicListDialogAdapter(getContext());
        mAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Clicking an unmarked list clears every flag first, so at most one list is
                // marked; e.g. clicking row 2 and then row 0 leaves only row 0 marked and
                // selected.
                if (!mLists.get(position).isReadOnly()) {
                    for (MusicList musiclist : mLists) {
                        musiclist.setReadOnly(false);
                    }
                    mLists.get(position).setReadOnly(true);
                    selectMusicList = mLists.get(position);
                } else {
                    selectMusicList = null;
                    mLists.get(position).setReadOnly(false);
                }
                // A full refresh redraws both the newly marked row and the previously marked one.
                mAdapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(mAdapter);
        if (null != mLists) {
            mAdapter.update(mLists);
        }
    }

    private void setView() {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_select_list, null);

        // A transparent window background means only the inflated layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y500);
        setContentView(view, new ViewGroup.LayoutParams(width, height));

        btnAdd = (TextView) view.findViewById(R.id.btn_add);
        SkinHighColorUtil.getInstance().applyColorFilterToView(btnAdd, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        btnAdd.setSelected(true);

        listView = (RecyclerView) view.findViewById(R.id.addList);

        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes even when nothing is picked; in that case addToList returns
                // without calling the listener.
                dismiss();
                addToList();

            }
        });
        // initData must run before initList, because initList gives mLists to the adapter.
        initData();
        initList();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the selection flag on every candidate list once the dialog leaves the window.
        for (MusicList musiclist : mLists) {
            musiclist.setReadOnly(false);
        }
    }

    public interface OnAddListener {
        void onAdd(cn.zenrevik.base.bean.ListType type, String listName);
    }
}
