/*
 * Robolectric tests that drive the app's start-up and main activity. They check the push topic and
 * Crashlytics setting taken from saved preferences, the bottom tabs, the banner and interstitial
 * ads, the consent dialog, the SIM list, the links in the about dialog, when an interstitial is
 * shown, and the settings switches. setUp clears the app's preferences and puts static ad,
 * messaging and consent state back to a known start before each test, so no test sees what an
 * earlier one left. launch builds the activity and then runs the main looper, so posted work such
 * as the consent callback has finished before any assertion.
 */
package com.melrino.simcardinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.consent.AdManager;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    /**
     * The preferences file named after the package, where the tests write and read keys such as
     * NOTIFICATION_PUSH and CRASH_ANALYTICS.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // commit() writes synchronously, so the cleared file is in place before anything reads it.
        prefs.edit().clear().commit();
        resetStatic(FirebaseMessaging.class, "instance", null);
        resetStatic(MobileAds.class, "initialized", false);
        // Each launch starts from UNKNOWN consent, which is the state
        // mainScreenSetsUpTabsAdsAndConsent expects to show the consent dialog.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        AdManager.interstitialAd = null;
    }

    /**
     * Writes a static field by name through reflection. setAccessible lets it reach private
     * fields, and the null receiver is valid only because the field is static. A name that doesn't
     * match a declared field throws NoSuchFieldException and fails setUp for every test. A Boolean
     * value such as false is unboxed when the field is a primitive boolean.
     */
    private static void resetStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The idle call then
     * runs main-looper tasks posted during that time, such as the consent update that the
     * ConsentInformation stub posts with a Handler.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void appStartSubscribesAndAppliesSavedSettings() throws Exception {
        // Collection is switched off first, so the later assertTrue proves that onCreate switched
        // it back on from the default preferences.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        app.onCreate();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("1.2.6"));
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());

        // The instance is dropped so the second run can't see the "1.2.6" subscription from the
        // first run. An empty topic set then means onCreate skipped subscribing.
        resetStatic(FirebaseMessaging.class, "instance", null);
        prefs.edit().putBoolean("NOTIFICATION_PUSH", false).putBoolean("CRASH_ANALYTICS", false).commit();
        app.onCreate();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }

    @Test
    public void mainScreenSetsUpTabsAdsAndConsent() {
        MainActivity activity = launch();
        ActionBar bar = activity.getSupportActionBar();
        // The SIM tab is expected to be the starting tab, so the bar carries its title right after
        // launch.
        assertEquals(activity.getString(R.string.title_sim), bar.getTitle().toString());
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(3, nav.getMenu().size());
        for (int id : new int[] {R.id.navigation_sim, R.id.navigation_phone, R.id.navigation_about}) {
            nav.setSelectedItemId(id);
            // Runs the queued work that the tab switch posts before the selection and the action
            // bar are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(id, nav.getSelectedItemId());
            // Masks out the up-button bit. 0 means no tab shows the up arrow.
            assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        }
        assertTrue(MobileAds.isInitialized());
        // In the AdView stub, isLoading is true once loadAd has been given a request, so this only
        // shows that the activity requested a banner.
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        assertEquals(activity.getString(R.string.intersticial_1), AdManager.interstitialAd.getAdUnitId());
        assertTrue(AdManager.interstitialAd.isLoading());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void simTabShowsSimStatus() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // The SIM state is set before launch, so the list that is built when the screen is created
        // already shows an absent SIM.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.home_recyclerView);
        // Two rows: the SIM header at position 0 and the status row at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.header_sim), text(list, 0, R.id.header_name));
        assertEquals(activity.getString(R.string.item_sim_status), text(list, 1, R.id.property_name));
        assertEquals(activity.getString(R.string.sim_status_adsent), text(list, 1, R.id.property_value));
    }

    /**
     * getChildAt counts laid-out child views, not adapter positions. The two match here because
     * the list is short and not scrolled.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aboutDialogOpensLinksAndFallsBack() {
        MainActivity activity = launch();
        // The "about_sim" tag is the name the dialog fragment is looked up by. Running the looper
        // commits the fragment transaction so that getView is not null.
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("about_sim");
        assertNotNull(dialog);
        View v = dialog.getView();

        v.findViewById(R.id.face).performClick();
        assertEquals("https://www.facebook.com/ExampleDeveloper/", nextView());
        v.findViewById(R.id.googlePlay).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", nextView());
        v.findViewById(R.id.googleRate).performClick();
        assertEquals("market://details?id=com.melrino.simcardinfo", nextView());

        // From here on, Robolectric starts only intents that some activity resolves, and
        // startActivity throws ActivityNotFoundException for the rest. The three clicks above ran
        // before this, so they never needed a resolver.
        shadowOf(app).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.melrino.simcardinfo";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(webIntent, browser);
        v.findViewById(R.id.googleRate).performClick();
        assertEquals(web, nextView());
        // Once the browser entry is removed, neither URL resolves. The test expects nothing to
        // start and a not-found toast instead.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(webIntent, "browser");
        v.findViewById(R.id.googleRate).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(activity.getString(R.string.activity_no_found), ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.bt_ok).performClick();
        // Runs the posted dismissal so that the fragment manager no longer holds the tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("about_sim"));
    }

    /**
     * Takes the oldest started intent off Robolectric's queue. It throws a NullPointerException if
     * nothing was started.
     */
    private String nextView() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void interstitialShownOnMenuActionsOnlyWhenReady() {
        MainActivity activity = launch();
        // These run before any ad reports loaded, so the show count must stay 0.
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(0, AdManager.interstitialAd.getShowCount());
        int[] ids = {R.id.menu_about, R.id.menu_settings, R.id.menu_contacts};
        // Granted before the loop, so the contacts action, the third id, gets far enough to show
        // the ad.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        for (int i = 0; i < ids.length; i++) {
            // The ad is set to loaded again before every click, so each action finds one ready and
            // the count goes 1, 2, 3.
            AdManager.interstitialAd.setLoadedForTest(true);
            shadowOf(activity).clickMenuItem(ids[i]);
            assertEquals(i + 1, AdManager.interstitialAd.getShowCount());
        }
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        AdManager.interstitialAd.setLoadedForTest(true);
        // With the permission denied, the contacts action shows no ad even though one is ready, so
        // the count stays 3.
        shadowOf(activity).clickMenuItem(R.id.menu_contacts);
        assertEquals(3, AdManager.interstitialAd.getShowCount());
    }

    @Test
    public void settingsShowAndStoreSwitches() {
        // Only the push key is saved. The analytics switch shows checked, so CRASH_ANALYTICS
        // counts as true when absent.
        prefs.edit().putBoolean("NOTIFICATION_PUSH", false).commit();
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the settings screen is built by hand from the
        // recorded intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        Switch push = settings.findViewById(R.id.notifications);
        Switch analytics = settings.findViewById(R.id.analitycs);
        assertFalse(push.isChecked());
        assertTrue(analytics.isChecked());

        // Collection is switched on first, so the false that follows can only come from the
        // analytics switch click.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        push.performClick();
        analytics.performClick();
        assertTrue(prefs.getBoolean("NOTIFICATION_PUSH", false));
        assertFalse(prefs.getBoolean("CRASH_ANALYTICS", true));
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }
}
