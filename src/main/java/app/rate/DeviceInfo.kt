/*
 * Turns device facts into display strings: a yes/no root verdict, screen size and density, the
 * MEID of slot 1, all sensor names and the SIM state. checkRootStatus runs a fixed sequence of
 * checks using RootBeer helpers, shell commands and the Build tags. It returns the localized yes
 * string at the first check that fires, and the no string only when all are negative. The other
 * methods each query one system service or the display and map the values onto resource strings or
 * formatted text, with nothing cached between calls.
 */
package app.rate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import com.melrino.simcardinfo.R
import com.scottyab.rootbeer.Const
import com.scottyab.rootbeer.RootBeer
import com.scottyab.rootbeer.RootBeerNative
import com.scottyab.rootbeer.util.QLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.NoSuchElementException
import java.util.Scanner

object DeviceInfo {

    /**
     * Checks run in a fixed order and the first positive one returns yes. Later checks, including
     * the shell commands and the native probe, therefore run only when all earlier ones came back
     * negative.
     */
    @JvmStatic
    fun checkRootStatus(context: Context): String {
        val resources = context.resources

        val rootChecker = RootBeer(context) // Root detection helper.

        // Checking the known lists.
        if (rootChecker.detectRootManagementApps()) {
            return resources.getString(R.string.yes)
        }

        if (rootChecker.detectPotentiallyDangerousApps()) {
            return resources.getString(R.string.yes)
        }

        // Checking known root binaries
        if (rootChecker.checkForBinary("su")) {
            return resources.getString(R.string.yes)
        }


        // Each property name maps to the value that counts as rooted: ro.debuggable set to 1, or
        // ro.secure set to 0.
        val SYSTEM_PROPERTIES = HashMap<String, String>()
        SYSTEM_PROPERTIES["ro.debuggable"] = "1"
        SYSTEM_PROPERTIES["ro.secure"] = "0"
        // For all activated system properties.
        var output: Array<String>? = null

        try {
            // The \A delimiter makes Scanner return the whole stream as one token, which is then
            // split into lines. Empty output makes next throw NoSuchElementException, caught
            // below, so output stays null.
            output = Runtime.getRuntime().exec("getprop").inputStream?.let {
                Scanner(it).useDelimiter("\\A").next()
            }?.split("\n".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
        }

        var propertyFound = false
        // If getprop failed or printed nothing, output is null and this check counts as negative.
        if (output != null) {


            for (dataLine in output) {
                // For each SYSTEM_PROPERTIES elements, if there is a positive match.
                for (property in SYSTEM_PROPERTIES.keys) {
                    if (!dataLine.contains(property)) {
                        continue
                    }

                    // Format the line and retrieve the value only.
                    val SYSTEM_PROPERTIES_VALUE = "[" +
                            SYSTEM_PROPERTIES[property] +
                            "]"
                    // A getprop line such as "[ro.secure]: [0]" contains both "ro.secure" and
                    // "[0]" and sets propertyFound, while "[ro.secure]: [1]" does not.
                    if (dataLine.contains(SYSTEM_PROPERTIES_VALUE)) {
                        QLog.v("$property = $SYSTEM_PROPERTIES_VALUE detected!")
                        propertyFound = true
                    }
                }
            }
        }
        if (propertyFound) {
            return resources.getString(R.string.yes)
        }

        //Checking for files and folders with wrong permissions
        var line: String
        output = null
        try {
            // The mount command's output is read whole and split into lines in the same way as
            // getprop.
            output = Runtime.getRuntime().exec("mount").inputStream?.let {
                Scanner(it).useDelimiter("\\A").next()
            }?.split("\n".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
        }

        var rwFound = false
        if (output != null) {
            for (dataLine in output) {
                line = dataLine
                // Format the data line.
                val args = line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // A line with fewer than four fields has no options column, so it is logged and
                // skipped.
                if (args.size < 4) {
                    QLog.e("Error formatting mount line: $line")
                    continue
                }

                // Splitting "/dev/block/dm-0 /system ext4 rw,seclabel 0 0" on spaces gives args[1]
                // "/system" and args[3] "rw,seclabel".
                val mountPoint = args[1]
                val mountOptions = args[3]
                // Only mount points listed in Const.pathsThatShouldNotBeWritable are inspected,
                // compared ignoring case.
                for (pathToCheck in Const.pathsThatShouldNotBeWritable) {
                    // Mount point found.
                    if (!mountPoint.equals(pathToCheck, ignoreCase = true)) {
                        continue
                    }

                    // break leaves only this option loop, so remaining paths and lines are still
                    // scanned and logged.
                    for (option in mountOptions.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                        // "rw" = read write found; case should not be an issue.
                        if (option.equals("rw", ignoreCase = true)) {
                            QLog.v("$pathToCheck path is mounted with rw permissions! $line")
                            rwFound = true
                            break
                        }
                    }
                }
            }
        }
        if (rwFound) {
            return resources.getString(R.string.yes)
        }


        // Build.TAGS checks.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return resources.getString(R.string.yes)
        }


        // Is "su" in $PATH ?
        val process = arrayOfNulls<Process>(1)
        var suExists = false
        try {
            // Any first output line from which counts as su being on PATH. The process sits in a
            // one-slot array so the catch block can destroy it, and a failure leaves suExists
            // false.
            process[0] = Runtime.getRuntime().exec(arrayOf("which", "su"))
            val bufferedReader =
                BufferedReader(InputStreamReader(process[0]!!.inputStream)) // Retrieve the result.
            // If null, su is not in PATH.
            if (bufferedReader.readLine() != null) {
                suExists = true
            }
            process[0]!!.destroy() // Destroy the object.
        } catch (e: Throwable) {
            // Destroy the object.
            if (process[0] != null) {
                process[0]!!.destroy()
            }
        }
        var foundNativeMatch = false
        // The native probe runs only when which found nothing, since a positive which already
        // decides the result.
        if (!suExists) {
            if (!RootBeerNative().wasNativeLibraryLoaded()) {
                QLog.e("We could not load the native library to test for root")
            } else {
                // Paths to check with the native library.
                val paths = Const.suPaths
                // Append "su" to every path.
                val pathsToPass = paths.map { path -> "${path}su" }.toTypedArray()

                val rootbeerNative = RootBeerNative()
                try {
                    rootbeerNative.setLogDebugMessages(true)

                    // "su" is appended directly to each Const.suPaths entry with no separator
                    // added. A native result above zero counts as a match.
                    val currentResult = rootbeerNative.checkForRoot(pathsToPass)
                    // If the native library reported a root result.
                    if (currentResult > 0) {

                        foundNativeMatch = true
                    }
                } catch (e: UnsatisfiedLinkError) {
                    // The native library could not load; there is no positive match.
                }
            }
        }

        if (suExists || foundNativeMatch) {
            return resources.getString(R.string.yes)
        } else {

            // The magisk binary check is the last chance for a yes after every other test came
            // back negative.
            if (rootChecker.checkForBinary("magisk")) {
                return resources.getString(R.string.yes)
            } else {
                return resources.getString(R.string.no)
            }

        }
    }


    /**
     * Returns height and width in pixels, the density scale, the raw dpi and the nearest named
     * density bucket, and writes the same text to the info log.
     */
    fun getScreenInfo(activity: Activity):String {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)


        val density = metrics.density

        val densityDpi = metrics.densityDpi

        var densityBucket: String
        val widthPx = metrics.widthPixels

        val heightPx = metrics.heightPixels

        // find the density bucket with the lowest delta value.
        var bestDelta = 9999
        // A bucket replaces the current pick only when strictly closer, so ties go to the lower
        // one. At 420 dpi the distances to 120, 160, 240, 320, 480 and 640 are 300, 260, 180, 100,
        // 60 and 220, giving XXHIGH. At 400 dpi the distances to 320 and 480 are both 80, so it
        // stays XHIGH.
        densityBucket = "Unknown"
        val lowDelta = Math.abs(densityDpi - DisplayMetrics.DENSITY_LOW)
        if (lowDelta < bestDelta) {
            densityBucket = "LOW"
            bestDelta = lowDelta
        }
        val mediumDelta = Math.abs(densityDpi - DisplayMetrics.DENSITY_MEDIUM)
        if (mediumDelta < bestDelta) {
            densityBucket = "MEDIUM"
            bestDelta = mediumDelta
        }
        val highDelta = Math.abs(densityDpi - DisplayMetrics.DENSITY_HIGH)
        if (highDelta < bestDelta) {
            densityBucket = "HIGH"
            bestDelta = highDelta
        }

        val xHighDelta = Math.abs(densityDpi - DisplayMetrics.DENSITY_XHIGH)
        if (xHighDelta < bestDelta) {
            densityBucket = "XHIGH"
            bestDelta = xHighDelta
        }

        val xxHighDelta = Math.abs(densityDpi - DisplayMetrics.DENSITY_XXHIGH)
        if (xxHighDelta < bestDelta) {
            densityBucket = "XXHIGH"
            bestDelta = xxHighDelta
        }

        // bestDelta needs no update here because nothing is compared after this bucket.
        if (Math.abs(densityDpi - DisplayMetrics.DENSITY_XXXHIGH) < bestDelta) {
            densityBucket = "XXXHIGH"
        }


          // Height is printed before width, in the order the [h,w] label shows.
          val  stringScreen = String.format(
              "Screen Size Px [h,w]: [%s,%s] \nDensity: %s  \nDensity DPI: %s [%s]",
              heightPx,
              widthPx,
              density,
              densityDpi,
              densityBucket
          )

            val TAG = "TAG"
            Log.i(TAG,stringScreen)

        return stringScreen
    }

    /**
     * Only devices reporting more than one phone slot get an MEID, read from slot index 1, and
     * single-slot devices get the no_duos text. Below Android 8, or when any call throws, the
     * unknown text is returned.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getMeid(context: Context): String {
        val meid: String

        meid = try {
            //retrieve meid if available (android 8 and greater)
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            if (telephonyManager.phoneCount > 1) {
                when {
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                        context.resources.getString(R.string.sim_status_unknown)
                    }
                    else -> {
                        telephonyManager.getMeid(1)
                    }
                }
            } else {
                context.resources.getString(R.string.no_duos)
            }
        } catch (e: Exception) {
            context.resources.getString(R.string.sim_status_unknown)
        }
        return meid
    }


    /**
     * Returns one sensor name per line, each followed by a newline, so two sensors give "A\nB\n"
     * and none gives an empty string. Each sensor's full description goes to the debug log.
     */
    fun getSensorList(context: Context): String {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL)
        var result = ""
        for (s in deviceSensors) {
            result += s.name + "\n"
            Log.d("S", s.toString())
        }



        return result
    }



    /**
     * A missing TelephonyManager, or any state outside the six mapped here such as
     * SIM_STATE_NOT_READY, yields the unknown text.
     */
    fun  getSimStatus(context: Context): String{
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        var simCardStatus = ""
        if (telephonyManager == null){
            simCardStatus =  context.resources.getString(R.string.sim_status_unknown)
        }else {
            simCardStatus =  when (telephonyManager.simState) {

                TelephonyManager.SIM_STATE_READY -> {
                 context.resources.getString(R.string.sim_status_ready)
                } TelephonyManager.SIM_STATE_ABSENT ->
                    context.resources.getString(R.string.sim_status_adsent)
                TelephonyManager.SIM_STATE_UNKNOWN -> {
                    context.resources.getString(R.string.sim_status_unknown)
                } TelephonyManager.SIM_STATE_PIN_REQUIRED ->
                    context.resources.getString(R.string.sim_status_pin_required)
                TelephonyManager.SIM_STATE_PUK_REQUIRED -> {
                    context.resources.getString(R.string.sim_status_puk_required)
                } TelephonyManager.SIM_STATE_NETWORK_LOCKED -> {
                    context.resources.getString(R.string.sim_status_locked)
                } else ->
                        context.resources.getString(R.string.sim_status_unknown)
                }
            }

        return simCardStatus
    }



}
