/*
 * Turns a bitmap taken from SketchEffectActivity.bmp into a pencil-sketch image, lets the user
 * switch it between gray and color-tinted versions, and saves or shares the result. Rendering runs
 * on a MyThread worker. onCreate and the two switch buttons show a progress dialog, create a
 * Handler on the UI thread and start the worker. The worker runs drawSketch when check is true and
 * switchimage otherwise, then posts MyRunnable to show the result. The worker and the UI share the
 * pixel arrays, bm, sketch, flag and changeimage, so switchimage relies on drawSketch having
 * filled px, px0 and px1 first. A local SQLite table and a purchase database drive the trial
 * dialogs and the buy button; db is opened in onCreate and onResume and closed by save, query and
 * onStop.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class Gray extends Activity implements SlidingDrawer.OnDrawerOpenListener,
		SlidingDrawer.OnDrawerCloseListener {
	// For Accessing the database.
	SQLiteDatabase db;

	// For creating database.
	SketchEffectOpenHelper openHelper;
	protected final String TAG = null;
	private Bitmap bm = null;
	private ImageView imageView = null;
	boolean insideProcess = false;
	/**
	 * True until a switch button is pressed; it makes the worker run the full blur in drawSketch
	 * instead of switchimage.
	 */
	boolean check = true;
	/**
	 * Flipped by each switch press to pick which pair of switch icons to show.
	 */
	boolean imageicon = true;
	/**
	 * Kept opposite to each other: switchbutton acts only from the color state and switchbutton2
	 * only from the gray state.
	 */
	boolean gray = false, color = true;
	private SlidingDrawer slidingDrawer;
	public ImageButton imsave, imfacebook, imswitch, imswitch2;
	Intent i;
	public ImageButton twistfacebook, aboutus, rateme, imtrial;
	private Handler handler;

	Gray gclass;
	private ProgressDialog dialog;
	ImageView sliderimage;
	SharedPreferences mypref;
	private Bitmap bmp;
	// Dialog
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	// Name of the Database table.
	private static final String TABLE_NAME = "timerecords";

	// Fields of the database table.
	private static final String COLOM_NAME = "count";
	/**
	 * count is raised by popup and stored through setCount; counter holds the "count" preference
	 * read and raised in save.
	 */
	int count, counter;
	int val;
	int avgB;
	/**
	 * Set to "back" after a successful save, so onBackPressed then exits without asking.
	 */
	String savecheck;
	/**
	 * These scratch fields, along with val, avgB and avgT, are written only in drawSketch and
	 * switchimage.
	 */
	int c;
	int r;
	int b;

	int g;
	private int productid;
	Toast t;
	TextView textv;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Call to super method
		super.onConfigurationChanged(newConfig);
		// Keep portrait, following the sensor
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openHelper = new SketchEffectOpenHelper(this);
		// Database errors are swallowed and db stays null; setCount catches the null case when
		// popup calls it.
		try {
			db = openHelper.getWritableDatabase();
		} catch (SQLException e) {

		} catch (RuntimeException e) {

		}

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		setContentView(R.layout.gray);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.drawer);
		imageView = (ImageView) findViewById(R.id.image);
		imsave = (ImageButton) findViewById(R.id.save);
		imfacebook = (ImageButton) findViewById(R.id.facebook);
		imtrial = (ImageButton) findViewById(R.id.trial);
		imswitch = (ImageButton) findViewById(R.id.switchbutton);
		imswitch2 = (ImageButton) findViewById(R.id.switchbutton2);
		sliderimage = (ImageView) findViewById(R.id.handle);
		twistfacebook = (ImageButton) findViewById(R.id.twistfacebook);
		aboutus = (ImageButton) findViewById(R.id.aboutus);
		rateme = (ImageButton) findViewById(R.id.rateme);

		// Setting a background Save button
		imsave.setBackgroundResource(R.drawable.save_button);
		// Setting a background facebook button
		imfacebook.setBackgroundResource(R.drawable.share_button);
		// The buy-now-on image stays on until the purchase database holds at least one row.
		if (isPurchaseSucees() != true) {
			imtrial.setBackgroundResource(R.drawable.buy_nowon);

		} else {
			imtrial.setBackgroundResource(R.drawable.buynowoff);

		}
		// Setting a background Image Button
		imswitch.setBackgroundResource(R.drawable.coloron);
		// Setting a background Image Button
		imswitch2.setBackgroundResource(R.drawable.grayoff);

		sliderimage.setBackgroundResource(R.drawable.up_arrow);
		// Setting a background of the image which is in footer
		twistfacebook.setBackgroundResource(R.drawable.twist_button);
		// Setting a background of the image which is in footer
		aboutus.setBackgroundResource(R.drawable.about_button);
		// Setting a background of the image which is in footer
		rateme.setBackgroundResource(R.drawable.help_button);

		slidingDrawer.setOnDrawerOpenListener(this);
		slidingDrawer.setOnDrawerCloseListener(this);

		mypref = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		i = getIntent();

		// The handler is created here on the UI thread, so the worker's post runs MyRunnable on
		// that thread.
		if (i != null) {
			bmp = SketchEffectActivity.bmp;
			handler = new Handler();
			dialog = ProgressDialog.show(this, "稍等一下", "处理中");
			// Returning true consumes the search key while the dialog is up; every other key gets
			// the default handling.
			dialog.setOnKeyListener(new ProgressDialog.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}

				}
			});
			// check is still true here, so this first worker builds the sketch with drawSketch.
			renderThread = new MyThread();
			renderThread.start();

		}
		// The source bitmap is shown until MyRunnable replaces it with the rendered sketch.
		imageView.setImageBitmap(bmp);
		if (bm != null) {
			bm = null;
			imageView.setImageBitmap(bm);
			sketch = null;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only DIALOG_BILLING_NOT_SUPPORTED_ID builds a dialog; every other id returns null.
		switch (id) {
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	private Dialog createDialog(int titleId, int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The OK button has a null listener, which still closes the dialog; setCancelable(false)
		// keeps back from closing it.
		builder.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null);
		return builder.create();

	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the progress dialog's window from outliving the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		super.onDestroy();
	}

	// Builds the sketch: a blurred, inverted gray layer blended over the
	// gray source with a color dodge.
	private Bitmap drawSketch() {
		try {
			height = bmp.getHeight();
			width = bmp.getWidth();
			bm = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
					Bitmap.Config.ARGB_8888);
			px = new int[bmp.getHeight() * bmp.getWidth()];
			px1 = new int[bmp.getHeight() * bmp.getWidth()];
			px0 = new int[bmp.getHeight() * bmp.getWidth()];

			bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());
			// size starts at 13, so the first call gets a radius of 6. That gives a 13 by 13
			// window whose offsets ii-(i-size) and jj-(j-size) run from 0 to 12, the same as the
			// BRUSH indexes. The field keeps the halved value afterwards.
			size = size / 2;
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					int avg = 0;
					int TOTAL_MIN = 0;
					for (int ii = (i - size); ii < ((i + size) + 1); ii++) {
						for (int jj = (j - size); jj < ((j + size) + 1); jj++) {
							// Taps outside the image are skipped and their weights are left out of
							// TOTAL_MIN, so border pixels average over fewer taps. At corner (0,0)
							// only the 7 by 7 lower-right part of the kernel counts.
							if ((ii > -1) && (ii < height) && (jj > -1)
									&& (jj < width)) {
								int R = (px[(ii * width) + jj] >> 16) & 0xff;
								int G = (px[(ii * width) + jj] >> 8) & 0xff;
								int B = px[(ii * width) + jj] & 0xff;
								int avg2 = (R + G + B) / 3;
								// Each tap adds its inverted gray value (255 minus the R, G, B
								// mean), so px0 ends up as a blurred negative.
								int iAvg = (255 - avg2);

								avg += (BRUSH[(ii - (i - size))][(jj - (j - size))] * iAvg);
								TOTAL_MIN += (BRUSH[(ii - (i - size))][(jj - (j - size))]);
							}
						}
					}
					// Dividing by the sum of the weights used keeps avg within 0 to 255, and px0
					// stores it in all three channels.
					avg /= TOTAL_MIN;
					px0[(i * width) + j] = 0xff000000 | (avg << 16) | (avg << 8)
							| avg;

				}

			}

			// This is a color-dodge blend: val = avgB*255/(256-avgT), capped at 255. In a flat
			// area avgT is about 255-avgB, so avgB 100 gives 25500/101 = 252, near white. Where
			// the blur differs from the pixel, the result darkens and draws the lines.
			for (int i = 0; i < px.length; i++) {
				avgT = (px0[i] >> 16) & 0xff;
				c = px[i];
				r = (c >> 16) & 0xff;
				g = (c >> 8) & 0xff;
				b = c & 0xff;
				avgB = (r + g + b) / 3;
				if (avgT > 255) {
					val = 255;

				} else {
					val = (avgB * 255) / (255 - avgT + 1);
					val = (val > 255) ? 255 : val;
				}
				px1[i] = 0xff000000 | (val << 16) | (val << 8) | val;
			}
			// bm is both returned and written here; the worker stores it as sketch.
			bm.setPixels(px1, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());

		} catch (IllegalStateException e) {

		}

		return bm;
	}

	/**
	 * Runs on the worker thread and needs px, px0 and px1 filled by an earlier drawSketch() call.
	 * "gray" rebuilds the gray sketch from px0. "color" tints the current px1 sketch with the
	 * source colors. It then flips changeimage, so calls alternate.
	 */
	public Bitmap switchimage() {

		// The gray branch repeats drawSketch's dodge from the stored px0 and px, replacing any
		// tint in px1 without blurring again.
		if (changeimage == "gray") {
			for (int i = 0; i < px.length; i++) {
				avgT = (px0[i] >> 16) & 0xff;
				c = px[i];
				r = (c >> 16) & 0xff;
				g = (c >> 8) & 0xff;
				b = c & 0xff;
				avgB = (r + g + b) / 3;
				if (avgT > 255) {
					val = 255;

				} else {
					val = (avgB * 255) / (255 - avgT + 1);
					val = (val > 255) ? 255 : val;
				}
				px1[i] = 0xff000000 | (val << 16) | (val << 8) | val;
			}
			bm.setPixels(px1, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());

		}

		if (changeimage == "color") {
			// Setting flag again lets the recolored image be saved.
			flag = true;
			for (int i = 0; i < px.length; i++) {

				avgT = (px1[i] >> 16) & 0xff;

				c = px[i];
				r = (c >> 16) & 0xff;
				g = (c >> 8) & 0xff;
				b = c & 0xff;
				// Luminance weights are 30, 59 and 11 percent. Each channel is then shifted by the
				// sketch gray minus that luminance. Example: 200,100,50 gives lum 12450/100 = 124;
				// with avgT 230 the shift is 106, giving 306,206,156, and the clamp below makes it
				// 255,206,156.
				lum = (r * 30 + g * 59 + b * 11) / 100;
				r = r + (avgT - lum);
				g = g + (avgT - lum);
				b = b + (avgT - lum);
				if (r > 255)
					r = 255;
				if (g > 255)
					g = 255;
				if (b > 255)
					b = 255;
				if (r < 0)
					r = 0;
				if (g < 0)
					g = 0;
				if (b < 0)
					b = 0;
				px1[i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
			bm.setPixels(px1, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());

		}

		// The mode flips after every call, so the next switch press renders the other version.
		if (changeimage == "color") {
			changeimage = "gray";
		} else {
			changeimage = "color";
		}

		return bm;
	}

	// Save the Image in the memory.
	public void saveimage(View v) {
		save();
	}

	public void save() {
		// db is reopened because an earlier save, query or onStop closed it; the finally block
		// below closes it again.
		db = openHelper.getWritableDatabase();
		mypref.getInt("count", 0);
		// flag is true only while the current render has not been saved; the else branch only
		// shows a toast.
		if (flag == true) {
			toastvariable = 60;
			// The "count" preference defaults to trial (0) and goes up by one with each successful
			// save.
			counter = mypref.getInt("count", trial);
			SharedPreferences.Editor editor = mypref.edit();
			editor.putInt("count", ++counter);
			editor.commit();
			// File names take the time of the save, so a new save keeps every earlier file.
			long r = System.currentTimeMillis();
			try {
				String path = Environment.getExternalStorageDirectory()
						.toString();

				File dirsave = new File(path + "/DCIM");
				// mkdir's result is not checked, so an existing DCIM folder is fine.
				dirsave.mkdir();

				File filename = new File(path + "/DCIM/SketchEffect" + r
						+ ".png");

				FileOutputStream out = new FileOutputStream(filename);

				// bm, the last rendered bitmap, is compressed at quality 100 and written to the
				// file.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();

				// A copy is registered with the MediaStore so the image appears among the device's
				// pictures.
				MediaStore.Images.Media.insertImage(
						getContentResolver(), filename.getAbsolutePath(),
						filename.getName(), filename.getName());

				Toast t = Toast.makeText(getApplicationContext(), "I图像保存在"
						+ filename, Toast.LENGTH_LONG);
				t.setGravity(Gravity.TOP, 0, 0);
				t.show();
				flag = false;
				savecheck = "back";
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}

		} else {
			// The value passed as the duration steps 60, 40, 20, then resets to 40, so repeated
			// presses pass 60, 40, 20, 40, 20 and so on, until a new save sets it back to 60.
			t = Toast.makeText(getApplicationContext(), "你的形象已经被保存。",
					toastvariable);

			t.show();
			toastvariable = toastvariable - 20;
			if (toastvariable <= 0) {
				toastvariable = 40;
			}
			if (db != null)
				db.close();

		}
	}

	public void savefull() {

		if (flag == true) {
			toastvariable = 60;
			// The file name takes a number from 0 to 1000 instead of the time used by save; this
			// path does not touch the database.
			int r = GenerateRandomNumber(0, 1000);
			try {
				String path = Environment.getExternalStorageDirectory()
						.toString();

				File dirsave = new File(path + "/DCIM");
				dirsave.mkdir();

				File filename = new File(path + "/DCIM/Twist" + r + ".png");

				FileOutputStream out = new FileOutputStream(filename);

				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();

				MediaStore.Images.Media.insertImage(
						getContentResolver(), filename.getAbsolutePath(),
						filename.getName(), filename.getName());

				Toast t = Toast.makeText(getApplicationContext(), "I图像保存在"
						+ filename, 200);
				t.setGravity(Gravity.TOP, 0, 0);
				t.show();
				flag = false;
				savecheck = "back";

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			t = Toast.makeText(getApplicationContext(), "你的形象已经被保存。",
					toastvariable);
			t.show();
			toastvariable = toastvariable - 20;
			if (toastvariable <= 0) {
				toastvariable = 40;
			}
		}

	}

	/**
	 * Reduces a random int modulo (max-min+1) and adds min. For example, with 0 and 1000 a draw of
	 * 123456 gives 123456 % 1001 = 333.
	 */
	public static int GenerateRandomNumber(int min, int max) {
		Random rand = new Random();
		int ra = Math.abs(rand.nextInt());
		if (ra < 0) {
			ra = -ra;
		}
		return (ra % (max - min + 1)) + min;
	}

	public void facebook(View v) {
		facebookmethod();

	}

	// Alert Dialog
	public void popup(View v) {
		try {
			// Each press inserts one row holding the raised count into timerecords before the
			// dialog shows.
			setCount(++count);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您的试用版本已经expired.Buy的完整版0.99美元")
				.setCancelable(false)
				.setNeutralButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// i is the intent that started this activity, taken in onCreate.
						startActivity(i);
					}
				})
				.setNegativeButton("Skip",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	// facebook method
	public void facebookmethod() {

		// The sketch is compressed to JPEG in memory and written to images.jpg at the external
		// storage root, then shared through a chooser with a file Uri. Each share overwrites the
		// same file.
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

	public void facebookmethodfull() {
		// This repeats facebookmethod step for step.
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

	public void switchbutton(View v) {

		if (color == true && gray == false) {
			color = false;
			gray = true;

			// Clearing check makes the worker call switchimage, which reuses the pixel arrays
			// instead of blurring again.
			check = false;
			
			if (imageicon) {

				imswitch.setBackgroundResource(R.drawable.coloroff);
				imswitch2.setBackgroundResource(R.drawable.grayon);
				imageicon = false;

			} else {

				imageicon = true;
				imswitch.setBackgroundResource(R.drawable.coloron);
			}
			// A new handler is needed because the previous worker sets handler to null when it
			// ends.
			handler = new Handler();
			dialog = ProgressDialog.show(this, "请稍候", "正在处理...");
			dialog.setOnKeyListener(new ProgressDialog.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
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

	public void switchbutton2(View v) {
		// This mirrors switchbutton, acting only from the gray state and going back to color.
		if (color == false && gray == true) {
			color = true;
			gray = false;

			check = false;
			if (imageicon) {

				imswitch.setBackgroundResource(R.drawable.gray_button);
				imageicon = false;
			} else {
				imageicon = true;
				imswitch.setBackgroundResource(R.drawable.coloron);
				imswitch2.setBackgroundResource(R.drawable.grayoff);
			}
			handler = new Handler();
			dialog = ProgressDialog.show(this, "请稍候", "正在处理...");
			dialog.setOnKeyListener(new ProgressDialog.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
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

	public void trialversion(View v) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Yes opens the Dungeons activity; Skip only closes this dialog.
		builder.setMessage("你想购买完整版本？").setCancelable(false)
				.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(getBaseContext(),
								Dungeons.class);
						startActivity(i);
					}
				})
				.setNegativeButton("Skip",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// BACK button.
	@Override
	public void onBackPressed() {
		// After a save, back exits at once; otherwise a confirmation dialog decides.
		if (savecheck == "back") {
			finish();
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.exit_text2).setCancelable(false)
					.setNeutralButton(R.string.yes_text,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Gray.this.finish();
								}
							})
					.setNegativeButton(R.string.no_text,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public class MyThread extends Thread {

		public void run() {
			try {
				try {

					// The worker waits 500 ms before rendering. An interrupt during the wait ends
					// it without posting.
					Thread.sleep(500);

				} catch (InterruptedException e) {
					// onStop interrupts a worker that the stopped screen no longer waits for.
					e.printStackTrace();
					return;
				}

				// check picks the full render or the cheaper recolor; both leave their result in
				// sketch.
				if (check) {
					try {
						// An out-of-memory error during the blur is swallowed. sketch then stays as
						// it was and the UI gets a null or older image.
						sketch = drawSketch();
					} catch (OutOfMemoryError e) {

					}
				} else {
					sketch = switchimage();
				}

				// MyRunnable runs on the thread that created the handler, here the UI thread.
				handler.post(new MyRunnable());
			} catch (NullPointerException e) {
				e.printStackTrace();
				return;
			} finally {
				// The handler is cleared after each run, so every new worker needs a fresh one.
				handler = null;
			}
		}

	}

	public class MyRunnable implements Runnable {

		/**
		 * On the UI thread this shows the result, closes the progress dialog and opens the drawer.
		 * A null dialog or view is caught and logged.
		 */
		public void run() {
			try {
				imageView.setImageBitmap(sketch);
				dialog.dismiss();
				slidingDrawer.open();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Halved by drawSketch into the blur radius.
	 */
	private int size = 13;
	private int height = 0, width = 0;
	/**
	 * These hold one element until drawSketch sizes them to width times height. px holds the
	 * source pixels, px0 the blurred negative and px1 the output.
	 */
	private int[] px = new int[1];
	private int[] px1 = new int[1];
	private int[] px0 = new int[1];
	private Thread renderThread;
	/**
	 * True while a render is unsaved; save and savefull clear it and the color branch of
	 * switchimage sets it.
	 */
	private boolean flag = true;
	private Bitmap sketch = null;
	/**
	 * Names the mode switchimage renders next; it starts as "color" because the first render is
	 * gray.
	 */
	String changeimage = "color";
	int diff = 0, avgT;
	int toastvariable = 60;
	int trial = 0, lum;
	int trialcondition = 5;

	/**
	 * A 13 by 13 weight table, symmetric on both axes. It peaks at 1000 in the center and falls to
	 * 460 in the corners, so nearby pixels weigh more in the blur.
	 */
	private static int[][] BRUSH = {
			{ 460, 476, 494, 516, 542, 579, 678, 579, 542, 516, 494, 476, 460 },
			{ 476, 493, 511, 533, 561, 599, 702, 599, 561, 533, 511, 493, 476 },
			{ 494, 511, 531, 554, 582, 622, 728, 622, 582, 554, 531, 511, 494 },
			{ 516, 533, 554, 578, 608, 649, 760, 649, 608, 578, 554, 533, 516 },
			{ 542, 561, 582, 608, 639, 682, 799, 682, 639, 608, 582, 561, 542 },
			{ 579, 599, 622, 649, 682, 728, 853, 728, 682, 649, 622, 599, 579 },
			{ 678, 702, 728, 760, 799, 853, 1000, 853, 799, 760, 728, 702, 678 },
			{ 579, 599, 622, 649, 682, 728, 853, 728, 682, 649, 622, 599, 579 },
			{ 542, 561, 582, 608, 639, 682, 799, 682, 639, 608, 582, 561, 542 },
			{ 516, 533, 554, 578, 608, 649, 760, 649, 608, 578, 554, 533, 516 },
			{ 494, 511, 531, 554, 582, 622, 728, 622, 582, 554, 531, 511, 494 },
			{ 476, 493, 511, 533, 561, 599, 702, 599, 561, 533, 511, 493, 476 },
			{ 460, 476, 494, 516, 542, 579, 678, 579, 542, 516, 494, 476, 460 }

	};

	/**
	 * Called whenever the sliding drawer is opened; shows the down arrow on
	 * the handle.
	 */
	public void onDrawerOpened() {

		sliderimage.setBackgroundResource(R.drawable.down_arrow);
	}

	/**
	 * Called whenever the sliding drawer is closed; shows the up arrow on the
	 * handle.
	 */
	public void onDrawerClosed() {
		sliderimage.setBackgroundResource(R.drawable.up_arrow);
		Log.v(TAG, "come----------------");
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return gclass;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	public void setCount(int c) {
		// The count is stored as a string in the timerecords column; errors from a closed or null
		// db are swallowed.
		try {
			String count = "" + c;
			ContentValues values = new ContentValues();
			values.put(COLOM_NAME, count);
			db.insert(TABLE_NAME, null, values);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException npe) {
		}
	}

	/**
	 * Returns false once timerecords holds six or more rows: with 5 rows the loop runs i = 2 to 4
	 * and y stays true, and with 6 rows it reaches i = 5. It closes db before returning.
	 */
	public boolean query() {
		boolean y = true;
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;
		String orderBy = null;
		try {
			Cursor cursor = db.query(TABLE_NAME, columns, selection,
					selectionArgs, null, null, orderBy);

			if (cursor.moveToFirst()) {
				do {
					cursor.getString(cursor.getColumnIndex(COLOM_NAME));

				} while (cursor.moveToNext());
			}

			for (int i = 2; i < cursor.getCount(); i++) {
				if (i > 4) {
					y = false;
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return y;
	}

	public boolean isPurchaseSucees() {
		boolean y;
		// Returns true when the purchase database holds at least one purchased item; the cursor
		// and the database are closed either way.
		PurchaseDatabase pd = new PurchaseDatabase(this);
		Cursor cursor = pd.queryAllPurchasedItems();

		if (cursor.getCount() == 0) {
			if (cursor != null && pd != null) {
				pd.close();
				cursor.close();
			}
			y = false;
		} else {
			if (cursor != null && pd != null) {
				pd.close();
				cursor.close();
			}
			y = true;
		}

		return y;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reopens db, which onStop closed. After a purchase the buy button is switched off and
		// disabled.
		db = openHelper.getWritableDatabase();
		if (isPurchaseSucees()) {

			imtrial.setBackgroundResource(R.drawable.buynowoff);
			imtrial.setEnabled(false);

		}

	}

	public void twistFacebook(View view) {
		// Opens a web page through ACTION_VIEW.
		Uri uri = Uri.parse("https://m.facebook.com/examplestudio");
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

	Button button1, button2;

	@Override
	protected void onStop() {
		try {
			// If the worker is still running, the activity finishes and the thread is interrupted,
			// so one still waiting posts nothing into a stopped screen. All exceptions are
			// swallowed, including a null dialog before any render.
			if (dialog.isShowing()) {
				finish();
				dialog.dismiss();

				renderThread.interrupt();
			}

			// onResume reopens db after this close.
			db.close();

		} catch (Exception e) {
		}
		super.onStop();

	}

}
