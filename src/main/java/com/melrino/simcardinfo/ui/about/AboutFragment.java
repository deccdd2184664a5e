/*
 * Fills a RecyclerView with device rows once READ_PHONE_STATE is granted: build fingerprint,
 * Android ID, build id, release, API level, baseband, bootloader, root status, the first line of
 * `uname -a`, and the Play services version. If the permission is already held, onCreateView
 * builds the list at once. Otherwise it asks for the permission, or shows a dialog that ends the
 * activity when a rationale is due. After a grant, onRequestPermissionsResult builds the same list
 * and finds the RecyclerView through rootView, which onCreateView must have stored first.
 * RateDialog.showIfNeeded is called from onCreateView whatever the permission state.
 */
package com.melrino.simcardinfo.ui.about;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rate.DeviceInfo;
import app.rate.RateDialog;
import app.adapter.InfoAdapter;
import app.contact.model.HeaderItem;
import app.contact.model.PropertyItem;

import com.google.android.gms.common.GoogleApiAvailability;

import com.melrino.simcardinfo.R;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class AboutFragment extends Fragment {

    /**
     * Set in onCreateView and read later by onRequestPermissionsResult to find the RecyclerView;
     * it is null until the view is inflated.
     */
    public View rootView;
    /**
     * Sent with requestPermissions and compared in onRequestPermissionsResult. Results that carry
     * any other code are ignored.
     */
    public int permissionRequestCode = 1;

    /**
     * Dialog whose only button finishes the Activity returned by getActivity(), so refusing the permission
     * ends the screen.
     */
    public final void showPermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = getString(R.string.message_title);
        builder.setTitle(title);
        String message = getString(R.string.message_with_permission);
        builder.setMessage(message);
        // Back presses and outside taps cannot dismiss the dialog, so its button, which finishes
        // the activity, is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Activity activity = AboutFragment.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        builder.show();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        rootView = view;
        RecyclerView recyclerView = view.findViewById(R.id.home_recyclerView);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        Activity activity = getActivity();
        // Boxed so that null can stand for "no activity". In that case the code takes the request
        // branch.
        Integer permission = null;
        if (activity != null) {
            permission = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        }
        // The null test comes first so the Integer is unboxed only when it is set.
        if (permission != null && permission == PackageManager.PERMISSION_GRANTED) {
            // Raw list with one HeaderItem first, then PropertyItem rows. InfoAdapter gets them in
            // this insertion order.
            ArrayList list = new ArrayList();


            String header_system = getResources().getString(R.string.header_system);
            Drawable drawable = loadDrawable(R.drawable.ic_android_dimension);
            list.add(new HeaderItem(header_system, drawable));

            String fingerprintLabel = getResources().getString(R.string.item_fingerprint);
            String fingerprint = Build.FINGERPRINT;
            // Fingerprint, Android ID and build id are passed without String.valueOf, so a null
            // reaches PropertyItem unchanged.
            list.add(new PropertyItem(fingerprintLabel, fingerprint));

            String androidIdLabel = getResources().getString(R.string.item_androidid);
            ContentResolver resolver = activity != null ? activity.getContentResolver() : null;
            String androidId = Settings.Secure.getString(resolver, "android_id");
            list.add(new PropertyItem(androidIdLabel, androidId));

            String buildIdLabel = getResources().getString(R.string.item_builcid);
            String buildId = Build.ID;
            list.add(new PropertyItem(buildIdLabel, buildId));

            String androidVersionLabel = getResources().getString(R.string.item_androidversion);
            // String.valueOf turns a null into the text "null" rather than throwing.
            // For example, a null Build.getRadioVersion() shows as "null".
            String androidVersion = String.valueOf(Build.VERSION.RELEASE);
            list.add(new PropertyItem(androidVersionLabel, androidVersion));

            String apiLevelLabel = getResources().getString(R.string.item_level_api);
            // SDK_INT is an int, so for example 33 becomes the text "33".
            String apiLevel = String.valueOf(Build.VERSION.SDK_INT);
            list.add(new PropertyItem(apiLevelLabel, apiLevel));

            String basebandLabel = getResources().getString(R.string.item_base_band);
            String baseband = String.valueOf(Build.getRadioVersion());
            list.add(new PropertyItem(basebandLabel, baseband));

            String bootloaderLabel = getResources().getString(R.string.item_bootloader);
            String bootloader = String.valueOf(Build.BOOTLOADER);
            list.add(new PropertyItem(bootloaderLabel, bootloader));

            String rootedLabel = getResources().getString(R.string.item_root);
            Context context = getContext();
            String rootStatus = null;
            if (context != null) {
                // The text returned by DeviceInfo.checkRootStatus is shown unchanged.
                rootStatus = DeviceInfo.checkRootStatus(context);
            }
            // With no context, rootStatus stays null and the row reads "null".
            String rooted = String.valueOf(rootStatus);
            list.add(new PropertyItem(rootedLabel, rooted));

            String kernelLabel = getResources().getString(R.string.item_kernel);
            String kernelLine;
            try {
                // Runs `uname -a` and blocks until it exits. Exit code 0 reads stdout, any other
                // code reads stderr, and only the first line is kept either way.
                Process exec = Runtime.getRuntime().exec("uname -a");
                InputStream inputStream = null;
                if (exec.waitFor() == 0) {
                    inputStream = exec.getInputStream();

                } else {
                    inputStream = exec.getErrorStream();

                }

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                // readLine returns null on empty output, and String.valueOf below turns that into
                // "null".
                kernelLine = bufferedReader.readLine();
                Log.i("Kernel Version", kernelLine);
                bufferedReader.close();
            } catch (Exception e) {

                // A failure to start, an interrupted wait or a read error makes the row read
                // "ERROR: " plus the message, for example "ERROR: null" when the exception has
                // none.
                kernelLine = "ERROR: " + e.getMessage();
            }

            String kernel = String.valueOf(kernelLine);
            list.add(new PropertyItem(kernelLabel, kernel));

            if (context != null) {
                String playServices;
                try {
                    // A result of 0 means Play services is available, and the row then shows the
                    // versionName of the com.google.android.gms package. Any other result shows
                    // the sim_status_unknown string.
                    if (GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(context) == 0) {
                        playServices = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
                    } else {
                        playServices = context.getResources().getString(R.string.sim_status_unknown);
                    }
                } catch (Exception e) {
                    playServices = "ERROR: " + e.getMessage();
                }


                // Only versionName can be null here, since the unknown string and the "ERROR: "
                // text are never null. A null versionName leaves the row out entirely.
                if (playServices != null) {
                    String playServicesLabel = getResources().getString(R.string.item_google_service);
                    list.add(new PropertyItem(playServicesLabel, playServices));
                }
            }

            // Without a context the adapter stays null, and setAdapter(null) leaves the list
            // empty.
            InfoAdapter adapter = null;
            if (context != null) {
                adapter = new InfoAdapter(context, list);
            }

            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }

        } else {
            // A false result covers the first request and a permanent denial. After a permanent
            // denial the request is refused at once and onRequestPermissionsResult shows the
            // closing dialog. When a rationale is due, the dialog is shown without asking again.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);

            } else {
                Context context = getContext();
                if (context != null) {
                    showPermissionDialog(context);
                }

            }
        }
        // Runs whether or not the permission was granted, as long as getFragmentManager() is non-null.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            Context context = getContext();
            RateDialog.showIfNeeded(context, manager);
        }

        // Returns the view inflated above, the same one stored for later use.
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RecyclerView recyclerView = null;
        InfoAdapter adapter = null;
        // Only results for permissionRequestCode are handled; all others fall through with nothing
        // done.
        if (requestCode == this.permissionRequestCode) {
            // An empty grantResults, as happens when the request is interrupted, counts as a
            // denial and leads to the closing dialog.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Context context = getContext();
                if (context != null) {
                    showPermissionDialog(context);
                }

            } else {
                // Same rows, in the same order, as the granted branch of onCreateView. Changes to
                // one list must be repeated in the other.
                ArrayList list = new ArrayList();


                String header_system = getResources().getString(R.string.header_system);
                Drawable drawable = loadDrawable(R.drawable.ic_android_dimension);
                list.add(new HeaderItem(header_system, drawable));

                String fingerprintLabel = getResources().getString(R.string.item_fingerprint);
                String fingerprint = Build.FINGERPRINT;
                list.add(new PropertyItem(fingerprintLabel, fingerprint));

                String androidIdLabel = getResources().getString(R.string.item_androidid);
                Activity activity = getActivity();
                ContentResolver resolver = activity != null ? activity.getContentResolver() : null;
                String androidId = Settings.Secure.getString(resolver, "android_id");
                list.add(new PropertyItem(androidIdLabel, androidId));

                String buildIdLabel = getResources().getString(R.string.item_builcid);
                String buildId = Build.ID;
                list.add(new PropertyItem(buildIdLabel, buildId));

                String androidVersionLabel = getResources().getString(R.string.item_androidversion);
                String androidVersion = String.valueOf(Build.VERSION.RELEASE);
                list.add(new PropertyItem(androidVersionLabel, androidVersion));

                String apiLevelLabel = getResources().getString(R.string.item_level_api);
                String apiLevel = String.valueOf(Build.VERSION.SDK_INT);
                list.add(new PropertyItem(apiLevelLabel, apiLevel));

                String basebandLabel = getResources().getString(R.string.item_base_band);
                String baseband = String.valueOf(Build.getRadioVersion());
                list.add(new PropertyItem(basebandLabel, baseband));

                String bootloaderLabel = getResources().getString(R.string.item_bootloader);
                String bootloader = String.valueOf(Build.BOOTLOADER);
                list.add(new PropertyItem(bootloaderLabel, bootloader));

                String rootedLabel = getResources().getString(R.string.item_root);
                Context context = getContext();
                String rootStatus = null;
                if (context != null) {
                    rootStatus = DeviceInfo.checkRootStatus(context);
                }
                String rooted = String.valueOf(rootStatus);
                list.add(new PropertyItem(rootedLabel, rooted));

                String kernelLabel = getResources().getString(R.string.item_kernel);
                String kernelLine;
                try {
                    Process exec = Runtime.getRuntime().exec("uname -a");
                    InputStream inputStream = null;
                    if (exec.waitFor() == 0) {
                        inputStream = exec.getInputStream();

                    } else {
                        inputStream = exec.getErrorStream();

                    }

                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    kernelLine = bufferedReader.readLine();
                    Log.i("Kernel Version", kernelLine);
                    bufferedReader.close();
                } catch (Exception e) {

                    kernelLine = "ERROR: " + e.getMessage();
                }

                String kernel = String.valueOf(kernelLine);
                list.add(new PropertyItem(kernelLabel, kernel));

                if (context != null) {
                    String playServices;
                    try {
                        if (GoogleApiAvailability.getInstance()
                                .isGooglePlayServicesAvailable(context) == 0) {
                            playServices = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
                        } else {
                            playServices = context.getResources().getString(R.string.sim_status_unknown);
                        }
                    } catch (Exception e) {
                        playServices = "ERROR: " + e.getMessage();
                    }


                    if (playServices != null) {
                        String playServicesLabel = getResources().getString(R.string.item_google_service);
                        list.add(new PropertyItem(playServicesLabel, playServices));
                    }
                }


                // Depends on rootView from onCreateView. If it is null, no RecyclerView is found
                // and the built list is never shown.
                View view = this.rootView;
                if (view != null) {
                    recyclerView = view.findViewById(R.id.home_recyclerView);
                }
                if (recyclerView != null) {
                    // Sets a fresh vertical layout manager, replacing the one onCreateView set on
                    // the same RecyclerView.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                }

                if (context != null) {
                    adapter = new InfoAdapter(context, list);
                }

                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }

            }
        }
    }

    /**
     * Loads resId through the host activity, or returns null when the fragment has no activity, in
     * which case the header gets a null icon.
     */
    public final Drawable loadDrawable(int resId) {
        Drawable drawable;
        Activity activity = getActivity();
        if (activity != null) {
            drawable = activity.getDrawable(resId);
        } else {
            drawable = null;
        }
        // Concatenating with "" makes a null drawable log as the text "null", so the log message
        // itself is never null.
        Log.d("Log", drawable + "");
        return drawable;
    }
}
