/*
 * Lazily builds and caches one static list of audio file extensions, in a fixed order. Later calls
 * return that same mutable list, so any change a caller makes to it persists for every other
 * caller.
 */
package cn.zenrevik.service.kwplayer.codec;

import java.util.ArrayList;

public final class DecoderManager {

    private DecoderManager() {
    }

    private static ArrayList<String> formats;

    public static ArrayList<String> getSupportFormats() {
        if (formats == null) {
            formats = new ArrayList<String>();
            for (String format : new String[]{
                    "aac",
                    "m4a",
                    "m4b",
                    "mp3",
                    "wma",
                    "ape",
                    "flac",
                    "wav",
                    "kwm"

            }) {
                formats.add(format);
            }
        }
        return formats;
    }
}
