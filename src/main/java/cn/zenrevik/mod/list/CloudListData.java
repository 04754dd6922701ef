/*
 * Holds one list record built from server reply lines. parseLine splits each line at its first '='
 * and applyField stores the value in the matching public field. "info" values are turned into a
 * Music by parseSong, which reads comma-separated sub-fields through extractValue, and are
 * appended to songs. Bad numbers are printed or logged and leave the field as it was, except
 * ispub, which falls back to -1.
 */
package cn.zenrevik.mod.list;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.List;

public class CloudListData {
    private static String logTag = "CloudListData";
    public String clientOp = "";
    public int isPublic = -1;
    public ListType listType = ListType.LIST_ERROR_TYPE;
    public long listId;
    public String name = "";
    public String opResult = "";
    public String picUrl;
    public List<Music> songs = new ArrayList();
    public int sourceFlag;
    public long tempId;
    public int version;

    /**
     * Returns null when a numeric field fails to parse or an index goes out of range, and
     * applyField then drops the song.
     */
    private Music parseSong(String line) {
        Music music = new Music();
        try {
            // A missing songrid makes extractValue return null, and Integer.valueOf(null) throws
            // NumberFormatException, so the whole song is rejected.
            music.musicId = Integer.valueOf(extractValue(",songrid=", line)).intValue();
            music.album = extractValue(",album=", line);
            music.name = extractValue(",name=", line);
            music.artist = extractValue(",artist=", line);
            String payStr = extractValue(",pay=", line);
            try {
                // Unlike duration and mvflag, a missing or bad pay value does not reject the song;
                // it becomes 0.
                music.payFlag = Integer.parseInt(payStr);
            } catch (Exception e) {
                music.payFlag = 0;
            }
            String durationStr = extractValue(",duration=", line);
            if (!TextUtils.isEmpty(durationStr)) {
                // A non-numeric duration throws out to the NumberFormatException handler and drops
                // the song.
                music.duration = Integer.valueOf(durationStr);
            }
            String mvflagStr = extractValue(",mvflag=", line);
            if (!TextUtils.isEmpty(mvflagStr)) {
                boolean mvFlag;
                if (Integer.valueOf(mvflagStr).intValue() > 0) {
                    mvFlag = true;
                } else {
                    mvFlag = false;
                }
                music.hasMv = mvFlag;
            }
            music.mvQuality = extractValue(",mvquality=", line);
            // Only the exact text "1" sets the flag; a missing fpay gives false.
            music.extraFlag = "1".equals(extractValue(",fpay=", line));
            return music;
        } catch (NumberFormatException e) {
            LogMgr.exception(logTag, e);
            return null;
        } catch (IndexOutOfBoundsException e) {
            LogMgr.exception(logTag, e);
            return null;
        }
    }

    // Looks the key up with its leading comma first, then without it; the value ends at the next comma.
    String extractValue(String key, String line) {
        // The comma-less retry finds a key at the very start of the line. For "songrid=12,name=A",
        // ",songrid=" is absent, "songrid=" is at 0, the value starts at 8 and ends at the comma
        // at 10, giving "12".
        int idx = line.indexOf(key);
        if (-1 == idx) {
            key = key.substring(1);
            idx = line.indexOf(key);
            if (-1 == idx) {
                return null;
            }
        }
        int start = idx + key.length();
        idx = line.indexOf(44, start);
        if (-1 == idx) {
            // The last sub-field has no trailing comma and runs to the end of the line.
            return line.substring(start);
        }
        return line.substring(start, idx);
    }

    public boolean parseLine(String line) {
        // The split is at the first '=' (char 61), so values may themselves contain '='. Lines
        // without one return false.
        int sep = line.indexOf(61, 0);
        if (-1 != sep) {
            try {
                applyField(line.substring(0, sep), line.substring(sep + 1));
                return true;
            } catch (OutOfMemoryError e) {
                return false;
            }
        }
        return false;
    }

    public void applyField(String key, String value) {
        if (key.equals("info")) {
            Music s = parseSong(value);
            // Songs that failed to parse or have an id <= 0 are not added.
            if (s != null && s.musicId > 0) {
                this.songs.add(s);
            }
        } else if (key.equals("name")) {
            this.name = value;
        } else if (key.equals("pic")) {
            this.picUrl = value;
        } else if (key.equals("pid")) {
            try {
                this.listId = Long.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("tmpid")) {
            try {
                // The value is parsed as int and then widened, so a tmpid outside int range throws
                // and tempId keeps its old value.
                this.tempId = (long) Integer.valueOf(value).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("ver")) {
            try {
                this.version = Integer.valueOf(value).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("cliop")) {
            this.clientOp = value;
        } else if (key.equals("opret")) {
            this.opResult = value;
        } else if (key.equals("type")) {
            this.listType = CloudHelp.toListType(value);
        } else if (key.equals("songinfo")) {
            // ignored
        } else {
            if (key.equals("ispub")) {
                try {
                    this.isPublic = Integer.valueOf(value).intValue();
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    this.isPublic = -1;
                    return;
                }
            }
            // "songinfo" is skipped silently, but any key not handled above only gets an error
            // log.
            LogMgr.e(logTag, "CloudListData: error key " + key);
        }
    }
}
