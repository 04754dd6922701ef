/*
 * Converts the chat socket's line-based text protocol into JSON and builds the outgoing request
 * lines. Incoming blocks go through parseMessage or parseNotifyMessage, which walk the lines with
 * a stack of the current JSON container. buildChannelMessage and buildPrivateMessage turn
 * underscore- and pipe-separated sender and target fields into flat JSON. All four attach an
 * optional Base64 JSON extension under "ext" through attachExtension. Outgoing login, join-channel
 * and private-message requests are key=value pairs joined by '&', end in CRLF, and are written to
 * an AsyncSocket through Util.sendData.
 */
package cn.zenrevik.show.mod.chat;

import android.text.TextUtils;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.widget.span.NameSpan;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.config.ShowAppConfMgr;
import cn.zenrevik.show.base.network.AsyncSocket;
import cn.zenrevik.show.base.network.Util;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.mod.room.SensitivewordFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtil {
    /**
     * Returns the decimal form of the number's lowest 32 bits when it needs more than 32 bits, and
     * the input unchanged otherwise; empty or non-numeric input is returned as is. Example:
     * "4294967297" (2^32 + 1) has a 33-digit binary form whose last 32 digits are 31 zeros and a
     * 1, so the result is "1"; "4294967295" fits in 32 bits and comes back unchanged.
     */
    public static String truncateToUnsigned32(String number) {
        if (StringUtils.isNotEmpty(number) && StringUtils.isNumeric(number)) {
            String binary = Long.toBinaryString(Long.parseLong(number));
            int len = binary.length();
            if (len > 32) {
                // keep only the lowest 32 bits
                long num = Long.valueOf(binary.substring(len - 32), 2).longValue();
                number = String.valueOf(num);
            }
        }
        return number;
    }

    /**
     * Turns one server message into a JSON tree. A line key{ opens a block, key<a|b>{ opens a
     * block whose following lines are pipe-separated rows named by the tags, } closes the
     * innermost block, and key=value lines set fields. The stack holds the container that new
     * content goes into, starting with root. A message whose first line is cmd=notifygift takes a
     * separate fixed-layout path.
     */
    public static JSONObject parseMessage(String cmd, String msg, String extInfo) {
        SocketMsgParseTrackUtil.writeTrackLog(msg + "\n>>>\n");

        ArrayList<String> lineList = new ArrayList<>();
        int idx;
        while (true) {
            // Splitting stops at the first empty line (a newline at index 0) or when no newline is
            // left, so text after the last newline is never parsed and a message must end with
            // one.
            idx = msg.indexOf("\n");
            if (idx <= 0) break;
            String line = msg.substring(0, idx);
            lineList.add(line);
            msg = msg.substring(idx + "\n".length(), msg.length());
        }

        Stack<Object> stack = new Stack();
        JSONObject root = new JSONObject();
        stack.push(root);
        attachExtension(root, extInfo);

        String cmdNC = "cmd=notifygift";
        if (!lineList.isEmpty() && cmdNC.equals(lineList.get(0))) {
            String originTag = lineList.get(2);
            idx = originTag.indexOf("<");
            int idx2 = originTag.indexOf(">");
            String tagString = originTag.substring(idx + 1, idx2);
            String[] tags = tagString.split("\\|");
            JSONArray itemarray = new JSONArray();
            for (int i = 3; i < lineList.size() - 2; i++) {
                String itemLine = lineList.get(i);
                String[] items = itemLine.split("\\|");
                JSONObject jo_item = new JSONObject();
                // Fields pair up by position and stop at the shorter side: tags a|b|c with row 1|2
                // give {"a":"1","b":"2"}.
                for (int j = 0; j < tags.length && j < items.length; j++) {
                    try {
                        jo_item.put(tags[j], items[j]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                itemarray.put(jo_item);
            }

            try {
                root.put("cmd", "notifygift");
                root.put("giftlist", itemarray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return root;
        }

        String[] tagsArray = null;
        boolean hasTags = false;
        for (String line : lineList) {
            // This check runs before the '{' check, so a line holding both braces counts only as a
            // close.
            if (line.contains("}")) {
                stack.pop();
                // closing a block also ends tagged rows
                hasTags = false;
                continue;
            }
            if (line.contains("{")) {
                JSONObject jo_item = new JSONObject();
                JSONArray curArray = null;
                String key;

                // A '{' in column zero leaves no key, so the line is skipped and nothing is
                // pushed.
                if (line.indexOf("{") <= 0)
                    continue;

                // Example: users<id|name>{ gives key "users" and tags ["id","name"]; the tags stay
                // in tagsArray until the next tagged block header.
                if (line.contains("<") && line.contains(">")) {
                    hasTags = true;
                    key = line.substring(0, line.indexOf("<"));
                    String originTag = line;
                    idx = originTag.indexOf("<");
                    int idx2 = originTag.indexOf(">");
                    String tagString = originTag.substring(idx + 1, idx2);
                    tagsArray = tagString.split("\\|");
                } else {
                    hasTags = false;
                    key = line.substring(0, line.indexOf("{"));
                }

                // Blocks sharing a key reuse one array in the parent, so in this parser every
                // block value is an array, even when the block occurs once. When the stack top is
                // an array rather than an object, curArray stays null and nothing is pushed.
                try {
                    Object object = stack.peek();
                    if (object instanceof JSONObject) {
                        JSONObject jo = ((JSONObject) object);
                        if (jo.has(key)) {
                            curArray = jo.getJSONArray(key);
                        } else {
                            curArray = new JSONArray();
                            jo.putOpt(key, curArray);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A tagged block pushes the array itself, so its rows append to it. An untagged
                // block pushes a fresh object appended to the array, and later key=value lines
                // fill that object.
                if (hasTags) {
                    if (curArray != null)
                        stack.push(curArray);
                } else {
                    if (curArray != null) {
                        curArray.put(jo_item);
                        stack.push(jo_item);
                    }
                }
                continue;
            }

            // In key=value mode the text is split at the first '=', so a=b=c stores "b=c" under a.
            // If the top is an array, each such line is appended as its own new object. Lines
            // without '=', or starting with it, are ignored.
            if (!hasTags) {
                Object object = stack.peek();
                if (object == null)
                    continue;
                JSONObject jo = null;
                if (object instanceof JSONObject) {
                    jo = (JSONObject) object;
                } else if (object instanceof JSONArray) {
                    jo = new JSONObject();
                    ((JSONArray) object).put(jo);
                }

                idx = line.indexOf("=");
                if (idx > 0) {
                    try {
                        jo.put(line.substring(0, idx), line.substring(idx + 1, line.length()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }

            // In row mode every row line inside a tagged block becomes a new object appended to
            // the array on top, with fields named by tagsArray and paired as in the notifygift
            // path.
            if (hasTags) {
                Object object = stack.peek();
                if (object == null)
                    continue;
                JSONObject jo = null;
                if (object instanceof JSONObject) {
                    jo = (JSONObject) object;
                } else if (object instanceof JSONArray) {
                    jo = new JSONObject();
                    ((JSONArray) object).put(jo);
                }

                String[] items = line.split("\\|");
                for (int i = 0; i < tagsArray.length && i < items.length; i++) {
                    try {
                        jo.put(tagsArray[i], items[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        SocketMsgParseTrackUtil.writeTrackLog(root.toString() + "\n");
        return root;
    }

    /**
     * Builds a "channel" chat event. encodedMsg is either "#|text" for a message to everyone or
     * "target|text", with the target before the first '|'; any other shape leaves the message
     * empty. fidentity is URL-decoded and read as identity_badge_rid_name, and the target as
     * cid_identity_badge_rid_name. Returns null if a JSON put fails.
     */
    public static JSONObject buildChannelMessage(String fidentity, String fcid,
                                                 String encodedMsg, String extInfo) {
        JSONObject jo = null;
        String id = "";
        String message = "";

        // The do-while(false) is a block that break can leave once the "#|" form is matched.
        do {
            String mq = "#|";
            int indexof = encodedMsg.indexOf(mq);
            if (indexof == 0) {
                message = encodedMsg.substring(mq.length(), encodedMsg.length());
                break;
            }

            mq = "|";
            indexof = encodedMsg.indexOf(mq);
            if (indexof > 0) {
                id = encodedMsg.substring(0, indexof);
                message = encodedMsg.substring(indexof + 1, encodedMsg.length());
            }
        } while (false);

        // The one-argument URLDecoder.decode uses the platform default charset; filtering runs
        // after decoding so it sees the readable text.
        message = URLDecoder.decode(message);
        if (ShowAppConfMgr.filterEnabled) {
            message = SensitivewordFilter.getInstance().replaceSensitiveWord(message, 2, "*");
        }

        try {
            jo = new JSONObject();
            attachExtension(jo, extInfo);
            jo.put("cmd", "channel");
            jo.put("fcid", truncateToUnsigned32(fcid));
            jo.put("value", message);
            fidentity = URLDecoder.decode(fidentity);
            id = URLDecoder.decode(id);

            // indexof points just past the first '_', so the substring before it is the field and
            // the rest starts after the separator. Example: "5_vip_100_Tom" gives fidentity "5",
            // fuserbadge "vip", frid "100" and fn "Tom". The identity is kept only when numeric
            // and the badge only when non-empty, so "5__100_Tom" stores no fuserbadge.
            int indexof = "_".length() + fidentity.indexOf("_");
            String fidString = fidentity.substring(0, indexof - 1);
            if (StringUtils.isNumeric(fidString))
                jo.put("fidentity", fidString);

            fidentity = fidentity.substring(indexof);
            indexof = "_".length() + fidentity.indexOf("_");
            String fuserbadge = fidentity.substring(0, indexof - 1);
            if (StringUtils.isNotEmpty(fuserbadge))
                jo.put("fuserbadge", fuserbadge);

            // If no rid_name part remains, frid and fn are left out; the name part is decoded a
            // second time after the whole fidentity was decoded above.
            fidentity = fidentity.substring(indexof);
            if (!TextUtils.isEmpty(fidentity)) {
                indexof = fidentity.indexOf("_");
                if (indexof >= 0) {
                    jo.put("frid", fidentity.substring(0, indexof));
                    fidentity = fidentity.substring(indexof + 1);
                    jo.put("fn", URLDecoder.decode(fidentity));
                }
            }

            // With no target, tcid, trid and tn are set to empty strings while tidentity and
            // tuserbadge are absent. Example: the target "200_3_gold_300_Ann" yields tcid "200",
            // tidentity "3", tuserbadge "gold", trid "300" and tn "Ann".
            if (TextUtils.isEmpty(id)) {
                jo.put("tcid", "");
                jo.put("trid", "");
                jo.put("tn", "");
            } else {
                indexof = id.indexOf("_");
                jo.put("tcid", id.substring(0, indexof));
                id = id.substring(indexof + 1);

                indexof = id.indexOf("_");
                String tidentity = id.substring(0, indexof);
                if (StringUtils.isNumeric(tidentity))
                    jo.put("tidentity", tidentity);

                id = id.substring(indexof + 1);

                indexof = id.indexOf("_");
                String tuserbadge = id.substring(0, indexof);
                if (StringUtils.isNotEmpty(tuserbadge))
                    jo.put("tuserbadge", tuserbadge);

                id = id.substring(indexof + 1);

                if (!TextUtils.isEmpty(id)) {
                    indexof = id.indexOf("_");
                    if (indexof >= 0) {
                        jo.put("trid", id.substring(0, indexof));
                        jo.put("tn", URLDecoder.decode(id.substring(indexof + 1)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jo;
    }

    /**
     * Sends a join request for the chat's channel with type 0 and content join:<userId>; nothing
     * is sent when chatInfo is null. The values are appended as they are, the line is encoded with
     * the platform default charset, and the same text is written to the parse log.
     */
    public static void sendJoinChannel(int id, AsyncSocket asyncSocket, ChatInfo chatInfo) {
        if (chatInfo == null)
            return;
        String sb = "id=" + id +
                "&sig=" + chatInfo.getSig() +
                "&t=" + chatInfo.getT() +
                "&channel=" + chatInfo.getChannel() +
                "&type=" + "0" +
                "&content=" + ("join:" + chatInfo.getUserId()) +
                "\r\n";

        Util.sendData(asyncSocket, sb.getBytes(), null);
        SocketMsgParseTrackUtil.writeParseLog("joinchannel=" + sb);
    }

    /**
     * Sends the login line on channel 0 with content login:<userId>:<token>, using the login
     * signature instead of the channel signature. It is followed by the source name, the caller's
     * from value, the device uid and the app version.
     */
    public static void sendLogin(int id, AsyncSocket asyncSocket, ChatInfo chatInfo, String from) {
        if (chatInfo == null)
            return;
        String sb = "id=" + id +
                "&sig=" + chatInfo.getLoginSig() +
                "&t=" + chatInfo.getT() +
                "&channel=" + "0" +
                "&type=" + "0" +
                "&content=" + ("login:" + chatInfo.getUserId() + ":" + chatInfo.getLoginToken()) +
                "&src=" + XcUrlManagerUtils.sourceName +
                "&from=" + from +
                "&macid=" + App.getAppUid() +
                "&appversion=" + App.VERSION_NAME +
                "\r\n";

        Util.sendData(asyncSocket, sb.getBytes(), null);
    }

    public static void handleMessage(MyMessage myMessage) {

    }

    /**
     * A tapped name opens that user's info only for a positive user id and a span type other than
     * "0"; span.extra becomes the user's chat id.
     */
    public static void openUserInfo(NameSpan span) {
        if (span == null || span.getUserId() <= 0L) return;
        if ("0".equals(span.type)) return;

        UserInfo userInfo = new UserInfo();
        userInfo.setId(String.valueOf(span.userId));
        userInfo.setNickname(span.name);
        userInfo.setChatId(span.extra);
        // hands the tapped user to the room input
        SendNotice$7 caller = new SendNotice$7();
        caller.userInfo = userInfo;
        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM_INPUT_EVENT, caller);
    }

    /**
     * ext is Base64 text that decodes as UTF-8 into a JSON object, which is stored under "ext". A
     * bad encoding or invalid JSON is printed and skipped, so the message is still built without
     * ext; an empty ext adds nothing.
     */
    private static void attachExtension(JSONObject msg, String ext) {
        try {
            if (StringUtils.isNotEmpty(ext)) {
                ext = Base64Coder.decodeString(ext, "utf-8");
                if (msg != null && StringUtils.isNotEmpty(ext))
                    msg.putOpt("ext", new JSONObject(ext));
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a private message on the room's channel with t=1 and type=1. The content toUid:content
     * is URL-encoded as GB2312, and the whole line is encoded as GB2312 bytes. Returns false when
     * the socket is null or the charset is unavailable, and true once the bytes are handed to
     * Util.sendData.
     */
    public static boolean sendPrivateMessage(int id, AsyncSocket asyncSocket, ChatInfo room,
                                             String toUid, String content) {
        StringBuilder sb = new StringBuilder();
        sb.append("id=" + id);
        sb.append("&sig=" + room.getSig());
        sb.append("&t=" + 1);
        sb.append("&channel=" + room.getChannel());
        sb.append("&type=" + 1);
        sb.append("&content=");

        content = StringUtils.encodeUrlTry(toUid + ":" + content, "GB2312");
        sb.append(content);
        sb.append("\r\n");

        if (asyncSocket == null) {
            return false;
        }

        try {
            Util.sendData(asyncSocket, sb.toString().getBytes("GB2312"), null);
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same line format and notifygift path as parseMessage, but an untagged block is
     * stored as a single object under its key and becomes an array only when the key repeats. So
     * one item{ block gives "item": {...}, and two give "item": [{...}, {...}].
     */
    public static JSONObject parseNotifyMessage(String cmd, String msg, String extInfo) {
        SocketMsgParseTrackUtil.writeTrackLog(msg + "\n>>>\n");

        ArrayList<String> lineList = new ArrayList<>();
        int idx;
        while (true) {
            idx = msg.indexOf("\n");
            if (idx <= 0) break;
            String line = msg.substring(0, idx);
            lineList.add(line);
            msg = msg.substring(idx + "\n".length(), msg.length());
        }

        Stack<Object> stack = new Stack();
        JSONObject root = new JSONObject();
        stack.push(root);
        attachExtension(root, extInfo);

        String cmdNC = "cmd=notifygift";
        if (!lineList.isEmpty() && cmdNC.equals(lineList.get(0))) {
            String originTag = lineList.get(2);
            idx = originTag.indexOf("<");
            int idx2 = originTag.indexOf(">");
            String tagString = originTag.substring(idx + 1, idx2);
            String[] tags = tagString.split("\\|");
            JSONArray itemarray = new JSONArray();
            for (int i = 3; i < lineList.size() - 2; i++) {
                String itemLine = lineList.get(i);
                String[] items = itemLine.split("\\|");
                JSONObject jo_item = new JSONObject();
                for (int j = 0; j < tags.length && j < items.length; j++) {
                    try {
                        jo_item.put(tags[j], items[j]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                itemarray.put(jo_item);
            }

            try {
                root.put("cmd", "notifygift");
                root.put("giftlist", itemarray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return root;
        }

        String[] tagsArray = null;
        boolean hasTags = false;
        for (String line : lineList) {
            if (line.contains("}")) {
                stack.pop();
                // closing a block also ends tagged rows
                hasTags = false;
                continue;
            }

            if (line.contains("{")) {
                JSONObject jo_item = new JSONObject();
                String key;

                if (line.indexOf("{") <= 0)
                    continue;

                if (line.contains("<") && line.contains(">")) {
                    hasTags = true;
                    key = line.substring(0, line.indexOf("<"));
                    String originTag = line;
                    idx = originTag.indexOf("<");
                    int idx2 = originTag.indexOf(">");
                    String tagString = originTag.substring(idx + 1, idx2);
                    tagsArray = tagString.split("\\|");
                } else {
                    hasTags = false;
                    key = line.substring(0, line.indexOf("{"));
                }

                try {
                    if (hasTags) {
                        JSONArray subArray = null;
                        Object object = stack.peek();
                        if (object instanceof JSONObject) {
                            JSONObject jo = ((JSONObject) object);
                            if (jo.has(key)) {
                                subArray = jo.getJSONArray(key);
                            } else {
                                subArray = new JSONArray();
                                jo.putOpt(key, subArray);
                            }
                        }
                        if (subArray != null)
                            stack.push(subArray);
                    } else {
                        Object object = stack.peek();
                        if (object instanceof JSONObject) {
                            JSONObject jo = ((JSONObject) object);
                            if (jo.has(key)) {
                                // a repeated key turns the single object into an array
                                Object jObj = jo.get(key);
                                // If the key already holds a plain value, such as a string from an
                                // earlier key=value line, neither branch runs. The object is still
                                // pushed so its lines are consumed, but it is attached nowhere.
                                if (jObj instanceof JSONArray) {
                                    ((JSONArray) jObj).put(jo_item);
                                } else if (jObj instanceof JSONObject) {
                                    JSONArray array = new JSONArray();
                                    array.put(jObj);
                                    array.put(jo_item);
                                    jo.remove(key);
                                    jo.putOpt(key, array);
                                }
                            } else {
                                jo.putOpt(key, jo_item);
                            }
                            stack.push(jo_item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                continue;
            }

            if (!hasTags) {
                Object object = stack.peek();
                if (object == null)
                    continue;
                JSONObject jo = null;
                if (object instanceof JSONObject) {
                    jo = (JSONObject) object;
                } else if (object instanceof JSONArray) {
                    jo = new JSONObject();
                    ((JSONArray) object).put(jo);
                }

                idx = line.indexOf("=");
                if (idx > 0) {
                    try {
                        jo.put(line.substring(0, idx), line.substring(idx + 1, line.length()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }

            if (hasTags) {
                Object object = stack.peek();
                if (object == null)
                    continue;
                JSONObject jo = null;
                if (object instanceof JSONObject) {
                    jo = (JSONObject) object;
                } else if (object instanceof JSONArray) {
                    jo = new JSONObject();
                    ((JSONArray) object).put(jo);
                }

                String[] items = line.split("\\|");
                for (int i = 0; i < tagsArray.length && i < items.length; i++) {
                    try {
                        jo.put(tagsArray[i], items[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        SocketMsgParseTrackUtil.writeTrackLog(root.toString() + "\n");
        return root;
    }

    /**
     * Builds a "primsg" event from the sender name and the URL-encoded text, decoding both and
     * filtering the text when filtering is enabled. Unlike buildChannelMessage, a failed put
     * returns the partly filled object rather than null.
     */
    public static JSONObject buildPrivateMessage(String fn, String fcid,
                                                 String encodedMsg, String extInfo) {
        JSONObject jo = new JSONObject();
        try {
            attachExtension(jo, extInfo);
            jo.put("cmd", "primsg");
            jo.put("fcid", truncateToUnsigned32(fcid));
            String message = URLDecoder.decode(encodedMsg);
            if (ShowAppConfMgr.filterEnabled)
                message = SensitivewordFilter.getInstance().replaceSensitiveWord(message, 2, "*");

            jo.put("value", message);
            jo.put("fn", URLDecoder.decode(fn));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
