/*
 * Keeps a name-to-integer shield map that is null until set; while it is null every lookup returns
 * the caller's default, and fetching starts a background network job only in that state.
 */
package cn.zenrevik.mod.shield;

import cn.zenrevik.base.util.KwThreadPool;

import java.util.HashMap;

public class ShieldMgrImpl implements IShieldMgr {

    private HashMap<String, Integer> shieldMap;

    @Override
    public int getShieldValue(String name) {
        // A name with no entry, or no map yet, reads as 1.
        return getShieldValueOrDefault(name, 1);
    }

    @Override
    public int getShieldValueOrDefault(String name, int def) {
        if (shieldMap == null) {
            return def;
        }
        Integer value = shieldMap.get(name);
        return value == null ? def : value;
    }

    @Override
    public void init() {
        shieldMap = null;
    }

    @Override
    public void release() {
        shieldMap = null;
    }

    @Override
    public void setShieldMap(HashMap<String, Integer> shieldMap) {
        // A null argument is ignored, so only init and release clear the map.
        if (shieldMap != null) {
            this.shieldMap = shieldMap;
        }
    }

    @Override
    public void fetchShieldConfig() {
        if (shieldMap == null) {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new ShieldDownloadRunner());
        }
    }
}
