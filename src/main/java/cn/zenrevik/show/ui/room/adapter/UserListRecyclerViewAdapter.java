/*
 * Feeds a list of audience avatars from a list passed to setUserList, and the caller must call
 * notifyDataSetChanged afterwards. Holders are inflated from one row layout. Binding loads either
 * the real avatar or a default icon, depending on online status and on whether the user is the
 * room's current singer.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter.BaseKuwoViewHolder;

import java.util.ArrayList;

public class UserListRecyclerViewAdapter extends BaseKuwoAdapter {

  private LayoutInflater inflater = null;
  private ArrayList<UserInfo> userList;
  private Context context;

  public UserListRecyclerViewAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
  }

  public BaseKuwoViewHolder createHolder(ViewGroup parent, int viewType) {
    return new UserListRecyclerViewAdapter$UserListHolder(
        inflater.inflate(R.layout.kwjx_list_view_room_user_list_item, parent, false));
  }

  public void setUserList(ArrayList<UserInfo> userList) {
    this.userList = userList;
  }

  /**
   * Compares the id with the current singer's uid as text, so uid 1024 matches only the id "1024";
   * when no singer is loaded, nothing matches.
   */
  public boolean isCurrentUser(String id) {
    Singer singer = ModMgr.getRoomMgr().getCurrentSinger();
    if (singer == null) return false;
    return StringUtils.isEqual(id, String.valueOf(singer.getUid()));
  }

  @Override
  public Object getItem(int pos) {
    // Returns null instead of throwing when no list is set or the position is at or past the end.
    if (userList == null) {
      return null;
    }
    int size = userList.size();
    if (size <= 0 || pos >= size) {
      return null;
    }
    return userList.get(pos);
  }

  @Override
  public int getItemCount() {
    if (userList == null) {
      return 0;
    }
    return userList.size();
  }

  @Override
  public void onBindViewHolder(BaseKuwoViewHolder vh, int position) {
    super.onBindViewHolder(vh, position);
    UserListRecyclerViewAdapter$UserListHolder holder = (UserListRecyclerViewAdapter$UserListHolder) vh;
    // Reads the list directly; this relies on positions coming from getItemCount, so the list must
    // not change without a notify.
    UserInfo userInfo = userList.get(position);

    if (userInfo != null) {
      // Only users with online status "1", or the current singer whatever its status, get their
      // picture; the rest get the default icon, which also replaces a picture left on a recycled
      // holder.
      if ("1".equals(userInfo.getOnlineStatus()) || isCurrentUser(userInfo.getId())) {
        FrescoUtils.loadUrlWithWidth(holder.userIcon, userInfo.getPic(), R.drawable.def_user_icon);
      } else {
        FrescoUtils.loadResource(holder.userIcon, R.drawable.def_user_icon);
      }
    }
  }

  @Override
  public BaseKuwoAdapter.BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }
}
