package cn.zenrevik.show.ui.chat.command;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads what kind of line a chat message is before it is shown: system notices ("notify...") are
 * handled elsewhere, and empty lines or command lines ("cmd=...") are not shown.
 */
public class ChatCmd {
    private String cmd = "";
    private String value = "";

    public void parse(JSONObject root) {
        if (root == null) {
            return;
        }
        cmd = root.optString("cmd", "");
        value = root.optString("value", "");
    }

    public boolean isSystemCmd() {
        return cmd.startsWith("notify");
    }

    public boolean isHidden() {
        return TextUtils.isEmpty(value.trim()) || value.startsWith("cmd=");
    }
}
