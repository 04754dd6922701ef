/*
 * Holds the avatar view of one audience row, found once in the inflated row layout so binding does
 * not search the view tree again.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.view.View;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

class UserListRecyclerViewAdapter$UserListHolder extends BaseKuwoAdapter.BaseKuwoViewHolder {

  SimpleDraweeView userIcon;

  public UserListRecyclerViewAdapter$UserListHolder(View itemView) {
    super(itemView);
    userIcon = (SimpleDraweeView) itemView.findViewById(R.id.user_icon_img);
  }
}
