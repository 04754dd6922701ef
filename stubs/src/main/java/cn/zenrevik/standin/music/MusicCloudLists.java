/*
 * Stand-in for the music service: cloud song lists of signed-in users (pl.svc?op=sync). The
 * request body holds one command per line ("name=..;pid=..;ver=..;type=..;op=ADD|UPDATE|DEL|CHECK;
 * tmpid=..;data=rid,rid"); the reply is one block of key=value lines per list, blocks separated by
 * an empty line, songs as
 * "info=songrid=..,name=..,artist=..,album=..,duration=..,pay=..,mvflag=..,mvquality=..".
 * Lists the cloud has that the client did not name are sent too, so another device gets them.
 */
package cn.zenrevik.standin.music;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class MusicCloudLists {
    private static final Set<String> UNIQUE = new HashSet<String>(Arrays.asList("MOBI_DEFAULT", "PC_DEFAULT", "MYFAVORITE"));

    private static final class CloudList {
        long pid;
        String name;
        String type;
        int ver;
        List<Long> songs = new ArrayList<Long>();
    }

    private final MusicCatalogue catalogue;
    private final Map<Long, Map<Long, CloudList>> byUser = new ConcurrentHashMap<Long, Map<Long, CloudList>>();
    private long nextPid = 50001;

    MusicCloudLists(MusicCatalogue catalogue) {
        this.catalogue = catalogue;
    }

    synchronized String sync(long uid, String body) {
        Map<Long, CloudList> lists = byUser.get(uid);
        if (lists == null) {
            lists = new LinkedHashMap<Long, CloudList>();
            byUser.put(uid, lists);
        }
        StringBuilder out = new StringBuilder();
        Set<Long> named = new HashSet<Long>();
        for (String line : body.split("\r?\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            Map<String, String> cmd = new LinkedHashMap<String, String>();
            for (String field : line.split(";")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    cmd.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
            String op = String.valueOf(cmd.get("op"));
            String type = String.valueOf(cmd.get("type"));
            long pid = parse(cmd.get("pid"));
            int ver = (int) parse(cmd.get("ver"));
            CloudList list = lists.get(pid);
            if (list == null && UNIQUE.contains(type)) {
                for (CloudList l : lists.values()) {
                    if (l.type.equals(type)) {
                        list = l;
                    }
                }
            }
            if ("DEL".equals(op)) {
                if (list != null) {
                    lists.remove(list.pid);
                    named.add(list.pid);
                }
                out.append("cliop=DEL\r\nopret=ok\r\npid=").append(pid).append("\r\ntmpid=").append(cmd.get("tmpid"))
                        .append("\r\ntype=").append(type).append("\r\n\r\n");
                continue;
            }
            boolean created = "ADD".equals(op) || list == null;
            if (created) {
                list = new CloudList();
                list.pid = nextPid++;
                list.type = type;
                list.ver = 0;
                lists.put(list.pid, list);
            }
            named.add(list.pid);
            List<Long> songs = rids(cmd.get("data"));
            if (!"CHECK".equals(op) && ver >= list.ver
                    && (!String.valueOf(cmd.get("name")).equals(list.name) || !songs.equals(list.songs))) {
                // the client saw the cloud's latest version, so its changes win; an unchanged
                // list keeps its version, so the client has nothing new to take
                list.name = cmd.get("name");
                list.songs = songs;
                list.ver = Math.max(ver, list.ver) + 1;
            }
            if (list.name == null) {
                list.name = cmd.get("name");
            }
            // a list the cloud creates now is answered as added, so the client takes it by tmpid
            block(out, list, created ? "ADD" : op, cmd.get("tmpid"));
        }
        for (CloudList list : lists.values()) {
            if (!named.contains(list.pid)) {
                block(out, list, "", null);
            }
        }
        return out.toString();
    }

    private void block(StringBuilder out, CloudList list, String op, String tmpid) {
        out.append("cliop=").append(op).append("\r\nopret=ok\r\npid=").append(list.pid).append("\r\nname=").append(list.name)
                .append("\r\ntype=").append(list.type).append("\r\nver=").append(list.ver).append("\r\n");
        if (tmpid != null) {
            out.append("tmpid=").append(tmpid).append("\r\n");
        }
        for (Long rid : list.songs) {
            JSONObject s = catalogue.songs.get(rid);
            out.append("info=songrid=").append(rid);
            if (s != null) {
                out.append(",name=").append(clean(s.optString("name"))).append(",artist=").append(clean(catalogue.artistName(s)))
                        .append(",album=").append(clean(catalogue.albumName(s))).append(",duration=").append(s.optInt("duration"))
                        .append(",pay=").append(s.optInt("pay")).append(",mvflag=").append(s.has("mv") ? 1 : 0)
                        .append(",mvquality=").append(s.has("mv") ? MusicCatalogue.MV_QUALITIES : "");
            }
            out.append("\r\n");
        }
        out.append("\r\n");
    }

    private static String clean(String s) {
        return s.replace(",", " ").replace("\r", " ").replace("\n", " ");
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Long> rids(String data) {
        List<Long> list = new ArrayList<Long>();
        if (data != null) {
            for (String id : data.split(",")) {
                long rid = parse(id);
                if (rid > 0) {
                    list.add(rid);
                }
            }
        }
        return list;
    }
}
