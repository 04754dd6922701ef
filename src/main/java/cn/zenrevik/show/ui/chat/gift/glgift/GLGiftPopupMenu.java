/*
 * Shows a popup, anchored bottom-right, where the user picks how many of a gift to send, and
 * reports the choice through OnSelectGiftNumListener. show() builds the popup view on first use,
 * fills a RecyclerView from giftItems and refreshes the coin balance on every call. Tapping a
 * count reports its num, writes it into moreNumText and closes the popup. One shared clickListener
 * handles the more-count text, the recharge and give views, and the cancel text.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.UserPageInfo;

/**
 * 礼物盘PopupWindow
 */
public class GLGiftPopupMenu {
    /** Choices made in the gift count menus. */
    public interface OnSelectGiftNumListener {
        /**
         * Receives the tapped item's num string, such as "520", or "All in" for the last entry.
         */
        void onSelectNum(String num);

        /** viewId is R.id.call_gift_give_view or R.id.call_gift_racharge_view. */
        void onClickCallView(int viewId);

        /**
         * Called when gift_more_num_tv is tapped, just before the popup closes.
         */
        void onClickFreeNum();
    }


    Context context;
    Resources resources;
    PopupWindow popupWindow;
    /**
     * Set through setOnSelectGiftNumListener. It may stay null, and then taps only close the
     * popup.
     */
    OnSelectGiftNumListener listener;
    private RecyclerView giftRecycler;

    private int popupHeight;

    private TextView balanceText;
    /**
     * Shows the most recently chosen count after a grid item is tapped.
     */
    TextView moreNumText;

    public GLGiftPopupMenu(Context context) {
        this.context = context;
        resources = context.getResources();
        // The height is the sum of the type strip, the bottom bar, one gift row with padding on
        // both sides, and the y25 dimen. For example, a gift height of 100 px and a padding of 10
        // px make the row alone 120 px.
        popupHeight =
                resources.getDimensionPixelSize(R.dimen.kwjx_room_gift_page_type_height) +
                        resources.getDimensionPixelSize(R.dimen.kwjx_room_gift_page_bottom_height) +
                        resources.getDimensionPixelSize(R.dimen.kwjx_room_gift_page_gift_height) +
                        resources.getDimensionPixelSize(R.dimen.kwjx_room_gift_page_gift_padding) * 2 +
                        context.getResources().getDimensionPixelSize(R.dimen.y25);
    }

    /**
     * Reads balanceText, so it needs createPopup to have run first, which show() ensures. If no
     * user page info is available, the previous text stays.
     */
    private void updateBalance() {
        UserPageInfo balanceInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        if (balanceInfo != null) {
            balanceText.setText("星币余额：".concat(balanceInfo.getCoin()));
        }
    }

    /**
     * Built once. Later show() calls reuse the same PopupWindow and views, so listeners are wired
     * only here.
     */
    private void createPopup() {
        View view = View.inflate(context, R.layout.gl_gift_pop_layout_full, null);
        balanceText = (TextView) view.findViewById(R.id.gift_page_has);
        moreNumText = (TextView) view.findViewById(R.id.gift_more_num_tv);
        moreNumText.setOnClickListener(clickListener);
        view.findViewById(R.id.call_gift_racharge_view).setOnClickListener(clickListener);
        view.findViewById(R.id.call_gift_give_view).setOnClickListener(clickListener);
        giftRecycler = (RecyclerView) view.findViewById(R.id.rc_item_container);

        setupRecycler();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        view.findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
    }

    private void setupRecycler() {
        RecyclerView.LayoutManager layoutManager;

        // Portrait uses a six-column grid whose height is fixed to one gift row plus top and
        // bottom padding, so the 11 entries fill two rows inside a one-row-high list. Landscape
        // uses a single horizontal row.
        if (DeviceUtils.isVertical()) {
            ViewGroup.LayoutParams lp = giftRecycler.getLayoutParams();
            int height = context.getResources().getDimensionPixelSize(R.dimen.kwjx_room_gift_page_gift_height);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.kwjx_room_gift_page_gift_padding);
            lp.height = height + padding * 2;

            layoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        } else {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        }

        giftRecycler.setLayoutManager(layoutManager);
        giftRecycler.setAdapter(new RecyclerView.Adapter<ItemHolder>() {
            @Override
            public int getItemCount() {
                return giftItems.length;
            }

            @Override
            public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.gl_gift_pop_item_full, null);
                return new ItemHolder(view);
            }

            @Override
            public void onBindViewHolder(final ItemHolder holder, final int position) {
                final GLGiftItem item = giftItems[position];
                holder.nameText.setText(item.num);
                // Index 10 is the "All in" entry, whose num cannot form a drawable name. Every
                // other icon is looked up by name; for example, num "520" resolves gl_gift_520.
                if (position == 10) {
                    holder.icon.setImageResource(R.drawable.gl_gift_all_in);
                } else {
                    int resId = resources.getIdentifier("gl_gift_".concat(item.num), "drawable", context.getPackageName());
                    holder.icon.setImageResource(resId);
                }

                // The position captured at bind time picks the entry. The listener hears its num
                // before the label is updated and the popup closes.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelectNum(giftItems[position].num);
                        }
                        moreNumText.setText(giftItems[position].num);
                        dismiss();
                    }
                });
            }

        });
    }

    /**
     * Does nothing if the popup was never created or is already hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Lazily creates the popup, then refreshes the balance on every call so the shown coin count
     * is current.
     */
    public void show(View view) {
        if (popupWindow == null) {
            createPopup();
        }
        updateBalance();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // A background drawable is set so that, together with focusable and outside-touchable, a
        // touch outside the popup or the back key dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.GLPopAnimation);
        // Anchored at the bottom-right of the window holding the given view, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    private final class ItemHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameText;

        public ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.gl_gift_img);
            nameText = (TextView) itemView.findViewById(R.id.gl_gift_name_tv);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gift_more_num_tv:
                    if (listener != null) {
                        listener.onClickFreeNum();
                    }
                    dismiss();
                    break;
                case R.id.call_gift_racharge_view: //充值回调
                    if (listener != null) {
                        listener.onClickCallView(v.getId());
                    }
                    dismiss();
                    break;
                case R.id.call_gift_give_view: // 打赏回调
                    if (listener != null) {
                        listener.onClickCallView(v.getId());
                    }
                    dismiss();
                    break;
                // Cancel only closes the popup and sends no callback.
                case R.id.cancel_tv:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setOnSelectGiftNumListener(OnSelectGiftNumListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters here. onBindViewHolder treats index 10 as the "All in" entry, and the other
     * num strings are used to build drawable names.
     */
    public GLGiftItem[] giftItems = {
            new GLGiftItem(this, "礼物", "1"),
            new GLGiftItem(this, "礼物", "10"),
            new GLGiftItem(this, "笑脸", "50"),
            new GLGiftItem(this, "心", "99"),
            new GLGiftItem(this, "爱", "300"),
            new GLGiftItem(this, "I LOVE U", "520"),
            new GLGiftItem(this, "一见钟情", "999"),
            new GLGiftItem(this, "一生一世", "1314"),
            new GLGiftItem(this, "生生世世", "3344"),
            new GLGiftItem(this, "比翼双飞", "9999"),
            new GLGiftItem(this, "All in", "All in")
    };

}
