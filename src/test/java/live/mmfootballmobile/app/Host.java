package live.mmfootballmobile.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for the tests and the start: runs each JsonTask's fetch in place (its
 * result then waits on the main looper, as a real one would), and opens the activities that the
 * app asks for, which Robolectric does not.
 */
final class Host {

    private Host() {
    }

    /** Starts the app from its launcher activity and opens the main screen that the splash asks for. */
    static MainActivity start() {
        return open(splash(), MainActivity.class);
    }

    /** Starts the launcher activity and lets its feed arrive and its delayed start run. */
    static SplashActivity splash() {
        fetchInPlace();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle(100);
        return splash;
    }

    /** Runs each JsonTask's fetch in place; its result then waits on the main looper. */
    static void fetchInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the activity that {@code from} started last, which must be of the given class. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown cards of a tab's list, each "title | time | quality | league". */
    static List<String> cards(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(text(card, R.id.tv_movie_name) + " | " + text(card, R.id.tv_rating) + " | "
                    + text(card, R.id.tv_quality) + " | " + text(card, R.id.tv_league));
        }
        return cards;
    }

    static CharSequence text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText();
    }
}
