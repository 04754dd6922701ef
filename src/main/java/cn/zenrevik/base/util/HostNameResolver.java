/*
 * A process-wide host-to-address override table: addNameMap records entries, and resovleURL swaps
 * a URL's host for its mapped address.
 */
package cn.zenrevik.base.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HostNameResolver {
	public static final String KUWO_DATA_SERVER = "dl.cdn.music.example";
	public static final String KUWO_MP3_DATA_SERVER = "mp3dl.cdn.music.example";
	public static final String KUWO_AAC_DATA_SERVER = "aacdl.cdn.music.example";
	public static final String KWTT_SERVER = "mobi.music.example";

	/**
	 * Created on the first addNameMap call; while it is null or empty, URLs pass through
	 * untouched.
	 */
	private static Map<String, String> hostMap;

	public static void addNameMap(String host, String ip) {
		if (hostMap == null) {
			hostMap = new HashMap<String, String>();
		}
		hostMap.put(host, ip);
	}

	/**
	 * Returns the input unchanged when the URL cannot be parsed or its host has no entry.
	 */
	public static String resovleURL(String url) {
		if (hostMap == null || hostMap.size() == 0) {
			return url;
		}
		try {
			URL uu = new URL(url);
			String host = uu.getHost();
			String newHost = hostMap.get(host);
			if (newHost != null) {
				url = url.replace(host, newHost);
				// A mapped host is served over plain http.
				url = url.replace("https://" + newHost, "http://" + newHost);
			}
		} catch (MalformedURLException e) {
		}
		return url;
	}
}
