/*
 * Keeps one TCP connection to a room's chat server: joinChat connects and sends a login request,
 * and each read is decoded from GB2312 bytes into text, split into XML resp messages and routed.
 * Replies to login (id 1) and channel join (id 2) drive the handshake, after which the main thread
 * starts a periodic HTTP heartbeat and an HTTP signature request. Other messages are system
 * notices dispatched by their cmd value, or public and private chat lines. Receive buffers, retry
 * counter and handshake flags are shared between the socket callbacks and main-thread runners, and
 * a remote close schedules a reconnect unless leaveChat set closed first.
 */
package cn.zenrevik.show.mod.chat;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.show.base.bean.ChatInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.RoomInfo.PkStatus;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.UserPageInfo.TYPE;
import cn.zenrevik.show.base.config.ShowAppConfMgr;
import cn.zenrevik.show.base.network.AsyncServer;
import cn.zenrevik.show.base.network.AsyncSocket;
import cn.zenrevik.show.base.network.ByteBufferList;
import cn.zenrevik.show.base.network.DataEmitter;
import cn.zenrevik.show.base.network.callback.CompletedCallback;
import cn.zenrevik.show.base.network.callback.ConnectCallback;
import cn.zenrevik.show.base.network.callback.DataCallback;
import cn.zenrevik.show.base.utils.SharedPreferenceUtil;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.mod.room.SensitivewordFilter;
import cn.zenrevik.show.mod.userinfo.SendFlyScreenHandle;
import cn.zenrevik.show.mod.userinfo.UserinfoThread;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ChatMgrImpl implements IChatMgr {

    /**
     * Socket currently in use; replaced in joinChat only after a new connection succeeds, and
     * written to by sendChatMessage and the join request.
     */
    AsyncSocket socket = null;  
    /**
     * Set by leaveChat before closing so the end callback and any pending reconnect runner do not
     * reconnect; cleared again by joinChat.
     */
    boolean closed=false;
    
    // 当前连接的聊天房间
    private ChatInfo chatInfo = null;                       // 房间id,聊天服务器信息

    // 重连延时
    int reconnectDelay = 5 * 1000;
    // 重连次数
    int retryCount = 0;

    /**
     * Decoded text not yet followed by a complete terminator; kept across reads so a message split
     * over several packets is parsed once it is whole.
     */
    private StringBuilder recvBuffer = new StringBuilder();
    /**
     * Trailing lead byte of a two-byte character cut off at the end of the previous chunk,
     * prepended to the next chunk by decodeChunk; reset on every joinChat.
     */
    private byte[] pendingBytes = new byte[0];

    private boolean enterOk = false;
    private boolean sigOk = false;
    /**
     * Time of the last forwarded notifyusercnt notice, used to pass at most one such notice per 60
     * seconds.
     */
    private long lastUserCountTime = 0;
    IChatView chatView;
    /**
     * Static, so the counter is shared by all instances; incremented before each outgoing request,
     * though login and join pass the fixed ids 1 and 2 instead.
     */
    static int sequenceNum = 0;
    /**
     * Token from the latest onMsgRecv call, sent as the heartbeat id when the channel-join reply
     * succeeds.
     */
    String recvId;
    /**
     * Starts true and is only ever set false, so the enter notice is sent at most once per
     * instance, even across reconnects.
     */
    boolean enterNotifyPending = true;
    long lastTime = 0L;
    
    
    /**
     * Heartbeat period in milliseconds, passed to heartBeatTimer.start.
     */
    static final int HEARTBEAT_INTERVAL = 30 * 1000;
    /**
     * Started on the main thread after a successful channel-join reply and stopped by leaveChat;
     * each tick sends an HTTP heartbeat with the channel id, and ticks before any joinChat do
     * nothing.
     */
    KwTimer heartBeatTimer = new KwTimer(new Runnable() {
        public void run() {
            if (chatInfo == null){
                return;
            }           
            // 发送心跳
            sendHeartBeat("" + chatInfo.getChannelId());
        }
    });
    

    @Override
    public void init() {

    }

    @Override
    public void joinChat(ChatInfo chatInfo, final String token) {
        // Drops bytes left over from the old connection so half a character from it is not glued
        // onto the new stream.
        this.closed = false;
        pendingBytes = new byte[0];
        // Delay used if this connection later closes; retryCount only grows in the end callback
        // and is reset by any received data. Example: after four closes with no data between them
        // retryCount is 4, so this join picks 5 minutes and the fifth close waits that long, while
        // the earlier closes wait 5 seconds.
        if (retryCount > 3) {
            reconnectDelay = 5 * 60 * 1000;
        } else {
            reconnectDelay = 5 * 1000;
        }

        // Stored before connecting so a reconnect runner from an older join can see that the room
        // changed and skip itself.
        this.chatInfo = chatInfo;
        String ip = chatInfo.getIp();
        LogMgr.info("ChatMgrImpl", "connect chat server..");
        RoomData.getInstance().setTimestamp(System.currentTimeMillis());
        // The port string goes through Integer.valueOf, which throws NumberFormatException if it
        // is not numeric.
        AsyncServer.getDefault().connectSocket(ip, Integer.valueOf(chatInfo.getPort()).intValue(), new ConnectCallback() {
            public void onConnectCompleted(Exception ex, AsyncSocket socket) {
                 LogMgr.info("ChatMgrImpl", "connect chat server ok");
                // On connect failure only a toast is shown; the end callback is not attached on
                // this path, so no reconnect is scheduled.
                if (ex != null) {
                    LogMgr.exception("ChatMgrImpl", ex);
                    KwDebug.classicAssert(false, ex);
                    ToastUtil.show("聊天服务连接异常，稍候请重新连接网络");
                    return;
                }
                // Every read goes through decodeChunk first, so text handed to onMsgRecv never
                // ends in a lone lead byte; the token is passed along for the heartbeat.
                socket.setDataCallback(new DataCallback() {
                    public void onDataAvailable(DataEmitter dataemitter, ByteBufferList byteBufferList) {
                        try {
                            onMsgRecv(decodeChunk(byteBufferList.getAllByteArray()), token);
                        } catch (UnsupportedEncodingException e) {
                        } catch (OutOfMemoryError e){
                            LogMgr.exception("ChatMgrImpl",e);
                            KwDebug.classicAssert(false,e);
                        }
                    }
                });
                socket.setEndCallback(new CompletedCallback() {
                    public void onCompleted(final Exception ex) {
                        LogMgr.info("ChatMgrImpl", "connect chat closed ok");
                        if (MainActivity.getInstance() != null) {
                            // A close that carries an exception message is reported and not
                            // retried; all reconnect handling requires MainActivity to exist.
                            if (ex != null && ex.getMessage() != null) {
                                LogMgr.exception("ChatMgrImpl", ex);
                                KwDebug.classicAssert(false, ex);
                                ToastUtil.show("网络异常，稍候请重新连接网络");
                            } else {
                                // closed is true after leaveChat, so a deliberate close does not
                                // reconnect.
                                if (closed){
                                    return;
                                }
                                // 重连
                                ++retryCount;
                                // The delay is the one chosen when this connection was joined,
                                // before this increment raised retryCount.
                                MessageManager.getInstance().postDelayed(reconnectDelay, new Runner(){
                                    public void call() {
                                        // Rechecks when it fires: skips if leaveChat ran
                                        // meanwhile, or if joinChat was since called with another
                                        // ChatInfo object, compared by reference.
                                        if (!closed && ChatMgrImpl.this.chatInfo == chatInfo) {
                                            joinChat(chatInfo,token);
                                        }
                                    }                                   
                                });
                            }
                        }
                        
                    }
                });

                // 调用发登录请求
                sequenceNum++;
                // Login uses request id 1; its reply in onMsgRecv triggers the channel join with
                // id 2.
                ChatUtil.sendLogin(1, socket, chatInfo, token);

                // The old socket loses its end callback before closing; otherwise its close would
                // schedule a reconnect competing with the fresh connection.
                if (ChatMgrImpl.this.socket != null && ChatMgrImpl.this.socket.isOpen()) {
                    ChatMgrImpl.this.socket.setEndCallback(null);
                    ChatMgrImpl.this.socket.close();

                }

                // From here on sendChatMessage writes to the new socket; until now it still used
                // the old one.
                ChatMgrImpl.this.socket = socket;
            }
        });
    }

    @Override
    public boolean sendChatMessage(ChatInfo chatInfo, String userid, String message) {
        String out_msg = message;
        
        // When filtering is on, the text first passes through SensitivewordFilter with the
        // arguments 2 and "*".
        if (ShowAppConfMgr.filterEnabled) {
            out_msg = SensitivewordFilter.getInstance().replaceSensitiveWord(out_msg, 2, "*");
        }
        // The incremented shared counter becomes this message's request id; the result is whatever
        // ChatUtil reports for the send.
        sequenceNum++;
        boolean ret = ChatUtil.sendPrivateMessage(sequenceNum, socket, chatInfo, userid, out_msg);
        return ret;
    }

    @Override
    public void release() {
    }

    @Override
    public void leaveChat() {
        // Clearing the view stops a fade-in from a later channel-join reply.
        chatView = null;
        if (socket != null) {
            // Set before close so the end callback returns without reconnecting.
            closed=true;
            socket.close();
        }
        // Stopped whether or not a socket existed, so no heartbeat outlives the chat.
        heartBeatTimer.stop();
    }
    
    /**
     * Appends decoded text to recvBuffer and handles every complete message in it; runs on
     * whatever thread delivers socket data and posts work meant for the main thread through
     * MessageManager.
     */
    public void onMsgRecv(final String data, final String token){
        recvId = token;
        SocketMsgParseTrackUtil.writeParseLog(data);
        JSONObject javaScriptResult = null;
        String cmd;
        String msgWrap;

        recvBuffer.append(data);

        // Any received data counts as a live connection, so the next close waits only 5 seconds
        // again.
        retryCount = 0;

        // process all msg
        while (true) {
            msgWrap = "</resp>\r\n";
            int index = recvBuffer.indexOf(msgWrap);
            // Stops when no terminator is buffered, and also when it sits at offset 0.
            if (index <= 0) {
                break;
            }

            // Example: for '<resp id="1"></resp>\r\n<re' the terminator is at 13, so 13 + 9 = 22
            // characters are cut off and '<re' waits for more data.
            int processLen = index + msgWrap.length();
            String msg = recvBuffer.substring(0, processLen);
            recvBuffer.delete(0, processLen);

            // A chunk that does not begin with <resp is discarded, having already been removed
            // from the buffer, and parsing resumes at the next message.
            if (msg.indexOf("<resp") != 0) {
                continue;
            }

            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            Document document = null;
            try {
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                // Each message is parsed on its own as UTF-8 bytes of the decoded text; any parse
                // or lookup error lands in the catch below and loses only this message.
                document = builder.parse(new ByteArrayInputStream(msg.getBytes("utf8")));

                Element root = document.getDocumentElement();
                Node child = root.getFirstChild();
                // Handshake replies carry a result element first; everything else is chat or a
                // notice.
                if ("result".equals(child.getNodeName())) {
                    // 回复包,对登录包的回复
                    // <resp id=1 t="2015-06-16  13:40:17"><result><ok status="ok"/></result></resp>
                    // 验证数字签名
                    // <resp id=2 t="2015-06-16  13:40:17"><result><ok status="ok"/></result></resp>
                    String id = root.getAttribute("id");
                    String t = root.getAttribute("t");
                    Node status = child.getFirstChild();
                    Node statusNode = status.getAttributes().getNamedItem("status");
                    String val = statusNode.getNodeValue();
                    boolean ok = "ok".equals(val);

                    // Request id 1 answers the login and 2 the channel join; other ids are
                    // ignored.
                    if ("1".equals(id)) {
                        // 回复包,对登录包的回复
                        enterOk = ok;
                        if (enterOk) {
                            // 发送房间验证数字签名请求
                            sequenceNum ++;
                            // Fixed id 2 matches the branch below that handles the join reply.
                            ChatUtil.sendJoinChannel(2, socket, chatInfo);
                        }
                    } else if ("2".equals(id)) {
                        sigOk = ok;
                        if (sigOk) {                            
                            // 心跳包转移到主线程
                            MessageManager.getInstance().postNow(new Runner(){
                                public void call() {                                 
                                    sendHeartBeat("" + recvId);
                                    heartBeatTimer.start(HEARTBEAT_INTERVAL);
                                    requestSig();
                                }                               
                            });
                        }
                        // The fade-in is posted whether or not the join succeeded.
                        if (chatView != null && !chatView.isShowing()) {
                            // 设置页面渐变显示
                            // 该方法在主线程使用
                            MessageManager.getInstance().postNow(new Runner(){
                                public void call() {                                 
                                    chatView.fadeIn();
                                }
                            });
                        }
                        // Called on every join reply, but sendEnterNotice acts only the first
                        // time.
                        sendEnterNotice();
                    }
                } else {
                    // 发言&系统通知包
                    // public chat/notice
                    // <resp c="1" t="0" f="" n="" id="193375" ext="17"><body>--------系统通知--------你现在已在公共频道</body></resp>
                    // <resp c="1" t="1" f="7389698" n='nickname' id="193375">hi,我播一首网红歌</resp>
                    // private chat
                    // <resp c="1" t="2" f="7389698" n='nickname' id="0">私聊的内容</resp>
                    if (root.hasAttribute("c") && root.hasAttribute("t") && root.hasAttribute("f") && root.hasAttribute("n")) {
                        // Messages missing any of c, t, f or n are skipped; an absent ext
                        // attribute reads as an empty string.
                        String roomid = root.getAttribute("c");
                        String nickname = root.getAttribute("n");
                        String uid = root.getAttribute("f");
                        String type = root.getAttribute("t");
                        String ext = root.getAttribute("ext");
                        String content = child.getTextContent();
                        
                        // Example: a t="1" message whose text contains cmd= is handled as a system
                        // notice, not shown as chat.
                        if (!type.equalsIgnoreCase("0") && content.contains("cmd=")) {
                            type = "0";
                        }

                        if (type.equalsIgnoreCase("0")) {
                            // 系统通知
                            JSONObject result = ChatUtil.parseMessage(nickname, content, ext);
                            // Two views of the notice are built: result drives the dispatch below,
                            // and javaScriptResult is forwarded unchanged after it.
                            javaScriptResult = ChatUtil.parseNotifyMessage(nickname, content, ext);

                            LogMgr.debug("ChatMgrImpl", "result:" + result.toString());
                            LogMgr.debug("ChatMgrImpl", "javaScriptResult:" + javaScriptResult.toString());

                            // getString throws if cmd is missing, which skips this message through
                            // the outer catch.
                            cmd = result.getString("cmd");
                            if (!TextUtils.isEmpty(cmd)) {
                                if (cmd.equals("notifyaudience")) {
                                    RoomData.getInstance().applyUserListChange(result);
                                    SendNotice.notifyChatUpdate(result);
                                } else if (cmd.equals("notifychatid")) {
                                    RoomData.getInstance().updateUserChatIds(result);
                                    SendNotice.notifyChatUpdate(result);
                                } else if (cmd.equals("notifyusercnt")) {
                                    // Example: with lastUserCountTime 0 the first count passes and
                                    // stamps the time; further counts within the next 60000 ms are
                                    // dropped.
                                    if ((System.currentTimeMillis() - lastUserCountTime) > 60*1000) {
                                        lastUserCountTime = System.currentTimeMillis();
                                        SendNotice.notifyChatUpdate(result);
                                    }
                                } else if (cmd.equals("notifyenter")) {
                                    // Most commands go through a handler that enriches or filters
                                    // the JSON before notifying; unknown commands are forwarded
                                    // unchanged.
                                    handleEnter(result);
                                } else if (cmd.equalsIgnoreCase("notifygift")
										|| cmd.equalsIgnoreCase("notifysingerfightgift")) {
									handleGiftList(result, cmd);
								} else if (cmd.equalsIgnoreCase("notifyfansrank")) {
                                    handleFansRank(result);
                                } else if (cmd.equalsIgnoreCase("notifyluckygift")) {
                                    handleLuckyGift(result);
                                } else if (cmd.equalsIgnoreCase("notifyselectedsong")) {
                                    handleSelectedSong(result);
                                } else if (cmd.equalsIgnoreCase("notifykick")) {
                                    handleKick(result);
								} else if (cmd.equalsIgnoreCase("notifydj")) {
									handleDj(result);
								} else if (cmd.equalsIgnoreCase("notifyfanstop") || cmd.equalsIgnoreCase("notifyfansrankfall")) {
                                    handleFansStop(result);
                                } else if (cmd.equalsIgnoreCase("notifystorehouse")) {
                                    handleStorehouse(result);
                                } else if (cmd.equalsIgnoreCase("notifyrole")){
                                    handleRole(result);
                                } else {
                                    SendNotice.notifyChatUpdate(result);
                                }

                                // Sent for every non-empty cmd, even when its handler filtered out
                                // the chat update.
                                cn.zenrevik.show.mod.room.SendNotice.notifyJavaScriptJson(javaScriptResult);
                            }
                        } else if (type.equalsIgnoreCase("1")) {
                            // Public chat from a blacklisted sender is skipped, and continue moves
                            // on to the next buffered message.
                            if (SharedPreferenceUtil.isInBackList(App.getInstance().getApplicationContext(),
                                    ChatUtil.truncateToUnsigned32(uid))) {
                                continue;
                            }
                            // 公共消息聊天频道通知消息
                            JSONObject msgObject = ChatUtil.buildChannelMessage(nickname, uid, content, ext);
                            LogMgr.debug("ChatMgrImpl", "result:" + msgObject.toString());
                            if (msgObject != null) {
                                SendNotice.notifyChatMessage(msgObject);
                            }
                        } else if (type.equalsIgnoreCase("2")) {
                            // Private messages get the same blacklist check as public ones.
                            if (SharedPreferenceUtil.isInBackList(App.getInstance().getApplicationContext(),
                                    ChatUtil.truncateToUnsigned32(uid))) {
                                continue;
                            }
                            // 私人聊天通知消息
                            JSONObject msgObject = ChatUtil.buildPrivateMessage(nickname, uid, content, ext);
                            // Private messages go to notifyChatEvent, not notifyChatMessage.
                            if (msgObject != null) {
                                SendNotice.notifyChatEvent(msgObject);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Printing and continuing keeps one bad message from blocking the rest of the
                // buffer.
                e.printStackTrace();
            }

        }
    }
    
    
    /**
     * Builds the heartbeat URL from the signed-in user and the current room, then runs the GET on
     * the thread pool; nothing is sent without user page info, and id is the last argument to
     * heartbeatUrl.
     */
    private void sendHeartBeat(String id){
        UserPageInfo user=ModMgr.getUserInfoXCMgr().getUserPageInfo();
        if (user == null){
            return;
        }      
        String loginId = user.getId();
        String sid = user.getSid();

        // The room comes from the room manager at send time, not from this class's chatInfo.
        RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        int onlineid = roomInfo.getOnlineCount();
        int audienteid = roomInfo.getAudienceCount();
        String url = XcUrlManagerUtils.heartbeatUrl(loginId,sid,roomInfo.getChatInfo().getChannelId(),roomInfo.getRoomId(),roomInfo.getSystemTime()+"",onlineid+"",audienteid+"",id);
        LogMgr.verbose("HeartBeat", "setHeartBeat url:" + url);
        ChatBaseHttpRequestThread thread = new ChatBaseHttpRequestThread(url,new HeartBeatResultHandler());
        KwThreadPool.runThread(JobType.NORMAL, thread);
    }
    
    private JSONObject parseJson(String text) {
        return null;
    }

    /**
     * Turns a raw read into GB2312 text and holds back a trailing character whose second byte has
     * not arrived yet.
     */
    private String decodeChunk(byte[] chunk) throws UnsupportedEncodingException {
        byte[] all = new byte[pendingBytes.length + chunk.length];
        System.arraycopy(pendingBytes, 0, all, 0, pendingBytes.length);
        System.arraycopy(chunk, 0, all, pendingBytes.length, chunk.length);
        int end = 0;
        while (end < all.length) {
            // Bytes below 0x80 count as single-byte; any other byte is taken as the lead of a
            // two-byte pair.
            int step = (all[end] & 0xff) < 0x80 ? 1 : 2;
            // A lead byte in the last position has no partner yet, so the scan stops before it.
            if (end + step > all.length) {
                break;
            }
            end += step;
        }
        // Example: with nothing pending, chunk 41 C4 gives end 1, returns "A" and keeps C4; the
        // next chunk E3 42 becomes C4 E3 42, and all three bytes are decoded.
        pendingBytes = Arrays.copyOfRange(all, end, all.length);
        return new String(all, 0, end, "GB2312");
    }
    
    /**
     * Posts a notifyenter notice describing the local user; the flag is cleared right after
     * posting, before the runner runs, so later calls do nothing.
     */
    private void sendEnterNotice(){
        
        if (enterNotifyPending) {
            final JSONObject notice = new JSONObject();
            MessageManager.getInstance().post(new Runner(){
                public void call() {
                    try {
                        UserPageInfo userinfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
                        if (userinfo == null) {                            
                            enterNotifyPending = false;
                            return ;
                        }

                        // Anonymous or signed-out users get no notice, either now or after a
                        // reconnect.
                        if (TextUtils.isEmpty(userinfo.getSid()) || userinfo.getUserType() == TYPE.ANONY) {
                            // 没有登录状态 重连成功也不给发通知
                            enterNotifyPending = false;
                            return ;
                        }
                        notice.put("cmd", "notifyenter");
                        // Missing fields fall back: nickname to the id, id to the fallback id, and
                        // level, rid and identity to "0".
                        notice.put("nickname", (userinfo.getNickname() == null) ? userinfo.getId() : userinfo.getNickname());
                        notice.put("richlvl", (userinfo.getRichLevel() == null) ? "0" : userinfo.getRichLevel());
                        notice.put("id", (userinfo.getId() == null) ? userinfo.getFallbackId() : userinfo.getId());
                        notice.put("rid", (userinfo.getRid() == null) ? "0" : userinfo.getRid());
                        notice.put("guardid", "0");
                        notice.put("identity", (userinfo.getIdentity() == null) ? "0" : userinfo.getIdentity()); 
                        notice.put("plattype", "2");
                        notice.put("onlinestatus", userinfo.getOnlineStatus()); 
                        SendNotice.notifyChatUpdate(notice);

                    } catch (JSONException e) {
                        enterNotifyPending = false;
                    }
                    
                }                
            });
            enterNotifyPending = false;
        }        
    }

    
    /**
     * Forwards each user from userlist[].user[] as its own notifyenter update carrying the
     * parent's ext; missing arrays and non-object entries are skipped.
     */
    private void handleEnter(JSONObject res) {
        JSONArray userlistArray = res.optJSONArray("userlist");
        if (userlistArray == null){
            return;
        }

        for (int i = 0; i < userlistArray.length(); i++) {
            JSONObject userlistObject = userlistArray.optJSONObject(i); 
            if (userlistObject == null) {
                continue;
            }
            
            JSONArray userArray = userlistObject.optJSONArray("user");
            if (userArray == null){
                continue;
            }

            for (int j = 0; j < userArray.length(); j++) {
                JSONObject userObject = userArray.optJSONObject(j);             
                if (userObject != null) {
                    // 匿名进入的不处理
                    String userId = userObject.optString("id", "");
                    // Only ids shorter than 10 characters are forwarded; for example "7389698" has
                    // 7 and passes, and longer ids are dropped.
                    if (userId.length() < 10) {
                        try {
                            userObject.put("cmd", "notifyenter");
                            userObject.put("ext", res.optJSONObject("ext"));
                            SendNotice.notifyChatUpdate(userObject);
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }
    
	/**
	 * 处理送礼物通知，包括普通礼物和pk礼物
	 */
	private void handleGiftList(JSONObject res, String cmd) {
		JSONArray giftlistArray = res.optJSONArray("giftlist");
		if (giftlistArray == null) {
			return;
		}
		JSONObject giftObject = null;
		for (int i = 0, length = giftlistArray.length(); i < length; i++) {
			try {
				// For notifygift each giftlist entry is used directly; for notifysingerfightgift
				// the first object of each entry's gift array is taken and marked as pk.
				if (cmd.equalsIgnoreCase("notifygift")) {
					// 普通礼物
					giftObject = giftlistArray.optJSONObject(i);
				} else if (cmd.equalsIgnoreCase("notifysingerfightgift")) {
					// pk礼物
					giftObject = giftlistArray.optJSONObject(i);
					// A missing entry or gift array ends the whole method, so later entries of
					// that notice are not forwarded.
					if (giftObject == null) {
						return;
					}
					JSONArray giftArray = giftObject.optJSONArray("gift");
					if (giftArray == null) {
						return;
					}
					giftObject = giftArray.optJSONObject(0); // 默认就一个
					giftObject.put("gifttype", "pk");
				}
				if (giftObject == null){
                    continue;
                }
				// The gift name is looked up by gid in RoomData and added only when found; gid
				// defaults to 0.
				int gid = giftObject.optInt("gid", 0);
				GifInfo info = RoomData.getInstance().findGif(gid);
				if (info != null) {
					giftObject.put("giftname", info.getName());
				}

				// Both kinds are renamed notifygift, so listeners receive them under one command
				// and tell them apart by gifttype.
				giftObject.put("cmd", "notifygift");
                giftObject.put("ext", res.optJSONObject("ext"));
                
                // pkstatus is 1 for BEGIN, 2 for PAUSE and 0 otherwise, and is left out when no
                // room info is loaded.
                RoomInfo roomInfo = RoomData.getInstance().getRoomInfo();
                if (roomInfo != null) {
                    if (roomInfo.getPkStatus().equals(PkStatus.BEGIN)) {
                        giftObject.put("pkstatus", 1);
                    } else if(roomInfo.getPkStatus().equals(PkStatus.PAUSE)) {
                        giftObject.put("pkstatus", 2);
                    } else {
                        giftObject.put("pkstatus", 0);
                    }
                }

            } catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			// Reached only when no JSONException occurred; failed entries are skipped by the
			// continue above.
			SendNotice.notifyChatUpdate(giftObject);
		}
	}
    
	private void handleFansRank(JSONObject res) {
	    SendNotice.notifyChatUpdate(res);
	}

	private void handleSelectedSong(JSONObject res) {
		SendNotice.notifyChatUpdate(res);
	}

	/**
	 * Forwards kick notices only for types 1, 2 and 4; empty and other types are dropped.
	 */
	private void handleKick(JSONObject res) {
		String type = res.optString("type");
		if (TextUtils.isEmpty(type))
			return;
		if ("1".equals(type) || "2".equals(type) || "4".equals(type))
			SendNotice.notifyChatUpdate(res);
	}
	
	/**
	 * Requests the user's room settings over HTTP, and ChatSigResultHandler applies the reply; no
	 * request is made without user page info.
	 */
	final void requestSig() {
        UserPageInfo user=ModMgr.getUserInfoXCMgr().getUserPageInfo();
        if (user == null){
            return;
        }
        String loginId = user.getId();
        String sid = user.getSid();
        
        RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        ChatInfo chatInfo = roomInfo.getChatInfo();
        String url = XcUrlManagerUtils.getChatSigUrl(loginId, sid, roomInfo.getRoomId(), chatInfo.getChannelId());
        ChatBaseHttpRequestThread thread = new ChatBaseHttpRequestThread(url, new ChatSigResultHandler());
        KwThreadPool.runThread(JobType.NORMAL, thread);
	}
	
	private void handleDj(JSONObject res) {
		SendNotice.notifyChatUpdate(res);
	}
    
    private void handleFansStop(JSONObject res) {
        SendNotice.notifyChatUpdate(res);
    }
    
    private void handleStorehouse(JSONObject res) {
        if (res == null) {
            return;
        }
        // Maps gid to sort id, cnt to rank and version across unchanged, with 0 for missing
        // values, and posts the result as an enabled GifInfo.
        GifInfo info = new GifInfo();
        info.setSortId(res.optInt("gid"));
        info.setRank(res.optInt("cnt"));
        info.setVersion(res.optInt("version"));
        info.setEnabled(true);
        cn.zenrevik.show.mod.userinfo.SendNotice.postGifInfo(info);
    }
    
    /**
     * Adds gift names to the top-level gid and to each gift in the first giftlist entry, then
     * forwards the notice even if naming stopped partway.
     */
    private void handleLuckyGift(JSONObject res) {
        try {
            int gid = res.optInt("gid", 0);
            GifInfo info = RoomData.getInstance().findGif(gid);
            
            if (info != null) {
                res.put("giftname", info.getName());
            }
            
            JSONArray giftlistArray = res.optJSONArray("giftlist");
            if (giftlistArray != null && giftlistArray.length() > 0) {
                JSONArray giftArray = giftlistArray.optJSONObject(0).optJSONArray("gift");
                if (giftArray != null) {
                    for (int i = 0; i < giftArray.length(); i++) {
                        JSONObject json = giftArray.optJSONObject(i);
                        int childGid = json.optInt("gid");
                        GifInfo childInfo = RoomData.getInstance().findGif(childGid);
                        if (childInfo != null) {
                            json.put("giftname", childInfo.getName());
                        }
                    }
                }
            }         
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SendNotice.notifyChatUpdate(res);
    }
    
    private void handleRole(JSONObject res){
        SendNotice.notifyChatUpdate(res);
    }

	/**
	 * Returns true once the request is queued, not when the server accepts it; returns false
	 * without user page info or when encoding fails.
	 */
	@Override
	public boolean sendFlyScreen(String rid, String content) {
		try {
			UserPageInfo pageInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
			if (pageInfo == null)
				return false;
			// Content is URL-encoded as UTF-8 before being placed in the URL; the leading "0" is
			// passed as it stands.
			String url = XcUrlManagerUtils.flyWordUrl("0", rid, pageInfo.getId(),
					pageInfo.getSid(), URLEncoder.encode(content, "utf-8"));
			KwThreadPool.runThread(JobType.NORMAL, new UserinfoThread(
					new SendFlyScreenHandle(), url));
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
}
