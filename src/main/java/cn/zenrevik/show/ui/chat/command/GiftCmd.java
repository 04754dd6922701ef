/*
 * Parses a gift notice from JSON into the gift shown in chat and its sender. parse picks a parser
 * by the source type given at construction. The PC path, parseGift, fills the gift, sender and
 * free flag, using the room manager for the current room, the sender's picture and the gift
 * catalogue. Equality and hashing use gift and sender together.
 */
package cn.zenrevik.show.ui.chat.command;

import android.util.Log;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.chat.gift.SimpleUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

import org.json.JSONObject;

public class GiftCmd {
    /** Where the gift notice came from: the audio room, the mobile app or the PC client. */
    public enum GifCmdType {
        AUDIO, MOB, PC
    }

    private ChatGift gift;
    private SimpleUserInfo sender;
    private final GifCmdType type;
    private boolean free;

    public GiftCmd(GifCmdType type) {
        this.type = type;
    }

    @Deprecated
    private void parseAudio(JSONObject root) {
    }

    @Deprecated
    private void parseMobile(JSONObject root) {
    }

    private void parseGift(JSONObject root) {
        String number = root.optString("gid", "");
        String senderId = root.optString("fid", "");
        String receiverId = root.optString("tid", "");
        // cnt defaults to "1". A non-numeric value throws NumberFormatException, which parse
        // catches and turns into false.
        int count = Integer.valueOf(root.optString("cnt", "1"));
        String receiverName = "";
        String senderName = "";

        try {
            senderName = URLDecoder.decode(root.optString("fn", ""), "utf-8");
            receiverName = URLDecoder.decode(root.optString("tn", ""), "utf-8");
            RoomInfo lInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
            if(lInfo != null) {
                UserInfo giftSendMsg = lInfo.getUserInfo();
                // When the receiver is the current room's own user, the decoded name is swapped
                // for a fixed label.
                if(giftSendMsg != null && StringUtils.isNotEmpty(receiverId) && receiverId.equals(giftSendMsg.getId())) {
                    receiverName = "主播";
                }
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        String pic = "";
        UserInfo userf = ModMgr.getRoomMgr().findUserById(senderId);
        if(userf != null) {
            pic = userf.getPic();
        }

        int onlineStatus1 = root.optInt("fonlinestatus", 1);
        String chatId1 = root.optString("fchatid", "");
        this.sender = new SimpleUserInfo(senderId, receiverId, senderName, receiverName, pic, chatId1, onlineStatus1);
        String price = "1";
        int gid = 0;
        // A non-numeric gid is looked up as 0. If the catalogue has no entry, a fixed fallback
        // name and price "1" are used, and free stays false.
        if(StringUtils.isNumeric(number)) {
            gid = Integer.parseInt(number);
        }

        GifInfo gift_name = ModMgr.getRoomMgr().getGift(gid);
        String gift_name1;
        if(gift_name != null) {
            gift_name1 = gift_name.getName();
            price = String.valueOf(gift_name.getCoin());
            this.free = gift_name.isSelected();
        } else {
            gift_name1 = "礼物";
        }

        // The image address is built from the raw gid text, whether or not it was numeric.
        String gift_pic = "http://image.liveshow.example/live/gift/" + number + "_50.png";
        this.gift = new ChatGift(number, gift_name1, gift_pic, 0, price, count, "");
    }

    public boolean isFree() {
        return this.free;
    }

    /**
     * Returns true when the chosen parser does not throw; errors are logged with the tag GiftCmd.
     */
    public boolean parse(JSONObject root) {
        try {
            if(this.type == GifCmdType.AUDIO) {
                this.parseAudio(root);
            } else if(this.type == GifCmdType.MOB) {
                this.parseMobile(root);
            } else if(this.type == GifCmdType.PC) {
                this.parseGift(root);
            }

            return true;
        } catch (Exception ex) {
            Log.e("GiftCmd", ex.getMessage(), ex);
            return false;
        }
    }

    public ChatGift getGift() {
        return this.gift;
    }

    /**
     * These getters need gift to have been set by a PC parse; before that, gift is null.
     */
    public String getGiftName() {
        return this.gift.getName();
    }

    public String getImageUrl() {
        return this.gift.getImageUrl();
    }

    public int getCount() {
        return this.gift.getCount();
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof GiftCmd)) {
            return false;
        } else {
            GiftCmd giftCmd = (GiftCmd)o;
            // Both gift and sender must match. Objects.equals handles nulls, which keeps this
            // consistent with hashCode below.
            return !Objects.equals(this.gift, giftCmd.gift)?false:Objects.equals(this.sender, giftCmd.sender);
        }
    }

    @Override
    public int hashCode() {
        int result = this.gift == null ? 0 : this.gift.hashCode();
        return 31 * result + (this.sender == null ? 0 : this.sender.hashCode());
    }

    public SimpleUserInfo getSender() {
        return this.sender;
    }
}
