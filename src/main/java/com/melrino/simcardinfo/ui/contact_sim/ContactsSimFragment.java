/*
 * Lists the SIM contacts (loader source type 0) in a RecyclerView that fills as they load.
 * onCreateView builds the views and an empty ContactAdapter, then starts a ContactLoader. The
 * loader reports each contact to onContactFound and ends with onLoadFinished, which toggles the
 * empty view and may show a count toast. Row actions arrive from the adapter: open and edit send
 * intents for the contact's Contacts URI, and call opens the dialer. Delete asks for confirmation,
 * deletes through the content resolver, and edits the adapter's lists directly.
 */
package com.melrino.simcardinfo.ui.contact_sim;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import app.simcard.contact.search.sim.SimQueryChangeListener;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.melrino.simcardinfo.R;

import app.prefs.SharedPref;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class ContactsSimFragment extends Fragment
        implements ContactLoader.ContactLoadListener, ContactAdapter.ContactActionListener {

    // Widgets
    public RecyclerView recyclerView;
    public FloatingSearchView searchView;
    public TextView emptyView;

    // RecyclerView
    public ContactAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Starts true and is set to false by onLoadFinished once the first load completes.
     */
    public Boolean isFirstLoad = true;

    /**
     * Kept so onDestroy can flag the running load as cancelled.
     */
    public ContactLoader loadTask;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sim_contacts, container, false);
        recyclerView = view.findViewById(R.id.contacts_recyclerView);
        searchView = view.findViewById(R.id.floating_search_view);
        emptyView = view.findViewById(R.id.empty_view);
        searchView.setOnQueryChangeListener(new SimQueryChangeListener(this));
        // Tells RecyclerView that adapter changes never alter its own size, so rows inserted
        // during the load do not force it to lay itself out again.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty and must exist before the loader starts, because onContactFound
        // appends each loaded contact to it.
        adapter = new ContactAdapter(requireContext(), new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);

        // source type 0: SIM contacts
        loadTask = new ContactLoader(0, this, getContext());
        loadTask.execute();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != loadTask) {
            // The loader is not stopped here beyond setting this flag.
            loadTask.cancelled = true;
        }
    }

    @Override
    public void onOpen(ContactInfo contact, int position) {
        // Briefly shows the contact id, then opens the contact with the id appended to the
        // Contacts URI; the id must parse as a long, or parseLong throws NumberFormatException.
        Toast.makeText(getContext(), contact.id, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(
                ContentUris.withAppendedId(
                        android.provider.ContactsContract.Contacts.CONTENT_URI,
                        Long.parseLong(contact.id)));
        startActivity(intent);
    }

    @Override
    public void onDelete(ContactInfo contact, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        String title = getString(R.string.txt_delete_title);
        builder.setTitle(title);

        String content = getString(R.string.txt_delete_content);
        builder.setMessage(content);

        // Nothing is deleted unless the user confirms.
        builder.setPositiveButton(
                android.R.string.yes,
                (dialog, which) -> {
                    Uri uri =
                            Uri.withAppendedPath(
                                    android.provider.ContactsContract.CommonDataKinds.Phone
                                            .CONTENT_URI,
                                    contact.id);

                    // delete returns the number of rows removed, so any positive count is success
                    // and zero shows the failure toast.
                    if (requireContext().getContentResolver().delete(uri, null, null) > 0) {
                        Toast.makeText(
                                        getContext(),
                                        getString(R.string.txt_delete_result_1),
                                        Toast.LENGTH_SHORT)
                                .show();
                        // drop the row from the list and notify the removal
                        adapter.contacts.remove(position);
                        // While a search shows a filtered list, the contact also leaves the full list.
                        if (adapter.visibleContacts != adapter.contacts) adapter.visibleContacts.remove(contact);
                        // Example: with 5 rows and position 1, one row is removed here, contacts
                        // then holds 4, and the next call rebinds the 3 rows at positions 1 to 3.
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
        builder.setNegativeButton(android.R.string.no, null);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    @Override
    public void onCall(ContactInfo contact, int position) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        String url = "tel:" + contact.number;
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
        }
    }

    @Override
    public void onContactFound(ContactInfo contact) {
        // Each contact the loader reports is appended to the adapter, so rows appear while loading
        // goes on.
        adapter.addContact(contact);
    }

    @Override
    public void onLoadFinished(int count) {
        isFirstLoad = false;
        // The count toast appears only while the stored SHOW_COUNT_CONTACT_1 flag is true, its
        // default; showing it sets the flag to false, so later finished loads skip the toast.
        SharedPref.init(getContext());
        if (isAdded()) {

            if (SharedPref.getBoolean("SHOW_COUNT_CONTACT_1", true)) {
                SharedPref.putBoolean("SHOW_COUNT_CONTACT_1", false);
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

    @Override
    public void onEdit(ContactInfo contact, int position) {
        // Like onOpen, it shows the id, and the id must parse as a long.
        Toast.makeText(getContext(), contact.id, Toast.LENGTH_SHORT).show();
        // Same URI as onOpen, but ACTION_EDIT opens the contact's editor instead of its viewer.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(
                ContentUris.withAppendedId(
                        android.provider.ContactsContract.Contacts.CONTENT_URI,
                        Long.parseLong(contact.id)));
        startActivity(intent);
    }
}
