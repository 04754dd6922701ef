/*
 * Parses a line-based "key=value" login reply into the shared userPageInfo and posts the result
 * through SendNotice.postUserPageResult. The body is decoded as UTF-8 and split on CRLF. The first
 * line decides success or failure. On success the uid, sid and nickname lines fill userPageInfo
 * before it is posted; every other path posts false with userPageInfo left unchanged.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.io.UnsupportedEncodingException;

public class PNUserinfoHandle extends BaseUserMgrHandle {

    /**
     * Must be set before onResult runs, because the success path calls setters on it.
     */
    UserPageInfo userPageInfo;

    @Override
    public void onResult(HttpResult response) {

        if (response == null || !response.isOk() || response.data == null) {
            SendNotice.postUserPageResult(false, userPageInfo);
            
            return;
        }

        String resultStr = null;
        try {
            resultStr = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SendNotice.postUserPageResult(false, userPageInfo);
            return;
        }

        // A body made only of CRLF pairs, such as "\r\n", splits into an empty array, which the
        // length check below rejects.
        String[] resultArr = resultStr.split("\r\n");
        if (resultArr.length < 1) {
            SendNotice.postUserPageResult(false, userPageInfo);
            return;
        }
        String uid = "";
        String sid = "";
        String nickname = "";

        // indexOf(...) > 0 means "ok" must appear after the first character. "result=ok" matches,
        // but a first line starting with "ok" does not and falls to the checks below.
        if (resultArr[0].indexOf("ok") > 0) {
            for (int i = 0; i < resultArr.length; i++) {

                // The uid branch has no continue, so a uid line also runs through the keyword
                // chain below. The sid branch skips it.
                if (resultArr[i].startsWith("uid=")) {
                    uid = resultArr[i].substring(4);
                }
                if (resultArr[i].startsWith("sid=")) {
                    sid = resultArr[i].substring(4);
                    continue;
                }
                if (resultArr[i].indexOf("vip_info") >= 0) {
                    String vipInfo = resultArr[i].substring("vip_info=".length());
                } else if (resultArr[i].indexOf("vip_type") >= 0) {
                    String vipType = resultArr[i].substring("vip_type=".length());
                } else if (resultArr[i].indexOf("nickname") >= 0) {
                    nickname = resultArr[i].substring("nickname=".length());
                } else if (resultArr[i].indexOf("dcinfo") >= 0) {
                    String dcinfo = resultArr[i].substring("dcinfo=".length());
                } else if (resultArr[i].indexOf("vip_expire") >= 0) {
                    String vipExpire = resultArr[i].substring("vip_expire=".length());
                } else if (resultArr[i].indexOf("next_avail_date") >= 0) {
                    String nextAvailDate = resultArr[i].substring("next_avail_date="
                            .length());
                }

            }
            // Keys absent from the body are stored as "".
            userPageInfo.setUid(uid);
            userPageInfo.setSid(sid);
            userPageInfo.setNickname(nickname);
            SendNotice.postUserPageResult(true, userPageInfo);
            return;
        } else if (resultArr[0].indexOf("fail") > 0) {
            String reason = "";
            for (int i = 0; i < resultArr.length; i++) {
                if (resultArr[i].indexOf("reason") >= 0) {
                    reason = resultArr[i].substring("reason=".length());
                    break;
                }
            }
            SendNotice.postUserPageResult(false, userPageInfo);
            return;
        }
        SendNotice.postUserPageResult(false, userPageInfo);
    }
}
