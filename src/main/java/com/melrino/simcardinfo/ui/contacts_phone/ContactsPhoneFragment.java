/*
 * Lists the device's phone contacts (loader source type 1) in a RecyclerView that fills as they
 * load. onCreateView builds the views and an empty ContactAdapter, then starts a ContactLoader.
 * The loader reports each contact to onContactFound, which appends it, and ends with
 * onLoadFinished, which toggles the empty view and may show a count toast. Open and edit address
 * the contact by its lookup URI, and call does nothing. Delete asks for confirmation, finds the
 * contact's lookup key by its id, and deletes through that key. On success it removes the row from
 * the adapter's lists.
 */
package com.melrino.simcardinfo.ui.contacts_phone;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ContactAdapter;
import app.contact.load.ContactLoader;
import app.contact.model.ContactInfo;
import app.simcard.contact.search.phone.PhoneQueryChangeListener;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.melrino.simcardinfo.R;

import app.prefs.SharedPref;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactsPhoneFragment extends Fragment
        implements ContactLoader.ContactLoadListener, ContactAdapter.ContactActionListener {

    // Widgets
    public RecyclerView recyclerView;
    public FloatingSearchView searchView;
    public TextView emptyView;

    // RecyclerView
    public ContactAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Starts true and is set to false once onLoadFinished runs.
     */
    public Boolean isFirstLoad = true;
    /**
     * Held so onDestroy can set its cancelled flag.
     */
    public ContactLoader loadTask;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_phone_contacts, container, false);
        recyclerView = view.findViewById(R.id.contacts_recyclerView);
        searchView = view.findViewById(R.id.floating_search_view);
        emptyView = view.findViewById(R.id.empty_view);
        searchView.setOnQueryChangeListener(new PhoneQueryChangeListener(this));
        // Adapter changes never alter the RecyclerView's own size, so rows inserted during the
        // load do not trigger a relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter must exist before execute, because onContactFound appends to it as contacts
        // arrive.
        adapter = new ContactAdapter(requireContext(), new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);

        // source type 1: phone contacts
        loadTask = new ContactLoader(1, this, getContext());
        loadTask.execute();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != loadTask) {
            // Only the flag is set; the load is not otherwise stopped here.
            loadTask.cancelled = true;
        }
    }

    @Override
    public void onOpen(ContactInfo contact, int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getLookupUri combines the numeric id with the contact's lookup key, a reference the
        // Contacts provider can still resolve if the row id changes; contact.id must parse as a
        // long, or parseLong throws.
        intent.setData(Contacts.getLookupUri(Long.parseLong(contact.id), contact.currentLookupKey));
        startActivity(intent);
    }

    @Override
    public void onDelete(ContactInfo contact, int position) {
        // The dialog is themed with R.style.AlertDialogStyle, and nothing is deleted until the
        // positive button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogStyle);

        String title = getString(R.string.txt_delete_title);
        builder.setTitle(title);

        String content = getString(R.string.txt_delete_content);
        builder.setMessage(content);

        builder.setPositiveButton(
                android.R.string.yes,
                (dialog, which) -> {
                    int deletedCount = 0;
                    String id = contact.id;
                    // The delete goes by lookup key rather than by id: the contact's row is found
                    // by _ID, its LOOKUP_KEY is read, and the delete is issued on
                    // CONTENT_LOOKUP_URI with that key.
                    ContentResolver cr = getContext().getContentResolver();
                    String where = Contacts._ID + " = ? ";
                    String[] params = new String[] {id};
                    // Contacts._ID is unique, so this matches at most one row. A null or empty
                    // cursor leaves deletedCount at 0.
                    Cursor cursor =
                            cr.query(Contacts.CONTENT_URI, null, where, params, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // Any exception while reading the key or deleting resets the count to
                            // 0 and prints the stack trace to standard output, so the loop and the
                            // close below are still reached.
                            try {
                                String lookupKey =
                                        cursor.getString(
                                                cursor.getColumnIndex(
                                                        Contacts.LOOKUP_KEY));
                                Uri lookupUri =
                                        Uri.withAppendedPath(
                                                Contacts.CONTENT_LOOKUP_URI, lookupKey);
                                deletedCount = cr.delete(lookupUri, null, null);
                            } catch (Exception e) {
                                deletedCount = 0;
                                System.out.println(
                                        Arrays.toString(e.getStackTrace()));
                            }
                        }
                    }

                    // A null cursor from query is skipped; any other cursor is closed once the
                    // loop has finished.
                    if (cursor != null) cursor.close();

                    // Success needs exactly one deleted contact. deletedCount keeps only the last row's
                    // result, and a caught exception resets it to 0, which shows the failure
                    // toast.
                    if (deletedCount == 1) {
                        Toast.makeText(
                                        getContext(),
                                        getString(R.string.txt_delete_result_1),
                                        Toast.LENGTH_SHORT)
                                .show();
                        // drop the row from the list and notify the removal
                        adapter.contacts.remove(position);
                        // While a search shows a filtered list, the contact also leaves the full list.
                        if (adapter.visibleContacts != adapter.contacts) adapter.visibleContacts.remove(contact);
                        // Example: with 6 rows and position 2, this removes one row, contacts then
                        // holds 5, and the next call rebinds the 3 rows at positions 2 to 4.
                        adapter.notifyItemRangeRemoved(position, 1);
                        // The rows below move up, so they are bound again with their new positions.
                        adapter.notifyItemRangeChanged(position, adapter.contacts.size() - position);
                    } else {
                        Toast.makeText(
                                        getContext(),
                                        getString(R.string.txt_delete_result_2),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                });
        // The negative button only dismisses the dialog.
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    @Override
    public void onCall(ContactInfo contact, int position) {
        // No need in PHONE
    }

    @Override
    public void onEdit(ContactInfo contact, int position) {
        // Uses the same lookup URI and parse rule for contact.id as onOpen.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        // Same lookup URI as onOpen, but ACTION_EDIT opens the editor.
        intent.setData(Contacts.getLookupUri(Long.parseLong(contact.id), contact.currentLookupKey));
        startActivity(intent);
    }

    @Override
    public void onContactFound(ContactInfo contact) {
        // Appends each contact the loader reports, so the list grows while loading runs.
        adapter.addContact(contact);
    }

    @Override
    public void onLoadFinished(int count) {
        isFirstLoad = false;
        // The count toast shows only while SHOW_COUNT_CONTACT_2 is true, its default, and only if
        // the fragment is attached; showing it stores false. The key is separate from
        // SHOW_COUNT_CONTACT_1, so each list keeps its own flag.
        SharedPref.init(getContext());
        if (isAdded()) {

            if (SharedPref.getBoolean("SHOW_COUNT_CONTACT_2", true)) {
                SharedPref.putBoolean("SHOW_COUNT_CONTACT_2", false);
                Toast.makeText(
                                getContext(),
                                count + " " + getString(R.string.txt_number_contacts),
                                Toast.LENGTH_LONG)
                        .show();
            }
        }
        // This runs even when the fragment is detached; a count of 0 shows the empty view, and any
        // other count hides it.
        if (count == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
