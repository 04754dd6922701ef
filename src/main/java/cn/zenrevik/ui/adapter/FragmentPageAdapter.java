/*
 * Supplies a fixed list of fragments to a pager and carries each page's own state across the
 * pager's destroy and re-create cycle. When a page is destroyed, its fragment is asked for a state
 * bundle, which is kept in bundleMap under a key built from the page position. When the page is
 * instantiated again, the stored bundle, or null if there is none, is handed back to the fragment
 * before the base class attaches it.
 */
package cn.zenrevik.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.zenrevik.ui.fragment.BaseKuwoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPageAdapter extends FragmentPagerAdapter {
	private List<BaseKuwoFragment> kuwoFragments = new ArrayList<BaseKuwoFragment>();
	/**
	 * Keys are "pos" plus the page index, e.g. "pos2", so a saved bundle follows the index and not
	 * the fragment object.
	 */
	protected Map<String, Bundle> bundleMap = new HashMap<String, Bundle>();
	
	public FragmentPageAdapter(FragmentManager fm,List<BaseKuwoFragment> kuwoFragments) {
		super(fm);
		this.kuwoFragments = kuwoFragments;
	}
	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		BaseKuwoFragment ui = (BaseKuwoFragment)object;
		String tag = "pos"+position;
		Bundle bundle = ui.onKuwoStateSaved();
		// A null bundle is not stored, so any bundle saved earlier for this position stays in the
		// map.
		if(bundle != null){
			bundleMap.put(tag, bundle);
		}
		
	}

	@Override
	public int getCount() {
		return kuwoFragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return kuwoFragments.get(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		BaseKuwoFragment ui = kuwoFragments.get(position);
		String tag = "pos"+position;
		
		Bundle bundle = bundleMap.get(tag);
		ui.onKuwoSateRestore(bundle);
		
		return super.instantiateItem(container, position);
	}
	
	public void update(List<BaseKuwoFragment> kuwoFragments){
		// bundleMap is not cleared here, so a bundle saved for an index is later handed to
		// whatever fragment now sits at that index.
		this.kuwoFragments = kuwoFragments;
		this.notifyDataSetChanged();
	}
	
}
