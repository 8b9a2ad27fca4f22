/*
 * Drives the main screen as a user would: it picks a tab, taps a match card and, when the fetch
 * behind the card yields a stream, presses a button in the chooser dialog that follows. The
 * neutral button must open the full-screen player live_2 and the negative button must open live2,
 * each playing the expected address. Any other outcome must leave only a dismissed loading dialog,
 * an error toast or, after five seconds, a snack.
 */
package live.mmfootballmobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Prefix of every stream address these tests expect; it is the same value the splash test
     * expects in SplashActivity.cdn.
     */
    private static final String CDN = "https://cdn.sports-feed.example/";

    /** Taps the card at the position in the tab's list, and lets what it starts run. */
    private static AlertDialog tap(MainActivity main, int tab, int listId, int position) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Lets the tab change reach the pager before the list is read.
        Host.idle(10);
        RecyclerView list = main.findViewById(listId);
        list.getChildAt(position).findViewById(R.id.latest_cardView).performClick();
        // Runs the fetch result waiting on the main looper, which either brings up the chooser or
        // dismisses the loading dialog.
        Host.idle(10);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses a player in the chooser, opens the player started and checks what it plays. */
    private static <T extends android.app.Activity> T choose(MainActivity main, AlertDialog chooser, int button, Class<T> player, String url) {
        // ProgressDialog extends AlertDialog, so this check rules out the loading dialog being the
        // latest one.
        assertFalse(chooser instanceof ProgressDialog);
        assertTrue(chooser.isShowing());
        chooser.getButton(button).performClick();
        Host.idle(10);
        // Fails with an AssertionError unless the activity started last is of the player class.
        T activity = Host.open(main, player);
        // Both players set a bare VideoView as their content, so it is the first child of the
        // content frame.
        VideoView video = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        return activity;
    }

    @Test
    public void aTxtLinkInEachTabNamesTheStreamForBothPlayers() {
        MainActivity main = Host.start();

        live_2 player1 = choose(main, tap(main, 0, R.id.latest_recyclerView, 0), DialogInterface.BUTTON_NEUTRAL, live_2.class, CDN + "stream/mufc-lfc.m3u8");
        // Checks for the full-screen flag that live_2 sets on its window.
        assertTrue((player1.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        choose(main, tap(main, 1, R.id.series_recyclerView, 0), DialogInterface.BUTTON_NEGATIVE, live2.class, CDN + "stream/ars-che.m3u8");
        choose(main, tap(main, 2, R.id.funny_recyclerView, 0), DialogInterface.BUTTON_NEUTRAL, live_2.class, CDN + "stream/mci-tot.m3u8");
    }

    @Test
    public void anM3u8LinkGoesThroughAsItIs() {
        MainActivity main = Host.start();

        choose(main, tap(main, 0, R.id.latest_recyclerView, 1), DialogInterface.BUTTON_NEGATIVE, live2.class, CDN + "live/elclasico.m3u8");
        choose(main, tap(main, 1, R.id.series_recyclerView, 1), DialogInterface.BUTTON_NEUTRAL, live_2.class, CDN + "live/inter-napoli.m3u8");
        choose(main, tap(main, 2, R.id.funny_recyclerView, 1), DialogInterface.BUTTON_NEGATIVE, live2.class, CDN + "live/atm-sev.m3u8");
    }

    @Test
    public void anotherLinkOrNoneOnlyClosesTheLoadingDialog() throws Exception {
        MainActivity main = Host.start();
        // Position 2 in the first two tabs holds a card whose link leads to no player; the third
        // tab's card at that position is the failed fetch tested below.
        for (int tab = 0; tab < 2; tab++) {
            closesOnly(main, tap(main, tab, tab == 0 ? R.id.latest_recyclerView : R.id.series_recyclerView, 2));
        }

        // Removes the first "links": [...], entry from each JSON file. The class [^\]]* stops at
        // the first ']', so a value such as ["a.txt"] is removed whole.
        Host.withFeed((name, text) -> text.replaceFirst("\"links\": \\[[^\\]]*\\],", ""), () -> {
            MainActivity noLinks = Host.start();
            closesOnly(noLinks, tap(noLinks, 0, R.id.latest_recyclerView, 0));
            closesOnly(noLinks, tap(noLinks, 1, R.id.series_recyclerView, 0));
            closesOnly(noLinks, tap(noLinks, 2, R.id.funny_recyclerView, 0));
            return null;
        });
    }

    /**
     * The loading dialog must have been shown and then dismissed, with no activity started.
     */
    private static void closesOnly(MainActivity main, AlertDialog latest) {
        assertTrue(latest instanceof ProgressDialog);
        assertFalse(latest.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFailedTxtFetchShowsTheErrorToast() {
        MainActivity main = Host.start();

        // The fetch behind this card gets a 404, so HttpURLConnection raises
        // FileNotFoundException, and the expected toast carries that exception's text.
        AlertDialog latest = tap(main, 2, R.id.funny_recyclerView, 2);
        assertTrue(latest instanceof ProgressDialog);
        assertFalse(latest.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error ..java.io.FileNotFoundException"));
    }

    @Test
    public void aDialogStillUpAfterFiveSecondsGivesTheSnack() {
        MainActivity main = Host.start();
        final List<Runnable> heldFetches = new ArrayList<>();
        // Queues fetches instead of running them, so no result ever arrives and the dialog's
        // five-second timer decides the outcome.
        ShadowPausedAsyncTask.overrideExecutor(heldFetches::add);

        AlertDialog loading = tap(main, 0, R.id.latest_recyclerView, 0);
        assertTrue(loading.isShowing());
        Host.idle(5000);
        assertFalse(loading.isShowing());
        assertEquals(1, heldFetches.size());
        assertTrue(shows(main.getWindow().getDecorView(), "Oops., Please try again !"));
    }

    /**
     * Depth-first search for a TextView with the given text. A hidden match gives false for its
     * own branch, and the search goes on with its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
