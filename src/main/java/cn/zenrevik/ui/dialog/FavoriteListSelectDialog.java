/*
 * Lets the user pick one target music list for a song and reports the pick through OnAddListener
 * when the add button is pressed. Every constructor runs setView. setView first fills mLists in
 * initData, sizes the window from the list count, wires the add button, and then fills the
 * RecyclerView in initList. Each MusicList's read-only flag doubles as its checked marker, and
 * selectMusicList points at the checked entry. onDetachedFromWindow clears those flags so they do
 * not stay set on the list objects after the dialog closes.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.adapter.AddToMusicListDialogAdapter1;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListSelectDialog extends Dialog {

    private Music music;
    private String listName;
    private FavoriteListSelectDialog.OnAddListener onAddListener;
    private RecyclerView listView;
    private TextView btnAdd;
    /**
     * Display name of the order-list entry. addToList compares the selection against it to decide
     * whether login is required.
     */
    private final String name = "我的歌单";
    AddToMusicListDialogAdapter1 mAdapter;
    List<MusicList> mLists;
    /**
     * Null while nothing is checked, in which case addToList reports nothing.
     */
    MusicList selectMusicList ;

    public interface OnAddListener {
        void onAdd(ListType type, String listName);
    }

    public FavoriteListSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        setView();
    }

    public FavoriteListSelectDialog(Context context, String listName, Music music,
                                    FavoriteListSelectDialog.OnAddListener onAddListener) {
        super(context,R.style.testDialog);
        this.music = music;
        this.listName = listName;
        this.onAddListener = onAddListener;
        setView();
    }

    protected FavoriteListSelectDialog(Context context, boolean cancelable,
                                       OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView();
    }

    /**
     * Nothing is reported without both a selection and a listener. The "我的歌单" entry additionally
     * needs login status modeDefault or modeAlt; with any other status, the login dialog opens
     * instead.
     */
    final void addToList(){
        if(selectMusicList ==null){
            return;
        }
        if (name.equals(selectMusicList.getName())) {
            int loginStatus = ModMgr.getUserInfoMgr().getLoginStatus();
            if (loginStatus == UserInfo.modeDefault || loginStatus == UserInfo.modeAlt) {
                if (onAddListener == null)
                    return;
            } else {
                DialogUtils.showLoginDialog(getContext());
                return;
            }
        } else {
            if (onAddListener == null)
                return;
        }
        onAddListener.onAdd(selectMusicList.getType(), selectMusicList.getName());
    }


    /**
     * Builds the entries in order. "我喜欢听" always comes first. For a restricted-source song it
     * stops there. Otherwise it adds the order entry when login status is neither modeDefault nor
     * modeAlt. It then adds every other list except the one named listName and those of type
     * LIST_PC_DEFAULT or LIST_DEFAULT.
     */
    private void initData(){
        mLists = new ArrayList<>();
        MusicList meimusicList = ModMgr.getListMgr().getList("我喜欢听");
        mLists.add(meimusicList);
        // A restricted-source song leaves mLists at size 1, which setView uses to pick the shorter
        // window height.
        if (music != null && SourceType.isRestrictedSource(music.sourceTypes)) {
            return;
        }
        int status = ModMgr.getUserInfoMgr().getLoginStatus();
        if (status != UserInfo.modeDefault && status != UserInfo.modeAlt) {
            MusicListInner myListOrder = new MusicListInner(ListType.LIST_ORDER, name);
            mLists.add(myListOrder);
        }

        List<MusicList> list = ModMgr.getListMgr().getAllLists();
        for (MusicList listTemp : list) {
            // Skipping the list named listName keeps the song's current list out of the choices.
            if (!listTemp.getName().equals(listName) && listTemp.getType() != ListType.LIST_PC_DEFAULT && listTemp.getType() != ListType.LIST_DEFAULT){
                mLists.add(listTemp);
            }
        }

    }
    private void initList() {
        listView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        mAdapter = new AddToMusicListDialogAdapter1(getContext());
        mAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Toggles a single selection. Clicking an unchecked row unchecks every row and
                // checks this one. Clicking the checked row unchecks it and clears the selection.
                if(!mLists.get(position).isReadOnly()){
                    for(MusicList bean: mLists){
                        bean.setReadOnly(false);
                    }
                    mLists.get(position).setReadOnly(true);
                    selectMusicList = mLists.get(position);
                }else{
                    mLists.get(position).setReadOnly(false);
                    selectMusicList = null;
                }
                // A full refresh is used because up to two rows change state.
                mAdapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(mAdapter);
        if (mLists != null)
            mAdapter.update(mLists);
    }

    private void setView() {
        initData();
        Context context = getContext();
        View contentView = View.inflate(context, R.layout.dialog_select_list, null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // height holds a dimension resource id, not pixels, until it is resolved into layoutHInDp
        // below.
        int height = R.dimen.y449;
        // For example, a restricted-source song gives one entry, so y400 is used instead of y449.
        if(mLists != null && mLists.size() == 1){
            height = R.dimen.y400;
        }
        int layoutWInDp = context.getResources().getDimensionPixelSize(R.dimen.x550);
        int layoutHInDp = context.getResources().getDimensionPixelSize(height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutWInDp, layoutHInDp);
        setContentView(contentView, params);
        btnAdd = (TextView) contentView.findViewById(R.id.btn_add);
        btnAdd.setSelected(true);
        listView = (RecyclerView) contentView.findViewById(R.id.addList);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addToList runs before dismiss. The dialog closes whether or not anything was
                // reported, including when the login dialog was opened instead.
                addToList();
                dismiss();
            }
        });
        initList();
    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mLists is always built by the time this runs, because every constructor calls setView,
        // which calls initData first.
        for(MusicList bean:mLists){
            bean.setReadOnly(false);
        }
    }
}
