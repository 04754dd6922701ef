/*
 * Handles the HTTP heartbeat reply, whose UTF-8 JSON body gives the server time and the room's
 * current gift list. The server time is queued to RadioCenter and checked against the device
 * clock. Each giftlist entry then becomes a Plume, and the list is broadcast through
 * SendNotice.notifyPlumes; when the array is empty, a null list goes to room-input observers
 * instead.
 */
package cn.zenrevik.show.mod.chat;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.show.base.bean.Plume;
import cn.zenrevik.show.core.observers.IRoomInputEventObserver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatResultHandler extends BaseResultHandler {
    @Override
    public void handleResult(HttpResult httpResult) {
        if (httpResult != null && httpResult.isOk()) {
            String result = null;
            if (httpResult.data != null) {
                try {
                    result = new String(httpResult.data, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    return;
                }
                LogMgr.e("show", "heart return:" + result);
                // Only bodies mentioning giftlist are parsed; others are logged and dropped, so no
                // time update happens for them either.
                if (!result.contains("giftlist")) return;

                try {
                    JSONObject root = new JSONObject(result);
                    // systm is in seconds; a missing value falls back to the device's current
                    // epoch seconds, which reads as no skew.
                    final long systm = root.optLong("systm", System.currentTimeMillis() / 1000);
                    MessageManager.getInstance().post(new MessageManager.Runner() {
                        public void call() {
                            RadioCenter.getInstance().SetServerTime(systm);
                        }
                    });
                    MessageManager.getInstance().postNow(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            if (SocketServer.getInstance() != null) {
                                // A difference of more than 180 seconds between the server and
                                // device clocks is reported as beyond range.
                                boolean isSysTimeBeyond = Math.abs(systm - System.currentTimeMillis() / 1000) > 180;
                                SocketServer.getInstance().notifySysTimeBeyond(isSysTimeBeyond);
                            }
                        }
                    });
                    // getJSONArray throws if giftlist is absent or not an array; the catch below
                    // then ends handling after the time updates were already posted.
                    JSONArray giftArray = root.getJSONArray("giftlist");
                    final ArrayList<Plume> plumes = new ArrayList<>();
                    // An empty list reaches only room-input observers, whereas a filled one also
                    // reaches user-info observers through notifyPlumes.
                    if (giftArray == null || giftArray.length() == 0) {
                        MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_ROOM_INPUT_EVENT, new MessageManager.Caller<IRoomInputEventObserver>() {
                            @Override
                            public void call() {
                                ob.onPlumesReceived((ArrayList<Plume>) null);//本房间没有飘花
                            }
                        });
                        return;
                    }

                    for (int i = 0; i < giftArray.length(); i++) {
                        Plume plume = new Plume();
                        // An entry that is not an object is skipped; cnt and gid are kept as
                        // strings and are empty when missing.
                        try {
                            JSONObject object = giftArray.getJSONObject(i);
                            String num = object.optString("cnt", "");
                            String gid = object.optString("gid", "");
                            plume.setCount(num);
                            plume.setGid(gid);
                            plumes.add(plume);
                        } catch (Exception ignore) {
                        }
                    }
                    SendNotice.notifyPlumes(plumes);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
