package app.adapter;

import android.view.View;

import app.adapter.ContactAdapter;
import app.contact.model.ContactInfo;

public final class ItemClickListener implements View.OnClickListener {
   // Selects which listener callback this click triggers.
   public final int kind;
   /**
    * Read only when the click happens, so it must still index adapter.contacts then.
    */
   public final int position;
   /**
    * Cast to ContactAdapter for every kind, so anything else throws ClassCastException.
    */
   public final Object target;

   @Override
   public final void onClick(View it) {
      // 0 edits, 1 calls, 2 deletes, 3 opens.
      switch(this.kind) {
      case 0:
         ContactAdapter adapter = (ContactAdapter)this.target;
         ContactAdapter.ContactActionListener listener = adapter.listener;
         Object item = adapter.contacts.get(this.position);
         listener.onEdit((ContactInfo)item, this.position);
         break;
      case 1:
         adapter = (ContactAdapter)this.target;
         listener = adapter.listener;
         item = adapter.contacts.get(this.position);
         listener.onCall((ContactInfo)item, this.position);
         break;
      case 2:
         adapter = (ContactAdapter)this.target;
         listener = adapter.listener;
         item = adapter.contacts.get(this.position);
         listener.onDelete((ContactInfo)item, this.position);
         break;
      case 3:
         adapter = (ContactAdapter)this.target;
         listener = adapter.listener;
         item = adapter.contacts.get(this.position);
         listener.onOpen((ContactInfo)item, this.position);
         break;
      default:
         // Any kind outside 0 to 3 lands here; throwing null raises a NullPointerException.
         throw null;
      }

   }

   public ItemClickListener(int kind, int position, Object target) {
      this.kind = kind;
      this.position = position;
      this.target = target;
   }
}
