/*
 * Keeps one process-wide stack of tag and fragment pairs that mirrors the fragments added to the
 * main activity, and drives fragment transactions from it. showFragment adds a fragment to the
 * main or sub frame and pushes it; closeFragment pops the top; closeFragmentsUpTo and
 * showFragmentUpTo pop down to a tag. showFragment gets its manager from MainActivity, while the
 * close paths need the manager set by init and do nothing after release. Only the top and the
 * entry just below it stay visible, so each close re-shows up to two fragments.
 */
package cn.zenrevik.show.ui.fragments.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.live.activities.MainActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class FragmentControl {

    /**
     * Main fragments go into main_frame and sub fragments into sub_frame; a sub fragment cannot be
     * pushed while a main fragment is on top.
     */
    public static enum FragType {
        Type_Main_Flag, Type_Sub_Flag
    }

    private static FragmentControl sInstance = new FragmentControl();
    private FragmentManager fragmentManager;
    /**
     * The last element is the top. Tags are unique because showFragment refuses a tag already
     * present.
     */
    private LinkedList<Pair<String, Fragment>> fragmentStack = new LinkedList<Pair<String, Fragment>>();

    public static Class[] emptyClasses = new Class[]{};

    private FragmentControl() {

    }

    /**
     * The stack is not synchronized, so the caller is checked to be on the main thread before it
     * gets the instance.
     */
    public static FragmentControl getInstance() {
        KwDebug.mustMainThread();
        return sInstance;
    }

    /**
     * Must run before closeFragment or the pop methods, which return early while the manager is
     * null or destroyed.
     */
    public void init(FragmentActivity fragmentActivity) {
        fragmentManager = fragmentActivity.getSupportFragmentManager();
    }

    /**
     * Only the top fragment gets the key event; an empty stack or a top that is not an
     * EmptyViewBaseFragment reports it unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        if (top instanceof EmptyViewBaseFragment) {
            return ((EmptyViewBaseFragment) top).onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Shows a fragment's view again when it is hidden or gone; fragments without a view are
     * skipped.
     */
    private void ensureViewVisible(Fragment fmg) {
        View v = fmg.getView();
        if (v != null) {
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean showFragment(Fragment showFrag, String tag) {
        return showFragment(showFrag, tag, FragType.Type_Main_Flag, 0, 0);
    }

    public boolean showFragment(Fragment showFrag, String tag, int eAnimation,
                                int qAnimation) {
        return showFragment(showFrag, tag, FragType.Type_Main_Flag, eAnimation,
                qAnimation);
    }

    /**
     * Returns false without changing anything when the activity is gone or finishing, the tag is
     * taken, or a sub fragment would go over a main one.
     */
    public boolean showFragment(Fragment showFrag, String tag, FragType type,
                                int eAnimation, int qAnimation) {
        KwDebug.classicAssert(showFrag instanceof EmptyViewBaseFragment,
                "FragmentControl 没有继承EmptyViewBaseFragment");
        FragmentActivity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (findFragment(tag) != null) {
            LogMgr.log("FragmentControl", "Fragment:"
                    + showFrag.getClass().getName() + " Tag:" + tag
                    + " has exist!");
            return false;
        }
        // 设置fragment的窗口类型
        ((EmptyViewBaseFragment) showFrag).setFragType(type);

        Fragment fragTop = getTopFragment();
        if (type == FragType.Type_Sub_Flag && fragmentStack.size() > 0
                && fragTop != null
                && ((EmptyViewBaseFragment) fragTop).getFragType() == FragType.Type_Main_Flag) {
            LogMgr.log("FragmentControl", "禁止从Type_Main_Flag页面调用showSubFrag" + " from:"
                    + getTopTag() + " to:" + showFrag.getClass().getName());
            KwDebug.classicAssert(false,
                    "禁止从Type_Main_Flag页面调用showSubFrag,建议用naviFragment(MAIN_FRAGMENT)导航到首页");
            return false;
        }

        FragmentTransaction ft = fm.beginTransaction();
        // The enter animation plays when the fragment is added, and qAnimation plays when it is
        // later popped; the other two slots are left empty.
        ft.setCustomAnimations(eAnimation, 0, 0, qAnimation);

        int contentId = R.id.main_frame;
        if (type == FragType.Type_Sub_Flag) {
            LogMgr.log("FragmentControl", "add to sub_frame");
            contentId = R.id.sub_frame;
        } else {
            LogMgr.log("FragmentControl", "add to main_frame");
        }
        ft.add(contentId, showFrag, tag);

        // For a stack [A,B] before pushing C, A is hidden and B stays visible under C; with zero
        // or one entry nothing is hidden.
        if (fragmentStack.size() > 1) {
            Pair<String, Fragment> temp = fragmentStack
                    .get(fragmentStack.size() - 2);
            LogMgr.log("FragmentControl", "showFragment hide " + temp.first);
            ft.hide(temp.second);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Allowing state loss keeps a commit made after the activity saved its state from
        // throwing.
        ft.commitAllowingStateLoss();

        // The push happens after the commit, and the previous top gets onPause directly so its
        // pause hook fires.
        fragmentStack.add(new Pair<String, Fragment>(tag, showFrag));
        if (fragmentStack.size() > 1) {
            fragmentStack.get(fragmentStack.size() - 2).second.onPause();
        }
        LogMgr.log("FragmentControl", "showFragment add " + tag);
        return true;
    }

    public void release() {
        fragmentManager = null;
        clearStack();
    }

    public void clearStack() {
        if (fragmentStack != null) {
            fragmentStack.clear();
        }
    }

    /**
     * Returns false without changes when the manager is missing or destroyed or only one fragment
     * is left, so the bottom fragment can never be popped here.
     */
    public boolean closeFragment() {
        if (getFragmentManager() == null
                || getFragmentManager().isDestroyed()) {
            return false;
        }
        if (fragmentStack.size() <= 1) {
            return false;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.fade_out);
        Fragment top = getTopFragment();
        final Fragment resumeFrag;
        if (fragmentStack.size() == 2) {
            resumeFrag = (Fragment) fragmentStack.get(fragmentStack.size() - 2).second;
            LogMgr.log("FragmentControl", "closeFragment mStack.size() ==2 show "
                    + fragmentStack.get(fragmentStack.size() - 2).first);
            LogMgr.log("FragmentControl", "closeFragment mStack.size() ==2 remove "
                    + getTopTag());
            if (top instanceof EmptyViewBaseFragment) {
                ((EmptyViewBaseFragment) top).onClose();
            }
            ft.show(resumeFrag).remove(top).commitAllowingStateLoss();
            // Runs the transaction at once so the fragment is removed before the stack is updated
            // and the fragment below is resumed.
            executePendingTransactions2();
            fragmentStack.removeLast();
            ensureViewVisible(resumeFrag);
        } else {
            resumeFrag = (Fragment) fragmentStack.get(fragmentStack.size() - 2).second;
            Fragment nextFrag = (Fragment) fragmentStack.get(fragmentStack.size() - 3).second;
            LogMgr.log("FragmentControl", "closeFragment mStack.size() > 2 show "
                    + fragmentStack.get(fragmentStack.size() - 2).first);
            LogMgr.log("FragmentControl", "closeFragment mStack.size() > 2 show "
                    + fragmentStack.get(fragmentStack.size() - 3).first);
            LogMgr.log("FragmentControl", "closeFragment mStack.size() > 2 remove "
                    + getTopTag());
            if (top instanceof EmptyViewBaseFragment) {
                ((EmptyViewBaseFragment) top).onClose();
            }
            ft.show(resumeFrag).show(nextFrag).remove(top)
                    .commitAllowingStateLoss();
            executePendingTransactions2();
            fragmentStack.removeLast();
            ensureViewVisible(resumeFrag);
            ensureViewVisible(nextFrag);
        }
        // Calls onResume directly; a BaseFragment then sees itself as stack top and fires its
        // resume hook.
        resumeFrag.onResume();
        return true;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public Fragment getTopFragment() {
        // Returns null on an empty stack, which callers treat as nothing to route or compare.
        if (fragmentStack == null || fragmentStack.size() <= 0) {
            return null;
        }

        return fragmentStack.get(fragmentStack.size() - 1).second;
    }

    /**
     * Returns an empty string on an empty stack, used only in log text.
     */
    public String getTopTag() {
        if (fragmentStack.size() > 0) {
            return fragmentStack.get(fragmentStack.size() - 1).first;
        }
        return "";
    }

    /**
     * A failed flush is printed and passed to the debug assert instead of being thrown to the
     * caller.
     */
    private void executePendingTransactions2() {
        if (getFragmentManager() == null) {
            return;
        }
        try {
            getFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
            KwDebug.classicAssert(false, e);
        }
    }

    /**
     * Scans from the bottom and matches the tag exactly; no prefix matching happens here.
     */
    public Fragment findFragment(String tag) {
        int len = fragmentStack.size();
        for (int i = 0; i < len; i++) {
            Pair<String, Fragment> pair = fragmentStack.get(i);
            if (pair.first.equals(tag)) {
                return pair.second;
            }
        }
        return null;
    }

    /**
     * 关闭tag对应的Fragment及其之上的所有Fragment
     */
    public void closeFragmentsUpTo(String tag) {
        popFragmentsUntil(tag, true);
    }

    /**
     * 关闭tag之上的所有Fragment，并显示tag对应的Fragment
     */
    public void showFragmentUpTo(String tag) {
        popFragmentsUntil(tag, false);
    }

    /**
     * closeUtilEnd true also removes the target; false leaves the target on top and shows it. An
     * empty tag, empty stack or unknown tag changes nothing.
     */
    private void popFragmentsUntil(String tag, boolean closeUtilEnd) {
        if (getFragmentManager() == null || getFragmentManager().isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(tag) || fragmentStack.isEmpty()) {
            return;
        }
        // The list runs from the top down and ends with the target pair.
        List<Pair<String, Fragment>> needPopFragmentPairs = collectFragmentsAbove(tag);
        if (needPopFragmentPairs == null || needPopFragmentPairs.isEmpty()) {
            return;
        }

        FragmentTransaction tranction = getFragmentManager()
                .beginTransaction();
        Pair<String, Fragment> lastFragmentPair = needPopFragmentPairs
                .get(needPopFragmentPairs.size() - 1);

        // 移除除最后一个fragment外的其他fragment
        for (Pair<String, Fragment> pair : needPopFragmentPairs) {
            // Every entry above the target goes in one transaction, each closed first; the target,
            // last in the list, is handled below.
            if (pair == lastFragmentPair) {
                continue;
            }
            LogMgr.log("FragmentControl", "closeFragmentUp remove" + pair.first);
            if (pair.second instanceof EmptyViewBaseFragment) {
                ((EmptyViewBaseFragment) pair.second).onClose();
            }
            tranction.remove(pair.second);
            fragmentStack.remove(pair);
        }

        Fragment targetFragment = null;

        // 移除最后一个fragment或显示最后一个fragment
        if (closeUtilEnd) {
            if (lastFragmentPair.second instanceof EmptyViewBaseFragment) {
                ((EmptyViewBaseFragment) lastFragmentPair.second).onClose();
            }

            // Index of the entry under the target: with [A,B,C] and tag B, C was already removed,
            // B sits at 1, so A at 0 is shown and B removed.
            int finalIndex = fragmentStack.indexOf(lastFragmentPair);
            finalIndex = finalIndex - 1;
            // When the target is the bottom entry it is removed with nothing shown and no fragment
            // resumed.
            if (finalIndex < 0) {
                tranction.remove(lastFragmentPair.second)
                        .commitAllowingStateLoss();
                fragmentStack.remove(lastFragmentPair);
                return;
            }
            LogMgr.log("FragmentControl", "closeFragmentUp show " + fragmentStack.get(finalIndex).first);
            LogMgr.log("FragmentControl", "closeFragmentUp remove " + lastFragmentPair.first);
            targetFragment = (Fragment) fragmentStack.get(finalIndex).second;
            tranction.show(targetFragment).remove(lastFragmentPair.second)
                    .commitAllowingStateLoss();
            executePendingTransactions2();
            fragmentStack.remove(lastFragmentPair);
        } else {
            // The target stays on the stack: with [A,B,C] and tag B, C is removed and B shown,
            // leaving [A,B].
            targetFragment = lastFragmentPair.second;
            tranction.show(targetFragment).commitAllowingStateLoss();
            executePendingTransactions2();
        }

        // The shown fragment's view is made visible and it gets onResume, as in closeFragment.
        ensureViewVisible(targetFragment);
        targetFragment.onResume();
    }

    /**
     * Walks from the top down looking for an exact tag match, then retries with a prefix match.
     * For tags [home, list_1, detail] and tag "list", the exact pass fails and the prefix pass
     * returns [detail, list_1]; null means no match.
     */
    private List<Pair<String, Fragment>> collectFragmentsAbove(String tag) {
        ListIterator<Pair<String, Fragment>> iterator = fragmentStack
                .listIterator(fragmentStack.size());
        List<Pair<String, Fragment>> needPopFragmentPairs = new ArrayList<Pair<String, Fragment>>();
        Pair<String, Fragment> destPair = null;
        // 通过完整匹配tag寻找destPair
        while (iterator.hasPrevious()) {
            Pair<String, Fragment> pair = iterator.previous();
            if (tag.equals(pair.first)) {
                destPair = pair;
                break;
            }
            needPopFragmentPairs.add(pair);
        }

        // 通过前缀匹配寻找destPair
        if (destPair == null) {
            // The failed exact pass collected every entry, so the list must be emptied before the
            // prefix pass fills it again.
            needPopFragmentPairs.clear();
            iterator = fragmentStack.listIterator(fragmentStack.size());
            while (iterator.hasPrevious()) {
                Pair<String, Fragment> pair = iterator.previous();
                if (pair.first.startsWith(tag)) {
                    destPair = pair;
                    break;
                }
                needPopFragmentPairs.add(pair);
            }
        }
        if (destPair != null) {
            needPopFragmentPairs.add(destPair);
            return needPopFragmentPairs;
        }
        return null;
    }
}
