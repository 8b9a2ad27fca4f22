/*
 * Checks that FirebaseMessaging shows a notification only when a message carries a data entry as
 * well as its notification part. It also checks that the shown notification has the expected
 * title, body and launcher icon, and opens MainActivity.
 */
package live.mmfootballmobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The gcm.n.* keys form the message's notification part; "match" is the one data entry, added
     * only when withData is true.
     */
    private static RemoteMessage message(boolean withData) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Kick-off");
        bundle.putString("gcm.n.body", "Man Utd vs Liverpool starts now");
        if (withData) {
            bundle.putString("match", "post-1");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void aMessageWithDataAndANotificationShowsOneThatOpensTheMainScreen() {
        FirebaseMessaging service = Robolectric.buildService(FirebaseMessaging.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(message(false));
        // A notification part alone must post nothing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(message(true));
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Kick-off", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Man Utd vs Liverpool starts now", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, shown.getSmallIcon().getResId());
        // The content intent's saved Intent must name MainActivity, so tapping the notification
        // opens the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
