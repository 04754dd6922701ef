/*
 * A fixed-size dialog lists strings and lets the user pick at most one. When the title button is
 * tapped, it reports the chosen position to a callback. setView inflates the layout and calls
 * initList, which wraps each string in a SelectModle and hands the wrappers to the adapter. The
 * item click listener keeps the wrappers' selected flags and selectPos in step, and the button
 * only confirms and dismisses while selectPos is not -1.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.SelectListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectListDialog extends Dialog {

    private TextView btnAdd;
    private RecyclerView listView;
    SelectListDialogAdapter mAdapter;
    /**
     * Index into mLists of the one selected item, or -1. With A, B, C, tapping B gives 1, tapping
     * B again gives -1, and tapping C while B is selected gives 2.
     */
    int selectPos = -1;
    /**
     * Null until changeData finds a non-empty source list; the second and third constructors leave
     * it null, so initList skips the adapter update.
     */
    List<SelectModle> mLists;
    private List<String> mListStr;
    OnSelectConfirmListener onSelectConfirmListener;

    public SelectListDialog(Context context, String title, List<String> list, OnSelectConfirmListener onSelectConfirmListener) {
        super(context);
        this.onSelectConfirmListener = onSelectConfirmListener;
        // Both fields are assigned before setView because setView runs initList, which reads
        // mListStr to build the list.
        this.mListStr = list;
        setView(title);
    }


    public SelectListDialog(Context context, int themeResId) {
        super(context, themeResId);
        setView("");
    }

    protected SelectListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setView("");
    }

    private void changeData() {

        // A null or empty source leaves mLists untouched; otherwise a fresh list of unselected
        // wrappers is built in the same order, so positions match mListStr.
        if (mListStr != null && mListStr.size() > 0) {
            mLists = new ArrayList<>();
            for (String string : mListStr) {
                mLists.add(new SelectModle(string));
            }
        }

    }

    private void initList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);// 设置为垂直排列还是横向排列
        listView.setLayoutManager(layoutManager);
        mAdapter = new SelectListDialogAdapter(getContext());
        mAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Tapping an unselected item clears every flag first so only one stays set;
                // tapping the selected item unselects it and clears selectPos.
                if (!mLists.get(position).isSelected()) {
                    for (SelectModle modle : mLists) {
                        modle.setSelected(false);
                    }
                    mLists.get(position).setSelected(true);
                    selectPos = position;
                } else {
                    mLists.get(position).setSelected(false);
                    selectPos = -1;
                }

                // Refreshes all rows because a tap can change two of them: the old choice and the
                // new one.
                mAdapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(mAdapter);
        // The adapter is attached empty and filled afterwards, and only when changeData produced a
        // list.
        changeData();
        if (mLists != null) {
            mAdapter.update(mLists);
        }
    }

    private void setView(String title) {
        Context context = getContext();
        View view = View.inflate(context, R.layout.dialog_select_list, null);
        // Clears the default dialog window background so only the inflated layout's own drawing
        // shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = context.getResources().getDimensionPixelSize(R.dimen.x500);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y500);
        // The size comes from the x500 and y500 dimensions, not from the content.
        setContentView(view, new ViewGroup.LayoutParams(width, height));

        btnAdd = view.findViewById(R.id.btn_add);
        btnAdd.setText(title + "");
        btnAdd.setSelected(true);
        listView = view.findViewById(R.id.addList);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no item is selected
                if (selectPos != -1) {
                    // Confirm, then dismiss; without a selection the tap does nothing and the
                    // dialog stays open.
                    onSelectConfirmListener.confirm(selectPos);
                    dismiss();
                }
            }
        });
        // initList must run after listView has been found above.
        initList();
    }



    public interface OnSelectConfirmListener {
        void confirm(int position);
    }

    /**
     * 列表中的一项：文字和是否选中
     */
    public static class SelectModle {
        private final String titleStr;
        private boolean selected;

        public SelectModle(String titleStr) {
            this.titleStr = titleStr;
        }

        public String getTitleStr() {
            return titleStr;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
