/*
 * Tests the "more apps" catalogue activity under Robolectric, using the offers file that
 * DorneLioApi reads and the report list it records. Each test starts the activity and idles the
 * main looper until the progress overlay has no children. It then checks the tab labels, the list
 * on each page, the store link a row click opens, and which of the no-ads, thanks or content views
 * is shown. DorneLioApi's fields are static and shared by every test, so they are reset around
 * each one.
 */
package com.dornelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.pelronex.fruitcut.R;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppInfo;
import unnamed.CategoryPagerAdapter;
import unnamed.DorneLioApi;

/** The "more apps" catalogue over the stand-in's shipped offers (Arcade ×2, Puzzle, Casual). */
@RunWith(RobolectricTestRunner.class)
public class AppCatalogTest {
    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    private static final File SHIPPED = new File("stubs/dornelio/offers.json");

    @Before
    public void reset() {
        // The static report list outlives a test, so clearing it keeps the contains-checks from
        // matching another test's reports.
        DorneLioApi.reports.clear();
        DorneLioApi.offersFile = SHIPPED;
    }

    @After
    public void dropOffers() {
        // Puts the shipped file back after a test that pointed offersFile at a temporary one.
        DorneLioApi.offersFile = SHIPPED;
    }

    /**
     * Registers the package with Robolectric's package manager, so the catalogue treats it as
     * installed and leaves its offer out.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the catalogue and waits until its worker thread has answered and the overlay is gone. */
    private static AppCatalog open() throws InterruptedException {
        AppCatalog catalog = Robolectric.buildActivity(AppCatalog.class).setup().get();
        ViewGroup overlay = catalog.findViewById(R.id.moreProcessProgressBar);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, and idles the main looper
        // each time so results posted from the worker thread run; the assert below fails if the
        // overlay is still there.
        for (int i = 0; i < 500 && overlay.getChildCount() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, overlay.getChildCount());
        return catalog;
    }

    private static String tab(AppCatalog catalog, int id) {
        return ((Button) catalog.findViewById(id)).getText().toString();
    }

    private static ListView page(AppCatalog catalog, int index) {
        // The adapter exposes each page's list, so index 0 to 3 picks the first to the fourth.
        CategoryPagerAdapter pages = (CategoryPagerAdapter) ((ViewPager) catalog.findViewById(R.id.pager)).getAdapter();
        return new ListView[] {pages.getFirstListView(), pages.getSecondListView(), pages.getThirdListView(),
                pages.getFourthListView()}[index];
    }

    /**
     * With both installed packages filtered out, no Arcade tab is left, so Puzzle and Casual take
     * the first two tabs with one offer each, and the third tab keeps the label "Tab 3" with an
     * empty list.
     */
    @Test
    public void offersFillTabsByCategoryWithoutInstalledApps() throws Exception {
        install("com.example.skyhopper");
        install("com.example.brickbreaker");
        AppCatalog catalog = open();

        assertEquals("Puzzle", tab(catalog, R.id.tabButton1));
        assertEquals("Casual", tab(catalog, R.id.tabButton2));
        assertEquals("Tab 3", tab(catalog, R.id.tabButton3));
        ListView puzzle = page(catalog, 0);
        assertEquals(1, puzzle.getAdapter().getCount());
        assertEquals("com.example.tilematch", ((AppInfo) puzzle.getAdapter().getItem(0)).getPackageName());
        assertEquals(1, page(catalog, 1).getAdapter().getCount());
        assertEquals(0, page(catalog, 2).getAdapter().getCount());
    }

    /**
     * Nothing is installed here, so Arcade keeps the first tab and the second tab's page holds the
     * single Puzzle offer, tilematch.
     */
    @Test
    public void rowClickOpensItsStoreLinkAndIsReported() throws Exception {
        AppCatalog catalog = open();
        catalog.findViewById(R.id.tabButton2).performClick();
        page(catalog, 1).performItemClick(null, 0, 0);

        Intent opened = shadowOf(catalog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.tilematch", opened.getDataString());
        // The report joins the event, the source type, the host package and the clicked package.
        assertTrue(DorneLioApi.reports.contains("click MORE [com.pelronex.fruitcut] [com.example.tilematch]"));
    }

    @Test
    public void noOffersShowNoAdsAndAllInstalledShowThanks() throws Exception {
        // An empty JSON array gives zero offers, which shows the no-ads view in place of the
        // content.
        File none = File.createTempFile("offers", ".json");
        FileWriter writer = new FileWriter(none);
        writer.write("[]");
        writer.close();
        DorneLioApi.offersFile = none;
        AppCatalog empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.moreNoAds).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.moreContent).getVisibility());

        // On the shipped file with all four offered packages installed, filtering empties every
        // tab, so the thanks view shows and the no-ads view stays hidden, keeping this case apart
        // from an empty file.
        DorneLioApi.offersFile = SHIPPED;
        for (String p : new String[] {"skyhopper", "brickbreaker", "tilematch", "fishpond"})
            install("com.example." + p);
        AppCatalog thanks = open();
        assertEquals(View.VISIBLE, thanks.findViewById(R.id.moreThanks).getVisibility());
        assertEquals(View.GONE, thanks.findViewById(R.id.moreContent).getVisibility());
        assertEquals(View.GONE, thanks.findViewById(R.id.moreNoAds).getVisibility());
    }
}
