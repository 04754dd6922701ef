/*
 * Listener for the add-favourite request made by FmModle.collect. It reports through
 * FMContract$OperateCallBack with 1 as the first argument. A reply with code 200 gives onSuccess
 * true and any other code gives false. Failures use code 3 for empty data, 2 for network errors
 * and 1 for an unparsable reply.
 */
package cn.zenrevik.mvp.modle;

import cn.zenrevik.base.util.SimpleNetworkUtil;
import cn.zenrevik.base.util.SimpleNetworkUtil.SimpleNetworkListener;

import org.json.JSONObject;

class FmModle$1 implements SimpleNetworkUtil.SimpleNetworkListener {
   final FmModle fmModle;
   final FMContract$OperateCallBack callBack;
   final String fmId;

   FmModle$1(FmModle fmModle, FMContract$OperateCallBack callBack, String fmId) {
      this.fmModle = fmModle;
      this.callBack = callBack;
      this.fmId = fmId;
   }

   public void onFail(SimpleNetworkUtil.FailState state) {
      if(this.callBack != null) {
         // Every failure state other than EMPTY is reported as a network error.
         if(state == SimpleNetworkUtil.FailState.EMPTY) {
            this.callBack.onFail(1, 3, "data empty");
         } else {
            this.callBack.onFail(1, 2, "net error");
         }

      }
   }

   public void onSuccess(String result) {
      if(this.callBack != null) {
         try {
            // A reply that parses but has no code gets 0 from optInt, so it ends up as onSuccess
            // with false, not as a failure.
            if((new JSONObject(result)).optInt("code") == 200) {
               this.callBack.onSuccess(1, true, this.fmId);
            } else {
               this.callBack.onSuccess(1, false, this.fmId);
            }

         } catch (Exception e) {
            this.callBack.onFail(1, 1, "data error");
         }
      }
   }
}
