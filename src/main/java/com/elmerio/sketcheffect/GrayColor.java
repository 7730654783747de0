/*
 * Turns a bitmap handed over by SketchEffectActivity into a pencil-sketch picture and lets the
 * user switch between grey and colour versions, save or share the result, and open purchase and
 * info screens. onCreate shows the source image, raises a progress dialog and starts MyThread,
 * which waits five seconds, renders off the UI thread and posts MyRunnable through a main-thread
 * Handler to show the result. The first render goes through drawSketch, which fills the px, px0
 * and px1 buffers and the bm bitmap; later renders go through switchimage, which reuses those
 * buffers. The flag and savecheck fields tie saving to what further save presses and the back key
 * do. A SQLite table records popup presses through setCount, and query counts its rows.
 */
package com.elmerio.sketcheffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class GrayColor extends Activity implements
		SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener
{
	/**
	 * Runs on the main thread because handler is always created on the UI thread; it shows the
	 * rendered sketch, closes the progress dialog and opens the drawer of buttons.
	 */
	public class MyRunnable implements Runnable {

		public void run() {
			try {
				imageView.setImageBitmap(sketch);
				dialog.dismiss();
				slidingDrawer.open();
				setupWidgets();
				
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Background render job; one instance is started per render request from onCreate,
	 * switchbutton or switchbutton2, and it hands its result back through handler.
	 */
	public class MyThread extends Thread {
		public void run() {
			try {
				try {
					// Fixed five-second delay before any pixel work, during which the progress
					// dialog is showing.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// onStop interrupts a worker that the stopped screen no longer waits for.
					e.printStackTrace();
					return;
				}
				// check is true only until the first switch-button press, so the full blur pass
				// runs for the first render and later renders reuse its buffers through
				// switchimage.
				if (check == true) {
					try {
						// An OutOfMemoryError from the large pixel arrays is swallowed, so sketch
						// keeps its earlier value (null on the first render) and MyRunnable still
						// runs to close the dialog.
						sketch = drawSketch();
					} catch (OutOfMemoryError e) {
					}
				} else {
					sketch = switchimage();
				}
				// The Runnable is queued before the finally block clears handler, so clearing the
				// field does not cancel it; a null handler throws a NullPointerException that is
				// caught below.
				handler.post(new MyRunnable());
			} catch(NullPointerException e) {
				e.printStackTrace();
			} finally {
				// Runs on every exit path, including the interrupted return above.
				handler = null;
			}
		}
	}

	/**
	 * Column and table used by setCount and query.
	 */
	private static final String COLOM_NAME = "count";
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	private static final String TABLE_NAME = "timerecords";
	private static final String sketcheffect = "data/data/com.mobie.twist/billing.db";

	private Bitmap bmp;
	Button button1;
	Button button2;
	Cursor cursor;
	SQLiteDatabase db;
	GrayColor gc;
	Button hitButton;
	Intent i;
	ImageButton imfacebook;
	ImageButton imsave;
	ImageButton imswitch;
	ImageButton imswitch2;
	ImageButton imtrial;
	SharedPreferences mypref;
	SketchEffectOpenHelper openHelper;
	ImageButton rateme;
	String savecheck;
	SQLiteDatabase sd;
	ImageView sliderimage;
	private SlidingDrawer slidingDrawer;
	Toast t;
	ImageButton twistfacebook;
	private int productid = 1;
	/**
	 * Copy of the preference "count", incremented on each save that passes the flag check.
	 */
	int counter = 0;
	int trial = 0;
	int trialcondition = 5;
	/**
	 * Duration handed to the repeat-save toast; save and savefull step it down on each repeat.
	 */
	int toastvariable = 60;

	protected final String TAG = null;
	private Bitmap bm = null;
	private ImageView imageView = null;
	boolean insideProcess = false;

	/**
	 * Replaces the plain portrait lock set in onCreate with sensor portrait, which allows either
	 * portrait orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		openHelper = new SketchEffectOpenHelper(this);
		// A failure to open the database is ignored and db stays null; setCount then swallows the
		// NullPointerException, and onResume opens the database again.
		try
		{
			db = openHelper.getWritableDatabase();

		} catch (SQLException e)
		{
		} catch (RuntimeException e)
		{
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// requestWindowFeature must run before setContentView below, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		setContentView(R.layout.graycolor);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.drawer);

		imageView = (ImageView) findViewById(R.id.image);
		imsave = (ImageButton) findViewById(R.id.save);
		imfacebook = (ImageButton) findViewById(R.id.facebook);
		imtrial = (ImageButton) findViewById(R.id.trial);
		imswitch = (ImageButton) findViewById(R.id.switchbutton);
		imswitch2 = (ImageButton) findViewById(R.id.switchbutton2);
		sliderimage = (ImageView) findViewById(R.id.handle);
		imtrial = (ImageButton) findViewById(R.id.trial);
		twistfacebook = (ImageButton) findViewById(R.id.twistfacebook);
		aboutus = (ImageButton) findViewById(R.id.aboutus);
		rateme = (ImageButton) findViewById(R.id.rateme);

		imsave.setBackgroundResource(R.drawable.save_button);
		imfacebook.setBackgroundResource(R.drawable.share_button);

			// Shows the active buy image only when no purchase row exists; onResume repeats the
			// check and disables the button once something is bought.
			if (isPurchaseSucees() == false) {
				imtrial.setBackgroundResource(R.drawable.buy_nowon);
			}  else {
				imtrial.setBackgroundResource(R.drawable.buynowoff);
			}

		imswitch.setBackgroundResource(R.drawable.coloroff);
		imswitch2.setBackgroundResource(R.drawable.grayon);
		sliderimage.setBackgroundResource(R.drawable.up_arrow);

		twistfacebook.setBackgroundResource(R.drawable.twist_button);
		aboutus.setBackgroundResource(R.drawable.about_button);
		rateme.setBackgroundResource(R.drawable.help_button);
		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);
		
		mypref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// The intent that started this activity is kept in i, which popup's Yes button starts
		// again.
		i = getIntent();
		if (i != null) {
			// The source bitmap comes from a static field of SketchEffectActivity and must be set
			// before this activity starts, since drawSketch reads its size and pixels.
			bmp = SketchEffectActivity.bmp;
			// Created here on the main thread so that posts from MyThread run on the UI thread.
			handler = new Handler();
			dialog = ProgressDialog.show(GrayColor.this, "请稍候", "正在处理...");
			// Consumes only the search key while rendering; every other key falls through to the
			// dialog's default handling.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(final DialogInterface dialog, final int keyCode,
						final KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			renderThread = new MyThread();
			renderThread.start();

		}

		// The original picture stays visible under the dialog until MyRunnable replaces it with
		// the sketch.
		imageView.setImageBitmap(bmp);

		if (bm != null) {
			bm = null;
			imageView.setImageBitmap(null);
			sketch = null;

		}
	}
	/**
	 * Only id 2, DIALOG_BILLING_NOT_SUPPORTED_ID, yields a dialog; for any other id null is
	 * returned.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;

		default:
			dialog = null;
		}
		return dialog;
	}
	/**
	 * Builds a non-cancelable warning alert whose OK button has no listener, so pressing it just
	 * closes the dialog.
	 */
	private Dialog createDialog(final int titleId, final int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId)
				.setCancelable(false).setPositiveButton(android.R.string.ok, null);
		return builder.create();
	}
	/**
	 * A dialog still showing when its activity is destroyed leaks its window, so it is dismissed
	 * first.
	 */
	@Override
	protected void onDestroy() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
		super.onDestroy();
	}

	private void setupWidgets() {

	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Number of popup presses; each new value is also written as a row through setCount.
	 */
	int count;

	/**
	 * Scratch pixel values shared by drawSketch and switchimage, both of which run on MyThread.
	 */
	int r, g, b, lum, val, c, avgT, avgB;

	private Bitmap sketch = null;
	/**
	 * Chooses drawSketch (true) or switchimage (false) in MyThread; either switch button sets it
	 * to false.
	 */
	boolean check = true;
	/**
	 * gray and color are always opposite; together they decide which switch button accepts a
	 * press.
	 */
	boolean gray = true;
	boolean color = false;
	int diff = 0;

	/**
	 * Next mode for switchimage; only the literals "gray" and "color" are ever assigned.
	 */
	String changeimage = "gray";

	/**
	 * 13 by 13 blur weights indexed by row and column offset plus 6; symmetric, peaking at 1000 in
	 * the centre and falling to 460 at the corners.
	 */
	private static int[][] BRUSH = { { 460, 476, 494, 516, 542, 579, 678, 579, 542,
			516, 494, 476, 460 }, { 476, 493, 511, 533, 561, 599, 702, 599,
			561, 533, 511, 493, 476 }, { 494, 511, 531, 554, 582, 622, 728,
			622, 582, 554, 531, 511, 494 }, { 516, 533, 554, 578, 608, 649,
			760, 649, 608, 578, 554, 533, 516 }, { 542, 561, 582, 608, 639,
			682, 799, 682, 639, 608, 582, 561, 542 }, { 579, 599, 622, 649,
			682, 728, 853, 728, 682, 649, 622, 599, 579 }, { 678, 702, 728,
			760, 799, 853, 1000, 853, 799, 760, 728, 702, 678 }, { 579, 599,
			622, 649, 682, 728, 853, 728, 682, 649, 622, 599, 579 }, { 542,
			561, 582, 608, 639, 682, 799, 682, 639, 608, 582, 561, 542 }, { 516,
			533, 554, 578, 608, 649, 760, 649, 608, 578, 554, 533, 516 }, { 494,
			511, 531, 554, 582, 622, 728, 622, 582, 554, 531, 511, 494 }, { 476,
			493, 511, 533, 561, 599, 702, 599, 561, 533, 511, 493, 476 }, { 460,
			476, 494, 516, 542, 579, 678, 579, 542, 516, 494, 476, 460 } };

	private int size = 13; // Width of the square blur kernel (13 x 13)

	/**
	 * Dimensions of bmp set by drawSketch; width is the row stride into px and px0.
	 */
	private int height = 0;
	private int width = 0;

	private int[] px = new int[1]; /*
									 * Consists of the original RGB data of the
									 * image
									 */
	private int[] px1 = new int[1]; /*
									 * The transformed ARGB values of the
									 * image
									 */
	private int[] px0 = new int[1]; /* i/p matrix 2D smoothed i/p image. */

	/**
	 * True while the current result may be saved; save and savefull clear it after writing a file,
	 * and switchimage's grey branch sets it again.
	 */
	private boolean flag = true;

	ImageButton aboutus;
	/**
	 * Alternates on each accepted switch press and picks which button images get swapped.
	 */
	private boolean imageicon = true;

	/**
	 * Runs three passes over bmp: a weighted blur of the inverted grey image into px0, a
	 * colour-dodge blend of the grey original with that blur into px1, and a shift of the original
	 * colours by the dodge value that overwrites px1. Only the last pass is copied into bm, which
	 * is returned. Work grows as width times height times 169 for the blur.
	 */
	private Bitmap drawSketch() {

		try {
			height = bmp.getHeight();
			width = bmp.getWidth();

			bm = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
					Bitmap.Config.ARGB_8888);

			// One int per pixel in each of three arrays; a 2000 by 1500 image needs three million
			// ints per array, which is where MyThread's OutOfMemoryError catch comes in.
			px = new int[bmp.getHeight() * bmp.getWidth()];
			px1 = new int[bmp.getHeight() * bmp.getWidth()];
			px0 = new int[bmp.getHeight() * bmp.getWidth()];

			bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());

			// Kernel radius
			size /= 2;

			int i;
			// size was halved in place just above, 13 / 2 = 6, so each window runs from i - 6 to i
			// + 6, thirteen rows matching BRUSH; the field keeps 6 afterwards.
			for (i = 0; i < height; ++i) { // Scan image for transforming
				for (int j = 0; j < width; ++j) {
					// Weighted blur of the inverted image around this pixel
					int avg = 0;
					int TOTAL_MIN = 0;
					// Neighbours outside the image are skipped and TOTAL_MIN sums only the weights
					// actually used, so border pixels are averaged over fewer samples instead of
					// being pulled toward zero.
					for (int ii = i - size; ii < i + size + 1; ++ii) {
						for (int jj = j - size; jj < j + size + 1; ++jj) {
							if (ii > -1 && ii < height && jj > -1
									&& jj < width) {
								int B = px[ii * width + jj] & 0xFF; // blue
								int R = (px[ii * width + jj] >> 16) & 0xFF; // red
								int G = (px[ii * width + jj] >> 8) & 0xFF; // green

								int avg2 = (R + G + B) / 3;
								int iAvg = 255 - avg2; // inverting the image data

								// ii - (i - size) turns the absolute row into 0..12; for i = 0
								// only rows 0..6 exist, which use BRUSH rows 6..12. The sum stays
								// below 169 × 1000 × 255, about 43 million, well inside int.
								avg += BRUSH[ii - (i - size)][jj - (j - size)]
										* iAvg;
								TOTAL_MIN += BRUSH[ii - (i - size)][jj
										- (j - size)];

							}
						}
					}

					// The centre pixel is always inside the image, so TOTAL_MIN is at least 1000
					// and never zero.
					avg /= TOTAL_MIN; // Normalising the value

					// The blurred inverted grey goes into all three channels, so later passes read
					// just the red byte.
					px0[i * width + j] = 0xFF000000 | (avg << 16) | (avg << 8)
							| avg;

				}
			}

			// Blend result image with the original , using the 'Dodge'
			// Blend mode

			for (i = 0; i < px.length; i++) {
				// Dodge example: avgB 100 with avgT 0 gives 100 × 255 / 256 = 99, while avgB 128
				// with avgT 128 gives 128 × 255 / 128 = 255.
				avgT = px0[i] >> 16 & 0xff; // getting red

				c = px[i];

				r = (c >> 16 & 0xff);
				g = (c >> 8 & 0xff);
				b = (c & 0xff);

				// Grayscale as the plain average of the channels
				avgB = (r + g + b) / 3;

				if (avgT > 255) {
					val = 255;
				} else {
					// The + 1 keeps the divisor at least 1 when avgT is 255.
					val = (avgB * 255 / ((255 - avgT) + 1)); // Formula for Color Dodge Blend.
					val = ((val > 255) ? 255 : val);
				}

				px1[i] = 0xff000000 | (val << 16) | (val << 8) | val;

			}

			for (i = 0; i < px.length; i++) {
				// Each slot's grey dodge value is read before the same slot is overwritten with
				// the colour result, so one buffer serves as input and output.
				avgT = px1[i] >> 16 & 0xff; // getting red

				c = px[i];

				r = (c >> 16 & 0xff);
				g = (c >> 8 & 0xff);
				b = (c & 0xff);
				// Weighted luminance of the original pixel

				lum = 30 * r + 59 * g + 11 * b;
				// Weights of 30, 59 and 11 per hundred; r 200, g 100, b 50 gives 12450 / 100 =
				// 124.
				lum /= 100;

				// Shift the original colour by the difference between the
				// sketch value and its luminance.

				r += ((avgT) - (lum));
				g += ((avgT) - (lum));
				b += ((avgT) - (lum));

				// With avgT 255 and lum 124 each channel rises by 131: r 331 clamps to 255, g
				// becomes 231 and b 181.
				if (r > 255)
					r = 255; // Upper value limit for red
				if (g > 255)
					g = 255; // Upper value limit for green
				if (b > 255)
					b = 255; // Upper value limit for blue
				if (r < 0)
					r = 0; // Lower value limit for red
				if (g < 0)
					g = 0; // Lower value limit for green
				if (b < 0)
					b = 0; // Lower value limit for blue

				// Alpha is forced to 255, so any transparency in bmp is not carried over.
				px1[i] = (255 << 24) | (r << 16) | (g << 8) | b;

			}
			// px0 and px1 stay filled after this, which switchimage relies on.
			bm.setPixels(px1, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());

		} catch (IllegalStateException e) {
		}
		// bm is returned even when setPixels threw IllegalStateException, holding whatever was
		// last written to it.
		return bm;
	}

	/**
	 * Alternates between the gray dodge result and the coloured result. It reuses the px and px0
	 * buffers that drawSketch() filled. changeimage is flipped at the end, so the next call renders
	 * the other mode.
	 */
	public Bitmap switchimage() {

		int i;
		// == works here because changeimage is only ever assigned string literals, which Java
		// interns.
		if (changeimage == "gray") {
			// Makes the grey result saveable again after an earlier save.
			flag = true;
			for (i = 0; i < px.length; i++) {
				avgT = px0[i] >> 16 & 0xff; // getting red

				c = px[i];

				r = (c >> 16 & 0xff);
				g = (c >> 8 & 0xff);
				b = (c & 0xff);

				// Grayscale as the plain average of the channels
				avgB = (r + g + b) / 3;

				if (avgT > 255) {
					val = 255;
				} else {
					val = (avgB * 255 / ((255 - avgT) + 1)); // Formula for Color Dodge Blend.
					val = ((val > 255) ? 255 : val);
				}

				px1[i] = 0xff000000 | (val << 16) | (val << 8) | val;

			}
			bm.setPixels(px1, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());
		}

		// changeimage flips only after both checks, so exactly one branch runs per call.
		if (changeimage == "color") {

			for (i = 0; i < px.length; i++) {
				// The first call always takes the grey branch and calls alternate, so px1 here
				// holds the grey dodge values from the previous call, the same input drawSketch's
				// last pass uses.
				avgT = px1[i] >> 16 & 0xff; // getting red

				c = px[i];

				r = (c >> 16 & 0xff);
				g = (c >> 8 & 0xff);
				b = (c & 0xff);
				// Weighted luminance of the original pixel

				lum = 30 * r + 59 * g + 11 * b;
				lum /= 100;

				// Shift the original colour by the difference between the
				// sketch value and its luminance.

				r += ((avgT) - (lum));
				g += ((avgT) - (lum));
				b += ((avgT) - (lum));

				if (r > 255)
					r = 255; // Upper value limit for red
				if (g > 255)
					g = 255; // Upper value limit for green
				if (b > 255)
					b = 255; // Upper value limit for blue
				if (r < 0)
					r = 0; // Lower value limit for red
				if (g < 0)
					g = 0; // Lower value limit for green
				if (b < 0)
					b = 0; // Lower value limit for blue

				px1[i] = (255 << 24) | (r << 16) | (g << 8) | b;

			}
			bm.setPixels(px1, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());
		}

		// After drawSketch, the first call renders grey and sets "color", the second renders
		// colour and sets "gray", and so on.
		if (changeimage == "gray") {
			changeimage = "color";
		} else {
			changeimage = "gray";
		}

		return bm;
	}

	public void saveimage(View v) {

		save();
	}

	public void save() {
		// The database is reopened here and closed on every path out of this method.
		db = openHelper.getWritableDatabase();
		mypref.getInt("count", 0);
		if (flag == true) {
			toastvariable = 60;
			// The stored count is read with trial (0) as default and written back incremented
			// before the file is written, so it also counts attempts whose write fails.
			counter = mypref.getInt("count", trial);
			SharedPreferences.Editor editor = mypref.edit();
			editor.putInt("count", ++counter);
			editor.commit();

			// The file name carries the time of the save, so no save replaces an earlier file.
			long r = System.currentTimeMillis();
			try {

				String path = Environment.getExternalStorageDirectory()
						.toString();
				// mkdir's result is ignored; it returns false without harm when DCIM already
				// exists.
				File g = new File(path + "/DCIM");
				g.mkdir();

				File file = new File(path + "/DCIM/SketchEffect" + r + ".png");

				FileOutputStream out = new FileOutputStream(file);
				// bm is the same bitmap MyRunnable displays, since drawSketch and switchimage both
				// return it.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				// Registers the written file with the media store so gallery apps list it; the
				// returned value is ignored.
				MediaStore.Images.Media.insertImage(
						getContentResolver(), file.getAbsolutePath(),
						file.getName(), file.getName());
				t = Toast.makeText(getApplicationContext(), "图像保存在" + file,
						Toast.LENGTH_LONG);

				t.setGravity(Gravity.TOP, 0, 0);
				t.show();

				// From here on, save presses only show the toast below until switchimage's grey
				// branch sets flag again, and back finishes without asking.
				flag = false;
				savecheck = "back";
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}			
			}
		} else {

			Toast.makeText(getApplicationContext(), "你的形象已经被保存。",
					toastvariable).show();
			// Durations cycle on repeated presses: 60, 40, 20, then 0 resets to 40, giving 60, 40,
			// 20, 40, 20 and so on.
			toastvariable = toastvariable - 20;
			if (toastvariable <= 0) {
				toastvariable = 40;
			}
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Same path as save but without the database or the preference counter; the file name takes a
	 * random number from 0 to 1000.
	 */
	public void savefull() {
		if (flag == true) {
			toastvariable = 60;
			int r = GrayColor.GenerateRandomNumber(0, 1000);
			try {

				String path = Environment.getExternalStorageDirectory()
						.toString();
				File g = new File(path + "/DCIM");
				g.mkdir();

				File file = new File(path + "/DCIM/Twist" + r + ".png");
				FileOutputStream out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
				MediaStore.Images.Media.insertImage(
						getContentResolver(), file.getAbsolutePath(),
						file.getName(), file.getName());
				t = Toast.makeText(getApplicationContext(), "图像保存在" + file,
						200);

				t.setGravity(Gravity.TOP, 0, 0);
				t.show();

				flag = false;
				savecheck = "back";
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {

			Toast.makeText(getApplicationContext(), "你的形象已经被保存。",
					toastvariable).show();
			toastvariable = toastvariable - 20;
			if (toastvariable <= 0) {
				toastvariable = 40;
			}
		}
	}

	/**
	 * Maps a random int onto start..end inclusive by remainder; for (0, 1000) the span is 1001, so
	 * ra 2503 gives 2503 % 1001 + 0 = 501.
	 */
	public static int GenerateRandomNumber(int start, int end) {
		Random rand = new Random();
		int ra = Math.abs(rand.nextInt());
		if (ra < 0) {
			ra = -ra;
		}
		return (ra % (end - start + 1) + start);
	}

	public void facebook(View v) {

		facebookmethod();
	}

	/**
	 * Records one more press in the table, then shows an offer whose Yes starts i, the intent that
	 * started this activity, and whose Skip closes the dialog.
	 */
	public void popup(View v) {
		try {
			++count;
			setCount(count);
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Your trial version has been expired.Buy A Full Version for $0.99")
				.setCancelable(false)
				.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(i);
					}
				}).setNegativeButton("Skip", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	

	/**
	 * Writes the displayed sketch to images.jpg on external storage and offers it through a share
	 * chooser. sketch must already be rendered before this is called.
	 */
	public void facebookmethod() {

		// After a render sketch and bm refer to one bitmap, so this shares the pixels that save
		// writes.
		Bitmap icon = sketch;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole JPEG is built in memory first and then written with a single call.
		icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "images.jpg");
		try {
			// createNewFile returns false when the file exists; the stream below truncates it
			// anyway.
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	/**
	 * Same steps and the same images.jpg path as facebookmethod, so each share overwrites the
	 * previous temporary file.
	 */
	public void facebookmethodfull() {

		Bitmap icon = sketch;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "images.jpg");
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	/**
	 * The latest MyThread started; onStop interrupts it.
	 */
	private Thread renderThread;

	/**
	 * progress dialog
	 */
	private ProgressDialog dialog;

	/**
	 * handler
	 */
	private Handler handler;

	/**
	 * Accepted only while color is true, which means right after switchbutton2; it flips the flags
	 * back, swaps button images and starts a switchimage render with a new Handler and progress
	 * dialog.
	 */
	public void switchbutton(View v) {

		if (gray == false && color == true) {

			gray = true;
			color = false;
			check = false;

			// Both branches leave imswitch showing coloroff; only imageicon alternates.
			if (imageicon == true) {

				imswitch.setBackgroundResource(R.drawable.coloroff);
				imageicon = false;

			} else {

				imageicon = true;
				imswitch.setBackgroundResource(R.drawable.coloroff);
				imswitch2.setBackgroundResource(R.drawable.grayon);
			}

			handler = new Handler();
			dialog = ProgressDialog.show(GrayColor.this, "请稍候", "正在处理...");
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(final DialogInterface dialog, final int keyCode,
						final KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			renderThread = new MyThread();
			renderThread.start();
		}
	}

	/**
	 * Mirror of switchbutton, accepted only while gray is true; since that holds initially, it is
	 * the first switch press that can start a render.
	 */
	public void switchbutton2(View v) {
		if (gray == true && color == false) {

			gray = false;
			color = true;
			check = false;

			if (imageicon == true) {
				imswitch2.setBackgroundResource(R.drawable.grayoff);
				imswitch.setBackgroundResource(R.drawable.coloron);
				imageicon = false;

			} else {

				imageicon = true;
				imswitch2.setBackgroundResource(R.drawable.coloron);
			}

			handler = new Handler();
			dialog = ProgressDialog.show(GrayColor.this, "请稍候", "正在处理...");
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(final DialogInterface dialog, final int keyCode,
						final KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			renderThread = new MyThread();
			renderThread.start();
		}

	}

	/**
	 * Yes opens the Dungeons activity through an explicit intent; Skip closes the dialog.
	 */
	public void trialversion(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to purchase full version?")
				.setCancelable(false)
				.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(getBaseContext(), Dungeons.class);
						startActivity(i);
					}
				}).setNegativeButton("Skip", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// savecheck becomes "back" only after a successful save, and only that literal is
		// assigned, so == matches it.
		if (savecheck == "back") {
			finish();

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.exit_text2).setCancelable(false)
					.setNeutralButton(R.string.yes_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							GrayColor.this.finish();
						}
					}).setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * The handle arrow points up while the drawer is closed and down while it is open.
	 */
	public void onDrawerClosed() {
		sliderimage.setBackgroundResource(R.drawable.up_arrow);
		Log.v(TAG, "come----------------");

	}

	public void onDrawerOpened() {
		sliderimage.setBackgroundResource(R.drawable.down_arrow);

	}

	/**
	 * gc is never assigned in this class, so the retained object is null.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return gc;
	}

	@Override
	protected void onRestoreInstanceState(Bundle saved) {
		super.onRestoreInstanceState(saved);
	}

	/**
	 * Inserts one row per call, storing c as text in the count column; with db null the
	 * NullPointerException is ignored and nothing is stored.
	 */
	public void setCount(int c) {
		try {
			String count = "" + c;
			ContentValues values = new ContentValues();

			values.put(COLOM_NAME, count);

			db.insert(TABLE_NAME, null, values);
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Returns false once timerecords holds six or more rows, and closes db in finally, so onResume
	 * must reopen it before later use.
	 */
	public boolean query() {

		boolean y = true;
		// Columns to return with the query.

		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		String orderBy = null;
		try {
			Cursor cursor = db.query(TABLE_NAME, columns, selection,
					selectionArgs, null, null, orderBy);

			if (cursor.moveToFirst()) {
				do {
					cursor.getString(cursor
							.getColumnIndex(COLOM_NAME));

				} while (cursor.moveToNext());

			}
			// With 5 rows i runs 2 to 4 and y stays true; with 6 rows i reaches 5 and y becomes
			// false.
			for (int i = 2; i < cursor.getCount(); i++) {
				if (i > 4) {
					y = false;

				}
			}
			if (cursor != null)
				cursor.close();

			return y;
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return y;
	}
	/**
	 * True when PurchaseDatabase lists at least one purchased item; the database and cursor are
	 * closed on both paths before returning.
	 */
	public boolean isPurchaseSucees() {
		boolean z;
		PurchaseDatabase pd = new PurchaseDatabase(this);
		Cursor cursor = pd.queryAllPurchasedItems();
		if (cursor.getCount() == 0){
			if (cursor != null && pd != null) {
				pd.close();
				cursor.close();
			}
			return z = false;
		} else {
			if (cursor != null && pd != null) {
				pd.close();
				cursor.close();
			}
			return z = true;
		}
	}
	/**
	 * Reopens db each time the activity returns, since save, query and onStop close it, and
	 * disables the buy button after a purchase.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		db = openHelper.getWritableDatabase();

		if (isPurchaseSucees() == true) {
			imtrial.setBackgroundResource(R.drawable.buynowoff);
			imtrial.setEnabled(false);
		}

	}

	public void twistFacebook(View view) {

		// Opens a fixed web page in whatever app handles ACTION_VIEW for that link.
		Uri uri = Uri.parse("https://m.facebook.com/twistmobile");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void aboutUs(View view) {

		Intent i = new Intent(getBaseContext(), About.class);
		startActivity(i);

	}

	public void rateMe(View view) {

		Intent i = new Intent(getBaseContext(), Help.class);
		startActivity(i);

	}

	/**
	 * If rendering is still in progress when the activity stops, the activity finishes, the dialog
	 * is dismissed and the worker is interrupted, so one still waiting renders nothing. Any
	 * exception, including a null dialog, is ignored so that super.onStop still runs.
	 */
	@Override
	protected void onStop() {
		try {
			// Runs first so the database closes even when dialog is null; the NullPointerException
			// that follows then skips the rest.
			db.close(); 
			if (dialog.isShowing() == true){
				this.finish();
				dialog.dismiss();
				renderThread.interrupt();
			}
		} catch (Exception e){}

		super.onStop();

	}

}
