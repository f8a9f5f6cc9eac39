package com.zaldeza.thespesh.constant;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.zaldeza.thespesh.pushnotification.NotificationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server addresses, stored preferences, the plain message dialog and the day name/id mapping.
 * Every address is built on one base URL, read from the system property "thespesh.api"
 * (default "http://localhost:8080/"); it must end with "/".
 */
public class AppConstant {

	static String baseUrl = System.getProperty("thespesh.api", "http://localhost:8080/");

	// Addresses ending with "?" or "=" get their parameters appended by the callers.
	public static String bannerUrl = baseUrl + "banners?day_id=";
	public static String cityPlusCategoryUrlUrl = baseUrl + "cities";
	public static String counterUrl = baseUrl + "hitcounter?";
	public static String crouselBisunessDetails = baseUrl + "business_details?";
	public static String searchUrl = baseUrl + "search?";
	public static String search_filtered_data = baseUrl + "search_filtered_data?";
	public static String see_all_business = baseUrl + "see_all_business?";
	public static String cat_with_first_itemslist = baseUrl + "cat_with_first_itemslist?";
	public static String filter_list_based_oncategory = baseUrl + "filter_list_based_oncategory?";
	// Callers append "&special_id=...", so this one already has "?" at the end.
	public static String filterOptionUrl = baseUrl + "filter_options?";
	public static String autocompleteData = baseUrl + "autocomplete";
	public static String signup = baseUrl + "signup";
	public static String signin = baseUrl + "signin";
	public static String forgotpwd = baseUrl + "forgot_password";
	public static String add_favourite = baseUrl + "add_favourite";
	public static String favourite_list = baseUrl + "favourite_list";
	public static String noto_list_api_new = baseUrl + "notifications";
	public static String noto_list_detail = baseUrl + "notification_detail";
	public static String new_delete_noto_from_list = baseUrl + "delete_notification";
	public static String feedback_url = baseUrl + "feedback";
	public static String galleryUrl = baseUrl + "gallery?member_id=";
	public static String appVersionUrl = baseUrl + "app_version";

	// Index = day id, "0" Sunday ... "6" Saturday.
	static String[] dayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

	static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("thespesh_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * The notification count and list live in a preferences file of their own.
	 */
	static SharedPreferences getNotoPrefs(Context context) {
		return context.getSharedPreferences("thespesh_noto_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" for a key that was never saved.
	 */
	public static String getDataFromKey(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void saveDataWithKeyAndValue(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns "0" for a key that was never saved.
	 */
	public static String getNotoDataFromKey(Context context, String key) {
		return getNotoPrefs(context).getString(key, "0");
	}

	public static void saveNotoDataWithKeyAndValue(Context context, String key, String value) {
		getNotoPrefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Stores the list as JSON text, one object per notification, in the notification preferences.
	 * Returns whether the value was written.
	 */
	public static boolean saveArray(Context context, String key, ArrayList<NotificationModel> list) {
		try {
			JSONArray array = new JSONArray();
			for (NotificationModel model : list) {
				JSONObject object = new JSONObject();
				object.put("rest_name", model.getRest_name());
				object.put("member_id", model.getMember_id());
				object.put("image", model.getImage());
				object.put("message", model.getMessage());
				object.put("day_id", model.getDay_id());
				object.put("day_name", model.getDay_name());
				object.put("city_id", model.getCity_id());
				object.put("city_name", model.getCity_name());
				object.put("subcat_id", model.getSubcat_id());
				object.put("subcat_name", model.getSubcat_name());
				object.put("notify_id", model.getNotify_id());
				object.put("special_id", model.getSpecial_id());
				object.put("date_time", model.getDate_time());
				object.put("del_status", model.getDel_status());
				array.put(object);
			}
			return getNotoPrefs(context).edit().putString(key, array.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Shows a message with a single OK button that closes it.
	 */
	public static void showDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Maps an English day name (any case) to its id, "0" for Sunday ... "6" for Saturday. Any
	 * other name, null included, gives "".
	 */
	public static String getDayId(String dayName) {
		for (int i = 0; i < dayNames.length; i++) {
			if (dayNames[i].equalsIgnoreCase(dayName)) {
				return "" + i;
			}
		}
		return "";
	}

	/**
	 * The inverse of getDayId: "0" gives "Sunday" ... "6" gives "Saturday". Any other id gives "".
	 */
	public static String getDayNameFromId(String dayId) {
		for (int i = 0; i < dayNames.length; i++) {
			if (("" + i).equals(dayId)) {
				return dayNames[i];
			}
		}
		return "";
	}

	/**
	 * The action of a call button: ACTION_CALL, which places the call at once, with the CALL_PHONE
	 * permission granted at run time; else ACTION_DIAL, which opens the dialer and needs none.
	 */
	public static String callAction(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
	}
}
