/*
 * Hosts the SIM and phone contacts screens behind a bottom navigation bar and a banner ad. On
 * creation it asks for both contact permissions at once when either is missing, and it closes
 * itself if the read permission is refused. On destroy it sets two stored flags to true.
 */
package com.melrino.simcardinfo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.consent.ConsentManager;
import app.prefs.SharedPref;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

public class ContactsManager extends AppCompatActivity {

	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contacts_manager);
		BottomNavigationView navView = findViewById(R.id.nav_view_contacts);
		// Passing each menu ID as a set of Ids because each
		// menu should be considered as top level destinations.
		AppBarConfiguration.Builder appBarConfiguration = new AppBarConfiguration.Builder(
				R.id.navigation_sim_contacts, R.id.navigation_phone_contacts);

		NavController navController = Navigation.findNavController(ContactsManager.this, R.id.nav_host_fragment);

		NavigationUI.setupWithNavController(navView, navController);

		// Both permissions are requested together under code 100, which onRequestPermissionsResult
		// matches. If both are already granted, no dialog or callback follows.
		int permissionCheckRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
		int permissionCheckWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
		if (permissionCheckRead != PackageManager.PERMISSION_GRANTED || permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
			String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
			ActivityCompat.requestPermissions(ContactsManager.this, permissions, 100);
		}
		SharedPref.init(this);
		adView = findViewById(R.id.adView);
		// The banner request is built by ConsentManager rather than directly.
		adView.loadAd(ConsentManager.getInstance(this).buildAdRequest());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SharedPref.init(this);
		SharedPref.putBoolean("SHOW_COUNT_CONTACT_1", true);
		SharedPref.putBoolean("SHOW_COUNT_CONTACT_2", true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 100) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(ContactsManager.this, "Permission denied to read your Contacts Manager", Toast.LENGTH_SHORT).show();
				// disable the functionality that depends on this permission.
				finish();
			}
		}
	}

}
