/*
 * Shows a mixed list of header rows and property rows in a RecyclerView, with one layout for each
 * kind of item. getItemViewType maps each item's class to a type code. onCreateViewHolder inflates
 * the layout for that code. onBindViewHolder then casts the item at that position and fills the
 * row's views. Double-tapping a property's name or value copies the value to the clipboard and
 * shows a toast.
 */
package app.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.contact.model.HeaderItem
import app.contact.model.PropertyItem
import com.melrino.simcardinfo.R

/**
 * Every element of items must be a PropertyItem or a HeaderItem, because any other type makes
 * getItemViewType throw.
 */
class InfoAdapter(@JvmField val context: Context, private val items: List<Any>) : RecyclerView.Adapter<InfoAdapter.BaseHolder<*>>() {

    /**
     * The viewType comes from getItemViewType, so every code it returns must have a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*> =
        when (viewType) {
            PROPERTY_TYPE -> PropertyHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler, parent, false))
            HEADER_TYPE -> HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_header, parent, false))
            else -> throw IllegalArgumentException("Invalid view type")
        }

    override fun onBindViewHolder(holder: BaseHolder<*>, position: Int) {
        val item = items[position]
        when (holder) {
            is PropertyHolder -> {
                // This cast holds because a PropertyHolder is only created for positions whose
                // item is a PropertyItem.
                val propertyItem = item as PropertyItem
                val nameView = holder.itemView.findViewById<TextView>(R.id.property_name)
                val valueView = holder.itemView.findViewById<TextView>(R.id.property_value)

                nameView.text = propertyItem.property
                valueView.text = propertyItem.value

                // New listeners are set on every bind, and the text is read at tap time, so a
                // recycled row copies the value it shows now.
                valueView.setOnClickListener(object : DoubleTapListener() {
                    override fun onSingleTap(view: View) {}

                    override fun onDoubleTap(view: View) {
                        // Copy the value to the clipboard
                        copyToClipboard(this@InfoAdapter, holder.itemView.context, valueView.text.toString())
                    }
                })

                // Double-tapping the name copies the value, not the name.
                nameView.setOnClickListener(object : DoubleTapListener() {
                    override fun onSingleTap(view: View) {}

                    override fun onDoubleTap(view: View) {
                        // Copy the value to the clipboard
                        copyToClipboard(this@InfoAdapter, holder.itemView.context, valueView.text.toString())
                    }
                })
            }
            is HeaderHolder -> {
                // This cast holds for the same reason, since HEADER_TYPE is only returned for a
                // HeaderItem.
                val headerItem = item as HeaderItem
                val iconView = holder.itemView.findViewById<ImageView>(R.id.header_img)
                val nameView = holder.itemView.findViewById<TextView>(R.id.header_name)

                iconView.setImageDrawable(headerItem.iconItem)
                nameView.text = headerItem.name
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * For example, the list [HeaderItem, PropertyItem] gives type 1 at position 0 and type 0 at
     * position 1.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is PropertyItem -> PROPERTY_TYPE
            is HeaderItem -> HEADER_TYPE
            else -> throw IllegalArgumentException("Invalid type of data $position")
        }

    override fun getItemCount(): Int = items.size

    inner class PropertyHolder(v: View) : BaseHolder<PropertyItem>(v)
    {
        @JvmField val infoAdapter: InfoAdapter = this@InfoAdapter
    }
    inner class HeaderHolder(v: View) : BaseHolder<HeaderItem>(v)

    abstract class BaseHolder<T>(v: View) : RecyclerView.ViewHolder(v)

    // Clicks less than 300 ms apart count as a double tap
    abstract class DoubleTapListener : View.OnClickListener {
        var lastClickTime: Long = 0
        abstract fun onSingleTap(view: View)
        abstract fun onDoubleTap(view: View)

        /**
         * lastClickTime starts at 0, so the first click is always a single tap. Clicks at 1000 ms
         * and 1200 ms are 200 ms apart, which is under 300, so the second is a double tap. A third
         * click at 1400 ms is also a double tap, because the time is updated on every click.
         */
        override fun onClick(v: View) {
            val clickTime = System.currentTimeMillis()
            if (clickTime - lastClickTime < 300)
                onDoubleTap(v)
            else
                onSingleTap(v)
            lastClickTime = clickTime
        }
    }

    /**
     * The type codes only need to differ from each other and match the branches in
     * onCreateViewHolder.
     */
    companion object {
        private const val PROPERTY_TYPE = 0
        private const val HEADER_TYPE = 1
        @JvmStatic
        fun copyToClipboard(adapter: InfoAdapter, context: Context, value: String) {
            val clipboard: ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The first argument is the clip's label, and the copied text is the value alone.
            val clip = ClipData.newPlainText("Sim Card Info", value)
            clipboard.setPrimaryClip(clip)
            // The toast shows the copied string resource, then a line break, then the copied
            // value.
            val message = context.getString(R.string.copied) + "\n" + value
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
