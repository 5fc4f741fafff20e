/*
 * Shows a catalog of promoted apps in four category tabs of a ViewPager and opens the store page
 * for a tapped entry. onCreate builds the tabs and lists, then runs DorneLioApi.requestMore on a
 * new thread with allApps and messageHandler. On code 1 the handler drops installed apps, names
 * the tabs and splits allApps into four per-tab lists that the four adapters show. Tab buttons,
 * page swipes and updateTabSelection keep the highlighted tab in step with the pager. onDestroy
 * reports the ad identifiers gathered in the static shownAds list and recycles every app icon.
 */
package com.dornelio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelronex.fruitcut.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

import unnamed.AppInfo;
import unnamed.AppListAdapter;
import unnamed.CachedImage;
import unnamed.CategoryPagerAdapter;
import unnamed.ConsentManager;
import unnamed.DorneLioApi;
import unnamed.InstalledApps;
import unnamed.ProgressOverlay;

/**
 * The activity is its own pager, click and item-click listener, so one object handles tab taps,
 * swipes and taps on rows of all four lists.
 */
public class AppCatalog extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to the activity being
	 * destroyed, so a newer instance is not nulled by an older one's destroy.
	 */
	private static AppCatalog instance;

	public static AppCatalog getInstance() {
		return instance;
	}

	/**
	 * Synchronized because the loading thread receives this list, and onDestroy locks on it while
	 * recycling icons.
	 */
	private List<AppInfo> allApps = Collections.synchronizedList(new ArrayList<AppInfo>());
	/**
	 * Only handed to InstalledApps.openMarket; being static, it outlives one activity instance.
	 */
	private static List<String> clickHostPackages = new ArrayList<String>();
	/**
	 * Static, so entries added through getShownAds stay until the next onDestroy reports and
	 * clears them.
	 */
	private static List<String> shownAds = new ArrayList<String>();
	private static List<String> packageNames = new ArrayList<String>();
	private static List<String> clickAdPackages = new ArrayList<String>();

	/**
	 * Returns the field itself, so callers add to the same list that onDestroy reports.
	 */
	public static List<String> getShownAds() {
		return shownAds;
	}

	/**
	 * Run on the thread started in onCreate; results come back only as messages to messageHandler.
	 */
	private Runnable loadAppsTask = new Runnable() {

		@Override
		public void run() {
			DorneLioApi.requestMore(100, allApps, messageHandler);
		}
	};

	/**
	 * Built during field initialization on the main thread, so handleMessage runs on the UI
	 * thread, where views may be changed.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any message hides the overlay, and nulling it keeps a later message from touching it
			// again.
			if (loadingIndicator != null) {
				loadingIndicator.setVisible(false);
				loadingIndicator = null;
			}

			switch (msg.what) {
			case 1: // apps loaded
				refreshAppLists();
				// Either nothing came back or every app was already installed, so the thanks
				// screen replaces the content.
				if (allApps.size() == 0) {
					thanksView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);

				} else {
					// The tab names must be set by refreshAppLists first, because sorting matches
					// each app against those names.
					sortAppsIntoCategories();
					
					// Each adapter wraps its per-tab list directly, so it only has to be told that
					// the list changed.
					firstAdapter.notifyDataSetChanged();
					secondAdapter.notifyDataSetChanged();
					thirdAdapter.notifyDataSetChanged();
					fourthAdapter.notifyDataSetChanged();

				}
				break;
			case 2: // connection lost

				connectionLostView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);

				break;
			case 3: // no ads available
				noAdsView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);

				break;
			}
		}
	};

	private ProgressOverlay loadingIndicator;
	private ViewPager pager;

	private ListView firstListView;
	private ListView secondListView;
	private ListView thirdListView;
	private ListView fourthListView;
	
	private RelativeLayout contentView;
	private RelativeLayout connectionLostView;
	private RelativeLayout thanksView;
	private RelativeLayout noAdsView;

	private Button firstTab;
	private Button secondTab;
	private Button thirdTab;
	private Button fourthTab;
	
	private LinearLayout firstTabLine;
	private LinearLayout secondTabLine;
	private LinearLayout thirdTabLine;
	private LinearLayout fourthTabLine;	
	
	private RelativeLayout progressBar;

	private AppListAdapter firstAdapter;
	private AppListAdapter secondAdapter;
	private AppListAdapter thirdAdapter;
	private AppListAdapter fourthAdapter;
	
	/**
	 * Null until updateTabTitles assigns it; a null category matches no app in
	 * sortAppsIntoCategories.
	 */
	private String firstCategory;
	private String secondCategory;
	private String thirdCategory;
	private String fourthCategory;


	// List-Arrays for apps of each tab
	private List<AppInfo> firstCategoryApps = new ArrayList<AppInfo>();
	private List<AppInfo> secondCategoryApps = new ArrayList<AppInfo>();
	private List<AppInfo> thirdCategoryApps = new ArrayList<AppInfo>();
	private List<AppInfo> fourthCategoryApps = new ArrayList<AppInfo>();

	/**
	 * A category is taken from getCategory. Categories become tabs in order of first appearance among
	 * allApps. Only the first four get a tab, and a tab with no category keeps its layout text.
	 */
	private void updateTabTitles() {

		// First, get the categories that are available for the apps.
		List<String> categories = new ArrayList<String>();
		for (AppInfo info : allApps) {
			String category = info.getCategory();
			if (!categories.contains(category))
				categories.add(category);
		}

		// Set the tab titles one after another.

		if (categories.size() >= 1) {
			firstCategory = categories.get(0);
			firstTab.setText(firstCategory);
		}
		if (categories.size() >= 2) {
			secondCategory = categories.get(1);
			secondTab.setText(secondCategory);
		}
		if (categories.size() >= 3) {
			thirdCategory = categories.get(2);
			thirdTab.setText(thirdCategory);
		}
		if (categories.size() >= 4) {
			fourthCategory = categories.get(3);
			fourthTab.setText(fourthCategory);
		}
	}

	/**
	 * Each app goes to the first tab whose name equals its category, and apps in a fifth or later
	 * category go to no tab. With categories A, B, C, D, E, an E app is dropped. The lists are
	 * appended to, not cleared first.
	 */
	private void sortAppsIntoCategories() {

		for (AppInfo app : allApps) {
			String category = app.getCategory();
			if (firstCategory == null){
				// do nothing.
			}else if(category.equals(firstCategory)) {
				firstCategoryApps.add(app);
				continue;
			}
			if (secondCategory == null){
				// do nothing.
			}else if(category.equals(secondCategory)) {
				secondCategoryApps.add(app);
				continue;
			}

			if (thirdCategory == null){
				// do nothing.
			}else if(category.equals(thirdCategory)) {
				thirdCategoryApps.add(app);
				continue;
			}

			if (fourthCategory == null){
				// do nothing.
			}else if(category.equals(fourthCategory)) {
				fourthCategoryApps.add(app);
			}
		}

		selectInitialPage();
	}

	/**
	 * Picks at random among the non-empty first three tabs. For example, with only lists 0 and 2
	 * filled, shuffle gives [0, 2] or [2, 0] and the pager opens on whichever comes first.
	 */
	private void selectInitialPage() {

		List<Integer> tmpAppLists = new LinkedList<Integer>();

		if (!firstCategoryApps.isEmpty())
			tmpAppLists.add(0);
		if (!secondCategoryApps.isEmpty())
			tmpAppLists.add(1);
		if (!thirdCategoryApps.isEmpty())
			tmpAppLists.add(2);

		Collections.shuffle(tmpAppLists);

		if (tmpAppLists.size() > 0) {
			// Activate a random one of the first three tabs that is not empty.
			pager.setCurrentItem(tmpAppLists.get(0), true);
		} else {
			// None of the first three tabs has apps: use the fourth if it has any, else the first.
			if (fourthCategoryApps.size() == 0)
				pager.setCurrentItem(0, true);
			else
				pager.setCurrentItem(3, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ConsentManager.ensureReady(this);

		// requestFeature has to come before setContentView, or the window rejects it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.more_activity);

		instance = this;
		contentView = (RelativeLayout) findViewById(R.id.moreContent);
		connectionLostView = (RelativeLayout) findViewById(R.id.moreConnectionLost);
		noAdsView = (RelativeLayout) findViewById(R.id.moreNoAds);
		thanksView = (RelativeLayout) findViewById(R.id.moreThanks);
		
		// Without a network, the pager, tabs and adapters stay null and only the connection-lost
		// screen is shown.
		if (InstalledApps.isNetworkAvailable(getApplicationContext())){

			// Supplies the four ListViews fetched below, so it is created and set on the pager
			// before those getters run.
			CategoryPagerAdapter adapter = new CategoryPagerAdapter(this);

			progressBar = (RelativeLayout) findViewById(R.id.moreProcessProgressBar);

			pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(this);

			// Tab-Buttons
			firstTab = (Button) findViewById(R.id.tabButton1);
			firstTab.setOnClickListener(this);
			secondTab = (Button) findViewById(R.id.tabButton2);
			secondTab.setOnClickListener(this);
			thirdTab = (Button) findViewById(R.id.tabButton3);
			thirdTab.setOnClickListener(this);
			fourthTab = (Button) findViewById(R.id.tabButton4);
			fourthTab.setOnClickListener(this);

			//Tab-Lines

			firstTabLine = (LinearLayout) findViewById(R.id.tabLine1);
			secondTabLine = (LinearLayout) findViewById(R.id.tabLine2);
			thirdTabLine = (LinearLayout) findViewById(R.id.tabLine3);
			fourthTabLine = (LinearLayout) findViewById(R.id.tabLine4);

			// List views and their adapters
			firstListView = adapter.getFirstListView();
			secondListView = adapter.getSecondListView();
			thirdListView = adapter.getThirdListView();
			fourthListView = adapter.getFourthListView();

			// Each adapter holds its per-tab list, which sortAppsIntoCategories later fills in
			// place.
			firstAdapter = new AppListAdapter(this, firstCategoryApps);
			firstListView.setAdapter(firstAdapter);
			firstListView.setOnItemClickListener(this);

			secondAdapter = new AppListAdapter(this, secondCategoryApps);
			secondListView.setAdapter(secondAdapter);
			secondListView.setOnItemClickListener(this);

			thirdAdapter = new AppListAdapter(this, thirdCategoryApps);
			thirdListView.setAdapter(thirdAdapter);
			thirdListView.setOnItemClickListener(this);

			fourthAdapter = new AppListAdapter(this, fourthCategoryApps);
			fourthListView.setAdapter(fourthAdapter);
			fourthListView.setOnItemClickListener(this);

			// The overlay is shown before the thread starts, so it is already visible when a
			// message comes to hide it.
			loadingIndicator = new ProgressOverlay(this, progressBar,
					"Loading...");
			loadingIndicator.setVisible(true);
			new Thread(loadAppsTask).start();				
		}else{
			connectionLostView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);			
		}	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// packageNames gets one copy of this app's package per shown ad, so the two lists passed
		// to reportShows stay the same length. For example, 3 shown ads give 3 identical package
		// names.
		if (shownAds.size() > 0) {
			for (int i = 0; i < shownAds.size(); i++)
				packageNames.add(getPackageName());
			// Reporting failures are only printed. Both static lists are cleared either way, so
			// the same shows are not sent again by a later instance.
			try {
				DorneLioApi.reportShows(packageNames, shownAds,
						DorneLioApi.AdType.MORE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			packageNames.clear();
			shownAds.clear();
		}

		// Icons are recycled here, so no adapter may draw them after destroy. The lock keeps the
		// loading thread from adding apps during the loop.
		synchronized (allApps) {
			for (AppInfo app : allApps)
				CachedImage.recycle(app.getIcon());
		}
		if (instance == this)
			instance = null;
	}

	/**
	 * All four ListViews share this listener, so the row is looked up in the list of the pager's
	 * current page; any page other than 0 to 2 uses the fourth list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		AppInfo app = null;
		
		if (pager.getCurrentItem() == 0){
			app = firstCategoryApps.get(position);
		}else if(pager.getCurrentItem() == 1){
			app = secondCategoryApps.get(position);
		}else if(pager.getCurrentItem() == 2){
			app = thirdCategoryApps.get(position);
		}else{
			app = fourthCategoryApps.get(position);
		}
				

		if (app != null)
			InstalledApps.openMarket(this, app.getStoreLink(),
					app.getPackageName(), clickHostPackages, clickAdPackages,
					DorneLioApi.AdType.MORE);
	}	
	
	/**
	 * Highlights one tab: its line becomes visible and its text takes the selected color, while
	 * the other lines become INVISIBLE, which keeps their space so the bar does not shift. For
	 * tabIndex 2 only index 2 is highlighted; an index outside 0 to 3 leaves all four unselected.
	 */
	private void updateTabSelection(int tabIndex){
		
		LinearLayout[] tabLines = {this.firstTabLine, this.secondTabLine, this.thirdTabLine, this.fourthTabLine};
		Button[] tabButtons = {firstTab, secondTab, thirdTab, fourthTab};
		
		for(int i = 0; i < tabButtons.length; i++){
			
			if(i == tabIndex){
				tabLines[i].setVisibility(View.VISIBLE);
				tabButtons[i].setTextColor(getResources().getColor(R.color.app_categray_color));
			}else{
				tabLines[i].setVisibility(View.INVISIBLE);
				tabButtons[i].setTextColor(getResources().getColor(R.color.tab_name_color));
			}
		}
	}

	/**
	 * A tap moves the pager and sets the highlight directly; when the page changes, onPageSelected
	 * sets the same highlight again.
	 */
	@Override
	public void onClick(View v) {
		if (v == firstTab){
			pager.setCurrentItem(0, true);
			updateTabSelection(0);
		}else if (v == secondTab){
			pager.setCurrentItem(1, true);
			updateTabSelection(1);
		}else if (v == thirdTab) {
			pager.setCurrentItem(2, true);
			updateTabSelection(2);
		}else if (v == fourthTab){ 
			pager.setCurrentItem(3, true);
			updateTabSelection(3);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps the highlight in step with swipes and with setCurrentItem calls such as those in
	 * selectInitialPage; positions outside 0 to 3 are ignored.
	 */
	@Override
	public void onPageSelected(int position) {
		if(position == 0){
			updateTabSelection(0);
		}else if(position == 1){
			updateTabSelection(1);
		}else if(position == 2){
			updateTabSelection(2);
		}else if(position == 3){
			updateTabSelection(3);
		}
	}

	/**
	 * Removes every app whose package is already on the device. Removal goes through the iterator
	 * so the loop does not throw ConcurrentModificationException. For example, if "a.b" is
	 * installed, the entry for a.b is dropped.
	 */
	private void refreshAppLists() {
		List<String> installed = InstalledApps.getInstalledPackages(this);
		Iterator<AppInfo> iterator = allApps.iterator();
		while (iterator.hasNext()) {
			String pkg = iterator.next().getPackageName();
			if (installed.contains(pkg))
				iterator.remove();
		}
		// Titles are worked out once installed apps are removed, so no tab is left empty.
		updateTabTitles();
	}
}
