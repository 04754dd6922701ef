/*
 * Builds a ListDialog for choosing the download quality and saves the choice in ConfMgr under
 * "new_music_quality_when_download". The constructor passes the title and size to ListDialog and
 * then builds the adapter. Each menu item carries one of the quality constants as its id. The row
 * whose id matches the saved value starts selected. The adapter is handed to the parent before the
 * dialog is shown, so ListDialog.onCreate can attach it.
 */
package cn.zenrevik.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadQualitySelectDialog extends ListDialog {
    /**
     * These ids are stored on the menu items and compared with the saved setting. Menu order is
     * auto, S, H, P, then FF when FF is enabled.
     */
    private static final int QUALITY_H = 2;
    private static final int QUALITY_S = 1;
    private static final int QUALITY_FF = 4;
    /**
     * A click on the auto row is never saved as 0, because the click handler replaces it with the
     * default quality first.
     */
    private static final int QUALITY_AUTO = 0;
    private static final int QUALITY_P = 3;

    public DownloadQualitySelectDialog(Context context) {
        super(context, "下载音质",
                ResourceUtils.getDimensionPixelOffset(context, R.dimen.x570),
                ResourceUtils.getDimensionPixelOffset(context, R.dimen.y550));
        // Must happen in the constructor: ListDialog.onCreate reads the adapter only once, on
        // first show, and hides the list if none is set.
        createAdapter(context);
    }

    private void createAdapter(Context context) {
        List<ListDialogAdapter.ListDialogItem> qualityMenu = new ArrayList<>();

        String autoSelectValue = context.getString(R.string.auto_select);
        ListDialogAdapter.ListDialogItem autoSelectItem = new ListDialogAdapter.ListDialogItem();
        autoSelectItem.setName(autoSelectValue+"");
        autoSelectItem.setId(QUALITY_AUTO);
        qualityMenu.add(autoSelectItem);

        String highQuality = context.getString(R.string.s_qulity);
        ListDialogAdapter.ListDialogItem highQualityItem = new ListDialogAdapter.ListDialogItem();
        highQualityItem.setName(highQuality + "(1-2M/首)");
        highQualityItem.setId(QUALITY_S);
        qualityMenu.add(highQualityItem);

        String losslessQuality = context.getString(R.string.h_qulity);
        ListDialogAdapter.ListDialogItem md2Item = new ListDialogAdapter.ListDialogItem();
        md2Item.setName(losslessQuality + "(4-5M/首)");
        md2Item.setId(QUALITY_H);
        qualityMenu.add(md2Item);

        String prefix = context.getString(R.string.first_download);
        String pQulity = context.getString(R.string.p_qulity);
        ListDialogAdapter.ListDialogItem pItem = new ListDialogAdapter.ListDialogItem();
        pItem.setName(prefix + pQulity + "(7-10M/首)");
        pItem.setId(QUALITY_P);
        qualityMenu.add(pItem);

        // The FF row is added only when the "isLosslessDownload" setting is true, which is also
        // its default when unset.
        boolean enable = KwSettingMgr.getInstance().getBoolean("isLosslessDownload", true);
        if (enable) {
            String qulity = context.getString(R.string.first_download);
            String ffQulity = context.getString(R.string.ff_qulity);
            ListDialogAdapter.ListDialogItem quality = new ListDialogAdapter.ListDialogItem();
            quality.setName(qulity + ffQulity + "(25-35M/首)");
            quality.setId(QUALITY_FF);
            qualityMenu.add(quality);
        }


        // id2Postion turns the saved id into a row index. A saved 3 (P) selects row 3. A saved 4
        // while the FF row is hidden has no match and falls back to row 0, the auto row.
        BaseKuwoAdapter adapter = createListDialogAdapter(context, qualityMenu,
                id2Postion(qualityMenu, ConfMgr.getIntValue("", "new_music_quality_when_download",
                        SettingsDefualtValueUtls.getDefaultDownloadQuality())),
                new BaseKuwoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseKuwoAdapter adapter, int position) {
                        // Dismissing first does not stop the rest of this handler, so the choice
                        // below is still saved.
                        DownloadQualitySelectDialog.this.dismiss();
                        if (adapter.getItem(position) instanceof ListDialogAdapter.ListDialogItem) {
                            ListDialogAdapter.ListDialogItem itemClick = (ListDialogAdapter.ListDialogItem) adapter.getItem(position);
                            int downloadQuality = itemClick.getId();
                            // Because auto is resolved here, a concrete quality is always saved.
                            // On the next opening, the dialog marks the row with that id rather
                            // than the auto row, unless no row has it.
                            if (downloadQuality == QUALITY_AUTO) {
                                downloadQuality = SettingsDefualtValueUtls.getDefaultDownloadQuality();
                            }
                            ConfMgr.setIntValue("", "new_music_quality_when_download",
                                    downloadQuality, true);
                        }

                    }
                });
        setBaseKuwoAdapter(adapter);
    }
}
