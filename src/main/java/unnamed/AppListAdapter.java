/*
 * Binds each AppInfo of the given list to a more_list_item row and reuses the rows the list view
 * hands back. Whenever an icon fetch ends, loaded or not, every row is drawn again.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelio.activity.AppCatalog;
import com.pelronex.fruitcut.R;

import java.util.List;

/**
 * Rows of one catalogue tab over its live list. Each icon is loaded when its row is first shown,
 * and each shown app is noted once for the catalogue's show report.
 */
public class AppListAdapter extends BaseAdapter {
	private final Context context;
	private final List<AppInfo> apps;
	/**
	 * Built with no looper argument, so it runs on the thread that creates the adapter.
	 * CachedImage sends LOADED from its worker thread, and this handler redraws the rows.
	 */
	private final Handler iconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CachedImage.LOADED)
				notifyDataSetChanged();
		}
	};

	public AppListAdapter(Context context, List<AppInfo> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.more_list_item, parent, false);
		AppInfo app = apps.get(position);
		((TextView) row.findViewById(R.id.title)).setText(app.getTitle());
		((TextView) row.findViewById(R.id.description)).setText(app.getDescription());
		CachedImage icon = app.getIcon();
		// needsLoading turns false at the first load call, so an icon whose fetch failed stays
		// empty and is not fetched again. The bitmap is set on every pass, even when null, so a
		// reused row never keeps the previous app's icon.
		if (icon.needsLoading())
			icon.load(iconHandler);
		((ImageView) row.findViewById(R.id.icon)).setImageBitmap(icon.getBitmap());
		// The contains test keeps a package listed once, however often its row is redrawn.
		if (!AppCatalog.getShownAds().contains(app.getPackageName()))
			AppCatalog.getShownAds().add(app.getPackageName());
		return row;
	}
}
