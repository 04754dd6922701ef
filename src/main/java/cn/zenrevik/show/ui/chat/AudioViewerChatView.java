/*
 * Runs the chat panel of an audio live room for a viewer: the message list, the floating light
 * effects, the text and voice input, the gift popup and the connection-time counter. Chat items
 * reach the list through onNotifyReceived and addMessage, which post a runner to MessageManager so
 * that ChatListView is only changed from those runners. On entering a room, recent gifts are
 * fetched on a worker thread and rebuilt as notifygift commands, followed by a locally built
 * notifyenter for the current user. historySeq tags each history request so that results from a
 * room already left are dropped. Three observers are registered in the constructor and removed
 * only in onParentDestroyed, so the owner must call it.
 */
package cn.zenrevik.show.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.chat.entity.ChatInitInfo;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.widget.ChatListView;
import cn.zenrevik.jx.chat.widget.span.NameSpan;
import cn.zenrevik.jx.chat.widget.span.ShareSpan;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.Plume;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.TrueLoveInfo;
import cn.zenrevik.show.base.bean.UserExtInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.JumpUtils;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;
import cn.zenrevik.show.core.observers.ext.AudioLiveObserver;
import cn.zenrevik.show.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.show.core.observers.ext.UserInfoXCObserver;
import cn.zenrevik.show.mod.chat.ChatUtil;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.chat.command.BulletCmd;
import cn.zenrevik.show.ui.chat.gift.DefaultGiftViewListener;
import cn.zenrevik.show.ui.chat.gift.LiveGiftPopupWindow;
import cn.zenrevik.show.ui.chat.light.LightHelper;
import cn.zenrevik.show.ui.chat.light.LightView;
import cn.zenrevik.show.ui.room.control.CarShowControl;
import cn.zenrevik.show.ui.room.control.RoomInputControl;
import cn.zenrevik.show.ui.room.fragment.AudioConnectionFragment;
import cn.zenrevik.show.ui.room.popupwindow.Voice2TextPopupWindow;
import cn.zenrevik.show.ui.utils.UIUtils;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created once per room screen; the owner forwards its lifecycle to onParentPause, onParentResume,
 * onParentDestroyed and room changes to onChangeRoomSuccess and onGetRoomOtherInfo.
 */
public class AudioViewerChatView {
    /** Chat of a live show or of a recording. */
    public enum ChatViewType {
        LiveView, RecordView
    }

    private View rootView;
    /** 礼物列表弹窗 */
    protected LiveGiftPopupWindow giftPopup;
    protected LightView lightView;
    /**
     * Looked up in initViews; every runner that adds items checks it for null first, so a missing
     * view drops messages instead of failing.
     */
    ChatListView chatList;
    ImageView scrollBottomImg;
    protected RoomInputControl inputControl;
    /** 聊天类型：直播或回放 */
    private ChatViewType viewType;
    /** 聊天内容 */
    private List<MyMessage> pendingMessages = new ArrayList<MyMessage>();
    /**
     * True while the list is short or its last item is visible; written by scrollListener and
     * scrollToBottom and decides whether the scroll-to-bottom button is hidden.
     */
    private boolean autoScroll = true;
    /**
     * Set when a touch reaches the list and cleared when scrolling goes idle, so the
     * scroll-to-bottom button appears only after the user moves the list by hand.
     */
    boolean userScrolling = false;
    private Context context;
    private String chatId;
    private RoomInfo roomInfo;
    public Singer singer;
    /**
     * Limits the "became a fan" chat message to one per room; cleared again in
     * onChangeRoomSuccess.
     */
    boolean fanMessageSent;
    private ImageView connStatusIcon;
    TextView connectTimeText;
    /**
     * Width and height of every item added to lightView, read from dimension resources in
     * initViews.
     */
    private float yumaoWidth;
    private float yumaoHeight;
    private Voice2TextPopupWindow voicePopup;
    private View chatRoot;
    /**
     * Cache of the keep-open flag from roomObserver.onZhenaiTuanLoaded; keepOpenReady says whether
     * keepOpenValue is valid for the current room.
     */
    boolean keepOpenReady = false;
    boolean keepOpenValue = false;
    /** 房间历史请求的序号，切换房间时递增 */
    private volatile int historySeq = 0;
    /**
     * Stays -1 until initViews reads the dimension; used by popupShowListener to offset the list.
     */
    int chatBottomHeight = -1;
    /**
     * Ticks once a second while the user is joined to the mic and shows the elapsed time as
     * hh:mm:ss.
     */
    KwTimer durationTimer = new KwTimer(new KwTimer.Listener() {
        // Seconds counted so far; reset whenever the text reads 00:00:00, which audioObserver
        // writes just before starting the timer.
        private int diff = 0;
        private DecimalFormat formatter = new DecimalFormat("00");

        @Override
        public void onTimer(KwTimer timer) {
            String status = connectTimeText.getText().toString();
            if ("00:00:00".equals(status)) {
                diff = 0;
            }
            // Example: diff 3725 gives 3725/3600 = 1 -> "01", 3725%3600/60 = 2 -> "02", 3725%60 =
            // 5 -> "05", shown as 01:02:05. The "00" pattern only pads, so 100 hours would show
            // three hour digits.
            diff += 1;
            String hour = formatter.format(diff / 3600);
            String min = formatter.format(diff % 3600 / 60);
            String second = formatter.format(diff % 60);
            connectTimeText.setText(hour + ":" + min + ":" + second);
        }
    });

    /**
     * Observers are registered before the views exist, so callbacks must not assume more than the
     * null checks they make. inputControl is built after initViews, and the history request comes
     * last so that chatList is already set when its results are posted. singer stays null when the
     * room manager has no current singer.
     */
    public AudioViewerChatView(Context context, View rootView) {
        super();
        this.context = context;
        this.rootView = rootView;
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFOSHOW, userInfoObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ROOM, roomObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_AUDIO, audioObserver);
        initViews();
        inputControl = new RoomInputControl(context, rootView);
        inputControl.setKeyboardListener(keyboardListener);
        requestRoomChatHistory();
        if(ModMgr.getRoomMgr().getCurrentSinger() != null){
            singer = ModMgr.getRoomMgr().getCurrentSinger();
        }

    }

    /**
     * Takes the bitmap from LightHelper's cache and sizes it with the width and height of the
     * resources; does nothing before lightView is set.
     */
    private void addLightItem(int res) {
        Bitmap b = LightHelper.getCachedBitmap(context, res);
        if (lightView != null) {
            lightView.addItem(new LightView.Item(b, yumaoWidth, yumaoHeight));
        }
    }

    /**
     * Asks for login first. The popup is built on first use and kept, so its listeners are
     * attached only once; a sent gift scrolls the chat to the bottom.
     */
    private void showGiftPopup(UserInfo userInfo) {
        if (!checkLogin()) {
            return;
        }
        if (giftPopup == null) {
            giftPopup = new LiveGiftPopupWindow(rootView);
            giftPopup.setGiftViewListener(new DefaultGiftViewListener() {
                @Override
                public boolean onGiftSend(GifInfo gift, int num) {
                    scrollToBottom();
                    return true;
                }
            });

            giftPopup.setShowChangedListener(popupShowListener);
        }

        // 获取当前送礼人的信息
        UserInfo currentUserInfo = ModMgr.getRoomMgr().getCurrentRoomInfo().getUserInfo();
        // The keep-open state matters only when gifting to the room's user. It is fetched once per room,
        // and the reply arrives in roomObserver.onKeepOpenResult, which applies it to the popup.
        // Until then the popup opens with its own default.
        if (currentUserInfo != null && currentUserInfo.getId().equals(userInfo.getId())) {
            // Uses the cached flag so the request is sent at most once per room after a successful
            // reply.
            if (keepOpenReady) {    // 已经获取过了勿扰的属性
                giftPopup.setKeepOpen(keepOpenValue);
            } else {
                // 发起请求
                if (ModMgr.getUserInfoXCMgr().isLogin() && ModMgr.getUserInfoXCMgr().getUserPageInfo() != null) {
                    String sid = ModMgr.getUserInfoXCMgr().getUserPageInfo().getSid();
                    String userId = ModMgr.getUserInfoXCMgr().getUserPageInfo().getId();
                    // 走RoomMgrObserver回调
                    ModMgr.getRoomMgr().requestFavInfo(userId, sid, userInfo.getId(), true);
                }

            }
        }

        // Opens right away; a keep-open reply that comes later is applied by onZhenaiTuanLoaded
        // through setKeepOpen.
        giftPopup.showForUser(userInfo);
    }

    /**
     * 加载历史礼物列表
     */
    private void handleGiftList(JSONObject json, final int seq) throws JSONException {
        // Runs on the history worker thread. It turns the server gift list into MyMessage items
        // shaped like live notifygift commands, so the list renders history and live gifts alike.
        // It ends by posting a runner to MessageManager, or by calling postEnterNotice directly
        // when the list is empty.
        if (json == null) {
            return;
        }
        JSONArray giftArray = json.optJSONArray("giftlist");

        if (giftArray != null && giftArray.length() > 0) {
            final ArrayList<MyMessage> listTemp = new ArrayList<MyMessage>();


            // 最多加载10条
            int len = giftArray.length();
            // Only the first ten entries are read; with 15 entries, entries 10 to 14 are ignored.
            if (len > 10) {
                len = 10;
            }

            // 倒序加载
            for (int i = len - 1; i >= 0; i--) {
                // 获取数据
                String temp = giftArray.optString(i);
                // Each array element holds a JSON text that is parsed again here.
                JSONObject giftData = new JSONObject(temp);

                // 拼装成notifygift再接处理
                JSONObject notifyJs = new JSONObject();
                // Renames the history fields to the keys a live notifygift uses; "fid" is also the
                // key addMessage reads to find an avatar.
                notifyJs.put("cmd", "notifygift");
                notifyJs.put("cnt", giftData.optString("cnt", ""));
                notifyJs.put("fid", giftData.optString("uid", ""));
                notifyJs.put("tid", giftData.optString("tid", ""));
                notifyJs.put("fn", giftData.optString("sender", ""));
                notifyJs.put("tn", giftData.optString("reciver", ""));
                notifyJs.put("fonlinestatus", giftData.optString("onlinestatus", ""));
                notifyJs.put("tm", giftData.optString("tm", ""));
                String giftId = giftData.optString("id", "");
                notifyJs.put("gid", giftId);

                // 查询到礼物的总价格设置到命令参数中
                int cnt = giftData.optInt("cnt", 0);
                GifInfo gifInfo = RoomData.getInstance().findGif(Integer.valueOf(giftId));
                if (gifInfo != null) {
                    notifyJs.put("giftname", gifInfo.getName());
                    // Total price is count times unit price, e.g. cnt 3 of a gift worth 10 coins
                    // gives 30. Without a matching GifInfo, neither name nor coin is set.
                    notifyJs.put("coin", cnt * gifInfo.getCoin());
                }

                // 获取该条消息用户对应的头像地址
                MyMessage message = new MyMessage();
                message.setJson(notifyJs);
                String uidTemp = giftData.optString("uid", "");
                // The avatar comes from RoomData's user list; senders not in it get no extra.
                UserInfo userUi = RoomData.getInstance().findUser(uidTemp);
                if (userUi != null) {
                    message.setExtra(userUi.getPic());
                }

                listTemp.add(message);

            }

            if (chatList == null) {
                return;
            }

            // 添加到列表中
            MessageManager.getInstance().post(new MessageManager.Runner() {
                @Override
                public void call() {
                    // A room change increments historySeq after this request started, so the stale
                    // gift list and its enter notice are both dropped.
                    if (seq != historySeq) {
                        return;
                    }
                    if (listTemp.size() > 0) {
                        chatList.addChatItem(listTemp);
                    }
                    // Posted after the history so the user's own entry appears below the old
                    // gifts.
                    postEnterNotice();
                }
            });

        } else {
            // 发送自己进房间的消息
            postEnterNotice();
        }

    }

    /**
     * 处理进入房间弹窗效果
     */
    private void showCarEnter(JSONObject enterCardObject) {
        // CarShowControl returns null when there is nothing to show, and then no chat item is
        // added.
        JSONObject object = CarShowControl.getInstance().buildEnterCarMessage(enterCardObject);
        if (object != null) {
            addMessage(object);
        }
    }

    private void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 初始化消息列表
        chatList = (ChatListView) rootView.findViewById(R.id.chat_list);
        chatList.init(buildChatInitInfo(), pendingMessages);
        chatList.setItemClickListener(itemClickListener);
        chatList.setTouchInterceptListener(touchListener);
        // 初始化点亮效果视图
        lightView = (LightView) rootView.findViewById(R.id.lightview);
        lightView.init();
        int giftViewWidth = context.getResources().getDimensionPixelOffset(R.dimen.light_view_width);
        // The light effects start 20 pixels left of the light view's width.
        lightView.setStartX(giftViewWidth - 20);

        // 羽毛尺寸
        yumaoWidth = context.getResources().getDimension(R.dimen.yumao_width);
        yumaoHeight = context.getResources().getDimension(R.dimen.yumao_height);

        // 发语音
        rootView.findViewById(R.id.btn_voice).setOnClickListener(clickListener);
        // 文字
        rootView.findViewById(R.id.btn_text).setOnClickListener(clickListener);
        // 显示礼物列表
        rootView.findViewById(R.id.btn_gift).setOnClickListener(clickListener);
        // 声音连麦
        rootView.findViewById(R.id.btn_conn_mic).setOnClickListener(clickListener);
        connStatusIcon = (ImageView) rootView.findViewById(R.id.img_conn_status);
        connectTimeText = (TextView) rootView.findViewById(R.id.tv_connect_time);

        scrollBottomImg = (ImageView) rootView.findViewById(R.id.scroll_bottom_img);
        scrollBottomImg.setOnClickListener(clickListener);

        chatList.setOnScrollListener(scrollListener);

        // 聊天底部布局的高度
        chatBottomHeight = context.getResources().getDimensionPixelSize(R.dimen.kwjx_room_chat_bottom_height);
        chatRoot = rootView.findViewById(R.id.chat_root);
    }

    /**
     * 请求房间的聊天信息及礼物信息等
     */
    private void requestRoomChatHistory() {
        // 进入房间的时候，获取最近的礼物信息
        RoomInfo info = RoomData.getInstance().getRoomInfo();
        // Without a room id there is no history to fetch, so only the enter notice is posted.
        if (info == null || !StringUtils.isNotEmpty(info.getRoomId())) {
            // 发送自己进房间的消息
            postEnterNotice();
            return;
        }

        // The URL and sequence number are captured on the calling thread; incrementing historySeq
        // later marks this request as stale.
        final String url = XcUrlManagerUtils.getRoomGiftUrl(info.getRoomId());
        final int seq = historySeq;
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {

            @Override
            public void run() {
                try {
                    HttpResult res = new HttpSession().get(url);

                    // Each failure path still posts the enter notice, so the user's own entry
                    // appears even without history.
                    if (res == null || !res.isOk()) {
                        // 发送自己进房间的消息
                        postEnterNotice();
                        return;
                    }
                    // 取到字符串
                    String strResult = res.dataToString();
                    if (!StringUtils.isNotEmpty(strResult)) {
                        // 发送自己进房间的消息
                        postEnterNotice();
                        return;
                    }

                    JSONObject json = new JSONObject(strResult);
                    // Only a status of exactly "1" counts as success.
                    if (!"1".equals(json.optString("status"))) {
                        // 发送自己进房间的消息
                        postEnterNotice();
                        return;
                    }
                    handleGiftList(json, seq);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 发送自己进入房间的信息
     */
    final void postEnterNotice() {
        MessageManager.getInstance().post(new MessageManager.Runner() {
            @Override
            public void call() {
                // 自己的信息
                UserPageInfo myInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
                RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
                if (myInfo == null || roomInfo == null || !StringUtils.isNotEmpty(myInfo.getId())) {
                    return;
                }

                // Ids of 10 or more characters produce no enter notice.
                if (myInfo.getId().length() >= 10) {
                    return;
                }
                UserInfo roomUserInfo = roomInfo.getUserInfo();

                // 用户上传服务端的车
                String uploadCar = myInfo.getCar();
                // 主播对该用户自定义的车
                if (roomUserInfo != null && StringUtils.isNotEmpty(roomUserInfo.getCar())) {
                    // 默认使用自定义的车
                    uploadCar = roomUserInfo.getCar();
                }

                // 构造自己进入的命令
                try {
                    JSONObject cmd = new JSONObject();
                    cmd.put("cmd", "notifyenter");
                    cmd.put("car", uploadCar);
                    cmd.put("nickname", myInfo.getNickname());
                    cmd.put("richlvl", myInfo.getRichLevel());
                    cmd.put("id", myInfo.getId());
                    cmd.put("identity", myInfo.getIdentity());
                    cmd.put("onlinestatus", myInfo.getOnlineStatus());
                    cmd.put("ext", UserExtInfo.buildExtJson(myInfo, roomInfo.getCoverUrl()));

                    onNotifyReceived(cmd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns false after showing the login dialog, so callers only need to stop.
     */
    final boolean checkLogin() {
        if (!ModMgr.getUserInfoXCMgr().isLogin()) {
            DialogUtils.showLoginDialog(context);
            return false;
        }
        return true;
    }

    /**
     * The popup is built once, using chatRoot's width at that first call; later width changes do
     * not resize it.
     */
    final void showVoiceInput() {
        if (voicePopup == null) {
            voicePopup = new Voice2TextPopupWindow(context, chatRoot.getWidth());
            voicePopup.setSendButtonClickListener(new Voice2TextPopupWindow.SendButtonClickListener() {

                @Override
                public boolean onSendClick(String text) {
                    // Returns true only when the text passes the length check and is sent; on
                    // false the popup is told the send did not happen.
                    if (inputControl.checkMessageLength(text)) {
                        inputControl.sendMessageDirect(text);
                        return true;
                    }
                    return false;
                }
            });
        }
        voicePopup.showPopup(chatRoot);
    }

    final boolean isAutoScroll() {
        return autoScroll;
    }

    /**
     * 构造一个聊天布局初始化信息类
     */
    protected ChatInitInfo buildChatInitInfo() {
        ChatInitInfo info = new ChatInitInfo();

        // 直播的类型
        info.setType(2);
        // 徽章列表
        info.setBadges(RoomData.getInstance().getBadgeMap());
        roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            info.setTopic(roomInfo.getProfile());
            UserInfo ui = roomInfo.getUserInfo();
            if (ui != null) {
                info.setName(ui.getId());
            }
        }
        chatId = ModMgr.getUserInfoXCMgr().getUid();
        info.setNotice(chatId);

        // 引导图的偏移位置
        int guideImgMarginBottom = 0;
        info.setGuide(guideImgMarginBottom, context.getResources().getDimensionPixelSize(R.dimen.kwjx_text_size_15));

        int statusHeight;
        if (DeviceUtils.isVertical()) {
            statusHeight = context.getResources().getDimensionPixelSize(R.dimen.x42);
        } else {
            statusHeight = context.getResources().getDimensionPixelSize(R.dimen.x32);
        }
        info.setStatus(statusHeight);
        return info;
    }

    public void addBullet(final BulletCmd bullet) {
        inputControl.addBullet(bullet);
    }

    /**
     * Safe to call from any thread: the work is posted to MessageManager. A null object or a
     * missing chatList drops the message at once.
     */
    public void addMessage(final JSONObject object) {
        if (object == null) {
            return;
        }

        if (chatList == null) {
            return;
        }
        MessageManager.getInstance().post(new MessageManager.Runner() {
            @Override
            public void call() {
                // 组装消息的内容
                MyMessage message = new MyMessage();
                message.setJson(object);
                // 获取头像地址
                String cmd = object.optString("cmd", "");
                String userId = "";
                if (cmd.equals("channel")) {
                    // 普通聊天的json中包含的是fcid
                    userId = object.optString("fcid", "");
                } else if (cmd.equals("notifygift")) {
                    userId = object.optString("fid", "");
                } else if (cmd.equals("notifyenter")) {
                    userId = object.optString("id", "");
                } else if (cmd.equals("notifyredpacketrob")) {
                    try {
                        // Red-packet messages take the first entry of the "user" array; if the
                        // array is missing, the JSONException is caught and userId stays empty.
                        JSONObject temp = object.getJSONArray("user").getJSONObject(0);
                        if (temp != null) {
                            userId = temp.optString("id", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (cmd.equals("notifyselectedsong")) {
                    userId = object.optString("fansuid", "");
                }


                // 获取头像信息
                UserInfo userInfo = ModMgr.getRoomMgr().findUserById(userId);

                if (userInfo != null) {
                    // 直接获取头像地址
                    message.setExtra(userInfo.getPic());
                }
                // 添加
                chatList.addChatItem(message);

                // 有新消息的时候是否需要刷新一下list
                if (scrollBottomImg != null && !scrollBottomImg.isShown()) {
                    chatList.refreshSelectLast();
                }

            }
        });
    }

    /**
     * Picks the large or the small drawable and adds it after 100 ms on a MessageManager runner.
     */
    public void addHeartLight(boolean isBig) {
        int res = isBig ? R.drawable.a_91: R.drawable.a_60;
        final int finalRes = res;
        // 跨线程添加效果
        MessageManager.getInstance().postDelayed(100, new MessageManager.Runner() {
            @Override
            public void call() {
                addLightItem(finalRes);
            }
        });
    }


    /**
     * 清空聊天列表
     */
    public void clear() {
        if (chatList != null) {
            chatList.clearList();
        }
    }

    /**
     * 处理消息命令
     */
    public void onNotifyReceived(JSONObject object) {
        if (object != null) {
            try {
                int level = object.optInt("richlvl");
                String onlineStatus = object.optString("onlinestatus");
                if (!"0".equals(onlineStatus) && level > 10) {
                    object.put("cmd", "notifyentervip");
                }
                if ("0".equals(onlineStatus) || (viewType != ChatViewType.RecordView && level < 6)) {
                    // 非回放模式只接收等级6级以上的信息
                } else {
                    addMessage(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 显示进房间弹条
        showCarEnter(object);
    }

    /**
     * Voice input is refused while the user is joined to the mic. The connect button is blocked
     * while AudioConnectionFragment.joinAllowed is false.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_voice:
                    if (!checkLogin()) {
                        return;
                    }
                    if (ModMgr.getMicConnectMgr().isJoining()) {
                        ToastUtil.show("请断开连麦后尝试使用");
                        break;
                    }
                    showVoiceInput();
                    break;
                case R.id.btn_text:
                    if (!checkLogin()) {
                        return;
                    }
                    if (inputControl != null) {
                        inputControl.setHint("快和大家聊天吧");
                        inputControl.showInputDefault();
                    }
                    break;

                case R.id.btn_gift:
                    RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
                    if (roomInfo != null) {
                        UserInfo userInfo = roomInfo.getUserInfo();
                        showGiftPopup(userInfo);
                    }

                    break;

                case R.id.btn_conn_mic:
                        if(checkLogin()){
                            if(!AudioConnectionFragment.joinAllowed){
                                ToastUtil.show("请勿频繁发起连麦");
                                return;
                            }
                            JumpUtils.openAudioConnection();
                        }
                    break;
                case R.id.scroll_bottom_img:
                    if (chatList != null) {
                        scrollToBottom();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // 键盘拉起回调
    private RoomInputControl.SoftKeyboardListener keyboardListener = new RoomInputControl.SoftKeyboardListener() {
        @Override
        public void onSoftKeyBoardChangePrepare(final boolean show) {

        }

        @Override
        public void onSoftKeyBoardChange(boolean show) {
        }

        @Override
        public void onSendMsg(boolean mute, String text) {
            scrollToBottom();
        }
    };

    /**
     * With isFan true the true-love message is always added. With false it is added only when the
     * room user's getHasFav() equals "2", and it is built with false. roomObserver calls this with
     * the keep-open flag.
     */
    public void sendTrueLove(boolean isFan) {

        boolean show;
        if (isFan) {
            show = true;
        } else {
            RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo == null) {
                return;
            }
            UserInfo userInfo = roomInfo.getUserInfo();
            if (userInfo == null) {
                return;
            }
            if (!"2".equals(userInfo.getHasFav())) {	// 不是粉丝
                return;
            }
            show = false;
        }
        JSONObject cmd = TrueLoveInfo.buildMessage(show);
        addMessage(cmd);
    }

    /**
     * onItemClick returns false in every case; only true-love messages get extra handling.
     */
    private ChatListView.MessageListItemClickListener itemClickListener = new ChatListView.MessageListItemClickListener() {

        @Override
        public boolean onItemClick(MyMessage item) {
            // 处理真爱消息
            if (item.getCommand().equals("notifytruelovemsg")) {
                ChatUtil.handleMessage(item);
            }
            return false;
        }

        @Override
        public void onUserNameClick(NameSpan span) {
            ChatUtil.openUserInfo(span);
        }

        @Override
        public void onUserAvatarClick(MyMessage msg) {
            ChatUtil.handleMessage(msg);
        }

        @Override
        public void onShareClick(ShareSpan span) {
        }
    };

    /**
     * Keeps autoScroll and the scroll-to-bottom button in step with the list position.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                userScrolling = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int lastVisiblePosition = chatList.getLastVisiblePosition();
            int LINE_COUNT = 7;
            // Example: with 20 items and the last visible position 19, autoScroll turns on; with
            // position 15 it turns off. With fewer than 7 items it is always on.
            if (totalItemCount < LINE_COUNT || lastVisiblePosition >= totalItemCount - 1) {
                setAutoScroll(true);
            } else {
                setAutoScroll(false);
            }
            if (isAutoScroll()) {
                if (scrollBottomImg != null && scrollBottomImg.isShown()) {
                    scrollBottomImg.setVisibility(View.INVISIBLE);
                }
            } else {
                // The button is shown only for scrolls the user started, not for list growth while
                // the user is scrolled up.
                if (userScrolling) {
                    if (scrollBottomImg != null && !scrollBottomImg.isShown()) {
                        scrollBottomImg.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    };

    /**
     * Any touch on the list counts as user scrolling and hides the text input; returns false for
     * every touch.
     */
    private ChatListView.TouchEventListener touchListener = new ChatListView.TouchEventListener() {

        @Override
        public boolean onTouchIntercept() {
            userScrolling = true;
            if (inputControl != null) {
                if (inputControl.isInputVisible()) {
                    inputControl.onKeyboardHidden();
                }
            }
            return false;
        }
    };
    /**
     * When the live audio resumes, the connection timer is started or stopped to match the
     * mic-join state. The visibility check stops a second start or stop. Writing 00:00:00 before
     * starting makes the timer reset its seconds on the next tick.
     */
    private AudioLiveObserver audioObserver = new AudioLiveObserver() {
        @Override
        public void onAudioLiveResumed() {
            LogMgr.debug("AudioViewerChatView", "IAudioLiveObserver_onPlayUpdataJoinList");
            if (ModMgr.getMicConnectMgr().isJoining()) {
                if (connectTimeText.getVisibility() != View.VISIBLE) {
                    connectTimeText.setText("00:00:00");
                    connectTimeText.setVisibility(View.VISIBLE);
                    durationTimer.start(1000);
                }

            } else {
                if (connectTimeText.getVisibility() == View.VISIBLE) {
                    durationTimer.stop();
                    connectTimeText.setVisibility(View.INVISIBLE);
                    connectTimeText.setText("00:00:00");
                }
            }
        }
    };
    private RoomMgrObserver roomObserver = new RoomMgrObserver() {

        @Override
        public void onRoomUpdated(RoomDefine.RequestStatus status, String userId, int type, String singerId) {
            if (status == RoomDefine.RequestStatus.SUCCESS) {
                RoomInfo room = ModMgr.getRoomMgr().getCurrentRoomInfo();
                if (room != null && room.getUserInfo() != null && userId.equals(room.getUserInfo().getId())) {
                    // 关注成功就发送成为粉丝的消息
                    if (type == 1 && !fanMessageSent) {
                        try {
                            if (inputControl != null) {
                                inputControl.sendMessageIfRoom(String.format("我成为%s的粉丝", StringUtils.decodeUrl(singer.getName(), "UTF-8")));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        fanMessageSent = true;
                    }

                }
            }
        }

        @Override
        public void onZhenaiTuanLoaded(RoomDefine.RequestStatus status, boolean isNotDisturb, boolean autoSend) {
            if (status == RoomDefine.RequestStatus.SUCCESS) {
                keepOpenReady = true;
                keepOpenValue = isNotDisturb;
                if (giftPopup != null) {
                    giftPopup.setKeepOpen(isNotDisturb);
                }
                if (autoSend) {
                    sendTrueLove(isNotDisturb);
                }
            } else {
                keepOpenReady = false;
            }

        }
    };
    private UserInfoXCObserver userInfoObserver = new UserInfoXCObserver() {

        // Stores the flower counts on the user page info as strings limited to 0 to 99. Example:
        // "150" gives "99", "-3" gives "0", "42" gives "42". Only types "60" and "91" are stored;
        // other types are skipped.
        @Override
        public void onPlumesReceived(ArrayList<Plume> list) {
            LogMgr.e(getClass().getName(), "IUserInfoObserver_Plume");
            if (list.size() == 0) {
                return;
            }
            UserPageInfo userPageInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
            for (int i = 0; i < list.size(); i++) {
                Plume plume = list.get(i);
                String type = plume.getType();
                int size = Integer.parseInt(plume.getCount());
                String value = "0";
                if (size > 0 && size <= 99) {
                    value = size + "";
                } else if (size > 99) {
                    value = "99";
                } else if (size < 0) {
                    value = "0";
                }
                if ("60".equals(type)) {
                    userPageInfo.setFlowerCount(value);
                } else if ("91".equals(type)) {
                    userPageInfo.setGoldFlowerCount(value);
                }
            }
        }

        @Override
        public void onDetailedStatus(boolean success, String from, int status, String msg, String t) {
            if (t != null && t.equals("plumes")) {
                if (success) {
                    scrollToBottom();
                } else {
                    if (!UIUtils.isFastClick(1000)) {
                        ToastUtil.show(msg);
                    }
                }
            }
        }


    };

    /**
     * Returns true when the back press was used to close the text input, so the caller should not
     * handle it further.
     */
    public boolean handleBack() {
        if (inputControl != null) {
            if (inputControl.isInputVisible()) {
                inputControl.onKeyboardHidden();
                return true;
            }
        }
        return false;
    }

    /**
     * Final voice input result for the open voice popup; resultType 0 is a success, anything else
     * is the error code.
     */
    public void handlerResult(int resultType, boolean isLast, String msg) {
        if (isLast && voicePopup != null && voicePopup.isShowing()) {
            voicePopup.onRecognizeResult(resultType == 0, msg, resultType);
        }
    }

    public void dismissGiftPopup() {
        if (giftPopup != null) {
            giftPopup.dismiss();
        }
    }

    /**
     * Sets autoScroll even when the views are missing, so the next scroll event starts from the
     * auto-scroll state.
     */
    public void scrollToBottom() {
        setAutoScroll(true);
        if (chatList != null && scrollBottomImg != null) {
            chatList.refreshSelectLast();
            scrollBottomImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Order matters: historySeq is incremented before the new request so an old request still
     * running is ignored, and the list is cleared before new init info is applied. keepOpenReady
     * and fanMessageSent are reset so the keep-open request and the fan message can happen again
     * in the new room.
     */
    public void onChangeRoomSuccess() {
        if(ModMgr.getRoomMgr().getCurrentSinger() != null){
            singer = ModMgr.getRoomMgr().getCurrentSinger();
        }
        keepOpenReady = false;
        historySeq++;
        if (chatList != null) {
            chatList.clearList();
            chatList.refreshChatInitInfo(buildChatInitInfo());
        }
        requestRoomChatHistory();
        fanMessageSent = false;
    }

    /**
     * Rebuilding the init info also updates the stored room and user id fields.
     */
    public void onGetRoomOtherInfo() {
        if (chatList != null) {
            chatList.refreshChatInitInfo(buildChatInitInfo());
        }
    }

    /**
     * Stops the timer, releases the child controls and popups, and removes the three observers
     * added in the constructor; this is the only place they are removed.
     */
    public void onParentDestroyed() {
        if (durationTimer != null) {
            if (durationTimer.isRunnig()) {
                durationTimer.stop();
            }
        }
        if (inputControl != null) {
            inputControl.release();
        }
        lightView.release();
        if (giftPopup != null) {
            giftPopup.release();
        }
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFOSHOW, userInfoObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ROOM, roomObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_AUDIO, audioObserver);
    }

    public void onParentPause() {
        if (inputControl != null) {
            inputControl.onPause();
        }

    }

    public void onParentResume() {
        if (inputControl != null) {
            inputControl.onResume();
        }

    }

    /**
     * While the gift popup is open the chat list moves up by the part of the popup above the chat
     * bottom bar. Example: popupHeight 600 and chatBottomHeight 120 give a translationY of -480;
     * closing resets it to 0.
     */
    private LiveGiftPopupWindow.OnGiftPopupShowChangedListener popupShowListener = new LiveGiftPopupWindow.OnGiftPopupShowChangedListener() {

        @Override
        public void onShowChanged(boolean popupShow, int popupHeight) {
            // 弹起礼物页面的时候，向上平移聊天页面
            if (popupShow) {
                chatList.setTranslationY(-(popupHeight - chatBottomHeight));
            } else {
                chatList.setTranslationY(0);
            }
        }
    };


}
