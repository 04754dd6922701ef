/*
 * Base class for one chat list row: it inflates a subclass layout, shows the sender avatar and a
 * nickname line with badge images, and sends taps to the list's item click listener. The
 * constructor reads display settings from the adapter's ChatInitInfo and then calls initView,
 * which runs the subclass hooks onInflateView and onFindViewById. The adapter then calls setUpView
 * for each bind. That call re-reads the init info, fills the shared views, lets the subclass fill
 * its own views through onSetUpView, and attaches click listeners last. matcherLabelImg builds a
 * placeholder string from UserBadgeUtils prefixes and swaps each placeholder token for an image
 * span.
 */
package cn.zenrevik.jx.chat.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.jx.R;
import cn.zenrevik.jx.base.utils.DensityUtil;
import cn.zenrevik.jx.base.utils.KwResourceUtils;
import cn.zenrevik.jx.base.utils.StringUtils;
import cn.zenrevik.jx.chat.adapter.ChatRecordAdapter;
import cn.zenrevik.jx.chat.entity.BadgeInfo;
import cn.zenrevik.jx.chat.entity.ChatInitInfo;
import cn.zenrevik.jx.chat.entity.MyMessage;
import cn.zenrevik.jx.chat.entity.MyMessage.Type;
import cn.zenrevik.jx.chat.entity.UserExtInfo;
import cn.zenrevik.jx.chat.msg.MessageBody;
import cn.zenrevik.jx.chat.utils.ChatUrlUtils;
import cn.zenrevik.jx.chat.utils.UserBadgeUtils;
import cn.zenrevik.jx.chat.widget.ChatListView;
import cn.zenrevik.jx.chat.widget.span.FFImageSpan;
import cn.zenrevik.jx.chat.widget.span.NameSpan;
import cn.zenrevik.jx.chat.widget.span.RichLevelImageSpan;
import cn.zenrevik.jx.chat.widget.span.ShareSpan;
import cn.zenrevik.jx.chat.widget.span.StarImageSpan;
import cn.zenrevik.jx.chat.widget.span.StarLightImageSpan;
import cn.zenrevik.jx.chat.widget.span.UrlImageSpan;
import cn.zenrevik.jx.chat.widget.span.VerticalImageSpan;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ChatRow extends LinearLayout {
    protected static final String TAG = "ChatRow";
    /**
     * Set true after views are found and on attach, false on detach; the row passes itself into
     * the star image spans it creates.
     */
    public boolean isGifPlay = false;
    protected BaseAdapter adapter;
    protected Context context;
    protected Activity activity;
    protected LayoutInflater inflater;
    protected MyMessage message;
    protected View rowLayout;
    /**
     * Kept per row for subclasses; nothing in this class reads or writes it.
     */
    SpannableStringBuilder sb = new SpannableStringBuilder();
    /**
     * Both name spans are created once in initView and reused on every bind; set() refreshes the
     * text and setClickListener replaces the listener.
     */
    NameSpan senderSpan;
    NameSpan receiveSpan;
    ShareSpan shareSpan;
    protected int position;
    /**
     * Label keys understood by matcherLabelImg; the array order is the order in which the
     * placeholders, and so the images, appear. setUpBaseView passes audioLabelImg for the nickname
     * line.
     */
    protected String[] allLabelImg = {"vip", "rich", "official", "guard", "badge", "love", "role"};
    protected String[] simpleLabelImg = {"vip", "rich", "official", "role"};
    protected String[] audioLabelImg = {"official", "guard", "vip", "rich", "love", "role"};
    private SimpleDraweeView userImageView;
    protected ChatListView.MessageListItemClickListener itemClickListener;
    private TextView nicknameView;

    /**
     * Pixel sizes converted from dp once in the constructor, so spans built on later binds reuse
     * them without converting again.
     */
    private int vipDp;
    private int ffWdp;
    private int ffHdp;
    private int guardWdp;
    private int guardWdp2;
    private int giftDp;

    protected ChatInitInfo chatInitInfo;
    private HashMap<String, BadgeInfo> badgeList;
    protected int roomType;
    private List<Integer> pkGiftList;

    /**
     * Read only in the constructor from getGuideType, getGuideMode and getStatus; setUpView does
     * not refresh them. A value of zero or less means the layout default is kept.
     */
    protected int textSize, textUnit, headRadius;

    public ChatRow(Context context, MyMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        // The cast means the row must be built with an Activity context.
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);

        vipDp = DensityUtil.dip2px(context, 14.0F);
        ffWdp = DensityUtil.dip2px(context, 38.0F);
        ffHdp = DensityUtil.dip2px(context, 16.0F);
        guardWdp = DensityUtil.dip2px(context, 19.0F);
        guardWdp2 = DensityUtil.dip2px(context, 26.0F);
        giftDp = DensityUtil.dip2px(context, 20.0F);

        // These fields are set before initView because subclass hooks such as onInflateView read
        // roomType and textSize to pick layouts and sizes.
        chatInitInfo = ((ChatRecordAdapter) adapter).getInitInfo();
        badgeList = chatInitInfo.getBadges();
        roomType = chatInitInfo.getType();
        pkGiftList = chatInitInfo.getTags();
        textSize = chatInitInfo.getGuideType();
        textUnit = chatInitInfo.getGuideMode();
        headRadius = chatInitInfo.getStatus();
        // Subclass hooks run here, inside the super constructor and before subclass field
        // initializers; a subclass field that has an initializer would be overwritten after the
        // hook assigns it.
        initView();
    }

    private void initView() {

        // Must inflate into this row first, because the findViewById calls below search the
        // inflated children. Any id missing from the subclass layout yields null, and the null
        // checks later skip that view.
        onInflateView();

        rowLayout = findViewById(R.id.ll_row);
        nicknameView = ((TextView) findViewById(R.id.tv_nickname));
        userImageView = ((SimpleDraweeView) findViewById(R.id.iv_user_img));

        onFindViewById();
        isGifPlay = true;
        senderSpan = new NameSpan(0L, "");
        receiveSpan = new NameSpan(0L, "");
    }


    /**
     * 加载布局
     */
    protected abstract void onInflateView();


    /**
     * findViewById
     */
    protected abstract void onFindViewById();

    /**
     * Runs at the end of every setUpView so the listeners capture the current message. Calling
     * setOnClickListener again replaces the listener from the previous bind.
     */
    private void setClickListener() {

        if (rowLayout != null) {
            rowLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(message);
                }
            });
        }
        if (userImageView != null) {
            userImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new message with a cloned body is handed out, so changing the nickname
                    // here leaves the bound message untouched.
                    MyMessage newMessage = new MyMessage(message.getCommand());

                    MessageBody messageBody = message.getBody().clone();

                    // A fromUid of "0" marks a system sender; its nickname becomes the fixed
                    // literal instead of fromName.
                    messageBody.setNickName("0".equals(messageBody.fromUid) ? "系统消息" : message.getBody().fromName);
                    newMessage.setBody(messageBody);
                    newMessage.setExtra(message.getExtra());
                    newMessage.setType(message.getType());
                    itemClickListener.onUserAvatarClick(newMessage);
                }
            });
        }
        if (senderSpan != null) {
            senderSpan.setOnSpanClickListener(new NameSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(View view) {

                    itemClickListener.onUserAvatarClick(message);
                }
            });
        }
        if (receiveSpan != null) {
            receiveSpan.setOnSpanClickListener(new NameSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(View view) {

                    // Tapping the receiver name reuses the avatar callback: the clone gets the
                    // receiver's name, ext info and uid in the sender fields, an empty toUid, and
                    // toExtra as the extra. The listener then treats the receiver as the user who
                    // was tapped.
                    MyMessage newMessage = new MyMessage("FocusMessage");

                    MessageBody messageBody = message.getBody().clone();

                    messageBody.fromName = messageBody.toName;

                    messageBody.fromExtInfo = messageBody.toExtInfo;

                    messageBody.fromUid = messageBody.toUid;

                    messageBody.toUid = "";

                    newMessage.setBody(messageBody);
                    newMessage.setExtra(messageBody.toExtra);
                    newMessage.setType(message.getType());

                    itemClickListener.onUserAvatarClick(newMessage);
                }
            });
        }
        if (shareSpan != null)
            shareSpan.setOnSpanClickListener(new ShareSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(View view, String url) {
                    itemClickListener.onShareClick(shareSpan);
                }
            });
    }


    /**
     * Fills the avatar and the nickname for the current message; only Type.COMMON messages with a
     * body get user data, and every other case gets the system icon or the literal name.
     */
    private void setUpBaseView() {

        MessageBody body = message.getBody();

        if (userImageView != null) {

            // The value is used as a radius in pixels, so a headRadius of 40 makes the avatar 80
            // by 80 px.
            if (headRadius > 0) {
                ViewGroup.LayoutParams params = userImageView.getLayoutParams();
                params.width = headRadius * 2;
                params.height = headRadius * 2;
                userImageView.setLayoutParams(params);
            }


            if (body != null && message.getType() == Type.COMMON)
                userImageView.setImageURI("0".equals(body.fromUid) ? "" : message.getExtra(), Integer.valueOf(R.drawable.chat_default_pic));
            else {
                String url = "res://" + context.getPackageName() + "/" + R.drawable.chat_icon_system;
                Uri uri = Uri.parse(url);
                userImageView.setImageURI(uri);
            }
        }
        if (nicknameView != null) {

            if (textSize > 0)
                nicknameView.setTextSize(textUnit, textSize);

            // The default literal stays unless the message is COMMON and has both fromName and
            // fromId.
            CharSequence nickName = "系统消息";

            if (body != null && message.getType() == Type.COMMON && StringUtils.isNotEmpty(body.fromName) && StringUtils.isNotEmpty(body.fromId)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                senderSpan.setTextColor(Color.parseColor("#cccccc"));
                senderSpan.set(body.fromId, body.fromName, body.fromUid);
                // The trailing space separates the clickable name from the badge images that
                // follow.
                ssb.append(senderSpan.toSpannable()).append(" ");

                SpannableString s = matcherLabelImg(body.fromExtInfo, nicknameView, audioLabelImg);
                if (s != null)
                    ssb.append(s);

                nickName = ssb;
            }

            nicknameView.setText(nickName);

        }
    }

    /**
     * Returns null when no badge map was loaded, when the id is empty, or when the id is unknown.
     */
    public BadgeInfo getBadgeInfoById(String badgeIds) {
        if (badgeList != null && StringUtils.isNotEmpty(badgeIds))
            return badgeList.get(badgeIds);
        return null;
    }


    /**
     * Builds the badge URL from the task id and image of the map entry; returns null when the map,
     * id, entry or image is missing.
     */
    public String getBadgeUrl(String id) {
        if (badgeList != null && StringUtils.isNotEmpty(id)) {

            BadgeInfo badgeInfo = badgeList.get(id);

            if (badgeInfo != null) {
                String image = badgeInfo.getImageUrl();
                if (StringUtils.isNotEmpty(image))
                    return ChatUrlUtils.badgeImageUrl(badgeInfo.getTaskId(), image);
            }
        }

        return null;
    }

    /**
     * Only a list with two or more ids is checked. A null list or one with a single entry makes
     * every gift count: with tags [5], isPkGift(9) returns true.
     */
    public boolean isPkGift(int id) {
        if (pkGiftList != null && pkGiftList.size() > 1)
            return pkGiftList.contains(id);
        else
            return true;
    }

    /**
     * 礼物匹配
     */
    protected SpannableString matcherGiftImg(int gid, TextView textView) {

        // For gid 12 the text is "[gi12] " (7 chars) and the span covers indexes 0 to 6. The
        // trailing space stays plain text so the next appended text does not touch the image.
        String rep = "[gi" + String.valueOf(gid) + "] ";

        SpannableString spannableString = new SpannableString(rep);
        // A packaged drawable named "a" plus the gift id is used first; only when no such resource
        // exists is the image loaded from the gift URL.
        int resId = KwResourceUtils.getInstance().getResourceId("a" + gid, context, R.drawable.class);
        if (resId > 0) {
            Drawable drawable = context.getResources().getDrawable(resId);

            if (drawable != null) {
                drawable.setBounds(0, 0, giftDp, giftDp);
                VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, 0);
                spannableString.setSpan(imageSpan, 0, rep.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            String url = ChatUrlUtils.giftImageUrl(gid);
            if (StringUtils.isNotEmpty(url)) {
                UrlImageSpan urlImageSpan = new UrlImageSpan(context, url, textView);
                urlImageSpan.setSize(giftDp, giftDp);
                spannableString.setSpan(urlImageSpan, 0, rep.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 标签匹配
     */

    protected SpannableString matcherLabelImg(UserExtInfo extInfo, TextView textView, String[] his) {

        // System messages (fromUid "0") get no labels, whatever extInfo holds.
        if ("0".equals(message.getBody().fromUid))
            return null;

        if (extInfo == null || his == null)
            return null;


        StringBuilder building = new StringBuilder();

        String rep1 = null;
        String rep2 = null;
        String rep3 = null;
        String rep4 = null;
        String rep5 = null;
        String rep6 = null;
        String rep7 = null;


        // Each key in the array adds the prefix that UserBadgeUtils returns for it. Later, each
        // repN that is not empty triggers a search for its token, so a key that is absent from the
        // array never gets a span.
        for (int i = 0; i < his.length; i++) {
            if ("vip".equals(his[i])) {
                rep1 = UserBadgeUtils.vipPrefix(extInfo);
                building.append(rep1);
            }
            if ("rich".equals(his[i])) {
                rep2 = UserBadgeUtils.rankPrefix(extInfo);
                building.append(rep2);
            }
            if ("official".equals(his[i])) {
                rep3 = UserBadgeUtils.officialPrefix(extInfo);
                building.append(rep3);
            }
            if ("guard".equals(his[i])) {
                rep4 = UserBadgeUtils.guardPrefix(extInfo);
                building.append(rep4);
            }
            if ("badge".equals(his[i])) {
                rep5 = UserBadgeUtils.badgePrefix(extInfo, badgeList);
                building.append(rep5);
            }
            if ("love".equals(his[i])) {
                rep6 = UserBadgeUtils.levelPrefix(extInfo);
                building.append(rep6);
            }
            if ("role".equals(his[i])) {
                rep7 = UserBadgeUtils.rolePrefix(extInfo);
                building.append(rep7);
            }
        }

        if (building.length() <= 0)
            return null;


        SpannableString spannableString = new SpannableString(building.toString());

        if (StringUtils.isNotEmpty(rep1)) {

            int svip = extInfo.getIdType();

            int resId;
            // Bits are tested from high to low, so the highest set bit wins: idType 20 (16|4)
            // gives svp2 and idType 6 (4|2) gives vip_purple. With none of bits 16, 8, 4 or 2 set,
            // no image replaces the token.
            if ((svip & 16) == 16)
                resId = R.drawable.svp2;
            else if ((svip & 8) == 8)
                resId = R.drawable.mvp;
            else if ((svip & 4) == 4)
                resId = R.drawable.vip_purple;
            else if ((svip & 2) == 2)
                resId = R.drawable.vipdec;
            else
                resId = 0;

            Drawable drawable = resId > 0 ? context.getResources().getDrawable(resId) : null;

            if (drawable != null) {
                Pattern pattern1 = Pattern.compile("\\[vip\\]");

                Matcher matcher1 = pattern1.matcher(spannableString);

                while (matcher1.find()) {
                    // One drawable instance is shared by every match; setting the same bounds in
                    // the loop keeps them all the same size.
                    drawable.setBounds(0, 0, vipDp, vipDp);
                    VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, 0);
                    spannableString.setSpan(imageSpan, matcher1.start(), matcher1.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if (StringUtils.isNotEmpty(rep2)) {

            // The level image is the drawable named "f" plus the role value; if no such drawable
            // exists the token stays as plain text.
            int resIdR = KwResourceUtils.getInstance().getResourceId("f" + extInfo.getRole(), context, R.drawable.class);
            Drawable drawableR = resIdR > 0 ? context.getResources().getDrawable(resIdR) : null;

            if (drawableR != null) {

                Pattern patternR = Pattern.compile("\\[r\\]");
                Matcher matcherR = patternR.matcher(spannableString);

                int status = extInfo.getStatus();

                int idType = extInfo.getIdType();

                // The image is drawn grey when the role value is above 10 and idType has neither
                // bit 4096 nor bit 1 set.
                boolean isGray = StringUtils.isNotEmpty(extInfo.getRole()) && Integer.parseInt(extInfo.getRole()) > 10 && ((idType & 4096) != 4096) && ((idType & 1) != 1);

                while (matcherR.find()) {

                    // status chooses the span: 0 gives a static image, 1 to 5 a StarImageSpan, and
                    // 6 or more a StarLightImageSpan. A negative status adds no span. Tag keys -1
                    // and -2 on the TextView keep the last star spans, so they can be recycled
                    // before the view is reused.
                    if (status == 0) {

                        StarImageSpan imageSpan = (StarImageSpan) textView.getTag(-1);
                        if (imageSpan != null)
                            imageSpan.recycle();

                        StarLightImageSpan lightImageSpan = (StarLightImageSpan) textView.getTag(-2);
                        if (lightImageSpan != null)
                            lightImageSpan.recycle();

                        // Level images are two vipDp units wide and one unit high.
                        drawableR.setBounds(0, 0, vipDp * 2, vipDp);
                        RichLevelImageSpan richLevelImageSpan = new RichLevelImageSpan(drawableR);
                        richLevelImageSpan.setGrayscale(isGray);
                        spannableString.setSpan(richLevelImageSpan, matcherR.start(), matcherR.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (status >= 6) {

                        StarLightImageSpan lightImageSpan = (StarLightImageSpan) textView.getTag(-2);
                        if (lightImageSpan != null)
                            lightImageSpan.recycle();

                        lightImageSpan = new StarLightImageSpan(context, resIdR, status, textView, vipDp * 2, vipDp, this);
                        lightImageSpan.setGrayscale(isGray);
                        textView.setTag(-2, lightImageSpan);
                        spannableString.setSpan(lightImageSpan, matcherR.start(), matcherR.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (status > 0 && status < 6) {

                        StarImageSpan imageSpan = (StarImageSpan) textView.getTag(-1);
                        if (imageSpan != null)
                            imageSpan.recycle();

                        imageSpan = new StarImageSpan(context, resIdR, status, textView, vipDp * 2, vipDp, this);
                        imageSpan.setGrayscale(isGray);
                        textView.setTag(-1, imageSpan);
                        spannableString.setSpan(imageSpan, matcherR.start(), matcherR.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        if (StringUtils.isNotEmpty(rep3)) {

            Drawable drawableO = context.getResources().getDrawable(R.drawable.kwjx_official_icon);
            if (drawableO != null) {

                Pattern patternO = Pattern.compile("\\[of\\]");
                Matcher matcherO = patternO.matcher(spannableString);

                while (matcherO.find()) {
                    drawableO.setBounds(0, 0, vipDp * 2, vipDp);
                    VerticalImageSpan imageSpan = new VerticalImageSpan(drawableO, 0);
                    spannableString.setSpan(imageSpan, matcherO.start(), matcherO.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }


        if (StringUtils.isNotEmpty(rep4)) {

            String grade = extInfo.getGrade();

            int resIdG;

            if ("1".equals(grade)) {
                resIdG = R.drawable.live_guard_head_s;
            } else if ("2".equals(grade)) {
                resIdG = R.drawable.live_guard_head_y;
            } else if ("3".equals(grade)) {
                resIdG = R.drawable.live_guard_head_t;
            } else {
                resIdG = 0;
            }
            Drawable drawableG = resIdG > 0 ? context.getResources().getDrawable(resIdG) : null;

            if (drawableG != null) {
                Pattern patternG = Pattern.compile("\\[g\\]");
                Matcher matcherG = patternG.matcher(spannableString);

                while (matcherG.find()) {
                    // Grade "3" uses the wider 26dp guard width; grades "1" and "2" use 19dp. All
                    // three are vipDp high.
                    drawableG.setBounds(0, 0, "3".equals(grade) ? guardWdp2 : guardWdp, vipDp);
                    VerticalImageSpan imageSpan = new VerticalImageSpan(drawableG, 0);
                    spannableString.setSpan(imageSpan, matcherG.start(), matcherG.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }


        if (StringUtils.isNotEmpty(rep5)) {

            // The badge field is a comma-separated id list. Each id has its own [b<id>] token, and
            // this local badgeList hides the badgeList field that getBadgeUrl reads.
            String badge = extInfo.getBadge();
            String[] badgeList = null;
            if (StringUtils.isNotEmpty(badge))
                badgeList = badge.split(",");

            for (String badgeId : badgeList) {

                if (StringUtils.isNotEmpty(badgeId)) {

                    Pattern patternB = Pattern.compile("\\[b" + badgeId + "\\]");
                    Matcher matcherB = patternB.matcher(spannableString);

                    while (matcherB.find()) {
                        String url = getBadgeUrl(badgeId);
                        if (StringUtils.isNotEmpty(url)) {

                            UrlImageSpan urlImageSpan = new UrlImageSpan(context, url, textView);

                            BadgeInfo badgeInfo = getBadgeInfoById(badgeId);

                            int w = vipDp;

                            if (badgeInfo != null) {

                                int mW = badgeInfo.getWidth();

                                int mH = badgeInfo.getHeight();

                                // The width keeps the badge's aspect ratio at vipDp height.
                                // Multiplying before dividing keeps integer precision: with vipDp
                                // 42, mW 60 and mH 20, w is 42*60/20 = 126.
                                if (mW > 0 && mH > 0)
                                    w = vipDp * mW / mH;
                            }
                            urlImageSpan.setSize(w, vipDp);
                            spannableString.setSpan(urlImageSpan, matcherB.start(), matcherB.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }
                }
            }
        }

        if (StringUtils.isNotEmpty(rep6)) {

            String fanFlag = extInfo.getFanFlag();
            // A fan flag of "-1" or one that is not numeric is replaced by the fan badge value,
            // and that result is what the image and the [l<flag>] token use.
            if ("-1".equals(fanFlag) || !StringUtils.isNumeric(fanFlag)) {
                fanFlag = extInfo.getFanBadge();
            }

            int resIdF;
            int color = context.getResources().getColor(R.color.rgbff0);

            // Numeric flags 0 to 4 map to ff0 through ff4, and any other number (for example 7)
            // maps to ff5. Text colour is white whenever an image is chosen.
            if (StringUtils.isNumeric(fanFlag) && !"-1".equals(fanFlag)) {
                if (Integer.parseInt(fanFlag) == 0) {
                    resIdF = R.drawable.ff0;
                } else if (Integer.parseInt(fanFlag) == 1) {
                    resIdF = R.drawable.ff1;
                } else if (Integer.parseInt(fanFlag) == 2) {
                    resIdF = R.drawable.ff2;
                } else if (Integer.parseInt(fanFlag) == 3) {
                    resIdF = R.drawable.ff3;
                } else if (Integer.parseInt(fanFlag) == 4) {
                    resIdF = R.drawable.ff4;
                } else {
                    resIdF = R.drawable.ff5;
                }
                color = context.getResources().getColor(R.color.white);
            } else {
                resIdF = 0;
            }

            Drawable drawableF = resIdF > 0 ? context.getResources().getDrawable(resIdF) : null;

            if (drawableF != null) {

                Pattern patternF = Pattern.compile("\\[l" + fanFlag + "\\]");
                Matcher matcherF = patternF.matcher(spannableString);

                // The label text depends on the original getFanFlag value, kept in fanName, not on
                // the replaced flag. If it was "-1" or not numeric, the URL-encoded fan name is
                // decoded as UTF-8. Otherwise the room topic from chatInitInfo is used.
                String fanName = extInfo.getFanFlag();
                String fx = extInfo.getFanName();

                if ("-1".equals(fanName) || !StringUtils.isNumeric(fanName)) {

                    if (StringUtils.isNotEmpty(fx)) {

                        // A malformed percent sequence throws IllegalArgumentException; in that
                        // case, or on an encoding error, the label text falls back to empty so the
                        // image still shows.
                        try {
                            fx = URLDecoder.decode(fx, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            fx = "";
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            fx = "";
                            e.printStackTrace();
                        }
                    } else {
                        fx = "";
                    }

                } else {
                    fx = chatInitInfo.getTopic();
                }


                while (matcherF.find()) {

                    drawableF.setBounds(0, 0, ffWdp, ffHdp);
                    FFImageSpan ffImageSpan = new FFImageSpan(context, fx, color, drawableF, 0);
                    spannableString.setSpan(ffImageSpan, matcherF.start(), matcherF.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if (StringUtils.isNotEmpty(rep7)) {

            // The role tag is taken from getAvatar: "1", "2" and "4" map to the three tag icons,
            // and any other value leaves the [role] token as plain text.
            String role = extInfo.getAvatar();

            int resIdRole;
            if ("1".equals(role)) {
                resIdRole = R.drawable.ic_manager_tag;
            } else if ("2".equals(role)) {
                resIdRole = R.drawable.ic_singer_tag;
            } else if ("4".equals(role)) {
                resIdRole = R.drawable.ic_control_tag;
            } else {
                resIdRole = 0;
            }
            Drawable drawableRole = resIdRole > 0 ? context.getResources().getDrawable(resIdRole) : null;

            if (drawableRole != null) {
                Pattern patternRole = Pattern.compile("\\[role\\]");
                Matcher matcherRole = patternRole.matcher(spannableString);

                while (matcherRole.find()) {
                    drawableRole.setBounds(0, 0, vipDp, vipDp);
                    VerticalImageSpan imageSpan = new VerticalImageSpan(drawableRole, 0);
                    spannableString.setSpan(imageSpan, matcherRole.start(), matcherRole.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }


        // The result is never null here, though tokens with no matching image stay as plain text.
        return spannableString;
    }

    /**
     * Colours every "(start)" match in span in place. Nothing happens for an empty start or an
     * empty or null builder. start goes into the regex unescaped, so it is matched as a pattern
     * and not as literal text.
     */
    protected void matcherStartNum(String start, SpannableStringBuilder span) {

        if (StringUtils.isNotEmpty(start) && span != null && span.length() > 0) {

            Pattern p = Pattern.compile("\\(" + start + "\\)");
            Matcher matcher = p.matcher(span);

            while (matcher.find()) {

                span.setSpan(new ForegroundColorSpan(
                                Color.parseColor("#ce7400")), matcher.start(),
                        matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        isGifPlay = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isGifPlay = false;
        super.onDetachedFromWindow();
    }

    protected abstract void onSetUpView();

    /**
     * The adapter calls this for each bind; a reused row gets the new message and position here.
     * Base views are filled before onSetUpView, and listeners are attached last so they capture
     * this message.
     */
    public void setUpView(MyMessage message, int position, ChatListView.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;


        // Badges, room type and tags are re-read here, so changes in the adapter's init info show
        // on the next bind; the text and avatar sizes are not re-read.
        chatInitInfo = ((ChatRecordAdapter) adapter).getInitInfo();
        badgeList = chatInitInfo.getBadges();
        roomType = chatInitInfo.getType();
        pkGiftList = chatInitInfo.getTags();
        setUpBaseView();
        onSetUpView();
        setClickListener();

    }
}
