/*
 * Adapter for the sound effect grid. setSoundEffects hands the list to GenericKuwoAdapter. Each
 * bind works out which effect is checked by comparing the effect's tag with the audio effect
 * manager's current effect type. That checked state drives the check image and the highlight
 * colour of the name. The background, icon, name and description come straight from the
 * SoundEffect. A change of effect made elsewhere shows only after rows are rebound, for example by
 * notifyDataSetChanged.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.List;

/**
 * 音效格子：当前生效的音效显示为选中
 */
public class SoundEffectAdapter extends GenericKuwoAdapter<SoundEffectAdapter.SoundEffect> {

    public SoundEffectAdapter(Context context) {
        super(context);
    }

    public void setSoundEffects(List<SoundEffect> soundEffects) {
        setList(soundEffects);
    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundEffectViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sound_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseKuwoViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        SoundEffectViewHolder holder = (SoundEffectViewHolder) viewHolder;
        SoundEffect effect = getItem(position);
        // 选中状态取自当前音效类型
        effect.checked = ModMgr.getAudioEffectMgr().getEffectType() == effect.tag;
        // The background goes through the skin manager so it follows the active skin, while the
        // icon resource is set directly.
        holder.layoutBg.setBackground(SkinMgr.getInstance().getDrawable2(effect.bgRes));
        holder.ivIcon.setImageResource(effect.iconRes);
        holder.tvName.setText(effect.name);
        holder.tvDesc.setText(effect.desc);
        holder.ivCheck.setSelected(effect.checked);
        holder.tvName.setTextColor(SkinMgr.getInstance().getColor2(effect.checked ? R.color.text_color_highlight : R.color.text_color));
    }

    static class SoundEffectViewHolder extends BaseKuwoViewHolder {
        final View layoutBg;
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvDesc;
        final ImageView ivCheck;

        SoundEffectViewHolder(View view) {
            super(view);
            layoutBg = view.findViewById(R.id.layout_effect_bg);
            ivIcon = view.findViewById(R.id.iv_effect_icon);
            tvName = view.findViewById(R.id.tv_effect_name);
            tvDesc = view.findViewById(R.id.tv_effect_desc);
            ivCheck = view.findViewById(R.id.iv_effect_check);
        }
    }

    /**
     * 一种音效：tag为音效类型，bgRes和iconRes为背景和图标
     */
    public static class SoundEffect {
        private final int tag;
        private final String name;
        private final String desc;
        private final int bgRes;
        private final int iconRes;
        /**
         * The constructor does not set this flag. It starts false and is written only in
         * onBindViewHolder.
         */
        private boolean checked;

        public SoundEffect(int tag, String name, String desc, int bgRes, int iconRes) {
            this.tag = tag;
            this.name = name;
            this.desc = desc;
            this.bgRes = bgRes;
            this.iconRes = iconRes;
        }

        public int getTag() {
            return tag;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
