/*
 * A single shared instance whose getters read the kwsetting config section directly on every call,
 * with no caching, so a changed config value shows up on the next read.
 */
package cn.zenrevik.mod.settings;

import cn.zenrevik.base.config.ConfMgr;

/**
 * 车机定制开关（自动播放、无损下载、提示、我的页各项是否显示等），存于配置的 kwsetting 段，没设时用调用方给的默认值
 */
public class KwSettingMgr {

    private static final String SECTION = "kwsetting";

    private static final KwSettingMgr instance = new KwSettingMgr();

    private KwSettingMgr() {
    }

    public static KwSettingMgr getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return ConfMgr.getBooleanValue(SECTION, key, def);
    }

    public int getInt(String key, int def) {
        return ConfMgr.getIntValue(SECTION, key, def);
    }
}
