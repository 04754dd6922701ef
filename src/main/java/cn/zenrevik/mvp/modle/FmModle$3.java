/*
 * Listener for the favourite-state check made by FmModle.checkCollectState. It reports with 3 as
 * the first argument. It reads the state stored under the FM id inside the reply's data object,
 * and a value of 1 means collected. Empty and network failures give codes 3 and 2, and any parsing
 * problem gives code 1.
 */
package cn.zenrevik.mvp.modle;

import cn.zenrevik.base.util.SimpleNetworkUtil;
import cn.zenrevik.base.util.SimpleNetworkUtil.SimpleNetworkListener;

import org.json.JSONObject;

class FmModle$3 implements SimpleNetworkUtil.SimpleNetworkListener {
   final FmModle fmModle;
   final FMContract$OperateCallBack callBack;
   final String fmId;

   FmModle$3(FmModle fmModle, FMContract$OperateCallBack callBack, String fmId) {
      this.fmModle = fmModle;
      this.callBack = callBack;
      this.fmId = fmId;
   }

   public void onFail(SimpleNetworkUtil.FailState state) {
      if(this.callBack == null) {
         return;
      }

      if(state == SimpleNetworkUtil.FailState.EMPTY) {
         this.callBack.onFail(3, 3, "data empty");
      } else {
         this.callBack.onFail(3, 2, "net error");
      }
   }

   public void onSuccess(String result) {
      try {
         if(this.callBack == null) {
            return;
         }

         // For example, {"data":{"42":1}} with fmId "42" gives 1 and reports collected, while a
         // missing key gives 0 and reports not collected. If there is no data object, the null it
         // returns throws, and the catch reports code 1.
         int state = (new JSONObject(result)).optJSONObject("data").optInt(this.fmId);
         if(state == 1) {
            this.callBack.onSuccess(3, true, this.fmId);
         } else {
            this.callBack.onSuccess(3, false, this.fmId);
         }
      } catch (Exception e) {
         this.callBack.onFail(3, 1, "data error");
      }

   }
}
