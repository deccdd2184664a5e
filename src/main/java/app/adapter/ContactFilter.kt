/*
 * Runs the contact search for ContactAdapter. performFiltering, which Filter runs on a worker
 * thread, matches the query against adapter.visibleContacts. publishResults then makes the result
 * adapter.contacts and redraws the list.
 */
package app.adapter

import android.widget.Filter
import app.contact.model.ContactInfo
import java.util.Locale

class ContactFilter(contactAdapter: ContactAdapter) : Filter() {
    private val adapter: ContactAdapter = contactAdapter

    /**
     * The match is a case-insensitive substring test on name or number, so "an" keeps "Daniel" and
     * "55" keeps "5550100". Locale.ROOT keeps lowercasing independent of the device language.
     */
    override fun performFiltering(charSequence: CharSequence?): FilterResults {
        val queryString = charSequence.toString()
        var filterResultsData: List<ContactInfo>? = null
        // An empty query hands back visibleContacts itself, not a copy, which is what addContact's
        // identity check relies on.
        if (queryString.isEmpty()) {
            filterResultsData = adapter.visibleContacts
        } else {
            val contactFilteredList = ArrayList<ContactInfo>()
            for (contact in adapter.visibleContacts) {
                if (contact.name.toLowerCase(Locale.ROOT).contains(queryString.toLowerCase(Locale.ROOT))
                    || contact.number.toLowerCase(Locale.ROOT).contains(queryString.toLowerCase(Locale.ROOT))) {
                    contactFilteredList.add(contact)
                }
            }
            filterResultsData = contactFilteredList
        }

        // contacts is replaced only in publishResults, on the main thread that reads it.
        val filtered = filterResultsData as java.util.ArrayList<ContactInfo>


        var results = FilterResults()
        results.values = filtered
        return results
    }

    /**
     * Null results leave the list as it was. Otherwise the whole list is swapped, so every row is
     * redrawn.
     */
    override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
        if (filterResults != null) {
            adapter.contacts = filterResults.values as java.util.ArrayList<ContactInfo>
            adapter.notifyDataSetChanged()
        }
    }
}
