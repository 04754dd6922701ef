/*
 * Holds a user's account data (credentials, token, session id, profile fields and VIP lists) plus
 * a set of public static int and String constants. Most members are plain accessors. reset clears
 * identity and session fields in place, and setLevel also writes the level to configuration
 * through ConfMgr.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfMgr;

import java.util.List;

public class UserInfo {
	/**
	 * These constants are public static but not final, so any code can reassign them; several
	 * share a value, e.g. stateNone and stateOff are both 0, and stateOn and stateActive are both
	 * 1.
	 */
	public static int typeOne = 1;
	public static int typeTwo = 2;
	public static int typeThree = 3;
	public static int typeFour = 4;
	public static int typeSix = 6;

	public static int modeNone = 0;
	public static int modeDefault = 1;
	public static int modeAlt = 2;

	public static String keyZero = "0";
	public static String keyOne = "1";
	public static String keyTwo = "2";
	public static String keyThree = "3";
	public static String keyFour = "4";
	public static String keyFive = "5";

	public static int stateNone = 0;
	public static int stateOn = 1;
	public static int stateOff = 0;
	public static int stateActive = 1;

	public static String tagZero = "0";
	public static String tagOne = "1";

	public static int rankOne = 1;
	public static int rankTwo = 2;
	public static int rankNone = 0;
	private String userName;
	private String password;
	private String nickName;
	private String token;
	private byte[] portrait;
	private String sessionId;
	private String region;
	private String birthday;
	private String phone;
	private String email;
	private String account;
	private String signature;
	private List<VipUserInfo> vipHistory;// 贵族历史
	private List<VipUserInfo> vipServices;
	private List<VipUserInfo> vipPrivileges;
	private VipInfo vipInfo;

	public VipInfo getVipInfo() {
		return vipInfo;
	}

	public int getAge() {
		return this.age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setVipInfo(VipInfo vipinfo) {
		this.vipInfo = vipinfo;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setVipPrivileges(List<VipUserInfo> vipPrivileges) {
		this.vipPrivileges = vipPrivileges;
	}

	public String getAccount() {
		return this.account;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * These int fields start at 0; reset returns only uid to 0 and leaves age, score and level as
	 * they are.
	 */
	private int age;
	private int uid;
	private int score;
	private int level;

	public void setVipServices(List<VipUserInfo> vipServices) {
		this.vipServices = vipServices;
	}

	public int getUid() {
		return uid;
	}

	public void setVipHistory(List<VipUserInfo> vipHistory) {
		this.vipHistory = vipHistory;
	}

	public void setUserName(String userName) {

		this.userName = userName;
	}

	public UserInfo() {

	}

	public UserInfo(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setPassword(String password) {

		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public void setToken(String token) {

		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public void setEmail(String email) {

		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return this.email;
	}

	public String getRegion() {
		return this.region;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public List<VipUserInfo> getVipPrivileges() {
		return vipPrivileges;
	}

	public List<VipUserInfo> getVipServices() {
		return vipServices;
	}

	public List<VipUserInfo> getVipHistory() {
		return vipHistory;
	}

	/**
	 * The strings become "" rather than null, so their getters return empty strings afterwards.
	 * The VIP lists are emptied with clear, which also empties any list a caller already got from
	 * the getters. password, account, phone, email, region, birthday, signature and portrait keep
	 * their values.
	 */
	public void reset() {
		uid = 0;
		userName = "";
		sessionId = "";
		nickName = "";
		token = "";
		vipInfo = null;

		if (vipHistory != null) {
			vipHistory.clear();
		}
		if (vipPrivileges != null) {
			vipPrivileges.clear();
		}
		if (vipServices != null) {
			vipServices.clear();
		}
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		// Every call also stores the level through ConfMgr under "login_level", so setting it has
		// an effect beyond this object.
		ConfMgr.setIntValue("", "login_level", level, false);
		this.level = level;
	}

	public String getNickName() {
		return nickName;
	}

	public byte[] getPortrait() {
		return portrait;
	}

	public String getSessionId() {
		// TextUtils.isEmpty treats null and "" alike, so this getter never returns null.
		if (TextUtils.isEmpty(sessionId))
			return "";
		return sessionId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
