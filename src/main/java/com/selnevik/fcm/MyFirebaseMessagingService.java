/*
 * Receives push messages, turns their data fields into an alarm notification and posts it.
 * onCreate makes sure the notification channel exists on Android 8 and later. onMessageReceived
 * passes the data map to sendNotification, which maps the ring tone name to a number, formats the
 * event time in the sender's zone and picks the title. showNotification then builds the
 * notification with the chosen sound and a PendingIntent to the login screen. Every notification
 * is posted under the same id, so a new alarm replaces the one shown before.
 */
package com.selnevik.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final int NOTIFICATION_ID = 1;

    private static final Log LOG = Log.getLog();
    private SimpleDateFormat sDateFormat = new SimpleDateFormat(
            "HH:mm:ss", Locale.US);

    private NotificationManager mNotificationManager;

    /**
     * A push can come before MainActivity first ran and made the "channel_fcm" channel; it is made
     * here then, as MainActivity makes it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26; below that, the sound is set on each
        // notification in showNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel("channel_fcm") == null) {
                NotificationChannel channel = new NotificationChannel("channel_fcm", "channel_name_1",
                        NotificationManager.IMPORTANCE_HIGH);
                // On API 26 and later the channel's sound is the one that plays, so this tone
                // applies to every notification on channel_fcm, whatever tone showNotification
                // picks later.
                channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.classic),
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setFlags(AudioAttributes.FLAG_LOW_LATENCY)
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build());
                nm.createNotificationChannel(channel);
            }
        }
    }

    @Override

    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        Log.e("aaaa","firebaseMessagingService--->> "+data.toString());
        // Notifications are posted only while NativeAgent.isSendGCMNotifiaction is null; any
        // non-null value suppresses them.
        if(NativeAgent.isSendGCMNotifiaction == null && data != null){
            sendNotification(data);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }


    private void sendNotification(Map<String, String> data) {

        String alarmName = data.get("deviceAlias");
        String itemEvent = data.get("itemEvent");
        String did = data.get("deviceID");
        String timeZone = data.get("timeZone");
        String timeStamp = data.get("timeStamp");
        String dstString = data.get("dst");
        String strRingTone = data.get("tone");
        String itemName = data.get("itemName");
        String alarmType = data.get("alarmType");
        String itemDef = data.get("itemDef");
        String itemNameCode = data.get("itemNameCode");
        String numStr = data.get("num");

        String tone = null;
        // Tone names map to "1" to "5" in the array's order after "Default"; "Default" and any
        // unknown name give "0", which later selects the system default sound. For example, "Flow"
        // gives "3".
        if (strRingTone != null && strRingTone.length() != 0) {
            String[] ringTones = {"Default", "Classic", "Bleep", "Flow",
                    "Warning Alarm", "Woof"};
            if (strRingTone.equals(ringTones[1])) {
                tone = "1";
            } else if (strRingTone.equals(ringTones[2])) {
                tone = "2";
            } else if (strRingTone.equals(ringTones[3])) {
                tone = "3";
            } else if (strRingTone.equals(ringTones[4])) {
                tone = "4";
            } else if (strRingTone.equals(ringTones[5])) {
                tone = "5";
            } else {
                tone = "0";
            }
        }
        Log.e("aaaa","firebaseMessagingService--->>  aaaaaaa");
        // With no tone in the message, the ringtone cached for this device id is used instead; it
        // may still be null.
        if (tone == null || tone.length() == 0) {
            tone = Meltazo.getInstance().getCache()
                    .getPusMsgAW1Ringtone(did);
        }

        // Without a timestamp no notification is posted.
        if (timeStamp == null) {
            return;
        }
        // The zone label is taken from the raw timeZone value, before the GMT prefix is added
        // below.
        String timeZoneString = SystemUtility.timeZoneStr(timeZone);

        // An offset such as "+08:00" becomes "GMT+08:00" so TimeZone.getTimeZone can parse it.
        // Without a timeZone the phone's own zone is used, as for alarms over MQTT.
        if (timeZone != null && !timeZone.contains("GMT")) {
            timeZone = "GMT" + timeZone;
        }

        // timeStamp is in seconds; a non-numeric value throws NumberFormatException here.
        long timeStampLong = Long.valueOf(timeStamp);

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:mm:ss ");
        TimeZone tz = timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
        dateFormat.setTimeZone(tz);

        // With dst "1", one hour (3600 s) is added before formatting and " DST" is appended to the
        // text; a timestamp of 1000 becomes 4600, that is 4,600,000 ms for Date.
        if (dstString != null && dstString.equals("1")) {
            timeStampLong += 3600;
        }

        Date curDate = new Date(timeStampLong * 1000L);
        String strDate = dateFormat.format(curDate);
        // The text is the time, then the zone label, then " DST" if set, as in "08:30:00  <label>
        // DST"; the format's trailing space and this one leave two spaces.
        strDate += " " + timeZoneString;
        if (dstString != null && dstString.equals("1")) {
            strDate += " DST";
        }
        // An empty or missing alias on a device that SystemUtility.isIP116Device accepts falls
        // back to the ip116_name string.
        if ((alarmName == null || alarmName.equals(""))
                && SystemUtility.isIP116Device(did)) {
            alarmName = this.getString(R.string.ip116_name);
        }

        Log.e("aaaa","firebaseMessagingService--->>  bbbbb");
        // Without itemEvent nothing is posted. Events A0 and A1 get the activity-detected title
        // and sound; any other event gets an empty title and isSound false.
        if (itemEvent != null) {
            boolean sound=true;
            if (itemEvent.equals("A0") || itemEvent.equals("A1")) {
                alarmName = getResources().getString(R.string.ip116_activity_detected) + " " + alarmName + " ";
            } else {
                alarmName = "";
                sound=false;
            }
            Log.e("aaaa","firebaseMessagingService--->>  ccccc");
            showNotification(MyFirebaseMessagingService.this, strDate, alarmName, did, sound, tone);
        }

    }

    /**
     * The date becomes the content text and the message the title. The tone is read as a decimal
     * string: 1 to 5 select a bundled sound, while any other number, or isSound false, sets the
     * system default sound instead.
     */
    protected void showNotification(Context context, String date, String message, String did, boolean isSound, String tone) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);
        Intent mIntent = new Intent();
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setClassName(getPackageName(), "com.selnevik.activity.LoginActivity");
        mIntent.putExtra("notificationGid", did);
        // FLAG_UPDATE_CURRENT with this fixed request code replaces the extras of an earlier
        // pending intent, so a tap opens LoginActivity with the latest device id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100,
                mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            builder = new Notification.Builder(this,"channel_fcm");
        }else {
            builder = new Notification.Builder(this);
        }
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context
                .getResources(), R.drawable.icon));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setOngoing(false);

        builder.setContentTitle(message);
        builder.setContentText(date);

        Notification notify;
        String packageName = getPackageName();
        String path = "android.resource://" + packageName + "/";
        if (tone != null && !tone.isEmpty() && isSound) {
            int toneInt = Integer.valueOf(tone);
            switch (toneInt) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    Integer[] resIds = {R.raw.classic, R.raw.bleep,
                            R.raw.flow, R.raw.warningalarm,
                            R.raw.woof};
                    path += resIds[toneInt - 1];
                    Uri uri = Uri.parse(path);
                    builder.setSound(uri);
                    notify = builder.build();
                    break;
                default:
                    notify = builder.build();
                    notify.defaults |= Notification.DEFAULT_SOUND;
                    break;
            }
        } else {
            notify = builder.build();
            notify.defaults |= Notification.DEFAULT_SOUND;
        }
        // The app_name resource id serves as the notification id, and NotificationManager replaces
        // an existing notification that has the same id.
        nm.notify(R.string.app_name, notify);
    }
}
