/*
 * Holds the string keys shared by the app's request code and its stored preferences. These are the
 * action names that choose a branch in ApiHelper, the form-field names sent with requests, and the
 * preference keys read back through AppConstant.getDataFromKey. Nested classes group keys by use:
 * forgot-password and sign-up fields, social sign-in actions, server actions and preference keys.
 * Every field is public static and not final, so an assignment anywhere changes the value seen by
 * every reader.
 */
package com.zaldeza.thespesh.constant;

public class AllStaticVariables
{

    /**
     * ApiHelper matches these action names case-insensitively to pick the endpoint and the fields
     * it posts.
     */
    public static String user_signup = "user_signup";
    public static String user_signin = "user_signin";
    public static String user_feedback = "user_feedback";
    public static String user_fgpwd = "user_fgpwd";


    /**
     * Form-field names used in request bodies; act carries the add_favourite action type, and type
     * carries the favourite type, the delete type or a fixed value.
     */
    public static String act = "act";
    public static String type = "type";
    public static String name = "name";
    public static String email = "email";
    public static String mobile = "mobile";
    public static String description = "description";

    public static String subcat_id = "subcat_id";
    public static String city_id = "city_id";
    public static String special_id = "special_id";
    public static String day_id = "day_id";
    public static String member_id = "member_id";
    public static String latitude = "latitude";
    public static String longitude = "longitude";
    public static String distance = "distance";
    public static String app_id = "app_id";
    public static String login_type = "login_type";


    //SNS Profile
    public static String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
    public static String twitter_secret_api = "YOUR_TWITTER_CONSUMER_SECRET";

    public static String login_code = "login_code";

    public static String noti_id = "noti_id";


    public static int DAYS_UNTIL_PROMPT_UPGRADEAPP = 2;



    public static class forgotpwd
    {
        public static String email = "email";
    }

    /**
     * Social sign-in actions. ApiHelper's seven-argument constructor checks them to store an oauth
     * id and provider instead of a password and phone. Callers should pass these fields rather
     * than retyping the strings.
     */
    public static class signinVariable
    {
        public static String  facebook_signin   = "facebook_signin";
        public static String  twitter_signin    = "twiiter_signin";
        public static String  instagram_signin  = "instagram_signin";
    }
    /**
     * These keys are reused as field names for plain sign-in, sign-up and social sign-in posts.
     */
    public static class signupVariable
    {

        public static String oauth_uid = "oauth_uid";
        public static String oauth_provider = "oauth_provider";
        public static String email = "email";
        public static String password = "password";
        public static String phone = "phone";
        public static String device_type = "device_type";
        public static String device_id = "device_id";
    }

    /**
     * Each value selects a branch in ApiHelper.makeRequest, and delete_noto also decides how
     * constructor arguments are stored.
     */
    public static class apiAction
    {
        public static String my_fav_list = "my_fav_list";
        public static String spesh_details = "spesh_details";
        public static String add_favourite = "add_favourite";
        public static String all_noto_list = "all_noto_list";
        public static String delete_noto = "delete_noto";

    }

    /**
     * Preference keys. ApiHelper compares isLogin with "yes" to decide whether app_id is added to
     * list URLs, and it sends tokenId as device_id.
     */
    public static class mySharedpreference {
        public static String login_type="login_type";
        public static String login_email="login_email";
        public static String login_name="login_name";
        public static String login_mobile="login_mobile";
        public static String address="address";
        public static String city="city";
        public static String app_id="app_id";
        public static String login_code="login_code";
        public static String isLogin="isLogin";
        public static String tokenId="tokenId";
        public static String latitude="latitude";
        public static String longitude="longitude";
    }


}
