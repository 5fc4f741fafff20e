/*
 * Gathers device and locale details into static fields that the static getters return, which stay
 * null or 0 until init has run. The public instance fields are not set by init.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Contains information about current device.
 */
public class DeviceInfo {
    public int cpuCount;

    public long totalMemory;
    public long availableMemory;

    public long totalStorage;
    public long availableStorage;

    public int abi;

    public int deviceType;

    public boolean isEmulator;

	private static String deviceId;
	private static String androidId;
	private static String deviceModel;
	private static String osVersion;
	private static String country;
	private static String language;
	/**
	 * Keeps this value, since init does not change it.
	 */
	private static String appVersion = "1.0.0";
	private static int sdkVersion;
	
	
	public static String getDeviceId()
	{
		return deviceId;
	}
	
	public static String getAndroidId()
	{
		return androidId;
	}
	
	public static String getDeviceModel()
	{
		return deviceModel;
	}
	
	public static String getOsVersion()
	{
		return osVersion;
	}
	
	public static String getCountry()
	{
		return country;
	}
	
	public static String getLanguage()
	{
		return language;
	}
	
	public static String getAppVersion()
	{
		return appVersion;
	}
	
	public static int getSdkVersion()
	{
		return sdkVersion;
	}
	
	public static void init(Context context)
	{
		// The null check makes init run its setup once. If both the telephony id and the Android
		// id are null, deviceId stays null and the next call repeats the setup.
		if (deviceId == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			Locale locale = Locale.getDefault();
			country = locale.getCountry();
			language = locale.getLanguage();
			androidId = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			
			if (telephonyManager != null) {
				deviceId = telephonyManager.getDeviceId();
			}
			// Falls back to the Android id when the telephony service gives no device id.
			if(deviceId == null)
			{
				deviceId = androidId;
			}
			// Builds the model with single spaces: brand "x", manufacturer "y" and model "z" give
			// "x y z".
			if (Build.BRAND != null) {
				deviceModel = Build.BRAND;
				deviceModel += " ";
			}
			if (Build.MANUFACTURER != null) {
				deviceModel += Build.MANUFACTURER;
				deviceModel += " ";
			}
			deviceModel += Build.MODEL;
			osVersion = Build.VERSION.RELEASE;
			sdkVersion = Build.VERSION.SDK_INT;
		}
	}
}
