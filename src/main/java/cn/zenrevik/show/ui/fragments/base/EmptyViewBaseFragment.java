package cn.zenrevik.show.ui.fragments.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Base of every page FragmentControl shows: remembers whether it sits in the main or the sub frame,
 * may take key events while on top, and hears when it is closed.
 */
public class EmptyViewBaseFragment extends Fragment {
    private FragmentControl.FragType fragType = FragmentControl.FragType.Type_Main_Flag;

    public void setFragType(FragmentControl.FragType type) {
        this.fragType = type;
    }

    public FragmentControl.FragType getFragType() {
        return fragType;
    }

    /**
     * Key event while this page is on top; true when it was used.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Called by FragmentControl just before the page is removed.
     */
    public void onClose() {
    }
}
