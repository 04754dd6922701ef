/*
 * Adds no fields, so only its type sets it apart from the base item.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 分类列表条目，点击进入子列表。
 */
public class CategoryListInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;
}
