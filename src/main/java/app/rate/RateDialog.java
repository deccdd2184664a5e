/*
 * Counts app launches in SharedPref and shows a rating prompt when the count equals the target;
 * RateClickListener handles its three buttons, and onDismiss resets the count if the prompt closes
 * without a choice.
 */
package app.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.melrino.simcardinfo.R;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.prefs.SharedPref;

public final class RateDialog extends DialogFragment {
    public boolean rated;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout must contain bt_now, bt_no and bt_reminder; each gets a RateClickListener
        // with action codes 0, 1 and 2.
        View view = layoutInflater.inflate(R.layout.alert_fragment_rate, viewGroup, false);
        SharedPref.init(getContext());

        Button now = view.findViewById(R.id.bt_now);
        Button no= view.findViewById(R.id.bt_no);
        Button reminder= view.findViewById(R.id.bt_reminder);


        now.setOnClickListener(new RateClickListener(0, this));
            no.setOnClickListener(new RateClickListener(1, this));
        reminder.setOnClickListener(new RateClickListener(2, this));

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Closed without choosing: start counting launches again
        if (!this.rated) {
            SharedPref.putInt("count_to_show_rate", 0);
        }
    }




    // Counts launches and shows the dialog when the count reaches the configured number
    public static void showIfNeeded(Context context, FragmentManager fragmentManager) {
        SharedPref.init(context);
        try {
            // Defaults are count 3 and target 5, so on a fresh install the check sees 3, then 4,
            // then shows on the third call, when the count read equals 5.
            int count = SharedPref.getInt("count_to_show_rate",3);
            int target = SharedPref.getInt(
                    "number_to_show_rate",5);

            // Once rated, the function returns before incrementing, so counting stops for good.
            if (SharedPref.getBoolean("rate_done", false))
                return ;
            SharedPref.putInt("count_to_show_rate",count + 1);
            // A value of -1 in either setting suppresses the prompt on this call; the count has
            // already been stored as incremented.
            if (count == -1 || target == -1)
                return ;
            if (count != target)
                return ;
        } catch (Exception unused) {
            return ;
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // Any earlier "rate" fragment is removed in the same transaction so only one prompt is
        // shown.
        Fragment previous = fragmentManager.findFragmentByTag("rate");
        if (previous != null) {
            beginTransaction.remove(previous);
        }
        beginTransaction.addToBackStack(null);
        RateDialog rateDialog = new RateDialog();

        // Show the dialog through the transaction, adding it under the "rate" tag
        rateDialog.show(beginTransaction, "rate");
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
