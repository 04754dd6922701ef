/*
 * ViewPager adapter for an emoticon picker: the constructor splits the parser's parallel code and
 * resource arrays into pages and ends each page with a delete entry, and instantiateItem builds a
 * fresh 4-column GridView per page whose inner adapter shows one image per entry. Taps go straight
 * to the caller's listener, which gets the grid and can read the Emoticon through
 * getItemAtPosition.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.zenrevik.jx.base.utils.EmoticonParser;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Emoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon panel: pages of 7 emoticons plus a delete key ("emotionDel") in a 4-column grid. A tap
 * hands the Emoticon of the cell to the listener.
 */
public class EmoticonViewPageAdapter extends PagerAdapter {
    private static final int PER_PAGE = 7;
    private final Context context;
    private final AdapterView.OnItemClickListener itemClickListener;
    private final List<List<Emoticon>> pages = new ArrayList<List<Emoticon>>();

    public EmoticonViewPageAdapter(Context context, AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        // codes and resIds are read as parallel arrays, so resIds must be at least as long as
        // codes; an empty codes array gives no pages.
        String[] codes = EmoticonParser.getInstance().getCodes();
        int[] resIds = EmoticonParser.getInstance().getResIds();
        List<Emoticon> page = null;
        for (int i = 0; i < codes.length; i++) {
            if (page == null) {
                page = new ArrayList<Emoticon>();
            }
            page.add(new Emoticon(resIds[i], codes[i]));
            // A page closes at 7 entries or at the last code, then gets the delete entry: 16 codes
            // give pages of 8, 8 and 3 cells.
            if (page.size() == PER_PAGE || i == codes.length - 1) {
                page.add(new Emoticon(R.drawable.kwjx_emoticon_del, "emotionDel"));
                pages.add(page);
                page = null;
            }
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(new PageAdapter(pages.get(position)));
        grid.setOnItemClickListener(itemClickListener);
        container.addView(grid);
        // The grid itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem can remove it directly.
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private class PageAdapter extends BaseAdapter {
        private final List<Emoticon> emoticons;

        PageAdapter(List<Emoticon> emoticons) {
            this.emoticons = emoticons;
        }

        @Override
        public int getCount() {
            return emoticons.size();
        }

        @Override
        public Object getItem(int position) {
            return emoticons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView only when it is already an ImageView; each cell is 36 dp square,
            // e.g. 72 px at density 2.
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            int size = (int) (36 * context.getResources().getDisplayMetrics().density);
            iv.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
            iv.setImageResource(emoticons.get(position).resId);
            return iv;
        }
    }
}
