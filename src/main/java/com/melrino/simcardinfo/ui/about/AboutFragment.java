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

/**
 * Lists system properties in the RecyclerView once READ_PHONE_STATE is granted. Otherwise it
 * requests the permission or shows the dialog.
 */
public final class AboutFragment extends Fragment {

    public View rootView;
    /**
     * Matched in onRequestPermissionsResult; results for any other code are ignored there.
     */
    public int permissionRequestCode = 1;

    /**
     * Dialog whose only button finishes the Activity returned by getActivity(), so refusing the permission
     * ends the screen.
     */
    public final void showPermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String mess_titile = getString(R.string.message_title);
        builder.setTitle(mess_titile);
        String mess_permission = getString(R.string.message_with_permission);
        builder.setMessage(mess_permission);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Activity activity;
                if (AboutFragment.this.getActivity() != null) {
                    activity = AboutFragment.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        builder.show();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        rootView = view;
        RecyclerView recycleview = view.findViewById(R.id.home_recyclerView);
        if (recycleview != null) {
            LinearLayoutManager _linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recycleview.setLayoutManager(_linearLayoutManager);
        }

        Activity activity = getActivity();
        // Stays null when there is no activity, which sends the flow to the permission branch
        // below.
        Integer premission = null;
        if (activity != null) {
            premission = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        }
        if (premission != null && premission == PackageManager.PERMISSION_GRANTED) {
            if (premission != PackageManager.PERMISSION_GRANTED) {
                Context permissionContext = getContext();
                if (permissionContext != null)
                    showPermissionDialog(permissionContext);

            }
            // Rows appear in insertion order: one header, then the properties. The same list is
            // built in onRequestPermissionsResult, and both must change together.
            ArrayList list = new ArrayList();


            String header_system = getResources().getString(R.string.header_system);
            Drawable drawable = loadDrawable(R.drawable.ic_android_dimension);
            list.add(new HeaderItem(header_system, drawable));

            String mItemFingerPrint = getResources().getString(R.string.item_fingerprint);
            String value2 = Build.FINGERPRINT;
            list.add(new PropertyItem(mItemFingerPrint, value2));

            String mItemAndroidId = getResources().getString(R.string.item_androidid);
            Activity activity2 = getActivity();
            ContentResolver value3 = activity2 != null ? activity2.getContentResolver() : null;
            String value = Settings.Secure.getString(value3, "android_id");
            list.add(new PropertyItem(mItemAndroidId, value));

            String mItemBuildId = getResources().getString(R.string.item_builcid);
            String value4 = Build.ID;
            list.add(new PropertyItem(mItemBuildId, value4));

            String mItemAndroidVersion = getResources().getString(R.string.item_androidversion);
            // Appending to a StringBuilder turns a null into the text "null" rather than throwing.
            // For example, a null Build.getRadioVersion() shows as "null".
            String value5 = new StringBuilder("").append(Build.VERSION.RELEASE).toString();
            list.add(new PropertyItem(mItemAndroidVersion, value5));

            String mItemApiLevel = getResources().getString(R.string.item_level_api);
            String value6 = new StringBuilder("").append(Build.VERSION.SDK_INT).toString();
            list.add(new PropertyItem(mItemApiLevel, value6));

            String mItemBaseBand = getResources().getString(R.string.item_base_band);
            String value7 = new StringBuilder("").append(Build.getRadioVersion()).toString();
            list.add(new PropertyItem(mItemBaseBand, value7));

            String mItemBootloader = getResources().getString(R.string.item_bootloader);
            String value8 = new StringBuilder("").append(Build.BOOTLOADER).toString();
            list.add(new PropertyItem(mItemBootloader, value8));

            String mItemRooted = getResources().getString(R.string.item_root);
            Context context = getContext();
            String qroot_status = null;
            if (context != null) {
                qroot_status = DeviceInfo.checkRootStatus(context);
            }
            // With no context, qroot_status stays null and the row reads "null".
            String value9 = new StringBuilder("").append(qroot_status).toString();
            list.add(new PropertyItem(mItemRooted, value9));

            String mItemKernel = getResources().getString(R.string.item_kernel);
            String value13;
            try {
                // Only the first line is read: stdout when the exit code is 0, otherwise stderr.
                // Any exception becomes "ERROR: " plus its message, for example "ERROR: null" when
                // the message is null.
                Process exec = Runtime.getRuntime().exec("uname -a");
                InputStream inputStream = null;
                if (exec.waitFor() == 0) {
                    inputStream = exec.getInputStream();

                } else {
                    inputStream = exec.getErrorStream();

                }

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                value13 = bufferedReader.readLine();
                Log.i("Kernel Version", value13);
                bufferedReader.close();
            } catch (Exception e) {

                value13 = new StringBuilder("ERROR: ").append(e.getMessage()).toString();
            }

            String value16 = new StringBuilder("").append(value13).toString();
            list.add(new PropertyItem(mItemKernel, value16));

            Context context1 = getContext();
            if (context1 != null) {
                String line;
                try {
                    // When this check returns 0, the installed version of the
                    // com.google.android.gms package is shown; otherwise the sim_status_unknown
                    // text is shown. A missing package throws NameNotFoundException and becomes an
                    // ERROR row.
                    if (GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(context1) == 0) {
                        line = context1.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
                    } else {
                        line = context1.getResources().getString(R.string.sim_status_unknown);
                    }
                } catch (Exception e) {
                    line = new StringBuilder("ERROR: ").append(e.getMessage()).toString();
                }


                // versionName can be null; the row is then left out.
                if (line != null) {
                    String mItemGoogleService = getResources().getString(R.string.item_google_service);
                    list.add(new PropertyItem(mItemGoogleService, line));
                }
            }

            Context context3 = getContext();
            InfoAdapter adapter = null;
            if (context3 != null) {
                // Without a context the adapter stays null and the list shows no rows.
                adapter = new InfoAdapter(context3, list);
            }

            if (recycleview != null) {
                recycleview.setAdapter(adapter);
            }

        } else {
            // With no rationale due (first request, or "don't ask again" set), the system prompt
            // is used, and a refusal reaches onRequestPermissionsResult. After a plain denial the
            // rationale is due and the finishing dialog is shown instead.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);

            } else {
                Context context2 = getContext();
                if (context2 != null) {
                    showPermissionDialog(context2);
                }

            }
        }
        // Runs whether or not the permission was granted, as long as getFragmentManager() is non-null.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            Context context;
            context = getContext();
            RateDialog.showIfNeeded(context, manager);
        }

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RecyclerView recycleview = null;
        InfoAdapter adapter = null;
        if (requestCode == this.permissionRequestCode) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal, as
            // does any first result other than 0 (PERMISSION_GRANTED). Only one permission is
            // requested, so only index 0 is checked.
            if (!(!(grantResults.length == 0)) || grantResults[0] != 0) {
                Context context = getContext();
                if (context != null) {
                    showPermissionDialog(context);
                }

            } else {
                // Must stay identical to the list built in onCreateView.
                ArrayList list = new ArrayList();


                String header_system = getResources().getString(R.string.header_system);
                Drawable drawable = loadDrawable(R.drawable.ic_android_dimension);
                list.add(new HeaderItem(header_system, drawable));

                String mItemFingerPrint = getResources().getString(R.string.item_fingerprint);
                String value2 = Build.FINGERPRINT;
                list.add(new PropertyItem(mItemFingerPrint, value2));

                String mItemAndroidId = getResources().getString(R.string.item_androidid);
                Activity activity = getActivity();
                ContentResolver value3 = activity != null ? activity.getContentResolver() : null;
                String value = Settings.Secure.getString(value3, "android_id");
                list.add(new PropertyItem(mItemAndroidId, value));

                String mItemBuildId = getResources().getString(R.string.item_builcid);
                String value4 = Build.ID;
                list.add(new PropertyItem(mItemBuildId, value4));

                String mItemAndroidVersion = getResources().getString(R.string.item_androidversion);
                String value5 = new StringBuilder("").append(Build.VERSION.RELEASE).toString();
                list.add(new PropertyItem(mItemAndroidVersion, value5));

                String mItemApiLevel = getResources().getString(R.string.item_level_api);
                String value6 = new StringBuilder("").append(Build.VERSION.SDK_INT).toString();
                list.add(new PropertyItem(mItemApiLevel, value6));

                String mItemBaseBand = getResources().getString(R.string.item_base_band);
                String value7 = new StringBuilder("").append(Build.getRadioVersion()).toString();
                list.add(new PropertyItem(mItemBaseBand, value7));

                String mItemBootloader = getResources().getString(R.string.item_bootloader);
                String value8 = new StringBuilder("").append(Build.BOOTLOADER).toString();
                list.add(new PropertyItem(mItemBootloader, value8));

                String mItemRooted = getResources().getString(R.string.item_root);
                Context context = getContext();
                String qroot_status = null;
                if (context != null) {
                    qroot_status = DeviceInfo.checkRootStatus(context);
                }
                String value9 = new StringBuilder("").append(qroot_status).toString();
                list.add(new PropertyItem(mItemRooted, value9));

                String mItemKernel = getResources().getString(R.string.item_kernel);
                String value13;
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
                    value13 = bufferedReader.readLine();
                    Log.i("Kernel Version", value13);
                    bufferedReader.close();
                } catch (Exception e) {

                    value13 = new StringBuilder("ERROR: ").append(e.getMessage()).toString();
                }

                String value16 = new StringBuilder("").append(value13).toString();
                list.add(new PropertyItem(mItemKernel, value16));

                Context context1 = getContext();
                if (context1 != null) {
                    String line;
                    try {
                        if (GoogleApiAvailability.getInstance()
                                .isGooglePlayServicesAvailable(context1) == 0) {
                            line = context1.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
                        } else {
                            line = context1.getResources().getString(R.string.sim_status_unknown);
                        }
                    } catch (Exception e) {
                        line = new StringBuilder("ERROR: ").append(e.getMessage()).toString();
                    }


                    if (line != null) {
                        String mItemGoogleService = getResources().getString(R.string.item_google_service);
                        list.add(new PropertyItem(mItemGoogleService, line));
                    }
                }


                // The RecyclerView is looked up again from rootView. If onCreateView has not run,
                // rootView is null and no adapter is set.
                View _view = this.rootView;
                if (_view != null) {
                    recycleview = _view.findViewById(R.id.home_recyclerView);
                }
                if (recycleview != null) {
                    LinearLayoutManager _linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                    recycleview.setLayoutManager(_linearLayoutManager);
                }

                Context context3 = getContext();
                if (context3 != null) {
                    adapter = new InfoAdapter(context3, list);
                }

                if (recycleview != null) {
                    recycleview.setAdapter(adapter);
                }

            }
        }
    }

    /**
     * Returns null when there is no activity, and the header then gets a null icon.
     */
    public final Drawable loadDrawable(int _res_id) {
        Drawable drawable;
        Activity activity = getActivity();
        if (activity != null) {
            drawable = activity.getDrawable(_res_id);
        } else {
            drawable = null;
        }
        // Logs "null" when no drawable was loaded.
        Log.d("Log", drawable + "");
        return drawable;
    }
}
