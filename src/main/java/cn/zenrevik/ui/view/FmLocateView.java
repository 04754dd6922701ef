/*
 * Shows a horizontal row of FM locations and tracks which one is selected. The layout is inflated
 * into this LinearLayout, and its RecyclerView gets a horizontal LinearLayoutManager and
 * locationAdapter, whose convert step colors each name by that item's selected flag.
 * updateLocation swaps in a new list and marks its first entry selected. Tapping a different entry
 * moves the flag, redraws the list and passes the position and location to the registered
 * listener. Every item is cast to FMLocation, so lists given here must hold only that type.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.FMLocation;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.ui.adapter.CommonQuickAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FmLocateView extends LinearLayout {

    /**
     * Gets the position and location of each new selection; if it stays null, a tap only moves the
     * highlight.
     */
    FmLocateView.OnLocationSelectedListener locationSelectedListener;

    /**
     * The entry whose selected flag is set; it is null until updateLocation receives a non-empty
     * list.
     */
    FMLocation selectedLocation;

    /**
     * A click position indexes into this list to find the tapped entry; updateLocation replaces
     * it.
     */
    List<BaseQukuItem> fmLocations;

    public FmLocateView(Context context) {
        this(context, null);
    }

    public FmLocateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FmLocateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.layout_locate_view,this);

        RecyclerView locateView = (RecyclerView)rootView.findViewById(R.id.locate_view);
        fmLocations = new ArrayList<>();
        locateView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // locationAdapter is a field initializer, which runs after super() returns but before the
        // constructor calls initView, so it is already built here.
        locateView.setAdapter(locationAdapter);

        locationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FMLocation location = (FMLocation)fmLocations.get(position);
                if (selectedLocation != null
                        && selectedLocation.getKey() == location.getKey())
                    return; //重复点击的同一个item，不处理

                // The old flag is cleared before the new one is set, so only one row is drawn
                // highlighted.
                selectedLocation.setSelected(false);
                selectedLocation = location;
                selectedLocation.setSelected(true);
                // A full refresh is used because both the previous row and the new row change
                // appearance.
                locationAdapter.notifyDataSetChanged();

                if (locationSelectedListener != null)
                    locationSelectedListener.onLocationSelected(position, selectedLocation);
            }
        });
    }

    public FMLocation getSelectedLocation() {
        return selectedLocation;
    }

    public void setOnLocationSelectListener(OnLocationSelectedListener listener) {
        locationSelectedListener = listener;
    }

    /**
     * A null or empty list is ignored, and the current list and selection stay as they were. For
     * example, given three locations, the first becomes selected and is shown highlighted.
     */
    public void updateLocation(List<BaseQukuItem> locations) {
        if (locations != null && locations.size() > 0) {
            fmLocations = locations;
            selectedLocation = (FMLocation)fmLocations.get(0);
            selectedLocation.setSelected(true);
            locationAdapter.replaceData(fmLocations);
        }
    }

    /**
     * Renders one row. A selected row uses the skin's highlight color and selected state, and any
     * other row uses the plain text color from resources.
     */
    BaseQuickAdapter<BaseQukuItem, BaseViewHolder> locationAdapter = new CommonQuickAdapter<BaseQukuItem>(R.layout.item_location){
        @Override
        protected void convert(BaseViewHolder helper, BaseQukuItem item) {
            FMLocation location = (FMLocation)item;
            helper.setText(R.id.tv_name, item.getName());
            TextView nameView = (TextView) helper.getView(R.id.tv_name);

            int textColor;
            // Both branches set the selected state and the color because recycled views keep
            // whatever the previous binding left.
            if (location.isSelected()) {
                nameView.setSelected(true);
                textColor = SkinMgr.getInstance().getColor2(R.color.text_color_highlight);
            } else {
                nameView.setSelected(false);
                textColor = ContextCompat.getColor(FmLocateView.this.getContext(), R.color.text_color);
            }
            nameView.setTextColor(textColor);
            Utils.setDrawableRes(nameView, R.drawable.top_navi_line_selector);
        }
    };

    public interface OnLocationSelectedListener{
        void onLocationSelected(int pos, FMLocation fmLocation);
    }

}
