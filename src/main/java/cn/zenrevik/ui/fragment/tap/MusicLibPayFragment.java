/*
 * Builds a two-tab paid music library page: the first tab lists the paid library and the second
 * lists a personal zone list, each in its own grid of audio cards. Each tab's RecyclerView gets an
 * adapter from getCommonAdpter, which sizes every card and routes taps to playback or navigation.
 * That adapter is stored on the tab's TabEntity so showPage can refresh it. SPAN_COUNT is set at
 * construction from the device orientation and then drives both the grid span count and how many
 * spans the first card takes.
 */
package cn.zenrevik.ui.fragment.tap;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.OnlineOrder;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.QuickStateUtils;
import cn.zenrevik.ui.adapter.CommonQuickAdapter;
import cn.zenrevik.ui.itemdecoration.VerSpaceItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MusicLibPayFragment extends BaseTabFragment {
    private final String TAG = MusicLibPayFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; each new fragment overwrites it, and the last one
     * constructed decides the value all instances read.
     */
    static int SPAN_COUNT = 2;

    public MusicLibPayFragment() {
        // Vertical (portrait) screens use 3 columns; other screens use 2 rows of a horizontal
        // grid.
        SPAN_COUNT = DeviceUtils.isVertical() ? 3 : 2;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Requests data for both tabs as soon as the fragment is first shown, so neither tab waits
        // for its own selection.
        load(0);
        load(1);
    }

    @Override
    protected TabEntity getTab1() {
        TabEntity entity = new TabEntity(
                                         SourceType.MUSIC_LIB_PAY.getName(), 0L, "",
                                         OnlineType.MUSIC_LIBRARY_PAY);
        return entity;
    }

    @Override
    protected TabEntity getTab2() {
        // Unlike tab 1, this tab carries a key id and digest; onTab2TitleClick passes them on to
        // open the matching second-level page.
        TabEntity entity = new TabEntity(
                                         SourceType.MUSIC_LIB_PAY_ZONE.getName(), 138L, "8",
                                         OnlineType.PERSONAL_ZONE_LIST);
        return entity;
    }

    @Override
    protected TabEntity getTab3() {
        // Returning null here, null from getTabView3 and an empty onTabView3Create keeps the page
        // at two tabs.
        return null;
    }

    @Override
    public View getTabView1() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_payfrag_view, null);
        return view;
    }

    @Override
    public View getTabView2() {
        // Same layout as tab 1, inflated without a parent, so each tab still gets its own view
        // tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_payfrag_view, null);
        return view;
    }

    @Override
    public View getTabView3() {
        return null;
    }


    @Override
    protected void initTabTitleView(View titleView) {
        // Each title container is wired only if the inflated title layout contains it, so a layout
        // without the third slot is skipped without error.
        View view1 = titleView.findViewById(R.id.title_fl1);
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTab1TitleClick(v);
                }
            });
        }
        View view2 = titleView.findViewById(R.id.title_fl2);
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTab2TitleClick(v);
                }
            });
        }
        View view3 = titleView.findViewById(R.id.title_fl3);
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTab3TitleClick(v);
                }
            });
        }
        // Both titles take the skin's VIP tab color; a null or empty title is shown as an empty
        // string.
        int color = SkinMgr.getInstance().getColor2(R.color.vip_tab);
        TextView tv1 = (TextView) titleView.findViewById(R.id.tv_tab_title1);
        if (tv1 != null && tab1 != null) {
            tv1.setText(TextUtils.isEmpty(tab1.title) ? "" : tab1.title);
            tv1.setTextColor(color);
            tv1.setGravity(Gravity.CENTER);
        }
        TextView tv2 = (TextView) titleView.findViewById(R.id.tv_tab_title2);
        if (tv2 != null && tab2 != null) {
            tv2.setText(TextUtils.isEmpty(tab2.title) ? "" : tab2.title);
            tv2.setTextColor(color);
            tv2.setGravity(Gravity.CENTER);
        }

    }

    @Override
    protected void initTabView(View view) {
        super.initTabView(view);
        LinearLayout tab1 = (LinearLayout) view.findViewById(R.id.tab_container1);
        // One drawable instance is set as the background of both tab containers, after the base
        // class has set up the view.
        Drawable drawable1 = SkinMgr.getInstance().getDrawable2(R.drawable.vipboard);
        tab1.setBackground(drawable1);
        LinearLayout tab2 = (LinearLayout) view.findViewById(R.id.tab_container2);
        tab2.setBackground(drawable1);
    }

    @Override
    protected void load(int pageNum, boolean needNotify) {
        // The presenter may not exist yet; in that case the request is dropped rather than queued.
        if (mTabPreenter == null) {
            return;
        }
        // The fixed 6 is passed with every reload, whatever the page number.
        mTabPreenter.reload(pageNum, 6, needNotify);
    }

    @Override
    protected CommonQuickAdapter getCommonAdpter(final TabEntity entity, int layoutId) {
        CommonQuickAdapter adpater = new CommonQuickAdapter<BaseQukuItem>(R.layout.item_audio_medium_common,
                                                                          layoutId) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Items are resized on every bind because the required size depends on the
                // position and on the orientation read at that moment.
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                int w, h;
                // Portrait cards are square, y180 on each side, for every position.
                if (DeviceUtils.isVertical()) {
                    w = ResourceUtils.getDimensionPixelOffset(mContext, R.dimen.y180);
                    h = ResourceUtils.getDimensionPixelOffset(mContext, R.dimen.y180);
                    if (lp == null) {
                        lp = new RecyclerView.LayoutParams(w, h);
                    } else {
                        lp.width = w;
                        lp.height = h;
                    }
                } else {
                    // the first item is shown larger than the rest
                    if (position == 0) {
                        // In landscape the first card is y342 by y350, roughly two small cards
                        // tall, matching the full column its span lookup gives it.
                        w = ResourceUtils.getDimensionPixelOffset(mContext, R.dimen.y342);
                        h = ResourceUtils.getDimensionPixelOffset(mContext, R.dimen.y350);

                    } else {
                        w = ResourceUtils.getDimensionPixelOffset(mContext, R.dimen.y165);
                        h = ResourceUtils.getDimensionPixelOffset(mContext, R.dimen.y160);
                    }
                    if (lp == null) {
                        lp = new RecyclerView.LayoutParams(w, h);
                    } else {
                        lp.width = (w);
                        lp.height = (h);
                    }
                }

                // Padding is cleared so the card fills exactly the size set above; spacing comes
                // from the item decorations instead.
                holder.itemView.setPadding(0, 0, 0, 0);
                holder.itemView.setLayoutParams(lp);

            }
        };
        adpater.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A fresh SourceType is built per click so that appending titles never changes the
                // fragment's shared source type.
                SourceType st = new SourceType(getSourceType());
                // Identity comparison: only the adapter created for tab2 switches to the default
                // online order, for both play and open clicks.
                if (tab2 == entity) {
                    st.setOnlineOrder(OnlineOrder.DEFAULT);
                }
                st.append(entity.title);
                QuickStateUtils.clickPlayIcon(MusicLibPayFragment.this.getActivity(), adapter, position, st);
            }
        });
        adpater.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseQukuItem item = (BaseQukuItem) adapter.getItem(position);
                SourceType st = new SourceType(getSourceType());
                if (tab2 == entity) {
                    st.setOnlineOrder(OnlineOrder.DEFAULT);
                }
                // The path gets the tab title and then the item name, e.g. "<source>/<tab
                // title>/<item name>", before jumping to the item's page.
                st.append(entity.title).append(item.getName());
                JumpUtils.jump(item, st, position);
            }
        });
        // Storing the adapter on the entity is what lets showPage refresh this tab later.
        if (entity != null) {
            entity.adapter = adpater;
        }
        return adpater;
    }

    @Override
    protected void onCommonViewCreate(View view, CommonQuickAdapter adapter, int index) {
        if (adapter == null) {
            return;
        }
        // index is the span count: the column count in portrait, or the row count of the
        // horizontal grid otherwise.
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_content);
        if (DeviceUtils.isVertical()) {
            // Vertical scrolling is turned off, so the grid shows only the items that fit in the
            // tab's height.
            GridLayoutManager verGlm = new GridLayoutManager(getContext(), index) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            ((DefaultItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
            rv.setLayoutManager(verGlm);
            int h = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x9);
            // x9 is applied as both spacing values in portrait.
            rv.addItemDecoration(new VerSpaceItemDecoration(h, h));
            rv.setAdapter(adapter);
        } else {
            // In landscape the grid lays out index rows and scrolls sideways, so cards fill column
            // by column.
            GridLayoutManager glm = new GridLayoutManager(getContext(), index, GridLayoutManager.HORIZONTAL,
                                                          false);
            ((DefaultItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                        RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // Both spacings are read again for every item; they use the same y15
                    // dimension.
                    int mSpace15 = getContext().getResources().getDimensionPixelSize(R.dimen.y15);
                    int mSpace15y = getContext().getResources().getDimensionPixelSize(R.dimen.y15);
                    // Only the first card gets right spacing too. Later cards add just left
                    // spacing, so the gaps between columns stay at y15 rather than doubling.
                    if (position == 0) {
                        outRect.left = mSpace15;
                        outRect.right = mSpace15;
                    } else {
                        outRect.left = mSpace15;

                        outRect.right = 0;
                    }
                    outRect.top = mSpace15y;
                    outRect.bottom = mSpace15y;
                }
            });
            rv.setLayoutManager(glm);
            rv.setAdapter(adapter);
            // The first card spans all SPAN_COUNT rows. With SPAN_COUNT = 2, item 0 fills the
            // first column, items 1 and 2 stack in the second, items 3 and 4 in the third, and so
            // on.
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return SPAN_COUNT;
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    protected void onTab2TitleClick(View view) {
        if (tab2 == null) {
            return;
        }
        SourceType st = new SourceType(getSourceType());
        // The title click always uses the default online order, the same as the item clicks inside
        // tab 2.
        st.setOnlineOrder(OnlineOrder.DEFAULT);
        st.append(tab2.title);
        // Opens a second-level library page keyed by tab 2's id, digest and key type, then logs
        // the click under the resulting path.
        JumpUtils.jumpCommonSecondLibPage(tab2.title, tab2.titleKeyId, tab2.titleDigest, tab2.titleKeyType, st);
        ServiceLogUtils.logClick(st.getPath(true), "OPEN_PAGE");

    }

    @Override
    public void onTabView1Create(View view) {
        // The 3 is handed to the adapter as its layout id; the grid span comes from SPAN_COUNT.
        onCommonViewCreate(view, getCommonAdpter(tab1, 3), SPAN_COUNT);
    }

    @Override
    public void onTabView2Create(View view) {
        onCommonViewCreate(view, getCommonAdpter(tab2, 3), SPAN_COUNT);
    }

    @Override
    public void onTabView3Create(View view) {

    }

    @Override
    protected void showPage() {
        // Both adapters are refreshed before the base class shows the page, so data loaded while
        // they were hidden is drawn. A tab whose view has not been created yet is skipped.
        if (tab1 != null && tab1.adapter != null) {
            tab1.adapter.notifyDataSetChanged();
        }
        if (tab2 != null && tab2.adapter != null) {
            tab2.adapter.notifyDataSetChanged();
        }
        super.showPage();
    }
}
