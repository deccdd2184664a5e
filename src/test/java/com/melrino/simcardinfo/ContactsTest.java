/*
 * Exercises the contacts manager under Robolectric. A fake content provider, registered for both
 * the icc and contacts authorities, serves rows from the static tables sim, people and phones. It
 * records each delete URI, returns deleteResult, and can mark a chosen ContactLoader cancelled
 * once a cursor moves to its second row. setUp resets this state and makes the loaders' background
 * work run inline. Tests then click rows and dialog buttons, idle the filter threads and main
 * looper, and read rows back as "name=number" text. The loader, the adapter's filter and the click
 * listener are also tested directly.
 */
package com.melrino.simcardinfo;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.ContactAdapter;
import app.contact.load.ContactLoader;
import app.contact.model.ContactInfo;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import app.adapter.ItemClickListener;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * These are static because Robolectric builds Fake from its class. Each test may replace the
     * tables before the manager or loader queries them, and each row follows the column order Fake
     * picks for its URI.
     */
    static Object[][] sim, people, phones;
    /**
     * The row count every delete reports: 1 by default, and 2 in the one case that checks the
     * other result text.
     */
    static int deleteResult;
    static List<Uri> deleted = new ArrayList<>();
    /**
     * The loader that Fake's cursors mark cancelled; null turns cancelling off.
     */
    static ContactLoader cancel;
    /**
     * The last SIM cursor handed out, kept so a test can check that the loader closed it.
     */
    static Cursor simCursor;

    /** Answers content://icc/adn, Contacts.CONTENT_URI and Phone.CONTENT_URI (rows filtered by the first selection arg). */
    public static class Fake extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // The SIM table is chosen by the icc authority and the numbers table by "phones" in
            // the path; any other URI gets the contacts columns.
            boolean icc = "icc".equals(uri.getAuthority()), ph = uri.getPath().contains("phones");
            MatrixCursor c = new MatrixCursor(icc ? new String[] {"_id", "name", "number"}
                    : ph ? new String[] {"contact_id", "data2", "data1"}
                    : new String[] {"_id", "display_name", "lookup", "has_phone_number"}) {
                @Override
                public boolean onMove(int from, int to) {
                    // Cursor positions start at 0, so to == 1 is the move onto the second row,
                    // made after the first row has been read.
                    if (to == 1 && cancel != null) cancel.cancelled = true;
                    return true;
                }
            };
            if (icc) simCursor = c;
            for (Object[] r : icc ? sim : ph ? phones : people) {
                // With no selection args every row passes; otherwise only rows whose first column
                // equals args[0]. For example, "10" on the phones table yields Carl's two numbers.
                if (args == null || args[0].equals(String.valueOf(r[0]))) c.addRow(r);
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String sel, String[] args) {
            // Only the URI is recorded and the tables stay unchanged, so a row that vanishes from
            // the list is removed by the app's own list update.
            deleted.add(uri);
            return deleteResult;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Clears stored flags such as the SHOW_COUNT_CONTACT keys, so each test's count toasts
        // start from their defaults.
        prefs.edit().clear().commit();
        // Columns are {id, name, number}.
        sim = new Object[][] {{1, "Ann", "555"}, {2, "Bob", "777"}, {3, "Cy", "999"}};
        // Columns are {id, display name, lookup key, has phone number flag}.
        people = new Object[][] {{10, "Carl", "lk10", 1}, {11, "Dora", "lk11", 1}, {12, "Eve", "lk12", 1}};
        // Columns are {contact id, phone type, number}. The later tests show types 2, 3 and 1
        // labelled Mobile, Work and Home.
        phones = new Object[][] {{10, 2, "555"}, {10, 3, "123"}, {11, 1, "42"}, {12, 1, "7"}};
        deleteResult = 1;
        deleted.clear();
        cancel = null;
        // Both authorities map to the same Fake class; the URI decides which table answers.
        Robolectric.setupContentProvider(Fake.class, "icc");
        Robolectric.setupContentProvider(Fake.class, "com.android.contacts");
        // Runs the loaders' doInBackground at execute(); their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs the search filter's worker threads, then the main looper. */
    static void idle() {
        // Filter results are computed on looper threads named "Filter". The paused looper needs
        // each one idled before the main looper can publish their results.
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l.getThread().getName().equals("Filter") && l.getThread().isAlive()) shadowOf(l).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    Activity openManager() {
        // Granting both permissions first lets the manager load contacts instead of waiting for an
        // answer to its request.
        shadowOf(app).grantPermissions(READ_CONTACTS, WRITE_CONTACTS);
        Activity a = Robolectric.buildActivity(ContactsManager.class).setup().get();
        idle();
        return a;
    }

    static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.contacts_recyclerView);
        // A RecyclerView creates child rows only after measure and layout. The fixed 480x800 area
        // holds every row used here, so child i is adapter position i, and null past the last row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.getChildAt(i);
    }

    static String text(Activity a, int i) {
        View r = row(a, i);
        // On phone rows the number text holds every labelled number, one per line.
        return r == null ? null : ((TextView) r.findViewById(R.id.property_name)).getText() + "="
                + ((TextView) r.findViewById(R.id.property_number)).getText();
    }

    static void search(Activity a, String q) {
        FloatingSearchView s = a.findViewById(R.id.floating_search_view);
        s.setSearchFocused(true);
        // The text goes through the query listener to the adapter's filter, so rows change only
        // after idle has run the Filter thread.
        s.setSearchText(q);
        idle();
    }

    static Intent click(Activity a, int i, int button) {
        row(a, i).findViewById(button).performClick();
        idle();
        // The intent the click started, or null if it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    /** bt_open views and bt_edit edits the first row's contact at uri. */
    static void viewsAndEdits(Activity a, Uri uri) {
        // Each check takes the next started intent, so open must be checked before edit.
        Intent view = click(a, 0, R.id.bt_open);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        Intent edit = click(a, 0, R.id.bt_edit);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(uri, edit.getData());
    }

    /**
     * Clicks the positive button of the latest alert, which is the delete confirmation; before it
     * nothing is deleted.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Deleting the first row twice deletes the first two contacts: the row that moved up deletes its own. */
    static void deletesFirstRowTwice(Activity a, Uri first, Uri second) {
        deleted.clear();
        click(a, 0, R.id.bt_delete);
        confirm();
        click(a, 0, R.id.bt_delete);
        confirm();
        // Rows hold no stale positions. With Ann and Cy shown, the first delete removes Ann, Cy
        // moves up to row 0, and the second delete hits Cy's URI.
        assertEquals(Arrays.asList(first, second), deleted);
        assertNull(row(a, 0));
    }

    @Test
    public void contactsMenuOpensManagerThatClosesWhenRefusedAndRearmsCountToasts() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_contacts);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsManager.class.getName(), intent.getComponent().getClassName());

        ActivityController<ContactsManager> c = Robolectric.buildActivity(ContactsManager.class, intent).setup();
        ContactsManager cm = c.get();
        idle();
        // With no permissions granted, the manager asks for both contacts permissions using
        // request code 100.
        assertEquals(100, shadowOf(cm).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(READ_CONTACTS, WRITE_CONTACTS),
                Arrays.asList(shadowOf(cm).getLastRequestedPermission().requestedPermissions));
        BottomNavigationView nav = cm.findViewById(R.id.nav_view_contacts);
        assertEquals("SIM contacts", nav.getMenu().findItem(R.id.navigation_sim_contacts).getTitle().toString());
        assertEquals("Phone contacts", nav.getMenu().findItem(R.id.navigation_phone_contacts).getTitle().toString());
        assertTrue(((AdView) cm.findViewById(R.id.adView)).isLoading());

        String[] perms = {READ_CONTACTS, WRITE_CONTACTS};
        // Results of 0 (granted) keep the screen open; -1 (denied) finishes it and shows a toast.
        cm.onRequestPermissionsResult(100, perms, new int[] {0, 0});
        assertFalse(cm.isFinishing());
        cm.onRequestPermissionsResult(100, perms, new int[] {-1, -1});
        assertTrue(cm.isFinishing());
        assertEquals("Permission denied to read your Contacts Manager", ShadowToast.getTextOfLatestToast());

        // Destroying the manager sets both SHOW_COUNT_CONTACT flags back to true, so the count
        // toast shows again on the next opening.
        prefs.edit().putBoolean("SHOW_COUNT_CONTACT_1", false).putBoolean("SHOW_COUNT_CONTACT_2", false).commit();
        c.destroy();
        assertTrue(prefs.getBoolean("SHOW_COUNT_CONTACT_1", false));
        assertTrue(prefs.getBoolean("SHOW_COUNT_CONTACT_2", false));
    }

    @Test
    public void simTabListsSearchesCallsViewsEditsAndDeletes() {
        Activity a = openManager();
        assertEquals("Ann=555", text(a, 0));
        assertEquals("Bob=777", text(a, 1));
        // The first load of the SIM tab shows a toast with the contact count.
        assertEquals("3 contacts found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
        ShadowToast.reset();
        // A second manager shows no toast, because the flag stays off until a manager is
        // destroyed.
        Robolectric.buildActivity(ContactsManager.class).setup();
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        search(a, "bo");
        assertEquals("Bob=777", text(a, 0));
        assertNull(row(a, 1));
        // Calling dials the row's number. Intents lack value equality, so they are compared
        // through toUri.
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:777")).toUri(0), click(a, 0, R.id.bt_call).toUri(0));
        // SIM rows view and edit the contact URI built from the SIM row id: Bob's id 2 gives
        // Contacts.CONTENT_URI/2.
        viewsAndEdits(a, Uri.withAppendedPath(Contacts.CONTENT_URI, "2"));

        click(a, 0, R.id.bt_delete);
        assertTrue(deleted.isEmpty());
        confirm();
        // The confirmed delete targets Phone.CONTENT_URI with the SIM id, and only after confirm.
        assertEquals(Arrays.asList(Uri.withAppendedPath(Phone.CONTENT_URI, "2")), deleted);
        assertEquals(app.getString(R.string.txt_delete_result_1), ShadowToast.getTextOfLatestToast());
        // Bob leaves the filtered list; clearing the search shows the other two.
        assertNull(row(a, 0));
        search(a, "");
        assertEquals("Ann=555", text(a, 0));
        assertEquals("Cy=999", text(a, 1));
        deletesFirstRowTwice(a, Uri.withAppendedPath(Phone.CONTENT_URI, "1"), Uri.withAppendedPath(Phone.CONTENT_URI, "3"));
    }

    @Test
    public void phoneTabListsLabelledNumbersSearchesViewsEditsAndDeletesByLookupKey() {
        Activity a = openManager();
        a.findViewById(R.id.navigation_phone_contacts).performClick();
        idle();
        // A contact's numbers are joined as "Label: number\n" in query order, so Carl's types 2
        // and 3 read Mobile and Work.
        assertEquals("Carl=Mobile: 555\nWork: 123\n", text(a, 0));
        assertEquals("Dora=Home: 42\n", text(a, 1));
        assertEquals("3 contacts found", ShadowToast.getTextOfLatestToast());
        // Opening the phone tab turns its own show-count flag off once its toast has shown.
        assertFalse(prefs.getBoolean("SHOW_COUNT_CONTACT_2", true));

        // Search also matches any number line, so "123" finds Carl through his Work number.
        search(a, "123");
        assertEquals("Carl=Mobile: 555\nWork: 123\n", text(a, 0));
        assertNull(row(a, 1));
        // Phone rows view and edit by the lookup URI built from contact id 10 and key lk10.
        viewsAndEdits(a, Contacts.getLookupUri(10, "lk10"));

        deleteResult = 2;
        // A result of 2 shows the other result text and leaves Carl listed, so the next delete
        // again hits lk10.
        click(a, 0, R.id.bt_delete);
        confirm();
        assertEquals(app.getString(R.string.txt_delete_result_2), ShadowToast.getTextOfLatestToast());
        deleteResult = 1;
        click(a, 0, R.id.bt_delete);
        confirm();
        Uri lookup = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, "lk10");
        assertEquals(Arrays.asList(lookup, lookup), deleted);
        assertEquals(app.getString(R.string.txt_delete_result_1), ShadowToast.getTextOfLatestToast());
        assertNull(row(a, 0));
        search(a, "");
        assertEquals("Dora=Home: 42\n", text(a, 0));
        assertEquals("Eve=Home: 7\n", text(a, 1));
        deletesFirstRowTwice(a, Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, "lk11"),
                Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, "lk12"));
    }

    @Test
    public void bothTabsShowTheEmptyViewWithoutContacts() {
        // Both contact tables are empty, so neither tab gets any rows.
        sim = people = new Object[0][];
        Activity a = openManager();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        a.findViewById(R.id.navigation_phone_contacts).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        assertEquals("0 contacts found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Records each found contact as "id,name,number,type,lookupKey"; a count of -1 means
     * onLoadFinished never ran.
     */
    static class Found implements ContactLoader.ContactLoadListener {
        List<String> items = new ArrayList<>();
        int count = -1;

        @Override
        public void onLoadFinished(int n) {
            count = n;
        }

        @Override
        public void onContactFound(ContactInfo c) {
            items.add(c.id + "," + c.name + "," + c.number + "," + c.type + "," + c.currentLookupKey);
        }
    }

    Found load(int type, boolean cancelAfterFirst) {
        Found f = new Found();
        // Type 0 loads SIM contacts and type 1 phone contacts.
        ContactLoader l = new ContactLoader(type, f, app);
        // Points Fake's cursors at this loader, so the move to a second row cancels it.
        cancel = cancelAfterFirst ? l : null;
        // Runs doInBackground inline through setUp's executor; idle then delivers the results on
        // the main looper.
        l.execute();
        idle();
        return f;
    }

    @Test
    public void loaderCleansSimRowsLabelsEveryPhoneTypeAndSkipsIncompleteContacts() {
        // Names lose "|" and numbers keep only digits: "A|n|n" becomes Ann and "+1 (555) 0-10"
        // becomes 1555010. "|" leaves an empty name and "n/a" has no digits, so those two rows are
        // dropped.
        sim = new Object[][] {{1, "A|n|n", "+1 (555) 0-10"}, {2, "|", "123"}, {3, "Bob", "n/a"}};
        Found s = load(0, false);
        // SIM contacts carry type 0 and an empty lookup key.
        assertEquals(Arrays.asList("1,Ann,1555010,0,"), s.items);
        assertEquals(1, s.count);
        // The loader closes the SIM cursor once it is done.
        assertTrue(simCursor.isClosed());

        // Skipped contacts: flag 0, a null name, an empty name, and a contact with no phone rows.
        // Only Carl remains.
        people = new Object[][] {{10, "Carl", "lk", 1}, {11, "NoFlag", "x", 0}, {12, null, "y", 1}, {13, "", "z", 1},
            {14, "NoRows", "w", 1}};
        List<Object[]> ph = new ArrayList<>();
        // Carl gets one number for each type from 0 to 12, each number equal to its type.
        for (int t = 0; t < 13; t++) ph.add(new Object[] {10, t, "" + t});
        for (int id = 11; id < 14; id++) ph.add(new Object[] {id, 2, "9"});
        phones = ph.toArray(new Object[0][]);
        Found p = load(1, false);
        // Type 0 reads Custom, types 1 to 7 get names, types 8 to 11 get an empty label, and type
        // 12 reads Main.
        assertEquals(Arrays.asList("10,Carl,Custom: 0\nHome: 1\nMobile: 2\nWork: 3\nWork Fax: 4\nHome Fax: 5\n"
                + "Pager: 6\nOther: 7\n: 8\n: 9\n: 10\n: 11\nMain: 12\n,1,lk"), p.items);
        assertEquals(1, p.count);
    }

    @Test
    public void cancelledLoaderStopsAfterTheCurrentRowAndStillReportsTheCount() {
        sim = new Object[][] {{1, "Ann", "555"}, {2, "Bob", "777"}, {3, "Cy", "1"}};
        // The cancel flag rises on the move to the second SIM row; the loader stops after its
        // current row but still reports count 1.
        Found s = load(0, true);
        assertEquals(1, s.items.size());
        assertEquals(1, s.count);
        Found p = load(1, true);
        // Carl's phone cursor also moves to its second row, yet both his numbers are kept. For
        // phone contacts, cancelling takes effect only between contacts.
        assertEquals(Arrays.asList("10,Carl,Mobile: 555\nWork: 123\n,1,lk10"), p.items);
        assertEquals(1, p.count);
    }

    @Test
    public void adapterFilterMatchesNameOrNumberIgnoringCaseAndClickKindsPickTheAction() {
        StringBuilder calls = new StringBuilder();
        ContactAdapter.ContactActionListener l = new ContactAdapter.ContactActionListener() {
            public void onDelete(ContactInfo c, int p) { calls.append("delete " + c.name + p + ";"); }
            public void onEdit(ContactInfo c, int p) { calls.append("edit " + c.name + p + ";"); }
            public void onOpen(ContactInfo c, int p) { calls.append("open " + c.name + p + ";"); }
            public void onCall(ContactInfo c, int p) { calls.append("call " + c.name + p + ";"); }
        };
        // Starts from an empty list; addContact fills it.
        ContactAdapter adapter = new ContactAdapter(app, new ArrayList<>(), l);
        for (String[] c : new String[][] {{"Ann", "555"}, {"bob", "777"}, {"Cara", "1555"}}) {
            ContactInfo i = new ContactInfo();
            i.name = c[0];
            i.number = c[1];
            adapter.addContact(i);
        }
        // Each case is {query, names left}. Matching ignores case and looks in the name or the
        // number: "AR" finds Cara, and "55" finds Ann's 555 and Cara's 1555.
        String[][] cases = {{"zz", ""}, {"AR", "Cara"}, {"B", "bob"}, {"", "Ann,bob,Cara"}, {"55", "Ann,Cara"}};
        for (String[] c : cases) {
            adapter.getFilter().filter(c[0]);
            idle();
            List<String> names = new ArrayList<>();
            for (ContactInfo i : adapter.contacts) names.add(i.name);
            assertEquals(c[0], c[1], String.join(",", names));
        }
        // After the "55" filter the list is Ann, Cara, so position 1 is Cara. Kinds 0 to 3 call
        // delete, edit, open and call in turn.
        for (int kind = 0; kind < 4; kind++) new ItemClickListener(kind, 1, adapter).onClick(null);
        assertEquals("delete Cara1;edit Cara1;open Cara1;call Cara1;", calls.toString());
        // Kind 4 ends in a NullPointerException when given the null view passed here.
        assertThrows(NullPointerException.class, () -> new ItemClickListener(4, 1, adapter).onClick(null));

        // A holder that showed a type 0 row shows edit again, and hides call, for a type 1 row.
        RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(app), 0);
        // Holders are reused, so each bind must set both buttons' visibility, not only the ones
        // its own type shows.
        adapter.bindViewHolder(h, 0);
        adapter.contacts.get(1).type = 1;
        adapter.bindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.bt_edit).getVisibility());
        assertEquals(View.GONE, h.itemView.findViewById(R.id.bt_call).getVisibility());

        // A contact found during a search also joins the full list.
        adapter.getFilter().filter("B");
        // While "B" shows only bob, Dan is added. Clearing the search then shows all four, so the
        // full list took him in too.
        idle();
        ContactInfo dan = new ContactInfo();
        dan.name = "Dan";
        dan.number = "8";
        adapter.addContact(dan);
        adapter.getFilter().filter("");
        idle();
        assertEquals(4, adapter.contacts.size());
    }
}
