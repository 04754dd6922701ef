/*
 * Suggests online-list entries that contain pieces of the typed keyword, with the matched piece
 * highlighted. The constructor registers listObserver, which stores each successfully delivered
 * list in suggestions, and onDestroyController unregisters it. fetchSuggestions ranks every
 * substring of the keyword, longest first. On a NET pool thread it then collects up to ten
 * distinct matching entries and publishes them through SendNotice. It does nothing until a
 * non-empty list has been stored.
 */
package cn.zenrevik.show.ui.home.control;

import android.text.Html;
import android.text.Spanned;

import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.show.core.observers.ext.OnlineListMgrObserver;
import cn.zenrevik.show.mod.room.SendNotice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchAssociationController {

    OnlineListMgrObserver listObserver = new OnlineListMgrObserver() {
        @Override
        public void onOnlineListChanged(boolean bSuccess, List<String> list, String errMsg) {
            // A failed or null delivery keeps the previous list instead of clearing it.
            if (bSuccess && list != null) {
                suggestions = list;

            }
        }
    };

    List<String> suggestions;

    public SearchAssociationController() {
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ONLINELIST, listObserver);
    }

    /**
     * Wraps the first occurrence of keyword in a red font tag and parses the result with
     * Html.fromHtml. keyword must occur in content, since indexOf returning -1 makes the first
     * substring call throw; fetchSuggestions only calls this after a contains check.
     */
    public static Spanned highlightKeyword(String content, String keyword) {
        int rightIndex = content.indexOf(keyword);
        int keyStrLenths = keyword.length();
        String beforeHightLight = content.substring(0, rightIndex);
        String keywordHightLight =
                "<font color=#FF5454>" + content.substring(rightIndex, rightIndex + keyStrLenths) + "</font>";
        String afterHightLight = content.substring(rightIndex + keyStrLenths, content.length());
        String highlight = beforeHightLight + keywordHightLight + afterHightLight;
        content = highlight;
        return Html.fromHtml(content);
    }

    /**
     * Returns every contiguous substring, grouped by start index and growing in length: "abc"
     * gives a, ab, abc, b, bc, c, which is n(n+1)/2 entries, and an empty string gives an empty
     * list.
     */
    public static List<String> splitIntoPrefixes(String content) {
        List<String> prefixes = new ArrayList<String>();
        final int len = content.length();
        for (int i = 0; i < len; i++) {
            prefixes.add(String.valueOf(content.charAt(i)));
            for (int j = i + 1; j < len; j++) {
                prefixes.add(content.substring(i, j + 1));
            }
        }
        return prefixes;
    }

    /**
     * Sums the lengths of all substrings of key, which depends only on its length: "ab" gives
     * 1+1+2 = 4 and "abc" gives 10, so longer pieces score higher.
     */
    private static int sumLengths(String key) {

        List<String> prefixes = splitIntoPrefixes(key);
        if (prefixes == null || prefixes.size() == 0) {
            return 0;
        }
        int sum = 0;
        for (String str : prefixes) {
            sum += str.length();
        }
        return sum;
    }

    public void requestOnlineList() {
        // 1.判断无网络
        if (!NetworkStateUtil.isAvaliable()) {
            // 无网络状态
            ToastUtil.show("网络不可用");
            return;
        }
        ModMgr.getOnlineListMgr().fetchOnlineList();

    }

    public List<String> rankSuggestions(String key) {
        List<String> suggestions = splitIntoPrefixes(key);
        List<String> rankedSuggestions = new ArrayList<String>();
        List<Integer> lengthList = new ArrayList<Integer>();
        List<Integer> rankList = new ArrayList<Integer>();

        for (int i = 0; i < suggestions.size(); i++) {
            int length = sumLengths(suggestions.get(i));
            lengthList.add(length);
            rankList.add(length);
        }

        // rankList is sorted ascending and read from its end, and lengthList.indexOf maps each
        // score back to the first substring with that score, so the longest pieces come first.
        Collections.sort(rankList);
        for (int i = 0; i < rankList.size(); i++) {
            rankedSuggestions.add(suggestions.get(lengthList.indexOf(rankList.get(rankList.size() - i - 1))));
        }

        // An empty keyword yields no substrings, so null comes back and fetchSuggestions stops
        // without sending anything.
        return rankedSuggestions.isEmpty() ? null : rankedSuggestions;
    }

    public void fetchSuggestions(final String keyword) {
        if (suggestions != null && !suggestions.isEmpty()) {
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new MessageManager.Runner() {
                @Override
                public void call() {
                    List<Spanned> spannedSuggestions = new ArrayList<Spanned>();
                    List<String> matchedSuggestions = new ArrayList<String>();
                    List<String> rankedSuggestions = rankSuggestions(keyword);
                    if (rankedSuggestions == null) {
                        return;
                    }

                    // The field is read once, so a list replaced by listObserver during the loop
                    // does not affect this pass.
                    List<String> onlineList = suggestions;
                    for (int i = 0; i < rankedSuggestions.size(); i++) {
                        String suggestion = rankedSuggestions.get(i);
                        for (int j = 0; j < onlineList.size(); j++) {
                            String compareStr = onlineList.get(j);
                            if (compareStr.contains(suggestion)) {
                                // Each online entry is kept at most once, highlighted on the
                                // first, longest piece it matched.
                                if (!matchedSuggestions.contains(compareStr)) {
                                    matchedSuggestions.add(compareStr);
                                    spannedSuggestions.add(highlightKeyword(compareStr, suggestion));
                                }
                            }

                            // Sends as soon as ten results exist. Fewer matches are sent after the
                            // loops, possibly as an empty list.
                            if (spannedSuggestions.size() == 10) {
                                SendNotice.notifyOnlineListSpans(spannedSuggestions);
                                return;
                            }
                        }
                    }
                    SendNotice.notifyOnlineListSpans(spannedSuggestions);
                }
            });
        }
    }

    public void onDestroyController() {
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ONLINELIST, listObserver);
    }
}
