/*
 * Drives the rate prompt through MainActivity under Robolectric. Viewing the Phone or About tab
 * advances a count kept in the app's preferences. The prompt appears as a fragment tagged "rate"
 * in the nav host's child manager, and each of its buttons, or a cancel, is judged by the
 * preference values it leaves. showIfNeeded is also called directly with a preset count, target
 * and done flag, to pin down exactly when it shows and what count it leaves.
 */
package app.rate;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.FragmentManager;
import com.melrino.simcardinfo.MainActivity;
import com.melrino.simcardinfo.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rate prompt on the Phone and About views, and RateDialog.showIfNeeded's counting. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private static final String WEB = "http://play.google.com/store/apps/details?id=com.melrino.simcardinfo";
    private static final String COUNT = "count_to_show_rate";
    private Application app;
    private SharedPreferences prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so these tabs do not stop at a permission request.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // Same file and mode that SharedPref.init opens, so reads here see the app's writes.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Showing and dismissing the dialog are posted to the main looper; idling runs them before
        // the asserts look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tab and returns the rate prompt if that view showed it. */
    private RateDialog open(int tab) {
        activity.findViewById(tab).performClick();
        idle();
        // The tab fragments live inside the nav host, so the prompt is looked up in its child
        // manager and not in the activity's manager.
        FragmentManager fm = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        return (RateDialog) fm.findFragmentByTag("rate");
    }

    private void click(RateDialog rate, int button) {
        rate.requireView().findViewById(button).performClick();
        idle();
    }

    @Test
    public void thirdPhoneOrAboutViewShowsPromptAndRateOpensStore() {
        // The first two views pass without a prompt; the third shows it whichever tab it is.
        assertNull(open(R.id.navigation_phone));
        assertNull(open(R.id.navigation_about));
        RateDialog rate = open(R.id.navigation_phone);
        assertTrue(rate.getDialog().isShowing());
        click(rate, R.id.bt_now);
        // Nothing here restricts which intents can start, so the store's market URI is tried first
        // and is the one started.
        assertEquals("market://details?id=com.melrino.simcardinfo", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean("rate_done", false));
        assertFalse(rate.isAdded());
    }

    @Test
    public void noEndsPromptLaterRaisesTargetCloseRestartsCountRateFallsBackToWeb() {
        prefs.edit().putInt(COUNT, 5).commit();
        // No marks rating as done.
        click(open(R.id.navigation_about), R.id.bt_no);
        assertTrue(prefs.getBoolean("rate_done", false));

        // Clears done and resets the count so the same view shows the prompt again.
        prefs.edit().putBoolean("rate_done", false).putInt(COUNT, 5).commit();
        RateDialog rate = open(R.id.navigation_phone);
        click(rate, R.id.bt_reminder);
        assertFalse(rate.isAdded());
        // Later moves the target to 6, sets the count back to 0 and leaves done false, so counting
        // starts over toward the new target.
        assertEquals(6, prefs.getInt("number_to_show_rate", 0));
        assertEquals(0, prefs.getInt(COUNT, -9));
        assertFalse(prefs.getBoolean("rate_done", false));

        prefs.edit().putInt(COUNT, 6).commit();
        rate = open(R.id.navigation_about);
        // A cancel closes the prompt and restarts the count at 0 without marking it done.
        rate.getDialog().cancel();
        idle();
        assertFalse(rate.isAdded());
        assertEquals(0, prefs.getInt(COUNT, -9));
        assertFalse(prefs.getBoolean("rate_done", false));

        // No store app: the web listing opens.
        prefs.edit().putInt(COUNT, 6).commit();
        // With activity checks on, an intent that nothing resolves fails to start. Only the web
        // URL gets a browser, so the market intent fails and the dialog opens the web listing.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        click(open(R.id.navigation_phone), R.id.bt_now);
        assertEquals(WEB, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Whether showIfNeeded showed the prompt, and the count it left, e.g. "true 6". */
    private String showIfNeeded(int count, int target, boolean done) {
        prefs.edit().putInt(COUNT, count).putInt("number_to_show_rate", target).putBoolean("rate_done", done).commit();
        FragmentManager fm = activity.getSupportFragmentManager();
        RateDialog.showIfNeeded(activity, fm);
        fm.executePendingTransactions();
        RateDialog rate = (RateDialog) fm.findFragmentByTag("rate");
        if (rate != null) {
            rate.rated = true;
            // Dismissing removes the fragment, so the next case's lookup by tag finds only its own
            // prompt.
            rate.dismiss();
            fm.executePendingTransactions();
        }
        // -9 is the default for reading the count back, so a missing key is not mistaken for 0.
        return (rate != null) + " " + prefs.getInt(COUNT, -9);
    }

    @Test
    public void showIfNeededShowsOnlyOnExactMatchSkipsMinusOneAndStopsWhenDone() {
        // Traced cases: count 4 with target 5 does not match, and the count moves to 5. A count of
        // 5 matching target 5 shows the prompt and leaves 6. A count of 6, past the target, goes
        // on to 7. Done stops both the prompt and the counting. A count of -1 with target -1 never
        // shows, and the count moves to 0.
        assertEquals("false 0", showIfNeeded(-1, -1, false));
        assertEquals("false 5", showIfNeeded(4, 5, false));
        assertEquals("false 7", showIfNeeded(6, 5, false));
        assertEquals("false 5", showIfNeeded(5, 5, true));
        assertEquals("true 6", showIfNeeded(5, 5, false));
    }
}
