/*
 * Parses a room user-list response into RoomData and reports the outcome with an audience-loaded
 * notice, carrying the sort flag in both outcomes. The body is decoded as UTF-8 and its "userlist"
 * array is read. Every parsed user goes to the full list, and users with a numeric role below 20
 * also go to the seat list. A bad response, decode failure or missing array gives FAILED and
 * leaves RoomData untouched.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserHandler extends BaseResultHandler {
    /**
     * When true the full list is sorted by UserListComparator before storing; RoomMgrImpl passes
     * false.
     */
    private boolean sortByRank = false;

    public RoomUserHandler(boolean sortByRank) {
        this.sortByRank = sortByRank;
    }

    @Override
    public void handleResult(HttpResult result) {
        byte[] arr;
        String str;
        if (result != null && result.isOk() && null != (arr = result.data)) {
            try {
                str = new String(arr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                SendNotice.notifyAudienceLoaded(RoomDefine.RequestStatus.FAILED, sortByRank);
                return;
            }
        } else {
            SendNotice.notifyAudienceLoaded(RoomDefine.RequestStatus.FAILED, sortByRank);
            return;
        }
        ArrayList<UserInfo> userlist = new ArrayList<UserInfo>();
        ArrayList<UserInfo> microlist = new ArrayList<UserInfo>();
        JSONObject jobj;
        JSONArray jarry = null;
        try {
            jobj = new JSONObject(str);
            // A body without a "userlist" array throws here and ends the parse as FAILED.
            jarry = jobj.getJSONArray("userlist");
        } catch (JSONException e) {
            e.printStackTrace();
            SendNotice.notifyAudienceLoaded(RoomDefine.RequestStatus.FAILED, sortByRank);
            return;
        }
        for (int i = 0; i < jarry.length(); i++) {
            try {
                UserInfo uif = UserInfo.fromJson(jarry.getJSONObject(i));
                // Example roles: "10" puts the user in both lists, "30" or an empty role only in
                // the full list. A non-numeric role such as "x" throws before the add, so that
                // user is left out of both lists.
                if (StringUtils.isNotEmpty(uif.getRole()) && Integer.valueOf(uif.getRole()) < 20) {
                    microlist.add(uif);
                }
                userlist.add(uif);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (sortByRank) {
            Collections.sort(userlist, new UserListComparator());
        }
        // The seat list is stored before the full list, and both before the success notice, so
        // listeners already see the new data.
        RoomData.getInstance().setSeatUserList(microlist);
        RoomData.getInstance().setUserList(userlist);
        SendNotice.notifyAudienceLoaded(RoomDefine.RequestStatus.SUCCESS, sortByRank);
    }
}
