/*
 * Checks DeviceInfo under Robolectric. getSimStatus is run against a table of TelephonyManager SIM
 * states and the string each should give. getScreenInfo is run against density qualifiers: each
 * case sets a qualifier, builds a fresh activity and matches only the tail of the returned text.
 */
package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import com.melrino.simcardinfo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void simStatusNamesEachState() {
        Context context = RuntimeEnvironment.getApplication();
        // Each pair is {SIM state, expected string id}; NOT_READY must give the same text as
        // UNKNOWN.
        int[][] cases = {
            {TelephonyManager.SIM_STATE_READY, R.string.sim_status_ready},
            {TelephonyManager.SIM_STATE_ABSENT, R.string.sim_status_adsent},
            {TelephonyManager.SIM_STATE_UNKNOWN, R.string.sim_status_unknown},
            {TelephonyManager.SIM_STATE_PIN_REQUIRED, R.string.sim_status_pin_required},
            {TelephonyManager.SIM_STATE_PUK_REQUIRED, R.string.sim_status_puk_required},
            {TelephonyManager.SIM_STATE_NETWORK_LOCKED, R.string.sim_status_locked},
            {TelephonyManager.SIM_STATE_NOT_READY, R.string.sim_status_unknown},
        };
        for (int[] c : cases) {
            // Each state is set on the shadow of the context's TelephonyManager just before its
            // call, so each case sees only its own state.
            shadowOf(context.getSystemService(TelephonyManager.class)).setSimState(c[0]);
            assertEquals(context.getString(c[1]), DeviceInfo.INSTANCE.getSimStatus(context));
        }
    }

    @Test
    public void screenInfoPicksNearestDensityBucket() {
        // The numeric cases must land on the nearest named bucket. 300 is 20 from 320 and 60 from
        // 240, so it reads XHIGH. 420 is 60 from 480 and 100 from 320, so it reads XXHIGH.
        String[][] cases = {
            {"ldpi", "120 [LOW]"}, {"mdpi", "160 [MEDIUM]"}, {"hdpi", "240 [HIGH]"},
            {"xhdpi", "320 [XHIGH]"}, {"xxhdpi", "480 [XXHIGH]"}, {"xxxhdpi", "640 [XXXHIGH]"},
            {"300dpi", "300 [XHIGH]"}, {"420dpi", "420 [XXHIGH]"}, {"600dpi", "600 [XXXHIGH]"},
        };
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // Qualifiers reach only activities built after they are set, so each case needs a new
            // activity.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String info = DeviceInfo.INSTANCE.getScreenInfo(activity);
            // Passing info as the message shows the whole screen text when a case fails.
            assertTrue(info, info.endsWith("Density DPI: " + c[1]));
        }
    }
}
