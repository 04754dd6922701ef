/*
 * Holds the two flags of the server's dialog object, with defaults of show on and closed off when
 * a key is missing.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

import org.json.JSONObject;

/**
 * 服务器下发的会员弹窗配置：show 为会员过期提示是否弹出，closed 为会员引导弹窗是否关闭
 */
public class VipDialogInfo {

    private boolean show = true;
    private boolean closed = false;

    /** 没有配置对象时返回 null **/
    public static VipDialogInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        VipDialogInfo info = new VipDialogInfo();
        // A missing key counts as 1, so true; any other number, such as 0 or 2, is false.
        info.show = json.optInt("show", 1) == 1;
        // Only an explicit 1 marks the dialog closed.
        info.closed = json.optInt("close", 0) == 1;
        return info;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isClosed() {
        return closed;
    }
}
