/*
 * Shows a centered popup that records speech, counts a 10-second window down on a progress bar,
 * and turns the recognized text into something the caller can send. showPopup checks a per-user
 * quota kept in SharedPreferences, registers voice2TextObserver and calls startRecording, which
 * may first go through a permission request. The voice-to-text manager reports back through the
 * observer: its start callback runs the progress animator, whose end asks the manager to stop
 * recognition, and its finish and result callbacks set recordState, which decides what the single
 * confirm button does next. Dismissing cancels the animator and unregisters the observer.
 */
package cn.zenrevik.show.ui.room.popupwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.kwmusiccarsnp.R;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.utils.PermissionsUtil;
import cn.zenrevik.show.base.utils.SharedPreferenceUtil;
import cn.zenrevik.show.core.observers.ext.Voice2TextObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.voice2text.SendNotice;

import org.json.JSONException;
import org.json.JSONObject;

public class Voice2TextPopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "Voice2TextPopupWindow";
    /**
     * Relative size given to the countdown digits in the timer label, so the number renders 1.53
     * times the size of the rest of the text.
     */
    private static final float TIMER_TEXT_SCALE = 1.53f;
    Context context;
    private View contentView;
    ProgressBar progressBar;
    TextView timerText;
    private Button cancelButton;
    Button sureButton;
    View waitView;
    TextView noteText;

    int recordState = 0; // 0 未说话，1 识别失败 2 收到识别结果
    private TextView voiceText;
    private ValueAnimator progressAnimator;

    private SendButtonClickListener sendButtonClickListener = null;
    private View parent;

    /**
     * Inflates the layout, sets the width from the given width, keeps the height wrapped to
     * content, and wires the views and preferences; nothing is shown until showPopup or the
     * permission callback calls showAtLocation.
     */
    public Voice2TextPopupWindow(Context context,int width) {
        super(context);
        LayoutInflater factory = LayoutInflater.from(context);
        this.context = context;
        contentView = factory.inflate(R.layout.kwjx_voice2text_page, null);
        setContentView(contentView);
        if (DeviceUtils.isVertical()) {
            // The width is the given width minus twice a dimension resource, with the resource
            // chosen by DeviceUtils.isVertical().
            this.setWidth(width - context.getResources().getDimensionPixelSize(R.dimen.x136) * 2);
        } else {
            this.setWidth(width - context.getResources().getDimensionPixelSize(R.dimen.x14) * 2);
        }
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow可获得焦点
        this.setFocusable(true);
        //设置PopupWindow可触摸
        this.setTouchable(true);
        //设置非PopupWindow区域不可触摸
        this.setOutsideTouchable(false);
        // showPopup registers the observer for each showing, and this listener removes it.
        this.setOnDismissListener(dismissListener);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        initViews();
        // preferenceUtil backs the use-count records that readUseTimes loads and
        // updateAndSaveUseTimes writes.
        preferenceUtil = new SharedPreferenceUtil(context);
    }

    /**
     * If the animator is still running, cancelling it here fires onAnimationEnd, so closing
     * mid-recording asks the manager to stop recognition; the observer is removed right after, so
     * this window stops receiving voice2text messages.
     */
    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            cancelProgressAnimation();
            MessageManager.getInstance().removeObserver(MessageID.OBSERVER_VOICE2TEXT, voice2TextObserver);
        }
    };

    /**
     * Looks up every view once and sets the starting state: recordState 0 and a full countdown
     * label.
     */
    private void initViews() {
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_record);
        timerText = (TextView) contentView.findViewById(R.id.tv_timer);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        sureButton = (Button) contentView.findViewById(R.id.btn_sure);
        noteText = (TextView) contentView.findViewById(R.id.tv_note);
        waitView = contentView.findViewById(R.id.pb_wait);
        recordState = 0;

        voiceText = (TextView) contentView.findViewById(R.id.et_voice_text);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // Time 0 makes the label read 10 seconds left before any animation frame arrives.
        setTimerText(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Dismissing runs the dismiss listener, which cancels the animator and unregisters
                // the observer.
                this.dismiss();
                break;
            case R.id.btn_sure:
                noteText.setVisibility(View.GONE);
                // On Android, cancelling a running animator also fires onAnimationEnd. So state 0
                // ends up in the same stopRecognition call made when the 10 s run out.
                switch (recordState) {
                    case 0:
                        // 结束录制
                        cancelProgressAnimation();
                        break;

                    case 1:
                        // 重新录制
                        startRecording();
                        break;
                    case 2:
                        // 发送识别结果
                        if (sendButtonClickListener != null && sendButtonClickListener.onSendClick(voiceText.getText().toString())) {
                            updateAndSaveUseTimes();
                            this.dismiss();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The animator and its listeners are built on the first call only and then reused, so each
     * later call restarts the same 0-to-100 run.
     */
    final void startProgressAnimation() {
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs after a natural finish at 10 s and also after cancel, so every stop of
                    // the countdown asks the manager to end recognition.
                    ModMgr.getVoice2TextMgr().stopRecognition(context);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    noteText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Clears any earlier error note as a new countdown begins.
                    noteText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int v = (Integer) valueAnimator.getAnimatedValue();
                    progressBar.setProgress(v);

                    // Progress runs from 0 to 100 over 10 s, so v / 10 is whole seconds elapsed: v
                    // = 37 gives 3, and the label shows 7 seconds left.
                    int time = v / 10; // s
                    setTimerText(time);
                }
            });
            progressAnimator.setDuration(10 * 1000);
        }
        progressAnimator.start();
    }

    /**
     * Probes the microphone by opening a 44.1 kHz stereo 16-bit AudioRecord with the minimum
     * buffer size, starting it and checking that it reached the recording state; the recorder is
     * released on both outcomes so the microphone is not left held. An IllegalStateException
     * counts as unavailable.
     */
    private boolean testRecordAvailable() {
        try {
            int bufferRecordSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord reo = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferRecordSize);
            reo.startRecording();
            if (reo.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                reo.release();
                return false;
            }
            reo.stop();
            reo.release();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Granting starts recording and shows the popup over the view that showPopup was given.
     */
    private PermissionsUtil.Callback permissionCallback = new PermissionsUtil.Callback() {
        @Override
        public void onGranted() {
            // showPopup stored parent before the startRecording call that triggered this request,
            // so the popup anchors to that same view.
            if (startRecording()) {
                showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        }

        @Override
        public void onDenied(String permission) {
            // On denial only a toast appears (the permission request was refused), and the popup
            // stays hidden.
            ToastUtil.show("权限请求被拒绝");
        }
    };

    /**
     * 检查录音权限
     */
    private boolean checkRecordPermission(Context context) {
        // Checks and requests through the MainActivity instance; when the permission is missing,
        // this returns false at once and the outcome arrives later in permissionCallback.
        if (!PermissionsUtil.hasRecordPermission(MainActivity.getInstance())) {
            PermissionsUtil.requestRecordPermission(MainActivity.getInstance(), permissionCallback);
            return false;
        }
        return true;
    }

    /**
     * Receives voice2text messages only while registered, from showPopup until dismissal.
     */
    private Voice2TextObserver voice2TextObserver = new Voice2TextObserver() {
        @Override
        public void onVoice2TextStart() {
            startProgressAnimation();
        }

        @Override
        public void recordFinished(boolean isSuccess, String stateMessage) {
            // A null state message is ignored, which leaves the spinner and the countdown as they
            // are.
            if (stateMessage == null) {
                return;
            }
            if (!isSuccess) {
                // If the countdown is still running, cancelling it fires onAnimationEnd, which
                // calls stopRecognition for the failed recording too.
                cancelProgressAnimation();
                String errorMessage = "录制失败";
                // Toast and note text default to recording failed, and switch to upload failed or
                // audio too short when the state message contains one of these two codes.
                if (stateMessage.contains("20001")) {
                    errorMessage = "上传失败";
                } else if (stateMessage.contains("20002")) {
                    errorMessage = "录制的音频太短";
                }
                ToastUtil.show(errorMessage);
                // State 1 turns the confirm button into a retry that calls startRecording again.
                recordState = 1;
                sureButton.setText("重新录制");
                noteText.setText(errorMessage);
                noteText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                timerText.setVisibility(View.INVISIBLE);
                waitView.setVisibility(View.VISIBLE);
            } else {
                // On success the spinner shows until onVoice2TextResult arrives.
                waitView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onVoice2TextResult(boolean isSuccess, String result, int errorCode) {
            onRecognizeResult(isSuccess, result, errorCode);
        }
    };

    /**
     * Handles each recognition result: hides the spinner, then either shows the text and moves to
     * state 2 (send) or shows a retry note and moves to state 1; both paths hide the progress bar
     * and the timer.
     */
    public final void onRecognizeResult(boolean isSuccess, String result, int errorCode) {
        waitView.setVisibility(View.GONE);

        // Text of two characters or fewer counts as a failure: a two-character result shows the
        // retry note, while a three-character one is offered for sending. Error code 20001 picks
        // the network-error note, and any other code picks the cannot-recognize note.
        if (!isSuccess || !StringUtils.isNotEmpty(result) || result.length() <= 2) {
            sureButton.setText("重新录制");
            if (errorCode == 20001) {
                noteText.setText("网络错误，请重试");
            } else {
                noteText.setText("无法识别，请重试");
            }
            noteText.setVisibility(View.VISIBLE);
            recordState = 1;
        } else {
            voiceText.setText(result);
            voiceText.setVisibility(View.VISIBLE);
            sureButton.setText("发送");
            recordState = 2;
        }
        progressBar.setVisibility(View.INVISIBLE);
        timerText.setVisibility(View.INVISIBLE);

    }

    /**
     * Does nothing before the first startProgressAnimation, because the animator is created there.
     */
    final void cancelProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    /**
     * Shows seconds left as 10 - cuTime followed by a fixed suffix and enlarges only the number:
     * cuTime 0 gives 10 with two enlarged characters, and cuTime 3 gives 7 with one.
     */
    private void setTimerText(int cuTime) {
        // 放大倒计时的数字部分
        int time = 10 - cuTime;
        String tip = time + "S语音录制中...";
        SpannableString str = new SpannableString(tip);

        int count = time >= 10 ? 2 : 1;
        str.setSpan(new RelativeSizeSpan(TIMER_TEXT_SCALE), 0, count, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        timerText.setText(str);
    }

    /**
     * In-memory copy of one user's saved record: the uid it belongs to, the rich level seen with
     * it, and how many sends have been counted.
     */
    private class UseTimesItem {
        String uid;
        String richLevel;
        int useTimes;
    }

    private SharedPreferenceUtil preferenceUtil;
    private UseTimesItem useTimesItem;

    /**
     * Loads the record stored under voice2text_times_ plus the uid into useTimesItem; when no
     * record is stored, it starts a new one at zero uses with the user's current rich level.
     */
    private void readUseTimes(String uid, UserPageInfo userPageInfo) {
        String json = preferenceUtil.get("voice2text_times_" + uid, "");
        LogMgr.debug(TAG, "readUseTimes: uid = " + uid + " timesJson = " + json);
        if (TextUtils.isEmpty(json)) {
            useTimesItem = new UseTimesItem();
            useTimesItem.uid = uid;
            useTimesItem.richLevel = userPageInfo.getRichLevel();
            useTimesItem.useTimes = 0;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                useTimesItem = new UseTimesItem();
                useTimesItem.uid = jsonObject.optString("uid");
                useTimesItem.richLevel = jsonObject.optString("richLevel");
                useTimesItem.useTimes = jsonObject.optInt("useTimes");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Users with rich level 3 or more are never counted. The count is incremented in memory before
     * saving, and the save uses the key of the user the item belongs to.
     */
    private void updateAndSaveUseTimes() {
        if (hasUnlimitedTimes()) {
            return;
        }
        // With a stored useTimes of 4, a counted send writes 5 back, for example under
        // voice2text_times_42 for uid 42.
        useTimesItem.useTimes++;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uid", useTimesItem.uid);
            jsonObject.put("richLevel", useTimesItem.richLevel);
            jsonObject.put("useTimes", useTimesItem.useTimes);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        if (jsonObject != null) {
            String uid = useTimesItem.uid;
            preferenceUtil.save("voice2text_times_" + uid, jsonObject.toString());
            LogMgr.debug(TAG, "updateAndSaveUseTimes: uid = " + uid + " json = " + jsonObject.toString());
        }
    }

    /**
     * Keeps useTimesItem matched to the logged-in user: an empty uid leaves it as it is, the same
     * uid only refreshes the cached rich level, and a different uid first passes the previous
     * user's item to updateAndSaveUseTimes and then loads the new user's record.
     */
    private void refreshUseTimes() {
        String uid = ModMgr.getUserInfoXCMgr().getUid();
        UserPageInfo userPageInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();

        if (TextUtils.isEmpty(uid)) {
            return;
        }

        if (useTimesItem != null) {
            if (uid.equals(useTimesItem.uid)) {
                if (!userPageInfo.getRichLevel().equals(useTimesItem.richLevel)) {
                    useTimesItem.richLevel = userPageInfo.getRichLevel();
                }
                return;
            } else {
                updateAndSaveUseTimes();
            }
        }

        readUseTimes(uid, userPageInfo);
    }

    /**
     * Parses the rich level as an integer; an empty level is not unlimited, and levels of 3 and up
     * skip both the quota check and the counting.
     */
    private boolean hasUnlimitedTimes() {
        UserPageInfo userPageInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        return !TextUtils.isEmpty(userPageInfo.getRichLevel()) && Integer.valueOf(userPageInfo.getRichLevel()) >= 3;
    }


    /**
     * Limits use by rich level: fewer than 10 uses for level 0, 40 for level 1 and 80 for level 2.
     * For example, level 1 with 40 counted uses shows that level's toast and returns false; a
     * level outside 0 to 2, including an empty one, is allowed.
     */
    private boolean canUseVoiceInput() {
        if(hasUnlimitedTimes()){
           return true;
        }
        refreshUseTimes();

        UserPageInfo userPageInfo = ModMgr.getUserInfoXCMgr().getUserPageInfo();
        if("0".equals(userPageInfo.getRichLevel())){
            // 财富等级0
            if(useTimesItem.useTimes < 10){
                return true;
            }
            ToastUtil.show(context.getResources().getString(R.string.voice2text_rich_level_0));
        }else if("1".equals(userPageInfo.getRichLevel())){
            // 财富等级1
            if(useTimesItem.useTimes < 40){
                return true;
            }
            ToastUtil.show(context.getResources().getString(R.string.voice2text_rich_level_1));
        }else if("2".equals(userPageInfo.getRichLevel())){
            // 财富等级2
            if(useTimesItem.useTimes < 80){
                return true;
            }
            ToastUtil.show(context.getResources().getString(R.string.voice2text_rich_level_2));
        }else{
            return true;
        }
        return false;
    }

    /**
     * Shown only when the quota allows it and recording actually started. A pending permission
     * request returns false, and the popup shows once permission is granted.
     */
    public void showPopup(View parent) {
        // The quota is checked before anything is registered, so a refused user sees only the
        // toast from canUseVoiceInput.
        if (!canUseVoiceInput()) {
            return;
        }
        this.parent = parent;
        // Registered before recording starts, so the start callback that runs the countdown
        // reaches this window.
        MessageManager.getInstance().addObserver(MessageID.OBSERVER_VOICE2TEXT, voice2TextObserver);
        // False here covers two cases: a missing permission, where permissionCallback shows the
        // popup later, and an unusable microphone.
        if (startRecording()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void setSendButtonClickListener(SendButtonClickListener sendButtonClickListener) {
        this.sendButtonClickListener = sendButtonClickListener;
    }

    /**
     * Used for the first attempt and for each retry from state 1: once the permission check and
     * the microphone probe pass, it resets the views to a fresh recording in state 0 and asks the
     * manager to start. The countdown itself begins only when onVoice2TextStart arrives.
     */
    public boolean startRecording() {
        if (!checkRecordPermission(context)) {
            ToastUtil.show("没有对应的权限");
            return false;
        }
        if (testRecordAvailable()) {
            sureButton.setText("说完了");
            recordState = 0;
            voiceText.setText("");
            voiceText.setVisibility(View.INVISIBLE);
            noteText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.VISIBLE);
            ModMgr.getVoice2TextMgr().startRecord(context);
            SendNotice.setShouldSend(true);
            return true;

        } else {
            ToastUtil.show("设备暂时不能使用录音功能。请到设置中确认是否开启录音权限");
            return false;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cancelProgressAnimation();
    }

    /**
     * Return true to accept the text; only then is the use counted and the window closed.
     */
    public interface SendButtonClickListener {
        boolean onSendClick(String text);
    }

}
