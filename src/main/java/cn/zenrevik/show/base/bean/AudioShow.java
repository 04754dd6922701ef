/*
 * Holds the audio-show part of room JSON: an allow flag, a background code, a topic and the list
 * of joined users. fromJson fills all four fields, but only the topic and the user list can be
 * read back.
 */
package cn.zenrevik.show.base.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioShow {

  private int allow;
  private int bg;
  private String topic;
  private LinkedList<JoinUserInfo> userList;

  /**
   * "allow":x,"bg":x,"topic":"xxx","userlist":[ { "id":"xxx", "nickname":"x",
   * "pic":"x", "type":x }, ... ]
   */
  public static AudioShow fromJson(JSONObject obj) {

    if (obj == null) {
      return null;
    }

    AudioShow audioShow = new AudioShow();
    audioShow.setAllow(obj.optInt("allow", 0));
    audioShow.setBg(obj.optInt("bg", 0));
    audioShow.setTopic(obj.optString("topic", ""));

    // A missing or empty userlist leaves userList null rather than an empty list, so readers of
    // getUserList must check for null.
    JSONArray array = obj.optJSONArray("userlist");
    if (array != null && array.length() > 0) {
      LinkedList<JoinUserInfo> list = new LinkedList<JoinUserInfo>();
      for (int i = 0; i < array.length(); i++) {
        JoinUserInfo info = JoinUserInfo.fromJson(array.optJSONObject(i));
        if (info != null) {
          // Every parsed user gets role code 5 here, which replaces whatever JoinUserInfo.fromJson
          // mapped from its type.
          info.roleType = 5;
          list.add(info);
        }
      }
      audioShow.setUserList(list);
    }

    return audioShow;
  }

  public String getTopic() {
    return topic;
  }

  public void setAllow(int allow) {
    this.allow = allow;
  }

  public void setTopic(String topic) {
    this.topic = topic;
  }

  public void setUserList(LinkedList<JoinUserInfo> userList) {
    this.userList = userList;
  }

  public LinkedList<JoinUserInfo> getUserList() {
    return userList;
  }

  public void setBg(int bg) {
    this.bg = bg;
  }

}
