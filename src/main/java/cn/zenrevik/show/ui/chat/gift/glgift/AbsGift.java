/*
 * Base for a gift drawn with OpenGL ES 2.0 that holds its bounds, a texture source and the loaded
 * texture handle. The texture comes from the bitmap if set, else a resource id above 0, else an
 * image path, and it is loaded once. draw binds vertex data to the shader program only while the
 * gift is valid, shown and loaded. release marks the gift invalid and deletes its texture.
 */
package cn.zenrevik.show.ui.chat.gift.glgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

public abstract class AbsGift {

	private Context context;

	protected float width;
	protected float height;

	/**
	 * Set by GiftSetType.fromCount for the gift about to be made.
	 */
	public static long displayDuration = 4000;

	/**
	 * The shared value when this gift was made, so a gift queued later does not change it.
	 */
	protected final long duration = displayDuration;

	protected Bitmap bitmap;
	protected int textureId;
	protected String imagePath;
	protected int textureHandle;
	protected VertexItem[] vertexItems;
	protected VertexArray vertexArray;
	
	/**
	 * Cleared by release, after which draw does nothing.
	 */
	protected boolean valid = true;
	protected boolean shown = false;
	protected boolean loaded = false;

	protected float posX;
	protected float posY;

	public AbsGift(Context context) {
		this.context = context;
	}

	/**
	 * 释放内存
	 */
	public void release() {
		valid = false;
		// Deletes the held handle; GL ignores a handle of 0 left when nothing loaded.
		int[] textures = new int[] { getTextureHandle() };
		GLES20.glDeleteTextures(1, textures, 0);
	}

	public void setBounds(float posX, float posY, float width, float height) {
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * 设置纹理，
	 * 
	 * @param textureId 纹理资源id
	 * @param bitmap 优先使用
	 * @param imagePath 图片路径
	 */
	public void setTexture(int textureId, Bitmap bitmap, String imagePath) {
		this.textureId = textureId;
		this.bitmap = bitmap;
		this.imagePath = imagePath;
	}

	public void draw(GLGiftShaderProgram program) {
		if (isValid() && isReady()) {
			// Both attributes read from one array with stride 16: two position components from
			// index 0 and two texture coordinates from index 2.
			vertexArray.setVertexAttribPointer(0, program.getPositionLocation(), 2, 16);
			vertexArray.setVertexAttribPointer(2, program.getTextureCoordinatesLocation(),
					2, 16);
		}
	}

	public abstract void onDraw();

	public abstract void onInit();

	protected void load() {
		loadTexture(false);
	}

	protected void loadTexture(boolean hasMipMap) {
		// A texture that already loaded is never loaded again.
		if (loaded) {
			return;
		}
		if (bitmap != null) {
			textureHandle = TextureHelper.loadTexture(bitmap, true);
		} else {
			// A textureId of 0 or less means no resource, so the path is tried next.
			if (textureId > 0) {
				textureHandle = TextureHelper.loadTextureFromResource(context, textureId);
			} else if (!TextUtils.isEmpty(imagePath)) {
				textureHandle = TextureHelper.loadTextureFromUri(imagePath, hasMipMap);
			}
		}
		// loaded stays false when no source gave a handle above 0, so a later call tries again.
		loaded = textureHandle > 0;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isReady() {
		return shown && loaded;
	}

	public int getTextureHandle() {
		return textureHandle;
	}

}
