/*
 * Shows an anchor's profile and photo list for the uid passed in the fragment arguments. When the
 * content view is built, it creates AnchorUserInfoControl over the layout and asks the XC
 * user-info manager for that uid's photos and page info. Both answers come back through
 * userInfoObserver, which is registered in onCreate on the user-info-show channel and forwards
 * each result to the control. onDestroy unregisters the observer and then releases the control.
 */
package cn.zenrevik.show.ui.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.MyPhotoBean;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.core.observers.ext.UserInfoXCObserver;
import cn.zenrevik.show.mod.userinfo.PhotoSizeType;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;
import cn.zenrevik.show.ui.home.control.AnchorUserInfoControl;

import java.util.ArrayList;
import java.util.List;

//主播信息界面
public class AnchorUserInfoFragment extends BaseFragment {
    AnchorUserInfoControl userInfoControl;

    @Override
    protected View createContentView(LayoutInflater inflater, Object container, List list) {
        View view = inflater.inflate(R.layout.kwjx_anchor_user_info_fragment_layout, null);
        userInfoControl = new AnchorUserInfoControl(getContext(), view);
        // If no arguments bundle was set, getArguments() returns null and this line throws, so
        // callers must supply a "uid" string.
        String uid = getArguments().getString("uid");
        // Both requests go out only after userInfoControl has been assigned, because the observer
        // callbacks write straight into it.
        ModMgr.getXCUserInfoMgr().requestPhotos(uid);
        ModMgr.getXCUserInfoMgr().requestUserPageInfo(uid);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showContentView(createContentView(getActivity().getLayoutInflater(), null, null));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFOSHOW, userInfoObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFOSHOW, userInfoObserver);
        userInfoControl.release();
    }

    UserInfoXCObserver userInfoObserver = new UserInfoXCObserver() {

        @Override
        public void onPhotoList(boolean isSuccess, List<MyPhotoBean> photos, String errorMsg,
                      PhotoSizeType type) {
            super.onPhotoList(isSuccess, photos, errorMsg, type);
            List<MyPhotoBean> data = new ArrayList<>();
            // A failed, null or empty result still reaches updatePhotos, as an empty list.
            if (isSuccess && photos != null && photos.size() != 0) {
                // 最多取100张
                for (int i = 0; i < photos.size() && i != 100; i++) {
                    // The loop copies at most the first 100 photos: with 150 returned it stops
                    // when i reaches 100, and with 30 returned it copies all 30.
                    data.add(photos.get(i));
                }
            }
            userInfoControl.updatePhotos(data);
        }

        @Override
        public void onUserPageAlert(boolean isSuccess, UserPageInfo info, String errorMsg) {
            super.onUserPageAlert(isSuccess, info, errorMsg);
            LogMgr.e("userInfoObserver", info.toString());
            // The success flag is passed on together with info, which leaves the handling of a
            // failed lookup to the control.
            userInfoControl.updateUserInfo(isSuccess, info);
        }
    };

}
