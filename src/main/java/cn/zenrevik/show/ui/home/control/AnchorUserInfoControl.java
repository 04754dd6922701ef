/*
 * Drives an anchor profile page with two tabs: a list of profile fields and a photo gallery. The
 * constructor creates the shared infoItems and photos lists and wires the views; the radio group
 * then swaps the visible panel, updateUserInfo fills infoItems, and updatePhotos refills photos
 * and recomputes visibility from whichever title is selected. Portrait shows photos in a
 * two-column grid, landscape in a ViewPager with a circle indicator, and both open the large-photo
 * viewer on tap. release lets the left-side view free its resources.
 */
package cn.zenrevik.show.ui.home.control;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.home.adapter.AnchorInfoAdapter;
import cn.zenrevik.show.ui.home.adapter.AnchorPhotoAdapter;
import cn.zenrevik.show.ui.home.adapter.AnchorViewPageAdapter;
import cn.zenrevik.show.ui.room.control.AudioLiveLeftView;
import cn.zenrevik.show.ui.view.pageindicator.CirclePageIndicator;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnchorUserInfoControl {
    TextView titleLeft;
    TextView titleRight;
    TextView emptyView;
    AnchorInfoAdapter infoAdapter;
    AnchorPhotoAdapter photoAdapter;
    AnchorViewPageAdapter pageAdapter;
    ArrayList<String> infoItems;

    ArrayList<MyPhotoBean> photos;
    RecyclerView recyclerView;
    View pictureView;

    private AudioLiveLeftView leftView;
    private String[] constellationTypes;
    /**
     * Passes the whole photo list and the tapped index to the large-photo viewer; does nothing
     * while the list is empty.
     */
    private BaseKuwoAdapter.OnItemClickListener photoClickListener = new BaseKuwoAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseKuwoAdapter adapter, int position) {
            if (photos.size() > 0) {
                JumpUtils.openBigPhoto(photos, position, false);
            }
        }
    };

    public AnchorUserInfoControl(Context context, View view) {
        infoItems = new ArrayList<>();
        photos = new ArrayList<>();

        this.initViews(context, view);
    }

    private void initViews(Context context, View view) {
        this.leftView = new AudioLiveLeftView(context, view);
        constellationTypes = context.getResources().getStringArray(R.array.myinfo_constellation_type);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        view.findViewById(R.id.iv_room_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().onBackPressed();
            }
        });
        titleLeft = (TextView) view.findViewById(R.id.tv_title_left);
        titleRight = (TextView) view.findViewById(R.id.tv_title_right);
        emptyView = (TextView) view.findViewById(R.id.empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content_info);
        pictureView = view.findViewById(R.id.rv_content_picture);
        pictureView.setVisibility(View.GONE);
        // The info tab is the starting state: left title selected, picture panel hidden.
        titleLeft.setSelected(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking the left title shows the info list and any other id shows the photo
                // tab; the selected title uses the 15 size and the other the 13 size. The empty
                // text appears only on the photo tab when there are no photos.
                boolean selectInfo = checkedId == R.id.tv_title_left;
                titleLeft.setSelected(selectInfo);
                titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectInfo ? context.getResources().getDimension(R.dimen.kwjx_text_size_15) :
                        context.getResources().getDimension(R.dimen.kwjx_text_size_13));
                titleRight.setSelected(!selectInfo);
                titleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, !selectInfo ? context.getResources().getDimension(R.dimen.kwjx_text_size_15) :
                        context.getResources().getDimension(R.dimen.kwjx_text_size_13));
                recyclerView.setVisibility(selectInfo ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(selectInfo || photos.size() != 0 ? View.GONE : View.VISIBLE);
                pictureView.setVisibility(!selectInfo && photos.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // These eight labels pair by index with the eight values updateUserInfo appends, so both
        // orders must stay the same.
        String[] infoLabels = {"昵称", "房间号", "用户ID", "性别", "星座", "体重", "身高", "三围"};
        infoAdapter = new AnchorInfoAdapter(context, infoLabels, infoItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(infoAdapter);

        // Portrait uses pictureView itself as a RecyclerView grid that starts without photos;
        // landscape binds photos through the ViewPager instead, so pageAdapter is set only in
        // landscape.
        if (DeviceUtils.isVertical()) {
            ((RecyclerView) pictureView).setLayoutManager(new GridLayoutManager(context, 2));
            photoAdapter = new AnchorPhotoAdapter(context, null);
            ((RecyclerView) pictureView).setAdapter(photoAdapter);
            photoAdapter.setOnItemClickListener(photoClickListener);
            ((RecyclerView) pictureView).addItemDecoration(new ItemSpace(context.getResources().getDimensionPixelSize(R.dimen.x30),
                    context.getResources().getDimensionPixelSize(R.dimen.x30)));
        } else {
            ViewPager picturePager = (ViewPager) view.findViewById(R.id.photo_viewpager);
            // Gets the same photos list that updatePhotos refills in place.
            pageAdapter = new AnchorViewPageAdapter(context, photos, photoClickListener);
            picturePager.setAdapter(pageAdapter);
            CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.photo_indicator);
            indicator.setViewPager(picturePager);
        }
    }

    public void release() {
        if (this.leftView != null) {
            this.leftView.release();
        }
    }

    /**
     * lists must not be null. Its contents are copied into the existing photos list rather than
     * replacing it, so the list held by the page adapter stays current; without a page adapter,
     * the grid's adapter is updated instead.
     */
    public void updatePhotos(List<MyPhotoBean> lists) {
        photos.clear();
        photos.addAll(lists);
        if (pageAdapter != null) {
            pageAdapter.setPhotos(photos);
        } else {
            RecyclerView.Adapter adapter = ((RecyclerView) pictureView).getAdapter();
            if (adapter instanceof AnchorPhotoAdapter) {
                ((AnchorPhotoAdapter) adapter).setPhotos(photos);
            }
        }
        // Visibility follows the selected title, so photos that arrive while the info tab is shown
        // leave the picture panel hidden.
        boolean selectInfo = titleLeft.isSelected();
        emptyView.setVisibility(selectInfo || photos.size() != 0 ? View.GONE : View.VISIBLE);
        pictureView.setVisibility(!selectInfo && photos.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * On failure, infoItems keeps its earlier values but the adapter is still refreshed. On
     * success, the values are rebuilt in label order, with gender "2" shown as female, "1" as male
     * and anything else as undisclosed.
     */
    public void updateUserInfo(boolean is_succeed, UserPageInfo userPageInfo) {
        if (is_succeed) {
            if (this.leftView != null) {
                this.leftView.setUserPageInfo(userPageInfo);
            }

            infoItems.clear();
            infoItems.add(userPageInfo.getNickname());
            infoItems.add(userPageInfo.getRid());
            infoItems.add(userPageInfo.getId());
            infoItems.add("2".equals(userPageInfo.getGender()) ? "女" : "1".equals(userPageInfo.getGender()) ? "男" : "保密");
            // getConstellation must be a valid index into the constellation string array.
            infoItems.add(constellationTypes[userPageInfo.getConstellation()]);
            // A weight or height of "0" shows as undisclosed; an empty measurements value becomes
            // three undisclosed parts separated by bars.
            infoItems.add(StringUtils.isEqual("0", userPageInfo.getWeight()) ? "保密" : (userPageInfo.getWeight()));
            infoItems.add(StringUtils.isEqual("0", userPageInfo.getHeight()) ? "保密" : (userPageInfo.getHeight()));
            infoItems.add(StringUtils.isNotEmpty(userPageInfo.getBwh()) ? (userPageInfo.getBwh()) : "保密|保密|保密");
        }
        this.infoAdapter.notifyDataSetChanged();

    }

    /**
     * Spaces a two-column grid: horizontalSpacing is split in half on each side of the column gap,
     * and verticalSpacing goes above every row after the first.
     */
    class ItemSpace extends RecyclerView.ItemDecoration {
        private int horizontalSpacing;
        private int verticalSpacing;

        public ItemSpace(int s1, int s2) {
            horizontalSpacing = s1;
            verticalSpacing = s2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions 0 and 1 form the first row, so they get no top gap.
            if (parent.getChildAdapterPosition(view) > 1) outRect.top = verticalSpacing;

            // Even positions are the left column. With a spacing of 30 px, position 0 gets right
            // 15 and no top, and position 3 gets left 15 and top 30, leaving a 30 px gap between
            // the columns.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = 0;
                outRect.right = horizontalSpacing / 2;
            } else {
                outRect.left = horizontalSpacing / 2;
            }
        }
    }
}
