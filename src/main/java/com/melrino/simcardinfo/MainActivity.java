/*
 * Builds the main screen: the bottom navigation and the action bar share one NavController over
 * three top-level destinations, and then ads and consent are set up. onCreate fills AdManager's
 * static context and interstitial and loads it, so later menu handlers can show it once isReady
 * reports true. The options menu opens the about dialog, the contacts screen or settings, and each
 * may be followed by the interstitial.
 */
package com.melrino.simcardinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import app.consent.AdManager;
import app.consent.ConsentListener;
import app.consent.ConsentManager;
import app.prefs.SharedPref;
import app.rate.AboutDialog;
import app.rate.FallbackNavigateUpListener;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.ui.AppBarConfiguration;

import java.util.HashSet;
import java.util.LinkedHashSet;

public final class MainActivity extends AppCompatActivity {
	public Context context;
	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Kept so that AdManager and ConsentManager below get this activity as their context.
		context = this;

		//Get view id
		BottomNavigationView navView = findViewById(R.id.nav_view);
		NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment);
		
		// Top level destinations of the app bar
		HashSet<Integer> ids = new LinkedHashSet<>();
		Integer[] destinationIds = {R.id.navigation_sim, R.id.navigation_phone, R.id.navigation_about};
		int j = destinationIds.length;
		for(int i = 0; i < j; ++i) {
			int id = destinationIds[i];
			ids.add(id);
		}

		HashSet<Integer> topLevelIds = new HashSet<>();
		topLevelIds.addAll(ids);
		AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(topLevelIds)
				.setFallbackOnNavigateUpListener(new FallbackNavigateUpListener(FalseProvider.INSTANCE))
				.build();

		NavigationUI.setupActionBarWithNavController(this, controller, appBarConfiguration);
		NavigationUI.setupWithNavController(navView, controller);

		// Initializes the Mobile Ads SDK once
		MobileAds.initialize(this);

		// Prepares the interstitial ad
		AdManager.appContext = context;
		// These static fields are set here because the menu handlers below call
		// interstitialAd.show directly through AdManager.
		AdManager.interstitialAd = new InterstitialAd(context);
		AdManager.interstitialAd.setAdUnitId(AdManager.appContext.getString(R.string.intersticial_1));
		AdManager.interstitialAd.loadAd(ConsentManager.getInstance(AdManager.appContext).buildAdRequest());

		// Requests the consent status for the publisher id
		ConsentManager consentManager = ConsentManager.getInstance(context);
		SharedPref.init(consentManager.context);
		ConsentInformation consentInformation = ConsentInformation.getInstance(consentManager.context);
		String[] publisherIds = {consentManager.context.getString(R.string.id_editor)};
		ConsentListener consentListener = new ConsentListener(consentManager);
		// The answer for the publisher id read from resources goes to ConsentListener, which holds
		// the manager.
		consentInformation.requestConsentInfoUpdate(publisherIds, consentListener);

		adView = findViewById(R.id.adView);
		// The banner is loaded right after the consent request is sent, not after it answers, so
		// its request uses whatever state ConsentManager holds at this point.
		adView.loadAd(ConsentManager.getInstance(this).buildAdRequest());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.global_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch, and any unmatched item, ends by returning true, so the menu event is
		// always marked handled here.
		switch (item.getItemId()) {
			case R.id.menu_about: {
				try {
					AboutDialog aboutDialog = new AboutDialog();
					aboutDialog.show(getSupportFragmentManager(), "about_sim");
				} catch (ClassCastException e) {
					Log.e("Log", "Can't get fragment manager");
				}

				AdManager adManager = AdManager.getInstance();

				// When isReady() is false the menu action goes ahead without calling show().
				if (adManager.isReady()) {
					AdManager.interstitialAd.show();
				}

				break;
			}

			case R.id.menu_contacts: {
				// ContactsManager starts first, and the interstitial shows only when
				// WRITE_CONTACTS is already granted. So on a first visit, while that screen asks
				// for permissions, no ad appears.
				startActivity(new Intent(this, ContactsManager.class));

				int permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
				if (permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
					AdManager adManager = AdManager.getInstance();

					if (adManager.isReady()) {
						AdManager.interstitialAd.show();
					}
				}
				break;
			}

			case R.id.menu_settings: {
				// Unlike the contacts case, settings shows the interstitial whenever it is ready.
				startActivity(new Intent(this, SettingsActivity.class));
				AdManager adManager = AdManager.getInstance();

				if (adManager.isReady()) {
					AdManager.interstitialAd.show();
				}
				break;
			}
		}

		return true;
	}
}
