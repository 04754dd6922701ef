/*
 * Turns a raw resource into one String by reading it line by line as UTF-8 text. A read failure is
 * rethrown as an unchecked exception carrying the resource id, and the stream is closed in both
 * the success and the failure case.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a raw resource, e.g. a shader source, as text.
 */
public class TextResourceReader {

    public static String readRawResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets '\n' back; a resource holding
                // "a", a line break, then "b" comes out as "a\nb\n", with a newline after the last
                // line too.
                body.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return body.toString();
    }
}
