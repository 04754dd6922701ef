package cn.zenrevik.core.modulemgr;

/**
 * 模块基类：ModMgr 创建模块后调用 init，退出时调用 release
 */
public interface IModuleBase {

	void init();

	void release();
}
