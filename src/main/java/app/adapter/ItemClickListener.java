/*
 * Routes a click on a contact row's control to the adapter's listener. The constructor fixes a
 * callback kind, a row position and the adapter, and onClick reads the adapter's listener and
 * contact list only when the click happens.
 */
package app.adapter;

import android.view.View;

import app.contact.model.ContactInfo;

public final class ItemClickListener implements View.OnClickListener {
   // Selects which listener callback this click triggers.
   public final int kind;
   /**
    * Index into adapter.contacts, fixed at construction and never updated, so a click passes
    * whatever contact sits there by then.
    */
   public final int position;
   /**
    * Its listener gets the click, with the contact at position in its shown list.
    */
   public final ContactAdapter adapter;

   @Override
   public final void onClick(View view) {
      // 0 deletes, 1 edits, 2 opens, 3 calls.
      switch(this.kind) {
      case 0:
         ContactAdapter.ContactActionListener listener = adapter.listener;
         ContactInfo item = adapter.contacts.get(this.position);
         listener.onDelete(item, this.position);
         break;
      case 1:
         listener = adapter.listener;
         item = adapter.contacts.get(this.position);
         listener.onEdit(item, this.position);
         break;
      case 2:
         listener = adapter.listener;
         item = adapter.contacts.get(this.position);
         listener.onOpen(item, this.position);
         break;
      case 3:
         listener = adapter.listener;
         item = adapter.contacts.get(this.position);
         listener.onCall(item, this.position);
         break;
      // Any kind outside 0 to 3 reaches throw null, which raises a NullPointerException.
      default:
         throw null;
      }

   }

   public ItemClickListener(int kind, int position, ContactAdapter adapter) {
      this.kind = kind;
      this.position = position;
      this.adapter = adapter;
   }
}
