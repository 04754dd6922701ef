/*
 * Presenter for the FM home screen. loadCategory and loadLocation request data from FmModle; when
 * the location list arrives, onSuccess stores it, matches the device province against it and
 * chains a local-content request keyed by the matched location, or by defaultType 3 when none
 * matches. Other successful results go straight to the view. The stored list is later used by
 * getFMLocation to resolve a channel's location key.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.FMContent;
import cn.zenrevik.base.bean.FMLocation;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.FmCategroyOnlineExtral;
import cn.zenrevik.base.bean.quku.FmContentOnlineExtral;
import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.base.util.KwLocationClient.KwLocation;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.quku.OnlineType;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.IFmHomeView;
import cn.zenrevik.mvp.modle.FMContract$Callback;
import cn.zenrevik.mvp.modle.FMContract$IFmModle;
import cn.zenrevik.mvp.modle.FmModle;

import java.util.List;

public class FmHomePresenter extends BasePresenter<IFmHomeView> implements FMContract$Callback {
    private final String tag = "FmHomePresenter";
    /**
     * Fallback location key used when no province matches or a channel has no numeric key.
     */
    public final int defaultType = 3;
    private FMContract$IFmModle fmModle;
    private List<BaseQukuItem> locations;

    public FmHomePresenter() {
        fmModle = new FmModle();
    }

    /**
     * Returns the first location whose name occurs inside the device province, e.g. province
     * "Guangdong Province" matches a location named "Guangdong"; a null or empty list, a missing
     * client, a missing fix or no match all give null. Every item is cast to FMLocation.
     */
    private FMLocation matchLocation(List<BaseQukuItem> datas) {
        if (datas == null || datas.size() <= 0) {
            return null;
        }
        KwLocationClient phoneLoc = KwLocationClient.getInstance();
        if (phoneLoc == null) {
            return null;
        }
        KwLocation loc = phoneLoc.getLocation();
        if (loc == null) {
            return null;
        }
        for (BaseQukuItem item : datas) {
            FMLocation areaLoc = (FMLocation) item;
            // contains rather than equals, so a province name with a suffix still matches a
            // shorter location name.
            if (loc.getProvince() != null
                    && loc.getProvince().contains(areaLoc.getName())) {
                return areaLoc;
            }
        }
        return null;
    }

    /**
     * The location a local channel belongs to: found by its location key in the last location
     * list, or built from that key when the list lacks it.
     */
    public FMLocation getFMLocation(BaseQukuItem data) {
        // Non-FMContent items get an empty key, which matches no location and falls back to
        // defaultType.
        String key = data instanceof FMContent ? ((FMContent) data).getLocationKey() : "";
        if (locations != null) {
            for (BaseQukuItem item : locations) {
                // Keys are compared as strings, so key 12 matches "12" but not "012".
                if (String.valueOf(((FMLocation) item).getKey()).equals(key)) {
                    return (FMLocation) item;
                }
            }
        }
        FMLocation location = new FMLocation();
        // E.g. key "12" missing from the list gives a new location with key 12, while "" or "abc"
        // gives 3; a digit string beyond int range makes parseInt throw.
        location.setKey(key != null && key.matches("\\d+") ? Integer.parseInt(key) : defaultType);
        return location;
    }

    /**
     * 加载本地内容
     */
    public void loadLocalContent(int size) {
        FmContentOnlineExtral fmExtral = new FmContentOnlineExtral(0L, "0",
                OnlineType.FM_LOCAL_CONTENT);
        // The location key is passed as the id of the local-content request.
        fmExtral.setId(size);
        fmModle.requestData(fmExtral, this);
    }

    /**
     * 加载位置信息
     */
    public void loadLocation() {
        FmContentOnlineExtral fmExtral = new FmContentOnlineExtral(0L, "0",
                OnlineType.FM_LOCATION);
        fmModle.requestData(fmExtral, this);
    }

    /**
     * 加载FmCategroy内容
     */
    public void loadCategory() {
        FmCategroyOnlineExtral fmExtral = new FmCategroyOnlineExtral(0L, "0",
                OnlineType.FM_CATEGROY);
        // Logged-out users send uid 0.
        if (UserInfoHelper.isLoggedIn()) {
            fmExtral.setUid(ModMgr.getUserInfoMgr().getCurrentUserId());
        } else {
            fmExtral.setUid(0L);
        }
        fmModle.requestData(fmExtral, this);
    }

    @Override
    public void onFail(OnlineType type, int err, String msg) {
        if (getViewRef() == null) {
            return;
        }
        getViewRef().hideLoading();
        if (err == 3) {
            getViewRef().showEmpty(type);
        } else if (err == 2) {
            getViewRef().showNetError(type);
        } else {
            getViewRef().showServerError(type);
        }
    }

    @Override
    public void onLoading(OnlineType type) {
        if (getViewRef() != null) {
            getViewRef().showLoading();
        }
    }

    @Override
    public void onSuccess(OnlineType type, List<BaseQukuItem> list) {
        if (getViewRef() != null) {
            getViewRef().hideLoading();
            if (type == OnlineType.FM_LOCATION) {
                // The list is stored only while a view is attached, since this whole branch sits
                // inside the view check.
                locations = list;
                FMLocation location = matchLocation(list);
                int size = defaultType;
                if (location != null) {
                    size = location.getKey();
                }
                loadLocalContent(size);
            } else {
                getViewRef().refreshData(type, list);
            }
        }
    }
}
