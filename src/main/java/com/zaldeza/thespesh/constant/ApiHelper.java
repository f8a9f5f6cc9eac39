/*
 * Runs one HTTP call to the app's server off the main thread and hands the parsed JSON back to the
 * caller. A constructor records the action string and stores its arguments in fields, and for some
 * actions it puts the same parameter into different fields. execute then runs onPreExecute, which
 * shows a "Please wait..." dialog for most actions, and doInBackground, which calls makeRequest to
 * build the URL or form fields for the action and send them through WebServiceConnector. Last,
 * onPostExecute closes the dialog and calls the TaskDelegate. Login state, app id, login code and
 * device token are read from stored preferences via AppConstant, and an AsyncTask runs only once,
 * so each request needs a new ApiHelper.
 */
package com.zaldeza.thespesh.constant;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ApiHelper extends AsyncTask<Object, Object, JSONObject> {
	private String answer;
	private String categoryId;
	private String question;
	Context context;
	/**
	 * Each task has its own connector, and every request in makeRequest goes through it.
	 */
	WebServiceConnector connector = new WebServiceConnector();
	/**
	 * Stays null for actions that skip the dialog and whenever ProgressDialog.show throws.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Selects the makeRequest branch. Literal actions such as "data" are compared with equals, so
	 * their case must match exactly, while the AllStaticVariables actions are compared ignoring
	 * case.
	 */
	String action;
	private TaskDelegate delegate;
	private String mainUrl;
	/**
	 * Holds the e-mail for sign-in, sign-up and forgot password, but for feedback it carries the
	 * value sent as name.
	 */
	private String email_;
	private String noti_id;
	private String delete_type;
	private String login_type_;
	private String passowrd_;
    private String phone_;
    private String  aouthId_;
    private String  aouth_provider;
	/**
	 * Filled only by the item constructor and read only by the spesh_details branch.
	 */
	private String item_city;
	private String item_dayid;
	private String item_member;
	private String item_subcatid;
	private String item_specialid;
	private String app_id;
	private String login_code;

	//=============================
	private String actionType;
	private String favouriteType;
	private String subcatid;
	private String cityid;
	private String specialid;
	private String dayid;
	private String memberid;
	
	/**
	 * Leaves every request field null, so it suits actions that read all their inputs from
	 * preferences, such as my_fav_list.
	 */
	public ApiHelper(Context c,String action,TaskDelegate delegate){
		context = c;
		this.action = action;
		this.delegate = delegate;
	}

	/**
	 * The single string is routed by action: forgot-password stores it as the e-mail, delete_noto
	 * as the notification id, and any other action as mainUrl. For example, ("data", url) makes
	 * url the base of the GET request.
	 */
	public ApiHelper(Context c,String action,String url,TaskDelegate delegate){
		context = c;
		this.delegate = delegate;
		this.action = action;

		if (AllStaticVariables.user_fgpwd.equalsIgnoreCase(action)) {
			email_ = url;
		}else if (AllStaticVariables.apiAction.delete_noto.equalsIgnoreCase(action)) {
			noti_id = url;
		}else {
			mainUrl = url;
		}
	}
	/**
	 * For delete_noto the two strings become the notification id and delete type. Otherwise they
	 * become app_id and login_code, which all_noto_list sends as given instead of reading them
	 * from preferences.
	 */
	public ApiHelper(Context c,String action,String id,String deletetype,TaskDelegate delegate){
		context = c;
		this.action = action;
		if (AllStaticVariables.apiAction.delete_noto.equalsIgnoreCase(action)) {
			noti_id = id;
			delete_type = deletetype;
		}else {
			app_id = id;
			login_code = deletetype;
		}
		this.delegate = delegate;
	}
	/**
	 * Sets login type, e-mail and password, which is what plain sign-in needs, since that branch
	 * sends no phone.
	 */
	public ApiHelper(Context c,String action,String type,String email_,String pass,TaskDelegate delegate){
		context = c;
		this.action = action;
		login_type_=type;
		this.email_=email_;
		passowrd_=pass;
		this.delegate = delegate;
	}
    /**
     * For the three social sign-in actions, pass is stored as the oauth uid and phone_ as the
     * provider. Otherwise they become password and phone, as sign-up and feedback use them.
     */
    public ApiHelper(Context c,String action,String type,String email_,String pass,String phone_,TaskDelegate delegate){
        context = c;
        this.action = action;
        login_type_=type;
        this.email_=email_;
        if(AllStaticVariables.signinVariable.facebook_signin.equalsIgnoreCase(action) || AllStaticVariables.signinVariable.twitter_signin.equalsIgnoreCase(action) || AllStaticVariables.signinVariable.instagram_signin.equalsIgnoreCase(action)){
            aouthId_=pass;
            aouth_provider=phone_;
        }else {
            passowrd_=pass;
            this.phone_=phone_;
        }

        this.delegate = delegate;
    }
	/**
	 * The parameter order (city, day, member, subcat, special) differs from the order
	 * spesh_details sends, so callers must follow this signature.
	 */
	public ApiHelper(Context c,String action,String item_city, String item_dayid,String item_member,String item_subcatid,String item_specialid,TaskDelegate delegate){
		context = c;
		this.action = action;
		this.item_city=item_city;
		this.item_dayid=item_dayid;
		this.item_member=item_member;
		this.item_subcatid=item_subcatid;
		this.item_specialid=item_specialid;

		this.delegate = delegate;

	}

	/**
	 * Used by add_favourite. favouriteType is sent as the "type" field.
	 */
	public ApiHelper(Context c,String action,String actionType, String favouriteType, String subcatid, String cityid,
			String specialid, String dayid, String memberid ,
			TaskDelegate delegate){
		context = c;
		this.action = action;		
		this.actionType = actionType;
		this.favouriteType= favouriteType;
		this.subcatid=subcatid;
		this.cityid=cityid;
		this.specialid=specialid;
		this.dayid=dayid;
		this.memberid=memberid;
		this.delegate = delegate;
		
	}

	@Override
	protected void onPreExecute()
	{
		try {
			if(!action.equals("hitcounter") && !action.equals("hitCategorycounter") && !action.equals(AllStaticVariables.apiAction.add_favourite) && !action.equalsIgnoreCase("optionmenu") && !action.equalsIgnoreCase("Appversion")){
				// Actions outside the five listed here get a blocking dialog. deliverResult
				// repeats the same test, so the two lists must change together or a dialog stays
				// open or a null one gets dismissed.
				progressDialog = ProgressDialog.show(context, "", "Please wait...");
			}

		} catch (Exception e) {
			// A failure to show the dialog, for example with a context that cannot show windows,
			// is only printed, and the request still runs.
			e.printStackTrace();
		}
	}
	/**
	 * The varargs are not read. Returns null when no branch matches the action, or when anything
	 * throws, including toString on a null response in the logging branches.
	 */
	protected JSONObject makeRequest(String ... value) {
		JSONObject jObj = null;
		try {
			// Built for every action. POST branches fill it, city and Appversion pass it empty to
			// a GET, and the other GET branches pass null.
			List<NameValuePair> nameValuePairs  = new ArrayList<NameValuePair>();
			// The three list actions build their URL the same way. When isLogin is "yes" ignoring
			// case, &app_id=<stored id> and then &device_type=Android are appended, otherwise only
			// the device type. For example, "...?cat=5" with app_id 42 becomes
			// "...?cat=5&app_id=42&device_type=Android". Because "&" is used, mainUrl must already
			// contain a query string.
			if(action.equals("data")){
				if(AppConstant.getDataFromKey(context,AllStaticVariables.mySharedpreference.isLogin).equalsIgnoreCase("yes")){
					String app_id =  "&"+AllStaticVariables.app_id+"="+AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.app_id);
					String deviceTypes="&device_type=Android";
					jObj = connector.makeHttpRequest(mainUrl+app_id+deviceTypes, "GET", null );
				}else{
					String deviceTypes="&device_type=Android";
					jObj = connector.makeHttpRequest(mainUrl+deviceTypes, "GET", null );
				}


			} else if(action.equals("cat_with_first_itemslist")){

				if(AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.isLogin).equalsIgnoreCase("yes")){
					String app_id =  "&"+AllStaticVariables.app_id+"="+AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.app_id);
					String deviceTypes="&device_type=Android";
					jObj = connector.makeHttpRequest(mainUrl+app_id+deviceTypes, "GET", null );
				}else{
					String deviceTypes="&device_type=Android";
					jObj = connector.makeHttpRequest(mainUrl+deviceTypes, "GET", null );
				}

			}else if(action.equals("filter_list_based_oncategory")){
				if(AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.isLogin).equalsIgnoreCase("yes")){
					String app_id =  "&"+AllStaticVariables.app_id+"="+AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.app_id);
					String deviceTypes="&device_type=Android";
					jObj = connector.makeHttpRequest(mainUrl+app_id+deviceTypes, "GET", null );
				}else{
					String deviceTypes="&device_type=Android";
					jObj = connector.makeHttpRequest(mainUrl+deviceTypes, "GET", null );
				}


			}else if(action.equals("imageGallery")){
				
				jObj = connector.makeHttpRequest(mainUrl, "GET", null );
				
			}else if(action.equals("hotellist")){

				// Like the list actions, but no device_type is appended.
				if(AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.isLogin).equalsIgnoreCase("yes")){
					String app_id =  "&"+AllStaticVariables.app_id+"="+AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.app_id);
					jObj = connector.makeHttpRequest(mainUrl+app_id, "GET", null );
				}else{
					jObj = connector.makeHttpRequest(mainUrl, "GET", null );
				}
			}else if(action.equals("optionmenu")){/*GET menu Option values*/
				// These actions send mainUrl unchanged with no fields.
				jObj = connector.makeHttpRequest(mainUrl, "GET", null );
			}else if(action.equals("hotellist")){
				jObj = connector.makeHttpRequest(mainUrl, "GET", null );
			}else if(action.equals("viewpager")){/*For View pager list*/
				jObj = connector.makeHttpRequest(mainUrl, "GET", null );
			}else if(action.equals("hitcounter")){
				jObj = connector.makeHttpRequest(mainUrl, "GET", null );
			}else if(action.equals("hitCategorycounter")){
				jObj = connector.makeHttpRequest(mainUrl, "GET", null );
			}else if(action.equals("city")){/*For City List list*/
				// city and Appversion pass the empty list instead of null.
				jObj = connector.makeHttpRequest(mainUrl, "GET", nameValuePairs );
			}else if(action.equals("Appversion")){/*For App Version List list*/
				jObj = connector.makeHttpRequest(mainUrl, "GET", nameValuePairs );
			}else if(action.equals("searchDataList")){
				jObj = connector.makeHttpRequest(mainUrl, "GET", null );
				// If the connector returns null, toString throws here and the catch turns the
				// result into null.
				Log.e("JsonData",jObj.toString());
			}else if(AllStaticVariables.user_signup.equalsIgnoreCase(action)){
                // Sign-up posts login type, e-mail, password, phone, a fixed device type and the
                // stored token as device_id to AppConstant.signup.
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.login_type, login_type_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.email, email_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.password, passowrd_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.phone, phone_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.device_type, "Android"));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.device_id,AppConstant.getDataFromKey(context,AllStaticVariables.mySharedpreference.tokenId)));
				jObj = connector.makeHttpRequest(AppConstant.signup, "POST", nameValuePairs );
				Log.e("Signup JsonData",jObj.toString());
			}else if(AllStaticVariables.user_signin.equalsIgnoreCase(action)){
                // Sign-in posts the same fields as sign-up without phone, to AppConstant.signin.
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.login_type, login_type_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.email, email_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.password, passowrd_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.device_type, "Android"));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.device_id,AppConstant.getDataFromKey(context,AllStaticVariables.mySharedpreference.tokenId)));
				jObj = connector.makeHttpRequest(AppConstant.signin, "POST", nameValuePairs );
				Log.e("Signin JsonData",jObj.toString());
			}else if(AllStaticVariables.user_fgpwd.equalsIgnoreCase(action)){
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.forgotpwd.email, email_));
                jObj = connector.makeHttpRequest(AppConstant.forgotpwd, "POST", nameValuePairs );
			}else if(AllStaticVariables.signinVariable.facebook_signin.equalsIgnoreCase(action) || AllStaticVariables.signinVariable.twitter_signin.equalsIgnoreCase(action) || AllStaticVariables.signinVariable.instagram_signin.equalsIgnoreCase(action)){
                // Social sign-in uses the same signin endpoint as plain sign-in, with an empty
                // password plus the oauth provider and uid.
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.login_type, login_type_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.email, email_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.password, ""));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.oauth_provider, aouth_provider));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.oauth_uid, aouthId_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.device_type, "Android"));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.signupVariable.device_id,AppConstant.getDataFromKey(context,AllStaticVariables.mySharedpreference.tokenId)));
                jObj = connector.makeHttpRequest(AppConstant.signin, "POST", nameValuePairs );
                Log.e("Social SignIn JsonData",jObj.toString());
            }else if(AllStaticVariables.apiAction.add_favourite.equalsIgnoreCase(action)){
				// app_id and login_code come from preferences here, not from the constructor.
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.app_id, AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.app_id)));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.login_code, AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.login_code)));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.act, actionType));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.type, favouriteType));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.subcat_id, subcatid));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.city_id, cityid));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.special_id, specialid));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.day_id, dayid));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.member_id, memberid));

				jObj = connector.makeHttpRequest(AppConstant.add_favourite, "POST", nameValuePairs );
			}else if(AllStaticVariables.apiAction.my_fav_list.equalsIgnoreCase(action)){
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.app_id, AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.app_id)));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.login_code, AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.login_code)));
				// The type value is fixed here, unlike add_favourite, which sends the caller's
				// favouriteType.
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.type, "2"));
				jObj = connector.makeHttpRequest(AppConstant.favourite_list, "POST", nameValuePairs );
			}else if(AllStaticVariables.apiAction.all_noto_list.equalsIgnoreCase(action)){
				// Uses the app_id and login_code given to the four-argument constructor.
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.app_id, app_id));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.login_code, login_code));
				jObj = connector.makeHttpRequest(AppConstant.noto_list_api_new, "POST", nameValuePairs );
			}else if(AllStaticVariables.apiAction.spesh_details.equalsIgnoreCase(action)){
				// Sends the fixed item and acn values and empty latitude, longitude and distance
				// as GET fields, along with the stored credentials and the constructor's item
				// values.
				nameValuePairs.add(new BasicNameValuePair("item", "4"));
				nameValuePairs.add(new BasicNameValuePair("acn", "13"));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.app_id, AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.app_id)));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.login_code, AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.login_code)));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.subcat_id, item_subcatid));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.city_id, item_city));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.special_id, item_specialid));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.day_id, item_dayid));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.member_id, item_member));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.latitude, ""));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.longitude, ""));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.distance, ""));
				jObj = connector.makeHttpRequest(AppConstant.noto_list_detail, "GET", nameValuePairs );
			}else if(AllStaticVariables.apiAction.delete_noto.equalsIgnoreCase(action)) {
				// Sends the caller's notification id and delete type with the stored credentials.
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.noti_id, noti_id));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.app_id, AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.app_id)));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.login_code, AppConstant.getDataFromKey(context, AllStaticVariables.mySharedpreference.login_code)));
				nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.type, delete_type));
				jObj = connector.makeHttpRequest(AppConstant.new_delete_noto_from_list, "POST", nameValuePairs);
			}else if(AllStaticVariables.user_feedback.equalsIgnoreCase(action)){
                // The six-argument constructor's values are sent as email, name, mobile and
                // description, so a feedback caller passes e-mail as type, then name, mobile and
                // description.
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.email, login_type_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.name, email_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.mobile, passowrd_));
                nameValuePairs.add(new BasicNameValuePair(AllStaticVariables.description, phone_));
                jObj = connector.makeHttpRequest(AppConstant.feedback_url, "POST", nameValuePairs );
            }

		} catch (Exception e) {
		    // Only prints the exception. The delegate then receives null.
		    System.out.println(e);
			return null;
		}
		return jObj;
	}

	@Override
	protected JSONObject doInBackground(Object... task) {
		// The arguments given to execute are not read. Everything sent comes from constructor
		// fields and stored preferences.
		return makeRequest();
	}

	/**
	 * Runs on the main thread. It dismisses the dialog only for actions that showed one in
	 * onPreExecute, then notifies the delegate if one was given, even when the dismiss fails.
	 */
	protected void deliverResult(JSONObject result) {
		try {
			if(!action.equals("hitcounter") && !action.equals("hitCategorycounter") && !action.equals(AllStaticVariables.apiAction.add_favourite) && !action.equalsIgnoreCase("optionmenu") && !action.equalsIgnoreCase("Appversion")){
				try {
					// If show failed in onPreExecute, progressDialog is null here and the
					// resulting exception is caught by this inner try.
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (delegate!=null)
			{
			    // Receives null on any failure or unmatched action, so implementations must check
			    // for it.
			    delegate.onTaskFisnishGettingData(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		// Called by AsyncTask on the main thread after doInBackground, and all handling happens in
		// deliverResult.
		deliverResult(result);
		
		 
	}

	
	/**
	 * Callers implement this to receive the JSON response, or null, once the request ends.
	 */
	public interface TaskDelegate {
	    void onTaskFisnishGettingData(JSONObject jsonString);
	}

}
