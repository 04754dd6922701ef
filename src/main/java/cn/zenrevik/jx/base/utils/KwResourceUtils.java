package cn.zenrevik.jx.base.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Looks up a resource id by its name in a generated R class, e.g. R.drawable.class; found ids are
 * cached per class and name.
 */
public class KwResourceUtils {
    private static final KwResourceUtils INSTANCE = new KwResourceUtils();
    private final HashMap<String, Integer> cache = new HashMap<String, Integer>();

    public static KwResourceUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Returns 0 when the class has no such field.
     */
    public synchronized int getResourceId(String name, Context context, Class<?> rClass) {
        String key = rClass.getName() + "/" + name;
        Integer id = cache.get(key);
        if (id != null) {
            return id;
        }
        int res = 0;
        try {
            Field f = rClass.getField(name);
            res = f.getInt(null);
        } catch (Exception e) {
            res = 0;
        }
        cache.put(key, res);
        return res;
    }
}
