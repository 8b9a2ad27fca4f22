/*
 * Checks the start-up path and the tab lists against the files the test host serves. The splash
 * screen must keep the fetched meta values in SplashActivity's static fields, start MainActivity
 * and finish. An https "app" value must instead open a browser view, and a failed fetch must show
 * an error toast. The tests also cover the two-way tab and pager link, the spinner after a failed
 * fetch, and the request JsonTask sends.
 */
package live.mmfootballmobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartUpAndTabsTest {

    @Test
    public void splashKeepsTheMetaOpensTheMainScreenAndFinishes() {
        SplashActivity splash = Host.splash();

        // Values read from the served meta file into static fields.
        assertEquals("mmfb-client-7", SplashActivity.usrAg);
        assertEquals("https://cdn.sports-feed.example/", SplashActivity.cdn);
        assertEquals("admob-int-0001", SplashActivity.admobIntID);
        assertEquals(3, SplashActivity.version);
        assertEquals("1001", SplashActivity.funny_blogID);
        MainActivity main = Host.open(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // MainActivity.onCreate stores itself in snack, so the screen just opened must be the one
        // held there.
        assertSame(main, MainActivity.snack);
    }

    @Test
    public void anHttpsAppValueOrAFailedFetchOpensNoMainScreen() throws Exception {
        // Only the "app" value changes; an https address there must send the user to that address
        // instead of the main screen.
        SplashActivity splash = Host.withFeed((name, text) -> text.replace("\"app\": \"none\"", "\"app\": \"https://www.sports-feed.example/update\""), Host::splash);

        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.sports-feed.example/update", browser.getDataString());
        // A further second of delayed work must start nothing more and must leave the splash
        // screen open.
        Host.idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Returning null deletes every JSON file, so each fetch gets a 404 and JsonTask reports
        // FileNotFoundException.
        SplashActivity failed = Host.withFeed((name, text) -> null, Host::splash);
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertTrue(failed.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error ..java.io.FileNotFoundException"));
    }

    @Test
    public void eachTabListsItsFeedUpToAMalformedPost() {
        MainActivity main = Host.start();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.viewPager);

        assertEquals(Arrays.asList("Today", "Popular", "Highlights"), Arrays.asList(
                tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        // Each card reads "title | time | quality | league"; only three cards are expected, since
        // the test name has the list end where a malformed post begins.
        assertEquals(Arrays.asList(
                "Man Utd vs Liverpool | 7:30 PM | Full HD | Premier_League",
                "Barcelona vs Real Madrid | 9:00 PM | HD 720p | La_Liga",
                "Bayern vs Dortmund | 10:30 PM | SD 480p | Bundesliga_1"), Host.cards(main, R.id.latest_recyclerView));

        // Selecting a tab must move the pager to the same page.
        tabs.getTabAt(2).select();
        Host.idle(10);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList(
                "Man City 3-1 Spurs | 5:00 PM | Full HD | Premier_League",
                "Atletico 2-2 Sevilla | 4:30 PM | HD 720p | La_Liga",
                "Celtic 1-0 Rangers | 3:00 PM | SD 480p | Scottish_Prem"), Host.cards(main, R.id.funny_recyclerView));

        // Moving the pager must likewise select the matching tab.
        pager.setCurrentItem(1);
        Host.idle(10);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(Arrays.asList(
                "Arsenal vs Chelsea | 8:00 PM | Full HD | Premier_League",
                "Inter vs Napoli | 11:45 PM | HD 1080p | Serie_A",
                "Ajax vs PSV | 6:15 PM | SD 360p | Eredivisie_NL"), Host.cards(main, R.id.series_recyclerView));
    }

    @Test
    public void aFailedTodayFetchStopsTheSpinner() throws Exception {
        // Only today.json is deleted, so only the first tab's fetch fails.
        MainActivity main = Host.withFeed((name, text) -> name.equals("today.json") ? null : text, Host::start);

        // The failure path must still stop the pull-to-refresh spinner.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.latest_swip)).isRefreshing());
    }

    @Test
    public void jsonTaskSendsOkbabyAndTsAndReportsAFailedFetch() throws Exception {
        final List<String> requests = new ArrayList<>();
        // Port 0 lets the system pick a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Records the query and the okbaby header of each request, in arrival order.
            requests.add(exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("okbaby"));
            // The newline inside the object tests line joining: the result must read {"a":1} with
            // no newline.
            byte[] body = "{\"a\":\n1}\n".getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/feed.json");
            // Any path other than /feed.json gets a 404 with length -1, which means no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        final List<Object> results = new ArrayList<>();
        OnEventListener<String> listener = new OnEventListener<String>() {
            @Override
            public void onSuccess(String object) {
                results.add(object);
            }

            @Override
            public void onFailure(Exception e) {
                results.add(e);
            }
        };
        String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        // JsonTask sends this static value as the okbaby header.
        SplashActivity.usrAg = "client-x";
        // Each fetch runs as soon as execute() is called, so the requests and results keep the
        // order of the calls.
        Host.fetchInPlace();
        try {
            // A URL that already has a query gets ts appended after '&', as the first request
            // pattern shows; a URL without one gets ts as its only parameter.
            new JsonTask(base + "/feed.json?1797487200", RuntimeEnvironment.getApplication(), listener).execute();
            new JsonTask(base + "/feed.json", RuntimeEnvironment.getApplication(), listener).execute();
            new JsonTask(base + "/missing.json", RuntimeEnvironment.getApplication(), listener).execute();
            // Delivers the three results waiting on the main looper.
            Host.idle(0);
        } finally {
            server.stop(0);
        }

        assertEquals("{\"a\":1}", results.get(0));
        assertEquals("{\"a\":1}", results.get(1));
        // The 404 surfaces as a FileNotFoundException passed to onFailure.
        assertTrue(results.get(2) instanceof FileNotFoundException);
        assertTrue(requests.get(0), requests.get(0).matches("1797487200&ts=\\d+ client-x"));
        assertTrue(requests.get(1), requests.get(1).matches("ts=\\d+ client-x"));
    }
}
