/*
 * Offers quality choices for the currently playing song. On an allowed pick it saves the choice as
 * "music_quality_when_play" and restarts the current list at that song. show() builds the items
 * with QualityUtils.initQualityData and wires a QualityChoiceAdapter click handler. It then either
 * shows the dialog at once or first fetches quality info and completes the items in the callback
 * before showing. Higher tiers may be gated behind login or VIP status.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.MusicQualityInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.MusicQualityCallback;
import cn.zenrevik.base.util.MusicQualityUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeDialogUtils;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;
import cn.zenrevik.ui.mine.vipnew.QualityChoiceAdapter;

import java.util.List;

public class ListeningQualitySelectDialog extends ListDialog {
    public ListeningQualitySelectDialog(Context context) {
        super(context, "试听音质",
                ResourceUtils.getDimensionPixelOffset(context, R.dimen.x500),
                ResourceUtils.getDimensionPixelOffset(context, R.dimen.y550));
    }

    /**
     * This is the entry point; the constructor alone neither shows the dialog nor sets an adapter.
     */
    public static void show(final Context context) {
        final Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        final ListeningQualitySelectDialog dialog = new ListeningQualitySelectDialog(context);
        final List<QualityCheckItem> list = QualityUtils.initQualityData(music);
        final QualityChoiceAdapter adapter = new QualityChoiceAdapter(context);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter baseKuwoAdapter, int position) {
                int qualityOrdinal = list.get(position).ordinal;
                // Taking HIGHQUALITY's ordinal as h, ordinals of h+2 and above are gated, while
                // h+1 and below always pass. The first gate applies when the user is logged out
                // (modeNone) and the remote flag "key_open_login_quality" is true; it opens the
                // login dialog with a toast.
                if (qualityOrdinal > MusicQuality.HIGHQUALITY.ordinal() + 1 &&
                        ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.modeNone
                        && ConfMgr.getBooleanValue("appconfig", "key_open_login_quality", false)) {
                    dialog.dismiss();
                    DialogUtils.showLoginDialog(context);
                    ToastUtil.showDefault("登录后就可以试听了~");
                } else if (qualityOrdinal > MusicQuality.HIGHQUALITY.ordinal() + 1 && !MusicChargeUtils.isVipUser()) {
                    MusicChargeDialogUtils.showEntranceDialog(null, null, null, new MusicChargeData("", MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, null, null), null);
                    dialog.dismiss();
                } else {
                    QualityCheckItem itemQuality = (QualityCheckItem) baseKuwoAdapter.getItem(position);
                    // Picking the already checked item saves nothing and does not restart
                    // playback; it only refreshes and closes.
                    if (itemQuality != null && !itemQuality.isChecked) {
                        // Clearing every flag before checking the pick keeps a single check mark.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null) {
                                list.get(i).isChecked = false;
                            }
                        }
                        itemQuality.isChecked = true;
                        ConfMgr.setIntValue("", "music_quality_when_play", itemQuality.ordinal, true);
                        MusicList plist = ModMgr.getPlayControl().getNowPlayingList();
                        Music play = ModMgr.getPlayControl().getNowPlayingMusic();
                        if (play != null) {
                            play.selected = true;
                        }
                        if (plist != null) {
                            // Replays the current list from the playing song's index, so the newly
                            // saved quality is applied to that song.
                            ModMgr.getPlayControl().play(plist, plist.indexOfItem(play));
                        }
                    }
                    baseKuwoAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });

        // Since && binds tighter than ||, there are three cases for fetching first: a non-quku
        // song with exactly one item, a quku song with no items, or a song whose highest resource
        // has bitrate 0.
        if (!music.isFromQuku() && list.size() == 1 || music.isFromQuku() && list.size() == 0 ||
                (music != null && music.getHighestResource().bitrate == 0)) {
            // The dialog is shown only from this callback, after buildQualityItems has completed
            // the list with the fetched info.
            new MusicQualityUtils().fetchMusicQuality(music,
                    new MusicQualityCallback() {
                        @Override
                        public void onMusicAnalyzeResult(MusicQualityInfo qualityInfo) {
                            QualityUtils.buildQualityItems(list, music, qualityInfo);
                            adapter.setList(list);
                            // The adapter is set before show() so that ListDialog.onCreate
                            // attaches it.
                            dialog.setBaseKuwoAdapter(adapter);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    });
        } else {
            adapter.setList(list);
            dialog.setBaseKuwoAdapter(adapter);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
