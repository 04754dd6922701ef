/*
 * Singleton that turns the device's most recent known fix into a KwLocation with province, city
 * and district from Geocoder. getLocation requests no new fix: it picks the newest last-known fix
 * among enabled providers. The last geocoded fix and its result are cached, so an unchanged fix
 * skips the lookup. The method is synchronized, so only one caller at a time reads or writes the
 * cache fields.
 */
package cn.zenrevik.base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

import cn.zenrevik.kwmusiccar.App;

/**
 * 设备位置：取系统最近一次定位，并用 Geocoder 得到省、市、区。
 * 没有定位权限、没有定位或解析不到地址时返回 null
 */
public final class KwLocationClient {

	public static class KwLocation {
		private final double longitude;
		private final double latitude;
		private final String province;
		private final String city;
		private final String district;

		KwLocation(double longitude, double latitude, String province, String city, String district) {
			this.longitude = longitude;
			this.latitude = latitude;
			this.province = province;
			this.city = city;
			this.district = district;
		}

		public double getLongitude() {
			return longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getDistrict() {
			return district;
		}
	}

	private static final KwLocationClient instance = new KwLocationClient();

	/** 同一定位不重复解析地址 */
	private Location lastFix;
	private KwLocation lastLocation;

	private KwLocationClient() {
	}

	public static KwLocationClient getInstance() {
		return instance;
	}

	public synchronized KwLocation getLocation() {
		Context context = App.getInstance();
		if (context == null) {
			return null;
		}
		// Either coarse or fine permission is enough; null comes back only when both are missing.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		try {
			// getProviders(true) lists enabled providers only; the fix with the largest time wins,
			// e.g. a network fix at t=2000 beats a GPS fix at t=1000.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		// Reuse needs the same time, latitude and longitude; any difference starts a new lookup.
		if (lastFix != null && lastLocation != null && lastFix.getTime() == best.getTime()
				&& lastFix.getLatitude() == best.getLatitude() && lastFix.getLongitude() == best.getLongitude()) {
			return lastLocation;
		}
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			// Locale.CHINA asks for addresses in Chinese, and only one result is requested;
			// getFromLocation can do network I/O and blocks the calling thread.
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(),
					best.getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return null;
			}
			Address a = list.get(0);
			// The cache changes only after a successful lookup, so an empty or failed lookup keeps
			// the previous pair.
			lastFix = best;
			// AdminArea, Locality and SubLocality fill province, city and district; any of them
			// may be null.
			lastLocation = new KwLocation(best.getLongitude(), best.getLatitude(), a.getAdminArea(), a.getLocality(),
					a.getSubLocality());
			return lastLocation;
		} catch (Exception e) {
			// Any geocoder failure, such as an IOException from the service, yields null.
			return null;
		}
	}
}
