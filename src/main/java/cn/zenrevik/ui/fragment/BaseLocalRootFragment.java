/*
 * Base for local-library pages: it reads the page's SourceType from the argument bundle and
 * listens for skin changes so the subclass-provided adapter is redrawn. The observer is registered
 * in onViewCreated and removed in onDestroy, so it lives as long as the fragment, not just its
 * view.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.ui.adapter.KuwoLocalAdapter;

public class BaseLocalRootFragment extends BaseKuwoFragment {
    protected SourceType sourceType;
    /**
     * Set by subclasses; while it is null, a skin change does nothing.
     */
    public KuwoLocalAdapter adapter = null;
	public BaseLocalRootFragment() {
		setLayoutContentId(R.layout.layout_content);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeObserver(MessageID.OBSERVER_SKINMANAGER,
				skinManagerObserver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getKuwoBundle();
		if (bundle != null) {
			sourceType = (SourceType) bundle.get("key_source");
		}
		MessageManager.getInstance().addObserver(MessageID.OBSERVER_SKINMANAGER,
				skinManagerObserver);
	}

	private ISkinManagerObserver skinManagerObserver = new ISkinManagerObserver() {
		@Override
		public void ISkinManagerOb_ChangeSkin(boolean isSuccess) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		public void ISkinManagerOb_DeleteSkin() {
		}

		public void ISkinManagerOb_AddSkin() {
		}
	};
}
