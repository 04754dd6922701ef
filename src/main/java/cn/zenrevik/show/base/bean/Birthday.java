/*
 * Parses month, day and distance from a JSON object. Each missing key becomes 0, and a null object
 * yields null.
 */
package cn.zenrevik.show.base.bean;

import org.json.JSONObject;

public class Birthday {

  public int month;
  public int day;
  public int distance;

  public static Birthday fromJson(JSONObject object) {

    if (null == object) {
      return null;
    }

    Birthday birthday = new Birthday();
    birthday.month = object.optInt("month");
    birthday.day = object.optInt("day");
    birthday.distance = object.optInt("distance");

    return birthday;
  }

}
