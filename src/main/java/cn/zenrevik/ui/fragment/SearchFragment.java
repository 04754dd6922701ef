/*
 * Runs the search entry page: the text box, tappable rows of suggestions, hot words and history,
 * and a jump to the result page. Typing feeds onInputChanged, which requests suggestions on a NET
 * pool thread and posts the result back through MessageManager. Hot words load the same way once
 * per view, while history comes straight from the search manager. Stale suggestion replies are
 * dropped by comparing them against tipsWord, and each posted callback checks destroyed before
 * touching views.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.SearchTextAdapter;
import cn.zenrevik.ui.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页：输入框、输入时的搜索建议、热门搜索词和搜索历史，点任何一个词即搜索
 */
public class SearchFragment extends BaseKuwoFragment {

    private static final String TAG = "SearchFragment";

    private ClearEditText etSearch;
    private View layoutTips;
    private View layoutHot;
    private View layoutHistory;
    private SearchTextAdapter tipsAdapter;
    private SearchTextAdapter hotAdapter;
    private SearchTextAdapter historyAdapter;
    private SourceType sourceType;
    /** 最后一次请求建议的词，晚到的旧结果被丢弃 */
    private volatile String tipsWord;
    /**
     * Set in onDestroyView and cleared in onViewCreated; posted callbacks read it before touching
     * views.
     */
    private boolean destroyed = false;

    public SearchFragment() {
        setLayoutTopId(R.layout.layout_search_top);
        setLayoutContentId(R.layout.layout_search_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared on each view creation, so a fragment whose view is rebuilt accepts callbacks
        // again.
        destroyed = false;
        if (getKuwoBundle() != null) {
            sourceType = (SourceType) getKuwoBundle().getSerializable(JumpUtils.KEY_SOURCE);
        }
        TextView ivBack = view.findViewById(R.id.iv_back);
        ivBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KwFragmentController.getInstance().back();
            }
        });
        TextView tvSearch = view.findViewById(R.id.tv_search_btn);
        tvSearch.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads etSearch at click time; etSearch is assigned a few lines below, before any
                // click can arrive.
                search(etSearch.getText().toString());
            }
        });
        etSearch = view.findViewById(R.id.et_search);
        etSearch.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setSingleLine(true);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done editor actions start a search. Other actions return
                // false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before it is passed on, so typing only spaces behaves like
                // clearing the box.
                onInputChanged(s.toString().trim());
            }
        });

        layoutTips = view.findViewById(R.id.layout_tips);
        layoutHot = view.findViewById(R.id.layout_hot);
        layoutHistory = view.findViewById(R.id.layout_history);
        tipsAdapter = createWordList(view, R.id.rv_tips);
        hotAdapter = createWordList(view, R.id.rv_hot_words);
        historyAdapter = createWordList(view, R.id.rv_history);

        // History is shown at once; hot words arrive later from the network.
        loadHistory();
        loadHotWords();
    }

    /**
     * 横向一行词，点击即搜索该词
     */
    private SearchTextAdapter createWordList(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SearchTextAdapter adapter = new SearchTextAdapter(getContext());
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter a, int position) {
                // The item is cast to String. Setting it into the box also fires the text watcher,
                // which starts a suggestion request before the search jump.
                String word = (String) a.getItem(position);
                etSearch.setText(word);
                search(word);
            }
        });
        rv.setAdapter(adapter);
        return adapter;
    }

    final void search(String key) {
        // Null becomes empty and spaces are trimmed, so "  " shows the prompt toast instead of
        // searching.
        key = key == null ? "" : key.trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showDefault("请输入搜索内容");
            return;
        }
        JumpUtils.jumpToSearchResult(key, sourceType);
    }

    /**
     * 有输入时显示搜索建议，清空后回到热词和历史
     */
    final void onInputChanged(final String word) {
        // Recorded before the empty check, so a reply for an earlier word is discarded even after
        // the box is cleared.
        tipsWord = word;
        if (TextUtils.isEmpty(word)) {
            // Clearing the box hides suggestions, shows hot words and reloads history.
            layoutTips.setVisibility(View.GONE);
            layoutHot.setVisibility(View.VISIBLE);
            loadHistory();
            return;
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                final List<String> tips = new ArrayList<>();
                // Runs off the main thread because request blocks. A failed request or a missing
                // tips array leaves the list empty.
                JSONObject json = request(UrlManagerUtils.getSearchTipsRequest(word));
                JSONArray arr = json != null ? json.optJSONArray("tips") : null;
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    tips.add(arr.optString(i));
                }
                MessageManager.getInstance().post(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        // Drops the reply when the view is gone or the input has changed since the
                        // request. For example, a reply for "ab" that arrives after "abc" was
                        // typed is ignored.
                        if (destroyed || !word.equals(tipsWord)) {
                            return;
                        }
                        tipsAdapter.setTexts(tips);
                        // Empty suggestions fall back to showing the hot words; either way,
                        // history stays hidden while text is present.
                        layoutTips.setVisibility(tips.isEmpty() ? View.GONE : View.VISIBLE);
                        layoutHot.setVisibility(tips.isEmpty() ? View.VISIBLE : View.GONE);
                        layoutHistory.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    final void loadHistory() {
        final List<String> history = ModMgr.getSearchMgr().getHistoryList();
        historyAdapter.setTexts(history);
        layoutHistory.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    final void loadHotWords() {
        // uid stays 0 when user info cannot be read; the exception is logged and hot words are
        // still requested.
        int uid = 0;
        try {
            uid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        } catch (Exception e) {
            LogMgr.logException(TAG, e);
        }
        // The URL is built on the calling thread; only the request runs on the pool.
        final String url = UrlManagerUtils.getHotWordsUrl(uid);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                final List<String> words = new ArrayList<>();
                JSONObject json = request(url);
                JSONArray arr = json != null ? json.optJSONArray("list") : null;
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    JSONObject o = arr.optJSONObject(i);
                    // Each entry may be an object with a word field or a plain string, and empty
                    // words are skipped.
                    String w = o != null ? o.optString("word") : arr.optString(i);
                    if (!TextUtils.isEmpty(w)) {
                        words.add(w);
                    }
                }
                MessageManager.getInstance().post(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        // Hot words are guarded only by the destroyed flag, since they do not
                        // depend on the input.
                        if (!destroyed) {
                            hotAdapter.setTexts(words);
                        }
                    }
                });
            }
        });
    }

    /**
     * 同步请求并解析json，失败返回null
     */
    private static JSONObject request(String url) {
        if (url == null) {
            return null;
        }
        try {
            HttpResult result = new HttpSession().get(url);
            // Only a successful result with data is parsed. HTTP failure, null data or invalid
            // JSON all end in null, and any exception is logged.
            if (result != null && result.isOk() && result.data != null) {
                return new JSONObject(result.dataToString());
            }
        } catch (Exception e) {
            LogMgr.logException(TAG, e);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // Set here so callbacks posted after the view is torn down skip their view updates.
        destroyed = true;
        super.onDestroyView();
    }
}
