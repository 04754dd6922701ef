/*
 * Represents one scrolling comment that draws itself on a Canvas: a circular avatar at the left,
 * the comment text on the first line and the nickname on the second, over a rounded background.
 * The constructor starts the avatar load, then initLayout measures both texts into single-line
 * layouts and fixes the paddings. Each draw paints at the current position and then moves
 * positionX left, while isOutOfScreen and isBeyondWidth let the caller decide when to drop an item
 * or add the next one. release frees the avatar and the paints, after which draw can no longer
 * run.
 */
package cn.zenrevik.show.ui.livebase.danmaku;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.jx.base.utils.EmoticonParser;
import cn.zenrevik.kwmusiccarsnp.R;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

public class LiveDanmakuItem implements ILiveDanmakuItem
{
    Context context;
    private int contentWidth;
    private CharSequence nameText;
    private CharSequence contentText;

    private StaticLayout nameLayout;
    private StaticLayout contentLayout;

    private int nameColor;
    private int contentColor;
    private int backgroundColor;

    private int positionX;
    private int positionY;

    private int nameTextSize;
    private int contentTextSize;
    private int lineHeight;

    private TextPaint textPaint;
    private Paint borderPaint;

    /*头像路径*/
    private String imageUrl;
    /*头像bitmap*/
    Bitmap avatar;
    /*屏幕宽度*/
    private int screenWidth;

    /*padding*/
    private float padding;
    /*圆角*/
    private float cornerRadius;
    /*内容偏移*/
    private float contentPadding;
    /*头像大小*/
    private int avatarSize;
    /**
     * Static, so shared by every item; with speed 1 an item moves 3 px left per draw.
     */
    private static int speedFactor = 3;
    /*滚动速度*/
    private float speed;

    public LiveDanmakuItem(Context context, CharSequence contentText, CharSequence nickName, String imageUrl, int padding)
    {
        this(context, contentText, nickName, imageUrl, padding, 0, 0, 0, 1);
    }

    public LiveDanmakuItem(Context context, CharSequence contentText, CharSequence nickName, String imageUrl,
                           int position, int spacing, int size, int avatarSize, float speed)
    {
        this.context = context;
        this.nameText = nickName;
        this.contentText = contentText;
        // initLayout later shifts positionX right by contentPadding, so the value given here
        // becomes the left edge of the avatar box.
        this.positionX = position;
        this.positionY = spacing;
        this.imageUrl = imageUrl;

        // If the image must be fetched, avatar stays null until the asynchronous result arrives,
        // and draw skips it meanwhile.
        loadAvatar();

        setSpacing(size);
        setAvatarSize(avatarSize);
        this.speed = speed;
        initLayout();
    }

    public static float toScreenPx(float dp) {
        return dp * DeviceUtils.DENSITY;
    }

    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 9 dp at density 1.5 gives 13.5 + 0.5,
        // stored as 14.
        return (int) (dp * scale + 0.5f);
    }

    // 测量文本的大小
    private static int measureLineHeight(TextPaint textPaint) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Height from the font top to its descent, rounded up plus 2 px: top -14.2 and descent 3.6
        // give ceil(17.8) + 2 = 20.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * Crops to a square of the shorter side taken from the top-left, without scaling: a 200x120
     * source gives a 120x120 circle. SRC_IN keeps source pixels only inside the drawn circle; if
     * bitmap creation throws, null is returned.
     */
    private Bitmap toCircle(Bitmap source) {
        Bitmap circle = null;
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            width = width > height ? height : width;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            circle = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            Canvas target = new Canvas(circle);
            target.drawCircle(width / 2, width / 2, width / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            target.drawBitmap(source, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return circle;
    }

    /*load用户头像*/
    private void loadAvatar() {
        try {

            if (!StringUtils.isNotEmpty(imageUrl)) {
                Resources res = context.getResources();
                avatar = BitmapFactory.decodeResource(res, R.drawable.def_user_icon);
                return;
            }

            // Synchronous attempt first; null means the image is neither cached nor decoded yet.
            Bitmap bmp = loadBitmap(imageUrl);
            if (bmp == null) {

                // Results arrive on the UI thread: a success is cropped to a circle, a failure
                // falls back to the default icon.
                Fresco.getImagePipeline()
                        .fetchDecodedImage(ImageRequest.fromUri(imageUrl), null).subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        avatar = toCircle(bitmap);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        Resources res = context.getResources();
                        avatar = BitmapFactory.decodeResource(res, R.drawable.def_user_icon);
                    }
                }, UiThreadImmediateExecutorService.getInstance());
                return;
            }

            avatar = toCircle(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*初始化布局*/
    private void initLayout() {
        screenWidth = DeviceUtils.WIDTH;

        Resources res = context.getResources();
        contentColor = res.getColor(R.color.kw_common_cl_white_alpha_75);
        nameColor = Color.WHITE;
        backgroundColor = res.getColor(R.color.kw_common_cl_black_alpha_30);

        contentTextSize = ScreenUtility.sp2px(10);
        nameTextSize = ScreenUtility.sp2px(12);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(contentColor);
        textPaint.setTextSize(contentTextSize);

        lineHeight = measureLineHeight(textPaint);

        nameText = EmoticonParser.getInstance().parse(nameText, context, lineHeight);

        // Each layout is as wide as its text plus 1 px, so it never wraps onto a second line.
        int contentSize = (int) Layout.getDesiredWidth(contentText, 0, contentText.length(), textPaint);
        contentLayout = new StaticLayout(contentText, textPaint, contentSize + 1, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        textPaint.setAntiAlias(true);
        textPaint.setColor(nameColor);
        textPaint.setTextSize(nameTextSize);

        int nameSize = (int) Layout.getDesiredWidth(nameText, 0, nameText.length(), textPaint);
        nameLayout = new StaticLayout(nameText, textPaint, nameSize + 1, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        contentWidth = (contentLayout.getWidth() > nameLayout.getWidth()) ? contentLayout.getWidth() : nameLayout.getWidth();

        // 边框
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setDither(true);
        borderPaint.setColor(context.getResources().getColor(R.color.kw_common_cl_black_alpha_40));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);

        /*圆角半径*/
        cornerRadius = toScreenPx(16);
        padding = toScreenPx(3);
        // Room left of the text for the avatar: lineHeight 20 and padding 6 give 40 + 18 = 58,
        // leaving a 52 px wide box that equals the card's inner height 2*20 + 2*6.
        contentPadding = lineHeight * 2.f + padding * 3;
        positionX = (int) (positionX + contentPadding);
    }

    /**
     * Returns null for an empty URL, a missing pipeline or an image not available immediately;
     * both data sources and the reference are closed in finally on every path.
     */
    public Bitmap loadBitmap(String fileUrl) {
        if (!StringUtils.isNotEmpty(fileUrl)) {
            return null;
        }
        Bitmap result = null;
        Uri uri = Uri.parse(fileUrl);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if (imagePipeline == null) {
            return null;
        }

        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchImageFromBitmapCache(imageRequest, null);
        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
        DataSource<CloseableReference<CloseableImage>> decodeSource = null;
        try {
            if (imageReference == null) {
                decodeSource = imagePipeline.fetchDecodedImage(imageRequest, null);
                imageReference = decodeSource.getResult();
            }
            if (imageReference == null) {
                return null;
            }
            result = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
            return result;
        } finally {
            dataSource.close();
            if (decodeSource != null) {
                decodeSource.close();
            }
            CloseableReference.closeSafely(imageReference);
        }
    }

    /*设置头像大小*/
    public void setAvatarSize(int size) {
        // A positive size is in dp; zero or negative picks 12 dp. initLayout reruns only once
        // textPaint exists, which is not yet so when the constructor calls this.
        if (size > 0) {
            avatarSize = dpToPx(context, size);
            if (textPaint != null) {
                initLayout();
            }
        } else {
            avatarSize = dpToPx(context, 12);
        }
    }

    public void setSpacing(int space) {
    }

    @Override
    public int getWidth()
    {
        return contentWidth;
    }

    @Override
    public int getPositionX()
    {
        return positionX;
    }

    /*设置弹幕所在位置*/
    @Override
    public void setPosition(int positionX, int positionY) {
        // As in initLayout, the given x becomes the left edge of the avatar box.
        this.positionX = positionX + (int) contentPadding;
        this.positionY = positionY;
    }

    @Override
    public void draw(Canvas c) {
        c.save();
        c.translate(positionX, positionY);

        /*绘制背景*/
        textPaint.setColor(backgroundColor);
        // The card spans from contentPadding left of the text to six paddings past its end, and
        // one padding above and below the two lines.
        RectF bgRoundRect = new RectF(-contentPadding, -padding, (contentWidth + padding * 6), lineHeight * 2 + padding);
        c.drawRoundRect(bgRoundRect, cornerRadius, cornerRadius, textPaint);

        /*绘制头像*/
        if (avatar != null) {
            // The ring is centred in the avatar box with half its width as radius: contentPadding
            // 58 and padding 6 give centre (-32, 20) and radius 26.
            c.drawBitmap(avatar, null, new RectF(-contentPadding, -padding, -padding - 0, lineHeight * 2 + padding), null);
            c.drawCircle(-(contentPadding + padding) / 2, (lineHeight * 2) / 2, (contentPadding - padding) / 2, borderPaint);
        }

        /*绘制正文*/
        textPaint.setColor(contentColor);
        // Both layouts share textPaint, so colour and size are reset before each of them draws.
        textPaint.setTextSize(contentTextSize);
        contentLayout.draw(c);
        c.restore();

        /*绘制用户名*/
        c.save();
        c.translate(positionX, positionY + lineHeight);
        textPaint.setColor(nameColor);
        textPaint.setTextSize(nameTextSize);
        nameLayout.draw(c);
        c.restore();
        // The compound assignment truncates to int: at speed 0.5, x 100 becomes 98.5 and is stored
        // as 98.
        positionX -= speedFactor * speed;
    }

    /*是否滑出屏幕*/
    @Override
    public boolean isOutOfScreen() {
        // True once the text end has passed the left edge: width 120 at x -121 is out, at x -120
        // is not.
        return positionX < 0 && -positionX > contentWidth;
    }

    @Override
    public boolean isBeyondWidth(ILiveDanmakuItem item)
    {
        // Tests the given item, not this one: it is still entering while x plus width exceeds the
        // screen width, e.g. 1000 + 300 > 1280.
        return item.getWidth() +item.getPositionX() > screenWidth;
    }

    @Override
    public void release() {
        context = null;
        textPaint = null;
        borderPaint = null;

        if (avatar != null) {
            avatar.recycle();
            avatar = null;
        }
    }
}
