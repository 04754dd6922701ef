/*
 * Listens for telephony call-state changes and rebroadcasts them to IPhoneStateObserver callbacks
 * posted under MessageID.OBSERVER_PHONESTATE. Registration with TelephonyManager happens in the
 * constructor, so creating an instance, normally through getInstance, is what starts listening.
 * onCallStateChanged then maps idle to onCallIdle, and ringing or off-hook to onCallActive.
 */
package cn.zenrevik.show.mod.phonestate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.zenrevik.base.util.KwDebug;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.jx.base.log.LogMgr;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.show.core.observers.IPhoneStateObserver;

public class KwPhoneState extends PhoneStateListener {
    /**
     * Created lazily on the first getInstance call and never cleared by this class.
     */
    private static KwPhoneState instance;

    public static KwPhoneState getInstance() {
        if (instance == null) {
            instance = new KwPhoneState();
        }
        return instance;
    }

    public KwPhoneState() {
        TelephonyManager tm;
        try {
            tm = (TelephonyManager) App.getInstance().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Registers only for call-state events. A failure to get the service or to register is
            // logged and triggers a debug assertion rather than propagating.
            tm.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            LogMgr.log("KwPhoneState", "监听电话状态异常...");
            KwDebug.classicAssert(false);
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                LogMgr.log("KwPhoneState", "挂断...");
                MessageManager.getInstance().postObservers(MessageID.OBSERVER_PHONESTATE,
                        new MessageManager.Caller<IPhoneStateObserver>() {
                            @Override
                            public void call() {
                                ob.onCallIdle();
                            }
                        });
                break;
            case TelephonyManager.CALL_STATE_RINGING:
            // Ringing and off-hook share one branch, so observers cannot tell an incoming call
            // from one in progress.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                LogMgr.log("KwPhoneState", "有电话行为...");
                MessageManager.getInstance().postObservers(MessageID.OBSERVER_PHONESTATE,
                        new MessageManager.Caller<IPhoneStateObserver>() {
                            @Override
                            public void call() {
                                ob.onCallActive();
                            }
                        });
                break;
            default:
                break;
        }
    }

}
