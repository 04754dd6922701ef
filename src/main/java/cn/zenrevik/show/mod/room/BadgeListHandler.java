/*
 * Parses the badge list response into a map of badges keyed by id, reports success or failure
 * through SendNotice, and caches the raw response when at least one badge was kept. handleResult
 * decodes the HTTP body as UTF-8 and passes it to parseBadgeList; a null, non-ok or empty result
 * is reported as failed.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.jx.chat.entity.BadgeInfo;
import cn.zenrevik.show.mod.chat.BaseResultHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgeListHandler extends BaseResultHandler {

    /**
     * Returns -1 on failure, 1 when at least one badge was kept, and 0 when the response is valid
     * but no entry has an id; a "stat" other than "200" or a missing or empty "data" array counts
     * as failure.
     */
    public int parseBadgeList(String badgeListResult) {
        HashMap<String, BadgeInfo> badgeInfos;
        try {
            JSONObject json = new JSONObject(badgeListResult);

            JSONArray array = json.optJSONArray("data");

            String status = json.optString("stat");

            if (!"200".equals(status)) {
                SendNotice.notifyBadgeListLoaded(RoomDefine.RequestStatus.FAILED, null);
                return -1;
            }

            if (array == null || array.length() <= 0) {
                SendNotice.notifyBadgeListLoaded(RoomDefine.RequestStatus.FAILED, null);
                return -1;
            }

            badgeInfos = new HashMap<String, BadgeInfo>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = array.optJSONObject(i);

                BadgeInfo badge = null;

                if (ob != null) {
                    badge = BadgeInfo.parse(ob);
                }

                // Entries that fail to parse or lack an id are skipped; a repeated id keeps the
                // later entry.
                if (badge != null && StringUtils.isNotEmpty(badge.getId())) {
                    badgeInfos.put(badge.getId(), badge);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            SendNotice.notifyBadgeListLoaded(RoomDefine.RequestStatus.FAILED, null);
            return -1;
        }

        // Success is reported even when the map is empty.
        SendNotice.notifyBadgeListLoaded(RoomDefine.RequestStatus.SUCCESS, badgeInfos);
        // The raw JSON string, not the map, is cached under show_all_badge for 86400 seconds,
        // which is one day.
        if (badgeInfos.size() > 0) {

            //缓存有数据的item
            CacheMgr.getInstance().cache("SHOW_CACHE",  60*60*24, 1, "show_all_badge", badgeListResult);
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public void handleResult(HttpResult result) {

        // 获取结果
        if (result != null && result.isOk() && result.data != null) {

            String content = "";
            try {
                content = new String(result.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                SendNotice.notifyBadgeListLoaded(RoomDefine.RequestStatus.FAILED, null);
                return;
            }

            parseBadgeList(content);
            return;
        }

        SendNotice.notifyBadgeListLoaded(RoomDefine.RequestStatus.FAILED, null);

    }

}
