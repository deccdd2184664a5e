package com.melrino.simcardinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.navigation.NavController;

import app.consent.AdsGlobalMain;
import app.consent.ConsentListener;
import app.consent.ConsentManager;
import app.prefs.SharedPref;
import app.rate.AboutDialog;
import app.rate.ComponentFactory;

import b.e.b.b.a.m;
import b.e.b.b.c.n.n;
import b.e.b.b.f.a.ak2;
import b.e.b.b.f.a.bk2;
import b.e.b.b.f.a.i_2;
import b.e.b.b.f.a.ma;
import b.e.b.b.f.a.ph2;
import b.e.b.b.f.a.ra;
import b.e.b.b.f.a.rk2;
import b.e.b.b.f.a.ti2;
import b.e.b.b.f.a.v;
import b.e.b.b.f.a.yj2;
import b.e.b.c.x.z;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import d.b.k.e_2;
import d.q.w.c_2;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Main screen with the SIM, phone and about tabs; it also sets up ads, consent and the options
 * menu.
 */
public final class MainActivity extends e_2 {
	public Context context;
	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Kept so that AdsGlobalMain and ConsentManager below get this activity as their context.
		context = this;

		//Get view id
		View view = findViewById(R.id.nav_view);
		
		BottomNavigationView navView = (BottomNavigationView) view;
		NavController controller = SharedPref.findNavController(this, R.id.nav_host_fragment);
		
		// Top level destinations of the app bar
		HashSet<Integer> ids = new LinkedHashSet<>(z.w(3));
		Integer[] shortId = {R.id.navigation_sim, R.id.navigation_phone, R.id.navigation_about};
		int j = shortId.length;
		for(int i = 0; i < j; ++i) {
			int id = shortId[i];
			ids.add(id);
		}

		HashSet<Integer> topLevelIds = new HashSet<>();
		topLevelIds.addAll(ids);
		c_2 racConfig = new c_2(
				topLevelIds,
				null,
				new ComponentFactory(FalseProvider.INSTANCE),
				null
		);

		controller.a(new d.q.w.b_2(this, racConfig));
		navView.setOnNavigationItemSelectedListener(new d.q.w.d_2(controller));
		WeakReference<BottomNavigationView> weakReference = new WeakReference<>(navView);
		controller.a(new d.q.w.e_2(weakReference, controller));

		// Initializes the Mobile Ads SDK once
		yj2 settingManager = yj2.c();
		// Checked and set under the lock, so only the first onCreate runs this setup, even when
		// the activity is recreated.
		synchronized (settingManager.a) {
			if (!settingManager.c) {
				try {
					if (ma.b_4 == null) {
						ma.b_4 = new ma();
					}
					ma.b_4.b(this, null);
					settingManager.b(this);
					// c is set before the remaining calls, so a RemoteException after this point
					// still marks setup as done and it is not retried.
					settingManager.c = true;
					settingManager.b_4.A4(new ra());
					settingManager.b_4.I0();
					ti2 manager = settingManager.b_4;
					ak2 initListener = new ak2(settingManager, this);
					manager.e7(null, new b.e.b.b.d.b_2<>(initListener));
					// The request configuration is sent only when either field differs from -1.
					if (settingManager.e.a != -1 || settingManager.e.b != -1) {
						m requestConfiguration = settingManager.e;
						try {
							settingManager.b_4.z3(new rk2(requestConfiguration));
						} catch (RemoteException e) {
							n.G3("Unable to set request configuration parcel.", e);
						}
					}
					v.a(this);
					i_2<Boolean> flag = v.r2;
					if (!ph2.j.f.a(flag).booleanValue() && !settingManager.a().endsWith("0")) {
						n.f4("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
						settingManager.f = new bk2(settingManager);
					}
				} catch (RemoteException e) {
					n.M3("MobileAdsSettingManager initialization failed", e);
				}
			}
		}

		// Prepares the interstitial ad
		AdsGlobalMain adsGlobalMain = AdsGlobalMain.getInstance();
		if (adsGlobalMain == null) {
			throw null;
		}
		AdsGlobalMain.context = context;
		AdsGlobalMain.adView = new b.e.b.b.a.i_2(context);
		AdsGlobalMain.adView.b(AdsGlobalMain.context.getString(R.string.intersticial_1));
		AdsGlobalMain.adView.a(ConsentManager.getInstance(AdsGlobalMain.context).buildAdRequest());

		// Requests the consent status for the publisher id
		ConsentManager consentManager = ConsentManager.getInstance(context);
		SharedPref.init(consentManager.context);
		ConsentInformation consentInformation = ConsentInformation.c(consentManager.context);
		String[] publisherIds = {consentManager.context.getString(R.string.id_editor)};
		ConsentListener consentListener = new ConsentListener(consentManager);
		String message;
		if (consentInformation.e()) {
			message = "This request is sent from a test device.";
		} else {
			String deviceId = consentInformation.b();
			message = b.b.a.a.a.x(b.b.a.a.a.b(deviceId, 93), "Use ConsentInformation.getInstance(context).addTestDevice(\"", deviceId,
					"\") to get test ads on this device.");
		}
		Log.i("ConsentInformation", message);
		// Runs as a background task; consentListener gets the status for the id_editor publisher
		// id when the request ends.
		new ConsentInformation.ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors", consentInformation,
				Arrays.asList(publisherIds), consentListener).execute(new Void[0]);

		adView = findViewById(R.id.adView);
		adView.a(ConsentManager.getInstance(this).buildAdRequest());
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
		switch (item.getItemId()) {
			case R.id.menu_about: {
				try {
					AboutDialog aboutDialog = new AboutDialog();
					// A ClassCastException here is only logged, and the ad step below still runs.
					aboutDialog.D0(n(), "about_sim");
				} catch (ClassCastException e) {
					Log.e("Log", "Can't get fragment manager");
				}

				AdsGlobalMain adManager = AdsGlobalMain.getInstance();

				// When isReady() is false the menu action goes ahead without calling d().
				if (adManager.isReady()) {
					if (AdsGlobalMain.getInstance() == null) {
						throw null;
					}

					AdsGlobalMain.adView.d();
				}

				break;
			}

			case R.id.menu_contacts: {
				// The contacts screen starts first; the ad step runs only if WRITE_CONTACTS is
				// already granted, so a visit that still has to ask for it makes no ad call.
				startActivity(new Intent(this, ContactsManager.class));

				int permissionCheckWrite = d.h.f.a.a(this, Manifest.permission.WRITE_CONTACTS);
				if (permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
					AdsGlobalMain adManager = AdsGlobalMain.getInstance();

					if (adManager.isReady()) {
						if (AdsGlobalMain.getInstance() == null) {
							throw null;
						}

						AdsGlobalMain.adView.d();
					}
				}
				break;
			}

			case R.id.menu_settings: {
				startActivity(new Intent(this, SettingsActivity.class));
				AdsGlobalMain adManager = AdsGlobalMain.getInstance();

				if (adManager.isReady()) {
					if (AdsGlobalMain.getInstance() == null) {
						throw null;
					}

					AdsGlobalMain.adView.d();
				}
				break;
			}
		}

		// Returns true for every item, including ids not handled above.
		return true;
	}
}
