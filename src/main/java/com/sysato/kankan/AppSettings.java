/*
 * Holds app-wide settings, both as static fields and as typed wrappers over PrefStore keys. init
 * must run first. It detects external storage and resolves a device id from an SD-card properties
 * file, from preferences or from a fresh UUID. It then records device, locale and network facts
 * and seeds any missing preference defaults. The other methods read or write single keys. The
 * no-ad device list and the source priorities are saved by saveServerSetting as comma and
 * semicolon strings, then parsed and cached in static arrays on first read.
 */
package com.sysato.kankan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.sysato.kankan.service.types.ServerSetting;
import com.sysato.kankan.service.types.User;
import com.sysato.kankan.service.types.VersionInfo;
import com.sysato.kankan.util.PrefStore;
import com.sysato.kankan.util.UserTaskHelper;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * 管理应用内所有setting设置
 *
 */
public final class AppSettings {

	/** 手机存储根目录 */
	public static String storageRoot;

	/** 设备SD卡文件夹 */
	public static String dataDir;

	/**
	 * Filled at the end of init from UserTaskHelper; it stays null until init has run.
	 */
	public static String accessToken;
	
	/** 设备唯一ID */
	public static String deviceUid;
	
	/** 应用站点标识 */
	public static String siteName;
	
	/** 操作系统版本 */
	public static String osVersion;
	
	/** 屏幕尺寸 */
	public static String screenSize;
	
	/** SIM卡运营商 */
	public static String simOperator;
	
	/** 默认国家 */
	public static String country;
	
	/** 默认语言 */
	public static String language;
	
	/** 应用版本号 */
	public static String appVersion;

	/** 是否是第一次运行程序 */
	public static boolean firstRun = false;
	/** 程序版本是否有变化 */
	public static boolean versionChanged = false;
	/** 是否显示新版本特别提示 */
	public static boolean showTips = false;
	
	/** 设备机型无广告需求列表 */
	private static String[] noAdDevices;
	
	/** 播放源优先级列表 */
	private static String[][] sourcePriorities;
		
	/** 是否存在可写SD卡 */
	public static boolean sdcardMounted;
	
	/** Whether any network is connected. */
	public static boolean isNetworkConnected;

	/** 是否处于wifi网络状态 */
	public static boolean isWifiConnected;

	/** 是否处于高速网络状态 */
	public static boolean isFastMobileNetwork;

	/** 是否处于高速网络状态 */
	public static boolean isHighSpeedNetwork;
	
	public static boolean hasNewVersion = false;
	
	/** 最新版本信息 */
	public static VersionInfo latestVersion = null;
	
	public static boolean networkNoticeSeen = false;

	/** Whether failed site loads are recorded too. */
	public static final boolean VERBOSE_LOG = false;
	
	/** 获取应用版本号 */
	private static String getAppVersion(Context appContext) {
		// Stays empty when the package looked up below can't be found, so callers get "" rather
		// than an exception in that case.
		String versionName = "";
		try {
			PackageInfo pkgInfo = appContext.getPackageManager()
				.getPackageInfo("com.sysato.yingshi", 0);
			versionName = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	/**
	 * @return 返回设备SD卡中的属性设置值
	 */
	private static String readDataProperty(String key) {

		// Returns null when no writable SD card is present, when the file can't be opened or read,
		// or when the key is absent; callers treat null as not stored.
		String value = null;

		// 从SD卡中读取设备DATA属性
		if (sdcardMounted) {

			FileInputStream fis = null;
			FileOutputStream fos = null;

			try {

				Properties dataProperties = new Properties();
				// If the file isn't yet at the external data path, a copy found under the external
				// dir is copied there first (the old file is left in place), so the load below
				// reads from one location.
				File dataFile = new File(VideoUtils.getExternalDataPath()
						+ "data.properties");

				if (!dataFile.exists()) {

					dataFile = new File(VideoUtils.getOrCreateExternalDir()
							+ "data.properties");

					if (dataFile.exists()) {

						// Copies in 8 KB chunks; read returns -1 at end of stream, which ends the
						// loop, and a zero-length read writes nothing.
						byte[] bBuffer = new byte[8192];
						int iRead = 0;

						// 拷贝到新地址
						fis = new FileInputStream(dataFile);
						fos = new FileOutputStream(new File(
								VideoUtils.getExternalDataPath()
										+ "data.properties"));

						do {
							iRead = fis.read(bBuffer);
							if (iRead > 0) {
								fos.write(bBuffer, 0, iRead);
							}
						} while (iRead != -1);

						fis.close();
						fos.close();

						// Repoints at the new copy so the load below reads from the data path.
						dataFile = new File(VideoUtils.getExternalDataPath()
								+ "data.properties");
					}
				}

				// If neither location had the file, this throws FileNotFoundException, which is
				// caught below, and value stays null.
				fis = new FileInputStream(dataFile);

				dataProperties.load(fis);
				value = dataProperties.getProperty(key);

				fis.close();

			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			}
		}

		return value;
	}
	
	/** 从String数组构建一个以逗号分隔的字符串 */
	private static String joinWithComma(String[] strs) {
		// Null or empty input gives ""; otherwise elements are joined in order, e.g. {"a","b","c"}
		// becomes "a,b,c". Commas inside an element aren't escaped, so such an element splits
		// apart again when read back by splitComma.
		String joinedStr = "";
		if (strs != null && strs.length > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(strs[0]);
			for (int i = 1 ; i < strs.length; i++) {
				sb.append(",").append(strs[i]);
			}
			joinedStr = sb.toString();
		}
		return joinedStr;
	}

	/**
	 * 应用程序配置初始化，包括版本初始化、固定配置等
	 * 
	 * @param c
	 *            上下文
	 */
	public static void init(Context c) {

			storageRoot = VideoUtils.getDataDirPath();

		// sdcardMounted must be decided before readDataProperty runs, because that method reads
		// nothing while the flag is false; dataDir is set only when storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			sdcardMounted = true;
			dataDir = VideoUtils.getOrCreateExternalDir();
		} else {
			sdcardMounted = false;
		}

		// 从SD卡中读取设备DATA属性
		String uid = readDataProperty("uid");

		// Id lookup order is the SD-card file, then preferences, then a new random UUID saved to
		// preferences; the literal "NULL" read from the file counts as absent.
		if (uid == null || "NULL".equals(uid)) {
			uid = PrefStore.getString(c, "uid", null);
			if (uid == null) {
				UUID guid = UUID.randomUUID();
				if (guid == null) {
					uid = "NULL";
				} else {
					uid = guid.toString();
					PrefStore.putString(c, "uid", uid);
				}
			}
		}

		deviceUid = uid;
		siteName = c.getResources().getString(R.string.site);

		// 写入设备DATA属性
		if ((deviceUid != null) && (siteName != null)) {

			FileOutputStream fos = null;

			if (sdcardMounted) {

				try {

					// Rewrites data.properties with only uid and site on every launch, so a later
					// launch can read the id back from the card even when preferences no longer
					// hold it.
					Properties dataProperties = new Properties();

					dataProperties.put("uid", deviceUid);
					dataProperties.put("site", siteName);

					// Written under dataDir (getOrCreateExternalDir), while readDataProperty looks
					// at the external data path first and copies from this location when that file
					// is absent.
					File dataFile = new File(dataDir + "data.properties");
					fos = new FileOutputStream(dataFile);
					dataProperties.store(fos, "");
					fos.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {

				}
			}
		}

		// Device facts are captured once per init; screenSize is "width,height" in pixels, e.g.
		// "720,1280", and simOperator is null when no telephony service is returned.
		osVersion = "Android" + Build.VERSION.RELEASE;
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		screenSize = dm.widthPixels + "," + dm.heightPixels;
		TelephonyManager tm = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		simOperator = tm == null ? null : tm.getSimOperator();
		country = Locale.getDefault().getCountry();
		language = Locale.getDefault().getLanguage();
		appVersion = getAppVersion(c);
		
		//判断程序版本是否有变化
		String prevAppVersion = PrefStore.getString(c, "last_version", null);
		// A missing stored version also counts as a change, so the first launch reports
		// versionChanged true; the new version is saved at once, so the next launch with the same
		// version reports false.
		versionChanged = !appVersion.equals(prevAppVersion);
		if (versionChanged) {
			PrefStore.putString(c, "last_version", appVersion);
		}
		
		// Both default to true until markFirstRunDone or hideTips writes false, and those methods
		// also update these fields.
		firstRun = PrefStore.getBoolean(c, "first_run", true);
		showTips = PrefStore.getBoolean(c, "show_tips", true);

		// 网络连接监测: the same flags that NetworkChangeReceiver sets
		isNetworkConnected = VideoUtils.isNetworkAvailable(c);
		isWifiConnected = VideoUtils.isWifiConnected(c);
		isFastMobileNetwork = VideoUtils.isHighSpeedNetwork(c);
		
		//如果没有初始值，则使用默认值
		PrefStore.putBoolean(c, "setting_sysato_player", PrefStore.getBoolean(c, "setting_sysato_player", false));
		PrefStore.putBoolean(c, "setting_external_player", PrefStore.getBoolean(c, "setting_external_player", false));
		PrefStore.putString(c, "setting_screen_orientation", PrefStore.getString(c, "setting_screen_orientation", "0"));
		PrefStore.putString(c, "setting_browser_style", PrefStore.getString(c, "setting_browser_style", "0"));
		PrefStore.putString(c, "setting_toplist_style", PrefStore.getString(c, "setting_toplist_style", "2"));
		PrefStore.putString(c, "source_priority_type", PrefStore.getString(c, "source_priority_type", "0"));
		
		// The download folder, under the external data folder, is recreated on each launch if
		// absent. download_path is set to it only when no path is stored yet.
		File f = new File(getDefaultDownloadPath());
		if (!f.exists() || !f.isDirectory()) {
			f.mkdirs();
		}
		
		if (PrefStore.getString(c, "download_path", null) == null) {
			PrefStore.putString(c, "download_path", getDefaultDownloadPath());
		}
		
		accessToken = UserTaskHelper.getSysatoToken(c);
	}
	
	/** 保存亮度设置到SharedPrefStore */
	public static void setLastBrightness(Context c, float brightness) {
		PrefStore.putFloat(c, "last_brightness", brightness);
	}
	
	/** 获取应用中设置的亮度值 */
	public static float getLastBrightness(Context c) {
		return PrefStore.getFloat(c, "last_brightness", 0.4f);
	}
	
	/** 保存播放音量大小到SharedPrefStore */
	public static void setLastVolume(Context c, float volume) {
		PrefStore.putFloat(c, "last_volume", volume);
	}
	
	/** 获取最后播放音量大小 */
	public static float getLastVolume(Context c) {
		return PrefStore.getFloat(c, "last_volume", 6.0f);
	}
	
	/** 保存用户启动程序的系统时间 */
	public static void setStartTime(Context c, long time) {
		PrefStore.putLong(c, "start_time", time);
	}
	
	/** 获取用户启动程序时的系统时间 */
	public static long getStartTime(Context c) {
		return PrefStore.getLong(c, "start_time");
	}
	
	/** 保存用户启动的启动页编号 */
	public static void setStartActivity(Context c, int start_activity) {
		PrefStore.putInt(c, "start_activity", start_activity);
	}
	
	/** 保存最后一次选择的频道Id */
	public static void setLastChannel(Context c, int channel_id) {
		PrefStore.putInt(c, "last_channel", channel_id);
	}
	
	/** 获取最后一次选择的频道Id */
	public static int getLastChannel(Context c) {
		return PrefStore.getInt(c, "last_channel", 0);
	}

	/** 保存最后一次选择的TOP榜分类Id */
	public static void setLastToplistCategory(Context c, int category_id) {
		PrefStore.putInt(c, "last_toplist_category", category_id);
	}
	
	/** 获取最后一次选择的TOP榜分类Id */
	public static int getLastToplistCategory(Context c) {
		return PrefStore.getInt(c, "last_toplist_category", 0);
	}
	
	/** 保存最后一次选择的TOP榜类型 */
	public static void setLastToplistType(Context c, int toplist_type) {
		PrefStore.putInt(c, "last_toplist_type", toplist_type);
	}
	
	/** 获取最后一次选择的TOP榜类型 */
	public static int getLastToplistType(Context c) {
		return PrefStore.getInt(c, "last_toplist_type", 0);
	}

	/** 保存上次选中的显示模式 */
	public static void setLastDisplayMode(Context c, int display_mode) {
		PrefStore.putInt(c, "last_display_mode", display_mode);
	}
	
	/** 获取上次选择的显示模式 */
	public static int getDisplayMode(Context c) {
		return PrefStore.getInt(c, "last_display_mode", 0);
	}
	
	/** 是否使用外部播放器播放 */
	public static boolean isExternalPlayer(Context c){
		return 	PrefStore.getBoolean(c, "setting_external_player", false);
	}
	
	/** 获取屏幕方向设置 */
	public static int getScreenOrientation(Context c) {
		// The setting is stored as a string, so it is parsed here; init seeds the default "0". A
		// stored non-numeric string makes parseInt throw NumberFormatException.
		return Integer.parseInt(PrefStore.getString(c, "setting_screen_orientation", "0"));
	}
	
	/** 获取TOP榜显示模式 */
	public static int getToplistStyle(Context c) {
		return Integer.parseInt(PrefStore.getString(c, "setting_toplist_style", "2"));
	}
	
	/** 保存TOP榜显示模式 */
	public static void setToplistStyle(Context c, int style) {
		// Stored as a string to match getToplistStyle, which parses it back; e.g. 1 is stored as
		// "1".
		PrefStore.putString(c, "setting_toplist_style", Integer.toString(style));
	}
	
	/** 启动程序时默认显示网络提醒提示框 */
	public static boolean isNotifyNetwork(Context c){
		return PrefStore.getBoolean(c, "setting_notify_network", true);
	}
	
	/** 不用再显示网络提醒对话框 */
	public static void disableNotifyNetwork(Context c){
		PrefStore.putBoolean(c, "setting_notify_network", false);
	}
	
	/** 隐藏显示功能新手提示框 */
	public static void hideTips(Context c) {
		// Updates the static flag and the stored value together so the current run and later
		// launches agree.
		showTips = false;
		PrefStore.putBoolean(c, "show_tips", false);
	}
	
	public static void markFirstRunDone(Context c) {
		// Same pairing as hideTips: the field serves this run, and the preference is what the next
		// init reads.
		firstRun = false;
		PrefStore.putBoolean(c, "first_run", false);
	}
	
	/** 保存用户服务器配置信息 */
	public static void saveServerSetting(Context c, ServerSetting serverSetting) {
		// A null setting leaves every stored value untouched.
		if (serverSetting != null) {
			PrefStore.putBoolean(c, "has_advertise", serverSetting.hasAd);
			PrefStore.putBoolean(c, "has_image_advertise", serverSetting.hasImageAd);
			PrefStore.putBoolean(c, "support_external_player", serverSetting.hasExternalPlayer);
			PrefStore.putBoolean(c, "from_market", serverSetting.fromMarket);
			PrefStore.putBoolean(c, "show_logo", serverSetting.showLogo);
			PrefStore.putString(c, "no_ad_devices", joinWithComma(serverSetting.noAdDevices));
			String[][] sourcePriorities = serverSetting.sourcePriorities;
			// Rows are joined with ';' and each row's entries with ','. For example,
			// {{"a","b"},{"c"}} becomes "a,b;c", and a null or empty array stores "".
			// getSourcePriority parses this format back.
			String routePriority = "";
			if (sourcePriorities != null && sourcePriorities.length > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(joinWithComma(sourcePriorities[0]));
				for (int i = 1; i < sourcePriorities.length; i++) {
					sb.append(";").append(joinWithComma(sourcePriorities[i]));
				}
				routePriority = sb.toString();
			}
			PrefStore.putString(c, "source_priority", routePriority);
		}
	}
	
	/** 保存用户信息到SharedPrefStore */
	public static void saveUser(Context c, User user) {
		// A null user changes nothing; clearUser resets these same keys, among others.
		if (user != null) {
			PrefStore.putString(c, "user_id", user.id);
			PrefStore.putString(c, "user_nickname", user.nickname);
			PrefStore.putString(c, "user_image", user.imageUrl);
			PrefStore.putInt(c, "user_level", user.level);
			PrefStore.putInt(c, "user_gender", user.gender);
			PrefStore.putInt(c, "user_age", user.age);
			PrefStore.putString(c, "user_weibo_id", user.weiboId);
			PrefStore.putString(c, "user_facebook_id", user.facebookId);
			PrefStore.putString(c, "user_renren_id", user.renrenId);
			PrefStore.putString(c, "user_qq_id", user.qq);
		}
	}
	
	/** 获取用户ID */
	public static String getUserId(Context c) {
		return PrefStore.getString(c, "user_id", null);
	}
	
	/** 获取用户昵称 */
	public static String getUserNickname(Context c) {
		return PrefStore.getString(c, "user_nickname", null);
	}
	
	/** 获取用户头像地址 */
	public static String getUserImage(Context c) {
		return PrefStore.getString(c, "user_image", null);
	}
	
	/** 获取用户性别
	 *  -1未定义状态
	 */
	public static int getUserGender(Context c) {
		// -1 means unset; clearUser writes -1 back, so a cleared user reads the same as one never
		// saved.
		return PrefStore.getInt(c, "user_gender", -1);
	}
	
	/** 获取用户年龄 */
	public static int getUserAge(Context c) {
		return PrefStore.getInt(c, "user_age", -1);
	}
	
	/** 设置用户性别 */
	public static void setUserGender(Context c, int gender) {
		PrefStore.putInt(c, "user_gender", gender);
	}
	
	/** 设置用户年龄 */
	public static void setUserAge(Context c, int age) {
		PrefStore.putInt(c, "user_age", age);
	}
	
	/** 设置用户头像地址 */
	public static void setUserImage(Context c, String image) {
		PrefStore.putString(c, "user_image", image);
	}
	
	/** 设置用户昵称 */
	public static void setUserNickname(Context c, String nickname) {
		PrefStore.putString(c, "user_nickname", nickname);
	}
	
	/** 设置缓存文件夹的路径地址 */
	public static void setDownloadPath(Context c, String path) {
		PrefStore.putString(c, "download_path", path);
	}
	
	/** 获取缓存文件夹的路径地址 */
	public static String getDownloadPath(Context c) {
		// Falls back to the default folder when no path is stored; init stores that folder on the
		// first launch that finds none.
		return PrefStore.getString(c, "download_path", getDefaultDownloadPath());
	}

	private static String getDefaultDownloadPath() {
		return VideoUtils.getOrCreateExternalDir() + "download";
	}
	
	/** 清除用户数据 */
	public static void clearUser(Context c) {
		// Strings go back to null and numbers to -1, which matches the -1 defaults used by
		// getUserGender and getUserAge.
		PrefStore.putString(c, "user_id", null);
		PrefStore.putString(c, "user_nickname", null);
		PrefStore.putString(c, "user_image", null);
		PrefStore.putInt(c, "user_level", -1);
		PrefStore.putInt(c, "user_gender", -1);
		PrefStore.putInt(c, "user_age", -1);
		PrefStore.putLong(c, "user_exerience", -1L);
		PrefStore.putLong(c, "user_experience_in_level", -1L);
		PrefStore.putLong(c, "user_experience_need_in_level", -1L);
		PrefStore.putString(c, "user_weibo_id", null);
		PrefStore.putString(c, "user_facebook_id", null);
		PrefStore.putString(c, "user_qq_id", null);
		PrefStore.putString(c, "user_renren_id", null);
	}
	
	/** 判断是否有WeiboId */
	public static boolean hasWeiboId(Context c) {
		// Compares against the literal "null", which is also the default when the key is absent,
		// so an absent key and a stored "null" string both read as no id.
		return !"null".equals(PrefStore.getString(c, "user_weibo_id", "null"));
	}
	
	/** 判断是否有FacebookId */
	public static boolean hasFacebookId(Context c) {
		return !"null".equals(PrefStore.getString(c, "user_facebook_id", "null"));
	}
	
	/** 判断是否有QqId */
	public static boolean hasQqId(Context c) {
		return !"null".equals(PrefStore.getString(c, "user_qq_id", "null"));
	}

	/** 判断是否有RenrenId */
	public static boolean hasRenrenId(Context c) {
		return !"null".equals(PrefStore.getString(c, "user_renren_id", "null"));
	}
	
	/** 是否显示广告：机型在无广告列表中时返回false */
	public static boolean hasAdvertise(Context c) {
		// Parsed once from the stored comma list and cached in the static field; while nothing is
		// stored the field stays null, and the preference is read again on the next call.
		if (noAdDevices == null) {
			String adDevices = PrefStore.getString(c, "no_ad_devices", null);
			noAdDevices = splitComma(adDevices);
		}
		
		boolean isNoAdDevice = false;
		final String model = Build.MODEL;
		// Uses an exact, case-sensitive match of Build.MODEL against each listed model; e.g. model
		// "X" with stored "X,Y" returns false without checking has_advertise.
		if (model != null && noAdDevices != null && noAdDevices.length > 0) {
			final int length = noAdDevices.length;
			for (int i = 0; i < length; i++) {
				if (model.equals(noAdDevices[i])) {
					isNoAdDevice = true;
					break;
				}
			}
		}
		
		// For a device that isn't listed, the server's has_advertise flag decides, and that flag
		// reads false until saveServerSetting has stored it.
		if (!isNoAdDevice) {
			return PrefStore.getBoolean(c, "has_advertise", false);
		}
		return false;
	}
	
	/** 是否允许显示图片广告 */
	public static boolean hasImageAdvertise(Context c) {
		return PrefStore.getBoolean(c, "has_image_advertise", false);
	}
	
	/** 是否支持外部播放器播放 */
	public static boolean supportExternalPlayer(Context c){
		return PrefStore.getBoolean(c, "support_external_player", false);
	}

	/** 获取播放线路优先级列表 */
	public static String[] getSourcePriority(Context c) {
		// Parses "a,b;c" into {{"a","b"},{"c"}} on the first call and caches it; an empty stored
		// string yields one row holding a single empty entry.
		if (sourcePriorities == null) {
			String sourcePriority = PrefStore.getString(c, "source_priority", null);
			sourcePriorities = null;
			if (sourcePriority != null) {
				String[] sps = sourcePriority.split(";");
				sourcePriorities = new String[sps.length][];
				for (int i = 0; i < sps.length; i++) {
					sourcePriorities[i] = splitComma(sps[i]);
				}
			}
		}
		String[] sp = null;
		if (sourcePriorities != null) {
			// source_priority_type picks the row. With two rows, type "1" returns the second row,
			// while "5" or a negative value falls back to row 0 and stores "0" so later calls
			// agree.
			int priorityType = Integer.parseInt(PrefStore.getString(c, "source_priority_type", "0"));
			if (priorityType >= 0 && priorityType < sourcePriorities.length) {
				sp = sourcePriorities[priorityType];
			} else {
				sp = sourcePriorities[0];
				PrefStore.putString(c, "source_priority_type", "0");
			}
		}
		// Null when no priorities have been saved.
		return sp;
	}
	
	/** 是否是来自应用商店的点击 */
	public static boolean isFromMarket(Context c) {
		return PrefStore.getBoolean(c, "from_market", false);
	}
	
	private static String[] splitComma(String str) {
		// Null passes through as null, so callers can tell never stored apart from an empty list.
		return str == null ? null : str.split(",");
	}
}
