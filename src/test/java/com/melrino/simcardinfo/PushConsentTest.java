/*
 * Robolectric tests for the app's push receiver, the ads consent flow and two small helpers. push
 * packs key/value pairs into a RemoteMessage and passes it to the receiver service, and the
 * notification manager's shadow records what was posted. The notification is expected only when
 * title, subtitle, url_action and type_open are all present and the NOTIFICATION_PUSH switch is
 * on. The consent tests use the Consent SDK stubs and check the stored NPA_PERSONALIZED flag and
 * the npa extra on ad requests. The last tests send a result through a CallbackReceiver rebuilt
 * from a Parcel and compare JavaVersion with the running JVM.
 */
package com.melrino.simcardinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import app.callback.CallbackReceiver;
import app.consent.ConsentListener;
import app.consent.ConsentManager;
import app.prefs.SharedPref;
import app.runtime.JavaVersion;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.firebase.messaging.RemoteMessage;
import com.melrino.simcardinfo.pushnotifications.ReceiverPushNotifications;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushConsentTest {
    /**
     * JUnit builds a new test instance for each method, so these fields are set up again for every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * Arguments come in pairs: key, then value. For example, push("title", "Hi") gives a Bundle
     * with title=Hi. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     * setupService creates the service before onMessageReceived is called directly.
     */
    private void push(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.setupService(ReceiverPushNotifications.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushMessageShowsNotificationOpeningUrl() {
        // type_open "0" is expected to produce a notification whose tap opens url_action in a VIEW
        // intent. The test looks that notification up by id 1.
        push("title", "Hi", "subtitle", "News", "url_action", "https://example.com/a", "type_open", "0");
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(1);
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("News", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/a"), intent.getData());
    }

    @Test
    public void pushMessageOpensAppOtherwiseAndNeedsAllKeysAndSwitch() {
        // Any other type_open, such as "1", is expected to open MainActivity instead.
        push("title", "Hi", "subtitle", "News", "url_action", "https://example.com/a", "type_open", "1");
        Intent intent = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // Clears the notification from the first push, so the zero counts below reflect only the
        // later pushes.
        manager.cancelAll();
        // Same as the first push but without title: no notification may appear.
        push("subtitle", "News", "url_action", "https://example.com/a", "type_open", "0");
        assertEquals(0, notifications.size());

        prefs.edit().putBoolean("NOTIFICATION_PUSH", false).commit();
        // All keys are present, but the switch is off, so still no notification.
        push("title", "Hi", "subtitle", "News", "url_action", "https://example.com/a", "type_open", "0");
        assertEquals(0, notifications.size());
    }

    @Test
    public void unknownConsentShowsFormAndChoiceMakesAdsNonPersonalized() {
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());

        // In the ConsentForm stub, the negative button is the non-personalized choice.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isShowing());
        assertFalse(prefs.getBoolean("NPA_PERSONALIZED", true));
        Bundle extras = ConsentManager.getInstance(activity).buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        // A non-personalized choice is expected to add AdMob extras with npa set to "1".
        assertEquals("1", extras.getString("npa"));
    }

    @Test
    public void consentStatusStoredAndPersonalizedRequestHasNoNpa() {
        SharedPref.init(app);
        ConsentManager manager = ConsentManager.getInstance(app);
        ConsentListener listener = new ConsentListener(manager);
        // The listener is called directly, with no form and no looper, to check that the stored
        // flag follows each status both ways.
        listener.onConsentInfoUpdated(ConsentStatus.NON_PERSONALIZED);
        assertFalse(prefs.getBoolean("NPA_PERSONALIZED", true));
        listener.onConsentInfoUpdated(ConsentStatus.PERSONALIZED);
        assertTrue(prefs.getBoolean("NPA_PERSONALIZED", false));
        // A personalized request is expected to carry no AdMob extras bundle at all, rather than
        // npa "0".
        assertNull(manager.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void callbackReceiverReadFromParcelDeliversResult() throws Exception {
        Bundle[] got = new Bundle[1];
        // This anonymous subclass is the receiver that should get the result. Its notifyResult
        // stamps the code into the bundle, so one assertion can check both the bundle and the
        // code.
        CallbackReceiver original = new CallbackReceiver(Parcel.obtain()) {
            @Override
            public void notifyResult(int resultCode, Bundle resultData) {
                resultData.putInt("code", resultCode);
                got[0] = resultData;
            }
        };
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        Bundle data = new Bundle();
        // The test expects send on the rebuilt receiver's callback to reach the original
        // notifyResult with the same Bundle object.
        CallbackReceiver.CREATOR.createFromParcel(parcel).callback.send(7, data);
        assertEquals(data, got[0]);
        assertEquals(7, data.getInt("code"));
    }

    @Test
    public void javaVersionIsRunningMajorVersion() {
        // Runtime.version().feature() is the major version of the running Java, for example 17 on
        // Java 17.
        assertEquals(Runtime.version().feature(), JavaVersion.majorVersion);
    }
}
