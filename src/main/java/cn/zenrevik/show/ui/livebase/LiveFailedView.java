/*
 * Binds the failure page inside a given root view: a tip text, a back text and an indicator image.
 * Callers fill the texts through the setters, toggle the page with setVisibility, and register one
 * ILiveFailedListener; taps on the back text and on the image both reach its onClkBtnBack.
 */
package cn.zenrevik.show.ui.livebase;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccarsnp.R;

public class LiveFailedView implements View.OnClickListener
{
    /** The user asked to leave the failed page. */
    public interface ILiveFailedListener {
        void onClkBtnBack();
    }

    private View container;
    private ILiveFailedListener listener;
    private ImageView stopIndicateImage;
    private TextView tipText;
    private TextView backText;

    /**
     * With a null root nothing is bound, and the null checks in the setters then turn each of them
     * into a no-op.
     */
    public LiveFailedView(View root)
    {
        if (root != null) {
            container = root.findViewById(R.id.page_live_failed);

            stopIndicateImage = container.findViewById(R.id.stop_indicate_img);
            stopIndicateImage.setOnClickListener(this);

            tipText = container.findViewById(R.id.txt_failed_tip);

            backText = container.findViewById(R.id.txt_failed_back);
            backText.setOnClickListener(this);
        }
    }

    public void setListener(ILiveFailedListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public void setVisibility(int visibility) {
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    /**
     * A null or empty tip leaves the current text unchanged rather than clearing it; setBackText
     * does the same.
     */
    public void setTip(String tip)
    {
        if (!TextUtils.isEmpty(tip) && tipText != null) {
            tipText.setText(tip);
        }
    }

    public void setBackText(String text)
    {
        if (!TextUtils.isEmpty(text) && backText != null) {
            backText.setText(text);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            // No break here: a tap on the back text hides the indicator image and then falls
            // through to the image case, so the listener is notified once.
            case R.id.txt_failed_back:
                stopIndicateImage.setVisibility(View.GONE);
                if (listener == null) return;
            case R.id.stop_indicate_img:
                if (listener == null) return;
                listener.onClkBtnBack();
                break;

            default:
                break;
        }
    }
}
