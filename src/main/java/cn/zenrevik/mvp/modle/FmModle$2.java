/*
 * Listener for the remove-favourite request made by FmModle.cancelCollect. It reports with 4 as
 * the first argument. Server code 200 gives onSuccess true and any other code gives false.
 * Failures use code 3 for empty data, 2 for network trouble and 1 when the reply cannot be parsed.
 */
package cn.zenrevik.mvp.modle;

import cn.zenrevik.base.util.SimpleNetworkUtil;
import cn.zenrevik.base.util.SimpleNetworkUtil.SimpleNetworkListener;

import org.json.JSONObject;

class FmModle$2 implements SimpleNetworkUtil.SimpleNetworkListener {
   final FmModle fmModle;
   final FMContract$OperateCallBack callBack;
   final String fmId;

   FmModle$2(FmModle fmModle, FMContract$OperateCallBack callBack, String fmId) {
      this.fmModle = fmModle;
      this.callBack = callBack;
      this.fmId = fmId;
   }

   public void onFail(SimpleNetworkUtil.FailState state) {
      if(this.callBack == null) {
         return;
      }

      // All failure states except EMPTY fall into the net-error branch.
      if(state == SimpleNetworkUtil.FailState.EMPTY) {
         this.callBack.onFail(4, 3, "data empty");
      } else {
         this.callBack.onFail(4, 2, "net error");
      }
   }

   public void onSuccess(String result) {
      if(this.callBack != null) {
         try {
            // A missing code reads as 0 and is reported as an unsuccessful result, not as an
            // error.
            if((new JSONObject(result)).optInt("code") == 200) {
               this.callBack.onSuccess(4, true, this.fmId);
            } else {
               this.callBack.onSuccess(4, false, this.fmId);
            }

         } catch (Exception e) {
            this.callBack.onFail(4, 1, "data error");
         }
      }
   }
}
