package app.simcard.contact.search.phone;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.melrino.simcardinfo.ui.contacts_phone.ContactsPhoneFragment;

/**
 * Filters the phone contacts list by the text typed in the search box.
 */
public final class PhoneQueryChangeListener implements FloatingSearchView.OnQueryChangeListener {
    public final ContactsPhoneFragment fragment;

    public PhoneQueryChangeListener(ContactsPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery) {
        fragment.adapter.getFilter().filter(newQuery);
    }
}
