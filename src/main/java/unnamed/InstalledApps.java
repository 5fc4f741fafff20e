/*
 * Collects the package names of user-installed apps and uses them to tell whether a package, or
 * which prompt in a list, is not yet installed. It also checks connectivity and opens a store URL,
 * then reports the click through DorneLioApi using the caller's lists. Every lookup reuses one
 * static list that getInstalledPackages clears and refills, so a list returned earlier changes
 * under its holder on the next call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.pelronex.fruitcut.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InstalledApps {
	
	/**
	 * Shared result buffer: callers receive this very instance, not a copy.
	 */
	private static List<String> installedPackages = new ArrayList<String>();

    static public List<String> getInstalledPackages(Context context) {
    	
        // Cleared first so names from the previous scan are dropped; with no applications the
        // caller gets an empty list.
        installedPackages.clear();

        final PackageManager pm = context.getPackageManager();

        List<ApplicationInfo> applications = pm.getInstalledApplications(0);

        if (applications == null || applications.size() <= 0)
            return installedPackages;

        for (ApplicationInfo applicationInfo : applications) {
            String packageName = applicationInfo.packageName;
            if (null == packageName)
                continue;
            // Preinstalled apps are left out, including ones the user has since updated, so a
            // prompt for a preinstalled app counts as not installed.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                continue;
            installedPackages.add(packageName);
        }
        return installedPackages;
    }

    public static boolean isInstalled(String targetPackageName) {

        return getInstalledPackages(AppInitializer.getContext()).contains(targetPackageName);
    }

    /**
     * Returns the first entry, in list order, whose package is not installed, or null when all are
     * installed or the list is empty.
     */
    public static AppInfo findUninstalledPrompt(List<AppInfo> apps) {
        List<String> installedPackages = InstalledApps.getInstalledPackages(AppInitializer.getContext());
        for (AppInfo appInfo : apps) {
            if (!installedPackages.contains(appInfo.getPackageName())) {
                return appInfo;
            }
        }
        return null;
    }
    
    public static boolean isNetworkAvailable(Context context) {

    	ConnectivityManager cm = 
    	(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    	// With no active network this is null, which counts as unavailable.
    	NetworkInfo ni = cm.getActiveNetworkInfo();
    	return ni != null && ni.isConnected();
    }
    
    public static void openMarket(Context context, String url, String adPackage, List<String> hostPackages, List<String> adPackages, DorneLioApi.AdType adType) {
		try {
            // If no activity can open the URL, the exception skips the click report and the outer
            // catch shows a toast instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);

            // 클릭 보고
			hostPackages.add(context.getPackageName());
			adPackages.add(adPackage);
			try {
				DorneLioApi.reportClicks(hostPackages, adPackages, adType);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The caller's lists serve as one-shot buffers: they are emptied even when the report
			// throws a checked exception, so the next click starts from empty lists.
			hostPackages.clear();
			adPackages.clear();
            
		} catch (Exception ex) {
            Toast.makeText(context, R.string.no_android_market, Toast.LENGTH_SHORT).show();
		}
    }
    
    public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}
}
