package cn.zenrevik.mod.shield;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.modulemgr.ModMgr;

/**
 * Fetches the server config and hands the switches read by ShieldParamHandler to the shield
 * manager. A failed request or an unreadable reply leaves the manager without a map.
 */
class ShieldDownloadRunner implements Runnable {

    @Override
    public void run() {
        HttpResult result = new HttpSession().get(UrlManagerUtils.getUpdateServerConfigRequest());
        if (result == null || !result.isOk() || result.data == null) {
            LogMgr.e("ShieldDownloadRunner", "shield config request failed");
            return;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            ShieldParamHandler handler = new ShieldParamHandler();
            parser.parse(new ByteArrayInputStream(result.data), handler);
            ModMgr.getShieldMgr().setShieldMap(handler.paramMap);
        } catch (Exception e) {
            LogMgr.e("ShieldDownloadRunner", "shield config parse error " + e.getMessage());
        }
    }
}
