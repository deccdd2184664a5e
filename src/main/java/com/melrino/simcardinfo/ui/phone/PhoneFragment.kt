/*
 * Shows the device's identifiers and hardware properties as a vertical list, but only once
 * READ_PHONE_STATE is granted. onCreateView inflates the layout, keeps it in rootView and checks
 * the permission. If the permission is held, it builds the rows at once. If not, it either asks
 * for the permission or shows a dialog that closes the activity. When the user answers the
 * request, onRequestPermissionsResult builds the same rows again, adds a CPU hardware row read
 * from /proc/cpuinfo, and finds the list through rootView. For that reason onCreateView must have
 * run first. Either way, the rows go to InfoAdapter in the order they were added.
 */
package com.melrino.simcardinfo.ui.phone

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.InfoAdapter
import app.contact.model.HeaderItem
import app.contact.model.PropertyItem
import app.rate.DeviceInfo
import app.rate.RateDialog
import com.melrino.simcardinfo.MainActivity
import com.melrino.simcardinfo.R
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class PhoneFragment : Fragment() {

    /**
     * Set in onCreateView and read again in onRequestPermissionsResult to find the list. Reading
     * it before onCreateView has run throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Suppresses the lint warnings for hardware identifiers and unchecked permissions. The
     * permission is checked by hand below, and every identifier read is also wrapped in try/catch.
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_phone, container, false)

        // A nullable lookup, so a layout without this id skips the list setup instead of crashing.
        val recyclerView: RecyclerView? =
            rootView.findViewById<RecyclerView>(R.id.home_recyclerView)

        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // If the fragment is detached, activity is null, so permission is null, which is not
        // PERMISSION_GRANTED. That case falls into the request branch.
        val permission = activity?.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // When no rationale is due, such as on the first request, the permission is requested
            // and the answer arrives in onRequestPermissionsResult under permissionRequestCode.
            // When a rationale is due, the blocking dialog is shown instead and no new request is
            // made.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    permissionRequestCode
                )
            } else {
                context?.let { showPermissionDeniedDialog(it) }
            }
        } else {
            // Holds a mix of HeaderItem and PropertyItem. The order of the add calls below is the
            // order the rows appear on screen.
            val rows = mutableListOf<Any>()

            rows.add(
                HeaderItem(
                    resources.getString(R.string.header_phone),
                    loadDrawable(R.drawable.ic_smartphone_3_dimension)
                )
            )

            // The IMEI rows are added only below Android 10 (Q). On newer versions the rows are
            // left out entirely rather than shown as unknown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                rows.add(
                    PropertyItem(
                        resources.getString(R.string.item_imei),
                        requireContext().let { context ->
                            var imei: String = context.resources.getString(R.string.sim_status_unknown)
                            try {
                                val manager =
                                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                // getImei exists from API 26 (O), so older versions fall back to
                                // deviceId. Any exception thrown while reading, such as a
                                // SecurityException, replaces the value with the unknown text.
                                imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    manager.imei
                                } else {
                                    manager.deviceId
                                }
                            } catch (e: Exception) {
                                imei = context.resources.getString(R.string.sim_status_unknown)
                            }
                            imei
                        }
                    )
                )

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                rows.add(
                    PropertyItem(
                        resources.getString(R.string.item_imei_2),
                        requireContext().let { context ->
                            var imei2: String = context.resources.getString(R.string.sim_status_unknown)
                            try {
                                val manager =
                                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                // phoneCount is the number of phone slots. Slot index 1 is the
                                // second slot, so a count of 2 reads getImei(1), while a count of
                                // 1 shows the no_duos text instead.
                                val phoneCount: Int = manager.phoneCount
                                imei2 = if (phoneCount > 1) {
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                        manager.getImei(1)
                                    else
                                        manager.getDeviceId(1)
                                } else {
                                    context.resources.getString(R.string.no_duos)
                                }
                            } catch (e: Exception) {
                                imei2 = context.resources.getString(
                                    R.string.sim_status_unknown
                                )
                            }
                            imei2
                        }
                    )
                )

            // MEID is read only from API 26 (O), where TelephonyManager.meid exists. A failed read
            // shows the unknown text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                rows.add(
                    PropertyItem(
                        resources.getString(R.string.item_meid),
                        requireContext().let { context ->
                            var meid: String = context.resources.getString(R.string.sim_status_unknown)
                            try {
                                val manager =
                                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                meid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    manager.meid
                                } else {
                                    context.resources.getString(R.string.sim_status_unknown)
                                }
                            } catch (e: Exception) {
                                meid = context.resources.getString(R.string.sim_status_unknown)
                            }
                            meid
                        }
                    )
                )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                rows.add(
                    PropertyItem(
                        resources.getString(R.string.item_meid_2),
                        DeviceInfo.getMeid(requireContext())
                    )
                )

            rows.add(
                PropertyItem(
                    resources.getString(R.string.item_model),
                    android.os.Build.MODEL
                )
            )
            rows.add(
                PropertyItem(
                    resources.getString(R.string.item_manufacturer),
                    android.os.Build.MANUFACTURER
                )
            )
            // The cast requires the host activity to be MainActivity. Any other host, or a
            // detached fragment, throws here.
            rows.add(
                PropertyItem(
                    resources.getString(R.string.item_screen),
                    DeviceInfo.getScreenInfo(activity as MainActivity)
                )
            )
            rows.add(PropertyItem(resources.getString(R.string.item_hardware), android.os.Build.HARDWARE))
            // For example, the ABIs arm64-v8a and armeabi-v7a are shown as "[arm64-v8a,
            // armeabi-v7a]".
            rows.add(PropertyItem(resources.getString(R.string.item_abis),
                    Build.SUPPORTED_ABIS.joinToString(prefix = "[", postfix = "]")))
            rows.add(
                PropertyItem(
                    resources.getString(R.string.item_sensors),
                    DeviceInfo.getSensorList(requireContext())
                )
            )

            // The adapter is null when context is null, and the list then gets a null adapter.
            val adapter = context?.let { InfoAdapter(it, rows) }

            if (recyclerView != null) {
                recyclerView.adapter = adapter
            }

        }

        // Runs on every view creation, whatever the permission outcome. Context may be null at
        // this point.
        fragmentManager?.let { RateDialog.showIfNeeded(context, it) }

        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Property initializers run at construction, so this value is already set when onCreateView
     * passes it to requestPermissions, even though it is declared later in the class.
     */
    private var permissionRequestCode: Int = 1

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results for other request codes are ignored.
        if (requestCode == permissionRequestCode) {
            // An empty grantResults array, which happens when the request is interrupted, counts
            // as a denial and shows the blocking dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Builds the same rows as onCreateView, in the same order, and additionally
                // inserts the CPU hardware row right after the Build.HARDWARE row.
                val rows = mutableListOf<Any>()
                rows.add(
                    HeaderItem(
                        resources.getString(R.string.header_phone),
                        loadDrawable(R.drawable.ic_smartphone_3_dimension)
                    )
                )

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    rows.add(
                        PropertyItem(
                            resources.getString(R.string.item_imei),
                            requireContext().let { context ->
                                var imei: String = context.resources.getString(R.string.sim_status_unknown)
                                try {
                                    val manager =
                                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                    imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        manager.imei
                                    } else {
                                        manager.deviceId
                                    }
                                } catch (e: Exception) {
                                    imei = context.resources.getString(R.string.sim_status_unknown)
                                }
                                imei
                            }
                        )
                    )

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    rows.add(
                        PropertyItem(
                            resources.getString(R.string.item_imei_2),
                            requireContext().let { context ->
                                var imei2: String = context.resources.getString(R.string.sim_status_unknown)
                                try {
                                    val manager =
                                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                    val phoneCount: Int = manager.phoneCount
                                    imei2 = if (phoneCount > 1) {
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                            manager.getImei(1)
                                        else
                                            manager.getDeviceId(1)
                                    } else {
                                        context.resources.getString(R.string.no_duos)
                                    }
                                } catch (e: Exception) {
                                    imei2 = context.resources.getString(
                                        R.string.sim_status_unknown
                                    )
                                }
                                imei2
                            }
                        )
                    )

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    rows.add(
                        PropertyItem(
                            resources.getString(R.string.item_meid),
                            requireContext().let { context ->
                                var meid: String = context.resources.getString(R.string.sim_status_unknown)
                                try {
                                    val manager =
                                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                    meid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        manager.meid
                                    } else {
                                        context.resources.getString(R.string.sim_status_unknown)
                                    }
                                } catch (e: Exception) {
                                    meid = context.resources.getString(R.string.sim_status_unknown)
                                }
                                meid
                            }
                        )
                    )

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    rows.add(
                        PropertyItem(
                            resources.getString(R.string.item_meid_2),
                            DeviceInfo.getMeid(requireContext())
                        )
                    )

                rows.add(
                    PropertyItem(
                        resources.getString(R.string.item_model),
                        Build.MODEL
                    )
                )

                rows.add(
                    PropertyItem(
                        resources.getString(R.string.item_manufacturer),
                        Build.MANUFACTURER
                    )
                )
                rows.add(
                    PropertyItem(
                        resources.getString(R.string.item_screen),
                        DeviceInfo.getScreenInfo(activity as MainActivity)
                    )
                )
                rows.add(PropertyItem(resources.getString(R.string.item_hardware), Build.HARDWARE))

                context?.let {
                    // Runs grep for lines containing "Hard" in /proc/cpuinfo. waitFor blocks the
                    // calling thread until grep exits. Exit code 0 means a match, so stdout is
                    // read. Any other code, such as no match or an error, reads stderr instead.
                    val hardwareCpu: String? = try {
                        val process: Process = Runtime.getRuntime()
                            .exec(arrayOf("grep", "Hard", "/proc/cpuinfo"))
                        val reader: BufferedReader?
                        val stdInputStream: InputStream
                        stdInputStream = if (process.waitFor() == 0) {
                            process.inputStream
                        } else {
                            process.errorStream
                        }
                        reader = BufferedReader(InputStreamReader(stdInputStream))
                        // Only the first line is used. If the stream is empty, readLine returns
                        // null, and assigning null to a non-null String throws a
                        // NullPointerException, which the catch below turns into "ERROR: " plus
                        // the message.
                        var cpuHardware: String = reader.readLine()
                        Log.i("Kernel Version", cpuHardware)
                        reader.close()

                        // The text after the first colon is kept, including any leading
                        // whitespace. For example, "Hardware : XYZ" gives " XYZ". A line with no
                        // colon makes index 1 throw, which also ends in the "ERROR: " value.
                        if (cpuHardware.isEmpty())
                            cpuHardware = it.resources.getString(R.string.sim_status_unknown)
                        else
                            cpuHardware = cpuHardware.split(":")[1]

                        cpuHardware
                    } catch (e: java.lang.Exception) {
                        "ERROR: " + e.message
                    }

                    if (hardwareCpu != null) {
                        rows.add(
                            PropertyItem(
                                resources.getString(R.string.item_hardware_cpu),
                                hardwareCpu
                            )
                        )
                    }
                }

                rows.add(PropertyItem(resources.getString(R.string.item_abis),
                        Build.SUPPORTED_ABIS.joinToString(prefix = "[", postfix = "]")))
                rows.add(PropertyItem(resources.getString(R.string.item_sensors), DeviceInfo.getSensorList(requireContext())))

                // Uses the view stored by onCreateView. The layout manager is set again before the
                // adapter is replaced.
                val recyclerView: RecyclerView? =
                    rootView?.findViewById<RecyclerView>(R.id.home_recyclerView)

                recyclerView?.layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                // As in onCreateView, a null context leaves the list with a null adapter.
                val adapter = context?.let { InfoAdapter(it, rows) }
                recyclerView?.adapter = adapter


            } else {
                // A denied permission blocks the screen with the dialog, whose only button closes
                // the activity.
                context?.let { showPermissionDeniedDialog(it) }
            }
        }

    }

    /**
     * Returns null when the fragment is not attached to an activity. The result is also logged at
     * debug level.
     */
    fun loadDrawable(id: Int): Drawable? {
        val d: Drawable? = activity?.getDrawable(id)

        Log.d("Log", "" + d);

        return d
    }

    /**
     * The dialog cannot be cancelled, so its positive button is the only way out, and that button
     * finishes the host activity. Inside run, getString resolves to the fragment's method because
     * AlertDialog.Builder has none.
     */
    fun showPermissionDeniedDialog(context: Context) {
        AlertDialog.Builder(context).run {
            setTitle(getString(R.string.message_title))
            setMessage(getString(R.string.message_with_permission))
            setCancelable(false)
            setPositiveButton(android.R.string.yes) { dialog, _ ->
                if (activity != null) {
                    activity?.finish()
                }
            }
            show()
        }
    }

}
