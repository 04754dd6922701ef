/*
 * Stand-in for the music service: its catalogue. Loads catalogue.json (beside this class in the
 * resources) and answers look-ups, listings and searches over artists, albums, songs, song lists,
 * billboards, tag categories, MVs, radios, zones, FM and skins.
 */
package cn.zenrevik.standin.music;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MusicCatalogue {
    static final String RESOURCE = "cn/zenrevik/standin/music/catalogue.json";
    /** Every MV is offered in both qualities (convert_mv_url2 quality=MP4L or MP4). */
    static final String MV_QUALITIES = "MP4L;MP4";

    final JSONObject root;
    final Map<Long, JSONObject> artists = index("artists", "id");
    final Map<Long, JSONObject> albums = index("albums", "id");
    final Map<Long, JSONObject> songs = index("songs", "rid");
    final Map<Long, JSONObject> songlists = index("songlists", "id");
    final Map<Long, JSONObject> billboards = index("billboards", "id");
    final Map<Long, JSONObject> mvs = index("mvs", "rid");
    final Map<Long, JSONObject> radios = index("radios", "id");
    final Map<Long, JSONObject> zones = index("zones", "id");
    final Map<Long, JSONObject> skins = index("skins", "id");
    /** Top categories and their child tags, by id; a child knows its parent by "parent". */
    final Map<Long, JSONObject> categories = new LinkedHashMap<Long, JSONObject>();

    private MusicCatalogue(JSONObject json) throws JSONException {
        this.root = json;
        JSONArray tops = root.getJSONArray("categories");
        for (int i = 0; i < tops.length(); i++) {
            JSONObject top = tops.getJSONObject(i);
            categories.put(top.getLong("id"), top);
            JSONArray children = top.getJSONArray("children");
            for (int j = 0; j < children.length(); j++) {
                JSONObject child = children.getJSONObject(j);
                child.put("parent", top.getLong("id"));
                categories.put(child.getLong("id"), child);
            }
        }
    }

    // Field initialisers run before the constructor body, so the JSON is handed over through a
    // thread-local while they run.
    private static final ThreadLocal<JSONObject> LOADING = new ThreadLocal<JSONObject>();

    private Map<Long, JSONObject> index(String name, String key) {
        JSONObject json = LOADING.get();
        Map<Long, JSONObject> map = new LinkedHashMap<Long, JSONObject>();
        JSONArray array = json.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            map.put(o.optLong(key), o);
        }
        return map;
    }

    static MusicCatalogue load() throws IOException, JSONException {
        JSONObject json = new JSONObject(readCatalogue());
        LOADING.set(json);
        try {
            return new MusicCatalogue(json);
        } finally {
            LOADING.remove();
        }
    }

    /** A file beside the catalogue: from the class path, or from the source tree; null if absent. */
    static InputStream openResource(String name) throws IOException {
        String path = RESOURCE.substring(0, RESOURCE.lastIndexOf('/') + 1) + name;
        InputStream in = MusicCatalogue.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            File f = new File("stubs/src/main/resources/" + path);
            return f.isFile() ? new FileInputStream(f) : null;
        }
        return in;
    }

    private static String readCatalogue() throws IOException {
        InputStream in = openResource("catalogue.json");
        if (in == null) {
            throw new IOException("catalogue not found: " + RESOURCE);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    static List<Long> ids(JSONObject o, String key) {
        List<Long> list = new ArrayList<Long>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optLong(i));
        }
        return list;
    }

    List<JSONObject> songsOf(List<Long> rids) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Long rid : rids) {
            if (songs.containsKey(rid)) {
                list.add(songs.get(rid));
            }
        }
        return list;
    }

    List<JSONObject> songsByArtist(long artistId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : songs.values()) {
            if (s.optLong("artist") == artistId) {
                list.add(s);
            }
        }
        return list;
    }

    List<JSONObject> songsByAlbum(long albumId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : songs.values()) {
            if (s.optLong("album") == albumId) {
                list.add(s);
            }
        }
        return list;
    }

    List<JSONObject> albumsByArtist(long artistId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : albums.values()) {
            if (a.optLong("artist") == artistId) {
                list.add(a);
            }
        }
        return list;
    }

    List<JSONObject> artistsInCategory(long category) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : artists.values()) {
            if (category == 0 || a.optLong("category") == category) {
                list.add(a);
            }
        }
        return list;
    }

    /** Song lists carrying the tag, or any child tag of it when it is a top category. */
    List<JSONObject> songlistsWithTag(long tag) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject sl : songlists.values()) {
            for (Long t : ids(sl, "tags")) {
                JSONObject c = categories.get(t);
                if (t == tag || (c != null && c.optLong("parent") == tag)) {
                    list.add(sl);
                    break;
                }
            }
        }
        return list;
    }

    JSONObject billboardByIdOrTab(long id) {
        for (JSONObject b : billboards.values()) {
            if (b.optLong("id") == id || b.optLong("tab") == id) {
                return b;
            }
        }
        return null;
    }

    /** "new": by album publish date, newest first; otherwise by hot; limited to the artists given. */
    List<JSONObject> billboardSongs(JSONObject b) {
        List<Long> only = ids(b, "artists");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : songs.values()) {
            if (only.isEmpty() || only.contains(s.optLong("artist"))) {
                list.add(s);
            }
        }
        sortSongs(list, "new".equals(b.optString("order")) ? 1 : 0);
        return list;
    }

    /** order 0: hot, most first; 1: album publish date, newest first; 3: oldest first. */
    void sortSongs(List<JSONObject> list, final int order) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (order == 1 || order == 3) {
                    int c = publish(a).compareTo(publish(b));
                    if (c == 0) {
                        c = Long.compare(a.optLong("rid"), b.optLong("rid"));
                    }
                    return order == 1 ? -c : c;
                }
                return Integer.compare(b.optInt("hot"), a.optInt("hot"));
            }
        });
    }

    private String publish(JSONObject song) {
        JSONObject al = albums.get(song.optLong("album"));
        return al == null ? "" : al.optString("publish");
    }

    JSONObject radioByIdOrRadioId(long id) {
        for (JSONObject r : radios.values()) {
            if (r.optLong("id") == id || r.optLong("radio_id") == id) {
                return r;
            }
        }
        return null;
    }

    JSONObject songByName(String name, String artist) {
        for (JSONObject s : songs.values()) {
            if (s.optString("name").equalsIgnoreCase(name)
                    && (artist == null || artist.length() == 0 || artistName(s).equalsIgnoreCase(artist))) {
                return s;
            }
        }
        return null;
    }

    String artistName(JSONObject songOrAlbum) {
        JSONObject a = artists.get(songOrAlbum.optLong("artist"));
        return a == null ? "" : a.optString("name");
    }

    String albumName(JSONObject song) {
        JSONObject a = albums.get(song.optLong("album"));
        return a == null ? "" : a.optString("name");
    }

    JSONObject mvOfSong(JSONObject song) {
        return song.has("mv") ? mvs.get(song.optLong("mv")) : null;
    }

    /** An MV by its own rid, or the MV of the song with that rid; null if neither. */
    JSONObject mv(long rid) {
        JSONObject song = songs.get(rid);
        return mvs.containsKey(rid) ? mvs.get(rid) : song == null ? null : mvOfSong(song);
    }

    static boolean matches(String text, String word) {
        return text != null && word != null && word.length() > 0
                && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    /** Songs whose name, artist or album contains the word, most heard first. */
    List<JSONObject> searchSongs(String word) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : songs.values()) {
            if (matches(s.optString("name"), word) || matches(artistName(s), word) || matches(albumName(s), word)) {
                list.add(s);
            }
        }
        sortSongs(list, 0);
        return list;
    }

    /** Songs with a lyric line containing the word. */
    List<JSONObject> searchLyrics(String word) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : songs.values()) {
            JSONArray lines = s.optJSONArray("lyrics");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                if (matches(lines.optJSONArray(i).optString(1), word)) {
                    list.add(s);
                    break;
                }
            }
        }
        return list;
    }

    List<JSONObject> search(Map<Long, JSONObject> table, String word, boolean byArtistToo) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : table.values()) {
            if (matches(o.optString("name"), word) || (byArtistToo && matches(artistName(o), word))) {
                list.add(o);
            }
        }
        return list;
    }

    JSONObject fm() {
        return root.optJSONObject("fm");
    }

    List<JSONObject> fmChannels(String field, long value) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = fm().optJSONArray("channels");
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.optJSONObject(i);
            if (field == null || c.optLong(field) == value) {
                list.add(c);
            }
        }
        return list;
    }

    JSONObject fmChannel(String key) {
        for (JSONObject c : fmChannels(null, 0)) {
            if (c.optString("key").equals(key)) {
                return c;
            }
        }
        return null;
    }

    JSONObject userByName(String username) {
        JSONArray a = root.optJSONArray("users");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject u = a.optJSONObject(i);
            if (u.optString("username").equals(username) || u.optString("phone").equals(username)) {
                return u;
            }
        }
        return null;
    }

    JSONObject userById(long uid) {
        JSONArray a = root.optJSONArray("users");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i).optLong("uid") == uid) {
                return a.optJSONObject(i);
            }
        }
        return null;
    }

    /** Adds a sign-in account for a phone number that has none yet. */
    synchronized JSONObject addPhoneUser(String phone) throws JSONException {
        JSONObject u = userByName(phone);
        if (u == null) {
            JSONArray a = root.getJSONArray("users");
            long uid = 10001;
            for (int i = 0; i < a.length(); i++) {
                uid = Math.max(uid, a.getJSONObject(i).getLong("uid") + 1);
            }
            String tail = phone.length() > 4 ? phone.substring(phone.length() - 4) : phone;
            u = new JSONObject().put("uid", uid).put("username", phone).put("password", "")
                    .put("nick", "用户" + tail).put("phone", phone);
            a.put(u);
        }
        return u;
    }
}
