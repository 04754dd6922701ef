package cn.zenrevik.show.base.bean;

/**
 * 系统公告
 */
public class GetSysNoticeInfo {
}
