/*
 * Shows HomeFragment inside a navigation drawer and keeps the drawer in step with the stored
 * sign-in state and unread count. onCreate wires the drawer, adds the fragment only on a fresh
 * start and requests the live app version. versionListener compares that version with the
 * installed one, writes the update flags to shared preferences and opens an update dialog. On
 * every resume the drawer re-reads the sign-in flag and the count, and it listens for local
 * "favourite_alert" broadcasts until onPause. Drawer taps either start another screen or, for
 * sign-out, confirm in a dialog before clearing the stored sign-in flag.
 */
package com.zaldeza.thespesh.slidingdrawer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldeza.thespesh.FeedbackActivity;
import com.zaldeza.thespesh.Privacy;
import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.Tour;
import com.zaldeza.thespesh.UpdateReminder;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.ApiHelper;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.favourite.FavouriteGridActivity;
import com.zaldeza.thespesh.login.SpeshSignin;
import com.zaldeza.thespesh.pushnotification.NotificationActivity;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Launcher. Hosts HomeFragment and the navigation drawer (same menu and sign-in rules as
 * HomeSlidingMenuActivity), checks the live app version on start and shows the unread
 * notification count on the Notifications item.
 */
public class DrawerMainActivity extends AppCompatActivity {

	/**
	 * Created in onCreate. It must then be synced in onPostCreate and receive configuration
	 * changes and option taps, or the home icon and the drawer get out of step.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	NavigationView navigationView;
	/**
	 * Cached by refreshDrawerState. selectDrawerItem decides between sign-in and sign-out from the
	 * value read at the last resume.
	 */
	private String isUserLogin = null;
	private String email_;
	/**
	 * The Notifications title before any count is added. Keeping it lets refreshNotificationCount
	 * rebuild "Notifications (n)" each time instead of stacking counts, as in "Notifications (3)
	 * (4)".
	 */
	private CharSequence notificationTitle;

	/**
	 * Stores the update state read by UpdateReminder when the live version is newer than the
	 * installed one, then shows the mandatory or the optional update dialog.
	 */
	private ApiHelper.TaskDelegate versionListener = new ApiHelper.TaskDelegate() {
		@Override
		public void onTaskFisnishGettingData(JSONObject resultJson) {
			// A null result leaves preferences untouched, so flags written by an earlier check
			// stay as they were.
			if (resultJson != null) {
				try {
					// Any status other than 1 is ignored. A missing key throws a JSONException,
					// which the catch below absorbs.
					if (resultJson.getInt("status") == 1) {
						JSONObject data = resultJson.getJSONObject("data");
						String liveVersion = data.getString("version");
						String isMandatory = data.getString("is_mandatory");
						String installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

						// commit writes synchronously, so the flags are in the file before
						// UpdateReminder reads them in the dialog calls below.
						SharedPreferences.Editor editor = getSharedPreferences("com.zaldeza.thespesh", Context.MODE_PRIVATE).edit();
						// Example: live "2.10" against installed "2.9" compares 10 with 9, which
						// is positive, so an update is flagged. Live "2.0" against installed
						// "2.0.1" compares 0 with 1, which is negative, so the flag becomes "no".
						if (compareVersions(liveVersion, installedVersion) > 0) {
							editor.putString("isUpdateAvailable", "yes");
							editor.putString("isMandotary_", isMandatory);
							editor.putString("vesrion_live_double", liveVersion);
							editor.commit();
							// Only the exact text "1" takes the mandatory path; "0", "true" or any
							// other value shows the optional reminder.
							if ("1".equals(isMandatory)) {
								UpdateReminder.showfinalUpgradealert(DrawerMainActivity.this, liveVersion);
							} else {
								UpdateReminder.app_launched(DrawerMainActivity.this);
							}
						} else {
							// Up to date: clear a flag left by an earlier check.
							editor.putString("isUpdateAvailable", "no");
							editor.commit();
						}
					}
				} catch (Exception e) {
					// A JSON or package-lookup failure only logs, and the screen carries on
					// without an update prompt.
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Sent by MyFirebaseMessagingService instead of a notification while this screen is in front.
	 */
	private BroadcastReceiver mNotoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's contents are ignored: the count is re-read from storage.
			refreshNotificationCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		// Read before any count is appended. onCreate always runs before the first onResume, so
		// this is the bare title.
		notificationTitle = navigationView.getMenu().findItem(R.id.nav_notification).getTitle();
		setupDrawerContent(navigationView);

		TextView textView = (TextView) findViewById(R.id.footer_item_1);
		try {
			// Shows the installed versionName, for example "Version 2.9". The same value is what
			// versionListener compares against.
			textView.setText("Version " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// Home-button taps then reach onOptionsItemSelected, where the toggle opens or closes the
		// drawer.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On recreation the fragment manager restores the existing fragment.
		if (savedInstanceState == null) {
			// Without this check, a recreated activity would stack a second HomeFragment over the
			// restored one.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.frame_container, HomeFragment.newInstance()).commit();
		}

		// Runs on each creation, including the restart that chooseLanguage performs, so the update
		// dialog can appear again after that restart.
		new ApiHelper(this, "Appversion", AppConstant.appVersionUrl, versionListener).execute();
	}

	/**
	 * Applies the sign-in state to the drawer, as HomeSlidingMenuActivity does in onCreate. Run on
	 * every resume so a sign-in or sign-out made meanwhile shows up.
	 */
	private void refreshDrawerState() {
		// Null or any value other than exactly "yes" counts as signed out, including the "null"
		// text that sign-out stores.
		isUserLogin = AppConstant.getDataFromKey(this, AllStaticVariables.mySharedpreference.isLogin);
		email_ = AppConstant.getDataFromKey(this, AllStaticVariables.mySharedpreference.login_email);

		TextView textUserEmail = (TextView) navigationView.getHeaderView(0).findViewById(R.id.textUserEmail);

		if (isUserLogin != null && isUserLogin.equals("yes")) {
			navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Sign Out");
			navigationView.getMenu().findItem(R.id.nav_logout).setIcon(R.drawable.ic_logout);
			navigationView.getMenu().findItem(R.id.nav_favourite).setVisible(true);
			// Favourites and Notifications are hidden while signed out, so the drawer offers them
			// only to a signed-in user.
			navigationView.getMenu().findItem(R.id.nav_notification).setVisible(true);
			textUserEmail.setText(email_);
		} else {
			navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Sign In");
			navigationView.getMenu().findItem(R.id.nav_logout).setIcon(R.drawable.ic_sigin);
			navigationView.getMenu().findItem(R.id.nav_favourite).setVisible(false);
			navigationView.getMenu().findItem(R.id.nav_notification).setVisible(false);
			textUserEmail.setText("");
		}
	}

	/**
	 * Shows the unread count kept by MyFirebaseMessagingService, e.g. "Notifications (3)".
	 */
	private void refreshNotificationCount() {
		int count = 0;
		try {
			// A missing or non-numeric stored value fails to parse and falls back to 0. A count of
			// 0 or less shows the bare title.
			count = Integer.parseInt(AppConstant.getNotoDataFromKey(this, "noto_count"));
		} catch (Exception e) {
			count = 0;
		}
		MenuItem item = navigationView.getMenu().findItem(R.id.nav_notification);
		if (count > 0) {
			item.setTitle(notificationTitle + " (" + count + ")");
		} else {
			item.setTitle(notificationTitle);
		}
	}

	private void setupDrawerContent(NavigationView navigationView) {
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				selectDrawerItem(menuItem);
				// Returning false keeps the tapped item from being shown as selected.
				return false;
			}
		});
	}

	public void selectDrawerItem(MenuItem menuItem) {

		// Cases that open a screen return early and skip the shared tail. Home, logout and unknown
		// ids fall through to it, which unchecks the item and closes the drawer.
		switch (menuItem.getItemId()) {
			case R.id.nav_home:
				// Already home: only the drawer closes.
				break;
			case R.id.nav_notification:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(DrawerMainActivity.this, NotificationActivity.class));
				return;
			case R.id.nav_favourite:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(DrawerMainActivity.this, FavouriteGridActivity.class));
				return;
			case R.id.nav_feedback:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(DrawerMainActivity.this, FeedbackActivity.class));
				return;
			case R.id.nav_policy:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(DrawerMainActivity.this, Privacy.class));
				return;
			case R.id.nav_help:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(DrawerMainActivity.this, Tour.class));
				return;
			case R.id.nav_logout:
				mDrawerLayout.closeDrawers();
				// Uses the flag cached at the last resume, not a fresh read.
				if (isUserLogin != null && isUserLogin.equals("yes")) {
					myDialogSignout();
				} else {
					startActivity(new Intent(DrawerMainActivity.this, SpeshSignin.class));
				}
				break;

			default:
				break;
		}

		menuItem.setChecked(false);
		mDrawerLayout.closeDrawers();
	}

	private void myDialogSignout() {
		AlertDialog.Builder builder;
		// Uses the Material light alert theme on API 21 and above, and the default dialog theme
		// below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setMessage(DrawerMainActivity.this.getString(R.string.dialog_logot));
		// Back or an outside tap dismisses the dialog without changing anything.
		builder.setCancelable(true);
		builder.setPositiveButton("Sign Out", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// The literal string "null" fails the "yes" check, so the user reads as signed out.
				AppConstant.saveDataWithKeyAndValue(DrawerMainActivity.this, AllStaticVariables.mySharedpreference.isLogin, "null");
				Intent i6 = new Intent(DrawerMainActivity.this, SpeshSignin.class);
				// Calling finish first drops this screen from the back stack, so Back from the
				// sign-in screen does not return to a drawer that still looks signed in.
				finish();
				startActivity(i6);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * onClick of activity_main1's language button (the layout HomeFragment shares with
	 * LandingActivity). Sets the chosen locale and starts this screen again under it.
	 */
	public void chooseLanguage(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.language_dialog);
		dialog.setTitle("Choose Language");
		dialog.setCancelable(true);
		RadioGroup radiogroup = (RadioGroup) dialog.findViewById(R.id.radioLanguageGroup);
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) dialog.findViewById(checkedId);

				String languageToLoad = null;
				// Matches the radio button's visible text, so the labels in language_dialog must
				// read exactly "English" or "Español". Any other label leaves languageToLoad null,
				// and the dialog stays open.
				if (radioButton.getText().equals("English")) {
					languageToLoad = "en";
				} else if (radioButton.getText().equals("Espa\u00f1ol")) {
					languageToLoad = "es";
				}
				if (languageToLoad != null) {
					Locale locale = new Locale(languageToLoad);
					// setDefault changes the process-wide default locale, and updateConfiguration
					// applies it to the base context's resources. The new instance started below
					// then loads its strings in that language.
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config,
							getBaseContext().getResources().getDisplayMetrics());
					dialog.dismiss();
					startActivity(new Intent(DrawerMainActivity.this, DrawerMainActivity.class));
					finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Returns a positive number when a is newer than b, comparing dotted parts as numbers
	 * ("1.10" is newer than "1.9"); a missing part counts as 0.
	 */
	private static int compareVersions(String a, String b) {
		// Splits on a literal dot; the trim keeps surrounding spaces out of the first and last
		// parts.
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		// Runs to the longer array's length. For example, "1.2" against "1.2.0" compares 1=1, 2=2
		// and 0=0, so it returns 0.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long na = i < pa.length ? parsePart(pa[i]) : 0;
			long nb = i < pb.length ? parsePart(pb[i]) : 0;
			if (na != nb) {
				return na > nb ? 1 : -1;
			}
		}
		return 0;
	}

	private static long parsePart(String part) {
		// Keeps only the leading digits: "3-beta" becomes "3", and "rc1" becomes "", which counts
		// as 0.
		String digits = part.replaceAll("[^0-9].*$", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshDrawerState();
		refreshNotificationCount();
		// Registered here and removed in onPause, so broadcasts are handled only while this screen
		// is in front. Otherwise the count catches up on the next resume through the call above.
		LocalBroadcastManager.getInstance(this).registerReceiver(mNotoReceiver,
				new IntentFilter("favourite_alert"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotoReceiver);
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After state restore, this makes the icon match whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home taps to open or close the drawer; all other items go to the
		// default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
