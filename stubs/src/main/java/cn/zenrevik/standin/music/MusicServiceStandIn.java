/*
 * Stand-in for the music service: one small HTTP server (JDK com.sun.net.httpserver) on
 * 127.0.0.1 at a free port, started in-process by tests and by the app's start command. It routes
 * by path and query whatever the Host header says, and answers from the catalogue
 * (MusicCatalogue) in the formats the app's parsers read; it serves the media and skin files it
 * names, with URLs on the address the request came to. Sign-in is a plain stand-in; billing always
 * answers unpaid unless a test subclass overrides isPaid(); the audio-ad position (/access) gives
 * {"code":200,"data":[one 3 s ad: audio_url, small_img_url, skip_time..]}; other ad and log
 * endpoints just accept.
 *
 * Reply formats, as the app's readers take them:
 *  - quku pages (mobi.s type=...): "sig=" frame around zlib XML <root><section ..><music|songlist|..
 *    ../></section></root>; tag lists, hot tags, recommended song lists: the same XML, plain.
 *  - search (r.s all= / lrccontent=, ft=music|artist|album|playlist, itemset=ksong for MV) and
 *    similar songs (rec.s): the same XML, plain, one section (SearchParse, SimilarSongParser).
 *  - lyric (type=lyric): UTF-8 word-timed LRC text, "[ti:..]" "[ar:..]" "[al:..]" headers then
 *    "[mm:ss.xx]" lines with "<a,b>" before each word (a+b = 2 x start, a-b = 2 x length, ms from the
 *    line's time; the line's time to the next line's split evenly over its words).
 *  - song / MV link (type=convert_url2 / convert_mv_url2, MV by its rid or its song's): lines
 *    "key=value" separated by CRLF: format, bitrate, url, sig, rid; a paid song while unpaid gets
 *    "res=notpay" and no url.
 *  - song resources (type=audio_res): JSON {"rid":..,"minfo":".."}; with mvinfo=1, the MV's sizes
 *    {"rid":..,"MP4":size,"MP4L":size}.
 *  - tips: {"word":..,"tips":[..]}; bigset: {"word":..,"list":[..]}; hot words: {"list":[{"word":..}]}.
 *  - skins: list {"code":200,"data":[skin]}, detail {"code":200,"data":skin}, skin =
 *    {"id","name","icons":[..],"previewUrl","previews":[..],"packageUrl","selected","minVersion",
 *    "maxVersion"}; the package is an aapt-built APK (AndroidManifest.xml + resources.arsc).
 *  - uid (regsvr.auth): {"uid":".."}; server config (type=getconfig): shield and update XML
 *    <root><CarKaipingAd showAd=".."/>..<CarUpdate version=".." url=".."/></root>; VIP dialog
 *    config (vip/v2/sysinfo): {"dialog":{"show":1,"close":0}}.
 *  - billing (music.pay): op=bought gives songs/albums/user pay info; op=submit (id= or
 *    res=id:br,..) gives {"result","cost","songs":[{"id","result","cost"}]}.
 *  - sign-in (US_NEW/...): JSON coded like the requests (KSingUtils.decodeKSing reads it).
 *  - cloud lists (pl.svc?op=sync): see MusicCloudLists.
 */
package cn.zenrevik.standin.music;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.DES;
import cn.zenrevik.base.crypt.MD5;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MusicServiceStandIn {
    private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    private static final long DAY = 24L * 3600 * 1000;

    private final MusicCatalogue catalogue;
    private final MusicCloudLists cloudLists;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<Long, String> sessions = new ConcurrentHashMap<Long, String>();
    private final Map<Long, Set<String>> fmCollect = new ConcurrentHashMap<Long, Set<String>>();
    private final Map<Long, String> songLinkBr = new ConcurrentHashMap<Long, String>();
    private HttpServer server;
    private ExecutorService executor;

    public MusicServiceStandIn() throws IOException {
        try {
            catalogue = MusicCatalogue.load();
            cloudLists = new MusicCloudLists(catalogue);
        } catch (JSONException e) {
            throw new IOException("bad catalogue", e);
        }
    }

    /** Starts listening on 127.0.0.1 at a free port and returns the port. */
    public synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "MusicServiceStandIn");
                    t.setDaemon(true);
                    return t;
                }
            });
            server.setExecutor(executor);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The music-service hosts (and the fixed address) that the app's code names. */
    public static final String[] HOSTS = {"mobi.zenrevik.cn", "nmobi.zenrevik.cn", "wapi.zenrevik.cn",
            "appi.zenrevik.cn", "wbd.zenrevik.cn", "search.zenrevik.cn", "hotword.zenrevik.cn",
            "rcm.zenrevik.cn", "mgxhtj.zenrevik.cn", "sing.zenrevik.cn", "nmother1.zenrevik.cn", "nplserver.zenrevik.cn",
            "artistpic.zenrevik.cn", "artistpicserver.zenrevik.cn", "ar.i.zenrevik.cn", "st.zenrevik.cn",
            "log.zenrevik.cn", "mobilead.zenrevik.cn", "mreg.zenrevik.cn", "musicpay.zenrevik.cn",
            "vip1.zenrevik.cn", "car-vip.zenrevik.cn", "car-vip-test.zenrevik.cn", "h5app.zenrevik.cn",
            "console.ecom.zenrevik.cn", "rich.zenrevik.cn", "mobi.music.example", "dl.cdn.music.example",
            "mp3dl.cdn.music.example", "aacdl.cdn.music.example", "m.music.example", "i.music.example",
            "wapi.music.example", "sing.music.example", "vip1.music.example", "car-vip.music.example",
            "musicpay.music.example", "h5app.music.example", "musicpay.example", "h5app.example",
            "img.example", "static.example", "ad.tencentmusic.com", "203.0.113.1"};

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

    /** Billing: always unpaid; only a test's subclass may answer otherwise. */
    protected boolean isPaid() {
        return false;
    }

    /** The last SMS code sent to the number, for tests (the stand-in sends no SMS). */
    public String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The br (bitrate and format) asked in the last link request for the song, for tests. */
    public String getSongLinkBr(long rid) {
        return songLinkBr.get(rid);
    }

    /** Signs the user in as the phone does for the car's scan page; the session id, for tests. */
    public String scanSignIn(long uid) {
        return newSid(uid);
    }

    // ------------------------------------------------------------------ dispatch

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply text(String s) throws IOException {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes("UTF-8"));
    }

    private static Reply json(Object o) throws IOException {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes("UTF-8"));
    }

    private static Reply xml(String s) throws IOException {
        return new Reply(200, "text/xml; charset=utf-8", (XML_HEAD + s).getBytes("UTF-8"));
    }

    private static Reply framed(String s) throws IOException {
        return new Reply(200, "application/octet-stream", MusicWire.frame(XML_HEAD + s));
    }

    private static Reply notFound(String why) throws IOException {
        return new Reply(404, "text/plain; charset=utf-8", why.getBytes("UTF-8"));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + getPort();
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = MusicWire.parseQuery(ex.getRequestURI().getRawQuery(), false);
            String rawQ = MusicWire.parseQuery(ex.getRequestURI().getRawQuery(), true).get("q");
            if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && body.length > 0) {
                String text = new String(body, "UTF-8");
                if (ex.getRequestURI().getPath().endsWith("/pl.svc")) {
                    p.put("body", text);
                } else {
                    p.putAll(MusicWire.parseQuery(text, false));
                }
            }
            reply = route(ex.getRequestURI().getPath(), p, rawQ, "http://" + host, ex.getRequestHeaders().getFirst("Range"));
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(reply.body);
        } catch (IOException e) {
            // the client closed early, e.g. a player that read only the header
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // same
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Reply route(String path, Map<String, String> p, String rawQ, String base, String range) throws Exception {
        if (path.startsWith("/media/")) {
            return media(path, range);
        }
        if (path.contains("/US_NEW/")) {
            return signIn(path, rawQ, base);
        }
        if (path.endsWith("/pl.svc")) {
            long uid = num(p.get("uid"), 0);
            if (!signedIn(uid, p.get("sid"))) {
                return new Reply(401, "text/plain; charset=utf-8", "not signed in".getBytes("UTF-8"));
            }
            return text(cloudLists.sync(uid, p.containsKey("body") ? p.get("body") : ""));
        }
        if (path.endsWith("/music.pay")) {
            return pay(p);
        }
        if (path.endsWith("/vehicle/vipinfo")) {
            return vipInfo();
        }
        if (path.endsWith("/vehicle/merge")) {
            return json(new JSONObject().put("code", 200).put("desc", "ok"));
        }
        if (path.endsWith("/vip/v2/sysinfo")) {
            // VIP dialog config: the expiry tip shows, the guide dialog is not switched off
            return json(new JSONObject().put("dialog", new JSONObject().put("show", 1).put("close", 0)));
        }
        if (path.endsWith("/vipzone/carSongList")) {
            return payZone(p, base);
        }
        if (path.endsWith("/bd/zone")) {
            return zone(rawQ, base);
        }
        if (path.contains("/car/skin/")) {
            return skins(path, p, base);
        }
        if (path.contains("/fmradio/")) {
            return fm(path, p, base);
        }
        if (path.endsWith("/bd/car/gxh_config")) {
            return json(new JSONObject().put("code", 200).put("curTime", System.currentTimeMillis())
                    .put("data", new JSONObject().put("title", "每日推荐").put("img", base + "/media/img/daily.png")));
        }
        if (path.endsWith("/playlist/taglist")) {
            return hotTags(base);
        }
        if (path.endsWith("/taglist.jsp")) {
            return "taglist".equals(p.get("type")) ? tagSonglists(p, base) : categoryTree(base);
        }
        if (path.endsWith("/event/url")) {
            return json(new JSONObject().put("code", 200)
                    .put("data", new JSONObject().put("url", base + "/m/car/index.html").toString()));
        }
        if (path.startsWith("/ksingnew/")) {
            return radioLive(base);
        }
        if (path.endsWith("/rec.s")) {
            return similar(p, base);
        }
        if (path.endsWith("/mgxh.s")) {
            return recommendSonglists(base);
        }
        if (path.endsWith("/hotword.s")) {
            JSONArray list = new JSONArray();
            JSONArray words = catalogue.root.optJSONArray("hotWords");
            for (int i = 0; i < words.length(); i++) {
                list.put(new JSONObject().put("word", words.optString(i)));
            }
            return json(new JSONObject().put("list", list));
        }
        if (path.endsWith("/regsvr.auth")) {
            return json(new JSONObject().put("uid", String.valueOf(100000000L + random.nextInt(900000000))));
        }
        if (path.endsWith("/pic.web")) {
            return picture(p, base);
        }
        if (path.endsWith("/access")) {
            return audioAd(base);
        }
        if (path.endsWith("/music.yl") || path.endsWith("/mds.s") || path.contains("/AdService/")
                || path.contains("/MobileAdServer/") || path.endsWith("/posconfig")
                || path.endsWith("/globalconfig") || path.endsWith(".html")) {
            return accept(path);
        }
        if (p.containsKey("all") || p.containsKey("lrccontent")) {
            return search(p, base);
        }
        Map<String, String> q = p;
        String decoded = MusicWire.decodeQ(rawQ);
        if (decoded != null) {
            q = MusicWire.parseQuery(decoded, false);
        }
        if (q.containsKey("type")) {
            return typed(q, base);
        }
        return notFound("no such request: " + path);
    }

    /** The audio-ad position (ad service /access): one ad of 3 s with a small picture. */
    private Reply audioAd(String base) throws IOException {
        try {
            return json(new JSONObject().put("code", 200).put("data", new JSONArray().put(new JSONObject()
                    .put("ad_id", "ad1").put("small_jump_title", "车载好声音")
                    .put("audio_url", base + "/media/ad/ad1.wav").put("small_img_url", base + "/media/img/ad1.png")
                    .put("small_jump_url", base + "/m/car/index.html").put("small_jump_type", "h5")
                    .put("skip_time", 2))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Ads, logs and the H5 pages: taken and answered with no content. */
    private Reply accept(String path) throws IOException {
        if (path.endsWith(".html")) {
            return new Reply(200, "text/html; charset=utf-8", "<html><body></body></html>".getBytes("UTF-8"));
        }
        try {
            return json(new JSONObject().put("code", 200).put("data", new JSONArray()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // ------------------------------------------------------------------ typed (mobi.s) requests

    private Reply typed(Map<String, String> q, String base) throws Exception {
        String type = q.get("type");
        int start = num(q.get("start"), 0);
        int count = num(q.get("count"), 30);
        long id = num(q.get("id"), 0);
        switch (type) {
            case "recommend":
                return framed(section("list", "推荐歌单", "", start, count, catalogue.songlists.values().size(),
                        items(page(new ArrayList<Object>(catalogue.songlists.values()), start, count), base)));
            case "musiclib":
                return framed(musicLibrary(base));
            case "sub_list":
            case "fan_List":
                return framed(subList(id, start, count, base));
            case "fan_Home":
                return framed(section("list", "歌单", "", 0, catalogue.songlists.size(), catalogue.songlists.size(),
                        items(new ArrayList<Object>(catalogue.songlists.values()), base)));
            case "music_list":
                return framed(musicList(id, q.get("key"), q, start, count, base));
            case "album_list": {
                List<JSONObject> albums = catalogue.albumsByArtist(num(q.get("artist_id"), 0));
                return framed(section("album", "专辑", "", start, count, albums.size(), items(page(albums, start, count), base)));
            }
            case "artist_list": {
                List<JSONObject> artists = catalogue.artistsInCategory(num(q.get("category"), 0));
                int rn = num(q.get("rn"), artists.size());
                int pn = num(q.get("pn"), 0);
                return framed(section("artist", "歌手", "", pn * rn, rn, artists.size(), items(page(artists, pn * rn, rn), base)));
            }
            case "get_qz_data":
            case "get_autotag_data":
            case "tagTemplate":
                return framed(template(id, start, count, base));
            case "lyric":
                return lyric(q);
            case "convert_url2":
                songLinkBr.put((long) num(q.get("rid"), 0), String.valueOf(q.get("br")));
                return songLink(num(q.get("rid"), 0), base);
            case "convert_mv_url2":
                return mvLink(num(q.get("rid"), 0), q.get("quality"), base);
            case "audio_res": {
                if (!"1".equals(q.get("mvinfo"))) {
                    JSONObject song = catalogue.songs.get((long) num(q.get("rid"), 0));
                    return song == null ? notFound("no such song")
                            : json(new JSONObject().put("rid", song.optLong("rid")).put("minfo", minfo(song)));
                }
                JSONObject mv = catalogue.mv(num(q.get("rid"), 0));
                if (mv == null) {
                    return notFound("no such mv");
                }
                int size = MusicWire.mp4(mv.optInt("duration")).length;
                return json(new JSONObject().put("rid", mv.optLong("rid")).put("MP4", size).put("MP4L", size));
            }
            case "tips":
                return tips(q.get("word"));
            case "bigset":
                return bigset(q.get("word"));
            case "ipdomain":
                return json(new JSONObject().put("DOMAIN", "127.0.0.1").put("IP", "127.0.0.1").put("locationid", 1));
            case "getconfig": {
                JSONObject update = catalogue.root.optJSONObject("carUpdate");
                return xml("<root><CarKaipingAd showAd=\"0\"/><CarAudioAd showAd=\"0\"/>"
                        + "<CarActionHTML showAd=\"1\"/><CarPlaylistNum showAd=\"5\"/><CarUpdate version=\""
                        + MusicWire.attr(update.optString("version")) + "\" url=\"" + base + update.optString("page") + "\"/></root>");
            }
            case "rcm_discover":
                return daily(num(q.get("num"), 40), base);
            case "clog":
            case "ilog":
            case "feedback":
            case "dosoy":
            case "startup_pic":
            case "business_info":
                return accept("/" + type);
            default:
                return notFound("no such type: " + type);
        }
    }

    private static int num(String s, int dflt) {
        try {
            return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static <T> List<T> page(List<T> all, int start, int count) {
        List<T> out = new ArrayList<T>();
        for (int i = Math.max(0, start); i < all.size() && out.size() < count; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static String section(String type, String label, String digest, int start, int count, int total, String items) {
        return "<root><section type=\"" + type + "\" label=\"" + MusicWire.attr(label) + "\" name=\"" + MusicWire.attr(label)
                + "\" mdigest=\"" + digest + "\" start=\"" + start + "\" count=\"" + count + "\" total=\"" + total + "\">"
                + items + "</section></root>";
    }

    /** Quku XML for catalogue objects of any kind, recognised by the table they came from. */
    private String items(List<?> list, String base) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (catalogue.songs.containsValue(j)) {
                sb.append(musicXml(j, base));
            } else if (catalogue.songlists.containsValue(j)) {
                sb.append("<songlist id=\"").append(j.optLong("id")).append("\" name=\"").append(MusicWire.attr(j.optString("name")))
                        .append("\" img=\"").append(base).append("/media/img/songlist_").append(j.optLong("id")).append(".png")
                        .append("\" desc=\"").append(MusicWire.attr(j.optString("desc"))).append("\" info=\"")
                        .append(MusicCatalogue.ids(j, "songs").size()).append("\" digest=\"8\" uid=\"").append(j.optLong("uid"))
                        .append("\" uname=\"").append(MusicWire.attr(j.optString("uname"))).append("\" favorcnt=\"")
                        .append(j.optInt("favor")).append("\"/>");
            } else if (catalogue.artists.containsValue(j)) {
                sb.append("<artist id=\"").append(j.optLong("id")).append("\" name=\"").append(MusicWire.attr(j.optString("name")))
                        .append("\" img=\"").append(base).append("/media/img/artist_").append(j.optLong("id")).append(".png")
                        .append("\" digest=\"4\" musiccnt=\"").append(catalogue.songsByArtist(j.optLong("id")).size())
                        .append("\" albumcnt=\"").append(catalogue.albumsByArtist(j.optLong("id")).size()).append("\"/>");
            } else if (catalogue.albums.containsValue(j)) {
                sb.append("<album id=\"").append(j.optLong("id")).append("\" name=\"").append(MusicWire.attr(j.optString("name")))
                        .append("\" artist=\"").append(MusicWire.attr(catalogue.artistName(j))).append("\" artist_id=\"")
                        .append(j.optLong("artist")).append("\" company=\"").append(MusicWire.attr(j.optString("company")))
                        .append("\" publish=\"").append(j.optString("publish")).append("\" desc=\"")
                        .append(MusicWire.attr(j.optString("desc"))).append("\" img=\"").append(base).append("/media/img/album_")
                        .append(j.optLong("id")).append(".png\" digest=\"13\"/>");
            } else if (catalogue.billboards.containsValue(j)) {
                List<JSONObject> top = catalogue.billboardSongs(j);
                sb.append("<billboard id=\"").append(j.optLong("id")).append("\" name=\"").append(MusicWire.attr(j.optString("name")))
                        .append("\" desc=\"").append(MusicWire.attr(j.optString("desc"))).append("\" img=\"").append(base)
                        .append("/media/img/billboard_").append(j.optLong("id")).append(".png\"");
                for (int i = 0; i < 3 && i < top.size(); i++) {
                    sb.append(" name").append(i + 1).append("=\"").append(MusicWire.attr(top.get(i).optString("name")))
                            .append("\" artist").append(i + 1).append("=\"").append(MusicWire.attr(catalogue.artistName(top.get(i)))).append('"');
                }
                sb.append("/><tab id=\"").append(j.optLong("tab")).append("\" name=\"").append(MusicWire.attr(j.optString("name")))
                        .append("\" digest=\"2\" type=\"music\"/>");
            } else if (catalogue.radios.containsValue(j)) {
                sb.append("<radio id=\"").append(j.optLong("id")).append("\" radio_id=\"").append(j.optLong("radio_id"))
                        .append("\" name=\"").append(MusicWire.attr(j.optString("name"))).append("\" desc=\"")
                        .append(MusicWire.attr(j.optString("desc"))).append("\" img=\"").append(base).append("/media/img/radio_")
                        .append(j.optLong("id")).append(".png\" digest=\"9\" listencnt=\"100\"/>");
            } else if (catalogue.categories.containsValue(j)) {
                sb.append("<new_list id=\"").append(j.optLong("id")).append("\" name=\"").append(MusicWire.attr(j.optString("name")))
                        .append("\" img=\"").append(base).append("/media/img/tag_").append(j.optLong("id")).append(".png\" digest=\"10\"/>");
            } else if (catalogue.mvs.containsValue(j)) {
                sb.append("<mv rid=\"").append(j.optLong("rid")).append("\" name=\"").append(MusicWire.attr(j.optString("name")))
                        .append("\" artist=\"").append(MusicWire.attr(catalogue.artistName(j))).append("\" duration=\"")
                        .append(j.optInt("duration")).append("\" format=\"mp4\" mvquality=\"").append(MusicCatalogue.MV_QUALITIES)
                        .append("\" img=\"").append(base)
                        .append("/media/img/mv_").append(j.optLong("rid")).append(".png\" digest=\"7\"/>");
            }
        }
        return sb.toString();
    }

    private String musicXml(JSONObject s, String base) {
        long rid = s.optLong("rid");
        JSONObject mv = catalogue.mvOfSong(s);
        return "<music rid=\"" + rid + "\" name=\"" + MusicWire.attr(s.optString("name")) + "\" artist=\""
                + MusicWire.attr(catalogue.artistName(s)) + "\" album=\"" + MusicWire.attr(catalogue.albumName(s))
                + "\" duration=\"" + s.optInt("duration") + "\" format=\"wav\" hot=\"" + s.optInt("hot")
                + "\" res=\"" + minfo(s) + "\" minfo=\"" + minfo(s) + "\" img=\"" + base + "/media/img/song_" + rid
                + ".png\" mvflag=\"" + (mv == null ? 0 : 1) + "\" mvquality=\"" + (mv == null ? "" : MusicCatalogue.MV_QUALITIES)
                + "\" disable=\"0\" pay_flag=\"" + s.optInt("pay") + "\"/>";
    }

    /** The one resource the stand-in serves: 64 kbps PCM WAV (8 kHz, 8-bit, mono). */
    private static String minfo(JSONObject song) {
        return "level:s,bitrate:64,format:wav,size:" + (44 + song.optInt("duration") * MusicWire.SAMPLE_RATE);
    }

    private String musicLibrary(String base) {
        StringBuilder sb = new StringBuilder("<root>");
        String[] inner = {
                section("list", "排行榜", "", 0, catalogue.billboards.size(), catalogue.billboards.size(),
                        items(new ArrayList<Object>(catalogue.billboards.values()), base)),
                section("list", "分类", "", 0, 0, 0, items(topCategories(), base)),
                section("artist", "歌手", "", 0, catalogue.artists.size(), catalogue.artists.size(),
                        items(new ArrayList<Object>(catalogue.artists.values()), base))};
        for (String s : inner) {
            sb.append(s, "<root>".length(), s.length() - "</root>".length());
        }
        return sb.append("</root>").toString();
    }

    private List<Object> topCategories() {
        List<Object> list = new ArrayList<Object>();
        for (JSONObject c : catalogue.categories.values()) {
            if (!c.has("parent")) {
                list.add(c);
            }
        }
        return list;
    }

    /** A song list, a billboard (by id or tab id), a radio's songs, a category's tags or a tag's song lists. */
    private String subList(long id, int start, int count, String base) {
        JSONObject sl = catalogue.songlists.get(id);
        if (sl != null) {
            List<JSONObject> songs = catalogue.songsOf(MusicCatalogue.ids(sl, "songs"));
            return section("music", sl.optString("name"), "", start, count, songs.size(), items(page(songs, start, count), base));
        }
        JSONObject b = catalogue.billboardByIdOrTab(id);
        if (b != null) {
            List<JSONObject> songs = catalogue.billboardSongs(b);
            return section("music", b.optString("name"), "", start, count, songs.size(), items(page(songs, start, count), base));
        }
        JSONObject r = catalogue.radioByIdOrRadioId(id);
        if (r != null) {
            List<JSONObject> songs = catalogue.songsOf(MusicCatalogue.ids(r, "songs"));
            return section("music", r.optString("name"), "", start, count, songs.size(), items(page(songs, start, count), base));
        }
        JSONObject c = catalogue.categories.get(id);
        if (c != null && !c.has("parent")) {
            List<Object> children = new ArrayList<Object>();
            JSONArray a = c.optJSONArray("children");
            for (int i = 0; i < a.length(); i++) {
                children.add(catalogue.categories.get(a.optJSONObject(i).optLong("id")));
            }
            return section("list", c.optString("name"), "", start, count, children.size(), items(page(children, start, count), base));
        }
        if (c != null) {
            List<JSONObject> lists = catalogue.songlistsWithTag(id);
            return section("list", c.optString("name"), "", start, count, lists.size(), items(page(lists, start, count), base));
        }
        JSONObject z = catalogue.zones.get(id);
        if (z != null) {
            List<Object> all = zoneItems(z);
            return section("list", z.optString("label"), "", start, count, all.size(), items(page(all, start, count), base));
        }
        return section("list", "", "", start, count, 0, "");
    }

    private String musicList(long id, String key, Map<String, String> q, int start, int count, String base) {
        boolean album = "album".equals(key);
        List<JSONObject> songs = album ? catalogue.songsByAlbum(id) : catalogue.songsByArtist(id);
        if (!album) {
            catalogue.sortSongs(songs, num(q.get("order"), 0));
        }
        JSONObject owner = album ? catalogue.albums.get(id) : catalogue.artists.get(id);
        return section("music", owner == null ? "" : owner.optString("name"), "", start, count, songs.size(),
                items(page(songs, start, count), base));
    }

    /** Template areas: a zone's items, or the song lists of a tag. */
    private String template(long id, int start, int count, String base) {
        JSONObject z = catalogue.zones.get(id);
        if (z != null) {
            List<Object> all = zoneItems(z);
            return section("list", z.optString("label"), "", start, count, all.size(), items(page(all, start, count), base));
        }
        List<JSONObject> lists = catalogue.songlistsWithTag(id);
        return section("list", "", "", start, count, lists.size(), items(page(lists, start, count), base));
    }

    private List<Object> zoneItems(JSONObject zone) {
        List<Object> list = new ArrayList<Object>();
        JSONArray a = zone.optJSONArray("items");
        for (int i = 0; i < a.length(); i++) {
            JSONArray ref = a.optJSONArray(i);
            long id = ref.optLong(1);
            Object o;
            switch (ref.optString(0)) {
                case "songlist": o = catalogue.songlists.get(id); break;
                case "billboard": o = catalogue.billboards.get(id); break;
                case "artist": o = catalogue.artists.get(id); break;
                case "album": o = catalogue.albums.get(id); break;
                case "radio": o = catalogue.radios.get(id); break;
                case "category": o = catalogue.categories.get(id); break;
                default: o = null;
            }
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    private Reply hotTags(String base) throws IOException {
        List<Object> tags = new ArrayList<Object>();
        for (Long id : MusicCatalogue.ids(catalogue.root, "hotTags")) {
            if (catalogue.categories.containsKey(id)) {
                tags.add(catalogue.categories.get(id));
            }
        }
        return xml(section("list", "热门分类", "", 0, tags.size(), tags.size(), items(tags, base)));
    }

    /** Every top category as a section of its tags. */
    private Reply categoryTree(String base) throws IOException {
        StringBuilder sb = new StringBuilder("<root>");
        for (Object o : topCategories()) {
            JSONObject c = (JSONObject) o;
            List<Object> children = new ArrayList<Object>();
            JSONArray a = c.optJSONArray("children");
            for (int i = 0; i < a.length(); i++) {
                children.add(catalogue.categories.get(a.optJSONObject(i).optLong("id")));
            }
            String s = section("list", c.optString("name"), "", 0, children.size(), children.size(), items(children, base));
            sb.append(s, "<root>".length(), s.length() - "</root>".length());
        }
        return xml(sb.append("</root>").toString());
    }

    private Reply tagSonglists(Map<String, String> p, String base) throws IOException {
        long id = num(p.get("id"), 0);
        int start = num(p.get("start"), 0);
        int count = num(p.get("count"), 30);
        JSONObject c = catalogue.categories.get(id);
        List<JSONObject> lists = catalogue.songlistsWithTag(id);
        return xml(section("list", c == null ? "" : c.optString("name"), "", start, count, lists.size(),
                items(page(lists, start, count), base)));
    }

    private Reply recommendSonglists(String base) throws IOException {
        List<JSONObject> lists = new ArrayList<JSONObject>(catalogue.songlists.values());
        return xml(section("list", "推荐歌单", "", 0, lists.size(), lists.size(), items(lists, base)));
    }

    // ------------------------------------------------------------------ lyrics, links, media

    private Reply lyric(Map<String, String> q) throws IOException {
        JSONObject s = catalogue.songs.get((long) num(q.get("rid"), 0));
        if (s == null && q.get("songname") != null && !q.get("songname").isEmpty()) {
            s = catalogue.songByName(q.get("songname"), q.get("artist"));
        }
        if (s == null || !s.has("lyrics")) {
            return notFound("no lyric");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[ti:").append(s.optString("name")).append("]\n");
        sb.append("[ar:").append(catalogue.artistName(s)).append("]\n");
        sb.append("[al:").append(catalogue.albumName(s)).append("]\n");
        JSONArray lines = s.optJSONArray("lyrics");
        for (int i = 0; i < lines.length(); i++) {
            JSONArray line = lines.optJSONArray(i);
            long ms = line.optLong(0);
            long next = i + 1 < lines.length() ? lines.optJSONArray(i + 1).optLong(0) : s.optInt("duration") * 1000L;
            sb.append(String.format(Locale.US, "[%02d:%02d.%02d]", ms / 60000, (ms / 1000) % 60, (ms % 1000) / 10))
                    .append(timedWords(line.optString(1), Math.max(1000, next - ms))).append('\n');
        }
        return text(sb.toString());
    }

    /** The line's words (by spaces, else each character) with their "<a,b>" times over span ms. */
    private static String timedWords(String text, long span) {
        List<String> words = new ArrayList<String>();
        if (text.contains(" ")) {
            for (String w : text.split("(?<= )")) {
                words.add(w);
            }
        } else {
            for (int i = 0; i < text.length(); i++) {
                words.add(text.substring(i, i + 1));
            }
        }
        StringBuilder sb = new StringBuilder();
        long len = span / Math.max(1, words.size());
        for (int i = 0; i < words.size(); i++) {
            long start = i * len;
            sb.append('<').append(start + len).append(',').append(start - len).append('>').append(words.get(i));
        }
        return sb.toString();
    }

    private Reply songLink(long rid, String base) throws IOException {
        JSONObject s = catalogue.songs.get(rid);
        if (s == null) {
            return notFound("no such song");
        }
        if (s.optInt("pay") != 0 && !isPaid()) {
            return text("res=notpay\r\nrid=" + rid + "\r\n");
        }
        return text("format=wav\r\nbitrate=64\r\nurl=" + base + "/media/song/" + rid + ".wav\r\nsig="
                + MD5.encode("song" + rid) + "\r\nrid=" + rid + "\r\n");
    }

    private Reply mvLink(long rid, String quality, String base) throws IOException {
        JSONObject mv = catalogue.mv(rid);
        if (mv == null) {
            return notFound("no such mv");
        }
        return text("format=mp4\r\nquality=" + (quality == null ? "" : quality) + "\r\nurl=" + base + "/media/mv/"
                + mv.optLong("rid") + ".mp4\r\nsig=" + MD5.encode("mv" + mv.optLong("rid")) + "\r\nrid=" + rid + "\r\n");
    }

    private Reply media(String path, String range) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        byte[] data;
        String type;
        if (path.startsWith("/media/song/")) {
            JSONObject s = catalogue.songs.get((long) num(stem, -1));
            if (s == null) {
                return notFound("no such song");
            }
            if (s.optInt("pay") != 0 && !isPaid()) {
                return new Reply(403, "text/plain", "not paid".getBytes("UTF-8"));
            }
            data = MusicWire.wav(s.optInt("duration"), s.optLong("rid"));
            type = "audio/wav";
        } else if (path.startsWith("/media/fm/")) {
            if (catalogue.fmChannel(stem) == null) {
                return notFound("no such channel");
            }
            data = MusicWire.wav(600, stem.hashCode());
            type = "audio/wav";
        } else if (path.startsWith("/media/mv/")) {
            JSONObject mv = catalogue.mvs.get((long) num(stem, -1));
            if (mv == null) {
                return notFound("no such mv");
            }
            data = MusicWire.mp4(mv.optInt("duration"));
            type = "video/mp4";
        } else if (path.startsWith("/media/ad/")) {
            data = MusicWire.wav(3, stem.hashCode());
            type = "audio/wav";
        } else if (path.startsWith("/media/img/")) {
            data = MusicWire.png(stem);
            type = "image/png";
        } else if (path.startsWith("/media/skin/")) {
            InputStream in = MusicCatalogue.openResource("skin_" + num(stem, -1) + ".skin");
            if (in == null) {
                return notFound("no such skin package");
            }
            try {
                data = readAll(in);
            } finally {
                in.close();
            }
            type = "application/octet-stream";
        } else {
            return notFound("no such media");
        }
        if (range != null && range.startsWith("bytes=")) {
            int from = num(range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-')), 0);
            if (from > 0 && from < data.length) {
                byte[] part = new byte[data.length - from];
                System.arraycopy(data, from, part, 0, part.length);
                return new Reply(206, type, part);
            }
        }
        return new Reply(200, type, data);
    }

    private Reply picture(Map<String, String> p, String base) throws IOException {
        String type = p.get("type");
        if ("rid_pic".equals(type)) {
            JSONObject s = catalogue.songs.get((long) num(p.get("rid"), 0));
            return s == null ? notFound("no such song") : text(base + "/media/img/album_" + s.optLong("album") + ".png");
        }
        if ("big_artist_pic".equals(type)) {
            JSONObject s = catalogue.songs.get((long) num(p.get("id"), 0));
            return s == null ? notFound("no such song") : text(base + "/media/img/artist_" + s.optLong("artist") + ".png");
        }
        return accept("/pic");
    }

    // ------------------------------------------------------------------ search

    /** Search results: quku XML (plain), one section of the kind searched, paged by pn/rn. */
    private Reply search(Map<String, String> p, String base) throws Exception {
        int pn = num(p.get("pn"), 0);
        int rn = num(p.get("rn"), 30);
        String word = p.containsKey("lrccontent") ? p.get("lrccontent") : p.get("all");
        String ft = p.get("ft");
        List<JSONObject> found;
        String kind;
        if (p.containsKey("lrccontent")) {
            found = catalogue.searchLyrics(word);
            kind = "music";
        } else if ("ksong".equals(p.get("itemset"))) {
            found = catalogue.search(catalogue.mvs, word, true);
            kind = "mv";
        } else if ("artist".equals(ft)) {
            found = catalogue.search(catalogue.artists, word, false);
            kind = "artist";
        } else if ("album".equals(ft)) {
            found = catalogue.search(catalogue.albums, word, true);
            kind = "album";
        } else if ("playlist".equals(ft)) {
            found = catalogue.search(catalogue.songlists, word, false);
            kind = "list";
        } else {
            found = catalogue.searchSongs(word);
            kind = "music";
        }
        return xml(section(kind, word, "", pn * rn, rn, found.size(), items(page(found, pn * rn, rn), base)));
    }

    private JSONObject toJson(String kind, JSONObject o, String base) throws JSONException {
        JSONObject j = new JSONObject();
        switch (kind) {
            case "artist":
                j.put("id", o.optLong("id")).put("name", o.optString("name"))
                        .put("musiccnt", catalogue.songsByArtist(o.optLong("id")).size())
                        .put("albumcnt", catalogue.albumsByArtist(o.optLong("id")).size()).put("digest", "4")
                        .put("img", base + "/media/img/artist_" + o.optLong("id") + ".png");
                break;
            case "album":
                j.put("id", o.optLong("id")).put("name", o.optString("name")).put("artist", catalogue.artistName(o))
                        .put("artist_id", o.optLong("artist")).put("publish", o.optString("publish"))
                        .put("company", o.optString("company")).put("desc", o.optString("desc")).put("digest", "13")
                        .put("img", base + "/media/img/album_" + o.optLong("id") + ".png");
                break;
            default:
                j.put("id", o.optLong("id")).put("name", o.optString("name")).put("uname", o.optString("uname"))
                        .put("uid", o.optString("uid")).put("desc", o.optString("desc"))
                        .put("info", MusicCatalogue.ids(o, "songs").size()).put("favorcnt", o.optInt("favor"))
                        .put("digest", "8").put("img", base + "/media/img/songlist_" + o.optLong("id") + ".png");
        }
        return j;
    }

    private Reply tips(String word) throws Exception {
        Set<String> tips = new LinkedHashSet<String>();
        for (JSONObject s : catalogue.searchSongs(word)) {
            tips.add(s.optString("name"));
        }
        for (JSONObject a : catalogue.search(catalogue.artists, word, false)) {
            tips.add(a.optString("name"));
        }
        for (JSONObject a : catalogue.search(catalogue.albums, word, false)) {
            tips.add(a.optString("name"));
        }
        return json(new JSONObject().put("word", word).put("tips", new JSONArray(new ArrayList<String>(tips))));
    }

    /** What others searched with this word: the hot words that share text with it, else all. */
    private Reply bigset(String word) throws Exception {
        JSONArray hot = catalogue.root.optJSONArray("hotWords");
        JSONArray related = new JSONArray();
        for (int i = 0; i < hot.length(); i++) {
            String w = hot.optString(i);
            if (MusicCatalogue.matches(w, word) || MusicCatalogue.matches(word, w)) {
                related.put(w);
            }
        }
        return json(new JSONObject().put("word", word).put("list", related.length() > 0 ? related : hot));
    }

    private Reply daily(int n, String base) throws Exception {
        List<JSONObject> songs = new ArrayList<JSONObject>(catalogue.songs.values());
        catalogue.sortSongs(songs, 0);
        JSONArray array = new JSONArray();
        for (JSONObject s : page(songs, 0, n)) {
            JSONObject mv = catalogue.mvOfSong(s);
            array.put(new JSONObject().put("id", s.optLong("rid")).put("name", s.optString("name"))
                    .put("artist", catalogue.artistName(s)).put("album", catalogue.albumName(s))
                    .put("duration", s.optInt("duration")).put("pay", s.optInt("pay")).put("copyright", 1)
                    .put("formats", "WAV").put("hasmv", mv == null ? 0 : 1).put("minfo", minfo(s))
                    .put("reason", "热门").put("fpay", 0));
        }
        return json(array);
    }

    /**
     * Songs like the given one (same artist, or sharing a song list with it), as a quku XML music
     * section; at most plnum * musicnum of them.
     */
    private Reply similar(Map<String, String> p, String base) throws Exception {
        long rid = num(p.get("rid"), 0);
        JSONObject song = catalogue.songs.get(rid);
        List<JSONObject> like = new ArrayList<JSONObject>();
        if (song != null) {
            Set<Long> near = new LinkedHashSet<Long>();
            for (JSONObject sl : catalogue.songlists.values()) {
                if (MusicCatalogue.ids(sl, "songs").contains(rid)) {
                    near.addAll(MusicCatalogue.ids(sl, "songs"));
                }
            }
            for (JSONObject s : catalogue.songs.values()) {
                if (s != song && (s.optLong("artist") == song.optLong("artist") || near.contains(s.optLong("rid")))) {
                    like.add(s);
                }
            }
            catalogue.sortSongs(like, 0);
        }
        int max = Math.max(1, num(p.get("plnum"), 1)) * Math.max(1, num(p.get("musicnum"), 10));
        List<JSONObject> shown = page(like, 0, max);
        return xml(section("music", "相似歌曲", "", 0, shown.size(), like.size(), items(shown, base)));
    }

    // ------------------------------------------------------------------ zones (wbd), pay zone

    private Reply zone(String rawQ, String base) throws Exception {
        String decoded = MusicWire.decodeQ(rawQ);
        if (decoded == null) {
            return notFound("bad zone request");
        }
        JSONObject req = new JSONObject(decoded);
        JSONObject z = catalogue.zones.get(req.optLong("id"));
        if (z == null) {
            return json(new JSONObject().put("code", 404).put("data", ""));
        }
        int start = req.optInt("start", 0);
        int count = req.optInt("count", 0);
        List<Object> all = zoneItems(z);
        List<Object> shown = count > 0 ? page(all, start, count) : page(all, start, all.size());
        JSONObject object = new JSONObject().put("type", "list").put("label", z.optString("label"))
                .put("name", z.optString("label")).put("start", start).put("count", shown.size()).put("total", all.size());
        for (Object o : shown) {
            JSONObject j = (JSONObject) o;
            String key;
            JSONObject item;
            if (catalogue.songlists.containsValue(j)) {
                key = "songlist";
                item = toJson("playlist", j, base);
            } else if (catalogue.albums.containsValue(j)) {
                key = "album";
                item = toJson("album", j, base);
            } else if (catalogue.artists.containsValue(j)) {
                key = "artist";
                item = toJson("artist", j, base);
            } else if (catalogue.radios.containsValue(j)) {
                key = "radio";
                item = new JSONObject().put("id", j.optLong("id")).put("radio_id", String.valueOf(j.optLong("radio_id")))
                        .put("name", j.optString("name")).put("desc", j.optString("desc")).put("digest", "9")
                        .put("img", base + "/media/img/radio_" + j.optLong("id") + ".png").put("listencnt", "100");
            } else if (catalogue.billboards.containsValue(j)) {
                key = "billboard";
                item = new JSONObject().put("id", j.optLong("id")).put("name", j.optString("name"))
                        .put("desc", j.optString("desc")).put("img", base + "/media/img/billboard_" + j.optLong("id") + ".png")
                        .put("tab", new JSONObject().put("id", j.optLong("tab")).put("name", j.optString("name"))
                                .put("digest", "2").put("type", "music"));
                List<JSONObject> top = catalogue.billboardSongs(j);
                for (int i = 0; i < 3 && i < top.size(); i++) {
                    item.put("name" + (i + 1), top.get(i).optString("name")).put("artist" + (i + 1), catalogue.artistName(top.get(i)));
                }
            } else {
                key = "new_list";
                item = new JSONObject().put("id", j.optLong("id")).put("name", j.optString("name")).put("digest", "10")
                        .put("img", base + "/media/img/tag_" + j.optLong("id") + ".png");
            }
            if (!object.has(key)) {
                object.put(key, new JSONArray());
            }
            object.getJSONArray(key).put(item);
        }
        return json(new JSONObject().put("code", 200).put("data", new JSONObject().put("object", object).toString()));
    }

    private Reply payZone(Map<String, String> p, String base) throws Exception {
        int page = Math.max(1, num(p.get("page"), 1));
        int size = num(p.get("pageSize"), 10);
        List<JSONObject> lists = new ArrayList<JSONObject>();
        for (Long id : MusicCatalogue.ids(catalogue.root, "paySongLists")) {
            if (catalogue.songlists.containsKey(id)) {
                lists.add(catalogue.songlists.get(id));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject sl : page(lists, (page - 1) * size, size)) {
            list.put(new JSONObject().put("sid", String.valueOf(sl.optLong("id"))).put("title", sl.optString("name"))
                    .put("pic", base + "/media/img/songlist_" + sl.optLong("id") + ".png")
                    .put("tag", sl.optBoolean("pay") ? "付费" : ""));
        }
        return json(new JSONObject().put("code", 200).put("data", new JSONObject().put("startRow", (page - 1) * size)
                .put("pageSize", size).put("total", lists.size()).put("list", list)));
    }

    // ------------------------------------------------------------------ FM

    private Reply fm(String path, Map<String, String> p, String base) throws Exception {
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (path.endsWith("/category_list")) {
            return json(new JSONObject().put("code", 200).put("data", keyed(catalogue.fm().optJSONArray("categories"), "categoryKey")));
        }
        if (path.endsWith("/location_list")) {
            return json(new JSONObject().put("code", 200).put("data", keyed(catalogue.fm().optJSONArray("locations"), "locationKey")));
        }
        if (path.contains("/category_radio_list/")) {
            return json(new JSONObject().put("code", 200).put("data", channels(catalogue.fmChannels("category", num(last, -1)), base)));
        }
        if (path.contains("/location_radio_list/")) {
            return json(new JSONObject().put("code", 200).put("data", channels(catalogue.fmChannels("location", num(last, -1)), base)));
        }
        if (path.contains("/radio_date_list/")) {
            JSONObject c = catalogue.fmChannel(last);
            if (c == null) {
                return json(new JSONObject().put("code", 404).put("data", new JSONObject()));
            }
            JSONArray programs = new JSONArray();
            JSONArray a = c.optJSONArray("programs");
            for (int i = 0; i < a.length(); i++) {
                programs.put(new JSONObject().put("program_time", a.optJSONArray(i).optString(0))
                        .put("program_name", a.optJSONArray(i).optString(1)));
            }
            return json(new JSONObject().put("code", 200).put("curTime", System.currentTimeMillis())
                    .put("data", new JSONObject().put("program_list", programs)));
        }
        long uid = num(p.get("loginUid"), 0);
        if (!signedIn(uid, p.get("sid"))) {
            return json(new JSONObject().put("code", 401).put("msg", "not signed in"));
        }
        Set<String> mine = fmCollect.get(uid);
        if (mine == null) {
            mine = Collections.synchronizedSet(new LinkedHashSet<String>());
            fmCollect.put(uid, mine);
        }
        if (path.endsWith("/collect_status")) {
            JSONObject state = new JSONObject();
            for (String id : String.valueOf(p.get("channelIds")).split(",")) {
                if (!id.isEmpty()) {
                    state.put(id, mine.contains(id) ? 1 : 0);
                }
            }
            return json(new JSONObject().put("code", 200).put("data", state));
        }
        if (path.endsWith("/collect")) {
            String op = p.get("opType");
            String id = p.get("channelId");
            if ("1".equals(op) || "4".equals(op)) {
                if (catalogue.fmChannel(id) == null) {
                    return json(new JSONObject().put("code", 404).put("msg", "no such channel"));
                }
                if ("1".equals(op)) {
                    mine.add(id);
                } else {
                    mine.remove(id);
                }
                return json(new JSONObject().put("code", 200));
            }
            List<JSONObject> list = new ArrayList<JSONObject>();
            synchronized (mine) {
                for (String key : mine) {
                    list.add(catalogue.fmChannel(key));
                }
            }
            int rn = num(p.get("rn"), 0);
            int pn = num(p.get("pn"), 0);
            return json(new JSONObject().put("code", 200).put("total", list.size())
                    .put("data", channels(rn > 0 ? page(list, pn * rn, rn) : list, base)));
        }
        return notFound("no such fm request");
    }

    private static JSONArray keyed(JSONArray a, String keyName) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            out.put(new JSONObject().put(keyName, a.optJSONObject(i).optInt("key")).put("name", a.optJSONObject(i).optString("name")));
        }
        return out;
    }

    private static JSONArray channels(List<JSONObject> list, String base) throws JSONException {
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            JSONArray programs = c.optJSONArray("programs");
            String current = "";
            for (int i = 0; i < programs.length(); i++) {
                if (programs.optJSONArray(i).optString(0).compareTo(now) <= 0) {
                    current = programs.optJSONArray(i).optString(1);
                }
            }
            out.put(new JSONObject().put("channel_key", c.optString("key")).put("channel_name", c.optString("name"))
                    .put("channel_image_url", base + "/media/img/fm_" + c.optString("key") + ".png")
                    .put("hz", c.optString("hz") + " FM").put("flow_url", base + "/media/fm/" + c.optString("key") + ".wav")
                    .put("category_key", String.valueOf(c.optInt("category")))
                    .put("location_key", String.valueOf(c.optInt("location")))
                    .put("program_key", c.optString("key") + "_" + now.substring(0, 2)).put("program_name", current)
                    .put("program_compere", c.optString("compere")).put("listener_count", String.valueOf(c.optInt("listeners"))));
        }
        return out;
    }

    // ------------------------------------------------------------------ skins, live list

    private Reply skins(String path, Map<String, String> p, String base) throws Exception {
        JSONObject req;
        try {
            String data = p.get("data");
            req = new JSONObject(new String(DES.decrypt(DES.decode(data), "YOUR_DES_KEY".getBytes()), "UTF-8"));
        } catch (Exception e) {
            return json(new JSONObject().put("code", 400).put("msg", "bad data"));
        }
        if (!MD5.encode(p.get("time") + p.get("noneStr") + p.get("data")).equals(p.get("sign"))) {
            return json(new JSONObject().put("code", 403).put("msg", "bad sign"));
        }
        if (path.endsWith("/detail")) {
            JSONObject s = catalogue.skins.get(req.optLong("skinId"));
            return s == null ? json(new JSONObject().put("code", 404).put("msg", "no such skin"))
                    : json(new JSONObject().put("code", 200).put("data", skinJson(s, base)));
        }
        JSONArray list = new JSONArray();
        for (JSONObject s : catalogue.skins.values()) {
            list.put(skinJson(s, base));
        }
        return json(new JSONObject().put("code", 200).put("data", list));
    }

    private static JSONObject skinJson(JSONObject s, String base) throws JSONException {
        long id = s.optLong("id");
        return new JSONObject().put("id", id).put("name", s.optString("name")).put("color", s.optString("color"))
                .put("icons", new JSONArray().put(base + "/media/img/skin_icon_" + id + "_1.png")
                        .put(base + "/media/img/skin_icon_" + id + "_2.png"))
                .put("previewUrl", "skin_" + id)
                .put("previews", new JSONArray().put(base + "/media/img/skin_preview_" + id + "_1.png")
                        .put(base + "/media/img/skin_preview_" + id + "_2.png"))
                .put("packageUrl", base + "/media/skin/" + id + ".skin").put("selected", false)
                .put("minVersion", s.optInt("minVersion")).put("maxVersion", s.optInt("maxVersion"));
    }

    private Reply radioLive(String base) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray rooms = catalogue.root.optJSONArray("liveRooms");
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject r = rooms.optJSONObject(i);
            list.put(new JSONObject().put("id", r.optLong("id")).put("logo", base + "/media/img/room_" + r.optLong("id") + ".png")
                    .put("onlinecnt", r.optInt("online")).put("name", URLEncoder.encode(r.optString("name"), "UTF-8"))
                    .put("audiotopic", URLEncoder.encode(r.optString("topic"), "UTF-8"))
                    .put("artpic", URLEncoder.encode(base + "/media/img/anchor_" + r.optString("owner") + ".png", "UTF-8"))
                    .put("livemethod", "2").put("livestatus", "2").put("ownerid", r.optString("owner"))
                    .put("audiotag", URLEncoder.encode(r.optString("tag"), "UTF-8")));
        }
        return json(new JSONObject().put("status", 1).put("msg", new JSONObject().put("radioList", list)));
    }

    // ------------------------------------------------------------------ sign-in and billing

    private boolean signedIn(long uid, String sid) {
        return uid > 0 && sid != null && sid.equals(sessions.get(uid));
    }

    private Reply signIn(String path, String rawQ, String base) throws Exception {
        String decoded = MusicWire.decodeQ(rawQ);
        Map<String, String> q = MusicWire.parseQuery(decoded, false);
        JSONObject out;
        if (path.endsWith("/vuser")) {
            long uid = 900000000L + random.nextInt(99999999);
            out = new JSONObject().put("result", "succ").put("uid", String.valueOf(uid)).put("sid", newSid(uid));
        } else if (decoded == null) {
            out = fail("参数错误", "PARAM");
        } else if (path.endsWith("/send_sms")) {
            String mobile = q.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                out = fail("手机号错误", "MOBILE");
            } else if (q.get("secret") == null || q.get("secret").isEmpty()) {
                out = fail("校验失败", "SECRET");
            } else {
                smsCodes.put(mobile, String.format(Locale.US, "%06d", random.nextInt(1000000)));
                out = new JSONObject().put("result", "succ").put("msg", "验证码已发送");
            }
        } else if (path.endsWith("/login_sms")) {
            String mobile = q.get("mobile");
            String code = mobile == null ? null : smsCodes.get(mobile);
            if (code == null || !code.equals(q.get("code"))) {
                out = fail("验证码错误", "CODE");
            } else {
                smsCodes.remove(mobile);
                out = success(catalogue.addPhoneUser(mobile), base);
            }
        } else if (path.endsWith("/login_kw")) {
            JSONObject u = passwordUser(q);
            out = u != null ? success(u, base) : fail("用户名或密码错误", "PWD");
        } else if (path.endsWith("/auto_login")) {
            // the session the client kept, or else the account and password it kept
            long uid = num(q.get("uid"), 0);
            JSONObject u = signedIn(uid, q.get("sid")) ? catalogue.userById(uid) : passwordUser(q);
            out = u != null ? success(u, base) : fail("登录已过期", "SID");
        } else if (path.endsWith("/logout")) {
            long uid = num(q.get("uid"), 0);
            if (signedIn(uid, q.get("sid"))) {
                sessions.remove(uid);
            }
            out = new JSONObject().put("result", "succ");
        } else {
            return notFound("no such sign-in request");
        }
        return text(MusicWire.encodeReply(out.toString()));
    }

    /** The account whose password (sent Base64-coded) matches, or null. */
    private JSONObject passwordUser(Map<String, String> q) throws IOException {
        JSONObject u = catalogue.userByName(q.get("username"));
        String password = q.get("password") == null ? null : Base64Coder.decodeString(q.get("password"), "UTF-8");
        return u != null && u.optString("password").length() > 0 && u.optString("password").equals(password) ? u : null;
    }

    private String newSid(long uid) {
        String sid = String.valueOf(100000000L + random.nextInt(900000000));
        sessions.put(uid, sid);
        return sid;
    }

    private static JSONObject fail(String msg, String code) throws JSONException {
        return new JSONObject().put("result", "fail").put("msg", msg).put("enum", code);
    }

    private JSONObject success(JSONObject u, String base) throws JSONException {
        long uid = u.optLong("uid");
        return new JSONObject().put("result", "succ").put("uid", String.valueOf(uid)).put("sid", newSid(uid))
                .put("uname", u.optString("username")).put("nick", u.optString("nick"))
                .put("head", base + "/media/img/user_" + uid + ".png").put("lev", "1")
                .put("userInfo", new JSONObject().put("nickName", u.optString("nick")).put("name", u.optString("username")).toString())
                .put("vip_lev", isPaid() ? "1" : "0").put("vip_type", isPaid() ? "1" : "-1")
                .put("vip_expire", isPaid() ? String.valueOf((System.currentTimeMillis() + 30 * DAY) / 1000) : "0");
    }

    private Reply vipInfo() throws Exception {
        long expire = isPaid() ? System.currentTimeMillis() + 30 * DAY : 0;
        return json(new JSONObject().put("code", 200).put("desc", "ok").put("data", new JSONObject()
                .put("isNewUser", isPaid() ? 0 : 1).put("vipmExpire", expire).put("vipLuxuryExpire", 0)
                .put("vipVehicleExpire", expire).put("time", System.currentTimeMillis())));
    }

    /** Unpaid: no VIP entry at all; a paid test gets one music VIP running for 30 days. */
    private JSONArray vipUsers() throws JSONException {
        JSONArray users = new JSONArray();
        if (isPaid()) {
            long now = System.currentTimeMillis() / 1000;
            users.put(new JSONObject().put("pid", "vip_music").put("type", "vip").put("id", 1).put("categray", "VIP")
                    .put("isNewUser", 0).put("begin", now - 3600).put("end", now + 30 * 24 * 3600)
                    .put("playCnt", 0).put("playUpper", 100000).put("downCnt", 0).put("downUpper", 100000));
        }
        return users;
    }

    private Reply pay(Map<String, String> p) throws Exception {
        String op = p.get("op");
        if ("submit".equals(op)) {
            JSONArray songs = new JSONArray();
            int cost = 0;
            // one song as id=, several as res=id:bitrate,id:bitrate
            String ids = p.containsKey("res") ? p.get("res") : p.get("id");
            for (String id : String.valueOf(ids).split(",")) {
                JSONObject s = catalogue.songs.get((long) num(id.split(":")[0], -1));
                if (s == null) {
                    continue;
                }
                boolean ok = isPaid() || s.optInt("pay") == 0;
                int c = ok && s.optInt("pay") != 0 ? 1 : 0;
                cost += c;
                songs.put(new JSONObject().put("id", s.optLong("rid")).put("result", ok ? "ok" : "fail").put("cost", c));
            }
            boolean allOk = true;
            for (int i = 0; i < songs.length(); i++) {
                allOk &= "ok".equals(songs.getJSONObject(i).getString("result"));
            }
            return json(new JSONObject().put("result", allOk && songs.length() > 0 ? "ok" : "fail").put("cost", cost).put("songs", songs));
        }
        long now = System.currentTimeMillis() / 1000;
        JSONArray songs = new JSONArray();
        for (String id : String.valueOf(p.get("ids")).split(",")) {
            JSONObject s = catalogue.songs.get((long) num(id, -1));
            if (s != null) {
                songs.put(payInfo(s.optLong("rid"), s.optInt("pay"), now));
            }
        }
        JSONArray albums = new JSONArray();
        for (String id : String.valueOf(p.get("albumids")).split(",")) {
            JSONObject a = catalogue.albums.get((long) num(id, -1));
            if (a != null) {
                int pay = 0;
                for (JSONObject s : catalogue.songsByAlbum(a.optLong("id"))) {
                    pay = Math.max(pay, s.optInt("pay"));
                }
                albums.put(payInfo(a.optLong("id"), pay, now));
            }
        }
        return json(new JSONObject().put("timestamp", now).put("songs", songs).put("albums", albums).put("user", vipUsers()));
    }

    /** A paid item lists its price rule; only a paid test gets a purchase record ("rec"). */
    private JSONObject payInfo(long id, int pay, long now) throws JSONException {
        JSONObject o = new JSONObject().put("id", id).put("pay", pay).put("fpay", 0).put("isshowtype", pay != 0 ? 1 : 0);
        if (pay != 0) {
            o.put("rules", new JSONArray().put(new JSONObject().put("pid", "vip_music").put("price", 2.0)));
            JSONArray rec = new JSONArray();
            if (isPaid()) {
                rec.put(new JSONObject().put("action", "play").put("pid", "vip_music").put("price", 0).put("rtime", now + 30 * 24 * 3600));
            }
            o.put("rec", rec);
        }
        return o;
    }
}
