/*
 * Static helpers that build and show the app's dialogs and one quality popup, returning the shown
 * Dialog where there is one. The text prompts go through the seven-argument showSimpleWhiteDialog.
 * It picks a one-, two- or three-button row from how many labels are non-empty and forwards clicks
 * to a DialogInterface.OnClickListener as BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. The
 * VIP, binding and login prompts take MainActivity.getInstance() instead of a Context and show
 * nothing when it is null or finishing. The quality popup reads the now-playing song, may fetch
 * its quality data first, and on a selection stores the choice and restarts playback.
 */
package cn.zenrevik.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.mobilead.audioad.SongAdInfo;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.mod.vipnew.MusicChargeDialogUtils;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;
import cn.zenrevik.ui.mine.vipnew.QualityChoiceAdapterV2;

import java.util.List;
import java.util.regex.Matcher;

public class DialogUtils {

    /**
     * Converts a dimension resource to whole pixels for the current display, so the dialog sizes
     * below follow the screen's resource values.
     */
    private static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static Dialog showAboutKuwoDialog(Context context) {
        Dialog dialog = new Dialog(context);
        View view = View.inflate(context, R.layout.dialog_about_kuwo, null);
        // Clears the window background so that only the inflated layout's own drawing shows around
        // the fixed-size content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = getDimensionPixelSize(context, R.dimen.x500);
        int height = getDimensionPixelSize(context, R.dimen.y400);
        dialog.setContentView(view, new LayoutParams(width, height));
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        // Builds the label as the version string, a space, then the version code with the release
        // time in parentheses.
        tvVersion.setText(context.getResources().getString(R.string.version) + " "
                          + DeviceUtils.VERSION_CODE + "(" + DeviceUtils.getReleaseTime() + ")");
        dialog.show();
        return dialog;
    }

    public static Dialog showAdDialog(SongAdInfo adInfo) {
        return null;
    }

    public static Dialog showAddToMusicListDialog(final Context context, String musicListName, AddListDialog.OnAddListener listener) {
        Dialog dialog = new AddListDialog(context, musicListName, listener);
        dialog.show();
        return dialog;
    }

    public static Dialog showDownloadAppDialog(Context context) {
        // Built on MainActivity.getInstance() rather than on the context argument.
        Dialog dialog = new DownloadQRDialog(MainActivity.getInstance());
        dialog.show();
        return dialog;
    }

    public static Dialog showDownloadDialog(Context context, Music music, MusicChargeData chargeData) {
        DownloadDialog dialog = new DownloadDialog(context);
        // The charge data is cast to DownloadChargeData, so callers must pass that subtype or
        // null, or the cast throws ClassCastException.
        dialog.init(music, (DownloadChargeData) chargeData);
        dialog.show();
        return dialog;
    }

    /**
     * 下载中的歌曲：全部开始或全部暂停
     */
    public static Dialog showDownLoadManagerDialog(Context context) {
        // All three labels are non-empty, so the three-button row is used: positive starts all
        // tasks, negative pauses all, and the neutral cancel button only closes the dialog.
        return showSimpleWhiteDialog(context, "下载管理", "开始或暂停全部正在下载的歌曲", "全部开始", "全部暂停", "取消",
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The cancel button arrives as BUTTON_NEUTRAL and stops here after the
                        // dismiss above, touching no task.
                        if (which != DialogInterface.BUTTON_POSITIVE && which != DialogInterface.BUTTON_NEGATIVE) {
                            return;
                        }
                        // Applies the same action to every task the download manager returns,
                        // whatever its state; an empty task list makes the loop a no-op.
                        for (DownloadTask task : ModMgr.getDownloadMgr().getAllTasks()) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                ModMgr.getDownloadMgr().startTask(task);
                            } else {
                                ModMgr.getDownloadMgr().pauseTask(task);
                            }
                        }
                    }
                });
    }

    public static Dialog showDownloadQualitySelectDialog(Context context) {
        DownloadQualitySelectDialog dialog = new DownloadQualitySelectDialog(context);
        dialog.show();
        return dialog;
    }

    public static Dialog showFavoriteListSelectDialog(Context context, String musicListName, Music music,
            FavoriteListSelectDialog.OnAddListener listener) {
        Dialog dialog = new FavoriteListSelectDialog(context, musicListName, music, listener);
        dialog.show();
        return dialog;
    }

    public static void showListenQualitySelectDialog(Context context) {
        // Delegates to the dialog class's static show, so no Dialog is returned to the caller.
        ListeningQualitySelectDialog.show(context);
    }

    /**
     * 在锚点视图下方展示当前音质选择列表
     */
    public static void showListenQualitySelectDialogV2(final Context context, final View anchor) {
        // The popup size comes from dimension resources and is used for both the content view and
        // the PopupWindow, so the two match.
        int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.x220);
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.y340);
        LayoutParams itemLp = new LayoutParams(itemWidth, itemHeight);
        View contentView = View.inflate(context, R.layout.dialog_quality_list, null);
        contentView.setLayoutParams(itemLp);
        final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_content);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        final Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        final List<QualityCheckItem> list = QualityUtils.initQualityData(music);
        final PopupWindow window = new PopupWindow(contentView, itemWidth, itemHeight);
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.playbar_quality_bg));
        // Focusable plus outside-touchable with a background set lets a tap outside the popup or
        // the back key close it.
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        // Horizontal offset that centres the popup under the anchor. For example, an anchor 300 px
        // wide and a popup 220 px wide give (300 - 220) / 2 = 40; a narrower anchor gives a
        // negative offset, shifting the popup left.
        final int xoff = (anchor.getWidth() - itemWidth) / 2;
        final QualityChoiceAdapterV2 adapter = new QualityChoiceAdapterV2(context);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int pos) {
                // The tier is read from the captured list at the tapped position; this is the list
                // handed to the adapter, or the same object refilled after a fetch.
                QualityCheckItem ct = list.get(pos);
                int qua = ct.ordinal;
                // Tiers more than one step past HIGHQUALITY are gated. A guest is sent to login
                // only when the appconfig flag key_open_login_quality is on; otherwise a non-VIP
                // user gets the paid entrance dialog, and the selection stays as it was.
                if (qua > MusicQuality.HIGHQUALITY.ordinal() + 1
                        && ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone
                        && ConfMgr.getBooleanValue("appconfig", "key_open_login_quality", false)) {
                    window.dismiss();
                    showLoginDialog(context);
                    ToastUtil.showDefault("登录后就可以试听了~");
                } else if (qua > MusicQuality.HIGHQUALITY.ordinal() + 1 && !MusicChargeUtils.isVipUser()) {
                    MusicChargeDialogUtils.showEntranceDialog(null, null, null,
                            new MusicChargeData("", MusicChargeEntrance.SINGLE_LISTEN, null, null), null);
                } else {
                    QualityCheckItem item = (QualityCheckItem) adapter.getItem(pos);
                    // Tapping the tier that is already checked changes nothing, but the list is
                    // still refreshed and the popup still closes.
                    if (item != null && !item.isChecked) {
                        // Clears every check first so that at most one tier ends up marked; null
                        // slots are skipped.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null) {
                                list.get(i).isChecked = false;
                            }
                        }
                        item.isChecked = true;
                        // Persists the chosen tier's ordinal as an int under the key
                        // music_quality_when_play.
                        ConfMgr.setIntValue("", "music_quality_when_play", item.ordinal, true);
                        MusicList playList = ModMgr.getPlayControl().getNowPlayingList();
                        Music currentMusic = ModMgr.getPlayControl().getNowPlayingMusic();
                        if (currentMusic != null) {
                            currentMusic.selected = true;
                        }
                        if (playList != null) {
                            // Restarts the current list at the index of the now-playing song; with
                            // no list, nothing is replayed.
                            ModMgr.getPlayControl().play(playList, playList.indexOfItem(currentMusic));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs after every branch, so the popup closes after any tap.
                window.dismiss();
            }

        });

        // Local data is treated as incomplete when isFromQuku() is false and the list holds one
        // tier, when it is true and the list is empty, or when the highest resource reports
        // bitrate 0. In those cases the tiers are fetched before the popup is shown.
        if ((!music.isFromQuku() && list.size() == 1) || (music.isFromQuku() && list.size() == 0)
            || (music != null && music.getHighestResource().bitrate == 0)) {
            // 网络请求歌曲音质数据
            MusicQualityUtils utils = new MusicQualityUtils();
            utils.fetchMusicQuality(music, new MusicQualityUtils.OnLoadMusicQualityListener() {
                @Override
                public void onLoadSuccess() {
                    // The list is refilled in place rather than reassigned, because the click
                    // listener holds this same list object.
                    list.clear();
                    list.addAll(QualityUtils.initQualityData(music));
                    adapter.setList(list);
                    recyclerView.setAdapter(adapter);
                    // The popup is shown only after the data arrives, so a slow request delays it
                    // and a failed one never shows it.
                    window.showAsDropDown(anchor, xoff, 0);
                }

                @Override
                public void onLoadFail() {
                    ToastUtil.showDefault("数据加载失败，请重新重试");
                }
            });

        } else {
            // The data is already usable, so the popup shows at once with the same offset.
            adapter.setList(list);
            recyclerView.setAdapter(adapter);
            window.showAsDropDown(anchor, xoff, 0);
        }
    }

    /**
     * 展示手机登录
     */
    public static Dialog showLoginDialog(Context context) {
        // Phone-login dialog, also opened from the quality popup when a guest picks a gated tier.
        Dialog dialog = new MobieLoginDialog(context);
        dialog.show();
        return dialog;
    }

    public static Dialog showSelectListDialog(Context context, List<String> data, SelectListDialog.OnSelectConfirmListener listener) {
        // The confirm label is fixed; data supplies the choices shown in the list.
        Dialog dialog = new SelectListDialog(context, "确定", data, listener);
        dialog.show();
        return dialog;
    }

    public static Dialog showSimpleWhiteDialog(Context context, String title, String content, String positive,
            OnClickListener listener) {
        // Two-label form: negative and neutral are null, so a non-empty positive label gets the
        // one-button row.
        return showSimpleWhiteDialog(context, title, content, positive, null, null, listener);
    }

    public static Dialog showSimpleWhiteDialog(final Context context, final String title, final String content,
            final String positive, final String nagetive, final OnClickListener listener) {
        // Neutral is null, so a positive label and a negative label give the two-button row.
        return showSimpleWhiteDialog(context, title, content, positive, nagetive, null, listener);
    }


    public static Dialog showSimpleWhiteDialog(final Context context, final String title, final String content,
            final String positive, final String nagetive, final String netural,
            final OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.KwDialog);
        View view = View.inflate(context, R.layout.dialog_simple, null);
        View buttonsContainer = view.findViewById(R.id.layout_dialog_buttons);
        View layoutDialog = null;

        // The content size is fixed by simple_dialog_width and simple_dialog_height; a long
        // message scrolls inside its view instead of growing the dialog.
        int width = getDimensionPixelSize(context, R.dimen.simple_dialog_width);
        int height = getDimensionPixelSize(context, R.dimen.simple_dialog_height);
        dialog.setContentView(view, new LayoutParams(width, height));
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_message);
        tvContent.setText(content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // count ends as the number of non-empty button labels. It starts at 3 when positive is set
        // and 2 when it is not, then loses one for each empty negative or neutral. Positive and
        // negative set give 3 - 0 - 1 = 2; all three empty give 0.
        int count = TextUtils.isEmpty(positive) ? 2 : 3;
        count = TextUtils.isEmpty(nagetive) ? count - 1 : count;
        count = TextUtils.isEmpty(netural) ? count - 1 : count;

        // The row is picked by count only, not by which labels are set, so each button found in it
        // gets the label matching its id, even an empty one.
        switch (count) {
            case 1:
                layoutDialog = View.inflate(context, R.layout.layout_one_buttons_white, null);
                break;
            case 2:
                layoutDialog = View.inflate(context, R.layout.layout_two_buttons_white, null);
                break;
            case 3:
                layoutDialog = View.inflate(context, R.layout.layout_three_buttons_white, null);
                break;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, any button just closes the dialog; with a listener, this code
                // never dismisses, so the listener must do it.
                if (listener == null) {
                    dialog.dismiss();
                } else {
                    // Button ids map to the standard DialogInterface constants; clicks from any
                    // other view are ignored.
                    switch (v.getId()) {
                        case R.id.btn_positive:
                            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            break;
                        case R.id.btn_nagetive:
                            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            break;
                        case R.id.btn_netural:
                            listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // layoutDialog stays null only when count is 0, and then the whole button bar is hidden.
        if (layoutDialog != null) {
            TextView buBtnPositive = (TextView) layoutDialog.findViewById(R.id.btn_positive);
            // Each button is looked up by id and skipped when the chosen row does not contain it.
            if (buBtnPositive != null) {
                buBtnPositive.setText(positive);
                buBtnPositive.setOnClickListener(onClickListener);
                // Only the positive button gets the skin's highlight colour, applied as a colour
                // filter.
                SkinHighColorUtil.getInstance().applyColorFilterToView(buBtnPositive, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            }
            TextView buBtnNagetive = (TextView) layoutDialog.findViewById(R.id.btn_nagetive);
            if (buBtnNagetive != null) {
                buBtnNagetive.setText(nagetive);
                buBtnNagetive.setOnClickListener(onClickListener);
            }
            TextView buBtnNetural = (TextView) layoutDialog.findViewById(R.id.btn_netural);
            if (buBtnNetural != null) {
                buBtnNetural.setText(netural);
                buBtnNetural.setOnClickListener(onClickListener);
            }
            buttonsContainer.setVisibility(View.VISIBLE);
            ((ViewGroup) buttonsContainer).addView(layoutDialog);
        } else {
            buttonsContainer.setVisibility(View.GONE);
        }

        dialog.show();
        return dialog;
    }

    public static Dialog showTencentAdPropagationDialog(String url) {
        Dialog dialog = null;
        // A null or empty URL shows nothing and returns null, so callers must handle a null
        // result.
        if (!TextUtils.isEmpty(url)) {
            dialog = new TencentAdPropagationDialog(MainActivity.getInstance(), R.style.KwDialog);
            ((TencentAdPropagationDialog) dialog).loadUrl(url);
            // Touching outside this dialog cancels it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        return dialog;
    }

    public static void showToBindCountDialog() {
        // Skips the prompt when there is no activity or it is finishing, so no dialog is attached
        // to a closing window.
        Activity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            String content = activity.getResources().getString(R.string.dialog_content_tips_to_bind);
            String nickname = ModMgr.getUserInfoMgr().getUserInfo().getNickName();
            if (!TextUtils.isEmpty(nickname)) {
                // Only the first XXXX placeholder is replaced. quoteReplacement makes any dollar
                // sign or backslash in the nickname literal rather than a group reference. An
                // empty nickname leaves the placeholder text in place.
                content = content.replaceFirst("XXXX", Matcher.quoteReplacement(nickname));
            }
            // Empty title with two buttons; both only dismiss the dialog.
            showSimpleWhiteDialog(activity, "", content, "确认绑定", "否", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    public static void showToLoginAndBindDialog() {
        final Activity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Single-button prompt whose button only dismisses the dialog.
        DialogUtils.showSimpleWhiteDialog(activity,
                activity.getResources().getString(R.string.dialog_content_login_and_bind_title),
                activity.getResources().getString(R.string.dialog_content_tips_to_login_and_bind),
                "立即登录",
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 展示是否开通会员下载高音质对话框，是否开通的点击事件已经在内部处理
     *
     * @return true - 展示了开通VIP对话框；false - 由于页面不可用而未展示对话框
     * @see DialogHolder$ShowVipPayDlgInterface
     */
    public static boolean showVipDownQualityDialog(Music music) {
        Activity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Resources res = activity.getResources();
        String tips = res.getString(R.string.dialog_vip_open_down_quality_tips);
        String ok = res.getString(R.string.dialog_vip_open_ok);
        // The source falls back to the default SourceType name when there is no song or its remark
        // is empty; a null music, for example, gives SourceType.DEFAULT.getName().
        String source = music != null ? music.remark : null;
        if (TextUtils.isEmpty(source)) {
            source = SourceType.DEFAULT.getName();
        }
        // Button clicks go to a DialogHolder$ShowVipPayDlgInterface built from the activity,
        // source and song; true is returned once the dialog has been requested.
        DialogUtils.showSimpleWhiteDialog(activity, "示例音乐提示", tips, ok, new DialogHolder$ShowVipPayDlgInterface(activity, source, music));
        return true;
    }


    /**
     * 兑换会员完成后的提示框
     */
    public static void showVipExchangeFinishedDialog() {
        Activity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            String content = activity.getResources().getString(R.string.dialog_content_vip_changed_finished);
            // One-button notice with no title; its button only dismisses the dialog.
            showSimpleWhiteDialog(activity, "", content, "确定", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 购买会员完成后的提示框
     */
    public static void showVipPayFinishedDialog() {
        Activity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            String content = activity.getResources().getString(R.string.dialog_content_vip_pay_finished);
            // Same shape as the exchange notice, but with the purchase-finished text; its button
            // only dismisses the dialog.
            showSimpleWhiteDialog(activity, "", content, "确定", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
}
