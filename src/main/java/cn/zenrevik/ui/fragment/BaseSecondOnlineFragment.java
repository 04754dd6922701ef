/*
 * Sets up the shared top bar for second-level online pages. After the base class has built the
 * view, it finds the back, search, history, skin and home controls, tints them with skin colors,
 * and gives them a single click listener. That listener first asks MultiOperationUtil.CanExcute to
 * allow the tap and ignores it when the call returns false. It then acts on the view id: it goes
 * back, sends the task to the background, or opens another page with this fragment's source type.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.util.MultiOperationUtil;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.JumpUtils;

public class BaseSecondOnlineFragment extends BaseOnlineFragment {
    private TextView tv_search;
    private TextView tv_history;
    private TextView tv_skin;
    private TextView tv_home;
    private TextView tv_back;

    /**
     * One listener instance serves all five controls, so adding a new control needs both a
     * setOnClickListener call and a matching case here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The gate key is a fixed string rather than one per subclass, so every subclass
            // instance passes the same key.
            if (!MultiOperationUtil.CanExcute("OnlineRootFragment")) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_back: {
                    KwFragmentController.getInstance().back();
                    break;
                }

                case R.id.iv_top_home: {
                    // moveTaskToBack(true) moves the whole activity task behind other apps instead
                    // of popping a fragment, even when this activity is not the task root.
                    getActivity().moveTaskToBack(true);
                    break;
                }

                case R.id.iv_top_skin: {
                    JumpUtils.jump(12, getSourceType());
                    break;
                }

                case R.id.iv_top_history: {
                    JumpUtils.jumpToRecentlyMusic(getSourceType());
                    break;
                }


                case R.id.iv_search: {
                    JumpUtils.jumpToSearch(getSourceType());
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_back = view.findViewById(R.id.iv_back);
        tv_back.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        tv_back.setOnClickListener(onClickListener);
        // Only the iv_search container receives taps; the tv_icon_search text inside it is just
        // tinted below.
        view.findViewById(R.id.iv_search).setOnClickListener(onClickListener);

        tv_search = view.findViewById(R.id.tv_icon_search);
        tv_search.setTextColor(SkinMgr.getInstance().getColor2(R.color.icon_top_color));

        tv_history = view.findViewById(R.id.iv_top_history);
        // The history control is optional in layouts and is skipped when missing, while the skin
        // and home controls are used without a check and must exist in every layout using this
        // class.
        if (tv_history != null) {
            tv_history.setTextColor(SkinMgr.getInstance().getColor2(R.color.icon_top_color));
            tv_history.setOnClickListener(onClickListener);
        }

        tv_skin = view.findViewById(R.id.iv_top_skin);
        tv_skin.setTextColor(SkinMgr.getInstance().getColor2(R.color.icon_top_color));
        tv_skin.setOnClickListener(onClickListener);

        tv_home = view.findViewById(R.id.iv_top_home);
        tv_home.setTextColor(SkinMgr.getInstance().getColor2(R.color.icon_top_color));
        tv_home.setOnClickListener(onClickListener);
    }
}
