/*
 * Base adapter backed by a list of T that is never null. setList stores the caller's list itself,
 * or an empty list for null, and then refreshes. getItem returns null outside the range, and the
 * row count is the list size.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一个类型为T的数据列表的BaseKuwoAdapter
 */
public abstract class GenericKuwoAdapter<T> extends BaseKuwoAdapter {

    protected Context context;
    private List<T> list = new ArrayList<>();

    public GenericKuwoAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public T getItem(int position) {
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
