/*
 * Decides whether a song needs a payment prompt and, if so, shows a dialog on MainActivity's
 * instance. checkNeedPay returns false when the song is null, already consumed, without auth info
 * or a low-quality auth result, or when the VIP dialog config is active. Otherwise it maps the
 * charge type to a PayType and returns whatever showPayDialog reports. showPayDialog picks the
 * message and buttons by PayType and shows a one- or two-button white dialog.
 */
package cn.zenrevik.mod.vipnew;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.mobilead.vipdialogconfig.VipDialogInfo;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.ui.dialog.DialogHolder$ShowVipPayDlgInterface;
import cn.zenrevik.ui.dialog.DialogUtils;

public class VipFlowHelper {

    /**
     * Created lazily by getInstance under a class-level lock and shared by every caller.
     */
    private static VipFlowHelper instance;

    private VipFlowHelper() {
    }

    public static VipFlowHelper getInstance() {
        if (null == instance) {
            synchronized (VipFlowHelper.class) {
                if (null == instance) {
                    instance = new VipFlowHelper();
                }
            }
        }
        return instance;
    }


    private enum PayType {
        TYPE_SONG, TYPE_VIP, TYPE_SONG_VIP, NOT_ENOUGH;
    }

    /**
     * 显示支付dialog
     */
    private boolean showPayDialog(Music music, DownloadChargeData data, PayType payType) {
        // Returns false without a dialog when there is no live activity, and checkNeedPay passes
        // that result on.
        Activity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        // A no-op handler used for the button clicks in the NOT_ENOUGH and TYPE_SONG dialogs.
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        String title = "悦音提示";
        String message = null;
        String left = null;
        String right = null;
        DialogInterface.OnClickListener ll = l;
        Resources res = activity.getResources();
        switch (payType) {
            case NOT_ENOUGH:
                message = res.getString(R.string.dialog_vip_not_enough);
                left = res.getString(R.string.dialog_vip_ok);
                break;
            case TYPE_SONG:
                message = "该单曲需单独付费，请登录手机端悦音购买";
                left = "确定";
                // Logged out, the message and left button are unchanged; the only addition is a
                // right button.
                if (!UserInfoHelper.isLoggedIn()) {
                    message = "该单曲需单独付费，请登录手机端悦音购买";
                    right = res.getString(R.string.dialog_vip_open_not_login);
                    left = "确定";
                    ll = l;
                }
                break;
            case TYPE_VIP:
            case TYPE_SONG_VIP:
                message = res.getString(R.string.dialog_vip_open_down_music_tips);
                left = res.getString(R.string.dialog_vip_open_ok);
                //没有登录的情况
                if (!UserInfoHelper.isLoggedIn()) {
                    right = res.getString(R.string.dialog_vip_open_not_login);
                }
                // The VIP dialog's click handler gets the song's remark as its source, or the
                // default SourceType name when the remark is empty or there is no song.
                String mDownloadSource = null;
                if (music != null) {
                    mDownloadSource = music.remark;
                }
                if (TextUtils.isEmpty(mDownloadSource)) {
                    mDownloadSource = SourceType.DEFAULT.getName();
                }
                DialogHolder$ShowVipPayDlgInterface vip = new DialogHolder$ShowVipPayDlgInterface(activity,
                        mDownloadSource, music);
                ll = vip;
                break;
        }


        // The two-button overload is used only when a right label was set, which happens only when
        // the user is logged out.
        if (TextUtils.isEmpty(right)) {
            DialogUtils.showSimpleWhiteDialog(activity, title, message, left, ll);
        } else {
            DialogUtils.showSimpleWhiteDialog(activity, title, message, left, right, ll);
        }
        return true;
    }

    /**
     * True when a VIP dialog config exists and is not closed; checkNeedPay then suppresses its own
     * prompt.
     */
    public static boolean isVipDialogEnabled() {
        VipDialogInfo info = ModMgr.getVipDialogConfigMgr().getVipDialogInfo();
        return info != null && !info.isClosed();
    }

    /**
     * Returns true only when a dialog was actually shown.
     */
    public boolean checkNeedPay(Music music, DownloadChargeData data) {

        if (music == null) {
            return false;
        }
        if (ConsumptionQueryUtil.getInstance().hasConsumed(music.musicId))
                return false;
        if (music.authInfo == null) {
            return false;
        }
        // Only the low-quality auth result decides the charge type.
        MusicAuthResult authResult = music.authInfo.getAuthResult(Quality.Q_LOW);

        if (authResult == null) {
            return false;
        }

        if(isVipDialogEnabled()){
            //vip 广告控制
            return false;
        }

        //2.判断标志位
        boolean isOverCount = false;
        boolean isGrade = false;
        boolean notShowDialog = true;
        PayType payType = null;
        boolean ret = false;

        VipUserInfo info = ModMgr.getUserInfoMgr().getVipUserInfo();
        // isGrade is true when VIP user info exists and its category is empty.
        isGrade = info != null && TextUtils.isEmpty(info.category);
        // With isOverCount false and notShowDialog true as set above, neither test in the VIP or
        // SONG_VIP case holds, so both return false. Of the charge types, only SONG reaches
        // showPayDialog.
        switch (authResult.chargeType) {
            case SONG:
                payType = PayType.TYPE_SONG;
                break;
            case VIP:
                //或的关系，有1个为否,即可不过
                if (!isOverCount && !isGrade && !notShowDialog) {
                    payType = PayType.TYPE_VIP;
                } else if (isOverCount) {
                    payType = PayType.NOT_ENOUGH;
                } else return false;
                break;
            case SONG_VIP:
                //或的关系，有1个为否,即可不过
                if (!isOverCount && !isGrade && !notShowDialog) {
                    payType = PayType.TYPE_SONG_VIP;
                } else if (isOverCount) {
                    payType = PayType.NOT_ENOUGH;
                } else return false;
                break;
            default:
                return false;
        }
        ret = showPayDialog(music, data, payType);
        return ret;
    }
}
