/*
 * Builds the "mine" page as a grid of entries (login, downloads, lists, settings, cache, about,
 * exit) and handles taps on them. update() rebuilds the whole entry list from the list manager and
 * settings and hands it to the adapter. The list, user-info and config observers are registered in
 * onCreate and removed in onDestroy; they either rebuild the list or redraw it. onViewCreated
 * picks a vertical or horizontal grid by device orientation, creates the adapter and skin
 * presenter, and dispatches each tap by the item's type code. update() only reaches the screen
 * once onViewCreated has created the adapter.
 */
package cn.zenrevik.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.cache.KwCacheMgr;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.action.ActionH5UrlHandler;
import cn.zenrevik.mod.action.ActionH5UrlHttpRequest;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.settings.SettingMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.ISkinChangeView;
import cn.zenrevik.mvp.presenter.SkinChangePresenter;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter$KuwoLocalItem;
import cn.zenrevik.ui.dialog.DialogUtils;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemDecoration;
import cn.zenrevik.ui.itemdecoration.VerSpaceItemDecoration;
import cn.zenrevik.ui.listener.OnRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Titile: 我的界面
 */

public class MineFragment extends LazyLoadFragment implements ISkinChangeView {

    private RecyclerView rvContent;
    private SeekBar pageScrollBar;
    private GridLayoutManager layoutManager;
    /**
     * Null until onViewCreated runs; every use below checks for null, except onFragmentResume,
     * which wraps the call in a try block instead.
     */
    public KuwoLocalAdapter adapter = null;
    /**
     * Number of columns in the vertical layout, taken from settings, or number of rows (2) in the
     * horizontal layout.
     */
    private int spanCount;
    private SkinChangePresenter skinChangePresenter;
    /**
     * Parent source passed to every jump and click log below; it stays null when the fragment has
     * no bundle.
     */
    protected SourceType sourceType;

    /**
     * 更新ui
     */

    final void update() {
        // The list is rebuilt from scratch on each call, so the order of the adds below is the
        // grid order. When a conditional entry is skipped, the entries after it move up.
        List<KuwoLocalAdapter$KuwoLocalItem> items = new ArrayList<>();

        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(5, "登录"));
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(17, "下载手机版"));
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(14, "会员中心"));

        // The H5 action entry appears only when the device flag allows it. Its label comes from
        // the SourceType constant, not from a literal.
        if (DeviceUtils.isOpenH5Action()) {
            items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(16, SourceType.ACTION_H5.getName()));
        }
        // getList can return null. The label then falls back to "最近播放", and the null list is
        // still stored in the item.
        MusicList musicListRecent = ModMgr.getListMgr().getList("最近播放");
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(musicListRecent, musicListRecent == null || musicListRecent.getName() == null ? "最近播放" : musicListRecent.getName()));
        // The favourite list is looked up by its stored name, but the label comes from a string
        // resource.
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(ModMgr.getListMgr().getList("我喜欢听"), getString(R.string.my_favorite_txt)));
        // All user-created lists go into a single item.
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(ModMgr.getListMgr().getListsByType(ListType.LIST_USER_CREATE)));
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(15, "本地音乐"));
        // The skin entry is offered only in the horizontal (non-vertical) layout.
        if (!DeviceUtils.isVertical()) {
            items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(2, "皮肤"));
        }

        // Each of these three settings hides its entry once the stored int is 10 or more. Unset
        // keys read as 0, so the entries show by default. For example, setting_listen = 12 gives
        // 12 < 10 false, so there is no listen-quality entry.
        if (KwSettingMgr.getInstance().getInt("setting_effect", 0) < 10) {
            items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(3, "音效"));
        }
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(12, "下载管理"));
        if (KwSettingMgr.getInstance().getInt("setting_listen", 0) < 10) {
            items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(4, "试听音质"));
        }
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(6, "下载音质"));
        if (KwSettingMgr.getInstance().getInt("setting_downloadWhenListen", 0) < 10) {
            items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(11, "边听边存"));
        }

        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(8, "清除缓存"));
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(9, "关于我们"));
        items.add(KuwoLocalAdapter$KuwoLocalItem.getItem(10, "退出"));


        // Before onViewCreated the built list is simply dropped; onFragmentFirstVisible calls
        // update again later.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * Login, logout and status changes only redraw the existing items and do not rebuild the list.
     * Registration and SMS callbacks just forward to the base observer.
     */
    private UserInfoMgrObserver userInfoMgrObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String errCode, String retMsg) {
            super.IUserInfoMgrObserver_OnLogin(bSuccess, errCode, retMsg);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean bSuccess, String errCode, int running) {
            super.IUserInfoMgrObserver_OnLogout(bSuccess, errCode, running);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean bSuccess, String errCode, String retMsg) {
            super.IUserInfoMgrObserver_OnReg(bSuccess, errCode, retMsg);
        }

        @Override
        public void IUserInfoMgrObserver_OnSendRegSms(boolean bSuccess, String errCode, String retMsg) {
            super.IUserInfoMgrObserver_OnSendRegSms(bSuccess, errCode, retMsg);
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean b, String s) {
            super.IUserInfoMgrObserver_OnUserStatusChange(b, s);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Every list change rebuilds the whole entry list, because the recent, favourite and
     * user-created items hold list objects that are fetched only inside update().
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_changeName(String name, String newName) {
            update();
        }

        public void IListObserver_addToListFinish(MusicList list, long id, int result, List<Music> successMusicList, List<Music> copySuccessMusicList) {
            update();
        }

        @Override
        public void IListObserver_insertList(String listName) {
            update();
        }

        @Override
        public void IListObserver_deleteList(String listTag) {
            update();
        }

        public void IListObserver_removeList(String listTag) {
            update();
        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> deleted, List<Music> inserted) {
            update();
        }

        public void IListObserver_clearList(String listTag) {
            update();
        }

    };

    /**
     * Any config item change or save rebuilds the list, so the three threshold-controlled entries
     * follow the current settings.
     */
    private IConfigMgrObserver configMgrObserver = new IConfigMgrObserver() {

        @Override
        public void IConfigMgrObserver_ItemChanged(String section, String key) {
            update();
        }

        public void IConfigMgrObserver_AfterSaving() {
            update();
        }

    };

    public MineFragment() {
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These observers are registered before the view exists, so callbacks can arrive while
        // adapter is still null; update() and the refresh calls check for that.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_CONF, configMgrObserver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_LIST, listObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFO, userInfoMgrObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CONF, configMgrObserver);

        // The presenter is created only in onViewCreated, so it is null if the view was never
        // built.
        if (skinChangePresenter != null) {
            skinChangePresenter.releaseView();
        }

    }

    @Override
    protected void onFragmentFirstVisible() {
        update();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        try {
            // Any exception here, such as a null adapter before the view exists, is printed and
            // swallowed instead of crashing the resume.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateSkin() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The seek bar thumb is rebuilt and tinted with the highlight colour on each skin change.
        // This needs pageScrollBar and a context, so onViewCreated calls this method only after
        // the views are found.
        Drawable seekBarThumb = ContextCompat.getDrawable(getContext(), R.drawable.page_scrollbar_thumb);
        SkinHighColorUtil.getInstance().applyColorFilter(seekBarThumb, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        pageScrollBar.setThumb(seekBarThumb);
        pageScrollBar.setThumbOffset(0);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle kuwoBundle = getKuwoBundle();
        if (kuwoBundle != null) {
            // A bundle without "key_source" leaves sourceType null.
            sourceType = (SourceType) kuwoBundle.get("key_source");
        }

        pageScrollBar = (SeekBar) view.findViewById(R.id.horizontal_scrollbar);
        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        // Vertical devices use a vertically scrolling grid with a tinted native scroll bar.
        // Otherwise the grid has two rows, scrolls horizontally, and drives the separate SeekBar
        // through the scroll listener.
        if (DeviceUtils.isVertical()) {
            spanCount = SettingsDefualtValueUtls.getVerticalSpanCount();
            layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
            rvContent.setLayoutManager(layoutManager);
            int decorationSize = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.x9);
            SkinHighColorUtil.getInstance().tintVerticalScrollBar(rvContent, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            rvContent.addItemDecoration(new VerSpaceItemDecoration(decorationSize, decorationSize));
        } else {
            spanCount = 2;
            Utils.initScrollBar(pageScrollBar);
            layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.HORIZONTAL, false);
            rvContent.setLayoutManager(layoutManager);
            rvContent.addItemDecoration(new GridSpacingItemDecoration(spanCount, getResources().getDimensionPixelOffset(R.dimen.x20)));
            rvContent.setOnScrollListener(new OnRecyclerViewScrollListener(pageScrollBar));
        }
        // The adapter must exist before onUpdateSkin below, which notifies it, and before update()
        // can show any items.
        adapter = new KuwoLocalAdapter(getContext());
        adapter.setLayoutResourceId(R.layout.fragmen_mine);
        rvContent.setAdapter(adapter);

        // The presenter keeps a reference to this fragment as its view until onDestroy releases
        // it.
        skinChangePresenter = new SkinChangePresenter();
        skinChangePresenter.setViewRef(this);
        onUpdateSkin();

        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The tap is handled according to the item's type code; the codes are the ones
                // given to getItem in update(), for example 5 for login and 17 for the phone app.
                // Codes without a case do nothing.
                KuwoLocalAdapter$KuwoLocalItem item = ((KuwoLocalAdapter) adapter).getItem(position);
                Context context = getContext();
                switch (item.getType()) {
                    case 1:
                        String fromName = item.getName();
                        // A favourite-type list is logged under the MY_FAVORITE source name, and
                        // an empty name falls back to "FromMine". For example, a list named ""
                        // that is not a favourite gives from "FromMine" and to = sourceType's path
                        // plus "FromMine"; the click is logged with to's path.
                        if (item.getMusicList() != null && item.getMusicList().getType() == ListType.LIST_MY_FAVORITE) {//我喜欢听
                            fromName = SourceType.MY_FAVORITE.getName();
                        }
                        if (TextUtils.isEmpty(fromName)) {
                            fromName = "FromMine";
                        }
                        SourceType from = new SourceType(fromName);
                        SourceType to = new SourceType(sourceType).append(fromName);

                        JumpUtils.jump(item.getMusicList(), from, to);
                        ServiceLogUtils.logClick(to.getPath(true), "OPEN_PAGE");

                        break;
                    case 2:

                        // Skin, sound effect, download management and local music all jump by a
                        // numeric page code with the current source.
                        JumpUtils.jump(12, sourceType);
                        break;

                    case 3:
                        JumpUtils.jump(11, sourceType);
                        break;

                    case 4:
                        // When the helper does not allow setting quality, the tap does nothing.
                        if (PlayMusicHelper.canSetMusicQuality()) {
                            DialogUtils.showListenQualitySelectDialog(getActivity());
                        }
                        break;

                    case 5:
                        // The login entry becomes logout after a confirmation while a user is
                        // logged in; otherwise it opens the login dialog.
                        if (UserInfoHelper.isLoggedIn()) {
                            DialogUtils.showSimpleWhiteDialog(context, "悦听提示", "是否确定退出登录？", "确定", "取消", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Any button other than the positive one only closes the
                                    // dialog.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    // Confirming only broadcasts a successful logout with an empty
                                    // error code to the user info observers, asynchronously; the
                                    // user manager's observer then logs out.
                                    MessageManager.getInstance().postObserversNow(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                                        @Override
                                        public void call() {
                                            ob.IUserInfoMgrObserver_OnLogout(true, "", 0);
                                        }
                                    });
                                }
                            });
                        } else {
                            DialogUtils.showLoginDialog(getContext());
                        }
                        break;

                    case 6:
                        DialogUtils.showDownloadQualitySelectDialog(getContext());
                        break;

                    case 8:
                        DialogUtils.showSimpleWhiteDialog(getContext(), "清除缓存", "此操作您将会清空搜索历史，歌词缓存，图片缓存，试听缓存！", "清除", "取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which != DialogInterface.BUTTON_POSITIVE) {
                                    return;
                                }
                                // The module cache is cleared directly. The image cache reports
                                // back through the callback, and only that callback shows the
                                // toast and rebuilds the list, whatever its success flag.
                                // openCacheCounter runs right after the image clear starts and
                                // does not wait for it.
                                ModMgr.getCacheMgr().clearCache();
                                // 清除图片缓存
                                KwCacheMgr.clearImageCache(new KwCacheMgr.OnClearCacheListener() {

                                    @Override
                                    public void onClearCacheFinished(boolean success) {
                                        ToastUtil.showDefault("清理完毕");
                                        update();
                                    }
                                });
                                SettingMgr.getInstance().openCacheCounter();
                            }
                        });
                        break;

                    case 9:
                        JumpUtils.jumpToCheckUpdate();
                        break;

                    case 10:
                        App.getInstance().exitApp();
                        break;

                    case 11:
                        // When the download-while-playing option is off, turning it on needs a
                        // confirmation; when it is on, the tap turns it off at once. enable is
                        // captured, so !enable inside the dialog writes true. update() runs
                        // immediately, before any dialog answer.
                        boolean enable = ConfMgr.getBooleanValue("", "download_when_play_setting_enable", SettingsDefualtValueUtls.getDownloadWhenPlayDefault());
                        if (!enable) {
                            DialogUtils.showSimpleWhiteDialog(getContext(), "边听边存", getResources().getString(R.string.hint_open_download_when_play), "开启", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (i != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ConfMgr.setBooleanValue("", "download_when_play_setting_enable", !enable, true);
                                }
                            });
                        } else {
                            ConfMgr.setBooleanValue("", "download_when_play_setting_enable", !enable, true);
                        }
                        update();
                        break;

                    case 12:
                        JumpUtils.jump(10, sourceType);
                        break;

                    case 13:
                        // The user page opens only for a logged-in user; otherwise a toast and the
                        // login dialog appear.
                        if (!UserInfoHelper.isLoggedIn()) {
                            ToastUtil.showDefault("请先登录");
                            DialogUtils.showLoginDialog(getContext());
                        } else {

                            JumpUtils.jump(13, new SourceType(sourceType).append(SourceType.USER_PAGE));
                        }

                        break;

                    case 14:
                        // The VIP page receives the source path as its origin.
                        String from1 = sourceType.getPath(true);
                        JumpUtils.JumpToWebVipPayFragment(from1, null);

                        break;
                    case 15:
                        JumpUtils.jump(4, sourceType);
                        break;
                    case 16:
                        // The event URL request runs on the NET thread pool, and the handler gets
                        // the current source for the page it opens.
                        String strurl = UrlManagerUtils.createURL_API("/api/automobile/kuwo/v1/event/url");
                        ActionH5UrlHttpRequest fes = new ActionH5UrlHttpRequest(strurl, new ActionH5UrlHandler(sourceType));
                        JobType actionThread = JobType.NET;
                        KwThreadPool.runThread(actionThread, fes);
                        break;

                    case 17:
                        DialogUtils.showDownloadAppDialog(getContext());
                        break;

                }
            }
        });

    }

}
