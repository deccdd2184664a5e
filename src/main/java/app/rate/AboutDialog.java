/*
 * Shows an about dialog whose buttons close it or open outside pages: a social-network page, the
 * developer's store listing, and this app's store page for rating. Each button gets its listener
 * once, when the view is inflated in onCreateView.
 */
package app.rate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melrino.simcardinfo.R;

import androidx.fragment.app.DialogFragment;

public class AboutDialog extends DialogFragment {
    public Button okButton;
    public ImageButton faceButton;
    public ImageButton playButton;
    public ImageButton rateButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain face, googlePlay, googleRate and bt_ok views, or the lookups
        // below return null and setting listeners fails.
        View v = inflater.inflate(R.layout.about, container, false);

        faceButton=(ImageButton)v.findViewById(R.id.face);
        playButton =(ImageButton) v.findViewById(R.id.googlePlay);
        rateButton =(ImageButton)v.findViewById(R.id.googleRate);
        okButton =(Button)v.findViewById(R.id.bt_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no installed app can handle the VIEW intent, a short toast is shown
                    // instead of crashing.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/ExampleDeveloper/"));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    Toast.makeText(getContext(), getString(R.string.activity_no_found), Toast.LENGTH_SHORT).show();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same handling as the button above: a missing handler leads to the not-found
                    // toast.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    Toast.makeText(getContext(), getString(R.string.activity_no_found), Toast.LENGTH_SHORT).show();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                // The package name is taken from the running context, so the store page opened is
                // always this app's own listing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    // No store app: fall back to the web page
                    try {
                        // Second attempt with the web page of the same listing; only when this
                        // also has no handler is the toast shown, so the user sees exactly one
                        // outcome.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
                    } catch (ActivityNotFoundException unused2) {
                        Toast.makeText(getContext(), getString(R.string.activity_no_found), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        return v;
    }
}
