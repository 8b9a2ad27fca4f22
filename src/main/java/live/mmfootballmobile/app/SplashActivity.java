/*
 * Loads the app's remote configuration at start-up and decides which screen comes next. onCreate
 * fetches a JSON document with JsonTask, and onSuccess copies the "meta" block and the "today",
 * "popular" and "highlights" blocks into public static fields that other screens read, such as the
 * ad flags and IDs and the cdn prefix used by SeriesFragment. When the "app" value contains
 * "https" the activity opens it in a browser; otherwise it opens MainActivity after 100 ms and
 * finishes.
 */
package live.mmfootballmobile.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    JsonTask jsonTask;
    /**
     * Static so other classes read them without a reference to this activity; each one keeps the
     * value from the last fetch that reached its assignment, for the life of the process.
     */
    public static int FBad,adMob;
    public static String fbIntID,fbBannerID,fb,mg,okbaby2;
    public static String admobAppID,admobIntID,admobBannerID,admobPubID,usrAg,exPlay,exPlay3;
    /**
     * latest_* fields come from the "today" block, series_* from "popular" and funny_* from
     * "highlights".
     */
    public static  String latest_blogID,latest_updated,latest_updatedTimestamp,latest_totalPosts,latest_postPerPage,latest_pageIndex;
    public static  String series_blogID,series_updated,series_updatedTimestamp,series_totalPosts,series_postPerPage,series_pageIndex;
    public static  String funny_blogID,funny_updated,funny_updatedTimestamp,funny_totalPosts,funny_postPerPage,funny_pageIndex;
    /**
     * Each stays unchanged when its block has no "posts" array, because that exception is
     * swallowed.
     */
    public static JSONArray latest_posts,series_posts,funny_posts;
    public static String cdn;
    public static int version;
    /**
     * Optional: it stays at its earlier value, null at first, when "meta" has no "color" object.
     */
    public static JSONObject quality_color;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Same per-second query suffix as the feed fetches, so each start asks for a fresh URL.
        jsonTask = new JsonTask("https://json.sports-feed.example/app/home/splash.json" + "?" + (System.currentTimeMillis() / 1000), this, new OnEventListener<String>() {
            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject jsonObj = new JSONObject(object);
                    JSONObject meta = jsonObj.getJSONObject("meta");
                    // Every key read with getInt or getString is required; a missing one throws
                    // JSONException, and the catch below only logs it, so no next screen starts.
                    // Fields assigned before the missing key keep their new values.
                    FBad = meta.getInt("fbAd");
                    adMob = meta.getInt("Admob");
                    fbIntID = meta.getString("fbINTid");
                    fbBannerID = meta.getString("fbBannerID");

                    // Kept local, since it only chooses the branch at the end of parsing.
                    String app = meta.getString("app");
                    admobPubID = meta.getString("admobPubID");
                    admobAppID = meta.getString("admobAppID");
                    admobIntID = meta.getString("admobIntID");
                    usrAg = meta.getString("okbaby");
                    okbaby2 = meta.getString("okbaby2");
                    exPlay = meta.getString("exPlay");
                    exPlay3 = meta.getString("exPlay3");
                    cdn = meta.getString("cdn");
                    admobBannerID = meta.getString("admobBannerID");
                    version = meta.getInt("version");
                    fb = meta.getString("fb");
                    mg = meta.getString("mg");
                    try {
                        quality_color = meta.getJSONObject("color");
                    } catch (Exception err) {
                    }


                    JSONObject latest = jsonObj.getJSONObject("today");
                    latest_blogID = latest.getString("blogID");
                    latest_updated = latest.getString("updated");
                    latest_updatedTimestamp = latest.getString("updatedTimestamp");
                    latest_totalPosts = latest.getString("totalPosts");
                    latest_postPerPage = latest.getString("postPerPage");
                    latest_pageIndex = latest.getString("pageIndex");
                    try {
                        latest_posts = latest.getJSONArray("posts");
                    } catch (Exception err) {
                    }
                    JSONObject series = jsonObj.getJSONObject("popular");
                    series_blogID = series.getString("blogID");
                    series_updated = series.getString("updated");
                    series_updatedTimestamp = series.getString("updatedTimestamp");
                    series_totalPosts = series.getString("totalPosts");
                    series_postPerPage = series.getString("postPerPage");
                    series_pageIndex = series.getString("pageIndex");
                    try {
                        series_posts = series.getJSONArray("posts");
                    } catch (Exception err) {
                    }
                    JSONObject funny = jsonObj.getJSONObject("highlights");
                    funny_blogID = funny.getString("blogID");
                    funny_updated = funny.getString("updated");
                    funny_updatedTimestamp = funny.getString("updatedTimestamp");
                    funny_totalPosts = funny.getString("totalPosts");
                    funny_postPerPage = funny.getString("postPerPage");
                    funny_pageIndex = funny.getString("pageIndex");
                    try {
                        funny_posts = funny.getJSONArray("posts");
                    } catch (Exception err) {
                    }
                    // The match can be anywhere in the string. This branch doesn't finish the
                    // splash, so Back from the browser returns to it.
                    if (app.contains("https")){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app));
                        startActivity(browserIntent);

                    }else {
                        // finish() after the switch removes the splash, so Back from MainActivity
                        // doesn't return to it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(i);
                                SplashActivity.this.finish();
                            }
                        }, 100);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // With no config the app can't go on: say why and close, so a new start retries.
                Toast.makeText(SplashActivity.this, "Error .." + e, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        jsonTask.execute();
    }
}
