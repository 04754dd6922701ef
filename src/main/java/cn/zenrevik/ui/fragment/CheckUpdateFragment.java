package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;

public class CheckUpdateFragment extends BaseKuwoFragment {

    /**
     * The spans are found by searching for these constants, so editing one changes both the shown
     * label and the colored range.
     */
    private static final String VERSION = "当前版本：";
    private static final String CHANNEL = "渠 道 号：";
    private static final String COPYRIGHT = "版权所有：";
    private static final String FEEDBACK = "问题和反馈：";

    private TextView tvTitle;

    public CheckUpdateFragment() {
        setLayoutTopId(R.layout.layout_base_title_top);
        setLayoutContentId(R.layout.fragment_check_update);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The label color is read from resources through ContextCompat rather than SkinMgr, so it
        // does not follow the skin as the value text does.
        int downTextColor = ContextCompat.getColor(getContext(), R.color.text_color_down);

        TextView backBtn = view.findViewById(R.id.iv_back);
        TextView tvBackName = view.findViewById(R.id.tv_back_name);
        backBtn.setTextColor(SkinMgr.getInstance().getColor2(R.color.top_back_icon_color));
        tvBackName.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        // Both the back arrow and the back name pop the fragment stack through
        // KwFragmentController.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KwFragmentController.getInstance().back();
                }
            });
        }

        if (tvBackName != null) {
            tvBackName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KwFragmentController.getInstance().back();
                }
            });
        }

        final TextView checkUpdate = (TextView) view.findViewById(R.id.check_update);
        // When pushed updates are not allowed, the button is GONE, so it takes no space in the
        // layout.
        if (DeviceUtils.isPushUpdata()) {
            SkinHighColorUtil.getInstance().applyColorFilterToView(checkUpdate, SkinMgr.getInstance().getColor2(R.color.text_color_highlight));
            checkUpdate.setVisibility(View.VISIBLE);
            checkUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping calls UpdateHelper.checkUpdate with true.
                    UpdateHelper.checkUpdate(true);
                }
            });
        } else {
            checkUpdate.setVisibility(View.GONE);
        }

        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        SpannableStringBuilder characterStyle = new SpannableStringBuilder(
                COPYRIGHT + "\nExample Inc.\n\n" + FEEDBACK + "\nQQ:000000000\n");
        // indexOf finds the first place each label occurs in the string. With flags 0 the span
        // covers only the label text, from its start up to start plus label length.
        characterStyle.setSpan(new ForegroundColorSpan(downTextColor), characterStyle.toString().indexOf(COPYRIGHT), characterStyle.toString().indexOf(COPYRIGHT) + COPYRIGHT.length(), 0);
        characterStyle.setSpan(new ForegroundColorSpan(downTextColor), characterStyle.toString().indexOf(FEEDBACK), characterStyle.toString().indexOf(FEEDBACK) + FEEDBACK.length(), 0);
        tvContent.setText(characterStyle);

        TextView tvVersion = view.findViewById(R.id.version);
        tvVersion.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        SpannableString ssName = new SpannableString(VERSION + DeviceUtils.VERSION_CODE);
        // For example, VERSION is 5 characters and starts the string, so indexOf returns 0 and the
        // span covers 0 to 5, leaving the appended version code in text_color.
        ssName.setSpan(new ForegroundColorSpan(downTextColor), ssName.toString().indexOf(VERSION), ssName.toString().indexOf(VERSION) + VERSION.length(), 0);
        tvVersion.setText(ssName);

        TextView tvChannel = (TextView) view.findViewById(R.id.channel);
        tvChannel.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));
        SpannableString ssChannel = new SpannableString(CHANNEL + DeviceUtils.UMENG_CHANNEL);
        ssChannel.setSpan(new ForegroundColorSpan(downTextColor), ssChannel.toString().indexOf(CHANNEL), ssChannel.toString().indexOf(CHANNEL) + CHANNEL.length(), 0);
        tvChannel.setText(ssChannel);

        tvTitle = (TextView) view.findViewById(R.id.tv_title_name);
        // The title text is set in code rather than taken from the shared title layout.
        tvTitle.setText("关于我们");
        tvTitle.setTextColor(SkinMgr.getInstance().getColor2(R.color.text_color));

    }

}
