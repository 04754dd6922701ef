/*
 * Shows the details of one skin pack in a paged preview and lets the user apply it. onViewCreated
 * reads the pack passed to setSkinPack for its page path and id. A pack of type 1 is shown at
 * once; otherwise load(0) fetches the skin section, and onSuccess rebuilds skinPack from it.
 * Applying a skin opens a progress dialog and asks SkinMgr to switch. The registered skin observer
 * then closes the dialog and, on success, shows a toast and leaves the page. The observer is added
 * in onViewCreated and removed in onDestroyView.
 */
package cn.zenrevik.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.SkinSection;
import cn.zenrevik.base.uilib.KwProgressDialog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.mod.skin.SkinParser;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.SkinDetailAdapter;
import cn.zenrevik.ui.dialog.DialogUtils;

import java.util.List;

public class SkinDetailFragment extends BaseOnlineFragment implements FullScreenFragmentInterface {

    /**
     * Set through setSkinPack before the view is created, and replaced in onSuccess by a pack
     * built from the loaded section.
     */
    SkinPack skinPack = null;

    private ViewPager rvContent;

    private SkinDetailAdapter adapter = null;

    private KwProgressDialog mProgressDialog;
    private View backGroundView;


    public SkinDetailFragment() {
        setLayoutContentId(R.layout.layout_skin_detail);
    }
    /**
     * Does nothing when no dialog has been made or it is already hidden.
     */
    final void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * The dialog is made once and reused. One that is already showing is dismissed, then its
     * message is cleared and it is shown again.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new KwProgressDialog(getContext());
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(1);
        }
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setMessage("");
        mProgressDialog.show();
    }

    /**
     * The dialog stays open until the skin observer reports the outcome of setSkin.
     */
    final void useSkin() {
        showProgressDialog();
        SkinMgr.getInstance().setSkin(skinPack);
    }


    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When MultiOperationUtil reports that the action cannot run now, the click is
            // ignored.
            if (!MultiOperationUtil.CanExcute("SkinDetailFragment")) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.tv_back:
                    KwFragmentController.getInstance().back();
                    break;
                case R.id.tv_use_skin:
                    // A pack with its default flag set cannot be applied by a non-VIP user.
                    // Instead, a dialog offers to open the VIP payment page and passes this page's
                    // path.
                    if (skinPack.isDefaultFlag() && !MusicChargeUtils.isVipUser()) {
                        DialogUtils.showSimpleWhiteDialog(getContext(), "提 示",
                                getContext().getResources().getString(R.string.dialog_content_tips_use_pay_skin),
                                "立即开通", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //跳转到vip开通界面
                                JumpUtils.JumpToWebVipPayFragment(pagePath.getPath(true), null);
                                dialog.dismiss();

                            }
                        });
                        return;
                    }
                    useSkin();
                    break;
                // Clicks on the bottom area are consumed without any action.
                case R.id.skin_detail_bottom:
                    break;
            }
        }
    };
    /**
     * Source path of this page, ending with the skin name; it is passed to the VIP payment page.
     */
    SourceType pagePath;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getKuwoBundle() != null) {

            pagePath = (SourceType) getKuwoBundle().getSerializable("key_source");
        }
        // Without a key_source entry the path starts at ROOT, then SKIN. Either way the skin name
        // is appended last, for example ROOT, SKIN, then the skin's name.
        if (pagePath == null) {
            pagePath = new SourceType(SourceType.ROOT).append(SourceType.SKIN);
        } else {
            pagePath = new SourceType(pagePath);
        }
        pagePath = pagePath.append(skinPack.getSkinName());

        TextView textView = (TextView) view.findViewById(R.id.iv_back);
        textView.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        if (textView != null) {
            textView.setOnClickListener(mClick);
        }
        backGroundView = (View) view.findViewById(R.id.background);
        view.findViewById(R.id.tv_back).setOnClickListener(mClick);
        // The background drawable depends on orientation, with a vertical variant used in
        // portrait.
        if (DeviceUtils.isVertical()) {
            backGroundView.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.skin_bg_vertical));
        } else {
            backGroundView.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.skin_bg));
        }
        TextView mTvUseSkin = (TextView) view.findViewById(R.id.tv_use_skin);
        mTvUseSkin.setOnClickListener(mClick);
        SkinHighColorUtil.getInstance().applyColorFilterToView(mTvUseSkin, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
        view.findViewById(R.id.skin_detail_bottom).setOnClickListener(mClick);
        rvContent = (ViewPager) view.findViewById(R.id.rv_content);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
        setOnlineId(skinPack.getId());
        if (skinPack != null && skinPack.getType() == 1) { // shown directly, without loading online data
            // Created with no preview list; the adapter gets only the pack.
            adapter = new SkinDetailAdapter(getContext(), null);
            adapter.setSkinPack(skinPack);
            rvContent.setOffscreenPageLimit(3);
            rvContent.setAdapter(adapter);
            rvContent.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.x10));
        } else {
            load(0);
        }
    }

    private ISkinManagerObserver skinManagerObserver = new ISkinManagerObserver() {

        public void ISkinManagerOb_DeleteSkin() {

        }

        @Override
        public void ISkinManagerOb_ChangeSkin(boolean isSuccess) {
            dismissProgressDialog();
            if (isSuccess) {
                ToastUtil.show("已设置皮肤<" + skinPack.getSkinName() + ">");

                KwFragmentController.getInstance().back();
            }
        }

        public void ISkinManagerOb_AddSkin() {
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SKINMANAGER, skinManagerObserver);
    }

    @Override
    protected void onSuccess(OnlineRootInfo info) {
        super.onSuccess(info);
        // Only the first section is read, and it is treated as a SkinSection.
        SkinSection skinSection = (SkinSection) info.getSections().get(0);
        // If a skin file is already stored under this name and its parsed minVersion differs from
        // the fresh section's, the stored .skin file in the directory from
        // DirUtils.getDirectory(13) is deleted. Parse errors are printed, and the pack is still
        // built.
        String fileskin = SkinParser.readSkinFile(skinPack.getSkinName());
        try {
            if (!TextUtils.isEmpty(fileskin)) {
                OnlineRootInfo rootInfo = SkinParser.parseCarSkin(fileskin);
                SkinSection oldSkinSection = (SkinSection) rootInfo.getSections().get(0);
                if (skinSection.getMinVersion() != oldSkinSection.getMinVersion()) {
                    KwFileUtils.deleteFile(DirUtils.getDirectory(13)
                            + oldSkinSection.getPreviewUrl() + "/" + oldSkinSection.getPreviewUrl() + ".skin");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Section fields map onto the pack: maxVersion to type, minVersion to flags, isSelected to
        // the default flag, and previewUrl to skin name and directory name. The file name is
        // previewUrl with .skin added.
        skinPack = new SkinPack();
        skinPack.setType(skinSection.getMaxVersion());
        skinPack.setDownloadUrl(skinSection.getPackageUrl());
        skinPack.setFlags(skinSection.getMinVersion());
        skinPack.setId(skinSection.getId());
        skinPack.setDefaultFlag(skinSection.isSelected());
        skinPack.setSkinName(skinSection.getPreviewUrl());
        skinPack.setFileName(skinSection.getPreviewUrl() + ".skin");
        skinPack.setDirName(skinSection.getPreviewUrl());

        // Portrait shows the section's previews and landscape shows its icons. Up to three pages
        // on each side stay loaded, and pages are spaced by the x10 dimension.
        List<String> lists = DeviceUtils.isVertical() ? skinSection.getPreviews() : skinSection.getIcons();

        adapter = new SkinDetailAdapter(getContext(), lists);
        adapter.setSkinPack(skinPack);
        rvContent.setOffscreenPageLimit(3);
        rvContent.setAdapter(adapter);
        rvContent.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.x10));

    }

    public void setSkinPack(SkinPack skinPack) {
        this.skinPack = skinPack;
    }

}
