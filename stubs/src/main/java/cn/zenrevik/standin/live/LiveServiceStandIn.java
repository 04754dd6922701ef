/*
 * Stand-in for the live-audio service: a plain stand-in on 127.0.0.1 (free ports), started
 * in-process by tests and by the start command. The app reaches it through the host mapping
 * (App's "kw.hostmap" setting read by HostNameResolver); hostMap() gives that setting.
 *
 *  - HTTP (JDK com.sun.net.httpserver), one port for the hosts the app names
 *    (live-server.example, web.example, images.example, stat.example): the "proxy.p?...cmd="
 *    commands and the "live/" API the code calls, answered in the JSON its parsers read, from the
 *    data file live_data.json beside this class (singers with one room each, listeners, gifts).
 *    Users seen for the first time get the "newUser" coins and plumes. Gifts debit the sender and
 *    are announced in the room's chat; follow/unfollow changes the singer's fan count. A mic
 *    application is accepted at once by the room's anchor (a chat notice to the applicant); going
 *    on or off the mic is announced to the room and listed in getroominfo; getroomgift lists the
 *    gifts sent in a room, latest first.
 *  - Chat socket (TCP, second port): reads the lines ChatUtil sends ("id=..&sig=..&t=..&channel=..
 *    &type=..&content=..\r\n"), checks the login and join signatures given out by enterroom, and
 *    writes GB2312 "<resp ...>...</resp>\r\n" frames: replies to login (id 1) and join (id 2),
 *    system notices (t="0", "cmd=..." lines), public messages (t="1", "#|text") relayed to every
 *    member of the room, private messages (t="2") to the addressed member; frames about a user
 *    carry its labels in the "ext" attribute. The room's listeners are the users of its chat
 *    connections: enterroom's onlinecnt counts them with the one who asks, and when one enters or
 *    leaves, the others hear the new count (cmd=notifyusercnt).
 *  - Media: /live/stream/<rid> is the room's stream, a WAV of STREAM_SECONDS seconds; /live/photo/<name>
 *    a small PNG (the singers' photos, handed out on the address the app reached this server by).
 */
package cn.zenrevik.standin.live;

import cn.zenrevik.standin.music.MusicWire;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All accounts, coin balances, follows, mic seats and room gift lists live only in this object's
 * memory and are rebuilt from live_data.json by each new instance, unlike the live service, whose
 * accounts outlast one process.
 */
public class LiveServiceStandIn {
    /** Hosts of the live service named in XcUrlManagerUtils. */
    public static final String[] HOSTS = {"live-server.example", "web.example", "images.example", "stat.example"};
    static final int STREAM_SECONDS = 60;
    static final int PAGE_SIZE = 10;
    static final int FLY_WORD_COIN = 500;

    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private HttpServer server;
    private ServerSocket chatSocket;
    private volatile boolean running;

    static final class User {
        String uid;
        String nickname;
        int coin;
        int plumes;
        /** Gift id of the user's car shown on entry, "0" for none. */
        String car = "0";
        String loginSig;
        final Map<String, String> joinSigs = new ConcurrentHashMap<String, String>();
        final Set<String> follows = Collections.synchronizedSet(new LinkedHashSet<String>());
    }

    static final class Room {
        JSONObject singer;
        int fans;
        final List<ChatConn> members = new CopyOnWriteArrayList<ChatConn>();
        /** Listeners connected on the mic, in the order they joined. */
        final Set<String> mics = Collections.synchronizedSet(new LinkedHashSet<String>());
        /** Gifts sent in the room, latest first (getroomgift). */
        final List<JSONObject> gifts = new CopyOnWriteArrayList<JSONObject>();
    }

    public LiveServiceStandIn() throws IOException {
        InputStream in = LiveServiceStandIn.class.getResourceAsStream("live_data.json");
        if (in == null) {
            throw new IOException("live_data.json missing");
        }
        try {
            data = new JSONObject(new String(readAll(in), "UTF-8"));
            JSONArray singers = data.getJSONArray("singers");
            for (int i = 0; i < singers.length(); i++) {
                Room room = new Room();
                room.singer = singers.getJSONObject(i);
                room.fans = room.singer.optInt("fans");
                rooms.put(room.singer.getString("rid"), room);
            }
            JSONArray list = data.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = list.getJSONObject(i);
                User user = new User();
                user.uid = u.getString("uid");
                user.nickname = u.getString("nickname");
                user.coin = u.optInt("coin");
                user.plumes = u.optInt("plumes");
                user.car = u.optString("car", "0");
                users.put(user.uid, user);
            }
        } catch (JSONException e) {
            throw new IOException("bad live_data.json", e);
        } finally {
            in.close();
        }
    }

    /** Starts the HTTP and chat ports on 127.0.0.1 and returns the HTTP port. */
    public synchronized int start() throws IOException {
        if (server == null) {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            server = HttpServer.create(new InetSocketAddress(local, 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            chatSocket = new ServerSocket(0, 50, local);
            running = true;
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            }, "LiveChatAccept");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        running = false;
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (chatSocket != null) {
            try {
                chatSocket.close();
            } catch (IOException ignore) {
            }
            chatSocket = null;
        }
        for (Room room : rooms.values()) {
            for (ChatConn c : room.members) {
                c.close();
            }
            room.members.clear();
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public synchronized int getChatPort() {
        return chatSocket == null ? -1 : chatSocket.getLocalPort();
    }

    /** The host mapping setting for the app ("host=127.0.0.1:port;..."). */
    public String hostMap() {
        StringBuilder sb = new StringBuilder();
        for (String host : HOSTS) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(host).append("=127.0.0.1:").append(getPort());
        }
        return sb.toString();
    }

    /** Coins of a user, for tests. */
    public int getCoin(String uid) {
        return user(uid).coin;
    }

    /** Fan count of a singer (by singer uid), for tests. */
    public int getFans(String singerUid) {
        Room room = roomOfSinger(singerUid);
        return room == null ? -1 : room.fans;
    }

    /** Users on the mic in a singer's room (by singer uid), for tests. */
    public int getMics(String singerUid) {
        Room room = roomOfSinger(singerUid);
        return room == null ? -1 : room.mics.size();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + getPort();
            }
            if (path.startsWith("/live/stream/")) {
                reply(ex, 200, "audio/wav", MusicWire.wav(STREAM_SECONDS, 0));
                return;
            }
            if (path.startsWith("/live/photo/")) {
                reply(ex, 200, "image/png", MusicWire.png(path));
                return;
            }
            JSONObject out;
            if (path.endsWith("/proxy.p")) {
                out = proxy(q.get("cmd"), q, host);
            } else if (path.startsWith("/live/")) {
                out = liveApi(path.substring("/live/".length()), q, host);
            } else if (path.startsWith("/log.stat")) {
                out = status(1);
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            if (out == null) {
                out = status(0).put("statusdesc", enc("unknown command"));
            }
            reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject proxy(String cmd, Map<String, String> q, String host) throws JSONException {
        if (cmd == null) {
            return null;
        }
        String uid = q.get("uid");
        long now = System.currentTimeMillis() / 1000;
        if ("getanonyuser".equals(cmd)) {
            User user = newUser(String.valueOf(1000000000L + random.nextInt(900000000)));
            return status(1).put("systm", now)
                    .put("user", new JSONObject().put("id", user.uid).put("sid", token()));
        }
        if ("getmyinfo".equals(cmd)) {
            User user = user(uid);
            if (!isEmpty(q.get("secrectname"))) {
                user.nickname = q.get("secrectname");
            }
            JSONObject u = userPage(user);
            u.put("signin", new JSONObject().put("curmap", "0").put("lastmap", "0").put("days", "0"));
            return status(1).put("systm", now).put("user", u);
        }
        if ("enterroom".equals(cmd)) {
            return enterRoom(q, host, now);
        }
        if ("getroomuser".equals(cmd)) {
            Room room = rooms.get(q.get("rid"));
            if (room == null) {
                room = roomOfSinger(q.get("rid"));
            }
            JSONArray list = new JSONArray();
            if (room != null) {
                list.put(singerUser(room).put("role", "10"));
                Set<String> seen = new LinkedHashSet<String>();
                for (ChatConn c : room.members) {
                    if (c.uid != null && seen.add(c.uid)) {
                        list.put(listUser(user(c.uid)));
                    }
                }
            }
            return status(1).put("userlist", list);
        }
        if ("getroominfo".equals(cmd)) {
            Room room = roomOfSinger(q.get("rid"));
            if (room == null) {
                room = rooms.get(q.get("rid"));
            }
            if (room == null) {
                return status(0);
            }
            return status(1).put("fans", String.valueOf(room.fans)).put("currentcoin", "0").put("currentshell", "0")
                    .put("audioshow", new JSONObject().put("allow", "1").put("topic", enc(room.singer.optString("topic")))
                            .put("userlist", micList(room)));
        }
        if ("getuserinfo".equals(cmd)) {
            return status(1).put("user", userInfo(q.get("tid"), user(uid)));
        }
        if ("getchatsig".equals(cmd)) {
            return status(1).put("isban", false).put("isadmin", 0).put("openonlineeffect", 0)
                    .put("openstock", 0).put("package_gift_switch", 0).put("pk_switch", "0").put("des", "");
        }
        if ("heartbeat".equals(cmd)) {
            User user = user(uid);
            JSONArray gifts = new JSONArray();
            gifts.put(new JSONObject().put("gid", "60").put("cnt", String.valueOf(user.plumes)));
            return status(1).put("systm", now).put("giftlist", gifts);
        }
        if ("sendgift".equals(cmd)) {
            return sendGift(q);
        }
        if ("opfav".equals(cmd)) {
            Room room = roomOfSinger(q.get("tid"));
            if (room == null) {
                return status(0).put("statusdesc", enc("no such singer"));
            }
            User user = user(uid);
            synchronized (room) {
                if ("1".equals(q.get("type"))) {
                    if (user.follows.add(q.get("tid"))) {
                        room.fans++;
                    }
                } else if (user.follows.remove(q.get("tid"))) {
                    room.fans--;
                }
            }
            return status(1).put("fans", room.fans);
        }
        if ("getlivesig".equals(cmd)) {
            Room room = rooms.get(q.get("rid"));
            if (room == null) {
                room = roomOfSinger(q.get("rid"));
            }
            if (room == null) {
                return status(0).put("statusdesc", enc("no such room"));
            }
            return status(1).put("livestatus", room.singer.optString("livestatus"))
                    .put("livemethod", room.singer.optString("livemethod")).put("live", live(room, host, now));
        }
        if ("micconnectreq".equals(cmd) || "setconnmicstat".equals(cmd)) {
            Room room = rooms.get(q.get("rid"));
            if (room == null) {
                return status(0).put("statusdesc", enc("no such room"));
            }
            String rid = room.singer.getString("rid");
            if ("micconnectreq".equals(cmd)) {
                // type 1 is a listener's application: the anchor of the stand-in accepts it at once
                if ("1".equals(q.get("type"))) {
                    sendTo(room, uid, systemFrame(rid, "cmd=notifyopmicconnectreq\ntype=1\n"));
                }
                return status(1);
            }
            // setconnmicstat: type 1 on the mic, type 2 off it; the room hears of it
            User user = user(uid);
            if ("1".equals(q.get("type")) && room.mics.add(user.uid)) {
                broadcast(room, systemFrame(rid, "cmd=notifymicconnect\ntype=1\nuid=" + user.uid + "\nnickname="
                        + enc(user.nickname) + "\npic=\n"));
            } else if ("2".equals(q.get("type")) && room.mics.remove(user.uid)) {
                broadcast(room, systemFrame(rid, "cmd=notifymicconnect\ntype=2\nuid=" + user.uid + "\n"));
            }
            return status(1);
        }
        if ("getmicconnkey".equals(cmd)) {
            return status(1).put("key", token());
        }
        if ("getusersinfobyids".equals(cmd)) {
            JSONArray list = new JSONArray();
            for (String id : String.valueOf(q.get("idlist")).split(",")) {
                Room room = rooms.get(id);
                if (room != null) {
                    JSONObject s = room.singer;
                    list.put(new JSONObject().put("id", s.getString("uid")).put("rid", s.getString("rid"))
                            .put("nickname", enc(s.getString("nickname"))).put("logo", "").put("artpic", "").put("pic", "")
                            .put("livestatus", s.optString("livestatus")).put("fans", String.valueOf(room.fans)));
                }
            }
            return status(1).put("userliststr", list.toString());
        }
        if ("gethallmobile3".equals(cmd)) {
            return hall(parseInt(q.get("type"), 0), Math.max(1, parseInt(q.get("page"), 1)));
        }
        if ("getgiftstorehouselist".equals(cmd)) {
            return status(1).put("giftlist", new JSONArray());
        }
        if ("getroomgift".equals(cmd)) {
            Room room = rooms.get(q.get("rid"));
            return status(1).put("giftlist", new JSONArray(room == null ? new ArrayList<JSONObject>() : room.gifts));
        }
        if ("getchatblacklist".equals(cmd)) {
            return status(1).put("userlist", new JSONArray());
        }
        if ("uploadlog".equals(cmd)) {
            return status(1);
        }
        return null;
    }

    private JSONObject liveApi(String api, Map<String, String> q, String host) throws JSONException {
        if ("getLiveRoomRandomOfMobile".equals(api) || "getRadioLiveRoomRandomOfMobile".equals(api)) {
            List<Room> live = new ArrayList<Room>();
            for (Room room : rooms.values()) {
                if ("2".equals(room.singer.optString("livestatus"))) {
                    live.add(room);
                }
            }
            if (live.isEmpty()) {
                return status(0).put("statusdesc", enc("没有直播"));
            }
            q.put("rid", live.get(random.nextInt(live.size())).singer.getString("rid"));
            return enterRoom(q, host, System.currentTimeMillis() / 1000);
        }
        if ("GetPhoneGiftList".equals(api)) {
            return status(1).put("giftlist", data.getJSONArray("gifts"));
        }
        if ("GetAppPhoneConfigNew".equals(api)) {
            return new JSONObject().put("filter", "1").put("box", "0").put("jdpay", "0").put("Alevel", 1)
                    .put("voiceshowlvl", 0);
        }
        if ("GetAppBadgeList".equals(api)) {
            return new JSONObject().put("stat", "200").put("data", new JSONArray());
        }
        if ("FlyWord".equals(api)) {
            return flyWord(q);
        }
        if ("lb/SearchSinger".equals(api)) {
            String name = q.get("name") == null ? "" : q.get("name");
            int page = Math.max(1, parseInt(q.get("pageno"), 1));
            int size = Math.max(1, parseInt(q.get("pagesize"), PAGE_SIZE));
            List<String> ids = new ArrayList<String>();
            for (Room room : rooms.values()) {
                if (name.length() > 0 && room.singer.getString("nickname").contains(name)) {
                    ids.add(room.singer.getString("rid"));
                }
            }
            int from = Math.min(ids.size(), (page - 1) * size);
            int to = Math.min(ids.size(), from + size);
            return new JSONObject().put("status", "200").put("totalSize", ids.size())
                    .put("ids", join(ids.subList(from, to)));
        }
        if ("GetHottestSingers".equals(api)) {
            List<Room> sorted = new ArrayList<Room>(rooms.values());
            Collections.sort(sorted, new java.util.Comparator<Room>() {
                @Override
                public int compare(Room a, Room b) {
                    return b.fans - a.fans;
                }
            });
            JSONArray list = new JSONArray();
            for (Room room : sorted) {
                JSONObject s = room.singer;
                list.put(new JSONObject().put("rid", s.getString("rid")).put("name", enc(s.getString("nickname")))
                        .put("pic", "").put("ownerid", s.getString("uid")).put("onlinecnt", s.optString("onlinecnt"))
                        .put("fans", String.valueOf(room.fans)));
            }
            return new JSONObject().put("status", "200").put("data", list);
        }
        if ("GetSingerNickname".equals(api)) {
            JSONArray list = new JSONArray();
            for (Room room : rooms.values()) {
                list.put(room.singer.getString("nickname"));
            }
            return new JSONObject().put("status", "1").put("data", list);
        }
        if ("XphotoInfo".equals(api)) {
            Room room = roomOfSinger(q.get("uid"));
            return new JSONObject().put("state", 1)
                    .put("pics", room == null ? new JSONArray()
                            : new JSONArray(room.singer.optJSONArray("photos").toString().replace("images.example", host)));
        }
        if ("GetMyFocusForIndex".equals(api)) {
            // userid names a user (its follows) or, as the app sends from its recently listened
            // list, room ids separated by commas (those rooms)
            List<Room> found = new ArrayList<Room>();
            for (String id : String.valueOf(q.get("userid")).split(",")) {
                Room byId = rooms.get(id);
                if (byId != null) {
                    found.add(byId);
                    continue;
                }
                for (String singerUid : new ArrayList<String>(user(id).follows)) {
                    Room followed = roomOfSinger(singerUid);
                    if (followed != null) {
                        found.add(followed);
                    }
                }
            }
            JSONArray list = new JSONArray();
            for (Room room : found) {
                JSONObject s = room.singer;
                list.put(new JSONObject().put("rid", s.getString("rid")).put("uid", s.getString("uid"))
                        .put("nickname", enc(s.getString("nickname"))).put("audiotopic", s.optString("topic"))
                        .put("songname", enc(s.optString("song"))).put("logo", "").put("artpic", "")
                        .put("onlinecnt", s.optString("onlinecnt")).put("singerlvl", s.optString("singerlvl"))
                        .put("livemethod", s.optString("livemethod")).put("starttm", "0"));
            }
            return status(1).put("cnt", list.length()).put("total", list.length()).put("list", list);
        }
        if ("getUserParentsCtl".equals(api)) {
            // parental control is off for every user here
            return new JSONObject().put("status", "1").put("isopen", "0");
        }
        if ("GetMyFocusUid".equals(api)) {
            User user = user(q.get("userid"));
            return new JSONObject().put("stat", "1").put("jsdata", join(new ArrayList<String>(user.follows)));
        }
        if ("GetMobileRecSingers".equals(api)) {
            JSONArray list = new JSONArray();
            int num = parseInt(q.get("num"), PAGE_SIZE);
            for (Room room : rooms.values()) {
                JSONObject s = room.singer;
                if (list.length() >= num || !"2".equals(s.optString("livestatus"))) {
                    continue;
                }
                list.put(new JSONObject().put("id", s.getString("rid")).put("nickname", enc(s.getString("nickname")))
                        .put("logo", "").put("artpic", "").put("livemethod", s.optString("livemethod"))
                        .put("onlinecnt", s.optString("onlinecnt")).put("audiotopic", s.optString("topic"))
                        .put("livestatus", s.optString("livestatus")));
            }
            return status(1).put("roomlist", list);
        }
        if (api.startsWith("statistics/")) {
            return status(1);
        }
        return null;
    }

    private JSONObject enterRoom(Map<String, String> q, String host, long now) throws JSONException {
        Room room = rooms.get(q.get("rid"));
        String uid = q.get("uid");
        if (room == null) {
            return status(0).put("statusdesc", enc("房间不存在"));
        }
        if (isEmpty(uid) || isEmpty(q.get("sid"))) {
            return status(0).put("statusdesc", enc("未登录"));
        }
        User user = user(uid);
        String nickname = q.get("secrectname");
        if (!isEmpty(nickname)) {
            user.nickname = nickname;
        }
        String rid = room.singer.getString("rid");
        user.loginSig = token();
        String joinSig = token();
        user.joinSigs.put(rid, joinSig);
        JSONObject s = room.singer;
        Set<String> listeners = listeners(room);
        listeners.add(uid);
        JSONObject roomJson = new JSONObject().put("id", rid).put("ownerid", s.getString("uid"))
                .put("name", enc(s.getString("nickname"))).put("logo", "").put("artpic", "")
                .put("livestatus", s.optString("livestatus")).put("livemethod", s.optString("livemethod"))
                .put("onlinecnt", String.valueOf(listeners.size())).put("singerflag", 1)
                .put("priwelcome", enc(s.optString("topic")));
        JSONObject chatroom = new JSONObject().put("domain", "").put("ip", "127.0.0.1")
                .put("port", String.valueOf(getChatPort())).put("tm", String.valueOf(now))
                .put("channel", new JSONObject()
                        .put("login", new JSONObject().put("id", uid).put("sig", user.loginSig).put("chatname", user.nickname))
                        .put("join", new JSONObject().put("id", uid).put("sig", joinSig)));
        return status(1).put("cmd", "enterroom").put("systm", now).put("role", "0").put("room", roomJson)
                .put("live", live(room, host, now)).put("chatid", rid).put("chatroom", chatroom)
                .put("user", singerUser(room).put("audioshow", 1)
                        .put("hasfav", user.follows.contains(s.getString("uid")) ? "2" : "1"));
    }

    private JSONObject live(Room room, String host, long now) throws JSONException {
        String rid = room.singer.getString("rid");
        String tm = String.valueOf(now);
        return new JSONObject().put("roomid", rid).put("url", "http://" + host + "/live/stream/" + rid)
                .put("md5", token()).put("op", "listen").put("tm", tm).put("sig", token()).put("logtag", "live");
    }

    /** sendgift: batch=1 is a paid gift (coins), batch=0 a free plume; both are announced. */
    private JSONObject sendGift(Map<String, String> q) throws JSONException {
        User user = user(q.get("uid"));
        Room room = rooms.get(q.get("rid"));
        if (room == null) {
            return status(0).put("statusdesc", enc("房间不存在"));
        }
        String gid = q.get("gid");
        int cnt = Math.max(1, parseInt(q.get("cnt"), 1));
        JSONObject gift = gift(gid);
        if (gift == null) {
            return status(0).put("statusdesc", enc("礼物不存在"));
        }
        synchronized (user) {
            if ("1".equals(q.get("batch"))) {
                int cost = gift.optInt("coin") * cnt;
                if (user.coin < cost) {
                    return status(2).put("statusdesc", enc("余额不足"));
                }
                user.coin -= cost;
            } else {
                if (user.plumes < cnt) {
                    return status(12).put("statusdesc", enc("羽毛已送光"));
                }
                user.plumes -= cnt;
            }
        }
        JSONObject s = room.singer;
        room.gifts.add(0, new JSONObject().put("id", gid).put("cnt", String.valueOf(cnt)).put("uid", user.uid)
                .put("tid", s.getString("uid")).put("sender", enc(user.nickname)).put("reciver", enc(s.getString("nickname")))
                .put("onlinestatus", "1").put("tm", String.valueOf(System.currentTimeMillis() / 1000)));
        String line = gid + "|" + cnt + "|" + gift.optString("name") + "|" + user.uid + "|" + enc(user.nickname) + "|"
                + s.getString("uid") + "|" + enc(s.getString("nickname")) + "|1|1";
        String notice = "cmd=notifygift\ngiftlist{\ngift<gid|cnt|giftname|fid|fn|tid|tn|fonlinestatus|tonlinestatus>{\n"
                + line + "\n}\n}\n";
        broadcast(room, systemFrame(s.getString("rid"), notice, ext(user, s.getString("uid"), s.getString("nickname"))));
        return status(1).put("user", new JSONObject().put("coin", new JSONObject().put("value", String.valueOf(user.coin))));
    }

    /** FlyWord: a paid bullet, debited and announced to the room. */
    private JSONObject flyWord(Map<String, String> q) throws JSONException {
        User user = user(q.get("userid"));
        Room room = rooms.get(q.get("rid"));
        if (room == null) {
            return status(0).put("statusdesc", enc("房间不存在"));
        }
        synchronized (user) {
            if (user.coin < FLY_WORD_COIN) {
                return status(2).put("statusdesc", enc("余额不足"));
            }
            user.coin -= FLY_WORD_COIN;
        }
        String word = q.get("word") == null ? "" : q.get("word");
        String notice = "cmd=notifyflyword\nword=" + enc(word) + "\nuser<id|nickname>{\n" + user.uid + "|"
                + enc(user.nickname) + "\n}\n";
        broadcast(room, systemFrame(room.singer.getString("rid"), notice));
        return status(1).put("user", new JSONObject().put("coin", new JSONObject().put("value", String.valueOf(user.coin))));
    }

    private JSONObject hall(int type, int page) throws JSONException {
        JSONArray typelist = new JSONArray();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (type != 0 && c.getInt("typeid") != type) {
                continue;
            }
            List<Room> inType = new ArrayList<Room>();
            for (Room room : rooms.values()) {
                if (room.singer.optInt("typeid") == c.getInt("typeid")) {
                    inType.add(room);
                }
            }
            int from = Math.min(inType.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(inType.size(), from + PAGE_SIZE);
            JSONArray singers = new JSONArray();
            for (Room room : inType.subList(from, to)) {
                JSONObject s = room.singer;
                singers.put(new JSONObject().put("name", enc(s.getString("nickname")))
                        .put("cursong", new JSONObject().put("song", enc(s.optString("song"))))
                        .put("id", Long.parseLong(s.getString("rid"))).put("logo", "").put("artpic", "").put("pic", "")
                        .put("livemethod", s.optString("livemethod")).put("livestatus", s.optString("livestatus"))
                        .put("onlinecnt", s.optString("onlinecnt")).put("ownerid", s.getString("uid"))
                        .put("audiotopic", enc(s.optString("topic"))));
            }
            typelist.put(new JSONObject().put("typename", enc(c.getString("typename"))).put("typeid", c.getInt("typeid"))
                    .put("singercnt", inType.size()).put("more", to < inType.size() ? 1 : 0).put("singerlist", singers));
        }
        return status(1).put("typelist", typelist);
    }

    // ---------------------------------------------------------------- chat socket

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = chatSocket.accept();
                final ChatConn conn = new ChatConn(s);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        conn.readLoop();
                    }
                }, "LiveChatConn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    final class ChatConn {
        final Socket socket;
        String uid;
        Room room;

        ChatConn(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    if (b == '\n') {
                        String text = new String(line.toByteArray(), "GB2312").trim();
                        line.reset();
                        if (text.length() > 0) {
                            onLine(text);
                        }
                    } else {
                        line.write(b);
                    }
                }
            } catch (Exception ignore) {
            } finally {
                leave();
                close();
            }
        }

        void onLine(String text) throws JSONException, UnsupportedEncodingException {
            Map<String, String> f = new LinkedHashMap<String, String>();
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    f.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            String id = f.get("id");
            String content = f.get("content") == null ? "" : f.get("content");
            if (content.startsWith("login:")) {
                String[] parts = content.split(":");
                User user = parts.length > 1 ? users.get(parts[1]) : null;
                boolean ok = user != null && user.loginSig != null && user.loginSig.equals(f.get("sig"));
                if (ok) {
                    uid = user.uid;
                }
                send(resultFrame(id, ok));
            } else if (content.startsWith("join:")) {
                Room target = rooms.get(f.get("channel"));
                User user = uid == null ? null : users.get(uid);
                boolean ok = target != null && user != null && f.get("sig") != null
                        && f.get("sig").equals(user.joinSigs.get(f.get("channel")));
                send(resultFrame(id, ok));
                if (ok) {
                    leave();
                    room = target;
                    boolean counted = listeners(room).contains(uid);
                    room.members.add(this);
                    String rid = room.singer.getString("rid");
                    send(systemFrame(rid, "cmd=notifyaffiche\ncontent=" + enc("欢迎来到直播间") + "\n"));
                    JSONObject car = gift(user.car);
                    broadcast(room, systemFrame(rid, "cmd=notifyenter\nuserlist{\nuser<id|nickname|richlvl|onlinestatus|car|carname>{\n"
                            + user.uid + "|" + enc(user.nickname) + "|0|1|" + user.car + "|"
                            + (car == null ? "" : car.optString("name")) + "\n}\n}\n", ext(user, null, null)));
                    if (!counted) {
                        tellCount(room, this);
                    }
                }
            } else if (room != null && uid != null && "1".equals(f.get("type"))) {
                String decoded = URLDecoder.decode(content, "GB2312");
                int colon = decoded.indexOf(':');
                String to = colon < 0 ? "" : decoded.substring(0, colon);
                String msg = colon < 0 ? decoded : decoded.substring(colon + 1);
                User user = user(uid);
                String rid = room.singer.getString("rid");
                if (to.length() == 0) {
                    // n is "<identity>_<badge>_<rid>_<name>"; a listener's rid is its user id
                    String n = "0_0_" + uid + "_" + enc(user.nickname);
                    broadcast(room, "<resp c=\"" + rid + "\" t=\"1\" f=\"" + uid + "\" n=\"" + n + "\" id=\"" + id
                            + "\" ext=\"" + ext(user, null, null) + "\">#|" + enc(msg) + "</resp>\r\n");
                } else {
                    String frame = "<resp c=\"" + rid + "\" t=\"2\" f=\"" + uid + "\" n=\"" + enc(user.nickname)
                            + "\" id=\"0\">" + enc(msg) + "</resp>\r\n";
                    for (ChatConn c : room.members) {
                        if (to.equals(c.uid) || c == this) {
                            c.send(frame);
                        }
                    }
                }
            }
        }

        void leave() {
            if (room != null) {
                room.members.remove(this);
                if (uid != null && !listeners(room).contains(uid)) {
                    tellCount(room, null);
                }
                room = null;
            }
        }

        synchronized void send(String frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame.getBytes("GB2312"));
                out.flush();
            } catch (IOException ignore) {
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    /** The room's listeners: the users of its chat connections. */
    private static Set<String> listeners(Room room) {
        Set<String> uids = new LinkedHashSet<String>();
        for (ChatConn c : room.members) {
            if (c.uid != null) {
                uids.add(c.uid);
            }
        }
        return uids;
    }

    /** Tells the room's members but the one who entered (it had the count from enterroom) its listener count. */
    private void tellCount(Room room, ChatConn entered) {
        String frame = systemFrame(room.singer.optString("rid"), "cmd=notifyusercnt\ncnt=" + listeners(room).size() + "\n");
        for (ChatConn c : room.members) {
            if (c != entered) {
                c.send(frame);
            }
        }
    }

    private void broadcast(Room room, String frame) {
        for (ChatConn c : room.members) {
            c.send(frame);
        }
    }

    private static String resultFrame(String id, boolean ok) {
        return "<resp id=\"" + id + "\" t=\"" + System.currentTimeMillis() / 1000 + "\"><result><ok status=\""
                + (ok ? "ok" : "fail") + "\"/></result></resp>\r\n";
    }

    /** A system notice; body lines are "cmd=..." and the line grammar ChatUtil parses. */
    private static String systemFrame(String rid, String body) {
        return systemFrame(rid, body, "");
    }

    /** A system notice with the acting user's "ext" attribute (see ext). */
    private static String systemFrame(String rid, String body, String ext) {
        return "<resp c=\"" + rid + "\" t=\"0\" f=\"\" n=\"\" id=\"0\" ext=\"" + ext + "\"><body>" + xml(body)
                + "</body></resp>\r\n";
    }

    /**
     * The "ext" attribute: Base64 of UTF-8 JSON with the acting user's labels in u1 and, when a
     * target is given, the target's in u2 (nn URL-encoded nickname, idt identity, rid, g grade).
     */
    static String ext(User from, String toUid, String toName) throws JSONException {
        JSONObject json = new JSONObject().put("u1", label(from.uid, from.nickname));
        if (toUid != null) {
            json.put("u2", label(toUid, toName));
        }
        try {
            return java.util.Base64.getEncoder().encodeToString(json.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject label(String uid, String nickname) throws JSONException {
        return new JSONObject().put("nn", enc(nickname)).put("idt", 0).put("rid", uid).put("g", "0");
    }

    // ---------------------------------------------------------------- data helpers

    private User user(String uid) {
        if (isEmpty(uid)) {
            uid = "0";
        }
        User user = users.get(uid);
        return user != null ? user : newUser(uid);
    }

    private User newUser(String uid) {
        JSONObject defaults = data.optJSONObject("newUser");
        User user = new User();
        user.uid = uid;
        user.nickname = "用户" + uid;
        user.coin = defaults == null ? 0 : defaults.optInt("coin");
        user.plumes = defaults == null ? 0 : defaults.optInt("plumes");
        User old = ((ConcurrentHashMap<String, User>) users).putIfAbsent(uid, user);
        return old != null ? old : user;
    }

    private Room roomOfSinger(String singerUid) {
        for (Room room : rooms.values()) {
            if (room.singer.optString("uid").equals(singerUid)) {
                return room;
            }
        }
        return null;
    }

    private JSONObject gift(String gid) throws JSONException {
        JSONArray gifts = data.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).getString("id").equals(gid)) {
                return gifts.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject userPage(User user) throws JSONException {
        return new JSONObject().put("id", user.uid).put("name", enc(user.nickname)).put("nickname", enc(user.nickname))
                .put("pic", "").put("coin", String.valueOf(user.coin)).put("shell", "0").put("richlvl", "0").put("identity", "0")
                .put("fav", String.valueOf(user.follows.size())).put("fans", "0")
                .put("flowercnt", String.valueOf(user.plumes)).put("goldflowercnt", "0").put("onlinestatus", "1");
    }

    /** getuserinfo: a singer's page (with the viewer's follow state) or a listener's. */
    private JSONObject userInfo(String tid, User viewer) throws JSONException {
        Room room = roomOfSinger(tid);
        if (room == null) {
            return userPage(user(tid));
        }
        JSONObject s = room.singer;
        return new JSONObject().put("id", s.getString("uid")).put("name", enc(s.getString("nickname")))
                .put("nickname", enc(s.getString("nickname"))).put("pic", "").put("rid", s.getString("rid"))
                .put("singerlvl", s.optString("singerlvl")).put("richlvl", "0").put("fans", String.valueOf(room.fans))
                .put("fav", "0").put("hasfav", viewer.follows.contains(tid) ? "2" : "1")
                .put("livestatus", s.optString("livestatus")).put("onlinestatus", "1");
    }

    /** audioshow.userlist of getroominfo: the users on the mic, type 1. */
    private JSONArray micList(Room room) throws JSONException {
        JSONArray list = new JSONArray();
        for (String uid : new ArrayList<String>(room.mics)) {
            list.put(new JSONObject().put("id", uid).put("nickname", enc(user(uid).nickname)).put("pic", "").put("type", 1));
        }
        return list;
    }

    private void sendTo(Room room, String uid, String frame) {
        for (ChatConn c : room.members) {
            if (c.uid != null && c.uid.equals(uid)) {
                c.send(frame);
            }
        }
    }

    private JSONObject listUser(User user) throws JSONException {
        return new JSONObject().put("id", user.uid).put("nickname", enc(user.nickname)).put("pic", "")
                .put("richlvl", "0").put("role", "30").put("chatid", user.uid).put("onlinestatus", "1");
    }

    private JSONObject singerUser(Room room) throws JSONException {
        JSONObject s = room.singer;
        return new JSONObject().put("id", s.getString("uid")).put("nickname", enc(s.getString("nickname")))
                .put("pic", "").put("singerlvl", s.optString("singerlvl")).put("rid", s.getString("rid"))
                .put("hasfav", "0").put("onlinestatus", "1");
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ignore) {
                // keep raw
            }
            if (!map.containsKey(key)) {
                map.put(key, value);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
