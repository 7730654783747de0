/*
 * Walks the app's screens in the order they start: it builds the launcher activity from the
 * manifest's launch intent, then each activity the previous one started, until none was started.
 * For each screen it prints the visible views that carry the app's own ids, with their text, and
 * saves a PNG of the window.
 */
package com.elmerio.sketcheffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does: the launcher activity named in the manifest, then each screen
 * that it opens in turn. Prints what each screen shows and draws it to target/screen-N.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest; if there is none, the loop never runs.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// n numbers the screens from 1 and names the PNG file; the loop ends when the last screen
		// started nothing.
		for (int n = 1; intent != null; n++) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			System.out.println("== screen " + n + ": " + screen.getClass().getSimpleName());
			View root = screen.getWindow().getDecorView();
			print(root, "  ");
			// setup has already laid out the window, so the decor view's measured size is used for
			// the bitmap.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			File file = new File("target/screen-" + n + ".png");
			// try-with-resources closes the file even if compress throws; quality 100 is ignored
			// for PNG, which is lossless.
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  drawn to " + file.getPath());
			// Takes the next started intent, so each screen is built from what the one before it
			// started.
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	private static void print(View view, String indent) {
		// Views that are not visible are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f, the app's own resource package, are printed; for
		// example 0x7f0a0012 >>> 24 is 0x7f, while framework ids and View.NO_ID (-1) are left out.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()) + text);
		}
		if (view instanceof ViewGroup) {
			// Children get the same indent, so the output is a flat list in tree order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
