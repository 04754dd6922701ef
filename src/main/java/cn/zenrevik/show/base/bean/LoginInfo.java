/*
 * Holds login state for a regular or an anonymous session. getId and getSid return the anonymous
 * id and sid when type is ANONY. They return the regular ones otherwise, including when type is
 * still null.
 */
package cn.zenrevik.show.base.bean;

import cn.zenrevik.show.base.bean.UserPageInfo.TYPE;

public class LoginInfo {

  String id = null;
  String name;
  String nickName;
  String sid;
  String authToken;
  /**
   * In ANONY mode getId and getSid read anonyId and anonySid, and no setter in this class writes
   * those two fields.
   */
  String anonyId;
  String anonySid;
  int loginStatus;
  TYPE type;

  public void setLoginStatus(int loginStatus) {
    this.loginStatus = loginStatus;
  }

  public void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  public String getId() {
    if(type == TYPE.ANONY){
      return anonyId;
    }
    return id;
  }

  public String getName() {
    return name;
  }

  public String getNickName() {
    return nickName;
  }

  public String getSid() {
    if(type == TYPE.ANONY){
      return anonySid;
    }
    return sid;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setType(TYPE type) {
    this.type = type;
  }
}
