/*
 * Checks for a newer app version. checkUpdate fetches a server config on a network thread, reads
 * the version and url attributes of the CarUpdate element, and posts the outcome through
 * MessageManager to onChecked. onChecked compares the server version with DeviceUtils.VERSION_CODE
 * through compareVersion and offers a download dialog when the server is newer. When manual is
 * set, failures and up-to-date results also show a toast, while automatic checks stay silent.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.ui.dialog.DialogUtils;

/**
 * 检查更新：从服务器配置中读CarUpdate项（version、url），比当前版本新时提示下载；
 * 手动检查时没有新版本或请求失败也给出提示
 */
public class UpdateHelper {

    private static final String TAG = "UpdateHelper";

    public static void checkUpdate(final boolean manual) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                // A two-slot array, because the anonymous Runner can only capture effectively
                // final variables. Slot 0 holds the version and slot 1 the url, and both stay null
                // when no CarUpdate element is found.
                final String[] update = new String[2];
                boolean ok = false;
                try {
                    HttpResult result = new HttpSession().get(UrlManagerUtils.getUpdateServerConfigRequest());
                    if (result != null && result.isOk() && result.data != null) {
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(new ByteArrayInputStream(result.data), "UTF-8");
                        // Every CarUpdate start tag overwrites the slots, so the last one in the
                        // document wins.
                        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                            if (e == XmlPullParser.START_TAG && "CarUpdate".equals(parser.getName())) {
                                update[0] = parser.getAttributeValue(null, "version");
                                update[1] = parser.getAttributeValue(null, "url");
                            }
                        }
                        // ok means the response was parsed, not that an update exists. A document
                        // without CarUpdate still counts as success and ends as up to date in
                        // onChecked.
                        ok = true;
                    }
                } catch (Exception e) {
                    // Any exception in the request or the parse leaves ok false, so onChecked
                    // takes the failure branch and ignores whatever the slots hold.
                    LogMgr.logException(TAG, e);
                }
                // Copied into a final local so the posted Runner can read it.
                final boolean success = ok;
                MessageManager.getInstance().post(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        onChecked(manual, success, update[0], update[1]);
                    }
                });
            }
        });
    }

    static void onChecked(boolean manual, boolean success, String version, final String url) {
        if (!success) {
            if (manual) {
                ToastUtil.showDefault("检查更新失败，请稍后重试");
            }
            return;
        }
        final Activity activity = MainActivity.getInstance();
        // A missing activity, an empty url, or a server version not newer than the installed one
        // all count as no update. For example, server "1.2.9" against installed "1.2.10" gives -1,
        // and a manual check then shows 已是最新版本.
        if (activity == null || TextUtils.isEmpty(url) || compareVersion(version, DeviceUtils.VERSION_CODE) <= 0) {
            if (manual) {
                ToastUtil.showDefault("已是最新版本");
            }
            return;
        }
        DialogUtils.showSimpleWhiteDialog(activity, "发现新版本", "新版本" + version + "可以下载", "下载", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the positive button opens the url with ACTION_VIEW. An exception
                        // there, such as no activity to handle it, is only logged.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e) {
                                LogMgr.logException(TAG, e);
                            }
                        }
                    }
                });
    }

    /**
     * 按点分的数字逐段比较，例如 "1.2.10" 大于 "1.2.9"；非数字段按0算
     */
    static int compareVersion(String a, String b) {
        // A null version becomes an empty array, so it compares like all zeros; e.g. null against
        // "0.0" gives 0.
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        // The shorter version is padded with zeros, so "1.2" equals "1.2.0", and "1.3" beats
        // "1.2.9" at the second segment.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? toInt(pa[i]) : 0;
            int y = i < pb.length ? toInt(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            // Non-digits are stripped before parsing, so "10beta" reads as 10. A segment with no
            // digits leaves an empty string that fails to parse and yields 0, and a digit run too
            // large for int also falls back to 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
