/*
 * Base fragment for the app's pages: it builds each page's view from layout ids set by subclasses,
 * carries a separate argument bundle (kuwoBundle), and turns visibility changes into paired
 * onFragmentResume/onFragmentPause calls used for page-view logging. Subclasses set their layouts
 * in their constructors, before onCreateView runs. A full layout from setLayout replaces the
 * default frame; otherwise a title area and a content area are filled from setLayoutTopId and
 * setLayoutContentId. Resume and pause fire either from the Fragment's own onResume/onPause while
 * the fragment is shown, or from onHiddenChanged when it is hidden or shown.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.kwmusiccar.ad.AdAudioCtrl;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;
import cn.zenrevik.ui.web.WebPayFragment;

public abstract class BaseKuwoFragment extends Fragment{

	private static final String TAG = BaseKuwoFragment.class.getSimpleName();

	private String fragmentTag;

	private int layoutId;
	private int layoutContentId;
	private int layoutTopId;
	/**
	 * This is a dimension resource id, not pixels; it is resolved with getDimensionPixelOffset
	 * when the view is built.
	 */
	private  int topHeight;

	private ViewGroup topViewGroup;
	private static final int DEFUALT_LAYOUT_ID = R.layout.fragment_base_kuwo;

	/**
	 * Set by onFragmentResume; onFragmentPause subtracts it from the current elapsed time to get
	 * how long the page was shown.
	 */
	protected long pageStartShowTime;//页面开始显示的时间

	private Bundle kuwoBundle;
	protected String tagName = null;
    protected String pageSource;

	/**
	 * Declared final so every subclass goes through this layout logic; subclasses customise it
	 * through the layout setters and initDefaultPage.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = null;
		// A positive layoutId from setLayout wins. The title and content ids are then ignored and
		// topViewGroup stays null, so hideTopView and showTopView do nothing.
		if(layoutId>0){
			root = inflater.inflate(layoutId, null);
		}else{
			root = inflater.inflate(DEFUALT_LAYOUT_ID, null);
			topViewGroup = (ViewGroup)root.findViewById(R.id.layout_top);
			ViewGroup contentGroup = (ViewGroup)root.findViewById(R.id.layout_content);

			if(topHeight > 0){
				// The title area's params are cast to LinearLayout.LayoutParams, so the default
				// frame must hold it in a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topViewGroup.getLayoutParams();
				layoutParams.height = getResources().getDimensionPixelOffset(topHeight);
				topViewGroup.setLayoutParams(layoutParams);
			}

			// Without a title layout id the title area is hidden. BaseDownloadingFragment, for
			// example, sets only a content id and so shows no title bar.
			if(topViewGroup != null && layoutTopId > 0){
				View topView = inflater.inflate(layoutTopId, null);
				if(topView!=null){
					topViewGroup.removeAllViews();
					topViewGroup.addView(topView);
				}
			}else{
				topViewGroup.setVisibility(View.GONE);
			}
			if(contentGroup != null && layoutContentId>0){
				View contentView = inflater.inflate(layoutContentId
						, null);
				if(contentView!=null){
					contentGroup.removeAllViews();
					contentGroup.addView(contentView);
				}
			}
		}
		if (this instanceof SoundEffectSettingHomeFragment || this instanceof WebPayFragment){
			root.setBackground(SkinMgr.getInstance().getDrawable2(R.drawable.skin_bg));
		}
		// Runs on both branches, after the root has been built but before it is returned.
		initDefaultPage(inflater, container);
		return root;
	}

	protected void initDefaultPage(LayoutInflater inflater, ViewGroup container){}

	/**
	 * Returns "" instead of null, so the log lines built from it never contain "null" for the tag.
	 */
	public String getFragmentTag() {
		if(fragmentTag != null){
			return fragmentTag;
		}else{
			return "";
		}
	}

	/**
	 * Kuwo Fragment切换到前台
	 */
	public void onFragmentResume(){
        // tagName and pageSource are captured here and reused by onFragmentPause, so the PageIn
        // and PageOut entries name the same page.
        tagName = KwFragmentController.getInstance().getTopTag();
        SourceType sourceType = null;
        if(kuwoBundle != null){
            sourceType = (SourceType) kuwoBundle.get("key_source");
        }
        AdAudioCtrl.getInstance().setAudioAdIconVisible(isAudioAdIconsVisible());
        pageSource = JumpUtils.changeToSource(sourceType);
		ServiceLogUtils.logPageView(PageLog.LogType.PageIn, tagName, pageSource);
        ServiceLogUtils.saveCurrentPage(pageSource);
		// elapsedRealtime is used because it is monotonic and unaffected by wall-clock changes;
		// the PageOut event separately carries currentTimeMillis as its wall-clock time.
		pageStartShowTime = SystemClock.elapsedRealtime();
        ServiceLogUtils.savePageShowTime(pageStartShowTime);
		LogMgr.e(TAG, this.getClass().getSimpleName()+"@"+ this.getFragmentTag() + " onFragmentResume");
	}

	/**
	 * Kuwo Fragment切换至后台
	 */
	public void onFragmentPause() {
		ServiceLogUtils.logPageEvent(PageLog.LogType.PageOut, tagName, System.currentTimeMillis()
				, SystemClock.elapsedRealtime() - pageStartShowTime, pageSource);
        // Clears the current-page marker so that this page is no longer reported as current.
        ServiceLogUtils.saveCurrentPage((String) null);
		LogMgr.e(TAG, this.getClass().getSimpleName()+"@"+ this.getFragmentTag() + " onFragmentPause");
		if (getView() != null) {
			getView().requestFocus();
		}
	}

    /**
     * Read from the argument bundle; the result is false when there is no bundle or the
     * key_audioad_icon entry is absent.
     */
    public boolean isAudioAdIconsVisible(){
        boolean visible = false;
        if(kuwoBundle != null){
            visible = kuwoBundle.getBoolean("key_audioad_icon", false);
        }
        return visible;
    }

	public void onKuwoSateRestore(Bundle savedInstanceState){}

	/**
	 * The default saves nothing and returns null; subclasses that keep state override this
	 * together with onKuwoSateRestore.
	 */
	public Bundle onKuwoStateSaved(){
		return null;
	}

	/**
	 * Hiding and showing a fragment does not call onPause or onResume, so the page-view pairs are
	 * driven from here in that case.
	 */
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if (hidden){
			onFragmentPause();
		}else{
			onFragmentResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//ViewFragment显示时，才会有onFragmentPause
		if (!isHidden()){
			onFragmentPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//ViewFragment显示时，才会有onFragmentResume
		if(!isHidden()) {
			onFragmentResume();
		}
	}

	public void setFragmentTag(String fragmentTag) {
		this.fragmentTag = fragmentTag;
	}

	protected void setLayoutTopId(int layoutTopId) {
		this.layoutTopId = layoutTopId;
	}

	protected void setLayoutTopId(int layoutTopId, int topHeight) {
		this.layoutTopId = layoutTopId;
		this.topHeight = topHeight;
	}

	protected void setLayoutContentId(int layoutContentId) {
		this.layoutContentId = layoutContentId;
	}

	protected void hideTopView(){
		if(topViewGroup != null){
			topViewGroup.setVisibility(View.GONE);
		}
	}

	protected void showTopView(){
		if(topViewGroup != null){
			topViewGroup.setVisibility(View.VISIBLE);
		}
	}

	protected void setLayout(int layoutId) {
		this.layoutId = layoutId;
	}

	protected Bundle getKuwoBundle() {
		return kuwoBundle;
	}

	public void setKuwoBundle(Bundle kuwoBundle) {
		this.kuwoBundle = kuwoBundle;
	}

	/**
	 * Returns false, which leaves every key event unhandled unless a subclass overrides it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
