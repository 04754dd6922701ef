package cn.zenrevik.core.observers;

/**
 * ICarEffectObserver.Event 的 msg 取值
 */
public final class ObserverMessage {

	/** 车型分组加载成功，obj 为 List&lt;CarBrandGroup&gt; */
	public static final int MESSAGE_CAR_BRAND_LOAD_BRAND_LIST_SUCESS = 1;
	/** 车型分组加载失败 */
	public static final int MESSAGE_CAR_BRAND_LOAD_BRAND_LIST_FAIL = 2;
	/** 所选分组变了 */
	public static final int MESSAGE_CAR_BRAND_SELECT_GROUP_CHANGE = 3;
	/** 选用的车型变了 */
	public static final int MESSAGE_CAR_BRAND_MARK_BRAND_CHANGE = 4;

	private ObserverMessage() {
	}
}
