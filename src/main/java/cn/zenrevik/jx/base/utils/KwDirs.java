package cn.zenrevik.jx.base.utils;

import java.io.File;

import cn.zenrevik.kwmusiccar.App;

/**
 * Folders of the live module under the app's files folder. getDir returns the path with a
 * trailing separator and creates the folder.
 */
public class KwDirs {
    public static final int TEMP = 9;
    public static final int CAR_GIFT = 30;
    public static final int VOICE_CACHE = 33;

    public static String getDir(int id) {
        String name;
        switch (id) {
            case TEMP:
                name = "temp";
                break;
            case CAR_GIFT:
                name = "cargift";
                break;
            case VOICE_CACHE:
                name = "voice";
                break;
            default:
                name = "dir" + id;
                break;
        }
        File dir = new File(new File(App.getInstance().getFilesDir(), "kwjx"), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
