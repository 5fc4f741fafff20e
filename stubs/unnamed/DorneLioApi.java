package unnamed;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cross-promotion server's client. The offers come from the JSON file offersFile
 * (stubs/dornelio/offers.json unless set); a request for fewer than it holds gets a random pick
 * among them, else all in file order. The reports are kept in {@link #reports}.
 * Request answers: 1 loaded, 2 connection lost (the offers can't be read), 3 no offers.
 */
public class DorneLioApi {
    public enum AdType { MORE, NOTIFICATION }

    public static File offersFile = new File("stubs/dornelio/offers.json");
    public static final List<String> reports = new ArrayList<String>();

    public static void requestMore(int max, List<AppInfo> out, Handler handler) {
        request(max, out, handler);
    }

    public static void requestNotifications(int max, List<AppInfo> out, Handler handler) {
        request(max, out, handler);
    }

    private static void request(int max, List<AppInfo> out, Handler handler) {
        JSONArray offers;
        try {
            InputStream in = new FileInputStream(offersFile);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            offers = new JSONArray(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            handler.sendEmptyMessage(2);
            return;
        }
        List<Integer> picks = new ArrayList<Integer>();
        for (int i = 0; i < offers.length(); i++) {
            picks.add(i);
        }
        if (max < picks.size()) {
            Collections.shuffle(picks);
            picks = picks.subList(0, max);
        }
        for (int i : picks) {
            JSONObject o = offers.optJSONObject(i);
            out.add(new AppInfo(o.optString("category"), o.optString("package"), o.optString("title"),
                    o.optString("description"), o.optString("link"), new CachedImage(o.optString("icon"))));
        }
        handler.sendEmptyMessage(offers.length() == 0 ? 3 : 1);
    }

    public static void reportShows(List<String> hostPackages, List<String> adPackages, AdType type)
            throws UnsupportedEncodingException, JSONException {
        reports.add("show " + type + " " + hostPackages + " " + adPackages);
    }

    public static void reportClicks(List<String> hostPackages, List<String> adPackages, AdType type)
            throws UnsupportedEncodingException, JSONException {
        reports.add("click " + type + " " + hostPackages + " " + adPackages);
    }

    public static void reportInstall(String fromPackage, String targetPackage, String advType)
            throws UnsupportedEncodingException, JSONException {
        reports.add("install " + fromPackage + " " + targetPackage + " " + advType);
    }

    public static void reportDeviceApps(Context context) throws UnsupportedEncodingException, JSONException {
        reports.add("deviceApps " + InstalledApps.getInstalledPackages(context));
    }
}
