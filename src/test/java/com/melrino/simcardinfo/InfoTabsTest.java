/*
 * Tests MainActivity's Phone and About tabs under Robolectric. Each tab asks for READ_PHONE_STATE,
 * fills its list once the permission is granted, and shows an alert after a refusal whose button
 * closes the screen. Rows are read back by binding each adapter position into a fresh holder.
 * Other tests copy a row's value to the clipboard by double tap and through the single-tap
 * handlers, and check which item types InfoAdapter accepts.
 */
package com.melrino.simcardinfo;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.InfoAdapter;
import app.adapter.TextCopyAltListener;
import app.adapter.TextCopyListener;
import app.contact.model.HeaderItem;
import app.contact.model.PropertyItem;
import app.rate.DeviceInfo;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone and About tabs, copying a row's value, single-tap copy handlers. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Keeps the rate prompt (RateDialogTest) out of these screens.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("rate_done", true).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity openTab(int tab) {
        // Each call builds a new MainActivity and taps a tab, so the permission state is whatever
        // the shadow application holds at that moment.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(tab).performClick();
        idle();
        return a;
    }

    /** The system's answer to the permission request the screen made. */
    private static void answer(Activity a, int result) {
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_PHONE_STATE}, req.requestedPermissions);
        // The single result goes back with the request's own code, as if the system had answered
        // that request.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {result});
        idle();
    }

    private static void refuseClosesScreen(int tab) {
        MainActivity a = openTab(tab);
        answer(a, PERMISSION_DENIED);
        // After a refusal an alert shows, and its positive button finishes the activity.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    /** Each row as "name=value", a header as "#name". */
    private static List<String> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.home_recyclerView);
        RecyclerView.Adapter ad = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; ad != null && i < ad.getItemCount(); i++) {
            // Rows are bound by hand rather than laid out: each position gets a new holder of its
            // own view type. A view with header_name reads as a header, and any other view as a
            // property row.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            TextView header = h.itemView.findViewById(R.id.header_name);
            out.add(header != null ? "#" + header.getText() : ((TextView) h.itemView.findViewById(R.id.property_name)).getText()
                    + "=" + ((TextView) h.itemView.findViewById(R.id.property_value)).getText());
        }
        return out;
    }

    @Test
    public void phoneTabAsksPermissionThenListsRowsOrClosesWhenRefused() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setMeid("A0000012345678");
        MainActivity a = openTab(R.id.navigation_phone);
        // No rows are listed until the request is answered.
        assertTrue(rows(a).isEmpty());
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        answer(a, PERMISSION_GRANTED);
        // The expected rows in order, without the CPU row; the second MEID row reads as a single
        // SIM device here.
        List<String> expected = Arrays.asList("#Phone", "MEID=A0000012345678", "MEID 2=Single SIM device",
                "Model=" + Build.MODEL, "Manufacturer=" + Build.MANUFACTURER, "Screen=" + DeviceInfo.INSTANCE.getScreenInfo(a),
                "Hardware=" + Build.HARDWARE, "Supported ABIs=" + Arrays.toString(Build.SUPPORTED_ABIS),
                "Sensors=" + DeviceInfo.INSTANCE.getSensorList(a));
        List<String> granted = rows(a);
        // The CPU row sits at index 7, between Hardware and Supported ABIs. Its text depends on
        // the host, so it is taken out and checked only loosely.
        String cpu = granted.remove(7);
        // The command runs: it gives the CPU, or an error from an empty answer, never a failed start.
        assertTrue(cpu, cpu.startsWith("CPU=") && !cpu.contains("Cannot run program"));
        assertEquals(expected, granted);
        // Already granted: the same rows without the CPU row (no IMEI rows on SDK 35).
        assertEquals(expected, rows(openTab(R.id.navigation_phone)));

        // With the permission revoked, a new Phone tab asks again.
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        refuseClosesScreen(R.id.navigation_phone);
    }

    @Test
    public void aboutTabListsSystemRowsWithPlayServicesVersionOrUnknown() throws Exception {
        // A fixed Android ID lets the row be compared exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MainActivity a = openTab(R.id.navigation_about);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionName = "24.20.15";
        // The package is installed after the tab opens but before the grant, and the version row
        // still shows it.
        shadowOf(app.getPackageManager()).installPackage(gms);
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        answer(a, PERMISSION_GRANTED);
        List<String> rows = rows(a);
        // The Rooted row at index 8 depends on the host, so only Yes or No is checked.
        String rooted = rows.remove(8);
        assertTrue(rooted, rooted.equals("Rooted=Yes") || rooted.equals("Rooted=No"));
        // The kernel row must equal the first line that uname -a prints on this host.
        String kernel = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("uname -a").getInputStream())).readLine();
        List<String> expected = new ArrayList<>(Arrays.asList("#System", "Fingerprint=" + Build.FINGERPRINT,
                "Android ID=9774d56d682e549c", "Build ID=" + Build.ID, "Android version=" + Build.VERSION.RELEASE,
                "API level=35", "Baseband version=" + Build.getRadioVersion(), "Bootloader=" + Build.BOOTLOADER,
                "Kernel version=" + kernel, "Google Play services=24.20.15"));
        assertEquals(expected, rows);

        shadowOf(app.getPackageManager()).deletePackage("com.google.android.gms");
        rows = rows(openTab(R.id.navigation_about));
        assertTrue(rows.remove(8).startsWith("Rooted="));
        // Without the package, the version row shows the sim_status_unknown text.
        expected.set(9, "Google Play services=" + app.getString(R.string.sim_status_unknown));
        assertEquals(expected, rows);

        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        refuseClosesScreen(R.id.navigation_about);
    }

    private String clip() {
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void doubleTapOnRowValueOrNameCopiesTheValue() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        MainActivity a = openTab(R.id.navigation_about);
        // Position 1 is the first property row under the header: Fingerprint.
        View row = ((RecyclerView) a.findViewById(R.id.home_recyclerView)).findViewHolderForAdapterPosition(1).itemView;
        View value = row.findViewById(R.id.property_value);
        View name = row.findViewById(R.id.property_name);
        value.performClick();
        // A single tap copies nothing and shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        value.performClick();
        // A second tap soon after copies the value and shows the copied text with the value on the
        // next line.
        assertEquals(Build.FINGERPRINT, clip());
        assertEquals(app.getString(R.string.copied) + "\n" + Build.FINGERPRINT, ShadowToast.getTextOfLatestToast());
        // Taps 400 ms apart (real clock) are single taps; a quick one copies the value, not the name.
        name.performClick();
        Thread.sleep(400);
        name.performClick();
        // The late tap starts a new pair, so only the earlier toast has shown.
        assertEquals(1, ShadowToast.shownToastCount());
        name.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.copied) + "\n" + Build.FINGERPRINT, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleTapCopyHandlersCopyTheValue() {
        InfoAdapter adapter = new InfoAdapter(app, Arrays.asList(new PropertyItem("Model", "x")));
        // View type 0 gives a PropertyHolder, the holder for a property item.
        InfoAdapter.PropertyHolder holder = (InfoAdapter.PropertyHolder) adapter.onCreateViewHolder(new FrameLayout(app), 0);
        TextView value = holder.itemView.findViewById(R.id.property_value);
        value.setText("A1");
        value.setOnClickListener(new TextCopyListener(holder, value));
        value.performClick();
        assertEquals("A1", clip());
        value.setText("B2");
        value.setOnClickListener(new TextCopyAltListener(holder, value));
        value.performClick();
        // Both handlers copy on one tap, and the alt handler also shows the copied toast.
        assertEquals("B2", clip());
        assertEquals(app.getString(R.string.copied) + "\nB2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adapterMapsPropertyAndHeaderItemsToTheirRowsAndRejectsOthers() {
        FrameLayout parent = new FrameLayout(app);
        InfoAdapter adapter = new InfoAdapter(app, Arrays.asList(new PropertyItem("Model", "x"), new HeaderItem("Phone", null), "other"));
        RecyclerView.ViewHolder property = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        assertNotNull(property.itemView.findViewById(R.id.property_value));
        assertNotNull(header.itemView.findViewById(R.id.header_name));
        // An item that is neither a property nor a header throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> adapter.getItemViewType(2));
        // An unknown view type such as 7 also throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> adapter.onCreateViewHolder(parent, 7));
    }
}
