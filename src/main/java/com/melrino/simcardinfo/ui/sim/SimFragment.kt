/*
 * Builds the SIM tab's view. It inflates the layout and gives its RecyclerView a vertical list of
 * two rows: a header, then one property row holding the SIM status text that
 * DeviceInfo.getSimStatus returns for this context. InfoAdapter then shows each row with the
 * layout for its item type.
 */
package com.melrino.simcardinfo.ui.sim

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.InfoAdapter
import app.contact.model.HeaderItem
import app.contact.model.PropertyItem
import app.rate.DeviceInfo
import com.melrino.simcardinfo.R

/**
 * The SIM tab: a header and the SIM status that TelephonyManager reports.
 */
class SimFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_sim, container, false)

        // The lookup is nullable, so a layout without this id still returns the root view, only
        // with no list in it.
        val recyclerView: RecyclerView? =
            rootView.findViewById<RecyclerView>(R.id.home_recyclerView)

        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The list holds mixed item types, and its order is the order on screen, so the header
        // goes in first.
        val rows = mutableListOf<Any>()
        rows.add(
            HeaderItem(
                resources.getString(R.string.header_sim),
                activity?.getDrawable(R.drawable.ic_sim_dimension)
            )
        )
        rows.add(
            PropertyItem(
                resources.getString(R.string.item_sim_status),
                DeviceInfo.getSimStatus(requireContext())
            )
        )

        // requireContext throws if the fragment is not attached, which cannot happen while
        // onCreateView runs.
        recyclerView?.adapter = InfoAdapter(requireContext(), rows)

        return rootView
    }
}
