/*
 * Turns each incoming push message into either an in-app broadcast or a system notification.
 * onMessageReceived takes the "body" data entry, and sendMessageNotification parses it as JSON,
 * stores the class name of the top activity in the Classname field and increments the saved
 * "noto_count". If the drawer screen is in front, it sends a local "favourite_alert" broadcast;
 * otherwise sendInviteNotification posts a notification that opens NotificationActivity when the
 * saved login flag is "yes", or opens the sign-in screen when it is not. Any exception during
 * parsing or lookup is caught and printed, and then nothing is shown.
 */
package com.zaldeza.thespesh.pushnotification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaldeza.thespesh.R;
import com.zaldeza.thespesh.constant.AllStaticVariables;
import com.zaldeza.thespesh.constant.AppConstant;
import com.zaldeza.thespesh.login.SpeshSignin;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag; the parsed JSON is logged under "Json" instead.
     */
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set on each message by sendMessageNotification or getProcessOld and read right after to
     * choose between broadcast and notification.
     */
    private String Classname = null;
    private String userid;
    private String message = "";
    /**
     * The same channel id is used to create the channel and to build each notification, so the two
     * must stay equal.
     */
    String channelId = "my_channel_id_01";
    /**
     * Working copy of the unread counter; the saved "noto_count" preference is the value that
     * persists.
     */
    int notoCount;
    String notoCountText;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }
        // Only the data payload drives what follows; the notification block above is only logged.
        String messsage = remoteMessage.getData().get("body");

        sendMessageNotification(messsage);

    }

    private void sendMessageNotification(String messsage) {
        try {
            JSONObject json = new JSONObject(messsage);
            Log.e("Json", json.toString());
            // API levels above Lollipop read the top task inline; older ones go through
            // getProcessOld, which also sets Classname.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
                // With no task (the app closed) no screen is in front.
                Classname = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();

            } else {
               getProcessOld();
            }

            // Each getString throws if its key is missing, which ends the whole handling in the
            // catch below with no notification and no count change.
            String rest_name = json.getString("rest_name");
            String member_id = json.getString("member_id");
            String image = json.getString("image");
            // Spaces are escaped so the value can be opened as a URL, e.g. "a b.jpg" becomes
            // "a%20b.jpg".
            if (image.contains(" ")) {
                image = image.replace(" ", "%20");
            }
            String msg = json.getString("message");
            String day_id = json.getString("day_id");
            String day_name = json.getString("day_name");
            String city_id = json.getString("city_id");
            String city_name = json.getString("city_name");
            String subcat_id = json.getString("subcat_id");
            String subcat_name = json.getString("subcat_name");
            String noti_id = json.getString("noti_id");

            // The saved count is text: "3" becomes 4 and is saved back as "4". Text that is not an
            // integer throws here, and no notification follows. NotificationActivity resets it to
            // "0".
            notoCount = Integer.parseInt(AppConstant.getNotoDataFromKey(this, "noto_count")) + 1;
            notoCountText = Integer.toString(notoCount);
            AppConstant.saveNotoDataWithKeyAndValue(this,"noto_count",notoCountText);

            // Exact class-name match; an empty Classname, when no task is running, always takes
            // the notification branch.
            if (Classname.equals("com.zaldeza.thespesh.slidingdrawer.DrawerMainActivity")) {
                // Goes only to receivers registered in this process for the "favourite_alert"
                // action, carrying the restaurant name and the front class.
                Intent it = new Intent("favourite_alert");
                it.putExtra("name", rest_name);
                it.putExtra("class_name", Classname);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                LocalBroadcastManager.getInstance(this).sendBroadcast(it);
            } else {
                sendInviteNotification(rest_name, msg, image);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Posts the notification only for a logged-in user; the login flag is compared to "yes"
     * ignoring case, so a missing or other value sends the user to sign-in instead.
     */
    private void sendInviteNotification(String name, String msg, String url) {
        String loggedin = AppConstant.getDataFromKey(MyFirebaseMessagingService.this,
                AllStaticVariables.mySharedpreference.isLogin);
        if ("yes".equalsIgnoreCase(loggedin)) {
            Bitmap icon;
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 and FLAG_ONE_SHOT: the tap intent can be sent only once, and each
            // call here yields the same pending intent slot.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            // An empty URL uses the bundled placeholder; otherwise the image is downloaded
            // synchronously, and a failed download yields null, leaving the notification without a
            // large icon.
            if (url.equalsIgnoreCase("")) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
            } else {
                icon = getBitmapfromUrl(url);
            }

            NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O on; creating one again with the same id does not
            // change the importance, lights or vibration fixed at first creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "The Spesh", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mNotifyManager.createNotificationChannel(notificationChannel);
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId)
                    .setLargeIcon(icon)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(name)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);


            // The id is always 0, so each new notification replaces the previous one instead of
            // stacking.
            mNotifyManager.notify(0, builder.build());

        } else {
            Intent logInIntent = new Intent(this, SpeshSignin.class);
            // A service has no task of its own: Android refuses the start without this flag.
            logInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logInIntent);
        }
    }

    /**
     * Picks the small status-bar icon by API level: the white logo from Lollipop on, the other
     * logo before.
     */
    private int getNotificationIcon() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            return R.drawable.thespace_noto_logo_white;

        }
        return R.drawable.speshlogo_92;
    }


    /**
     * Downloads and decodes an image. Any failure returns null, as does decodeStream when the data
     * is not a decodable image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    private String getProcessOld() throws Exception {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // The caller ignores the return value and relies on this assignment to the field.
        if (tasks != null)
            Classname = tasks.get(0).topActivity.getClassName();


        return Classname;
    }


}
