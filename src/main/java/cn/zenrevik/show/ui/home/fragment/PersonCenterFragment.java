/*
 * Builds a PersonCenterControl over its layout and passes it the user-page data that arrives on
 * the user-info-show channel. The observer is registered in onCreate and removed in onDestroy. It
 * updates the control only for a successful message whose info has a non-null id. No request is
 * sent from here, so the screen changes only when that message is posted.
 */
package cn.zenrevik.show.ui.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.core.observers.ext.UserInfoXCObserver;
import cn.zenrevik.show.ui.fragments.base.BaseFragment;
import cn.zenrevik.show.ui.home.control.PersonCenterControl;

import java.util.List;

public class PersonCenterFragment extends BaseFragment {
    PersonCenterControl control;

    @Override
    protected View createContentView(LayoutInflater inflater, Object container, List list) {
        View rootView = inflater.inflate(R.layout.kwjx_person_center_fragment_layout, null);
        control = new PersonCenterControl(getContext(), rootView);
        return rootView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showContentView(createContentView(getActivity().getLayoutInflater(), null, null));
    }

    private UserInfoXCObserver observer = new UserInfoXCObserver() {
        @Override
        public void onUserPageMessage(boolean isSuccess, UserPageInfo info, String errorMsg) {
            super.onUserPageMessage(isSuccess, info, errorMsg);
            // Failed or incomplete results are dropped, so the control keeps whatever it showed
            // before.
            if (isSuccess && info != null && info.getId() != null) {
                control.updateUserInfo(info);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_USERINFOSHOW, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer on the same channel it was added to stops later messages from
        // reaching a destroyed fragment.
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_USERINFOSHOW, observer);
    }
}
