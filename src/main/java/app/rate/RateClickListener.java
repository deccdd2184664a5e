/*
 * Handles the three buttons of RateDialog, chosen by an action code: 0 opens the store page and
 * marks the app rated, 1 marks it rated without opening anything, 2 postpones the prompt by
 * raising the launch target.
 */
package app.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.prefs.SharedPref;

public final  class RateClickListener implements View.OnClickListener {
    public final int action;
    public final RateDialog dialog;



    @Override
    public final void onClick(View view) {
        // Every handled case sets dialog.rated before dismissing, which stops RateDialog.onDismiss
        // from resetting the launch count.
        switch (this.action) {
            case 0:
                Context context = this.dialog.getContext();
                // If the dialog has no context, the URI ends in the text "null".
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + (context != null ? context.getPackageName() : null)));
                try {
                    this.dialog.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    Context fallbackContext = this.dialog.getContext();
                    this.dialog.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + (fallbackContext != null ? fallbackContext.getPackageName() : null))));
                }
                SharedPref.putBoolean("rate_done",true);
                this.dialog.rated = true;
                this.dialog.dismiss();
                return;
            case 1:
                SharedPref.putBoolean("rate_done", true);
                this.dialog.rated = true;
                this.dialog.dismiss();
                return;
            case 2:
                // Remind later: ask again after one more launch than last time
                try {
                    // Example: with target 5 the dialog next appears when the count, reset to 0
                    // here, reaches 6, one launch later than before; a SharedPref failure returns
                    // without dismissing.
                    int target = SharedPref.getInt("number_to_show_rate",5);
                    SharedPref.putInt("number_to_show_rate",target + 1);
                    SharedPref.putInt("count_to_show_rate",0);
                } catch (Exception unused2) {
                    return;
                }
                this.dialog.rated = true;
                this.dialog.dismiss();
                return;
            default:
                throw null;
        }
    }

    public RateClickListener( final int action, final RateDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }
}
