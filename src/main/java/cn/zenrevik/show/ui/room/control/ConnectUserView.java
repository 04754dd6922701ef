/*
 * Shows the viewers currently co-streaming with the anchor, next to the anchor's avatar, in one or
 * two RecyclerViews that size themselves to their content. Construction calls initViews, which
 * picks a layout from DeviceUtils.isVertical(): a single horizontal list when it returns false, or
 * a vertical overlapping list plus a second horizontal list in a toggleable panel when it returns
 * true. showUsers then creates adapters lazily and pushes the same user list into every list that
 * exists. Each list's CustomListLayoutManage measures the items itself, and the vertical one also
 * resizes the outer panel to the measured height.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.JoinUserInfo;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.ui.room.adapter.ConnectUserListRecyclerViewAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

/**
 * 连麦界面，负责展示所有连麦观众
 */
public class ConnectUserView {
    private final String TAG = ConnectUserView.class.getName();
    private ConnectUserListRecyclerViewAdapter leftAdapter, rightAdapter;
    /**
     * llConnectUsers1 and rvConnectUsers1 are only assigned when DeviceUtils.isVertical() is true,
     * so otherwise they stay null, and showUsers tests for that.
     */
    RelativeLayout llConnectUsers, llConnectUsers1;
    private RecyclerView rvConnectUsers, rvConnectUsers1;
    Context context;
    private View rootView;

    /**
     * A current room must already be set in the room manager, since the anchor picture is read
     * from it immediately.
     */
    public ConnectUserView(View rootView) {
        this.rootView = rootView;
        context = rootView.getContext();
        initViews();
    }

    public void initViews() {
        //加载主播头像
        SimpleDraweeView imagAnchorPortrait = (SimpleDraweeView) rootView.findViewById(R.id.singer_img);
        FrescoUtils.loadUrlWithWidth(imagAnchorPortrait, ModMgr.getRoomMgr().getCurrentRoomInfo()
                .getUserInfo().getPic(), R.drawable.def_user_icon);

        //连麦的会话列表
        llConnectUsers = (RelativeLayout) rootView.findViewById(R.id.ll_connect_users);
        rvConnectUsers = (RecyclerView) rootView.findViewById(R.id.rv_connect_users);

        // Horizontal mode keeps just the main list, with no item decoration and no second panel.
        if (!DeviceUtils.isVertical()) {
            CustomListLayoutManage layoutManage = new CustomListLayoutManage(this, context, LinearLayoutManager.HORIZONTAL,
                    false);
            rvConnectUsers.setLayoutManager(layoutManage);
        } else {
            View anchorInfo = llConnectUsers.findViewById(R.id.helpview);
            // Tapping the help view shows or hides the secondary panel, which starts hidden, so
            // the first tap reveals it.
            anchorInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llConnectUsers1.setVisibility(llConnectUsers1.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });

            CustomListLayoutManage layoutManage = new CustomListLayoutManage(this, context, LinearLayoutManager.VERTICAL,
                    false);
            rvConnectUsers.setLayoutManager(layoutManage);
            ItemDecoration itemDecoration = new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every item after the first is pulled up by x66 so the avatars overlap;
                    // onMeasure subtracts the same amount per item so the measured height matches.
                    if (parent.getChildAdapterPosition(view) != 0)
                        outRect.top = -context.getResources().getDimensionPixelSize(R.dimen.x66);
                }

            };
            llConnectUsers1 = (RelativeLayout) rootView.findViewById(R.id.ll_connect_users_1);
            llConnectUsers1.setVisibility(View.GONE);

            rvConnectUsers1 = (RecyclerView) rootView.findViewById(R.id.rv_connect_users_1);
            CustomListLayoutManage layoutManage1 = new CustomListLayoutManage(this, context, LinearLayoutManager.HORIZONTAL,
                    false);
            rvConnectUsers1.setLayoutManager(layoutManage1);
            ItemDecoration itemDecoration1 = new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each secondary item gets y7 above and x20 to its right; the horizontal
                    // onMeasure adds the same x20 per item to the width.
                    outRect.top = context.getResources().getDimensionPixelSize(R.dimen.y7);
                    outRect.right = context.getResources().getDimensionPixelSize(R.dimen.x20);
                }
            };
            rvConnectUsers1.addItemDecoration(itemDecoration1);
            rvConnectUsers.addItemDecoration(itemDecoration);

        }
    }

    /**
     * 展示连麦观众界面
     *
     * @param connectUsers 连麦观众
     */
    void showUsers(LinkedList<JoinUserInfo> connectUsers) {
        // Already showing: refresh in place, and hide both panels if the list became empty; the
        // adapters still receive the empty or null list. This relies on leftAdapter having been
        // created by an earlier call that made the panel visible.
        if (llConnectUsers.getVisibility() == View.VISIBLE) {
            if (connectUsers == null || connectUsers.size() == 0) {
                llConnectUsers.setVisibility(View.GONE);
                if (llConnectUsers1 != null)
                    llConnectUsers1.setVisibility(View.GONE);
            }
            //刷新列表
            leftAdapter.setData(connectUsers);
            leftAdapter.notifyDataSetChanged();

            // rightAdapter is null in horizontal mode, so only the main list is refreshed there.
            if (rightAdapter == null) return;
            rightAdapter.setData(connectUsers);
            rightAdapter.notifyDataSetChanged();
            return;
        }

        if (connectUsers == null || connectUsers.size() <= 0)
            return;

        if (leftAdapter == null) {
            leftAdapter = new ConnectUserListRecyclerViewAdapter(context);
            rvConnectUsers.setAdapter(leftAdapter);
        }

        llConnectUsers.setVisibility(View.VISIBLE);
        //刷新列表
        leftAdapter.setData(connectUsers);
        leftAdapter.notifyDataSetChanged();

        // Horizontal mode has no secondary list, so stop after the main one.
        if (rvConnectUsers1 == null) return;
        if (rightAdapter == null) {
            rightAdapter = new ConnectUserListRecyclerViewAdapter(context);
            rvConnectUsers1.setAdapter(rightAdapter);
        }
        // Only the RecyclerView is made visible; its panel llConnectUsers1 keeps whatever
        // visibility the help-view toggle gave it.
        rvConnectUsers1.setVisibility(View.VISIBLE);
        rightAdapter.setData(connectUsers);
        rightAdapter.notifyDataSetChanged();
    }


    /**
     * Computes its own wrap size from the items: horizontally at most three items wide, vertically
     * the stacked height minus the overlap, which it also writes into the owner's llConnectUsers.
     */
    class CustomListLayoutManage extends LinearLayoutManager {
        /**
         * Scratch buffer filled by measureChild with the last measured item's width and height,
         * margins included; it keeps its values between items and between passes.
         */
        private int[] childSize = new int[2];
        final ConnectUserView owner;

        public CustomListLayoutManage(ConnectUserView owner, Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            this.owner = owner;
        }

        /**
         * Measures the view bound for position with the given width spec and a height spec built
         * from heightSpec, padding and its layout height, then returns the view to the recycler.
         * If the recycler returns null, dimensions stay unchanged.
         */
        private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                  int heightSpec, int[] dimensions) {
            View child = recycler.getViewForPosition(position);
            if (child != null) {
                final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                int childHeightSpec = ViewGroup.getChildMeasureSpec(
                        heightSpec
                        , getPaddingTop() + getPaddingBottom(), p.height);
                //获得指定View的宽和高，并将结果放入到数组中
                child.measure(widthSpec, childHeightSpec);
                dimensions[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                dimensions[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                //回收子View
                recycler.recycleView(child);
            }
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);

            int width = 0;
            int height = 0;
            int count = getItemCount();
            //循环测量每一项
            for (int i = 0; i < count; i++) {
                try {
                    if (getOrientation() == LinearLayoutManager.VERTICAL) {
                        measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
                    } else {
                        measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec, childSize);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    // Example: five items 100 px wide, x20 = 10 px, x7 = 5 px → 3 × (100 + 10) + 5
                    // = 335 px. With three or fewer items no x7 is added. Height is the first
                    // item's height.
                    if (i == 3) {//横向只计算前三项的宽度
                        width += context.getResources().getDimensionPixelSize(R.dimen.x7);
                        break;
                    }
                    width += childSize[0] + context.getResources().getDimensionPixelSize(R.dimen.x20);
                    if (i == 0)
                        height = childSize[1];
                } else {
                    // Vertical: width is the first item's width, height the sum of all item
                    // heights.
                    width = i == 0 ? childSize[0] : width;
                    height += childSize[1];
                }
            }
            //高度模式为EXACTLY时采用给定的高度
            if (heightMode == View.MeasureSpec.EXACTLY) {
                height = heightSize;
            }
            if (getOrientation() == LinearLayoutManager.VERTICAL) {
                // Undoes the overlap from the negative x66 offsets: three items of 80 px with x66
                // = 30 px give 240 − 2 × 30 = 180 px. This also applies to a height taken from an
                // EXACTLY spec.
                height -= context.getResources().getDimensionPixelSize(R.dimen.x66) * (getItemCount() - 1);
                setMeasuredDimension(width, height);
                // Forces the outer panel to the list's measured height and requests a new layout
                // on it.
                owner.llConnectUsers.getLayoutParams().height = height;
                owner.llConnectUsers.requestLayout();
            } else {
                setMeasuredDimension(width, height);
            }
        }
    }
}
