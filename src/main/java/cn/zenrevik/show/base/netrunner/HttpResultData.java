/*
 * Holds a response status code and its description text.
 */
package cn.zenrevik.show.base.netrunner;

/**
 * 网络请求返回的数据
 */
public class HttpResultData<T> {

    public String desc;
    public int status;
}
