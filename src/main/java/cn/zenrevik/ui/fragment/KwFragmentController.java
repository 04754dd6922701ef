/*
 * Keeps one shared record of which fragments are on screen in an activity and drives the support
 * FragmentManager to add, hide, show and remove them by string tag. Pages fall into two groups:
 * root pages, listed in rootTags with rootTopTag as the one shown, and pages stacked above the
 * root in backStacks. init must run first, because it supplies the manager and both container ids.
 * After that, showFragment and back edit the tag records and commit one transaction each. The
 * getters read the stack top first and fall back to the root, and activity pause and resume reach
 * only that top fragment.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class KwFragmentController {

    static final String TAG = "KwFragmentController";

    /**
     * Created lazily in getInstance, which raises _isInteralCall only around the constructor call
     * so that a direct construction throws.
     */
    private static KwFragmentController _INSTANCE = null;

    /**
     * Set by init and cleared by release; every navigation and lookup method except
     * clearAllFragment dereferences it without a check, so init must come first.
     */
    FragmentManager fm = null;
    private static boolean _isInteralCall = false;

    private KwFragmentController() {
        if (!_isInteralCall) {
            throw new IllegalAccessError("不允许直接调用这个方法,请调用getInstance获得实例对象");
        }
    }

    public static KwFragmentController getInstance() {
        if (_INSTANCE == null) {
            synchronized (KwFragmentController.class) {
                if (_INSTANCE == null) {
                    _isInteralCall = true;
                    _INSTANCE = new KwFragmentController();
                    _isInteralCall = false;
                }
            }
        }
        return _INSTANCE;
    }

    /**
     * Both ids stay -1 until init; showFragment adds FullScreenFragmentInterface pages to
     * fullscreenContainerId and all other pages to containerId.
     */
    private int containerId = -1;
    private int fullscreenContainerId = -1;

    /**
     * 显示页面
     */
    public BaseKuwoFragment showFragment(String to, Class<? extends BaseKuwoFragment> fragmentClz, Bundle bundle) {
        // Chooses one of three paths by where the tag already appears: nowhere (create and add),
        // in the stack (pop down to it), or among root pages (clear the stack and show that root).
        BaseKuwoFragment fragment = null;
        FragmentTransaction ft = fm.beginTransaction();
        // 获取当前栈顶的：注意主页面是backstak之外的
        String tag = null;
        if (!backStacks.isEmpty()) {
            tag = this.getBackstackTopTag();
        }

        // tag stays null when the stack is empty, so isFirst is then false.
        boolean isRootExist = rootTags.contains(to);
        boolean isBackstackExist = backStacks.contains(to);
        boolean isFirst = to.equals(tag);
        // 1.不存在栈中，不存在在backstak中，走新建流程
        if (!isRootExist && !isBackstackExist) {
            // A failed newInstance leaves fragment null, so nothing is committed and null is
            // returned.
            try {
                fragment = fragmentClz.newInstance();
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            }
            if (fragment != null) {
                fragment.setKuwoBundle(bundle);
                fragment.setFragmentTag(to);
                if (fragment instanceof FullScreenFragmentInterface) {
                    ft.add(fullscreenContainerId, fragment, to);
                } else {
                    ft.add(containerId, fragment, to);
                }
                // The page being covered is the stack top if there is one, otherwise the current
                // root page.
                BaseKuwoFragment topFragment = this.getBackstackTopFragment();
                // 隐藏上一个backstack页面
                if (topFragment != null) {
                    ft.hide(topFragment);
                } else {
                    // 隐藏根页面
                    if (!TextUtils.isEmpty(rootTopTag)) {
                        topFragment = (BaseKuwoFragment) fm.findFragmentByTag(rootTopTag);
                    }
                }
                if (topFragment != null) {
                    ft.hide(topFragment);
                }

                // A new root page becomes rootTopTag and every stacked page is removed in the same
                // transaction; e.g. stack [A,B] over root R, then showing new root S removes A and
                // B, hides R, adds S and sets rootTopTag to S.
                if (fragment instanceof RootFragmentInterface) {
                    rootTopTag = to;
                    rootTags.add(rootTopTag);
                    // 如果根栈不为空，表示新加入根fragment,需要将其他fragment移除
                    if (!backStacks.isEmpty()) {
                        while (!backStacks.isEmpty()) {
                            String name = backStacks.pop();
                            Fragment f = fm.findFragmentByTag(name);
                            if (f != null) {
                                ft.remove(f);
                            }
                        }
                    }
                } else {
                    backStacks.push(to);
                }
                ft.commitAllowingStateLoss();
            }
            return fragment;
        }
        // 2.此fragment存在在backstak中,且不是top的
        else if (isBackstackExist) {
            if (!isFirst) {
                // Pops and removes pages until the top equals to, refreshing tag after each pop;
                // e.g. stack [A,B,C] with to = A pops C, then B, then shows A. When to is already
                // on top, nothing is committed.
                while (!backStacks.isEmpty() && !to.equals(tag)) {
                    String name = backStacks.pop();
                    if (!backStacks.isEmpty()) {
                        tag = this.getBackstackTopTag();
                    }
                    Fragment f = fm.findFragmentByTag(name);
                    if (f != null) {
                        ft.remove(f);
                    }
                }
                Fragment fs = fm.findFragmentByTag(to);
                if (fs != null) {
                    ft.show(fs);
                }
                ft.commitAllowingStateLoss();
            }
        }
        // 3.不在backstack中，但存在于根页面中
        else if (isRootExist) {
            // Going to a root page empties the stack, hides the previous root when it differs, and
            // shows the target.
            while (!backStacks.isEmpty()) {
                String name = backStacks.pop();
                Fragment f = fm.findFragmentByTag(name);
                if (f != null) {
                    ft.remove(f);
                }
            }
            if (!to.equals(rootTopTag)) {
                Fragment fs = fm.findFragmentByTag(rootTopTag);
                if (fs != null) {
                    ft.hide(fs);
                }
                rootTopTag = to;
            }
            // 弹出的页面也要提交移除，根页面重新显示
            Fragment fs = fm.findFragmentByTag(rootTopTag);
            if (fs != null)
                ft.show(fs);
            ft.commitAllowingStateLoss();
        }
        // For the two existing-page paths the result is looked up by tag and may be null.
        fragment = (BaseKuwoFragment) fm.findFragmentByTag(to);
        return fragment;
    }

    public boolean back() {
        // false only when the stack is empty; root pages are never popped here.
        if (backStacks.empty()) {
            return false;
        }
        String name = backStacks.pop();
        // The page revealed is the next stack entry, or rootTopTag when the popped entry was the
        // last; e.g. stack [A] over root R removes A and shows R.
        String to = rootTopTag;
        if (backStacks.size() >= 1) {
            to = backStacks.peek();
        }
        BaseKuwoFragment fragment = (BaseKuwoFragment) fm.findFragmentByTag(name);
        BaseKuwoFragment showFragment = (BaseKuwoFragment) fm.findFragmentByTag(to);

        LogMgr.log(TAG, "back fragment:" + name);
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            if (showFragment != null) {
                ft.show(showFragment);
            }
            ft.commitAllowingStateLoss();
        } else {
            // With no fragment found for the popped tag, the tag is pushed back and nothing
            // changes, yet true is still returned.
            backStacks.push(name);
            LogMgr.log(TAG, "back fragment is null:" + name);
        }
        return true;
    }

    public BaseKuwoFragment getTopFragment() {

        // Null when neither the stack nor the root has a tag.
        String topTag = getTopTag();
        BaseKuwoFragment topFragment = null;
        if (topTag != null)
            topFragment = (BaseKuwoFragment) fm.findFragmentByTag(topTag);
        return topFragment;
    }

    private FragmentManager.OnBackStackChangedListener _onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {

        }
    };

    /**
     * 获得最上面的fragment的tag
     */
    public String getTopTag() {
        String tag = getBackstackTopTag();
        if (TextUtils.isEmpty(tag)) {
            tag = getRootTopTag();
        }
        return tag;
    }

    /**
     * 释放真正引用
     */
    public void release() {
        // Drops only the manager reference; the tag records are kept.
        if (fm != null) {
            fm = null;
        }

    }

    /**
     * The last pushed tag is the page shown; each root tag enters rootTags once, since
     * showFragment adds only unknown tags, and only clearAllFragment empties it.
     */
    private Stack<String> backStacks = new Stack<String>();
    private List<String> rootTags = new ArrayList<String>();
    private String rootTopTag = null;

    /**
     * 获得栈顶的fragment对象
     */
    public BaseKuwoFragment getBackstackTopFragment() {
        String tag = getBackstackTopTag();
        BaseKuwoFragment fragment = null;
        if (tag != null) {
            fragment = (BaseKuwoFragment) fm.findFragmentByTag(tag);
        }
        return fragment;
    }

    public String getBackstackTopTag() {
        if (backStacks.isEmpty()) {
            return null;
        } else {
            return backStacks.peek();
        }
    }

    public BaseKuwoFragment getRootTopFragment() {
        String tag = getRootTopTag();
        BaseKuwoFragment fragment = null;
        if (tag != null) {
            fragment = (BaseKuwoFragment) fm.findFragmentByTag(tag);
        }
        return fragment;
    }

    public String getRootTopTag() {
        return rootTopTag;
    }

    /**
     * 清空栈记录，直接移除所有fragment，没有动画
     */
    public void clearAllFragment() {
        // The records are reset even when fm is null; existing fragments are removed in one
        // transaction with no animation.
        rootTags.clear();
        rootTopTag = null;
        backStacks.clear();
        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && fragments.size() != 0) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fragments) {
                    if (f != null) {
                        ft.remove(f);
                    }
                }
                ft.commitAllowingStateLoss();
            }
        }
    }

    public void init(FragmentActivity act, int containerId, int fullscreen01) {
        fullscreenContainerId = fullscreen01;
        this.containerId = containerId;
        fm = act.getSupportFragmentManager();
        fm.addOnBackStackChangedListener(_onBackStackChangedListener);
        // Clears every record and removes any fragment the manager already holds, so navigation
        // starts from an empty state.
        clearAllFragment();
    }

    /**
     * acti的pause.不是fragment了
     */
    public void onActivityPuase() {
        // Only the top page is notified; hidden pages receive no pause or resume.
        BaseKuwoFragment topFragment = this.getTopFragment();
        if (topFragment != null) {
            topFragment.onFragmentPause();
        }
    }

    public void onActivityResumse() {
        BaseKuwoFragment topFragment = this.getTopFragment();
        if (topFragment != null) {
            topFragment.onFragmentResume();
        }
    }
}
