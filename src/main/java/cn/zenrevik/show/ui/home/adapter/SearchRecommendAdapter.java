/*
 * Presents one Singer as a single search-result row in a mixed list. getView inflates the anchor
 * row layout once, caches its child views in a ViewHolder stored as the view tag, then fills the
 * name, room number, fan count and avatar from the held singer. Tapping the row reads the holder
 * back from the tag, drops focus from the search box and asks MainActivity to enter that singer's
 * room. Position arguments are ignored, since getSinger returns the one singer given to the
 * constructor.
 */
package cn.zenrevik.show.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.utils.FrescoUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.room.adapter.item.IMixtureAdapterItem;

import com.facebook.drawee.view.SimpleDraweeView;

public class SearchRecommendAdapter implements IMixtureAdapterItem {
    private String className = getClass().getName();
    private Context context;
    private int listType = 0;
    private LayoutInflater inflater;
    /**
     * Relies on getView having stored the ViewHolder as the row's tag; holder.singer stays null
     * until getView binds a non-null singer, and then the tap only clears focus.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchRecommendAdapter.ViewHolder holder = (SearchRecommendAdapter.ViewHolder) v.getTag();
            Singer singer = holder.singer;
            searchInput.clearFocus();
            if (singer != null) {
                MainActivity.getInstance().enterRoom(singer);
            }
        }
    };
    private Singer singer;
    EditText searchInput;

    /**
     * listType 1 lets the row at position 0 show the search heading.
     */
    public SearchRecommendAdapter(Singer singer, Context context, int type, int cellType, EditText searchInput) {
        this.singer = singer;
        this.listType = type;
        this.context = context;
        this.rowStyle = cellType;
        inflater = LayoutInflater.from(context);
        this.searchInput = searchInput;
    }

    /**
     * Leaves listType at 0, so rows built through this constructor never show the search heading.
     */
    public SearchRecommendAdapter(Singer singer, Context context, int cellType, EditText searchInput) {
        this.singer = singer;
        this.context = context;
        this.rowStyle = cellType;
        inflater = LayoutInflater.from(context);
        this.searchInput = searchInput;
    }

    private int rowStyle;

    @Override
    public int getItemViewType(int i) {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return getSinger(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (null == convertView) {
            // Listener and holder are attached only when the view is first inflated, so a recycled
            // view keeps both and only its contents are rebound below.
            convertView = inflater.inflate(R.layout.kwjx_search_anchor_item, null);
            vh = new ViewHolder();

            vh.roomName = (TextView) convertView.findViewById(R.id.item2_left_room_name);
            vh.onlineLabel = (TextView) convertView.findViewById(R.id.item2_left_audience_num);
            vh.levelSign = (ImageView) convertView.findViewById(R.id.singer_user_level_sign);

            vh.itemLayout = convertView.findViewById(R.id.ray_list_item2_left);
            vh.line = convertView.findViewById(R.id.line);
            vh.roomNumber = (TextView) convertView.findViewById(R.id.tv_item_room_number_text);
            vh.fans = (TextView) convertView.findViewById(R.id.tv_item_fans);
            vh.followButton = convertView.findViewById(R.id.follow_right_btn_img);

            vh.avatar = (SimpleDraweeView) convertView.findViewById(R.id.singer_list_item2_left);

            vh.searchTitle = convertView.findViewById(R.id.tv_search_tv);

            convertView.setOnClickListener(itemClickListener);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Singer singer = getSinger(position);
        if (singer != null) {
            // Only the first row of a type-1 list carries the search heading; every other row
            // hides it so a recycled view doesn't keep it.
            if (listType == 1 && position == 0) {
                vh.searchTitle.setVisibility(View.VISIBLE);
            } else {
                vh.searchTitle.setVisibility(View.GONE);
            }
            vh.singer = singer;
            vh.avatar.setVisibility(View.VISIBLE);
            vh.itemLayout.setVisibility(View.VISIBLE);
            vh.line.setVisibility(View.VISIBLE);
            // Category "1" hides the online label, level sign and follow button; any other
            // category value shows them.
            if (!StringUtils.equalsIgnoreCase("1", singer.getCategory())) {
                vh.onlineLabel.setText(context.getResources().getString(R.string.foolow_online));
                vh.onlineLabel.setVisibility(View.VISIBLE);
                vh.levelSign.setVisibility(View.VISIBLE);
                vh.followButton.setVisibility(View.VISIBLE);
            } else {
                vh.onlineLabel.setVisibility(View.GONE);
                vh.levelSign.setVisibility(View.GONE);
                vh.followButton.setVisibility(View.GONE);
            }

            vh.roomName.setText(singer.getName());


            // Room number text is written only for a positive id; otherwise the view keeps the
            // text it already had.
            if (singer.getId() != null && singer.getId().longValue() > 0) {
                vh.roomNumber.setText("房间号:" + singer.getId());
            }

            // The alias is shown as the fan count after the fan-count label, falling back to 0
            // when it is empty.
            if (StringUtils.isNotEmpty(singer.getAlias())) {
                vh.fans.setText("粉丝数:" + singer.getAlias());
            } else {
                vh.fans.setText("粉丝数:0");
            }
            FrescoUtils.loadUrl(vh.avatar, singer.getLogo());

        }

        return convertView;
    }

    private class ViewHolder {
        private SimpleDraweeView avatar;
        private TextView roomName;
        private TextView onlineLabel;
        private ImageView levelSign;
        private TextView roomNumber;
        private TextView fans;
        private View itemLayout;
        private View followButton;
        private View searchTitle;
        private View line;
        private Singer singer;
    }

    /**
     * Ignores position and returns the constructor's singer, so every position binds the same
     * data.
     */
    public Singer getSinger(int position) {
        return singer;
    }
}
