/*
 * Decides whether to create a shortcut by looking up the device brand in a fixed table of brands
 * whose listed models skip it.
 */
package cn.zenrevik.base.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CreateShortcutSetting.java
 * @Description: 创建快捷方式设置
 *
 */
public class CreateShortcutSetting {
	
	private static final Map<String, ArrayList<String>> neednotCreateShortcurDevices=new HashMap<String, ArrayList<String>>();
	static {
		ArrayList<String> list1 = new ArrayList<String>();
		list1.add("M9");
		list1.add("MX");
		neednotCreateShortcurDevices.put("meizu", list1);
		
		ArrayList<String> list2 = new ArrayList<String>();
		list2.add("MI-ONE PLUS");
		neednotCreateShortcurDevices.put("xiaomi", list2);
	}
	
	public static boolean needCreateShortcut() {
		ArrayList<String> devices=neednotCreateShortcurDevices.get(android.os.Build.BRAND.toLowerCase());
		// Brand is lowercased to match keys, model uppercased to match entries: brand "Xiaomi"
		// with model "mi-one plus" gives false; an unknown brand gives true.
		return devices==null||!devices.contains(android.os.Build.MODEL.toUpperCase());
	}
}
