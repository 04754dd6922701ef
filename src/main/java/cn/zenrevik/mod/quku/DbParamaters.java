/*
 * Plain mutable holder whose public fields callers set directly.
 */
package cn.zenrevik.mod.quku;

/**
 * 一次 DbTask 查询的参数和结果接收者
 */
public class DbParamaters {
    public OnDbResultListener listener;
    public DbOperateType type;
    public int page;
    public int pageSize;
}
