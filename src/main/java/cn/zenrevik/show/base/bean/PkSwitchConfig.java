/*
 * PK switch config: the open value and its description, both raw strings.
 */
package cn.zenrevik.show.base.bean;

/**
 * PK 开关配置
 */
public class PkSwitchConfig {
	public String open;
	public String des;
}
