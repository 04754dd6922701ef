package cn.zenrevik.mvp.iview;

/**
 * 所有页面接口的基类
 */
public interface IView {
}
