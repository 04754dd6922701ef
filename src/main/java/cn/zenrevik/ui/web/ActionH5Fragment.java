/*
 * A web page for campaigns whose title and right-hand button the page can set, on top of the
 * payment page's setup.
 */
package cn.zenrevik.ui.web;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.mod.quku.SourceType;

/**
 * 活动网页页：页面可经脚本桥设置标题和右上角按钮文字
 */
public class ActionH5Fragment extends WebPayFragment {

    @Override
    protected String getDefaultTitle() {
        return SourceType.ACTION_H5.getName();
    }

    public void setTitle_WebWindow(String title) {
        // An empty title is ignored and keeps the current title.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    public void setRightTitle_WebWindow(String title) {
        if (tvRight != null) {
            tvRight.setText(title);
            // An empty text hides the right-hand button; any other text shows it.
            tvRight.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }
}
