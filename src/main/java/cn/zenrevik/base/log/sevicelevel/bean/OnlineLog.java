/*
 * Abstract base for the online log records. It holds the device, app, user and location fields
 * that every record shares and serializes them as one pipe-separated string of TAG:value pairs.
 * Subclasses supply the event name through getActName, call toLogString here for the shared body,
 * then add their own fields and wrap the result in logPrefix and logSuffix. The setters store
 * values without checks, and the date formatter is kept per thread because SimpleDateFormat is not
 * thread-safe.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class OnlineLog extends KwBaseLog {
    /**
     * Shared, mutable text placed before and after each record. toLogString here adds neither, and
     * each subclass override adds both around the body.
     */
    public static String logPrefix = "2%09<";
    public static String logSuffix = ">";

    /**
     * name, sex, idNumber, birthday and phone are private and only name has a setter, so the
     * others always print as initialized: SEX:-1, an empty IDBUNBER and PHONE, and an empty
     * BIRTHDAY.
     */
    private String name = "";
    private int sex = -1;
    private String idNumber = "";// 身份证号码
    private Date birthday = null;
    private String phone = "";

    /**
     * Stays -1, which is what LOCPLYUID shows, when setLocPlayUid is never called.
     */
    private int locPlayUid = -1;
    private String imei;

    /**
     * Both default to 0.0, so an unset location prints LOC:0.0;0.0.
     */
    private double longitude;
    private double latitude;
    private String userId;
    private String source;// 来源分支
    private String version;// 版本号
    private String from;// 渠道号
    private String packTime;// 包编译时间
    /**
     * Milliseconds since the epoch; left at 0, it formats as the epoch instant in the default time
     * zone.
     */
    private long createTime;
    private String ui;// 用户操作系统
    private String networkType;// 网络类型
    private String macAddress;// mac地址
    private String clientIp;// 客户端IP
    private String province;// 客户端所处省份
    private String city;// 客户端所处城市
    private String district;// 客户端所处区县
    private String osVersion;// 系统版本
    private String referrer;
    private String deviceId;// 设备ID
    /**
     * cpu and memory have no setter in this class, so CPU and MEM always print as null.
     */
    private String cpu;// 系统CPU型号
    private String memory;// 系统运行内存
    private String deviceType;// 设备型号
    private String device;


    /**
     * 返回日志名字
     *
     * @return
     */
    public abstract String getActName();


    /**
     * <pre>
     *
     * 经度
     * @param longitude
     * </pre>
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * <pre>
     * 记录LOCPLYUID
     * @param locPlayUid
     * </pre>
     */
    public void setLocPlayUid(int locPlayUid) {
        this.locPlayUid = locPlayUid;
    }

    /**
     * <pre>
     *  国际移动身份码
     * @param imei
     * </pre>
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * <pre>
     * 事件发生时间
     * @param createTime
     * </pre>
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * <pre>
     *  来源分支
     * @param source
     * </pre>
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * <pre>
     * 渠道名称
     * @param from
     * </pre>
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * <pre>
     * 设备型号
     * @param deviceType
     * </pre>
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * <pre>
     * 设备
     * @param device
     * </pre>
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * <pre>
     *
     * 用户昵称
     * @return
     * </pre>
     */
    public String getName() {
        return name;
    }

    /**
     * <pre>
     * 所处省份
     * @param province
     * </pre>
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * <pre>
     * 所处城市
     * @param city
     * </pre>
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * <pre>
     * 所处区县
     * @param district
     * </pre>
     */
    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * <pre>
     * 记录RR字段
     * @param referrer
     * </pre>
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * <pre>
     * 设备ID
     * @param deviceId
     * </pre>
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * <pre>
     * MAC地址
     * @param macAddress
     * </pre>
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * <pre>
     *  客户端 IP
     * @param clientIp
     * </pre>
     */
    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * <pre>
     * 系统版本
     * @param osVersion
     * </pre>
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * <pre>
     * 网络类型
     * @param networkType
     * </pre>
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * <pre>
     * 用户操作系统类型
     * @param ui
     * </pre>
     */
    public void setUi(String ui) {
        this.ui = ui;
    }

    /**
     * <pre>
     * 包编译时间
     * @param packTime
     * </pre>
     */
    public void setPackTime(String packTime) {
        this.packTime = packTime;
    }

    /**
     * <pre>
     * 用户id
     * @param userId
     * </pre>
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * <pre>
     * 用户昵称
     * @param name
     * </pre>
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * <pre>
     * 版本号
     * @param version
     * </pre>
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * <pre>
     * 纬度
     * @param latitude
     * </pre>
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toLogString() {
        // The body starts with ACT from the subclass's getActName, then fixed PROD and PLAT values
        // and static package data from DeviceUtils. Any field still null is written as the text
        // null by StringBuilder.
        StringBuilder builder = new StringBuilder();
        builder.append("ACT:");
        builder.append(getActName());
        builder.append("|SRC:");
        builder.append(source);
        builder.append("|PROD:");
        builder.append("kwcar");
        builder.append("|PLAT:");
        builder.append("ar");
        builder.append("|VER:");
        builder.append(version);
        builder.append("|FROM:");
        builder.append(from);
        builder.append("|PACKTIME:");
        builder.append(packTime);
        builder.append("|CT:");
        // The thread's own SimpleDateFormat from the ThreadLocal is used, so no formatter instance
        // is shared between threads.
        builder.append(dateFormat.get().format(new Date(createTime)));
        builder.append("|PACKAGENAME:");
        builder.append(DeviceUtils.PACKAGE_NAME);
        builder.append("|PACKAGESIGN:");
        builder.append(DeviceUtils.SIGN);
        builder.append("|DEVTYPE:");
        builder.append(deviceType);
        builder.append("|DEV:");
        builder.append(device);
        builder.append("|OSV:");
        builder.append(osVersion);
        builder.append("|CPU:");
        builder.append(cpu);
        builder.append("|MEM:");
        builder.append(memory);
        builder.append("|RR:");
        builder.append(referrer);
        builder.append("|IMEI:");
        builder.append(imei);
        builder.append("|UI:");
        builder.append(ui);
        builder.append("|U:");
        builder.append(userId);
        builder.append("|DEVID:");
        builder.append(deviceId);

        builder.append("|USERNAME:");
        builder.append(name);
        builder.append("|BIRTHDAY:");
        // Birthday is the only field guarded against null, giving an empty value instead of the
        // text null.
        builder.append(birthday == null ? "" : dateFormat.get().format(birthday));
        builder.append("|SEX:");
        builder.append(sex);
        builder.append("|IDBUNBER:");
        builder.append(idNumber);
        builder.append("|PHONE:");
        builder.append(phone);

        builder.append("|NE_TYPE:");
        builder.append(networkType);
        builder.append("|MACADDR:");
        builder.append(macAddress);
        builder.append("|CIP:");
        builder.append(clientIp);
        builder.append("|PROVINCE:");
        builder.append(province);
        builder.append("|CITY:");
        builder.append(city);
        builder.append("|DISTRICT:");
        builder.append(district);
        builder.append("|LOCPLYUID:");
        builder.append(locPlayUid);
        // Latitude comes first and a semicolon separates the two values, for example
        // LOC:39.9;116.4.
        builder.append("|LOC:");
        builder.append(latitude);
        builder.append(";");
        builder.append(longitude);

        // extra is appended as-is, with no tag or separator, so a caller adding a field must
        // include its own leading | and TAG:, for example |KEY:v.
        if (extra != null) {
            builder.append(extra);
        }
        return builder.toString();
    }

    /**
     * <pre>
     * 附加到日志末尾的额外信息
     * @param extra
     * </pre>
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** 额外信息 */
    private String extra;

    /** 静态的日期格式化对象 */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // initialValue runs once per thread on that thread's first get(), and the thread
            // reuses the formatter afterwards.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
        }
    };
}
