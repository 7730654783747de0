/*
 * Shows one of ten fixed dialog layouts in a borderless portrait window, chosen by the int extra
 * "popuptype". The user's answer is recorded in static flags for other screens to read. onCreate
 * reads the type once and styles eight text rows and three buttons, then a switch decides which
 * rows and buttons show and what they say. Three touch listeners swap each button's pressed and
 * released artwork by the same type. The button handlers and the back key re-enable five shared
 * buttons on SketchEffectActivity, set or clear flags here and on CameraGalleryActivity, then
 * close the popup.
 */
package com.elmerio.sketcheffect.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elmerio.sketcheffect.CameraGalleryActivity;
import com.elmerio.sketcheffect.R;
import com.elmerio.sketcheffect.SketchEffectActivity;

//==================================================================================
//	POPUP ACTIVITY CLASS
//==================================================================================

public class PopUpActivity extends Activity
{
	/**
	 * Eight stacked text rows; every case fills a leading run of them and hides the others with
	 * GONE, so hidden rows take no space in the layout.
	 */
	TextView popUpTextView;
	TextView popUpTextView1;
	TextView popUpTextView2;
	TextView popUpTextView3;
	TextView popUpTextView4;
	TextView popUpTextView5;
	TextView popUpTextView6;
	TextView popUpTextView7;

	/**
	 * Up to three buttons; single-button types show only popUpButton1, two-button types show 1 and
	 * 2, and only type 6 shows popUpButton3.
	 */
	Button popUpButton1;
	Button popUpButton2;
	Button popUpButton3;

	/**
	 * Dialog kind, read once in onCreate; the layout switch, the three touch listeners, onButton1
	 * and onButton2 all branch on it, so a new kind needs matching branches in each of them.
	 */
	int popUpType;
	String popUpText;

	/**
	 * Answer flags that this class only ever sets to true; being static they outlive this activity
	 * and stay set after it closes, for other screens to read.
	 */
	public static boolean isCameraOn,isExitOn,isGalleryOn,isShareOn,isStoreClicked,isPurchaseOn;
	/**
	 * Set only when type 7 is dismissed through onButton2.
	 */
	public static boolean isNotNow = false;
	public static boolean isResetOn, isRateOn;

	// -----------------------------------------------------------------------------
	//	Called when the activity is first created.
	// -----------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// Window requests come before setContentView, because the platform rejects
			// requestWindowFeature once content has been set; FLAG_FULLSCREEN hides the status
			// bar.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			setContentView(R.layout.layout_pop_up);

			//--------------------
			// Get Hold of Views
			//--------------------

			popUpTextView = (TextView)findViewById(R.id.pop_up_text);
			// Each lookup must find its id in layout_pop_up, or the first call on a null view
			// below throws and the catch ends setup early.
			popUpTextView1 = (TextView)findViewById(R.id.pop_up_text1);
			popUpTextView2 = (TextView)findViewById(R.id.pop_up_text2);
			popUpTextView3 = (TextView)findViewById(R.id.pop_up_text3);
			popUpTextView4 = (TextView)findViewById(R.id.pop_up_text4);
			popUpTextView5 = (TextView)findViewById(R.id.pop_up_text5);
			popUpTextView6 = (TextView)findViewById(R.id.pop_up_text6);
			popUpTextView7 = (TextView)findViewById(R.id.pop_up_text7);

			popUpButton1 = (Button)findViewById(R.id.pop_up_button_1);
			popUpButton2 = (Button)findViewById(R.id.pop_up_button_2);
			popUpButton3 = (Button)findViewById(R.id.pop_up_button_3);

			// getExtras() returns null when the intent has no extras, and the exception ends setup
			// in the catch before any listener is attached; if the bundle has no "popuptype",
			// getInt returns 0, no case matches, and every view keeps its layout state.
			Bundle bundleObject = getIntent().getExtras();
			popUpType = bundleObject.getInt("popuptype");
			popUpText = bundleObject.getString("popuptext");

			// Base sizes in scaled pixels, 17 for text and 15 for buttons; several cases override
			// them later, so these calls must stay ahead of the switch.
			popUpTextView.setTextSize(17);
			popUpTextView1.setTextSize(17);
			popUpTextView2.setTextSize(17);
			popUpTextView3.setTextSize(17);
			popUpTextView4.setTextSize(17);
			popUpTextView5.setTextSize(17);
			popUpTextView6.setTextSize(17);
			popUpTextView7.setTextSize(17);

			// One asset font, created once and shared by all eleven views.
			Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/GOSMICKSANS.TTF");

			popUpTextView.setTypeface(tf);
			popUpTextView1.setTypeface(tf);
			popUpTextView2.setTypeface(tf);
			popUpTextView3.setTypeface(tf);
			popUpTextView4.setTypeface(tf);
			popUpTextView5.setTypeface(tf);
			popUpTextView6.setTypeface(tf);
			popUpTextView7.setTypeface(tf);

			popUpButton1.setTypeface(tf);
			popUpButton2.setTypeface(tf);
			popUpButton3.setTypeface(tf);

			popUpButton1.setTextSize(15);
			popUpButton2.setTextSize(15);
			popUpButton3.setTextSize(15);

			// Every case sets the visibility of all three buttons, so each type's button count is
			// decided here; the listeners pick pressed artwork using the same grouping.
			switch(popUpType)
			{
				// Types 1 and 2 build the same yes/no screen; they differ only in what onButton1
				// records.
				case 1:
				{
					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.VISIBLE);
					popUpButton3.setVisibility(View.GONE);

					popUpTextView.setVisibility(View.VISIBLE);
					popUpTextView1.setVisibility(View.VISIBLE);
					popUpTextView2.setVisibility(View.GONE);
					popUpTextView3.setVisibility(View.GONE);
					popUpTextView4.setVisibility(View.GONE);
					popUpTextView5.setVisibility(View.GONE);
					popUpTextView6.setVisibility(View.GONE);
					popUpTextView7.setVisibility(View.GONE);

					popUpTextView.setText(this.getResources().getString(R.string.progression_text1));
					popUpTextView1.setText(this.getResources().getString(R.string.progression_text2));

					popUpButton1.setBackgroundResource(R.drawable.popup_btn_two_01);
					popUpButton2.setBackgroundResource(R.drawable.popup_btn_two_02);

					popUpButton1.setText(this.getResources().getString(R.string.yes_text));
					popUpButton2.setText(this.getResources().getString(R.string.no_text));
				}
				break;

				case 2:
				{
					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.VISIBLE);
					popUpButton3.setVisibility(View.GONE);

					popUpTextView.setVisibility(View.VISIBLE);
					popUpTextView1.setVisibility(View.VISIBLE);
					popUpTextView2.setVisibility(View.GONE);
					popUpTextView3.setVisibility(View.GONE);
					popUpTextView4.setVisibility(View.GONE);
					popUpTextView5.setVisibility(View.GONE);
					popUpTextView6.setVisibility(View.GONE);
					popUpTextView7.setVisibility(View.GONE);

					popUpTextView.setText(this.getResources().getString(R.string.progression_text1));
					popUpTextView1.setText(this.getResources().getString(R.string.progression_text2));

					popUpButton1.setBackgroundResource(R.drawable.popup_btn_two_01);
					popUpButton2.setBackgroundResource(R.drawable.popup_btn_two_02);

					popUpButton1.setText(this.getResources().getString(R.string.yes_text));
					popUpButton2.setText(this.getResources().getString(R.string.no_text));
				}
				break;

				case 3:
				{
					// The eight help rows use 15 instead of the base 17, the only case that shows
					// every row.
					popUpTextView.setTextSize(15);
					popUpTextView1.setTextSize(15);
					popUpTextView2.setTextSize(15);
					popUpTextView3.setTextSize(15);
					popUpTextView4.setTextSize(15);
					popUpTextView5.setTextSize(15);
					popUpTextView6.setTextSize(15);
					popUpTextView7.setTextSize(15);

					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.GONE);
					popUpButton3.setVisibility(View.GONE);

					popUpTextView.setVisibility(View.VISIBLE);
					popUpTextView1.setVisibility(View.VISIBLE);
					popUpTextView2.setVisibility(View.VISIBLE);
					popUpTextView3.setVisibility(View.VISIBLE);
					popUpTextView4.setVisibility(View.VISIBLE);
					popUpTextView5.setVisibility(View.VISIBLE);
					popUpTextView6.setVisibility(View.VISIBLE);
					popUpTextView7.setVisibility(View.VISIBLE);

					popUpTextView.setText(this.getResources().getString(R.string.help_text1));
					popUpTextView1.setText(this.getResources().getString(R.string.help_text2));
					popUpTextView2.setText(this.getResources().getString(R.string.help_text3));
					popUpTextView3.setText(this.getResources().getString(R.string.help_text4));
					popUpTextView4.setText(this.getResources().getString(R.string.help_text5));
					popUpTextView5.setText(this.getResources().getString(R.string.help_text6));
					popUpTextView6.setText(this.getResources().getString(R.string.help_text7));
					popUpTextView7.setText(this.getResources().getString(R.string.help_text8));

					// Single-button artwork; it must match the popup_btn_single_off swap in
					// popUpButton1's listener for types 3 and 8 to 10.
					popUpButton1.setBackgroundResource(R.drawable.popup_btn_single);
					popUpButton1.setText(this.getResources().getString(R.string.rate_us_text));
				}
				break;

				case 4:
				{
					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.VISIBLE);
					popUpButton3.setVisibility(View.GONE);

					popUpTextView.setVisibility(View.VISIBLE);
					popUpTextView1.setVisibility(View.VISIBLE);
					popUpTextView2.setVisibility(View.VISIBLE);
					popUpTextView3.setVisibility(View.GONE);
					popUpTextView4.setVisibility(View.GONE);
					popUpTextView5.setVisibility(View.GONE);
					popUpTextView6.setVisibility(View.GONE);
					popUpTextView7.setVisibility(View.GONE);

					popUpTextView.setText(this.getResources().getString(R.string.trial_version_text1));
					popUpTextView1.setText(this.getResources().getString(R.string.trial_version_text2));
					popUpTextView2.setText(this.getResources().getString(R.string.trial_version_text3));

					popUpButton1.setBackgroundResource(R.drawable.popup_btn_two_01);
					popUpButton2.setBackgroundResource(R.drawable.popup_btn_two_02);

					popUpButton1.setText(this.getResources().getString(R.string.yes_text));
					popUpButton2.setText(this.getResources().getString(R.string.no_text));
				}
				break;

				case 5:
				{
					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.VISIBLE);
					popUpButton3.setVisibility(View.GONE);

					// The remaining-trial line appears only while the save count is at or below
					// TRIAL_COUNT and no purchase is recorded; both values come from
					// SketchEffectActivity's shared preferences, defaulting to 0 saves and not
					// purchased.
					if(SketchEffectActivity.saveCountPreferences.getInt("saveCount", 0) > SketchEffectActivity.TRIAL_COUNT)
					{}
					else
					{
						if(SketchEffectActivity.fullVersionPreferences.getBoolean("isPurchaseDone", false))
						{}
						else
						{
							popUpTextView.setVisibility(View.VISIBLE);
							popUpTextView1.setVisibility(View.VISIBLE);
							popUpTextView2.setVisibility(View.GONE);

							// Remaining saves are TRIAL_COUNT minus saveCount, appended after a
							// space; with a trial count of 10 and 3 saves the line ends in 7, and
							// at exactly TRIAL_COUNT saves it ends in 0.
							popUpTextView.setText(this.getResources().getString(R.string.remaining_trial_text) + " " + (SketchEffectActivity.TRIAL_COUNT - SketchEffectActivity.saveCountPreferences.getInt("saveCount", 0)));
							popUpTextView1.setText(this.getResources().getString(R.string.image_saved_text));
						}
					}

					// A recorded purchase overrides the block above: only the saved message shows,
					// on the first row, with the second row hidden.
					if(SketchEffectActivity.fullVersionPreferences.getBoolean("isPurchaseDone", false))
					{
						popUpTextView.setVisibility(View.VISIBLE);
						popUpTextView1.setVisibility(View.GONE);
						popUpTextView2.setVisibility(View.GONE);

						popUpTextView.setText(this.getResources().getString(R.string.image_saved_text));
					}

					popUpTextView3.setVisibility(View.GONE);
					popUpTextView4.setVisibility(View.GONE);
					popUpTextView5.setVisibility(View.GONE);
					popUpTextView6.setVisibility(View.GONE);
					popUpTextView7.setVisibility(View.GONE);

					popUpButton1.setBackgroundResource(R.drawable.popup_btn_two_01);
					popUpButton2.setBackgroundResource(R.drawable.popup_btn_two_02);

					popUpButton1.setText(this.getResources().getString(R.string.share_text));
					popUpButton2.setText(this.getResources().getString(R.string.not_now_text));
				}
				break;

				case 6:
				{
					// The only three-button type; its third button is handled in its own touch
					// listener, which opens the store page on release.
					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.VISIBLE);
					popUpButton3.setVisibility(View.VISIBLE);

					popUpTextView.setVisibility(View.VISIBLE);
					popUpTextView1.setVisibility(View.GONE);
					popUpTextView2.setVisibility(View.GONE);
					popUpTextView3.setVisibility(View.GONE);
					popUpTextView4.setVisibility(View.GONE);
					popUpTextView5.setVisibility(View.GONE);
					popUpTextView6.setVisibility(View.GONE);
					popUpTextView7.setVisibility(View.GONE);

					popUpTextView.setText(this.getResources().getString(R.string.exit_text));

					popUpButton1.setBackgroundResource(R.drawable.popup_btn_three_01);
					popUpButton2.setBackgroundResource(R.drawable.popup_btn_three_02);
					popUpButton3.setBackgroundResource(R.drawable.popup_btn_three_03);

					popUpButton1.setText(this.getResources().getString(R.string.yes_text));
					popUpButton2.setText(this.getResources().getString(R.string.no_text));
					popUpButton3.setText(this.getResources().getString(R.string.rate_us_text));
				}
				break;

				case 7:
				{
					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.VISIBLE);
					popUpButton3.setVisibility(View.GONE);

					popUpTextView.setVisibility(View.VISIBLE);
					popUpTextView1.setVisibility(View.VISIBLE);
					popUpTextView2.setVisibility(View.VISIBLE);
					popUpTextView3.setVisibility(View.VISIBLE);
					popUpTextView4.setVisibility(View.GONE);
					popUpTextView5.setVisibility(View.GONE);
					popUpTextView6.setVisibility(View.GONE);
					popUpTextView7.setVisibility(View.GONE);

					// The type 7 heading is enlarged to 25 after the base 17; its body rows keep
					// 17.
					popUpTextView.setTextSize(25);
					popUpTextView.setText(this.getResources().getString(R.string.restore_transaction_head_text));

					popUpTextView1.setText(this.getResources().getString(R.string.restore_transaction_text1));
					popUpTextView2.setText(this.getResources().getString(R.string.restore_transaction_text2));
					popUpTextView3.setText(this.getResources().getString(R.string.restore_transaction_text3));

					popUpButton1.setBackgroundResource(R.drawable.popup_btn_two_01);
					popUpButton2.setBackgroundResource(R.drawable.popup_btn_two_02);

					popUpButton1.setText(this.getResources().getString(R.string.restore_text));
					popUpButton2.setText(this.getResources().getString(R.string.cancel_text));
				}
				break;

				case 8:
				{
					// Types 8 to 10 share one styling: a 25 heading, 15 body rows, 20 button text
					// and a single OK button.
					popUpTextView.setTextSize(25);
					popUpTextView1.setTextSize(15);
					popUpTextView2.setTextSize(15);

					popUpButton1.setTextSize(20);

					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.GONE);
					popUpButton3.setVisibility(View.GONE);

					popUpTextView.setVisibility(View.VISIBLE);
					popUpTextView1.setVisibility(View.VISIBLE);
					popUpTextView2.setVisibility(View.VISIBLE);
					popUpTextView3.setVisibility(View.GONE);
					popUpTextView4.setVisibility(View.GONE);
					popUpTextView5.setVisibility(View.GONE);
					popUpTextView6.setVisibility(View.GONE);
					popUpTextView7.setVisibility(View.GONE);

					popUpTextView.setText(this.getResources().getString(R.string.no_credit_text1));
					popUpTextView1.setText(this.getResources().getString(R.string.no_credit_text2));
					popUpTextView2.setText(this.getResources().getString(R.string.no_credit_text3));

					popUpButton1.setBackgroundResource(R.drawable.popup_btn_single);
					popUpButton1.setText(this.getResources().getString(R.string.ok_text));
				}
				break;

				case 9:
				{
					popUpTextView.setTextSize(25);
					popUpTextView1.setTextSize(15);

					popUpButton1.setTextSize(20);

					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.GONE);
					popUpButton3.setVisibility(View.GONE);

					popUpTextView.setVisibility(View.VISIBLE);
					popUpTextView1.setVisibility(View.VISIBLE);
					popUpTextView2.setVisibility(View.GONE);
					popUpTextView3.setVisibility(View.GONE);
					popUpTextView4.setVisibility(View.GONE);
					popUpTextView5.setVisibility(View.GONE);
					popUpTextView6.setVisibility(View.GONE);
					popUpTextView7.setVisibility(View.GONE);

					popUpTextView.setText(this.getResources().getString(R.string.congratulation_text1));
					popUpTextView1.setText(this.getResources().getString(R.string.congratulation_text2));

					popUpButton1.setBackgroundResource(R.drawable.popup_btn_single);
					popUpButton1.setText(this.getResources().getString(R.string.ok_text));
				}
				break;

				case 10:
				{
					popUpTextView.setTextSize(25);
					popUpTextView1.setTextSize(15);
					popUpTextView2.setTextSize(15);

					popUpButton1.setTextSize(20);

					popUpButton1.setVisibility(View.VISIBLE);
					popUpButton2.setVisibility(View.GONE);
					popUpButton3.setVisibility(View.GONE);

					popUpTextView.setVisibility(View.VISIBLE);
					popUpTextView1.setVisibility(View.VISIBLE);
					popUpTextView2.setVisibility(View.VISIBLE);
					popUpTextView3.setVisibility(View.GONE);
					popUpTextView4.setVisibility(View.GONE);
					popUpTextView5.setVisibility(View.GONE);
					popUpTextView6.setVisibility(View.GONE);
					popUpTextView7.setVisibility(View.GONE);

					popUpTextView.setText(this.getResources().getString(R.string.restore_callback_text1));
					popUpTextView1.setText(this.getResources().getString(R.string.restore_callback_text2));
					popUpTextView2.setText(this.getResources().getString(R.string.restore_callback_text3));

					popUpButton1.setBackgroundResource(R.drawable.popup_btn_single);
					popUpButton1.setText(this.getResources().getString(R.string.ok_text));
				}
				break;
			}

			//------------
			// Listener
			//------------

			popUpButton1.setOnTouchListener(new View.OnTouchListener()
			{
				// On press it swaps to the _off artwork and the press colour, and on release it
				// restores both, picking the artwork family by type so it matches what the switch
				// set. Returning false lets the button's own touch handling run too, so its
				// pressed state and click still happen.
				public boolean onTouch(View v,MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// Two-button types 1, 2, 4, 5 and 7; this grouping must match the switch,
						// or the released artwork will differ from the one the popup opened with.
						if(popUpType == 1 || popUpType == 2 || popUpType == 5 || popUpType == 7 || popUpType == 4)
						{
							popUpButton1.setBackgroundResource(R.drawable.popup_btn_two_01_off);
						}

						else if(popUpType == 6)
						{
							popUpButton1.setBackgroundResource(R.drawable.popup_btn_three_01_off);
						}

						else if(popUpType == 3 || popUpType == 8 || popUpType == 9 || popUpType == 10)
						{
							popUpButton1.setBackgroundResource(R.drawable.popup_btn_single_off);
						}

						// Press and release colours are hex strings parsed on each event; all
						// three listeners use the same pair.
						popUpButton1.setTextColor(Color.parseColor("#682c0a"));
					}

					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						if(popUpType == 1 || popUpType == 2 || popUpType == 5 || popUpType == 7 || popUpType == 4)
						{
							popUpButton1.setBackgroundResource(R.drawable.popup_btn_two_01);
						}

						else if(popUpType == 6)
						{
							popUpButton1.setBackgroundResource(R.drawable.popup_btn_three_01);
						}

						else if(popUpType == 3 || popUpType == 8 || popUpType == 9 || popUpType == 10)
						{
							popUpButton1.setBackgroundResource(R.drawable.popup_btn_single);
						}

						popUpButton1.setTextColor(Color.parseColor("#f8d3b5"));
					}

					return false;
				}

			});
			
			popUpButton2.setOnTouchListener(new View.OnTouchListener()
			{

				// Mirrors popUpButton1's listener; there is no single-button branch because
				// popUpButton2 is GONE in those types.
				public boolean onTouch(View v,MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if(popUpType == 1 || popUpType == 2 || popUpType == 5 || popUpType == 7 || popUpType == 4)
						{
							popUpButton2.setBackgroundResource(R.drawable.popup_btn_two_02_off);
						}

						else if(popUpType == 6)
						{
							popUpButton2.setBackgroundResource(R.drawable.popup_btn_three_02_off);
						}

						popUpButton2.setTextColor(Color.parseColor("#682c0a"));
					}

					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						if(popUpType == 1 || popUpType == 2 || popUpType == 5 || popUpType == 7 || popUpType == 4)
						{
							popUpButton2.setBackgroundResource(R.drawable.popup_btn_two_02);
						}

						else if(popUpType == 6)
						{
							popUpButton2.setBackgroundResource(R.drawable.popup_btn_three_02);
						}

						popUpButton2.setTextColor(Color.parseColor("#f8d3b5"));
					}

					return false;
				}
			});
			
			popUpButton3.setOnTouchListener(new View.OnTouchListener()
			{
				// popUpButton3 is visible only in type 6, so the type checks here guard just that
				// case.
				public boolean onTouch(View v,MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if(popUpType == 6)
						{
							popUpButton3.setBackgroundResource(R.drawable.popup_btn_three_03_off);
						}

						popUpButton3.setTextColor(Color.parseColor("#682c0a"));
					}

					else if(event.getAction() == MotionEvent.ACTION_UP)
					{
						if(popUpType == 6)
						{
							// Intent for the app's store page; NO_HISTORY drops the store screen
							// from the back stack once the user leaves it, and NEW_DOCUMENT opens
							// it as its own recents entry.
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("market://details?id=com.elmerio.sketcheffect"));
							i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

							// The button is still pressed on an UP that clicks it, and no longer once
							// the finger has slid off it.
							if(popUpButton3.isPressed())
							{
								try
								{
									startActivity(i);
								}
								catch(ActivityNotFoundException e)
								{
									// Without an app for the store URI the launch throws; the
									// toast is shown instead, and the artwork is still reset
									// below.
									Toast.makeText(getApplicationContext(), "No store app found", Toast.LENGTH_LONG).show();
								}
							}

							popUpButton3.setBackgroundResource(R.drawable.popup_btn_three_03);
						}

						popUpButton3.setTextColor(Color.parseColor("#f8d3b5"));
					}

					return false;
				}

			});

			//----------------------------------------------
			//	Limit the text width to the popup background
			//----------------------------------------------

			int popUpWidth = BitmapFactory.decodeResource(getResources(),R.drawable.popup_screen).getWidth();

			popUpTextView.setMaxWidth(popUpWidth);
		}

		catch(OutOfMemoryError e){}
		catch(StackOverflowError er){}
		catch(RuntimeException runtimeException){}
        catch(Exception exception){}
	}

	// -----------------------------------------------------------------------------------
	//	Initializing the event on calling <onButton1> method and changing class objects
	//	for expected result.
	// ------------------------------------------------------------------------------------

	public void onButton1(View v)
	{
		// The View argument is unused. The handler first makes five static SketchEffectActivity
		// buttons clickable again; if one of them is null, the exception goes to the catch and
		// finish() below is never reached.
		try
		{
			SketchEffectActivity.cameraGalleryButton.setClickable(true);
			SketchEffectActivity.transformButton.setClickable(true);
			SketchEffectActivity.sketchOptionButton.setClickable(true);
			SketchEffectActivity.saveShareButton.setClickable(true);
			SketchEffectActivity.buyButton.setClickable(true);

			switch(popUpType)
			{
				// Each case only records the answer, except where noted; the shared finish() after
				// the switch closes the popup for all types.
				case 1:
				{
					isResetOn = true;
				}
				break;

				case 2:
				{
					// Moves a pending camera or gallery request from CameraGalleryActivity into
					// this class's flags, checking camera first; if neither is set, nothing is
					// recorded.
					if(CameraGalleryActivity.isCameraOn)
					{
						CameraGalleryActivity.isCameraOn = false;
						isCameraOn = true;
					}
					
					else if(CameraGalleryActivity.isGalleryOn)
					{
						CameraGalleryActivity.isGalleryOn = false;
						isGalleryOn = true;
					}
				}
				break;

				case 3:
				{
					// Opens the same store page as popUpButton3's listener; isRateOn is set only
					// after startActivity returns.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://details?id=com.elmerio.sketcheffect"));
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

					startActivity(i);
					
					isRateOn = true;
				}
				break;

				case 4:
				{
					finish();
					isStoreClicked = true;					
				}
				break;

				case 5:
				{
					isShareOn = true;
				}
				break;

				case 6:
				{
					isExitOn = true;
				}
				break;

				case 7:
				{
					// Sets the purchase flag, then closes the camera/gallery screen through its
					// static reference when one is held; a failure there is ignored so the popup
					// still finishes.
					isPurchaseOn = true;
					
					if(CameraGalleryActivity.cameraGalleryActivity != null)
					{
						try
						{
							CameraGalleryActivity.cameraGalleryActivity.finish();
						}
						
						catch (Exception e)
						{
						}
					}
				}
				break;
				
				case 8:
				{
					// Types 8 to 10 record nothing and only close the popup.
					finish();
				}
				break;
				
				case 9:
				{
					finish();
				}
				break;
				
				case 10:
				{
					finish();
				}
				break;
			}
			
			// Final close shared by every type, reached only if nothing above threw.
			finish();
		}

		catch(OutOfMemoryError e){}
		catch(StackOverflowError er){}
		catch(RuntimeException runtimeException){}
        catch(Exception exception){}
	}

	// -----------------------------------------------------------------------------------
	//	Initializing the event on calling <onButton2> method and changing class objects
	//	for expected result.
	// ------------------------------------------------------------------------------------

	public void onButton2(View v)
	{
		try
		{
			// Of all types that show popUpButton2, only type 7 records an answer; the others just
			// dismiss.
			if(popUpType == 7)
			{
				isNotNow = true;
			}
			
			SketchEffectActivity.cameraGalleryButton.setClickable(true);
			SketchEffectActivity.transformButton.setClickable(true);
			SketchEffectActivity.sketchOptionButton.setClickable(true);
			SketchEffectActivity.saveShareButton.setClickable(true);
			SketchEffectActivity.buyButton.setClickable(true);
			
			// Clears both CameraGalleryActivity request flags; onButton1's type 2 branch moves
			// them into this class instead.
			CameraGalleryActivity.isGalleryOn = false;
			CameraGalleryActivity.isCameraOn = false;

			finish();
		}

		catch(OutOfMemoryError e){}
		catch(StackOverflowError er){}
		catch(RuntimeException runtimeException){}
        catch(Exception exception){}
	}

	public void onButton3(View v)
	{
		// Same re-enable and close as the other handlers, recording only isRateOn; it touches no
		// CameraGalleryActivity flag.
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		
		isRateOn = true;
		
		finish();
	}
	
	// -----------------------------------------------------------------
	//	HANDLE BACK KEY EVENTS
	// -----------------------------------------------------------------

	@Override
	public void onBackPressed() 
	{
		try
		{
			// Back acts like onButton2 without the type 7 flag: it re-enables the shared buttons,
			// clears both camera and gallery requests and calls finish() directly, without
			// super.onBackPressed().
			SketchEffectActivity.cameraGalleryButton.setClickable(true);
			SketchEffectActivity.transformButton.setClickable(true);
			SketchEffectActivity.sketchOptionButton.setClickable(true);
			SketchEffectActivity.saveShareButton.setClickable(true);
			SketchEffectActivity.buyButton.setClickable(true);

			CameraGalleryActivity.isGalleryOn = false;
			CameraGalleryActivity.isCameraOn = false;

			finish();
		}

		catch(OutOfMemoryError e){}
		catch(StackOverflowError er){}
		catch(RuntimeException runtimeException){}
        catch(Exception exception){}
	}
}
