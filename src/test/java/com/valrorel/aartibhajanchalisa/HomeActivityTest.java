/*
 * Drives HomeActivity under Robolectric and checks what it shows and which intents it starts: the
 * seeded caption list, the empty-list row, row taps that open PlayActivity with every third tap
 * going through the interstitial ad, the drawer's five actions, store-link fallbacks, the
 * version-dependent page URL and the quit dialog. A new activity is set up before each test.
 * Started intents are read back through the activity's shadow, so each check reads the intent its
 * own action just started.
 */
package com.valrorel.aartibhajanchalisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;
    private ListView list;

    @Before
    public void startHome() {
        // setup() runs create, start and resume and makes the views visible, so the caption list
        // already has its adapter.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.captionList);
    }

    private String rowText(ListView listView, int position) {
        // Asks the adapter for a new row view, with no view to recycle, so the text can be read
        // without the list being laid out.
        return ((TextView) listView.getAdapter().getView(position, null, listView)).getText().toString();
    }

    /**
     * Reads a private String field of HomeActivity by reflection, so checks compare against the
     * activity's own URLs and address.
     */
    private String field(String name) throws Exception {
        Field f = HomeActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(home);
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper, such as the dialog's dismissal,
        // before the next check.
        ShadowLooper.idleMainLooper();
    }

    private Intent nextStarted() {
        // Takes one recorded started intent off the shadow, so each intent is read only once.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The host has a browser but no app that takes market: links. */
    private void withoutStoreApp() {
        // With checkActivities on, Robolectric refuses an intent that no registered activity
        // resolves instead of recording it, so only the browser below can take links.
        shadowOf(home.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        ShadowPackageManager pm = shadowOf(home.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        // The filter matches only VIEW intents with http or https data, so market: links have no
        // handler while web links do.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void listsTheSeededAartisInSeedOrder() {
        AartiDbHelper db = new AartiDbHelper(home);
        // One row per seeded entry; row i shows the caption of id i + 1.
        assertEquals(19, list.getAdapter().getCount());
        for (int i = 0; i < 19; i++) {
            assertEquals(db.findItemById(i + 1).caption, rowText(list, i));
        }
    }

    @Test
    public void emptyListShowsTheNotFoundRow() {
        ListView empty = new ListView(home);
        empty.setAdapter(new ItemListAdapter(home, Collections.<AartiEntry>emptyList()));
        // An empty list still gives the adapter one row, which holds the not-found text.
        assertEquals(1, empty.getAdapter().getCount());
        assertEquals(home.getString(R.string.item_not_found), rowText(empty, 0));
    }

    @Test
    public void tappingRowsOpensTheirAartiAndEveryThirdGoesThroughTheAd() {
        // Taps positions 4, 9, 12 and 2, which are ids 5, 10, 13 and 3; only the third tap, n ==
        // 2, goes through the ad.
        int[] taps = {4, 9, 12, 2};
        for (int n = 0; n < taps.length; n++) {
            shadowOf(list).performItemClick(taps[n]);
            Intent started = nextStarted();
            assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
            // The entry id passed in the "id" extra is the row position plus one.
            assertEquals(taps[n] + 1, started.getIntExtra("id", 0));
            // Only the ad's close callback opens an aarti with pendingAction 7.
            assertEquals(n == 2 ? 7 : 0, home.pendingAction);
            // Resets the value so the next tap's result is read on its own.
            home.pendingAction = 0;
        }
    }

    @Test
    public void drawerItemsRunTheirActionsAndCloseTheDrawer() throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ListView drawerList = home.findViewById(R.id.left_drawer);

        // Opens the drawer without animation, so it is fully open before the first item is
        // clicked.
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        shadowOf(drawerList).performItemClick(0);
        // Drawer item 0 opens the app's own store page.
        assertEquals(field("playStoreUrl"), nextStarted().getDataString());
        // No renderer draws frames under Robolectric: run the draw pass's scroll step as one would.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // Sixty 16 ms steps give the closing slide about 960 ms to settle before the drawer is
            // checked.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        shadowOf(drawerList).performItemClick(1);
        // Item 1 shares the app: a chooser wraps an ACTION_SEND intent with the share subject and
        // text strings.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_app_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(drawerList).performItemClick(2);
        // Item 2 opens the store search, item 3 the page URL, and item 4 a chooser for a mail
        // intent whose first recipient is feedbackEmail.
        assertEquals(field("marketSearchUrl"), nextStarted().getDataString());

        shadowOf(drawerList).performItemClick(3);
        assertEquals(HomeActivity.facebookPageUrl, nextStarted().getDataString());

        shadowOf(drawerList).performItemClick(4);
        Intent email = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The message/rfc822 type limits the chooser to apps that send email.
        assertEquals("message/rfc822", email.getType());
        assertEquals(field("feedbackEmail"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void storeLinksFallBackToTheWebPageWithoutAStoreApp() throws Exception {
        withoutStoreApp();
        shadowOf((ListView) home.findViewById(R.id.left_drawer)).performItemClick(2);
        // With no app for market: links, item 2 opens developerPageUrl instead of the store
        // search.
        assertEquals(field("developerPageUrl"), nextStarted().getDataString());

        home.findViewById(R.id.moreApps).performClick();
        // The more-apps image falls back to an http link in the same way.
        assertEquals("http", nextStarted().getData().getScheme());
    }

    @Test
    public void facebookUrlDependsOnTheInstalledAppVersion() {
        // With nothing installed under the package, the plain page URL is returned.
        assertEquals(HomeActivity.facebookPageUrl, home.getFacebookUrl(home));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Version code 3002850 gives the facewebmodal link wrapping the page URL; 3002849, one
        // below it, gives the page-id link.
        facebook.versionCode = 3002850;
        shadowOf(home.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=" + HomeActivity.facebookPageUrl, home.getFacebookUrl(home));

        facebook.versionCode = 3002849;
        // Installing the same PackageInfo again replaces the version seen by getFacebookUrl.
        shadowOf(home.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/" + HomeActivity.facebookPageId, home.getFacebookUrl(home));
    }

    @Test
    public void moreAppsImageOpensThePublishersStoreSearch() {
        home.findViewById(R.id.moreApps).performClick();
        // checkActivities is off in this test, so the market: link is recorded even though nothing
        // handles it.
        assertEquals("market", nextStarted().getData().getScheme());
    }

    @Test
    public void backOnTheRootScreenAsksBeforeQuitting() throws Exception {
        // The activity starts as the task root, so back shows the quit dialog instead of
        // finishing.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.app_quit_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The dialog's more-apps image starts a market: link, the neutral button opens the store
        // page, and the negative button closes the dialog without finishing the activity.
        dialog.findViewById(R.id.imgMoreAppExit).performClick();
        assertEquals("market", nextStarted().getData().getScheme());
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(field("playStoreUrl"), nextStarted().getDataString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back shows a new dialog; its positive button finishes the activity.
        home.onBackPressed();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOffTheRootScreenJustCloses() {
        // When the activity is not the task root, back shows no dialog and finishes at once.
        shadowOf(home).setIsTaskRoot(false);
        home.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(home.isFinishing());
    }
}
