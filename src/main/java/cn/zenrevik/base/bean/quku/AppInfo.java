package cn.zenrevik.base.bean.quku;

/**
 * 服务器时间（毫秒），由会员信息接口返回的 timestamp 更新；0 表示尚未取得。
 */
public class AppInfo {

	public static long serverTime;
}
