/*
 * Holds one page of items with its page number and size.
 */
package cn.zenrevik.base.bean;

import java.util.List;

/**
 * 分页转入数据.
 */
public class PageData<E> {
	public List<E> items;
	public int pageSize;
	public int page;
}
