/*
 * Turns a user's entry JSON into a car-entrance message. A copy of the input is tagged with the
 * notifyentercar command and the car's name. When the car's assets are current, their directory is
 * added; otherwise a download is started.
 */
package cn.zenrevik.show.ui.room.control;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.mod.room.CarGiftData;

import org.json.JSONException;
import org.json.JSONObject;

public class CarShowControl {
  private static CarShowControl instance;

  private CarShowControl() {}

  public static CarShowControl getInstance() {
    if (instance == null) instance = new CarShowControl();
    return instance;
  }

  public JSONObject buildEnterCarMessage(JSONObject jsonObject) {
    if (jsonObject == null) return null;
    String status = jsonObject.optString("onlinestatus");
    String id = jsonObject.optString("car");
    // Returns null for online status "0" and for car ids that are "0" or not numeric.
    if ("0".equals(status) || !StringUtils.isNumber(id) || "0".equals(id)) return null;
    try {
      // Copies through text, so the caller's object stays unchanged.
      JSONObject result = new JSONObject(jsonObject.toString());
      result.put("cmd", "notifyentercar");
      GifInfo curCar = ModMgr.getRoomMgr().getGift(Integer.valueOf(id));
      if (curCar != null) result.put("carname", curCar.getName());
      if (CarGiftData.isCurrentVersion(id)) {
        result.put("cardir", CarGiftData.getGiftDir(id));
      } else {
        // When the assets are not current, this message carries no cardir and a download is
        // started.
        CarGiftData.getInstance().download(id, true);
      }
      return result;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
