/*
 * Shows a full-screen bottom popup where the user picks a gift type tab, a gift and a count, then
 * sends the gift to a target user while the coin balance is displayed. The constructor registers
 * two MessageManager observers, and release must later remove them. The room observer builds the
 * tabs once the gift list loads, and the user-info observer receives balance updates and send
 * results. Sending runs from sendCurrentGift through sendGift and sendSelectedGift to
 * sendGiftRequest or sendStoreGift. The result arrives in onDetailedStatus, which either starts a
 * three-second combo countdown or closes the panel, whose real dismiss runs 130 ms after the close
 * request.
 */
package cn.zenrevik.show.ui.chat.gift;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.show.core.observers.ext.UserInfoXCObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.chat.gift.glgift.GLGiftEditCountPopupMenu;
import cn.zenrevik.show.ui.chat.gift.glgift.GLGiftPopupMenu;
import cn.zenrevik.show.ui.common.KwDialog;
import cn.zenrevik.show.ui.room.adapter.GiftRecyclerViewAdapter;
import cn.zenrevik.show.ui.room.adapter.GiftViewPageAdapter;
import cn.zenrevik.show.ui.view.ArcProgressStackView;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Keeps the selection state that every listener below reads and writes: selectedGift for the
 * pager, selectedStoreGift for the store view, and giftCount as text.
 */
public class LiveGiftPopupWindow extends PopupWindow {
   /** The gift panel opened (with its height) or closed (with the height of the bottom bar). */
   public interface OnGiftPopupShowChangedListener {
      void onShowChanged(boolean popupShow, int popupHeight);
   }

   Context context;
   View anchorView;
   private View contentView;
   private LinearLayout storeRoot;
   /**
    * Index of the last type tab chosen; hideStore uses it to restore that tab's highlight after
    * the store tab was active.
    */
   int selectedTabIndex = 0;
   int typeCount = 0;
   LinearLayout typeTabLayout;
   HorizontalScrollView typeScrollView;
   ViewPager giftViewPager;
   private TextView balanceText;
   View giveGiftButton;
   TextView moreNumText;
   View moreNumLayout;
   View doubleHitLayout;
   TextView doubleHitText;
   /**
    * Set once the tabs and pager adapter exist, so initGiftTabs does its setup only one time per
    * popup.
    */
   private boolean giftDataLoaded;
   GiftViewPageAdapter pageAdapter;
   private UserInfo targetUser;
   /**
    * getCurrentGift returns this one while the store view is hidden and selectedStoreGift while it
    * is showing.
    */
   GifInfo selectedGift;
   GifInfo selectedStoreGift;
   private GifInfo lastGift;
   GLGiftPopupMenu numMenu;
   GLGiftEditCountPopupMenu editCountMenu;
   LiveGiftStoreView storeView;
   private DefaultGiftViewListener giftViewListener;
   private CountDownTimer countDownTimer;
   /**
    * Count as text, either digits or the literal "All in"; showForUser resets it to "1" on every
    * opening.
    */
   String giftCount = "1";
   /**
    * While false, a combo gift aimed at the current room's host closes the panel instead of being
    * sent.
    */
   private boolean keepOpen = false;
   /**
    * Height passed to the show-changed listener when the panel closes; the constructor computes it
    * from dimension resources.
    */
   int bottomHeight = -1;
   OnGiftPopupShowChangedListener showChangedListener;
   private ArcProgressStackView progressView;
   private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         // The combo button and the give button both send; the send case then falls into default,
         // which only breaks.
         switch(v.getId()) {
         case R.id.double_hit_fl:
         case R.id.give_gift:
            LiveGiftPopupWindow.this.sendCurrentGift();
         default:
            break;
         case R.id.gift_more_num_rl:
            // The count menu is built on first use and reused afterwards, with numSelectListener
            // attached once.
            if(LiveGiftPopupWindow.this.numMenu == null) {
               LiveGiftPopupWindow.this.numMenu = new GLGiftPopupMenu(LiveGiftPopupWindow.this.context);
               LiveGiftPopupWindow.this.numMenu.setOnSelectGiftNumListener(LiveGiftPopupWindow.this.numSelectListener);
            }

            LiveGiftPopupWindow.this.numMenu.show(LiveGiftPopupWindow.this.anchorView);
            break;
         case R.id.gift_page_racharge:
         case R.id.gift_page_racharge_img:
            // After opening recharge, an open store view is closed alone and the panel stays;
            // otherwise the whole panel closes.
            JumpUtils.openRecharge();
            if(LiveGiftPopupWindow.this.hideStore()) {
               return;
            }

            LiveGiftPopupWindow.this.hideIfShowing();
            break;
         // A tap on the empty area above the panel acts like back: it closes the store view first,
         // or the panel if no store view was open.
         case R.id.gift_page_top_space:
            if(LiveGiftPopupWindow.this.hideStore()) {
               return;
            }

            LiveGiftPopupWindow.this.hideIfShowing();
            break;
         }

      }
   };
   private View.OnClickListener tabClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         Object tagObj = v.getTag();
         int count;
         // Only the store tab carries the String tag "store"; type tabs carry Integer indices,
         // which the cast in the other branch depends on.
         if((tagObj instanceof String) && tagObj.equals("store")) {
            LiveGiftPopupWindow.this.showStore();
            v.setSelected(true);
            // the last two children are the divider and the store tab
            count = LiveGiftPopupWindow.this.typeTabLayout.getChildCount() - 2;

            for(int i = 0; i < count; ++i) {
               LiveGiftPopupWindow.this.typeTabLayout.getChildAt(i).setSelected(false);
            }

         } else {
            LiveGiftPopupWindow.this.hideStore();
            int location = (Integer)tagObj;
            count = LiveGiftPopupWindow.this.typeTabLayout.getChildCount() - 2;
            // Clears the store tab, which is always the last child of the tab row.
            LiveGiftPopupWindow.this.typeTabLayout.getChildAt(LiveGiftPopupWindow.this.typeTabLayout.getChildCount() - 1).setSelected(false);

            for(int i = 0; i < count; ++i) {
               boolean selected = i == location;
               if(selected) {
                  LiveGiftPopupWindow.this.selectedTabIndex = location;
               }

               LiveGiftPopupWindow.this.typeTabLayout.getChildAt(i).setSelected(selected);
            }

            // When the pager already shows this page it reports no page change, so the adapter's
            // onPageSelected is called directly for that page.
            if(location == LiveGiftPopupWindow.this.giftViewPager.getCurrentItem() && LiveGiftPopupWindow.this.pageAdapter != null) {
               LiveGiftPopupWindow.this.pageAdapter.onPageSelected(location);
            }

            LiveGiftPopupWindow.this.giftViewPager.setCurrentItem(location, false);
         }
      }
   };
   private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
         // Does the same tab bookkeeping as a tab click, but for swipes; count leaves out the
         // divider and the store tab.
         int count = LiveGiftPopupWindow.this.typeTabLayout.getChildCount() - 2;
         int temp = 0;

         while(true) {
            if(temp >= count) {
               // Runs once after every type tab has been handled, so a swipe always clears the
               // store tab highlight.
               LiveGiftPopupWindow.this.typeTabLayout.getChildAt(LiveGiftPopupWindow.this.typeTabLayout.getChildCount() - 1).setSelected(false);
               break;
            }

            View view = LiveGiftPopupWindow.this.typeTabLayout.getChildAt(temp);
            boolean isSelected = temp == position;
            if(isSelected) {
               LiveGiftPopupWindow.this.selectedTabIndex = position;
               // The scroll target is the centre of the selected tab. Example: tabs 100 px wide,
               // position 2 gives left 200 and x 250, and with a 400 px scroll view it scrolls to
               // 50.
               int cx = view.getWidth() / 2;
               int left = 0;

               for(int i = 0; i < temp; ++i) {
                  left += LiveGiftPopupWindow.this.typeTabLayout.getChildAt(i).getWidth();
               }

               int x = left + cx;
               // keep the selected tab centred in the scroll view
               LiveGiftPopupWindow.this.typeScrollView.scrollTo(x - LiveGiftPopupWindow.this.typeScrollView.getWidth() / 2, 0);
            }

            view.setSelected(isSelected);
            ++temp;
         }

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
   };
   private BaseKuwoAdapter.OnItemClickListener itemClickListener = new BaseKuwoAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseKuwoAdapter adapter, int position) {
         // the pager calls with (null, 0) after it has recorded the chosen gift
         GifInfo info = LiveGiftPopupWindow.this.pageAdapter.selectedGift;
         // The click is ignored if the pager has not recorded any gift yet.
         if(info == null) {
            return;
         }

         // Choosing a different gift ends any running combo countdown before the selection
         // changes.
         if(LiveGiftPopupWindow.this.selectedGift != null && LiveGiftPopupWindow.this.selectedGift.getId() != info.getId()) {
            LiveGiftPopupWindow.this.stopDoubleHit();
         }

         LiveGiftPopupWindow.this.selectedGift = info;
         // A gift with tips only shows its tip; the VIP check below is skipped for it.
         if(!TextUtils.isEmpty(info.getTips())) {
            ToastUtil.show(info.getTips());
            return;
         }

         // Gifts marked VIP level 1 to 3 are checked against the user's level. The gift stays
         // selected either way, and only a toast explains the requirement.
         if(!TextUtils.isEmpty(info.getVipLevel()) && (info.getVipLevel().equals("1") || info.getVipLevel().equals("2") || info.getVipLevel().equals("3"))) {
            int vipLevelInt = 0;
            UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
            if(userInfo != null) {
               String identity = userInfo.getIdentity();
               if(StringUtils.isNotEmpty(identity)) {
                  // identity is a bit mask in which the highest set bit decides the level.
                  // Example: identity "12" fails the 16 test and passes the 8 test, giving level
                  // 3.
                  if((Integer.parseInt(identity) & 16) == 16) {
                     vipLevelInt = 4;
                  } else if((Integer.parseInt(identity) & 8) == 8) {
                     vipLevelInt = 3;
                  } else if((Integer.parseInt(identity) & 4) == 4) {
                     vipLevelInt = 2;
                  } else if((Integer.parseInt(identity) & 2) == 2) {
                     vipLevelInt = 1;
                  }
               }
            }

            String tip = "";
            // Example: a level "2" gift with user level 1 shows the tip. Level 4 meets every
            // requirement, so no tip appears.
            if(info.getVipLevel().equals("1") && vipLevelInt < 1) {
               tip = "限黄色VIP及以上使用";
            } else if(info.getVipLevel().equals("2") && vipLevelInt < 2) {
               tip = "限紫色VIP及以上使用";
            } else if(info.getVipLevel().equals("3") && vipLevelInt < 3) {
               tip = "限MVP及以上使用";
            }

            if(StringUtils.isNotEmpty(tip)) {
               ToastUtil.show(tip);
            }
         } else if(!TextUtils.isEmpty(info.getCondType())) {
            info.getCondType().equals("3");
         }

      }
   };
   GLGiftPopupMenu.OnSelectGiftNumListener numSelectListener = new GLGiftPopupMenu.OnSelectGiftNumListener() {
      @Override
      public void onSelectNum(String num) {
         // An empty value keeps the previous count, but the menu still closes.
         if(StringUtils.isNotEmpty(num)) {
            LiveGiftPopupWindow.this.giftCount = num;
            if(LiveGiftPopupWindow.this.moreNumText != null) {
               LiveGiftPopupWindow.this.moreNumText.setText(num);
            }
         }

         // editCountMenu shares this listener, but it is only opened from numMenu's free-number
         // callback, so numMenu exists here.
         LiveGiftPopupWindow.this.numMenu.dismiss();
      }

      @Override
      public void onClickCallView(int viewId) {
         switch(viewId) {
         case R.id.call_gift_give_view:
            LiveGiftPopupWindow.this.sendCurrentGift();
            break;
         case R.id.call_gift_racharge_view:
            // A user who is not logged in gets the login dialog instead of recharge, and the panel
            // closes in both cases.
            if(!ModMgr.getUserInfoXCMgr().isLogin()) {
               DialogUtils.showLoginDialog(LiveGiftPopupWindow.this.context);
            } else {
               JumpUtils.openRecharge();
            }

            LiveGiftPopupWindow.this.hideIfShowing();
         }

      }

      @Override
      public void onClickFreeNum() {
         // The edit menu is built on the MainActivity instance rather than this popup's context,
         // and only while that instance exists.
         if(MainActivity.getInstance() != null) {
            if(LiveGiftPopupWindow.this.editCountMenu == null) {
               LiveGiftPopupWindow.this.editCountMenu = new GLGiftEditCountPopupMenu(MainActivity.getInstance());
               LiveGiftPopupWindow.this.editCountMenu.setSelectGiftNumListener(LiveGiftPopupWindow.this.numSelectListener);
            }

            LiveGiftPopupWindow.this.editCountMenu.show(LiveGiftPopupWindow.this.anchorView);
         }
      }
   };
   private UserInfoXCObserver userInfoObserver = new UserInfoXCObserver() {
      // Outcome of the latest "gift" status; it is overwritten on every such status before it is
      // read.
      private boolean gotGift = false;

      @Override
      public void onUserPageMessage(boolean isSuccess, UserPageInfo info, String type) {
         if(isSuccess && info != null) {
            LiveGiftPopupWindow.this.setBalance(info.getCoin());
         }

      }

      @Override
      public void onDetailedStatus(boolean isSuccess, String coinCount, int id, String msg, String action) {
         // A "gift" status counts as success only if the coin count is present and numeric, and
         // that value becomes the new balance.
         if(action != null && action.equals("gift")) {
            if(isSuccess && StringUtils.isNotEmpty(coinCount) && StringUtils.isNumeric(coinCount)) {
               LiveGiftPopupWindow.this.setBalance(coinCount);
               gotGift = true;
            } else {
               gotGift = false;
               if(TextUtils.isEmpty(msg)) {
                  msg = "赠送失败";
               }

               ToastUtil.show(msg);
            }

            // The current gift is read before hideStore, so it reflects whether the store view was
            // showing when the result came in.
            GifInfo currentGift = LiveGiftPopupWindow.this.getCurrentGift();
            LiveGiftPopupWindow.this.hideStore();
            // A combo starts only after a successful paid gift (not a store gift) that is still
            // selected and was sent with a count of exactly 1; every other outcome closes the
            // panel.
            if(gotGift && currentGift != null && !currentGift.isEnabled() && currentGift.isSelected() && StringUtils.isNumeric(LiveGiftPopupWindow.this.giftCount) && Integer.parseInt(LiveGiftPopupWindow.this.giftCount) == 1) {
               LiveGiftPopupWindow.this.startDoubleHit();
            } else {
               LiveGiftPopupWindow.this.hideIfShowing();
            }
         } else if(action != null && action.equals("plumes")) {
            // A "plumes" status only refreshes the visible gift page.
            if(LiveGiftPopupWindow.this.pageAdapter != null) {
               LiveGiftPopupWindow.this.pageAdapter.refreshCurrentPage();
            }
         }

      }
   };
   private RoomMgrObserver roomObserver = new RoomMgrObserver() {
      @Override
      public void onRoomGift(boolean isSuccess, GifInfo info) {
         // On success the info is the gift chosen in the store view. Otherwise it is a pager
         // selection made elsewhere, which is pushed into the adapter.
         if(isSuccess) {
            LiveGiftPopupWindow.this.selectedStoreGift = info;
            LiveGiftPopupWindow.this.stopDoubleHit();
         } else {
            if(LiveGiftPopupWindow.this.selectedGift != null && info != null && LiveGiftPopupWindow.this.selectedGift.getId() != info.getId()) {
               LiveGiftPopupWindow.this.stopDoubleHit();
            }

            LiveGiftPopupWindow.this.selectedGift = info;
            if(LiveGiftPopupWindow.this.pageAdapter != null) {
               LiveGiftPopupWindow.this.pageAdapter.onGiftSelectChanged(info);
            }
         }

      }

      @Override
      public void onGiftListLoaded(RoomDefine.RequestStatus requestStatus, HashMap<Integer, ArrayList<GifInfo>> giftMap, ChatGift[] publish, ArrayList<String> listName, boolean errorData, boolean isPublish) {
         // Tabs are built only for a successful load that is neither an error nor a publish load,
         // and later loads do nothing once giftDataLoaded is set.
         if(!errorData && !isPublish && requestStatus == RoomDefine.RequestStatus.SUCCESS) {
            LiveGiftPopupWindow.this.initGiftTabs();
         }

      }

      @Override
      public void onFansRankLoaded(RoomDefine.RequestStatus requestStatus, ArrayList<GifInfo> giftList, int typeId) {
         if(LiveGiftPopupWindow.this.storeView != null) {
            LiveGiftPopupWindow.this.storeView.showGifts(giftList);
         }

      }
   };
   /**
    * It is posted 120 ms after showing, so the content view has been laid out and getHeight
    * returns the real panel height.
    */
   private Runnable showRunnable = new Runnable() {
      public void run() {
         if(LiveGiftPopupWindow.this.showChangedListener != null) {
            LiveGiftPopupWindow.this.showChangedListener.onShowChanged(true, LiveGiftPopupWindow.this.contentView.getHeight());
         }

      }
   };
   /**
    * It calls PopupWindow's own dismiss and bypasses the override below, so the delayed close does
    * not repeat the store and listener steps.
    */
   private Runnable dismissRunnable = new Runnable() {
      public void run() {
         LiveGiftPopupWindow.super.dismiss();
      }
   };

   /**
    * Detaches the observers that the constructor attached; the popup is not used afterwards.
    */
   public void release() {
      MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFOSHOW, this.userInfoObserver);
      MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ROOM, this.roomObserver);
   }

   /**
    * Observers are registered before the views exist. Their callbacks that touch views check for
    * null or run only after showForUser, and release must be called to detach them.
    */
   public LiveGiftPopupWindow(View anchor) {
      super(anchor.getContext());
      this.context = anchor.getContext();
      this.anchorView = anchor;
      MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFOSHOW, this.userInfoObserver);
      MessageManager.getInstance().addObserver(MessageID.OBSERVER_ROOM, this.roomObserver);
      this.contentView = LayoutInflater.from(this.context).inflate(R.layout.kwjx_live_gift_page, null);
      this.setContentView(this.contentView);
      // -1 is MATCH_PARENT, so the popup covers the screen. Outside touches do not close it; the
      // top space view handles those taps instead.
      this.setWidth(-1);
      this.setHeight(-1);
      this.setFocusable(true);
      this.setTouchable(true);
      this.setOutsideTouchable(false);
      this.setBackgroundDrawable(this.context.getResources().getDrawable(R.color.kw_common_cl_transparent));
      this.setAnimationStyle(R.style.gift_popup_ani_style);
      this.contentView.setFocusable(true);
      this.contentView.setFocusableInTouchMode(true);
      // The content view takes focus so that the back key (code 4) reaches this listener and
      // closes through hideIfShowing.
      this.contentView.setOnKeyListener(new View.OnKeyListener() {
         public boolean onKey(View view, int keyCode, KeyEvent event) {
            if(keyCode == 4) {
               LiveGiftPopupWindow.this.hideIfShowing();
               return true;
            } else {
               return false;
            }
         }
      });
      this.bindViews();
      Resources res = this.context.getResources();
      // The closed height is the bottom bar, the type row, one gift row, two paddings and a y6
      // gap. For example, 100+60+200+2*10+6 gives 386 px.
      this.bottomHeight = res.getDimensionPixelSize(R.dimen.kwjx_room_gift_page_bottom_height) + res.getDimensionPixelSize(R.dimen.kwjx_room_gift_page_type_height) + res.getDimensionPixelSize(R.dimen.kwjx_room_gift_page_gift_height) + res.getDimensionPixelSize(R.dimen.kwjx_room_gift_page_gift_padding) * 2 + this.context.getResources().getDimensionPixelSize(R.dimen.y6);
   }

   /**
    * The listener gets the count as an int first. For "All in" the parse throws and is caught, so
    * only the listener call is skipped. isEnabled then routes to the store or the paid path.
    */
   private void sendSelectedGift(GifInfo info) {
      try {
         if(this.giftViewListener != null) {
            this.giftViewListener.onGiftSend(info, Integer.valueOf(this.giftCount));
         }
      } catch (NumberFormatException e) {
         e.printStackTrace();
      }

      if(info.isEnabled()) {
         this.sendStoreGift(info, this.targetUser.getId(), this.giftCount);
      } else {
         this.sendGiftRequest(info, this.targetUser.getId(), this.giftCount);
      }

   }

   /**
    * Works out the real count, checks it against the coin balance, and then either asks to
    * recharge or sends.
    */
   private void sendGiftRequest(GifInfo gift, String anchorId, String giftNum) {
      UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
      if(userInfo == null) {
         ToastUtil.show("系统错误，请稍后再试!");
      } else if(gift == null) {
         ToastUtil.show("请选择礼物");
      } else {
         int coinInt = gift.getCoin();
         int giftNumEx;
         int countInt;

         try {
            // Example for "All in": balance 1000 at price 30 gives 33. A balance of 20 gives count
            // 1, which then fails the balance check. A price of 0 throws during division, and the
            // catch shows the error toast.
            giftNumEx = Integer.valueOf(userInfo.getCoin()).intValue();
            if(!"All in".equals(giftNum)) {
               countInt = Integer.valueOf(giftNum).intValue();
            } else if(giftNumEx < coinInt) {
               countInt = 1;
            } else {
               countInt = giftNumEx / coinInt;
            }

            if(countInt <= 0) {
               ToastUtil.show("请选择正确的礼物数量");
               return;
            }
         } catch (Throwable e) {
            ToastUtil.show("系统错误，请稍后再试!");
            return;
         }

         // The total cost exceeds the balance, so the dialog's OK button opens recharge instead of
         // sending.
         if(coinInt * countInt > giftNumEx) {
            KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
            dialog.setTitle(R.string.videoview_error_title);
            dialog.setMessage(R.string.alert_no_showb);
            dialog.setOkButton(R.string.alert_confirm, new android.content.DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  JumpUtils.openRecharge();
               }
            });
            dialog.setCancelButton(R.string.alert_cancel, (View.OnClickListener) null);
            dialog.setCanceledOnTouchOutside(false);
            if(DeviceUtils.isVertical()) {
               dialog.show(1);
            } else {
               dialog.show(3);
            }

         } else {
            // Records the gift and count of the last paid send that passed the balance check.
            if(this.lastGift == null || this.lastGift != gift || this.lastGift.getCount() != giftNum) {
               this.lastGift = gift;
               this.lastGift.setCount(giftNum);
            }

            // The paid path sends the gift id and the computed count with flag "0"; the store path
            // uses the sort id and "1".
            ModMgr.getUserInfoXCMgr().sendGift(anchorId, String.valueOf(gift.getId()), String.valueOf(countInt), "0");
         }
      }
   }

   private void setBalance(String count) {
      if(this.balanceText != null && StringUtils.isNotEmpty(count)) {
         this.balanceText.setText("星币余额：".concat(count));
      }

   }

   /**
    * Uses free gift type 91 for VIP users and 60 for others, stamped with the room's system time;
    * nothing is sent without a room or host.
    */
   public static void sendFreeGift() {
      String type;
      if(isVipUser()) {
         type = "91";
      } else {
         type = "60";
      }

      RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
      if(roomInfo != null && roomInfo.getUserInfo() != null) {
         long time = roomInfo.getSystemTime();
         ModMgr.getUserInfoXCMgr().sendFreeGift(roomInfo.getUserInfo().getId(), type, String.valueOf(time));
      }

   }

   /**
    * Store gifts are limited by their rank value, which serves as the stock here. "All in" sends
    * the whole stock. Example: rank 5 with count 7 shows the stock-exceeded toast.
    */
   private void sendStoreGift(GifInfo gift, String anchorId, String giftNum) {
      UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
      if(userInfo == null) {
         ToastUtil.show("系统错误，请稍后再试!");
      } else if(gift == null) {
         ToastUtil.show("请选择礼物");
      } else {
         int countInt = 0;

         try {
            if(!"All in".equals(giftNum)) {
               countInt = Integer.valueOf(giftNum).intValue();
            } else {
               countInt = gift.getRank();
            }
         } catch (Throwable e) {
            ToastUtil.show("系统错误，请稍后再试!");
            return;
         }

         if(countInt > gift.getRank()) {
            ToastUtil.show("超出库存数量");
         } else {
            ModMgr.getUserInfoXCMgr().sendGift(anchorId, String.valueOf(gift.getSortId()), String.valueOf(countInt), "1");
         }
      }
   }

   /**
    * Returns true if any of bits 16, 8, 4 or 2 is set. Example: 6 is VIP through bit 4, and 1 is
    * not. A missing or non-numeric identity counts as 0, which is not VIP.
    */
   public static boolean isVipUser() {
      UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
      int identity = 0;
      if(userInfo != null) {
         try {
            identity = Integer.valueOf(userInfo.getIdentity()).intValue();
         } catch (Throwable e) {
            identity = 0;
         }
      }

      // identity is a bit mask; any of these bits marks a VIP level
      if((identity & 16) == 16) {
         return true;
      } else if((identity & 8) == 8) {
         return true;
      } else if((identity & 4) == 4) {
         return true;
      } else {
         return (identity & 2) == 2;
      }
   }

   /**
    * Attaches clickListener to the send, recharge, top space, count and combo views. It also gives
    * the combo progress arc a single model, which startDoubleHit later animates.
    */
   private void bindViews() {
      this.typeTabLayout = (LinearLayout)this.contentView.findViewById(R.id.gift_page_gift_type_tab);
      this.typeScrollView = (HorizontalScrollView)this.contentView.findViewById(R.id.gift_type_scroll);
      this.giftViewPager = (ViewPager)this.contentView.findViewById(R.id.gift_viewpager);
      this.storeRoot = (LinearLayout)this.contentView.findViewById(R.id.gift_store_root);
      this.balanceText = (TextView)this.contentView.findViewById(R.id.gift_page_has);
      this.giveGiftButton = this.contentView.findViewById(R.id.give_gift);
      this.giveGiftButton.setOnClickListener(this.clickListener);
      this.contentView.findViewById(R.id.gift_page_racharge).setOnClickListener(this.clickListener);
      this.contentView.findViewById(R.id.gift_page_top_space).setOnClickListener(this.clickListener);
      this.contentView.findViewById(R.id.gift_page_racharge_img).setOnClickListener(this.clickListener);
      this.moreNumText = (TextView)this.contentView.findViewById(R.id.gift_more_num_tv);
      this.moreNumLayout = this.contentView.findViewById(R.id.gift_more_num_rl);
      this.moreNumLayout.setOnClickListener(this.clickListener);
      this.doubleHitLayout = this.contentView.findViewById(R.id.double_hit_fl);
      this.doubleHitLayout.setOnClickListener(this.clickListener);
      this.doubleHitText = (TextView)this.contentView.findViewById(R.id.double_hit_tv);
      this.progressView = (ArcProgressStackView)this.contentView.findViewById(R.id.double_hit_apsv);
      ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
      models.add(new ArcProgressStackView.Model("", 100.0F, 0, -1));
      this.progressView.setModels(models);
      this.progressView.setAnimatorListener(null);
   }

   /**
    * The store view is created once, on the MainActivity instance, and nothing happens if the
    * layout has no store root.
    */
   final void showStore() {
      if(this.storeRoot != null) {
         if(this.storeView == null) {
            this.storeView = new LiveGiftStoreView(MainActivity.getInstance(), this.storeRoot, 1);
         }

         this.storeView.show();
      }
   }

   /**
    * Returns true only if an open store view was actually hidden. The restored tab highlight
    * follows, and callers stop any further closing when they get true.
    */
   final boolean hideStore() {
      boolean hidden = false;
      if(this.storeView != null) {
         hidden = this.storeView.hide();
      }

      if(hidden) {
         this.typeTabLayout.getChildAt(this.selectedTabIndex).setSelected(true);
         this.typeTabLayout.getChildAt(this.typeTabLayout.getChildCount() - 1).setSelected(false);
      }

      return hidden;
   }

   /**
    * Builds one tab per gift type, then a divider and the store tab, and attaches the pager
    * adapter. Without a gift map it requests one instead.
    */
   final void initGiftTabs() {
      if(!this.giftDataLoaded) {
         HashMap<Integer, ArrayList<GifInfo>> giftMap = ModMgr.getRoomMgr().getGiftMap();
         if(giftMap != null) {
            this.typeCount = 0;
            // Keys are sorted ascending, so tab order follows type ids: types {3,1,2} become tabs
            // 1, 2, 3.
            Object[] typeArr = giftMap.keySet().toArray();
            Arrays.sort(typeArr);
            int textWidth = this.context.getResources().getDimensionPixelSize(R.dimen.y64);
            int textHeight = this.context.getResources().getDimensionPixelSize(R.dimen.y64);
            LinearLayout.LayoutParams layoutParams;
            if(DeviceUtils.isVertical()) {
               layoutParams = new LinearLayout.LayoutParams(-2, -1);
            } else {
               layoutParams = new LinearLayout.LayoutParams(-2, -2);
            }

            layoutParams.leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.x46);
            int tabIndex = 0;

            for(int typeIndex = 0; typeIndex < typeArr.length; ++typeIndex) {
               TextView typeTxt = (TextView)View.inflate(this.context, R.layout.kwjx_gift_type_btn, null);
               typeTxt.setTextColor(this.context.getResources().getColorStateList(R.color.kwjx_gift_tab_text_color_full));
               typeTxt.setLayoutParams(layoutParams);
               typeTxt.setOnClickListener(this.tabClickListener);
               typeTxt.setMinHeight(textHeight);
               typeTxt.setMinWidth(textWidth);
               typeTxt.setSingleLine();
               if(DeviceUtils.isVertical()) {
                  typeTxt.setGravity(17);
                  typeTxt.setIncludeFontPadding(false);
               }

               ArrayList<GifInfo> gifts = giftMap.get(typeArr[typeIndex]);
               if(gifts != null) {
                  String title = gifts.get(0).getTypeDesc();
                  // Titles are cut at the first underscore: "Lucky_2" becomes "Lucky". An
                  // underscore at position 0, or none at all, leaves the title whole.
                  int index = title.indexOf("_");
                  if(index > 0) {
                     title = title.substring(0, index);
                  }

                  typeTxt.setText(title);
                  // Tags increase only for types with a list, so tab indices stay contiguous from
                  // 0.
                  typeTxt.setTag(Integer.valueOf(tabIndex++));
                  this.typeTabLayout.addView(typeTxt, layoutParams);
               }
            }

            // The divider and store tab are always the last two children. The listeners above rely
            // on that when they use getChildCount() minus 2 and minus 1.
            View divider = new View(this.context);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, this.context.getResources().getDimensionPixelSize(R.dimen.y32));
            dividerParams.leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.x22);
            dividerParams.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.x22);
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(this.context.getResources().getColor(R.color.rgbD1D1D1));
            this.typeTabLayout.addView(divider);
            TextView storeTab = (TextView)View.inflate(this.context, R.layout.kwjx_gift_type_btn, null);
            storeTab.setTextColor(this.context.getResources().getColorStateList(R.color.kwjx_gift_tab_text_color_full));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWidth, textHeight);
            storeTab.setLayoutParams(params);
            storeTab.setTag("store");
            storeTab.setText("仓库");
            storeTab.setOnClickListener(this.tabClickListener);
            this.typeTabLayout.addView(storeTab, params);
            this.pageAdapter = new GiftViewPageAdapter(this.context, this.itemClickListener, -1);
            if(this.typeTabLayout != null && this.typeTabLayout.getChildAt(0) != null) {
               ((TextView)this.typeTabLayout.getChildAt(0)).setSelected(true);
            }

            this.giftViewPager.setAdapter(this.pageAdapter);
            this.giftViewPager.addOnPageChangeListener(this.pageChangeListener);
            this.giftDataLoaded = true;
         } else {
            LogMgr.log("LiveGiftPopupWindow", "initGiftData: giftList is null");
            ModMgr.getRoomMgr().requestGiftList(false);
         }
      }
   }

   final GifInfo getCurrentGift() {
      return this.storeView != null && this.storeView.isShowing()?this.selectedStoreGift:this.selectedGift;
   }

   final void sendCurrentGift() {
      try {
         GifInfo gift = this.getCurrentGift();
         this.sendGift(gift, this.giftCount);
      } catch (NumberFormatException e) {
         e.printStackTrace();
      }

   }

   /**
    * Swaps the give and count buttons for the combo button for three seconds. The timer is created
    * once and restarted on every call, so repeated sends reset the countdown.
    */
   final void startDoubleHit() {
      if(this.doubleHitLayout != null && this.giveGiftButton != null && this.moreNumLayout != null) {
         this.giveGiftButton.setVisibility(View.GONE);
         this.moreNumLayout.setVisibility(View.GONE);
         this.doubleHitLayout.setVisibility(View.VISIBLE);
         if(this.progressView != null) {
            ((ArcProgressStackView.Model)this.progressView.getModels().get(0)).setProgress(99.0F);
            ((ArcProgressStackView.Model)this.progressView.getModels().get(0)).setProgress(0.0F);
            this.progressView.setAnimationDuration(3000L);
            this.progressView.animateProgress();
         }

         if(this.countDownTimer == null) {
            this.countDownTimer = new CountDownTimer(3000L, 100L) {
               public void onTick(long millisUntilFinished) {
                  // Shows elapsed seconds in tenths: 2100 ms left gives (3000-2100)/100 = 9, shown
                  // as 0.9.
                  long time = (3000L - millisUntilFinished) / 100L;
                  LiveGiftPopupWindow.this.doubleHitText.setText("双击" + time / 10.0F);
               }

               public void onFinish() {
                  if(LiveGiftPopupWindow.this.doubleHitLayout != null && LiveGiftPopupWindow.this.giveGiftButton != null && LiveGiftPopupWindow.this.moreNumLayout != null) {
                     LiveGiftPopupWindow.this.giveGiftButton.setVisibility(View.VISIBLE);
                     LiveGiftPopupWindow.this.moreNumLayout.setVisibility(View.VISIBLE);
                     LiveGiftPopupWindow.this.doubleHitLayout.setVisibility(View.GONE);
                  }

                  if(LiveGiftPopupWindow.this.progressView != null) {
                     LiveGiftPopupWindow.this.progressView.cancel();
                  }

               }
            };
         }

         this.countDownTimer.cancel();
         this.countDownTimer.start();
      }
   }

   final void stopDoubleHit() {
      if(this.progressView != null) {
         this.progressView.cancel();
      }

      if(this.countDownTimer != null) {
         this.countDownTimer.cancel();
         // cancel suppresses the timer's own onFinish, so it is called directly to restore the
         // give and count buttons.
         this.countDownTimer.onFinish();
      }

   }

   /**
    * Closes the store view first, so the overridden dismiss sees no open store and runs its full
    * close.
    */
   public void hideIfShowing() {
      this.hideStore();
      if(this.isShowing()) {
         this.dismiss();
      }

   }

   public void sendGift(GifInfo info, String num) {
      if(this.targetUser != null && info != null) {
         // gifts 60 and 91 are the free plume gifts
         if(60 == info.getId() || 91 == info.getId()) {
            // The plume limit checks the stored giftCount, not the num argument, and allows at
            // most one.
            if(StringUtils.isNumeric(this.giftCount) && Integer.parseInt(this.giftCount) > 1) {
               ToastUtil.show("羽毛一次只能送一个");
            } else {
               sendFreeGift();
            }

            return;
         }

         // A combo gift to the room host while keepOpen is false only closes the panel.
         UserInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo().getUserInfo();
         if(info.isCombo() && room != null && room.getId().equals(this.targetUser.getId()) && !this.keepOpen) {
            this.dismiss();
            return;
         }

         // num is stored before validation, so a rejected value stays as the current count.
         this.giftCount = num;
         if("All in".equals(this.giftCount)) {
            this.sendSelectedGift(info);
         } else {
            String errorMsg = null;
            if(!TextUtils.isEmpty(this.giftCount) && StringUtils.isNumeric(this.giftCount)) {
               int giftNum1;
               try {
                  giftNum1 = Integer.valueOf(this.giftCount).intValue();
               } catch (Throwable e) {
                  giftNum1 = 0;
               }

               // Examples: "0" is rejected as invalid, "10000000" as too large, and "abc" fails
               // the numeric check.
               if(giftNum1 <= 0) {
                  errorMsg = "请输入正确的数量";
               } else if(giftNum1 > 9999999) {
                  errorMsg = "你输入的数量过大，请重新输入";
               } else {
                  this.sendSelectedGift(info);
               }
            } else {
               errorMsg = "请输入一个整数";
            }

            if(errorMsg != null) {
               ToastUtil.show(errorMsg);
            }
         }
      }

   }

   public void showForUser(UserInfo user) {
      this.initGiftTabs();
      if(user != null) {
         UserPageInfo userInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
         if(userInfo != null) {
            this.setBalance(userInfo.getCoin());
         }

         this.targetUser = user;
         int[] loc = new int[2];
         this.anchorView.getLocationInWindow(loc);
         // 80 is Gravity.BOTTOM, so the full-screen popup is placed from the bottom of the
         // anchor's window.
         this.showAtLocation(this.anchorView, 80, 0, 0);
         if(this.moreNumText != null) {
            this.giftCount = "1";
            this.moreNumText.setText("1");
         }

         // The open event is posted with a delay, while the close event in dismiss is sent at
         // once.
         if(this.showChangedListener != null) {
            this.anchorView.postDelayed(this.showRunnable, 120L);
         }

      }
   }

   public void setGiftViewListener(DefaultGiftViewListener listener) {
      this.giftViewListener = listener;
   }

   public void setShowChangedListener(OnGiftPopupShowChangedListener listener) {
      this.showChangedListener = listener;
   }

   public void setKeepOpen(boolean open) {
      this.keepOpen = open;
   }

   /**
    * Closes in stages. An open store view is closed alone. Otherwise the combo is stopped, the
    * listener gets bottomHeight at once, and the real dismiss follows 130 ms later.
    */
   @Override
   public void dismiss() {
      if(this.hideStore()) {
         return;
      }

      this.stopDoubleHit();
      if(this.showChangedListener != null) {
         this.showChangedListener.onShowChanged(false, this.bottomHeight);
      }

      this.anchorView.postDelayed(this.dismissRunnable, 130L);
   }
}
