/*
 * Shows an interactive guide row made of a content text, a button label and an avatar image.
 * onSetUpView sends notifyinteractiveguidemsg bodies to refreshGuideView and shows any other
 * command as raw text. The views found in onFindViewById must exist before setup runs.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.msg.InteractiveGuideMsg;

import com.facebook.drawee.view.SimpleDraweeView;

public class ChatRowGuide extends ChatRow {

    private TextView tv_content;
    private Button btn_guide;
    private SimpleDraweeView simpleDraweeView;

    public ChatRowGuide(Context context,
                    MyMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.chat_list_item_guide, this);

    }

    @Override
    protected void onFindViewById() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_guide = (Button) findViewById(R.id.btn_guide);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.iv_user_img);
    }

    @Override
    public void onSetUpView() {

        if(message.getCommand().equals("notifyinteractiveguidemsg")){
            refreshGuideView((InteractiveGuideMsg) message.getBody());
        }else{
            tv_content.setText(message.getCommand());
        }

    }

    private void refreshGuideView(InteractiveGuideMsg msg){
        // guideType 0 to 3 each set a text and a button label; any other value leaves both
        // unchanged but still loads the avatar. Only type 1 puts the message's userName into the
        // text.
        switch (msg.guideType){
            case 0:
                tv_content.setText("@我 喜欢就关注我吧");
                btn_guide.setText("关注");
                break;

            case 1:
                tv_content.setText("欢迎"+msg.userName+"，修改个人资料让我认识你吧");
                btn_guide.setText("修改");
                break;

            case 2:
                tv_content.setText("@我 送我一支玫瑰吧，么么哒");
                btn_guide.setText("赠送");
                break;

            case 3:
                tv_content.setText("用示例直播APP投票，投票加成5%");
                btn_guide.setText("立即打开");
                break;
        }

        // The avatar URL is applied for every guide type, including unknown ones.
        simpleDraweeView.setImageURI(msg.avatarUrl,R.drawable.chat_default_pic);
    }

}
