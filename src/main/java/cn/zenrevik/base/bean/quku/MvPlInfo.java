package cn.zenrevik.base.bean.quku;

/**
 * MV 列表条目，点击进入 MV 列表页。
 */
public class MvPlInfo extends BaseQukuItem {

	private static final long serialVersionUID = 1L;
}
