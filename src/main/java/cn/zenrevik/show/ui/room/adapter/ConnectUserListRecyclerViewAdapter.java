/*
 * RecyclerView adapter that inflates one item layout per joined user and binds that user's picture
 * URL and nickname into the holder's two views, which UserHolder looks up once when the holder is
 * made.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.JoinUserInfo;
import cn.zenrevik.show.base.utils.FrescoUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners on the mic with the singer: avatar and nickname of each.
 */
public class ConnectUserListRecyclerViewAdapter extends RecyclerView.Adapter<ConnectUserListRecyclerViewAdapter.UserHolder> {
    private final Context context;
    private List<JoinUserInfo> users = new ArrayList<JoinUserInfo>();

    public ConnectUserListRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied, so later changes by the caller show only after the next setData.
     */
    public void setData(List<JoinUserInfo> users) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder need no null
        // checks; the adapter is not notified here, so the caller triggers the refresh.
        this.users = users == null ? new ArrayList<JoinUserInfo>() : new ArrayList<JoinUserInfo>(users);
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the item layout's own layout params
        // apply while RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.kwjx_connect_user_item, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        JoinUserInfo user = users.get(position);
        FrescoUtils.loadUrl(holder.avatar, user.picUrl);
        holder.name.setText(user.nickname);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Keeps the two looked-up views, so binding a row does no findViewById.
     */
    static class UserHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView name;

        UserHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.connect_user_img);
            name = (TextView) itemView.findViewById(R.id.connect_user_name);
        }
    }
}
