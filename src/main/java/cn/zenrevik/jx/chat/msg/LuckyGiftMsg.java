/*
 * Builds a lucky-gift notice from a chat JSON object. Sender and receiver come from the first
 * element of the optional fuser and tuser arrays. The group id and gift name come from top-level
 * keys. The gift list is read from the gift array inside the first giftlist entry, and each item
 * becomes a GiftSendMsg holding id, name and count.
 */
package cn.zenrevik.jx.chat.msg;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 幸运礼物
 *
 */
public class LuckyGiftMsg extends MessageBody {
  public String fromId;//发送人id
  public String toId;
  public String groupId;
  public String giftName;//礼物名称
  public String fromNickname;//发送人昵称
  public String toNickname;
  public String fromOnlineStatus;
  public String toOnlineStatus;
  public ArrayList<GiftSendMsg> gifts;//礼物列表

  public LuckyGiftMsg(JSONObject obj) {
    try{
      JSONArray fuser = obj.optJSONArray("fuser");
      if (fuser != null) {
        fromId = fuser.optJSONObject(0).optString("id");
        fromOnlineStatus = fuser.optJSONObject(0).optString("onlinestatus");
        fromNickname = URLDecoder.decode(fuser.optJSONObject(0).optString("nickname"));
      }
      JSONArray tuser = obj.optJSONArray("tuser");
      if (tuser != null) {
        toId = tuser.optJSONObject(0).optString("id");
        toOnlineStatus = tuser.optJSONObject(0).optString("onlinestatus");
        toNickname = URLDecoder.decode(tuser.optJSONObject(0).optString("nickname"));
      }
      groupId = obj.optString("gid");
      giftName = obj.optString("giftname","幸运灯");
      // The list is created before giftlist is read, so a missing or empty giftlist leaves gifts
      // empty rather than null.
      gifts = new ArrayList<>();
      JSONArray giftlist = obj.optJSONArray("giftlist");
      if(giftlist!=null && giftlist.length()>0){
        JSONArray glist = giftlist.optJSONObject(0).optJSONArray("gift");
        if(glist!=null){
          for (int i = 0; i < glist.length(); i++) {
            GiftSendMsg gs = new GiftSendMsg();
            JSONObject obj_gift = glist.optJSONObject(i);
            // optInt gives 0 when gid or cnt is missing or not numeric.
            gs.giftId = obj_gift.optInt("gid");
            gs.giftName = obj_gift.optString("giftname","礼物");
            gs.count = obj_gift.optInt("cnt");
            gifts.add(gs);
          }
        }
      }
    }catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

}
