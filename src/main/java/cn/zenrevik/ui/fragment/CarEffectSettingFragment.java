/*
 * Shows the car sound effect settings screen. It has a brand list, a quick-locate index on the
 * right, a panel shown before brands are chosen, and a panel showing the chosen brand with an
 * on/off switch. onViewCreated builds the views and presenter, asks the presenter to load data,
 * and registers a car-effect observer and a config observer; onDestroy releases the presenter's
 * view and removes both observers. Loaded groups arrive through the car-effect observer, which
 * fills both lists and shows the set panel, while a failure shows the unset panel. The switch
 * follows the stored "key_sound_effect" value and is updated both on left-panel refresh and on
 * config change.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.uilib.CenterIndexToast;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICarEffectObserver;
import cn.zenrevik.core.observers.IConfigMgrObserver;
import cn.zenrevik.core.observers.ObserverMessage;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.quku.SourceType;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mvp.iview.ICarEffectSetView;
import cn.zenrevik.mvp.presenter.CarSoundEffectSettingPresenter;
import cn.zenrevik.ui.adapter.BaseKuwoAdapter;
import cn.zenrevik.ui.adapter.CarSoundEffectListAdapter;
import cn.zenrevik.ui.adapter.QuickLocatViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarEffectSettingFragment extends BaseKuwoFragment implements ICarEffectSetView{

    /**
     * Created in initView, bound to this view with setViewRef and released in onDestroy; the
     * observers and click handlers assume it is non-null once the view exists.
     */
    CarSoundEffectSettingPresenter mPresenter;
    RecyclerView mListView;
    /**
     * 右侧的快速定位栏的列表
     */
    RecyclerView mQuickLocateView;

    /**
     * The locate and scroll handlers use the same position for the brand list, the index and this
     * list, so they treat row n of the brand list as group n.
     */
    List<CarBrandGroup> mData;
    private CarSoundEffectListAdapter mAdapter;
    QuickLocatViewAdapter quickAdapter;
    private ProgressBar progressBar;

    /**
     * The two panels are shown one at a time: showHadSetedPanel and showUnSetedPanel always set
     * one VISIBLE and the other GONE.
     */
    private View unSetedPanel;
    private View hadSetedPanel;
    private ImageView btnSwitch;
    private ImageView carLogo;
    private TextView brandName;

    public CarEffectSettingFragment() {
        setLayoutContentId(R.layout.fragment_car_effect_setting);
    }

    /**
     * The presenter is built and bound first so the listeners below can call it. The source type
     * is read from the bundle key "key_source" only when a bundle is present.
     */
    private void initView(View view){
        mPresenter = new CarSoundEffectSettingPresenter(getContext());
        mPresenter.setViewRef(this);
        if(getKuwoBundle() != null){
            mPresenter.setSourceType((SourceType) getKuwoBundle().getSerializable("key_source"));
        }

        mListView = (RecyclerView) view.findViewById(R.id.logListView);
        mQuickLocateView = (RecyclerView) view.findViewById(R.id.qucikLocatView);
        mData = new ArrayList<>();

        // The index starts on the empty list created just above; refreshQuickPanel later swaps in
        // the loaded groups.
        quickAdapter = new QuickLocatViewAdapter(getContext(),mData);
        quickAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {

                // A tap on the index entry that is already highlighted does nothing: no scroll and
                // no toast.
                if(quickAdapter.getCurrentIndex() == position){ // 如果已经在定位，重复定位不响应
                    return;
                }
                quickAdapter.locate(position);
                mListView.scrollToPosition(position);

                // The toast is skipped when the tapped position is beyond the loaded groups.
                if(mData != null && mData.size() > position){
                    CenterIndexToast.getInstance(MainActivity.getInstance(), mData.get(position).getBrandName()).show();
                }
            }
        });

        mQuickLocateView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mQuickLocateView.setAdapter(quickAdapter);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new CarSoundEffectListAdapter(getContext());
        mListView.setAdapter(mAdapter);


        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // This runs on every scroll state change, including the start of a drag, not only
                // when scrolling stops.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstPos = mLayoutManager.findFirstVisibleItemPosition() ;

                // Requiring firstPos > 0 skips both the top row and the -1 returned when nothing
                // is visible. For example, if the list settles with row 3 on top and 10 groups
                // loaded, index 3 is highlighted, a toast shows group 3's name, and the index
                // scrolls to 3. Returning to row 0 keeps the old highlight.
                if(mQuickLocateView != null && mData.size() > firstPos && firstPos > 0){ //滑动到首部时就不处理了,对Group1不显示Toast
                    if(quickAdapter.getCurrentIndex() != firstPos){ // 当第当前的滑动的Item的位置在右侧快递定位时高亮
                        quickAdapter.locate(firstPos);

                        CenterIndexToast.getInstance(MainActivity.getInstance(), mData.get(firstPos).getBrandName()).show();
                    }

                    // The index is scrolled even when the highlight did not change, so it keeps
                    // the current group in view.
                    mQuickLocateView.scrollToPosition(firstPos); //使第一个Item显示
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        unSetedPanel = view.findViewById(R.id.unsetted_pannel);
        hadSetedPanel = view.findViewById(R.id.setted_pannel);

        view.findViewById(R.id.btn_effect_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded yet, the button shows the progress bar and asks the
                // presenter to load again; otherwise it only switches to the set panel.
                if(mData == null || mData.size() == 0){
                    showProgressDialog();
                    mPresenter.loadData();
                }else{
                    showHadSetedPanel();
                }
            }
        });

        btnSwitch = (ImageView)view.findViewById(R.id.switch_car_effect);
        carLogo = (ImageView)view.findViewById(R.id.car_logo);
        brandName = (TextView)view.findViewById(R.id.brand_name);

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch does not change its own selected state here. The presenter opens or
                // closes the effect, which writes the config, and the config observer then
                // updates the button.
                if (!btnSwitch.isSelected()) {
                    mPresenter.openEffect(); //开启效果
                }
                else {
                    mPresenter.closeEffect(); //关闭效果
                }
            }
        });

        // The bar starts hidden, so it is visible only between showProgressDialog and
        // hideProgressDialog.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideProgressDialog() {
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    private IObserverBase carSoundEffectObserver = new ICarEffectObserver() {
        @Override
        public void Event(int event, int msg, int arg2, Object obj, String from) {
            switch (msg){

                case ObserverMessage.MESSAGE_CAR_BRAND_LOAD_BRAND_LIST_SUCESS:
                    // The payload is cast to a group list without a check; refresh updates the
                    // index first and then the brand list.
                    refresh((List<CarBrandGroup>) obj);

                    showHadSetedPanel();
                    break;
                case ObserverMessage.MESSAGE_CAR_BRAND_LOAD_BRAND_LIST_FAIL:
                    showUnSetedPanel();
                    break;
                case ObserverMessage.MESSAGE_CAR_BRAND_SELECT_GROUP_CHANGE:
                // A group selection change and a marked brand change are handled the same way: the
                // presenter is asked to redraw the panel.
                case ObserverMessage.MESSAGE_CAR_BRAND_MARK_BRAND_CHANGE:
                    if(mPresenter != null){
                        mPresenter.refreshPanel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private IConfigMgrObserver configMgrObserver = new IConfigMgrObserver() {
        public void onConfigModeEffective(boolean effective) {

        }

        @Override
        public void IConfigMgrObserver_ItemChanged(String field, String key) {

            // Only this one config key is handled. The switch is selected exactly when the stored
            // value equals 6, and the default from SettingsDefualtValueUtls is used when no value
            // is stored.
            if(field.equals("appconfig") && key.equals("key_sound_effect")){
                int effect = ConfMgr.getIntValue("appconfig", "key_sound_effect", SettingsDefualtValueUtls.getDefaultSoundEffect()) ;
                if(effect != 6){
                    btnSwitch.setSelected(false);
                }else{
                    btnSwitch.setSelected(true);
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter drops its view before the observers are removed.
        mPresenter.releaseView();
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CAR_EFFECT, carSoundEffectObserver);
        MessageManager.getInstance().removeObserver(MessageID.OBSERVER_CONF, configMgrObserver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Loading is requested right after initView, so the presenter and all views exist before
        // any result is shown.
        mPresenter.loadData();

        MessageManager.getInstance().addObserver(MessageID.OBSERVER_CAR_EFFECT, carSoundEffectObserver);
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_CONF, configMgrObserver);
    }

    @Override
    public void refresh(List<CarBrandGroup> list) {

        // The quick panel goes first because it also replaces mData, which the index and scroll
        // handlers read.
        refreshQuickPanel(list);

        mAdapter.update(list);
    }

    @Override
    public void refreshLeftPanel(CarBrand brand) {
        if(brand == null){
            return;
        }

        String brandLogo = brand.getLogoUrl();
        btnSwitch.setSelected(true);

        if(brand.getBrandName() != null){
            String groupName = brand.getBrandName();
            brandName.setText(groupName);
        }

        // The final switch state comes from the stored config value, whatever brand was passed in.
        int effect = ConfMgr.getIntValue("appconfig", "key_sound_effect", SettingsDefualtValueUtls.getDefaultSoundEffect()) ;
        if(effect != 6){
            btnSwitch.setSelected(false);
        }else{
            btnSwitch.setSelected(true);
        }

        // The logo is loaded from the brand's URL into carLogo using the application instance.
        CarSoundEffectUtil.disPlayImage(carLogo, App.getInstance(), brandLogo);
    }

    public void refreshQuickPanel(List<CarBrandGroup> data){
        // mData is replaced only once the index adapter exists; a list delivered before initView
        // would be dropped.
        if(quickAdapter != null){
            mData = data;
            quickAdapter.update(mData);
        }
    }

    @Override
    public void showHadSetedPanel() {
        unSetedPanel.setVisibility(View.GONE);
        hadSetedPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog() {
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUnSetedPanel() {
        unSetedPanel.setVisibility(View.VISIBLE);
        hadSetedPanel.setVisibility(View.GONE);
    }
}
