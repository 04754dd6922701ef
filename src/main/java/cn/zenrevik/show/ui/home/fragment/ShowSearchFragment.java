/*
 * Runs a live-room search screen with three panels shown one at a time: a history and
 * recommendation area, an association list, and a result list. Typing restarts a timer whose
 * callback asks SearchAssociationController for associations, which come back through the
 * OnlineListMgrObserver along with text-search results and recommendations. On submit, an
 * all-digit keyword of length 4 to 8 or 10 is first searched as an id through ShowSearchRequest
 * and then as text. Text searches go through OnlineListMgr, whose returned key starts a second
 * ShowSearchRequest. The flags searchTriggered and numericSearch are shared by these callbacks to
 * decide whether results are cleared, merged, or replaced by a no-content tip.
 */
package cn.zenrevik.show.ui.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.LabelsView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.observers.ext.OnlineListMgrObserver;
import cn.zenrevik.show.mod.room.BaseRequest;
import cn.zenrevik.show.mod.room.ShowSearchRequest;
import cn.zenrevik.show.ui.common.KwTipView;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.show.ui.home.adapter.SearchAssociationAdapter;
import cn.zenrevik.show.ui.home.adapter.SearchRecommendAdapter;
import cn.zenrevik.show.ui.home.control.SearchAssociationController;
import cn.zenrevik.show.ui.home.control.SearchHistoryController;
import cn.zenrevik.show.ui.room.adapter.AllTypeAdapter;
import cn.zenrevik.show.ui.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ShowSearchFragment extends BaseFragment implements KwTimer.Listener {
    View rootView3 = null;
    EditText searchEditText;
    ShowSearchRequest searchRequest;
    /**
     * Restarted on every text change; when it fires, onTimer stops it and requests associations
     * for the current text.
     */
    KwTimer debounceTimer;
    ListView musicListView;
    ListView associationListView;
    LinearLayout searchLayout;
    /**
     * Backs the result list; within one numeric submission the id results and the later text
     * results can accumulate here, see startSearch.
     */
    AllTypeAdapter musicAdapter;
    /**
     * Filled from onOnlineSingersChanged with the list requested by loadRecommend.
     */
    AllTypeAdapter recommendAdapter;
    KwTipView tipView;
    int recommendType;
    /**
     * Page passed to searchRoom; reset to 1 by onSearchSubmit and raised by the scroll listener
     * when the end of the list is reached while hasMoreResults is set.
     */
    int pageNumber = 1;
    /**
     * Set after each successful result batch: false when a text search returns fewer than 10
     * rooms, and true after an id search.
     */
    boolean hasMoreResults;
    /**
     * Records whether the current search came from an association entry (true) or from the
     * keyboard or a history label (false).
     */
    boolean fromAssociation = false;
    /**
     * Set by onSearchSubmit once the user submits a non-empty keyword; until then failed or empty
     * results do not hide the list or show the no-content tip.
     */
    boolean searchTriggered;
    private View historyLayout;
    SearchHistoryController historyController;
    private LabelsView historyLabels;
    private View clearHistoryButton;
    private AllTypeAdapter associationAdapter;
    private SearchAssociationController associationController;
    View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The search button and the back arrow both hide the keyboard and close this fragment.
            // The cancel icon clears the text, which runs the text watcher and, through
            // requestAssociation, brings back the history panel.
            switch (v.getId()) {
                case R.id.search_bar_btn_search:
                case R.id.iv_back:
                    searchEditText.clearFocus();
                    UIUtils.hideSoftInput(rootView3);
                    FragmentControl.getInstance().closeFragment();
                    break;
                case R.id.search_bar_img_cancel:
                    searchEditText.setText("");
                    break;
                case R.id.iv_histroy:
                    // 删除历史搜索
                    historyController.onDeletHistoryList();
                    // Refresh right after deleting so the emptied history area is hidden.
                    updateHistoryVisibility();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True from an id submission until its text pass finishes; while set, an empty text result
     * keeps the id results instead of showing the no-content tip.
     */
    boolean numericSearch = false;
    int searchType = 1; //1: 文本检索 2:id检索

    private AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll state change hides the keyboard.
            UIUtils.hideSoftInput(view);
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                int count = view.getLastVisiblePosition();
                // Example: with 10 rows and last visible position 9, the end is reached, so when
                // hasMoreResults is set pageNumber goes from 1 to 2.
                if (count == view.getCount() - 1) {
                    if (hasMoreResults) {
                        ToastUtil.show("loading...");
                        pageNumber++;
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    OnlineListMgrObserver onlineListObserver = new OnlineListMgrObserver() {
        @Override
        public void onOnlineListText(String word) {
            // An empty word is ignored. setText runs the text watcher, which restarts the timer,
            // so the timer is stopped before submitting; otherwise an association request could
            // reopen the association list over the results.
            if (StringUtils.isNotEmpty(word)) {
                associationListView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                musicListView.setVisibility(View.VISIBLE);
                fromAssociation = true;
                searchEditText.setText(word);
                debounceTimer.stop();
                onSearchSubmit();
            }
        }

        @Override
        public void onOnlineSingersChanged(boolean succ, List<Singer> singers, String key) {
            // A failed or empty response leaves the previous recommendations in place.
            if (succ && singers != null && !singers.isEmpty()) {
                recommendAdapter.clearItems();
                for (Singer singer : singers) {
                    recommendAdapter.addItem(new SearchRecommendAdapter(singer, getContext(), recommendType
                            , searchEditText));

                }
                recommendAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onOnlineListSpans(List<Spanned> wordsList) {
            // No associations: fall back to the history panel.
            if (wordsList == null || wordsList.isEmpty()) {
                associationListView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                musicListView.setVisibility(View.GONE);
            } else {
                showAssociations(wordsList);
            }
        }

        @Override
        public void onOnlineListPair(boolean succ, String key, String respData) {
            // Result of the text search from submitSearch or searchRawKeyword. A non-null key is
            // handed to startSearch, which loads the rooms.
            dismissLoading();

            if (succ) {
                if (key != null) {
                    startSearch(key);
                    return;
                }else if(!searchTriggered || numericSearch){
                    // the text search after an id search found nothing: the id results stay
                    numericSearch = false;
                    return;
                }
            }else if(!searchTriggered){
                // A failure before any user submission stays silent.
                return;
            }

            // Reached when a submitted search finds nothing and there are no id results to keep,
            // or when it fails: the no-content tip replaces the list.
            tipView.showTip();
            tipView.setTipImage(R.drawable.default_nodata_errortip_nor);
            tipView.setTopTextTip(R.string.search_result_search_nocontent_tip);
            musicListView.setVisibility(View.GONE);

        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stopping before starting restarts the countdown on each keystroke, so
            // requestAssociation runs only once the text stops changing. Empty text also restarts
            // it, so requestAssociation can switch back to the history panel.
            debounceTimer.stop();
            if (s == null || s.length() == 0) {
                debounceTimer.stop();
            }
            debounceTimer.start(300, 1);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     Object loadInfo, List datas) {
        // Returns null; the view is built in onCreateView instead.
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * Runs a ShowSearchRequest for the key with the current searchType (1 for text, 2 for id). Any
     * earlier request is cancelled first so its delegate cannot write into the list. The list is
     * cleared up front only for a user-submitted text search with no pending id results. For an id
     * search, submitSearch has already cleared it, and the text pass that follows appends to it.
     */
    public void startSearch(String searchKey) {
        musicListView.setVisibility(View.VISIBLE);
        tipView.showTip(KwTipView.TipType.HIDE);
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        if (searchType != 2) {
            if(!numericSearch){
                if (searchTriggered) {
                    musicAdapter.clearItems();

                }
            }
        }
        searchRequest = new ShowSearchRequest(searchKey);
        searchRequest.setDelegate( new BaseRequest.ResultDelegate(){

            @Override
            public void onFinish(boolean succ, boolean cancelled) {
                dismissLoading();

                UIUtils.hideSoftInput(rootView3);
                if (succ) {
                    // No rooms. keepIdResults is true on the text pass after an id search that
                    // already filled the list; for example, room id 12345 matched one room and
                    // text 12345 matched none. The list then stays, instead of the no-content tip.
                    if (searchRequest.getSingers().size() == 0) {
                        boolean keepIdResults = searchType != 2 && numericSearch && musicAdapter.getCount() > 0;
                        if (searchType != 2 && searchTriggered) {
                            numericSearch = false;
                        }
                        if(searchTriggered && !keepIdResults) {
                            tipView.showTip();
                            tipView.setTipImage(R.drawable.default_nodata_errortip_nor);
                            tipView.setTopTextTip(R.string.search_result_search_nocontent_tip);
                            musicListView.setVisibility(View.GONE);
                        }

                    } else {
                        // Null entries from the request are dropped before adding.
                        List<Singer> contacts = new ArrayList<Singer>();
                        for (int i = 0; i < searchRequest.getSingers().size(); i++) {
                            Singer contact = (Singer) searchRequest
                                    .getSingers().get(i);
                            if (contact != null) {
                                contacts.add(contact);
                            }
                        }
                        // Same clearing rule as at the start of startSearch, so a plain text
                        // search shows only this request's rooms.
                        if (searchType != 2) {
                            if(!numericSearch) {
                                if (searchTriggered) {
                                    musicAdapter.clearItems();
                                }
                            }
                        }
                        for (Singer contact : contacts) {
                            musicAdapter.addItem(new SearchRecommendAdapter(contact,
                                    getContext(), 1, recommendType
                                    , searchEditText));
                        }
                        if (musicListView.getVisibility() != View.VISIBLE) {
                            musicListView.setVisibility(View.VISIBLE);
                        }
                        musicAdapter.notifyDataSetChanged();
                        if (searchType != 2) {
                            // Example: a text page of 10 rooms leaves hasMoreResults true; 7 rooms
                            // sets it false.
                            if (contacts.size() < 10) {
                                hasMoreResults = false;
                            } else {
                                hasMoreResults = true;
                            }
                        }else{
                            hasMoreResults = true;
                        }
                        // The text pass ends the id-then-text sequence, so numericSearch is reset
                        // for the next submission.
                        if (searchType != 2) {
                            if (searchTriggered) {
                                numericSearch = false;
                            }
                        }
                    }
                } else {
                    // Request failed: show the no-connection tip, and hide the list only for a
                    // user submission.
                    tipView.showTip(KwTipView.TipType.NO_CONNECT);
                    if(searchTriggered) {
                        musicListView.setVisibility(View.GONE);
                    }
                }
                // After an id search finishes, whatever its outcome, a text search for the same
                // box content follows through searchRawKeyword, so a numeric keyword is looked up
                // both as a room id and as text.
                if (searchType == 2) {
                    if (searchTriggered) {
                        searchType = 1;
                        searchRawKeyword();
                    }
                }

            }

            @Override
            public void onNetUnavailable(boolean isMobile) {
                dismissLoading();
                if (searchType == 2) {
                    if (searchTriggered) {
                        searchRawKeyword();
                    }

                } else {
                    if(isMobile)
                        tipView.showTip(KwTipView.TipType.NO_WIFI);
                    else
                        tipView.showTip(KwTipView.TipType.NO_NET);
                    if(searchTriggered) {
                        musicListView.setVisibility(View.GONE);
                    }
                }
            }

        });
        // Started only after the delegate is attached.
        searchRequest.startSearch(searchType);
    }

    /**
     * Only a non-empty list is applied. Panels switch to the association list only when it was
     * hidden, and its items are rebuilt from scratch each time.
     */
    public void showAssociations(List<Spanned> wordsList) {
        if (!wordsList.isEmpty()) {
            if (associationListView.getVisibility() == View.GONE) {
                associationListView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                musicListView.setVisibility(View.GONE);
            }
            associationAdapter.clearItems();
            for (Spanned adapter : wordsList) {
                associationAdapter.addItem(new SearchAssociationAdapter(adapter, getContext()));
            }
            associationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The pattern allows zero digits, so an empty string counts as numeric; submitSearch excludes
     * that by checking for empty text first. Example: "0123" gives true, "12a" gives false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    @Override
    public void closeFragment() {
        UIUtils.hideSoftInput(rootView3);
        FragmentControl.getInstance().closeFragment();
    }

    /**
     * History labels and their area are shown only when the controller has entries.
     */
    public void updateHistoryVisibility() {
        if (historyController.getHistory() == null || historyController.getHistory().isEmpty()) {
            historyLabels.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLabels.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            historyLabels.setLabels(historyController.getHistory());
        }
    }

    /**
     * Needs rootView3, musicListView and associationListView already set, which is why
     * initSearchViews calls it after finding those lists.
     */
    public void initHistoryViews() {
        if (recommendAdapter == null) {
            recommendAdapter = new AllTypeAdapter();
        } else {
            recommendAdapter.notifyDataSetChanged();
        }
        searchLayout = (LinearLayout) rootView3.findViewById(R.id.ll_search);
        historyLayout = rootView3.findViewById(R.id.ll_history);
        clearHistoryButton = rootView3.findViewById(R.id.iv_histroy);
        historyLabels = (LabelsView) rootView3.findViewById(R.id.labels);
        historyLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(View label, Object data, int position) {
                // A history label runs the same submission as the keyboard search: fill the box,
                // put the cursor at the end of the text, show the result panel and submit.
                if (data != null) {
                    UIUtils.hideSoftInput(associationListView);
                    String keyword = data.toString();
                    searchEditText.setText(keyword);
                    searchEditText.setSelection(keyword.length());
                    fromAssociation = false;
                    associationListView.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    musicListView.setVisibility(View.VISIBLE);
                    onSearchSubmit();
                }
            }
        });
        // Start with only the history panel visible.
        musicListView.setVisibility(View.GONE);
        associationListView.setVisibility(View.GONE);
        clearHistoryButton.setOnClickListener(clickListener);
        historyController = new SearchHistoryController();
        updateHistoryVisibility();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed in onDestroyView; the observer delivers text-search results, associations and
        // recommendations.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ONLINELIST, onlineListObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView3 = inflater.inflate(R.layout.kwjx_show_search_fragment, container, false);
        // The timer reports back to this fragment's onTimer.
        debounceTimer = new KwTimer(ShowSearchFragment.this);
        associationController = new SearchAssociationController();
        associationController.requestOnlineList();
        tipView = (KwTipView) rootView3.findViewById(R.id.kw_tip_view);
        searchEditText = (EditText) rootView3.findViewById(R.id.search_bar_et);
        searchEditText.setHint("请输入房间号、昵称");
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchEditText.setText("");
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard search action and a hardware Enter key submit. The event is
                // consumed either way, so an empty box only gets a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtils.isNotEmpty(searchEditText.getText().toString())) {
                        fromAssociation = false;
                        associationListView.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.GONE);
                        musicListView.setVisibility(View.VISIBLE);
                        onSearchSubmit();
                    } else {
                        ToastUtil.show("请输入需要查找的内容!");
                    }
                    return true;
                }
                return false;
            }
        });
        // The adapter is kept on this fragment instance across view recreation; only its views are
        // refreshed.
        if (musicAdapter == null) {
            musicAdapter = new AllTypeAdapter();
        } else {
            musicAdapter.notifyDataSetChanged();
        }
        UIUtils.showKeyboardDelayed(searchEditText);
        historyController = new SearchHistoryController();
        rootView3.findViewById(R.id.search_bar_btn_search).setOnClickListener(clickListener);
        rootView3.findViewById(R.id.search_bar_img_cancel).setOnClickListener(clickListener);
        rootView3.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        // Wires the lists and history, runs submitSearch once with the current box text, and
        // requests the recommendation list.
        initSearchViews();
        return rootView3;
    }

    @Override
    public void onDestroyView() {
        // Stop the timer so onTimer cannot run against released views, cancel any running request
        // so its delegate does not touch the list, and unregister the observer added in onCreate.
        UIUtils.hideSoftInput(searchEditText);
        debounceTimer.stop();
        if (searchEditText != null) {
            searchEditText.setOnEditorActionListener(null);
            searchEditText = null;
        }
        historyController.onDestroyController();
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        searchRequest = null;
        MessageManager.getInstance().removeObserver( MessageID.OBSERVER_ONLINELIST, onlineListObserver);
        super.onDestroyView();
    }

    @Override
    public void onTimer(KwTimer kwTimer) {
        try {
            kwTimer.stop();
            requestAssociation();
        } catch (Exception e) {
        }
    }

    public void initAssociationList() {
        associationListView = (ListView) rootView3
                .findViewById(R.id.recyclerView_association);
        if (associationAdapter == null) {
            associationAdapter = new AllTypeAdapter();
        } else {
            associationAdapter.notifyDataSetChanged();
        }
        // Cleared on each setup, so a recreated view starts without old associations.
        associationAdapter.clearItems();
        associationListView.setAdapter(associationAdapter);
    }


    /**
     * An all-digit keyword of length 4, 5, 6, 7, 8 or 10 is searched as an id first: searchType 2,
     * numericSearch set, list cleared, then startSearch. For example, 123456 takes this path,
     * while 123 or 123456789 does not. Any other keyword is URL-encoded as UTF-8 and sent to
     * searchRoom with the current page; the reply arrives in onOnlineListPair.
     */
    public void submitSearch() {
        String keyword = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            if (isNumeric(keyword) && (keyword.length() == 4 || keyword.length() == 5 || keyword.length() == 6 || keyword.length() == 7 || keyword.length() == 8 || keyword.length() == 10)) {
                searchType = 2;
                numericSearch = true;
                if(musicAdapter!=null){
                    musicAdapter.clearItems();
                }
                startSearch(keyword);
            } else {
                try {
                    searchType = 1;
                    numericSearch = false;
                    String gbKey = URLEncoder.encode(keyword, "utf-8");
                    ModMgr.getOnlineListMgr().searchRoom(gbKey, pageNumber);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        // Every non-empty keyword is saved to history, whichever path it took.
        if (!TextUtils.isEmpty(keyword)) {
            historyController.addHistory(keyword);
        }
    }

    /**
     * Text pass used after an id search. Unlike submitSearch, it leaves numericSearch set, so
     * onOnlineListPair and startSearch keep the id results.
     */
    public void searchRawKeyword() {
        String keyword = searchEditText.getText().toString();
        try {
            searchType = 1;
            String gbKey = URLEncoder.encode(keyword, "utf-8");
            ModMgr.getOnlineListMgr().searchRoom(gbKey, pageNumber);
        } catch (UnsupportedEncodingException e) {
        }
    }

    public void initSearchViews() {
        musicListView = (ListView) rootView3
                .findViewById(R.id.search_result_list_music);
        musicListView.setAdapter(musicAdapter);
        musicListView.setOnScrollListener(scrollListener);
        musicListView.setVisibility(View.GONE);
        // Starts true, so the first scroll to the end can advance the page.
        hasMoreResults=true;
        initAssociationList();
        initHistoryViews();
        submitSearch();
        loadRecommend();
    }

    protected final void dismissLoading() {
    }

    /**
     * Empty text clears the associations and returns to the history panel instead of querying.
     */
    public void requestAssociation() {
        String keyword = searchEditText.getText().toString();
        if (StringUtils.isNotEmpty(keyword)) {
            associationController.fetchSuggestions(keyword);
        } else {
            associationAdapter.clearItems();
            associationAdapter.notifyDataSetChanged();
            associationListView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            musicListView.setVisibility(View.GONE);
        }
    }

    /**
     * The no-network toast does not stop the submission. searchTriggered is set and the page reset
     * to 1 before submitSearch, so the callbacks treat the results as a fresh user search.
     */
    public void onSearchSubmit() {
        if (!NetworkStateUtil.isAvaliable()) {
            ToastUtil.show(getResources().getString(R.string.network_no_available));
        }
        if (StringUtils.isNotEmpty(searchEditText.getText().toString()) ) {
            searchTriggered = true;
            pageNumber = 1;
            submitSearch();
        } else {
            ToastUtil.show("请输入需要查找的内容!");
        }
    }

    /**
     * The list comes back through onOnlineSingersChanged.
     */
    public void loadRecommend() {
        ModMgr.getOnlineListMgr().requestRecommendList();
    }
}
