/*
 * Popup that lists recommended singers in a two-column grid after a room's show ends. The
 * constructor registers a room observer, showIfAllowed sends the recommendation request and shows
 * the window, and results arriving on the observer replace the singer list the adapter shows. A
 * tap on a singer calls close(), closes fragments up to AudioLivePlayFragment and enters the
 * chosen singer's room through MainActivity.
 */
package cn.zenrevik.show.ui.room.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.fragments.base.FragmentControl;
import cn.zenrevik.show.ui.room.adapter.ShowStopRecommendAdapter;
import cn.zenrevik.show.ui.room.control.RoomRecommendType;
import cn.zenrevik.show.ui.room.fragment.AudioLivePlayFragment;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

/**
 * Shown when the show of the room ended: other singers on air, asked from the live service. A tap
 * leaves this room for the chosen one.
 */
public class ShowStopRecommendPopupWindow extends PopupWindow {
    private final Context context;
    private final View parent;
    private final ShowStopRecommendAdapter adapter;
    /**
     * The same list object is handed to the adapter through setSingers and indexed by the click
     * handler.
     */
    private final ArrayList<Singer> singers = new ArrayList<Singer>();

    private final RoomMgrObserver roomObserver = new RoomMgrObserver() {
        @Override
        public void onRecommendedSingersLoaded(RoomDefine.RequestStatus status, ArrayList<Singer> list) {
            // A failed request or a null list leaves the current entries in place.
            if (status != RoomDefine.RequestStatus.SUCCESS || list == null) {
                return;
            }
            singers.clear();
            singers.addAll(list);
            adapter.setSingers(singers);
        }
    };

    public ShowStopRecommendPopupWindow(Context context, View parent) {
        super(View.inflate(context, R.layout.kwjx_show_stop_recommend_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.parent = parent;
        View content = getContentView();
        RecyclerView list = (RecyclerView) content.findViewById(R.id.rv_recommend);
        list.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ShowStopRecommendAdapter(context);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter a, int position) {
                // Skips a position that no longer falls inside the list after a refresh.
                if (position < 0 || position >= singers.size()) {
                    return;
                }
                Singer singer = singers.get(position);
                // close() runs first, so the observer is unregistered before the fragments close
                // and the room changes.
                close();
                FragmentControl.getInstance().closeFragmentsUpTo(AudioLivePlayFragment.class.getName());
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().enterRoom(singer);
                }
            }
        });
        list.setAdapter(adapter);
        content.findViewById(R.id.tv_recommend_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; the observer stays registered until close(), so results still
                // reach the list and showIfAllowed can show the window again.
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.kw_common_cl_black_alpha_40)));
        setOutsideTouchable(false);
        // Registered here and removed only in close(), so each window has to end with close() to
        // stop listening.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_ROOM, roomObserver);
    }

    /**
     * Shows the window and asks for the singers, unless the page is gone or its activity ends.
     */
    public void showIfAllowed() {
        // A null window token means the parent is not attached to a window, which showAtLocation
        // needs.
        if (parent == null || parent.getWindowToken() == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The request goes out before the window shows, and the list fills when the observer
        // receives the result.
        ModMgr.getRoomMgr().requestRecommend(RoomRecommendType.LIVE_STOPPED, "4");
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Ends for good: hides the window and stops listening for singers.
     */
    public void close() {
        dismiss();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_ROOM, roomObserver);
    }
}
