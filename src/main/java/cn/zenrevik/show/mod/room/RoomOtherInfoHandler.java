/*
 * Turns the room-info HTTP response into a room-info-loaded notice. It decodes the body as UTF-8
 * and parses it as JSON; only a status of 1 with a non-null RoomOtherInfo counts as success. Any
 * null, not-ok or empty-body result, decode failure or JSON error is reported as FAILED with a
 * null info. On success it also posts a MessageManager runner that replaces the mic-connect join
 * list with the audio show's users and sends a join-list-changed notice.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.base.bean.AudioShow;
import cn.zenrevik.show.base.bean.JoinUserInfo;
import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomOtherInfoHandler extends BaseResultHandler {
    @Override
    public void handleResult(HttpResult result) {
        byte[] arr;
        String str;
        // The body is captured in arr inside the condition, so a null result, a not-ok result and
        // a null body all fall through to the same failure notice.
        if (result != null && result.isOk() && null != (arr = result.data)) {
            try {
                str = new String(arr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                SendNotice.notifyRoomInfoLoaded(RoomDefine.RequestStatus.FAILED, (RoomOtherInfo) null);
                return;
            }
        } else {
            SendNotice.notifyRoomInfoLoaded(RoomDefine.RequestStatus.FAILED, (RoomOtherInfo) null);
            return;
        }
        try {
            JSONObject jobj = new JSONObject(str);
            // A missing "status" key throws JSONException and is caught below, so it ends as
            // FAILED like any status other than 1.
            if (jobj.getInt("status") == 1) {
                final RoomOtherInfo rif = RoomOtherInfo.fromJson(jobj);
                MessageManager.getInstance().post(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        if (rif != null) {
                            AudioShow audioShow = rif.getAudioShow();
                            if (audioShow != null) {
                                LinkedList<JoinUserInfo> microList = audioShow.getUserList();
                                // A null user list is replaced with an empty one, so the join list
                                // is never set to null and is cleared when the audio show has no
                                // users.
                                if (microList == null) microList = new LinkedList<JoinUserInfo>();
                                ModMgr.getMicConnectMgr().joinUserList = microList;
                                cn.zenrevik.show.mod.liveplay.SendNotice.notifyJoinListChanged();
                            }
                        }
                    }
                });
                if (rif != null) {
                    SendNotice.notifyRoomInfoLoaded(RoomDefine.RequestStatus.SUCCESS, rif);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the status is not 1, when fromJson returns null, or after a JSON error.
        SendNotice.notifyRoomInfoLoaded(RoomDefine.RequestStatus.FAILED, (RoomOtherInfo) null);
    }
}
