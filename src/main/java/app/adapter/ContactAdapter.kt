/*
 * Shows contacts in a RecyclerView, one row per entry of contacts, each with delete, edit, open
 * and call buttons. visibleContacts starts as the same list object as contacts. ContactFilter
 * searches visibleContacts and puts its result into contacts, so during a search contacts holds
 * the matches while visibleContacts keeps the full list. Binding and counting read contacts, and
 * addContact keeps both lists in step.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contact.model.ContactInfo
import com.melrino.simcardinfo.R

class ContactAdapter(context: Context, contactList: ArrayList<ContactInfo>, actionListener: ContactActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * This is the list rows are bound from and counted by. ContactFilter.publishResults replaces
     * it with each filter result.
     */
    @JvmField
    var contacts: ArrayList<ContactInfo> = contactList
    @JvmField
    var listener: ContactActionListener = actionListener
    /**
     * This is the same object as contacts, not a copy. Every search filters it, and addContact
     * compares it by identity to tell whether a search result is showing.
     */
    @JvmField
    var visibleContacts: List<ContactInfo> = contacts

    /**
     * Each ItemClickListener gets an action code (0 delete, 1 edit, 2 open, 3 call) and the
     * position this row had when it was bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contactViewHolder: ContactViewHolder = (holder as ContactViewHolder)
        val currentContact: ContactInfo = contacts[position]

        contactViewHolder.itemView.findViewById<ImageButton>(R.id.bt_delete)?.setOnClickListener(ItemClickListener(0, position, this))
        contactViewHolder.itemView.findViewById<ImageButton>(R.id.bt_edit)?.setOnClickListener(ItemClickListener(1, position, this))
        contactViewHolder.itemView.findViewById<ImageButton>(R.id.bt_open)?.setOnClickListener(ItemClickListener(2, position, this))
        contactViewHolder.itemView.findViewById<ImageButton>(R.id.bt_call)?.setOnClickListener(ItemClickListener(3, position, this))

        // A recycled holder may still hide buttons for its last row, so all are shown first.
        contactViewHolder.editButton?.visibility = View.VISIBLE
        contactViewHolder.deleteButton?.visibility = View.VISIBLE
        contactViewHolder.openButton?.visibility = View.VISIBLE
        contactViewHolder.callButton?.visibility = View.VISIBLE
        // Type 0 rows keep only the call button, type 1 rows keep all but call, and any other type
        // shows all four.
        if(contacts[position].type == 0) {
            contactViewHolder.itemView.findViewById<ImageButton>(R.id.bt_edit)?.visibility = View.GONE
            contactViewHolder.itemView.findViewById<ImageButton>(R.id.bt_delete)?.visibility = View.GONE
            contactViewHolder.itemView.findViewById<ImageButton>(R.id.bt_open)?.visibility = View.GONE
        }
        if(contacts[position].type == 1) {
            contactViewHolder.itemView.findViewById<ImageButton>(R.id.bt_call)?.visibility = View.GONE
        }

        contactViewHolder.nameText?.text = currentContact.name
        contactViewHolder.numberText?.text = currentContact.number
    }

    /**
     * viewType is ignored, so every row inflates the same item_contact layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContactViewHolder(LayoutInflater.from(parent.context), parent)
    }

    /**
     * After adding, the new item sits at the last index: with 3 contacts it goes in at index 3.
     * While a search shows a filtered list, the contact also joins the full list.
     */
    fun addContact(contact: ContactInfo) {
        contacts.add(contact)
        // Both names point at one list before any search, or after a search with an empty query,
        // so the contact is already in it. Otherwise it also goes into the full list, so it is
        // still there when the search is cleared.
        if (visibleContacts !== contacts) (visibleContacts as ArrayList<ContactInfo>).add(contact)
        notifyItemRangeInserted(contacts.size - 1, 1)
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    override fun getFilter(): Filter {
        return ContactFilter(this)
    }



    /**
     * It looks up the name, number and four button views once per inflated row so binding can
     * reuse them. A field stays null if the layout has no view with that id.
     */
    class ContactViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_contact, parent, false)) {
        var nameText: TextView? = null
        var numberText: TextView? = null
        var editButton: ImageButton? = null
        var deleteButton: ImageButton? = null
        var openButton: ImageButton? = null
        var callButton: ImageButton? = null


        init {
            nameText = itemView.findViewById(R.id.property_name)
            numberText = itemView.findViewById(R.id.property_number)
            editButton  = itemView.findViewById(R.id.bt_edit)
            deleteButton = itemView.findViewById(R.id.bt_delete)
            openButton = itemView.findViewById(R.id.bt_open)
            callButton = itemView.findViewById(R.id.bt_call)
        }


    }



    /**
     * Each action is declared with the contact and its row position.
     */
    interface ContactActionListener {
        fun onDelete(contact: ContactInfo, position: Int)
        fun onEdit(contact: ContactInfo, position: Int)
        fun onOpen(contact: ContactInfo, position: Int)
        fun onCall(contact: ContactInfo, position: Int)
    }
}
