package app.simcard.contact.search.sim;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.melrino.simcardinfo.ui.contact_sim.ContactsSimFragment;

/**
 * Filters the SIM contacts list by the text typed in the search box.
 */
public final class SimQueryChangeListener implements FloatingSearchView.OnQueryChangeListener {
    public final ContactsSimFragment fragment;

    public SimQueryChangeListener(ContactsSimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery) {
        fragment.adapter.getFilter().filter(newQuery);
    }
}
