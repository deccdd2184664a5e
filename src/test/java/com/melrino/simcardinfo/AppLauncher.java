/*
 * Launches MainActivity under Robolectric with native graphics and prints what the first screen
 * shows: its title, each bottom-navigation tab, and the text of the visible text views. It then
 * draws the decor view into a bitmap and writes it as a PNG under a path relative to the working
 * directory. Nothing is asserted, so the test fails only if launching, drawing or writing throws.
 */
package com.melrino.simcardinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app on the Robolectric host, prints what the screen shows, saves target/screenshot.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		CharSequence title = activity.getTitle();
		// When a support action bar exists, its title replaces the activity's own title.
		if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
			title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
		}
		System.out.println("== Title: " + title);
		Menu menu = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("== Tab: " + menu.getItem(i).getTitle());
		}
		print(decor);
		// The bitmap takes the decor view's laid-out size; native graphics mode is what lets draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: target/screenshot.png");
	}

	/** The text of every visible TextView, in layout order. */
	private static void print(View view) {
		// A view that is not visible is skipped along with its whole subtree, so its children
		// never print.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews with empty text are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		// Children are visited depth first, so the lines come out in layout order.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
