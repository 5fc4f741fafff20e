/*
 * Posts an app promotion notification, limited to one per 24 hours by a stored timestamp. start()
 * spawns a thread that, when external storage is mounted and the stored record is stale, passes
 * pendingPrompts and this class's handler to DorneLioApi. On the handler, message 1 picks the
 * first prompt that is neither installed nor shown before, loading its icon first if needed.
 * showPrompt then posts the notification, records the package and time in an encoded JSON file,
 * and reports the show. The static context set by start() is used throughout, so start() must be
 * called first.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.pelronex.fruitcut.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 설치된 App와 pending prompts를 비교하고
 * 설치되지 않은 첫번째 App에 대해 notification을 띄움
 */
public class PromptNotifier {

    /**
     * Scratch list for reportShows: it gets this app's package, is reported, and is then cleared
     * in showPrompt; notifiedPromptIds holds the prompt's package alongside it.
     */
    private static List<String> notifiedPackages = new ArrayList<String>();
    private static Context context;
    private static Bitmap largeIcon;
    /**
     * The prompt chosen by message 1, read again when its icon finishes loading.
     */
    private static AppInfo currentPrompt;
    /**
     * Created during class initialisation, so it binds to the Looper of the thread that first
     * touches this class; the no-argument Handler constructor throws on a thread without a Looper.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject shownData;
            String packageName;
            switch (msg.what) {
                case 1:
                    // The record is read again because time may have passed since the background
                    // check.
                    shownData = loadData();
                    // 하루 동안 notify된 것이 없다면
                    if (isStale(shownData)) {
                        List<String> installedPackages = InstalledApps.getInstalledPackages(context);
                        currentPrompt = null;
                        // The order of pendingPrompts sets priority: the loop stops at the first
                        // match, and currentPrompt stays null when none qualifies.
                        for (AppInfo promptInfo : pendingPrompts) {
                            packageName = promptInfo.getPackageName();
                            // 설치안 돼었고
                            if (!installedPackages.contains(packageName)
                                    // 한번도 notify 등록되지 않았다면
                                    && neverShown(packageName, shownData)) {
                                currentPrompt = promptInfo;
                                break;
                            }
                        }
                        if (currentPrompt != null) {
                            // An icon that needs loading is loaded first and comes back as message
                            // 4097; otherwise the prompt is shown at once, and showPrompt returns
                            // early if the bitmap is still null.
                            if (currentPrompt.getIcon().needsLoading()) {
                                currentPrompt.getIcon().load(handler);
                            } else {
                                showPrompt(currentPrompt);
                            }
                        }
                    }
                    break;
                case CachedImage.LOADED:
                    shownData = loadData();
                    // Checked again after the icon load, since a notification or an install may
                    // have happened in the meantime.
                    if (isStale(shownData) && currentPrompt != null) {
                        packageName = currentPrompt.getPackageName();
                        if (neverShown(packageName, shownData)
                                && !InstalledApps.isInstalled(packageName)) {
                            showPrompt(currentPrompt);
                        }
                    }
                    break;
            }

        }
    };
    /**
     * Passed to DorneLioApi.requestNotifications from the background thread and read by message 1
     * on the handler's thread.
     */
    private static List<AppInfo> pendingPrompts = new ArrayList<AppInfo>();
    private static List<String> notifiedPromptIds = new ArrayList<String>();

    public static void start() {
        context = AppInitializer.getContext();
        // 백그라운드에서 수행
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkInBackground();
            }
        }).start();
    }

    // 백그라운드에서 notification용 prompt 목록을 요청함
    private static void checkInBackground() {
        // Without mounted storage no request is made at all; otherwise the unreadable record would
        // look stale on every start.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            JSONObject shownData = loadData();
            // 하루 안에 이미 showPrompt 된게 없다면
            if (isStale(shownData)) {
                DorneLioApi.requestNotifications(1, pendingPrompts, handler);
            }
        }
    }

    public static void showPrompt(AppInfo prompt) {
        // A missing bitmap ends the call before anything is recorded or reported, so the prompt
        // stays eligible.
        largeIcon = prompt.getIcon().getBitmap();
        if (largeIcon == null) {
            return;
        }
        String url = prompt.getUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        // JELLY_BEAN 이상에서는 BigTextStyle notification이 만들어지지 않으면 띄우지 않음
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.BigTextStyle(
                    new Notification.Builder(context)
                            .setSmallIcon(R.drawable.r_icon)
                            .setLargeIcon(largeIcon)
                            .setContentTitle(prompt.getTitle())
                            .setContentIntent(pendingIntent)

            ).bigText(prompt.getDescription()).build();
            if (notification == null) {
                return;
            }
        } else {
            // Older releases get a custom RemoteViews layout showing the title, description and
            // icon.
            notification = new Notification();
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.r_statusbar);
            views.setTextViewText(R.id.title, prompt.getTitle());
            views.setTextViewText(R.id.description, prompt.getDescription());
            views.setImageViewBitmap(R.id.icon, largeIcon);
            notification.contentView = views;
            notification.icon = R.drawable.r_icon;
        }
        notification.contentIntent = pendingIntent;
        // FLAG_AUTO_CANCEL removes the notification from the tray once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        try {
            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 means a new prompt replaces any earlier one still showing.
            notificationMgr.notify(1, notification);
        } catch (Throwable ex) {
            System.err.println(ex);
        }
        // Runs even when notify threw, so a failed post still counts as shown and starts a new
        // 24-hour wait.
        recordShown(prompt.getPackageName(), 1);
        notifiedPackages.add(context.getPackageName());
        notifiedPromptIds.add(prompt.getPackageName());
        try {
            DorneLioApi.reportShows(notifiedPackages, notifiedPromptIds, DorneLioApi.AdType.NOTIFICATION);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifiedPackages.clear();
        notifiedPromptIds.clear();
    }

    /**
     * Stores i as the count for key and stamps notify.time, but only when i exceeds the stored
     * count. For example, a first show writes pkg=1 with the current time, while a repeat call
     * with i=1 writes nothing.
     */
    private static void recordShown(String key, int i) {

        JSONObject data = loadData();
        int shown = 0;
        if (data == null) {
            data = new JSONObject();
        } else {
            shown = data.optInt(key);
        }
        if (i > shown) {
            try {
                data.put(key, i);
                data.put("notify.time", System.currentTimeMillis());
                saveData(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    private static boolean isStale(JSONObject data) {
        if (data == null) {
            // if prompt has never been shown, return true.
            return true;
        } else {
            // 24 × 3600 × 1000 = 86,400,000 ms. A record without notify.time reads as 0 and so
            // counts as stale.
            return System.currentTimeMillis() - data.optLong("notify.time") > 1000 * 3600 * 24;
        }
    }


    private static boolean neverShown(String key, JSONObject data) {
        // A missing key reads as 0, so only a nonzero stored count marks a package as shown.
        return data == null || data.optInt(key) == 0;
    }

    /**
     * Falls back to the platform default charset if UTF-8 is reported as unsupported.
     */
    private static byte [] toUtf8Bytes(String s) {
        byte [] bs;
        try {
            bs = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bs = s.getBytes();
        }
        return bs;
    }

    private static void saveData(JSONObject data) {
        BufferedWriter buffer = null;
        try {
            // The JSON text is encoded with TextCodec and written as a single line, the form
            // loadData reads back.
            String txt = TextCodec.encode(toUtf8Bytes(data.toString()));
            File dir = Environment.getExternalStorageDirectory();
            if (dir == null) {
                return;
            }
            StringBuilder sb = new StringBuilder(dir.getAbsolutePath());
            sb.append("/").append("fruitslice");
            File stampDir = new File(sb.toString());
            // If the folder cannot be created the record is silently not saved, and later checks
            // see the old record or none.
            if (!stampDir.exists() && !stampDir.mkdirs()) {
                return;
            }
            if (!stampDir.exists()) {
                return;
            }
            sb.append("/").append("rndata");
            File file = new File(sb.toString());
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter truncates the file, so each save replaces the whole record.
            buffer = new BufferedWriter(new FileWriter(file));
            buffer.write(txt);
            buffer.newLine();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            PromptImageCache.closeQuietly(buffer);
        }
    }

    private static JSONObject loadData() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null) {
            StringBuilder sb = new StringBuilder(dir.getAbsolutePath()).append("/").append("fruitslice").append("/").append("rndata");
            File file = new File(sb.toString());
            if (file.exists()) {
                BufferedReader buffer = null;
                try {
                    buffer = new BufferedReader(new FileReader(file));
                    // Only the first line is read. Any exception while reading, decoding or
                    // parsing lands in the catch and yields null, which callers treat as never
                    // shown.
                    String line = buffer.readLine();
                    String txt = new String(TextCodec.decode(line));
                    return new JSONObject(txt);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    PromptImageCache.closeQuietly(buffer);
                }
            }
        }
        return null;
    }
}
