/*
 * Keeps the search history in memory, newest first and at most ten entries, and persists it as one
 * comma-joined string under SearchHistoryList. It is loaded in the constructor and written back
 * only in onDestroyController, so changes are lost if that is never called.
 */
package cn.zenrevik.show.ui.home.control;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.show.base.utils.SharedPreferenceUtil;
import cn.zenrevik.show.live.activities.MainActivity;

import java.util.ArrayList;

public class SearchHistoryController {

    public ArrayList<String> history = new ArrayList<String>();// 历史记录

    private SharedPreferenceUtil preferences;

    public SearchHistoryController() {
        preferences = new SharedPreferenceUtil(MainActivity.getInstance());
        String historys = preferences.get("SearchHistoryList", "");
        if (StringUtils.isNotEmpty(historys)) {
            history.clear();
            // Saved strings end with a comma, and String.split drops trailing empty strings, so
            // "a,b," loads as [a, b].
            String[] arrayHistory = historys.split(",");
            for (int i = 0; i < arrayHistory.length; i++) {
                history.add(arrayHistory[i]);
            }
        }
    }

    public ArrayList<String> getHistory() {
        return history;
    }

    public void addHistory(String keyword) {
        if (history == null) {
            return;
        }

        // 如果存在，则删除之前，然后，添加到最前面
        if (history.contains(keyword)) {
            history.remove(keyword);
        } else {
            // A new keyword arriving with the list full first drops the oldest entry at index 9,
            // so the size stays at ten. A repeated keyword is only moved to the front.
            if (history.size() == 10) { // 最多显示最近的10条记录
                history.remove(9);
            }
        }
        history.add(0, keyword);
    }


    public void onDeletHistoryList(){
        history.clear();
    }

    public void onDestroyController() {
        if (history != null && !history.isEmpty()) {
            String historys = "";
            for (int i = 0; i < history.size(); i++) {
                historys += history.get(i) + ",";
            }
            preferences.save("SearchHistoryList", historys);
        } else {
            preferences.save("SearchHistoryList", "");
        }
    }
}
