/*
 * Static helpers drive the empty-view states of a BaseQuickAdapter list and the shared top bar.
 * The show methods install the caller's state view as the adapter's empty view and fill in its
 * image and text. This lets one inflated view switch between loading, empty, network-error and
 * server-error looks. clickPlayIcon turns a tap on a list item's play icon into play, pause or
 * resume on the player from ModMgr, shows a VIP pay dialog first for restricted sources, and logs
 * the action. topViewCreated styles the top bar from the skin and wires its buttons to the single
 * static onClickListener, which routes by view id.
 */
package cn.zenrevik.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.PlayTypeUtils;
import cn.zenrevik.base.util.PlayTypeUtils.PlayType;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.vipnew.MusicChargeDialogUtils;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ui.fragment.KwFragmentController;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class QuickStateUtils {

    /**
     * A null adapter or view makes this a no-op. The layout must contain iv_state, tv_name and
     * tv_detail, since the lookups are used without checks.
     */
    public static void showServerError(BaseQuickAdapter adapter, View view) {
        if (adapter == null || view == null) {
            return;
        }

        adapter.setEmptyView(view);
        // Clickable so that a click handler on the state view can retry; showEmpty turns this off
        // because there is nothing to retry.
        view.setClickable(true);
        view.setVisibility(View.VISIBLE);
        ImageView ivState = (ImageView) view.findViewById(R.id.iv_state);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.default_network_errortip_nor);

        TextView tvStateName = (TextView) view.findViewById(R.id.tv_name);
        tvStateName.setText("服务器错误");

        TextView tvStateDetail = (TextView) view.findViewById(R.id.tv_detail);
        tvStateDetail.setVisibility(View.VISIBLE);
        tvStateDetail.setText("请点击屏幕重试");
    }

    /**
     * Same as showServerError except for the title and the hint to check network settings; both
     * share the network error image.
     */
    public static void showNetError(BaseQuickAdapter adapter, View view) {
        if (adapter == null || view == null) {
            return;
        }

        adapter.setEmptyView(view);
        view.setClickable(true);
        view.setVisibility(View.VISIBLE);
        ImageView ivState = (ImageView) view.findViewById(R.id.iv_state);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.default_network_errortip_nor);

        TextView tvStateName = (TextView) view.findViewById(R.id.tv_name);
        tvStateName.setText("网络错误");

        TextView tvStateDetail = (TextView) view.findViewById(R.id.tv_detail);
        tvStateDetail.setVisibility(View.VISIBLE);
        tvStateDetail.setText("请检查网络设置后点击屏幕重试");
    }

    public static void showEmpty(BaseQuickAdapter adapter, View view) {
        if (adapter == null || view == null) {
            return;
        }

        adapter.setEmptyView(view);
        view.setClickable(false);
        view.setVisibility(View.VISIBLE);
        ImageView ivState = (ImageView) view.findViewById(R.id.iv_state);
        ivState.setVisibility(View.VISIBLE);
        ivState.setImageResource(R.drawable.default_nodata_errortip_nor);

        TextView tvStateName = (TextView) view.findViewById(R.id.tv_name);
        tvStateName.setText("没有数据");

        TextView tvStateDetail = (TextView) view.findViewById(R.id.tv_detail);
        // The empty state has no hint text, so the detail line is removed from the layout rather
        // than left blank.
        tvStateDetail.setVisibility(View.GONE);
    }

    /**
     * Only installs the view and starts its frame animation; unlike the other states it leaves
     * visibility and clickability as they were.
     */
    public static void showLoading(BaseQuickAdapter adapter, View view) {
        if (adapter == null || view == null) {
            return;
        }

        // Any failure, such as a missing iv_loading or a drawable that is not an
        // AnimationDrawable, is caught and printed. If only the animation step fails, setEmptyView
        // has already run.
        try{
            ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
            adapter.setEmptyView(view);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
            animationDrawable.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null adapter or a null item at position; items other than BaseQukuItem
     * are ignored.
     */
    public static void clickPlayIcon(Activity activity, BaseQuickAdapter adapter, int position, SourceType sourceType) {
        if (adapter == null) {
            return;
        }

        Object object = adapter.getItem(position);
        if (object == null) {
            return;
        }

        if (object instanceof BaseQukuItem) {
            // Marks the coming play as user-initiated before any branch runs, including the
            // branches that return at a pay dialog.
            PlayTypeUtils.setPlayNextType(PlayType.ACTIVE);
            BaseQukuItem qukuItem = (BaseQukuItem) object;
            String logAction;
            MusicList curList = ModMgr.getPlayControl().getNowPlayingList();
            // The source path is the caller's source with this item's name appended; it is both
            // the key for the VIP checks and the log type.
            SourceType newSource = new SourceType(sourceType).append(qukuItem.getName());
            String oldLogType = newSource.getPath(true);
            if (curList != null) {
                // A radio list counts as the same when the item id equals the current list's
                // getCount() value.
                boolean isSameRadio = curList.getType() == ListType.LIST_RADIO
                        && qukuItem.getId() == curList.getCount();

                // A billboard with tabs is matched by its first tab's id: billboard 100 with tabs
                // 7 and 8 checks whether 7 is playing. Without tabs its own id is used.
                long billboardId = qukuItem.getId();
                if(qukuItem instanceof BillboardInfo){
                    List<TabInfo> tabInfos = ((BillboardInfo) qukuItem).getTabList();
                    if(tabInfos.size() > 0) {
                        billboardId = tabInfos.get(0).getId();
                    }
                }
                boolean isSameLogin = PlayMusicHelper.isPlayCurrent(billboardId);

                // Car-only sources need car VIP, and other VIP sources need VIP membership.
                // Failing either check shows the pay dialog with the matching message and returns
                // before playback or logging.
                if (SourceType.isCarOnlySource(oldLogType) && !MusicChargeUtils.isCarVip()) {
                    int stringID = R.string.dialog_tips_listen_only_by_car;
                    String desc = activity.getString(stringID);
                    MusicChargeDialogUtils.showSourceVipPayDialog(oldLogType, activity, desc);
                    return;
                } else if (SourceType.isVipSource(oldLogType)) {
                    if (!MusicChargeUtils.isVipUser()) {
                        int stringID = R.string.dialog_vip_open_listen_quality_tips;
                        String desc = activity.getString(stringID);
                        MusicChargeDialogUtils.showSourceVipPayDialog(oldLogType, activity, desc);
                        return;
                    }
                }

                // A different item starts playing through JumpUtils; tapping the item already
                // playing toggles pause and resume, and the logged action names which one
                // happened.
                if (!isSameRadio && !isSameLogin) {
                    logAction = "PLAY";
                    JumpUtils.play(qukuItem, newSource, position);
                } else {
                    if (ModMgr.getPlayControl().getStatus() == Status.PLAYING) {
                        logAction = "PAUSE";
                        ModMgr.getPlayControl().pause();
                    } else {
                        logAction = "RESUME";
                        ModMgr.getPlayControl().continuePlay();
                    }
                }
            } else {
                // With no current list the item is played directly, without the source checks
                // above.
                logAction = "PLAY";
                JumpUtils.play(qukuItem, newSource, position);
            }
            ServiceLogUtils.logClick(oldLogType, logAction);
        }
    }


    /**
     * layoutTop's tag, used as a SourceType, is copied onto the search, history and skin buttons
     * so the listener can pass it on; back and home get no tag. Every looked-up id must exist in
     * layoutTop.
     */
    public static void topViewCreated(View layoutTop, String title) {
        final SkinMgr skinMgr = SkinMgr.getInstance();
        final int iconTopColor = skinMgr.getColor2(R.color.icon_top_color);
        TextView ivBack = layoutTop.findViewById(R.id.iv_back);
        ivBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        ivBack.setOnClickListener(onClickListener);
        View ivSearch = layoutTop.findViewById(R.id.iv_search);
        ivSearch.setTag(layoutTop.getTag());
        ivSearch.setOnClickListener(onClickListener);
        TextView tvSearch = layoutTop.findViewById(R.id.tv_icon_search);
        tvSearch.setTextColor(iconTopColor);
        final TextView tvTitle = (TextView) layoutTop.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvTitle.setTextColor(skinMgr.getColor2(R.color.text_color));

        final TextView ivRecentlyPlay = layoutTop.findViewById(R.id.iv_top_history);
        ivRecentlyPlay.setTag(layoutTop.getTag());
        ivRecentlyPlay.setTextColor(iconTopColor);
        ivRecentlyPlay.setOnClickListener(onClickListener);
        final TextView ivSkin = layoutTop.findViewById(R.id.iv_top_skin);
        ivSkin.setTag(layoutTop.getTag());
        ivSkin.setTextColor(iconTopColor);
        ivSkin.setOnClickListener(onClickListener);
        final TextView ivHome = layoutTop.findViewById(R.id.iv_top_home);
        ivHome.setTextColor(iconTopColor);
        ivHome.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves every top bar. It is throttled by MultiOperationUtil under the same key
     * as StateUtils' state view, so a quick second tap on either is dropped.
     */
    public static View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!MultiOperationUtil.CanExcute("CommonClickListener")) {
                return;
            }
            int id = v.getId();
            switch (id) {
                case R.id.iv_top_home://首页
                    JumpUtils.onClickTopHomeIcon(MainActivity.getInstance());
                    break;
                case R.id.iv_back: {//自定义返回
                    KwFragmentController.getInstance().back();
                }
                break;
                case R.id.iv_top_history: {//播放历史
                    SourceType sourceTypeh = null;
                    // Any tag that is not a SourceType is passed on as null.
                    if (v.getTag() != null && v.getTag() instanceof SourceType) {
                        sourceTypeh = (SourceType) v.getTag();
                    }
                    JumpUtils.jumpToRecentlyMusic(sourceTypeh);
                }
                break;
                case R.id.iv_top_skin: {//皮肤中心
                    SourceType sourceTypes = null;
                    if (v.getTag() != null && v.getTag() instanceof SourceType) {
                        sourceTypes = (SourceType) v.getTag();
                    }
                    JumpUtils.jump(12, sourceTypes);
                }
                break;
                case R.id.iv_search: {//搜索
                    SourceType sourceTypes = null;
                    if (v.getTag() != null && v.getTag() instanceof SourceType) {
                        sourceTypes = (SourceType) v.getTag();
                    }
                    JumpUtils.jumpToSearch(sourceTypes);
                }
                default:
                    break;
            }
        }
    };
}
