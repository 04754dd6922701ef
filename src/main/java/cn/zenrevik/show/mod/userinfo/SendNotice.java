/*
 * Turns user info results into observer callbacks. Each static method wraps its arguments in its
 * own MessageManager.Caller subclass and passes that caller, under the OBSERVER_USERINFOSHOW id,
 * to postObserversNow on the instance returned by MessageManager.getInstance(). Most methods build
 * the caller through its constructor, so its values are final, while notifySetParentsCtl,
 * notifyFlyScreen and notifyBlackList assign fields one by one and post only once all three are
 * set. Nothing here keeps state between calls. Method names often differ from the observer
 * callbacks they reach, so the caller class, not the method name, shows the route.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.bean.UserInfoCntInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Posts user info results to the observers registered for OBSERVER_USERINFOSHOW.
 */
public final class SendNotice
{
  /**
   * This reaches onBooleanPair. success and flag are both boolean, so swapping them would still
   * compile.
   */
  public static void postFlagPair(boolean success, boolean flag)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$42(success, flag));
  }

  /**
   * The List<ConsumeInfo> type is enforced only at this signature, because the caller stores it
   * raw. The list is shared with observers, not copied.
   */
  public static void postConsumeList(boolean success, List<ConsumeInfo> list, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$17(success, list, message));
  }

  /**
   * The arguments reach onDetailedStatus in this order: text, code, detail, message. Swapping the
   * two strings would still compile. Sent for gift and plume sends: coin, amount, message, kind.
   */
  public static void notifySendGift(boolean success, String text, int code, String detail, String message)
  {
    // All five values go to one caller in parameter order, and none is checked or converted before
    // posting.
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$7(success, text, code, detail, message));
  }

  /**
   * Observers receive this as onDismissAlert.
   */
  public static void notifyOpRoomAdmin(boolean success, boolean flag, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$30(success, flag, message));
  }

  /**
   * This reaches observers as onError, even when success is true.
   */
  public static void notifyOpChatBlackList(boolean success, boolean flag, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$28(success, flag, message));
  }

  /**
   * This is delivered as onFlagsWithCode, with code passed through unchanged.
   */
  public static void notifyKickUser(boolean success, boolean flag, int code, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$29(success, flag, code, message));
  }

  /**
   * No success flag is sent, so observers get only the GifInfo, null if the poster passes null.
   */
  public static void postGifInfo(GifInfo gifInfo)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$15(gifInfo));
  }

  public static void postIntResult(boolean success, int code, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$40(success, code, message));
  }

  public static void postLoginResult(boolean success, LoginInfo loginInfo, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$3(success, loginInfo, message));
  }

  /**
   * The typed map is held as a raw HashMap, so observers see it without its String type arguments.
   */
  public static void postMapResult(boolean success, HashMap<String, String> map, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$37(success, map, message));
  }

  public static void postMoneyList(boolean success, List<MoneyInfo> list, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$16(success, list, message));
  }

  public static void postPhotoList(boolean success, List<MyPhotoBean> photos, String message, PhotoSizeType sizeType)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$11(success, photos, message, sizeType));
  }

  /**
   * This reaches onPresentList. The list keeps its PressentInfo elements but is stored raw in the
   * caller.
   */
  public static void notifyPressentData(boolean success, List<PressentInfo> list, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$18(success, list, message));
  }

  /**
   * This is delivered as onStateResult.
   */
  public static void notifyOpRoomControl(boolean success, boolean flag, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$31(success, flag, message));
  }

  public static void postStatusMessage(boolean success, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$43(success, message));
  }

  /**
   * This arrives as onStringAlert, with text before message.
   */
  public static void notifyGetParentsCtl(boolean success, String text, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$19(success, text, message));
  }

  /**
   * postStringNotice, postStringPair and postStringUpdate take the same arguments but reach
   * onStringNotice, onStringPair and onStringUpdate, so choose the method by the callback it
   * should hit.
   */
  public static void postStringNotice(boolean success, String text, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$36(success, text, message));
  }

  public static void postStringPair(boolean success, String text, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$10(success, text, message));
  }

  public static void postStringUpdate(boolean success, String text, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$41(success, text, message));
  }

  public static void notifyUserInfoCnt(boolean success, UserInfoCntInfo cntInfo, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$38(success, cntInfo, message));
  }

  /**
   * postUserPageAlert and postUserPageMessage share arguments and differ only in the callback:
   * onUserPageAlert versus onUserPageMessage.
   */
  public static void postUserPageAlert(boolean success, UserPageInfo pageInfo, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$6(success, pageInfo, message));
  }

  public static void postUserPageMessage(boolean success, UserPageInfo pageInfo, String message)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$4(success, pageInfo, message));
  }

  /**
   * This is the only page poster without a message, and it reaches onUserPageResult.
   */
  public static void postUserPageResult(boolean success, UserPageInfo pageInfo)
  {
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, new SendNotice$1(success, pageInfo));
  }

  /**
   * This reaches onSubscribe. The int id is turned into text so that the caller's String field can
   * carry it.
   */
  public static void notifySetParentsCtl(boolean success, int userId, String message)
  {
    SendNotice$21 caller = new SendNotice$21();
    caller.success = success;
    // String.valueOf gives the decimal form, so userId 42 becomes "42" and -1 becomes "-1".
    caller.text = String.valueOf(userId);
    caller.message = message;
    // Post only after all three fields are assigned. The caller has no constructor, so any skipped
    // field would reach observers as false or null.
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, caller);
  }

  /**
   * This arrives at observers as onTextReply.
   */
  public static void notifyFlyScreen(boolean success, String text, String message)
  {
    SendNotice$33 caller = new SendNotice$33();
    caller.success = success;
    caller.text = text;
    caller.message = message;
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, caller);
  }

  /**
   * Chat blacklist: text is the comma-separated id list, null when the list is empty.
   */
  public static void notifyBlackList(boolean success, String text, String message)
  {
    SendNotice$9 caller = new SendNotice$9();
    caller.success = success;
    caller.text = text;
    caller.message = message;
    // This posts after text and message are set, and observers get it through onSignRoom.
    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFOSHOW, caller);
  }
}
