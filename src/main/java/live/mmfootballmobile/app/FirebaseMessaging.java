/*
 * Posts a system notification for incoming push messages that have both a data payload and a
 * notification part. The title and body come from the notification part, and tapping the
 * notification opens MainActivity.
 */
package live.mmfootballmobile.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessaging extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A message with only a notification part, or only data, shows nothing here.
        if(remoteMessage.getData().size()>0 && remoteMessage.getNotification()!=null) {
            showNoti(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());

        }
    }

    public void showNoti(String title, String body) {


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);

        Intent intent =new Intent(this,MainActivity.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with that
        // code and replaces it.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(pendingIntent);
        NotificationManager manager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        manager.notify(0,builder.build());


    }
}
