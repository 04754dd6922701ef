/*
 * Fetches the phone config JSON over HTTP and copies its switches into the static fields of
 * ShowAppConfMgr, whose load method runs this task once on a network thread. Until the task
 * finishes, readers of those fields see their initial values.
 */
package cn.zenrevik.show.base.config;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.show.base.utils.XcUrlManagerUtils;

import org.json.JSONObject;

/**
 * 从服务器加载APP配置信息
 */
final class ShowAppConfLoader implements Runnable {

    @Override
    public void run() {
        try {
            String url = XcUrlManagerUtils.getPhoneConfigUrl();
            HttpSession session = new HttpSession(10000);
            HttpResult httpResult = session.get(url);
            // A null or non-OK response leaves every switch at its current value.
            if (httpResult != null && httpResult.isOk()) {
                String result = httpResult.dataToString();
                if (!StringUtils.isNotEmpty(result)) {
                    return;
                }
                // Invalid JSON throws here, before any field is written, so the catch below leaves
                // the old values intact.
                JSONObject jobj = new JSONObject(result);
                // Absent keys take these fallbacks, which can differ from the field initializers:
                // with no "box" key, boxEnabled becomes true although it starts false.
                String filter = jobj.optString("filter", "1");
                String box = jobj.optString("box", "1");
                String jdpay = jobj.optString("jdpay", "1");
                String jdpayred = jobj.optString("jdpayred", "");
                String jdpaydes = jobj.optString("jdpaydes", "");
                String flowredpkg = jobj.optString("flowredpkg", "0");
                String giftsp = jobj.optString("giftsp", "0");
                String datatjshow = jobj.optString("datatjshow", "0");
                ShowAppConfMgr.aLevel = jobj.optInt("Alevel", 1);
                ShowAppConfMgr.h5Gift = jobj.optString("h5gift", "");
                ShowAppConfMgr.voiceShowLevel = jobj.optInt("voiceshowlvl", 0);
                ShowAppConfMgr.filterEnabled = "1".equals(filter);
                ShowAppConfMgr.boxEnabled = "1".equals(box);
                ShowAppConfMgr.jdPayEnabled = "1".equals(jdpay);
                ShowAppConfMgr.jdPayRed = jdpayred;
                ShowAppConfMgr.jdPayDes = jdpaydes;
                ShowAppConfMgr.flowRedPkg = flowredpkg;
                ShowAppConfMgr.giftSp = giftsp;
                ShowAppConfMgr.dataTjShowEnabled = "1".equals(datatjshow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
