/*
 * Shows an online artist catalogue as a grid grouped into titled sections, with a category list on
 * one side and a letter index bar beside the grid. Picking a category stores its id as the online
 * id and calls load(0). onSuccess flattens the returned sections into mItems, records one header
 * Item per section in mSections, and resets the index bar. The index bar and grid drive each
 * other: tapping a letter scrolls the grid to that section's first item, and scrolling the grid
 * highlights the letter matching the edge item's section title. Each highlight change flashes a
 * bubble with the letter that fades out over three seconds.
 */
package cn.zenrevik.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.ArtistAdapter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtistFragment extends BaseSecondOnlineFragment {

    /**
     * Category titles: position i is sent as online id ids[i], so the two arrays must keep the
     * same length and order.
     */
    private String[] conditions = {"全部", "华语男", "华语女", "华语组合", "日韩男", "日韩女", "日韩组合", "欧美男", "欧美女", "欧美组合"};
    private List<Item> mSections = new ArrayList<>();
    private List<String> mIndexNameSection = new ArrayList<>();
    List<Item> mItems = new ArrayList<>();
    /**
     * Index bar entries: the first matches the hot section, whose title onSuccess turns from "@"
     * into "热门", followed by A to Z and "#".
     */
    public String[] mIndex = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Online id for each category position; here each id equals its position, which is why
     * onViewCreated reuses the stored online id as the category highlight.
     */
    int[] ids = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};


    TextView sideBarDialog;
    RecyclerView sideBar;

    /**
     * Set true on the first scroll-state change and not reset in this class; until then onScrolled
     * does nothing.
     */
    boolean isScroll;
    /**
     * Last category id picked in the category list.
     */
    int id = 0;

    public ArtistFragment() {
        // Layout ids are set in the constructor, before any view is created.
        setLayoutTopId(R.layout.layout_common_top);
        setLayoutContentId(R.layout.layout_artist_content);
    }

    protected RecyclerView rvCondition;
    protected RecyclerView rvContent;

    private TextView tvListName;

    /**
     * Scrolls only when the letter matches a section. scrollToPosition just brings the header into
     * view, while the index-bar tap uses an offset of 0 to put it at the top.
     */
    final void chooseLetter(final String letter) {
        int exactPos = getExactPositionForSectionLetter(letter);
        if (exactPos != -1) {
            rvContent.scrollToPosition(exactPos);
        }
    }

    private ObjectAnimator sideBarDialogAnimator;

    /**
     * Highlights entry letterPosition in the index bar, puts its text in the bubble and restarts
     * the fade; indexAdapter and sideBarDialog must already exist.
     */
    final void setLetterPostion(int letterPosition) {
        indexAdapter.setCurrentIndex(letterPosition);
        String letter = indexAdapter.getItem(letterPosition);
        sideBarDialog.setText(letter);
        if (sideBarDialogAnimator != null && (sideBarDialogAnimator.isStarted() || sideBarDialogAnimator.isRunning())) {
            sideBarDialogAnimator.cancel();
        }
        // After the cancel, whose end callback hides the bubble.
        sideBarDialog.setVisibility(View.VISIBLE);

        // Each call builds a fresh animator from full opacity to zero, so a bubble that is already
        // half faded becomes fully visible again.
        sideBarDialogAnimator = ObjectAnimator.ofFloat(sideBarDialog, "alpha", 1.0f, 0.0F);
        sideBarDialogAnimator.setDuration(3000).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE at the end takes the faded bubble out of layout.
                sideBarDialog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        sideBarDialogAnimator.start();
    }

    /**
     * Returns the grid position of the first section, in list order, whose title equals letter
     * ignoring case or contains it, or -1 if none does; "热" finds the "热门" section through
     * contains.
     */
    public int getExactPositionForSectionLetter(String letter) {
        for (Item section : mSections) {
            if (section.index.equalsIgnoreCase(letter) || section.index.contains(letter)) {
                return section.listPosition;
            }
        }
        return -1;
    }

    GridLayoutManager linearLayoutManager;

    @Override
    protected void onSuccess(OnlineRootInfo onlineRootInfo) {
        super.onSuccess(onlineRootInfo);
        // Maps each section title to its ordinal among sections that got a header; it is only read
        // back for each Item's sectionPosition.
        Map<String, Integer> map = new HashMap<>();
        mSections.clear();
        mIndexNameSection.clear();
        mItems.clear();
        // index counts sections that got a header and listposition counts artists added, so each
        // Item's listPosition equals its index in mItems.
        int index = 0;
        int listposition = 0;
        for (BaseOnlineSection section1 : onlineRootInfo.getSections()) {
            String data = section1.getTitle();
            if ("@".equalsIgnoreCase(data)) {
                data = "热门";
            }
            // Items that are not ArtistInfo are skipped without using a position, and a section
            // with none of them gets no header.
            for (BaseQukuItem baseQukuItem : section1.getItems()) {
                if (baseQukuItem instanceof ArtistInfo) {
                    ArtistInfo baseOnlineItemInfo = (ArtistInfo) baseQukuItem;
                    if (!mIndexNameSection.contains(data)) {
                        // first artist of a section starts a new section header
                        map.put(data, index);
                        Item item = new Item(1, baseOnlineItemInfo);
                        item.sectionPosition = map.get(data);
                        item.listPosition = listposition;
                        mSections.add(item);
                        mIndexNameSection.add(data);
                        item.index = data;
                        mItems.add(item);
                        index++;
                        listposition++;
                    } else {
                        // Later artists of a section, and those of any later section repeating a
                        // title, get type 0 and the header's sectionPosition. For example, section
                        // "@" with two artists and section "A" with one give (type, index,
                        // sectionPosition, listPosition) of (1, 热门, 0, 0), (0, 热门, 0, 1) and (1,
                        // A, 1, 2).
                        Item item = new Item(0, baseOnlineItemInfo);
                        item.sectionPosition = map.get(data);
                        item.listPosition = listposition;
                        item.index = data;
                        mItems.add(item);
                        listposition++;
                    }
                }
            }
        }
        // After the rebuild the grid returns to the top, and the hot entry at position 0 is
        // highlighted to match.
        artistAdapter.setBaseQukuItems(mItems);
        rvContent.scrollToPosition(0);
        setLetterPostion(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One skin highlight colour tints both the grid scrollbar and the bubble background.
        int highlightColor = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
        rvContent = view.findViewById(R.id.rv_content);

        SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent, highlightColor);

        rvCondition = view.findViewById(R.id.rv_condition);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);// 设置为垂直排列还是横向排列
        rvCondition.setLayoutManager(layoutManager);
        conditionAdapter = new ConditionAdapter(getContext(), conditions);
        // The stored online id is used as the category position to highlight and scroll to.
        int onlineId = (int) getOnlineId();
        conditionAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Resets the index bar before reloading, since the new category's list starts from
                // the top.
                setLetterPostion(0);
                conditionAdapter.setCurrentIndex(position);
                id = ids[position];
                setOnlineId(id);
                load(0);
            }
        });
        // Written directly rather than through setCurrentIndex because the adapter is not attached
        // yet and needs no refresh.
        conditionAdapter.currentIndex = onlineId;
        rvCondition.setAdapter(conditionAdapter);
        rvCondition.scrollToPosition(onlineId);

        sideBar = view.findViewById(R.id.sliderBar);
        LinearLayoutManager slideLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        sideBar.setLayoutManager(slideLayoutManager);
        indexAdapter = new IndexAdapter(getContext(), mIndex);
        indexAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                setLetterPostion(position);
                // 列表滚到该字母的分组
                int listPos = getExactPositionForSectionLetter(indexAdapter.getItem(position));
                // Offset 0 puts the section's first item at the top of the grid; letters with no
                // section only change the highlight.
                if (listPos >= 0) linearLayoutManager.scrollToPositionWithOffset(listPos, 0);
            }
        });
        sideBar.setAdapter(indexAdapter);


        sideBarDialog = view.findViewById(R.id.tv_sliderBar_dialog);
        Drawable dialogBg = ContextCompat.getDrawable(getContext(), R.drawable.item_index_circle);
        SkinHighColorUtil.getInstance().applyColorFilter(dialogBg, highlightColor);
        sideBarDialog.setBackground(dialogBg);

        tvListName = view.findViewById(R.id.tv_title);
        tvListName.setText(getOnlineName());
        tvListName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        // The grid has three columns on a vertical device and four otherwise.
        linearLayoutManager = DeviceUtils.isVertical() ? new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false) : new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(linearLayoutManager);
        artistAdapter = new ArtistAdapter(getContext());
        // Starts on mItems, the same list object that onSuccess later clears and refills.
        artistAdapter.setBaseQukuItems(mItems);
        rvContent.setAdapter(artistAdapter);
        artistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                long trackId = 0;
                String title = null;
                // The instanceof test also skips an Item whose artist is null.
                BaseQukuItem item = artistAdapter.getItem(position).artist;
                if (item instanceof ArtistInfo) {
                    ArtistInfo list = (ArtistInfo) item;
                    trackId = list.getId();
                    title = list.getName();

                    // Opens the artist result page with the artist's id and name, appending the
                    // name to this page's source type.
                    JumpUtils.jumpToArtistResult(title, trackId, new SourceType(getSourceType()).append(title));
                }
            }
        });
        // Runs after indexAdapter and sideBarDialog exist; load(0) comes last so that onSuccess
        // finds the adapters it updates.
        setLetterPostion(0);
        load(0);
        rvContent.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Any state change, including the first drag, enables onScrolled.
                isScroll = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isScroll == false) return;
                int pos;
                // Scrolling down reads the last fully visible item; otherwise, including a dy of
                // 0, it reads the first visible one, so the letter follows the edge where new
                // items appear.
                if (dy > 0)
                    pos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                else pos = linearLayoutManager.findFirstVisibleItemPosition();

                if (pos >= 0 && pos < artistAdapter.getItemCount()) {
                    Item item = artistAdapter.getItem(pos);
                    if (item != null) {
                        // The section title's first character picks the letter: "热门" gives 热 and
                        // entry 0, and "B" gives entry 2. No match returns -1 and leaves the bar
                        // as it was.
                        char c = item.index.charAt(0);
                        int sildPosition = indexAdapter.setChoose(c);
                        if (sildPosition >= 0) sideBar.scrollToPosition(sildPosition);
                    }
                }

            }
        });
    }

    ArtistAdapter artistAdapter;


    ConditionAdapter conditionAdapter;

    IndexAdapter indexAdapter;

    /**
     * Adapter for a list of plain titles with one highlighted position, shared by the category
     * list and, through IndexAdapter, the letter bar.
     */
    class ConditionAdapter extends BaseKuwoAdapter {
        private String[] titles;

        public ConditionAdapter(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;
        }

        private Context context;

        /**
         * Highlighted position; it is public so onViewCreated can set it before the adapter is
         * attached.
         */
        public int currentIndex = 0;


        public int getCurrentIndex() {
            return currentIndex;
        }

        @Override
        public String getItem(int pos) {
            return titles[pos];
        }

        @Override
        public int getItemCount() {
            // A null title array is shown as an empty list.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public ConditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            return new ConditionViewHolder(mInflater.inflate(R.layout.item_condition_title, parent, false));
        }

        @Override
        public void onBindViewHolder(BaseKuwoViewHolder baseViewHolder, int position) {
            super.onBindViewHolder(baseViewHolder, position);
            ConditionViewHolder viewHolder = (ConditionViewHolder) baseViewHolder;
            String data = getItem(position);
            viewHolder.tvTitle.setText(data);
            // The letter bar highlights with a skin-tinted circle behind the text and gives other
            // rows a transparent background and another text colour; the category list only swaps
            // text colour.
            if (this instanceof IndexAdapter) {
                if (position == currentIndex) {
                    final Drawable dialogBg = ContextCompat.getDrawable(context, R.drawable.item_index_circle);
                    int highlightColor = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
                    SkinHighColorUtil.getInstance().applyColorFilter(dialogBg, highlightColor);
                    viewHolder.itemView.setBackground(dialogBg);
                    viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.kw_common_cl_black));
                } else {
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.kw_common_cl_white_alpha_60));
                }
            } else {
                if (position == currentIndex) {
                    viewHolder.tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
                } else {
                    viewHolder.tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
                }
            }
        }

        /**
         * Rebinds every row, since both the old and the new highlight must redraw.
         */
        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
            notifyDataSetChanged();
        }

        class ConditionViewHolder extends BaseKuwoViewHolder {
            TextView tvTitle;

            public ConditionViewHolder(View view) {
                super(view);
                tvTitle = view.findViewById(R.id.tv_title);
            }
        }

        /**
         * Linear search for a case-insensitive match with the one-character string. On a hit the
         * highlight moves and the position is returned; otherwise it returns -1 with no change.
         */
        public int setChoose(char index) {

            String data = String.valueOf(index);
            int pos = -1;
            for (int i = 0; i < getItemCount(); i++) {
                if (titles[i].equalsIgnoreCase(data)) {
                    pos = i;
                    break;
                }
            }

            if (pos >= 0 && pos < getItemCount()) {
                setCurrentIndex(pos);
            }
            return pos;
        }
    }

    /**
     * Differs only in its row layout; the circle highlight is chosen in
     * ConditionAdapter.onBindViewHolder by checking for this type.
     */
    class IndexAdapter extends ConditionAdapter {

        public IndexAdapter(Context context, String[] titles) {
            super(context, titles);
        }

        @Override
        public ConditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            return new ConditionViewHolder(mInflater.inflate(R.layout.item_index_title, parent, false));
        }
    }

    /**
     * 歌手列表的一项；type为1时是分组的第一项
     */
    public static class Item {
        /**
         * 1 for the first artist of a section, 0 for the rest.
         */
        public final int type;
        public final ArtistInfo artist;
        /**
         * Ordinal of the item's section among those that got a header.
         */
        public int sectionPosition;
        /**
         * Position in mItems and so in the grid; header items supply the scroll target for a
         * letter.
         */
        public int listPosition;
        /**
         * Section title with "@" replaced by "热门"; its first character drives the index bar
         * highlight.
         */
        public String index;

        public Item(int type, ArtistInfo artist) {
            this.type = type;
            this.artist = artist;
        }
    }
}
