/*
 * Shows a grid of skins, with the default skin first and then one entry per online skin section,
 * and opens a detail page when one is tapped. onViewCreated sets up the title bar and the grid,
 * and fills the adapter at once with only the default skin through buildPacks(null). It then
 * registers a skin-change observer and starts the online load with load(0). When the load
 * succeeds, onSuccess rebuilds the list from the returned sections. The observer redraws the grid
 * on each skin change and is removed again in onDestroyView, so registration follows the view's
 * lifetime.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.SkinSection;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.SkinManagerObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.skin.SkinPack;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.SkinPickerAdapter;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤页：默认皮肤加在线皮肤列表，点击打开皮肤详情
 */
public class SkinPickerFragment extends BaseOnlineFragment implements View.OnClickListener {

    /**
     * Set in onViewCreated. onSuccess and the skin observer check it for null, so they do nothing
     * when called before the view has been created.
     */
    private SkinPickerAdapter adapter;

    public SkinPickerFragment() {
        // The title bar and content layout ids are chosen here, before any view is created.
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.layout_content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tv_title_name);
        // The back icon and the back label both use this fragment as click listener, and both just
        // go back. The batch-operate button is hidden on this page.
        tvTitle.setText(SourceType.SKIN_PICKER.getName());
        tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        TextView ivBack = view.findViewById(R.id.iv_back);
        ivBack.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        ivBack.setOnClickListener(this);
        view.findViewById(R.id.tv_back_name).setOnClickListener(this);
        view.findViewById(R.id.btn_batch_operate).setVisibility(View.GONE);

        RecyclerView rvContent = view.findViewById(R.id.rv_content);
        // Two columns when DeviceUtils.isVertical() is true, three otherwise.
        rvContent.setLayoutManager(new GridLayoutManager(getContext(), DeviceUtils.isVertical() ? 2 : 3, GridLayoutManager.VERTICAL, false));
        rvContent.addItemDecoration(new SpaceItemDecoration(10, 10));
        adapter = new SkinPickerAdapter(getContext());
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter a, int position) {
                // The detail fragment is shown under a tag made of the class name plus the skin
                // id, so each skin id gets its own tag. If showFragment returns null, the pack is
                // not handed over.
                SkinPack pack = adapter.getItem(position);
                Bundle b = new Bundle();
                b.putSerializable(JumpUtils.KEY_SOURCE, getSourceType());
                b.putSerializable(JumpUtils.KEY_TYPE, cn.zenrevik.mod.quku.OnlineType.SKIN_DETAIL);
                SkinDetailFragment detail = (SkinDetailFragment) KwFragmentController.getInstance()
                        .showFragment(SkinDetailFragment.class.getSimpleName() + pack.getId(), SkinDetailFragment.class, b);
                if (detail != null) {
                    detail.setSkinPack(pack);
                }
            }
        });
        rvContent.setAdapter(adapter);
        // Showing the default skin before the network answers keeps the grid from being empty
        // while loading.
        adapter.update(buildPacks(null));
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_SKINMANAGER, skinObserver);
        load(0);
    }

    /**
     * 默认皮肤在前，之后是每个在线皮肤
     */
    private static List<SkinPack> buildPacks(OnlineRootInfo info) {
        // The default pack is marked with type 1. With a null info only this pack is returned.
        List<SkinPack> packs = new ArrayList<>();
        SkinPack defaultPack = new SkinPack();
        defaultPack.setType(1);
        defaultPack.setSkinName("默认皮肤");
        packs.add(defaultPack);
        if (info == null) {
            return packs;
        }
        // Sections that are not SkinSection are skipped, so the list holds one entry plus one per
        // skin section, in section order.
        for (BaseOnlineSection section : info.getSections()) {
            if (!(section instanceof SkinSection)) {
                continue;
            }
            SkinSection skinSection = (SkinSection) section;
            SkinPack pack = new SkinPack();
            pack.setType(skinSection.getMaxVersion());
            pack.setDownloadUrl(skinSection.getPackageUrl());
            pack.setFlags(skinSection.getMinVersion());
            pack.setId(skinSection.getId());
            pack.setDefaultFlag(skinSection.isSelected());
            pack.setSkinName(skinSection.getPreviewUrl());
            pack.setFileName(skinSection.getPreviewUrl() + ".skin");
            pack.setDirName(skinSection.getPreviewUrl());
            packs.add(pack);
        }
        return packs;
    }

    @Override
    protected void onSuccess(OnlineRootInfo info) {
        super.onSuccess(info);
        // The null check keeps a result that arrives without an adapter from throwing.
        if (adapter != null) {
            adapter.update(buildPacks(info));
        }
    }

    @Override
    public void onClick(View v) {
        KwFragmentController.getInstance().back();
    }

    /**
     * Created with the fragment, so the same instance is passed to addObserver in onViewCreated
     * and to removeObserver in onDestroyView.
     */
    private final SkinManagerObserver skinObserver = new SkinManagerObserver() {
        @Override
        public void ISkinManagerOb_ChangeSkin(boolean isSuccess) {
            if (adapter != null) {
                // A skin change only redraws the existing items; the list is not rebuilt or
                // reloaded.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the addObserver in onViewCreated, so each created view registers once and
        // unregisters once.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SKINMANAGER, skinObserver);
    }
}
