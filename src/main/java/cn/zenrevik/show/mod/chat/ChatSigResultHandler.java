/*
 * Applies the chat signature reply to the current room. The HTTP body is decoded as UTF-8 JSON,
 * and when status is 1 a runner on the main thread copies the ban, admin, online-effect, stock,
 * package-gift and PK switch settings into RoomInfo and RoomData. Failed requests, other statuses
 * and unparsable bodies change nothing.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.show.base.bean.PkSwitchConfig;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Uconfig;
import cn.zenrevik.show.mod.room.RoomData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSigResultHandler extends BaseResultHandler {

    @Override
    public void handleResult(HttpResult ret) {
        // A failed or empty response is ignored silently, keeping the room's previous settings.
        if (ret == null || !ret.isOk()
                || ret.data == null) {
            return;
        }
        try {
            JSONObject json;
            String gbkRes = new String(ret.data, "UTF-8");
            json = new JSONObject(gbkRes);

            int status = json.getInt("status");
            if (status == 1) {
                // 发送对应消息到主线程使用
                MessageManager.getInstance().post(new Runner() {
                    JSONObject json;

                    public void call() {
                        try {
                            RoomInfo roominfo = RoomData.getInstance().getRoomInfo();
                            // isban and isadmin are read with getBoolean and getInt, so if either
                            // is missing the JSONException skips every setting after that point.
                            if (json.getBoolean("isban")) {
                                roominfo.setIsBan(true);
                            } else {
                                roominfo.setIsBan(false);
                            }
                            // A missing openonlineeffect counts as 0, which closes the star team
                            // state and sends a close notice.
                            boolean openOnlineEffect = (json.optInt("openonlineeffect",0) == 1);
                            if (openOnlineEffect) {
                                roominfo.setStarTeamState(RoomInfo.StarTeamState.OPEN);
                            }
                            else {
                                roominfo.setStarTeamState(RoomInfo.StarTeamState.CLOSE);
                            }
                            SendNotice.openStarTeamNotice(openOnlineEffect);

                            if (json.getInt("isadmin") == 1) {
                                roominfo.setIsAdmin(true);
                            } else {
                                roominfo.setIsAdmin(false);
                            }
                            Uconfig uconfig = new Uconfig();
                            uconfig.openstock = json.optInt("openstock", 0);
                            uconfig.allowpackagegift = json.optInt("package_gift_switch", 0);
                            // A fresh Uconfig replaces the old one, and absent switches become 0.
                            RoomData.getInstance().getRoomInfo().setUconfig(uconfig);
                            
                            PkSwitchConfig pkSwitchConfig=new PkSwitchConfig();
                            pkSwitchConfig.open=json.optString("pk_switch");
                            pkSwitchConfig.des=json.optString("des");
                            RoomData.getInstance().setPkSwitchConfig(pkSwitchConfig);
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    private Runner init(JSONObject json) {
                        this.json=json;
                        return this;
                    }
                }.init(json));

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            return;
        }

    }
}
