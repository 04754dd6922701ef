/*
 * Reads the car sound-effect data bundled under assets/careffect. It parses brand groups from
 * brands.json, returns hot.json as raw text, lists a brand folder's model files and turns file
 * names into model names. It also loads brand logos from a URL or an asset.
 * loadCarEffectParamsFromDatabase rebuilds a CarBrand for the selected model from the settings
 * that CarSoundEffectManager saves. readAsset is shared with CarSoundEffectManager for reading
 * effect files.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;

/**
 * 车型音效的数据，放在 assets/careffect 下：
 * brands.json 为品牌分组 [{"name":组名,"brands":[{"name","index","image","logo"}]}]，
 * hot.json 为热门品牌 [{"name","index","image"}]，
 * &lt;image&gt;/ 目录下每个文件是一个车型的音效参数，文件名（去掉扩展名）即车型名。
 */
public final class CarSoundEffectUtil {

	static final String ROOT = "careffect";

	private CarSoundEffectUtil() {
	}

	/**
	 * 读 assets 中的文本，没有时返回 null
	 */
	static String readAsset(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// The file is read fully into memory and decoded as UTF-8.
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			// The stream is always closed; errors while closing are ignored because the text is
			// already read.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 品牌分组，没有数据时为空表
	 */
	public static List<CarBrandGroup> readDataFromAssert(Context context) {
		List<CarBrandGroup> groups = new ArrayList<CarBrandGroup>();
		String text = readAsset(context, ROOT + "/brands.json");
		// A missing or empty brands.json gives an empty list, not null.
		if (TextUtils.isEmpty(text)) {
			return groups;
		}
		// If any entry fails to parse, the groups added so far are returned. The group being
		// parsed is dropped, because a group is added only after its brand loop finishes.
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jg = array.getJSONObject(i);
				CarBrandGroup group = new CarBrandGroup();
				group.setBrandName(jg.optString("name"));
				List<CarBrand> brands = new ArrayList<CarBrand>();
				JSONArray jbs = jg.optJSONArray("brands");
				// A group without a brands array gets an empty brand list.
				for (int j = 0; jbs != null && j < jbs.length(); j++) {
					JSONObject jb = jbs.getJSONObject(j);
					CarBrand brand = new CarBrand();
					brand.setName(jb.optString("name"));
					// The JSON name fills name, display name and brand name alike.
					brand.setDisplayName(jb.optString("name"));
					brand.setBrandName(jb.optString("name"));
					brand.setIndex(jb.optString("index"));
					brand.setImage(jb.optString("image"));
					brand.setLogoUrl(jb.optString("logo"));
					brands.add(brand);
				}
				group.setBrands(brands);
				groups.add(group);
			}
		} catch (Exception e) {
			// 解析到出错处为止
		}
		return groups;
	}

	/**
	 * 热门品牌的 JSON 文本，没有时为 null
	 */
	public static String getHotIndex(Context context) {
		return readAsset(context, ROOT + "/hot.json");
	}

	/**
	 * 品牌目录下的车型音效文件名，没有时为空数组
	 */
	public static String[] getBrandModelFilesByBrand(Context context, String brandName, String brandImage) {
		if (TextUtils.isEmpty(brandImage)) {
			return new String[0];
		}
		try {
			// brandName plays no part in the lookup; only the folder named by brandImage is
			// listed.
			String[] files = context.getAssets().list(ROOT + "/" + brandImage);
			return files == null ? new String[0] : files;
		} catch (IOException e) {
			return new String[0];
		}
	}

	/**
	 * 车型名：文件名去掉扩展名
	 */
	public static List<String> getBrandModlesByBrandFile(String[] files) {
		List<String> models = new ArrayList<String>();
		if (files == null) {
			return models;
		}
		for (String f : files) {
			int dot = f.lastIndexOf('.');
			// Only a dot after the first character counts as an extension, so A4L.json gives A4L
			// and .hidden stays .hidden.
			models.add(dot > 0 ? f.substring(0, dot) : f);
		}
		return models;
	}

	/**
	 * logo 为网址时用图片加载，否则当作 assets/careffect 下的文件
	 */
	public static void disPlayImage(ImageView view, Context context, String logo) {
		if (view == null || TextUtils.isEmpty(logo)) {
			return;
		}
		// Web addresses go to the image loader; any other value is read as a path under careffect
		// in the assets.
		if (logo.startsWith("http://") || logo.startsWith("https://")) {
			GlideUtils.with(context).load(logo).into(view);
			return;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(ROOT + "/" + logo);
			// A missing logo asset leaves the view unchanged.
			view.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// 没有该图片
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 按车型名取已选用的车型音效（CarSoundEffectManager 保存的设置）：
	 * name 为车型，brandName 为品牌。名字为空或不是已选用的车型时返回 null
	 */
	public static CarBrand loadCarEffectParamsFromDatabase(String modelName) {
		// Only the model saved by CarSoundEffectManager matches; any other name gives null.
		if (TextUtils.isEmpty(modelName)
				|| !modelName.equals(ConfMgr.getStringValue("appconfig", CarSoundEffectManager.KEY_MODULE, ""))) {
			return null;
		}
		CarBrand brand = new CarBrand();
		brand.setName(modelName);
		brand.setDisplayName(modelName);
		// The brand name comes from KEY_INDEX and the image from KEY_BRAND, matching the order in
		// which openCarSoundEffect saves them.
		brand.setBrandName(ConfMgr.getStringValue("appconfig", CarSoundEffectManager.KEY_INDEX, ""));
		brand.setImage(ConfMgr.getStringValue("appconfig", CarSoundEffectManager.KEY_BRAND, ""));
		return brand;
	}
}
