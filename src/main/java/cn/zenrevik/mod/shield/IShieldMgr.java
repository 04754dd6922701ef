/*
 * Module contract for reading integer shield values by name, installing the name-to-value map and
 * requesting the shield configuration.
 */
package cn.zenrevik.mod.shield;

import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.HashMap;

public interface IShieldMgr extends IModuleBase {
    int getShieldValue(String name);
    int getShieldValueOrDefault(String name, int def);
    void setShieldMap(HashMap<String, Integer> shieldMap);
    void fetchShieldConfig();
}
