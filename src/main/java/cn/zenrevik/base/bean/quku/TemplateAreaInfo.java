/*
 * Adds no fields, so only its type sets it apart from the base item.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 专区条目
 */
public class TemplateAreaInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;
}
