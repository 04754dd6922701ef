package cn.zenrevik.base.log;

/**
 * 车厂定制参数，附加在每条服务端日志末尾。
 */
public class CarVenderParamsMgr {

    /**
     * 形如 "|KEY:value|KEY2:value2"（自带前导 "|"）；没有定制参数时为 null，日志不附加。
     */
    public static String vendorParams = null;
}
