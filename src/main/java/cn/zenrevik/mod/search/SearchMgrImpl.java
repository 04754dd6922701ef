/*
 * Keeps the search history in the config as one newline-separated string and caches it in memory
 * after the first load. Every change rewrites the whole string. All public methods are
 * synchronized, so they share the cache under the object's lock.
 */
package cn.zenrevik.mod.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.config.ConfMgr;

/**
 * 搜索历史存在配置里，一行一个，最多 MAX_COUNT 条
 */
public class SearchMgrImpl implements ISearchMgr {

    static final int MAX_COUNT = 10;
    private static final String SECTION = "search";
    private static final String KEY = "history";

    private List<String> history;

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public synchronized void addHistory(String key) {
        if (key == null || TextUtils.isEmpty(key.trim())) {
            return;
        }
        // A newline would split one key into two entries when the stored string is read back, so
        // it becomes a space.
        key = key.trim().replace('\n', ' ');
        List<String> list = load();
        // Removing an equal key first moves a repeat to the front instead of adding it twice: [a,
        // b, c] plus b gives [b, a, c].
        list.remove(key);
        list.add(0, key);
        // With MAX_COUNT 10, an eleventh entry drops the oldest one at the end.
        while (list.size() > MAX_COUNT) {
            list.remove(list.size() - 1);
        }
        ConfMgr.setStringValue(SECTION, KEY, TextUtils.join("\n", list), false);
    }

    @Override
    public synchronized List<String> getHistoryList() {
        // Returns a copy, so callers cannot change the cache.
        return new ArrayList<String>(load());
    }

    @Override
    public synchronized void clearHistory() {
        // Replacing the cache, rather than setting it to null, stops load from reading the config
        // again.
        history = new ArrayList<String>();
        ConfMgr.setStringValue(SECTION, KEY, "", false);
    }

    private List<String> load() {
        if (history == null) {
            history = new ArrayList<String>();
            String saved = ConfMgr.getStringValue(SECTION, KEY, "");
            if (!TextUtils.isEmpty(saved)) {
                for (String s : saved.split("\n")) {
                    if (!TextUtils.isEmpty(s)) {
                        history.add(s);
                    }
                }
            }
        }
        return history;
    }
}
