/*
 * Provides a titled list popup. The constructors inflate dialog_list at a given size or a default
 * one. Callers or subclasses then build an adapter, often with createListDialogAdapter, and pass
 * it to setBaseKuwoAdapter. onCreate attaches that adapter to the RecyclerView on first show. The
 * adapter therefore has to be set before the first show; an adapter that is null or empty at that
 * moment leaves the list hidden.
 */
package cn.zenrevik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.ListDialogAdapter;

import java.util.List;

public class ListDialog extends Dialog {
    private TextView tvTitle;
    private String title;
    private RecyclerView recyclerView;
    private View rootView;
    private BaseKuwoAdapter adapter;

    public ListDialog(Context context, String title) {
        super(context);
        this.title = title;
        setView();
    }

    public ListDialog(Context context, String title, int width, int height) {
        super(context);
        this.title = title;
        setView(width, height);
    }

    /**
     * Returns the index of the first item with the given id, or 0 for a null list or no match. For
     * example, ids [0,1,2,3] with id 2 give 2, and id 4 gives 0.
     */
    protected int id2Postion(List<ListDialogAdapter.ListDialogItem> mList, int id) {
        if (mList == null) {
            return 0;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // rootView is inflated and set as content in the constructor, so these lookups work here.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        // The adapter is checked only here. One set or filled after this point is not attached by
        // this class.
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void setBaseKuwoAdapter(BaseKuwoAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Static so any caller can build a single-selection list adapter that starts with the given
     * position selected and reports clicks to the listener.
     */
    public static ListDialogAdapter createListDialogAdapter(Context context, List<ListDialogAdapter.ListDialogItem> list, int selectedPostition, BaseKuwoAdapter.OnItemClickListener onItemClickListener) {
        ListDialogAdapter qualityAdapter = new ListDialogAdapter(context);
        qualityAdapter.setSelected(selectedPostition);
        qualityAdapter.setList(list);
        qualityAdapter.setOnItemClickListener(onItemClickListener);
        return qualityAdapter;
    }

    private void setView() {
        // Default size is x570 by y660, in pixels.
        setView(getContext().getResources().getDimensionPixelSize(R.dimen.x570),
                getContext().getResources().getDimensionPixelSize(R.dimen.y660));
    }

    private void setView(int width, int height) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        rootView = View.inflate(getContext(), R.layout.dialog_list, null);
        setContentView(rootView, params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
