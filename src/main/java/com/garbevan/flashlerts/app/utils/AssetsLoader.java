/*
 * Reads app settings and images from the APK assets through one shared instance. The first context
 * passed to getInstance is kept for good, and config.properties is loaded once in the constructor.
 * Each getter falls back to a default or null instead of throwing. getDeviceProperties gathers
 * screen size, build fields and the Android ID into a DeviceProperties.
 */
package com.garbevan.flashlerts.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.AppConstants;
import com.garbevan.flashlerts.app.R;
import com.garbevan.flashlerts.app.object.DeviceProperties;
import com.garbevan.flashlerts.app.object.Dimension;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;

public class AssetsLoader {

	private static AssetsLoader instance;

	private Context context;
	private AssetManager assetManager;
	private Properties props;

	private AssetsLoader(Context context) {
		this.context = context;
		this.assetManager = context.getAssets();
		try {
			// props is created before the file is opened, so if config.properties is missing or
			// unreadable it stays empty and every getter returns its fallback.
			props = new Properties();
			InputStream is = assetManager.open("config.properties");
			props.load(new InputStreamReader(is, "UTF-8"));
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static AssetsLoader getInstance(Context context) {
		if (instance == null) {
			instance = new AssetsLoader(context);
		}
		return instance;
	}

	public String getAppName() {
		String appName = "";
		try {
			appName = this.props.getProperty("app_name",
					this.context.getString(R.string.app_name));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return appName;
	}

	public String getType() {
		String appName = "";
		try {
			// Falls back to the app name resource, as getAppName does, when app_type is absent.
			appName = this.props.getProperty("app_type",
					this.context.getString(R.string.app_name));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return appName;
	}

	public long getPartner() {
		long partner = 0;
		try {
			// A missing or non-numeric value gives 0.
			partner = Long.parseLong(this.props.getProperty("p", "0"));
		} catch (Exception e) {
		}
		return partner;
	}

	public long getAppId() {
		long appId = 0;
		try {
			// The default applies only when the key is absent; a value that does not parse, such
			// as "abc", gives 0 rather than DEFAULT_APP_ID.
			appId = Long.parseLong(this.props.getProperty("a",
					String.valueOf(AppConstants.DEFAULT_APP_ID)));
		} catch (Exception e) {
		}
		return appId;
	}

	public Bitmap getAvatar() {
		Bitmap bitmap = null;
		try {
			// Uses the first name the listing returns; an empty folder throws an index error,
			// caught below, so the result is null.
			String file = this.assetManager.list("images/avatar")[0];
			bitmap = getBitmapFromAsset("images/avatar/" + file);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	public Bitmap getScreen() {
		Bitmap bitmap = null;
		try {
			bitmap = getBitmapFromAsset("wallpaper/screen.jpg");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Appends to the caller's list without clearing it, so calling twice adds each name twice.
	 */
	public void getListWallpaper(List<String> items) {
		try {
			String[] list = assetManager.list("wallpaper");
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					items.add(list[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Bitmap getWallpaper(String file) {
		Bitmap bitmap = null;
		try {
			bitmap = getBitmapFromAsset("wallpaper/" + file);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	public Bitmap getBitmapFromAsset(String strName) {
		InputStream istr = null;
		try {
			istr = assetManager.open(strName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		if (istr != null) {
			try {
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public DeviceProperties getDeviceProperties() {
		DeviceProperties deviceProperties = new DeviceProperties();

		try {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			deviceProperties.setDimension(new Dimension(dm.heightPixels,
					dm.widthPixels));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		deviceProperties.setBrand(Build.BRAND);
		deviceProperties.setModel(Build.MODEL);
		deviceProperties.setManufacturer(Build.MANUFACTURER);
		deviceProperties.setOsVersion(Build.VERSION.RELEASE);
		deviceProperties.setOs("Android");
		try {
			deviceProperties.setDeviceId(Settings.Secure.getString(context
					.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return deviceProperties;
	}
}
