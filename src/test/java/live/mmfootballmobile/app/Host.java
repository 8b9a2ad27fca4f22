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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BiFunction;
import java.util.stream.Stream;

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

    /**
     * Runs the task while the feed stand-in serves a copy of its files, each ".json" file changed
     * by the edit, which gets the file's name and text and gives the new text, or null to leave
     * the file out.
     */
    static <T> T withFeed(BiFunction<String, String, String> edit, Callable<T> task) throws Exception {
        String feedRoot = System.getProperty("feedstub.root");
        Path from = Paths.get(feedRoot);
        Path copy = Files.createTempDirectory("feed");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path to = copy.resolve(from.relativize(file).toString());
                Files.createDirectories(to.getParent());
                Files.copy(file, to);
                if (to.toString().endsWith(".json")) {
                    String text = edit.apply(to.getFileName().toString(), new String(Files.readAllBytes(to), StandardCharsets.UTF_8));
                    if (text == null) {
                        Files.delete(to);
                    } else {
                        Files.write(to, text.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
        System.setProperty("feedstub.root", copy.toString());
        try {
            return task.call();
        } finally {
            System.setProperty("feedstub.root", feedRoot);
        }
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
