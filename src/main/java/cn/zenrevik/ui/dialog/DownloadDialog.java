/*
 * Quality picker for downloading one song. init builds the quality rows for the song, and tapping
 * a row dismisses the dialog and passes that row to download. download maps the row's ordinal to a
 * MusicQuality and adds a task at that quality. An ordinal outside the known range instead falls
 * back to the generic download path, using the charge data's settings.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.util.MusicListUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.mine.vipnew.DownLoadChoiceAdapter;
import cn.zenrevik.ui.mine.vipnew.QualityCheckItem;

import java.util.List;

/**
 * 下载一首歌前选择音质：列出歌曲已有的音质和大小，选中后按该音质加入下载；自动选择按下载设置
 */
public class DownloadDialog extends ListDialog {

    private Music music;
    private DownloadChargeData chargeData;
    private List<QualityCheckItem> items;

    public DownloadDialog(Context context) {
        super(context, "下载音质");
    }

    /**
     * 须在show之前调用
     */
    public void init(Music music, DownloadChargeData chargeData) {
        this.music = music;
        this.chargeData = chargeData;
        items = QualityUtils.initQualityData(music);
        DownLoadChoiceAdapter adapter = new DownLoadChoiceAdapter(getContext());
        adapter.setList(items);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter a, int position) {
                dismiss();
                download(items.get(position));
            }
        });
        setBaseKuwoAdapter(adapter);
    }

    final void download(QualityCheckItem item) {
        // When there is no charge data, -1 is passed as the download mode.
        int mode = chargeData != null ? chargeData.downloadMode : -1;
        MusicQuality[] all = MusicQuality.values();
        // ordinal is one-based, so 1 maps to all[0]. For example, with 4 qualities the values 1 to
        // 4 add a task, while 0 or 5 take the fallback path.
        if (item.ordinal < 1 || item.ordinal > all.length) {
            MusicListUtils.downloadMusicInner(getContext(), music,
                    chargeData != null && chargeData.forceIgnoreCache, chargeData, mode);
            return;
        }
        long taskId = ModMgr.getDownloadMgr().addTask(music, all[item.ordinal - 1].name(), mode, null);
        // A result of -1 from addTask is reported as a higher quality already existing.
        ToastUtil.showDefault(taskId == -1 ? "已存在更高音质" : "已添加下载任务");
    }
}
