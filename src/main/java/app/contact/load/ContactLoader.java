/*
 * Loads contacts on a background thread, hands each one to a listener as it is found, then reports
 * the total. The type field picks the source: 1 reads the device contacts provider and joins each
 * contact's phone rows into one labelled text, and 0 reads SIM rows and strips each number to
 * digits. doInBackground builds each ContactInfo and passes it through publishProgress, so
 * onContactFound runs on the UI thread once per item, and onPostExecute then reports count.
 * Setting cancelled from another thread ends either loop before its next row.
 */
package app.contact.load;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import app.contact.model.ContactInfo;

public class ContactLoader extends AsyncTask<String, ContactInfo, String> {

    /**
     * Only 1 and 0 are handled; any other value loads nothing, and onLoadFinished still reports 0.
     */
    public int type = 0; // 0 = sim, 1 = phone

    public ContactLoadListener listener;

    /**
     * Number of contacts published so far; it is written on the background thread and read in
     * onPostExecute after doInBackground has returned.
     */
    public int count = 0;

    /**
     * volatile, so a write from the UI thread is seen by the loops in doInBackground; it is
     * checked once per row, so the row in progress still finishes.
     */
    public volatile boolean cancelled = false;

    public Context context;

    public ContactLoader(final int type, final ContactLoadListener listener, final Context context){
        this.type = type;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public String doInBackground(final String... params) {
        if (type == 1){
            ContentResolver cr = this.context.getContentResolver();
            Cursor cur = cr.query( ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            // A null cursor counts as zero rows, so the branch is skipped and only the close check
            // below runs.
            if ((cur != null ? cur.getCount() : 0) > 0) {

                while (cur != null && cur.moveToNext() && !cancelled) {
                    String id = cur.getString(
                            cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));
                    String currentLookupKey =  cur.getString(cur.getColumnIndex(
                            ContactsContract.Contacts.LOOKUP_KEY));

                    // Gains one "Label: number\n" line per phone row and stays empty when
                    // HAS_PHONE_NUMBER is 0, which keeps the contact from being published below.
                    String phone = "";

                    if(cur.getInt(cur.getColumnIndex(
                            ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        // A second query per contact, limited by CONTACT_ID to that contact's
                        // phone rows, with id bound as the selection argument.
                        Cursor pCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID +
                                        " = ?",
                                new String[]{id}, null);
                        while (pCur.moveToNext()) {

                            // This local type shadows the field, so the switch below reads the
                            // phone kind and not the loader source.
                            int type = pCur.getInt(pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.TYPE));
                            String number = pCur.getString(pCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // unknown phone types get an empty label
                            String label = "";
                            // For example, a mobile row with number 555 0100 adds "Mobile: 555
                            // 0100\n" to phone.
                            switch (type) {

                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    label = "Home";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                    label = "Other";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    label = "Mobile";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    label = "Work";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone
                                        .TYPE_FAX_WORK:
                                    label = "Work Fax";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                    label = "Home Fax";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                    label = "Pager";
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                    label = "Custom";
                                    break;

                                case ContactsContract.CommonDataKinds.Phone
                                        .TYPE_MAIN:
                                    label = "Main";
                                    break;
                            }
                            phone = phone + new StringBuilder()
                                    .append(label).append(": ").append(number).append("\n").toString();
                        }
                        // Closed once per contact, so each inner cursor is released before the
                        // next contact's query.
                        pCur.close();
                    }

                    // Contacts with an empty name or no phone rows are neither published nor
                    // counted.
                    if(name != null && phone != null){
                        if(!name.isEmpty() && !phone.isEmpty()){
                            count++;

                            ContactInfo contactInfo = new ContactInfo();
                            contactInfo.id = id;
                            contactInfo.name = name;
                            contactInfo.number = phone;
                            contactInfo.type = 1;
                            // Only this path sets the lookup key; SIM entries keep the empty
                            // default from ContactInfo.
                            contactInfo.currentLookupKey = currentLookupKey;

                            // publishProgress queues the object for onProgressUpdate on the UI
                            // thread, and the loop continues without waiting.
                            publishProgress(contactInfo);
                        }
                    }
                }
            }
            // Closes the outer cursor whether the loop ran out of rows or stopped on cancelled.
            if(cur != null){
                cur.close();
            }
        }

        if (type == 0) {
            Cursor cursor = null;
            try {
                // SIM entries are read from this content URI using the columns _id, name and
                // number.
                Uri simUri = Uri.parse("content://icc/adn");
                cursor = this.context.getContentResolver().query(simUri, null, null, null, null);
                // Any exception from here on, including a null cursor at this call, ends the SIM
                // load through the catch below; entries already published stay published.
                Log.i("PhoneContact", "total: " + cursor.getCount());

                while (cursor.moveToNext() && !cancelled) {
                    String id = cursor.getString(cursor.getColumnIndex("_id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    // Only digits survive the filtering below, so "+1 (555) 010-0" becomes
                    // "15550100".
                    String number = cursor.getString(cursor.getColumnIndex("number"));
                    // An entry without a name or number is skipped, like an empty one below.
                    if (name == null || number == null) continue;

                    // clear filter
                    number = number.replaceAll("\\D", "");
                    number = number.replaceAll("&", "");
                    name = name.replace("|", "");

                    // With no listener, SIM entries are neither counted nor built, while the phone
                    // path publishes regardless.
                    if (listener != null) {
                        if(!name.isEmpty() && !number.isEmpty()) {
                            count++;

                            ContactInfo contactInfo = new ContactInfo();
                            contactInfo.id = id;
                            contactInfo.name = name;
                            contactInfo.number = number;
                            contactInfo.type = 0;

                            publishProgress(contactInfo);
                        }
                    }

                    Log.i("PhoneContact", "name: " + name + " phone: " + name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally, so the cursor is released after an exception or a
                // cancellation as well.
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onProgressUpdate(final ContactInfo... items) {
        if (listener != null) {
            // Each publishProgress call passes exactly one item, so only the first element is
            // read.
            listener.onContactFound(items[0]);
        }
    }

    @Override
    public void onPostExecute(final String s) {
        if (listener != null) {
            // Runs after doInBackground returns, even when cancelled stopped a loop early, so the
            // total covers only the contacts published up to that point.
            listener.onLoadFinished(count);
        }
    }

    /**
     * Both callbacks arrive on the UI thread: onContactFound once per published contact, then
     * onLoadFinished once with the total.
     */
    public interface ContactLoadListener {
        void onLoadFinished(int items);
        void onContactFound(ContactInfo item);
    }

}
