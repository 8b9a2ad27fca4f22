/*
 * Shows the "popular" feed as a grid of posts and, on a tap, turns the post's link into a stream
 * URL and offers a choice of two player screens. onCreateView builds the grid with an empty
 * adapter, and onResume and pull-to-refresh both call onRefresh, which fetches the feed with
 * JsonTask, parses each post into a MoviesList and pushes the growing list to the adapter. A tap
 * either fetches a ".txt" link to build the stream URL or takes an ".m3u8" link as is, then calls
 * Ads.showINTAuto, whose listener callbacks call play(). The static LatestMoviesFragment.clickPlay
 * counter and the playURL and loadingDialog fields carry a tap's state across these asynchronous
 * steps. play() opens the chooser that starts live_2 or live2 with that URL.
 */
package live.mmfootballmobile.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.mingalartech.android.library.Ads;
import com.mingalartech.android.library.adListener;
import com.mingalartech.android.library.mgltAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView series_recyclerView;
    /**
     * Feed address; onRefresh appends a time query to it on every fetch.
     */
    String url = "https://json.sports-feed.example/app/reload/popular.json";
    /**
     * Kept so onRefresh can cancel a fetch that is still pending before starting the next one.
     */
    JsonTask jsonTask;
    /**
     * Dialog of the most recent tap; play() and the failure paths dismiss whichever tap set it
     * last.
     */
    ProgressDialog loadingDialog;

    /**
     * Replaced by a new list at the start of every refresh, then filled post by post from the
     * response.
     */
    List<MoviesList> moviesList;
    MoviesAdapter moviesAdapter;
    SwipeRefreshLayout series_swip;
    /**
     * Context of the inflated view, used for tasks, dialogs, toasts and starting the player
     * screens; it is set in onCreateView, so onRefresh depends on that having run.
     */
    Context c;
    //ads
    private InterstitialAd mInterstitialAd;
   /**
    * Stream URL of the latest tap, set before the ad call and read by the player buttons in
    * play(); a later tap overwrites it.
    */
   String playURL;


    public SeriesFragment() {
        LatestMoviesFragment.clickPlay = 0;
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LatestMoviesFragment.clickPlay = 0;
        View rootView = inflater.inflate(R.layout.fragment_series, container, false);
        // Columns are sized for 120 dp each; calculateNoOfColumns does the rounding.
        int mNoOfColumns = calculateNoOfColumns(rootView.getContext(), 120);
        series_recyclerView = rootView.findViewById(R.id.series_recyclerView);
        c = rootView.getContext();
        // The grid gets an empty adapter at once so it has one before the first fetch finishes;
        // onRefresh later fills it through update().
        moviesAdapter = new MoviesAdapter(rootView.getContext(),new ArrayList<MoviesList>(0));

        if(rootView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            series_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(mNoOfColumns,StaggeredGridLayoutManager.VERTICAL));
        } else {
            series_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(mNoOfColumns,StaggeredGridLayoutManager.VERTICAL));
        }
        series_recyclerView.setHasFixedSize(true);

        series_recyclerView.setAdapter(moviesAdapter);
        series_swip = rootView.findViewById(R.id.series_swip);
        // The spinner starts on so it is visible during the first fetch, which onResume starts.
        series_swip.setRefreshing(true); series_swip.setOnRefreshListener(this);
        series_swip.setColorSchemeColors(Color.RED, Color.BLUE, Color.CYAN);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches the feed again, including a return from a player screen. The
        // fragment lifecycle runs onCreateView before onResume, so the views and context that
        // onRefresh uses are already set.
        onRefresh();
    }
    /**
     * Divides the screen width in dp by the column width and rounds to the nearest whole number.
     * Example: 1080 px at density 2.625 is about 411.4 dp; 411.4 / 120 is 3.43, plus 0.5 is 3.93,
     * truncated to 3 columns.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) ((screenWidthDp / columnWidthDp) + 0.5);
        return noOfColumns;
    }

    @Override
    public void onRefresh() {
        // The grid is hidden while the fetch runs and shown again once posts arrive or parsing
        // ends.
        series_swip.setRefreshing(true);
        series_recyclerView.setVisibility(View.GONE);
        moviesList = new ArrayList<>();
        // An earlier fetch still pending is cancelled, so its posts aren't added to this list too.
        if (jsonTask != null) jsonTask.cancel(true);
        // The current time in whole seconds is appended as a query, so each refresh asks for a URL
        // that differs from one fetched a second earlier. Example: at 12,345,678 ms the request
        // ends in "?12345".
        jsonTask = new JsonTask(url + "?" + (System.currentTimeMillis() / 1000), c, new OnEventListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Posts are read from the "popular" object of this feed.
                    JSONObject popular = jsonObject.getJSONObject("popular");
                    try {
                        // Each post's strings go into parallel arrays indexed by its position;
                        // getString and getJSONObject throw when a key is absent, so every key
                        // read outside the inner try blocks is required.
                        JSONArray jsonArray = popular.getJSONArray("posts");

                        String[] postTitle = new String[jsonArray.length()];
                        String[] postImage = new String[jsonArray.length()];
                        String[] postID = new String[jsonArray.length()];
                        String[] postContent = new String[jsonArray.length()];
                        String[] postShowAD = new String[jsonArray.length()];
                        String[] postOKbaby = new String[jsonArray.length()];
                        String[] postPublishDate = new String[jsonArray.length()];
                        String[] postUpdateDate = new String[jsonArray.length()];
                        String[] postCategory = new String[jsonArray.length()];
                        String[] postTime = new String[jsonArray.length()];
                        String[] postQuality = new String[jsonArray.length()];
                        String[] postLiveStatus = new String[jsonArray.length()];
                        String[] postMovieURL = new String[jsonArray.length()];
                        String[] authorName = new String[jsonArray.length()];
                        String[] authorEmail = new String[jsonArray.length()];
                        String[] authorImage = new String[jsonArray.length()];

                        for (int s = 0; s < jsonArray.length(); s++) {
                            postTitle[s] = jsonArray.getJSONObject(s).getString("title");
                            postID[s] = jsonArray.getJSONObject(s).getString("postID");
                            postImage[s] = jsonArray.getJSONObject(s).getString("image");
                            postContent[s] = jsonArray.getJSONObject(s).getString("content");
                            postShowAD[s] = jsonArray.getJSONObject(s).getString("showAd");
                            postOKbaby[s] = jsonArray.getJSONObject(s).getString("okBaby");
                            postPublishDate[s] = jsonArray.getJSONObject(s).getString("published");
                            postUpdateDate[s] = jsonArray.getJSONObject(s).getString("updated");

                            try {
                                JSONArray category = jsonArray.getJSONObject(s).getJSONArray("categories");

                                // Categories are sorted by substring into quality, time and live
                                // status; a category can fill more than one, and a later match
                                // overwrites an earlier one. Example: "Live HD" fills quality,
                                // "8:30 PM" fills time, "is_live" fills live status. Without a
                                // "categories" array all three stay null.
                                String[] allCat = new String[category.length()];
                                for (int s2 = 0; s2 < category.length(); s2++) {
                                    allCat[s2] = category.getString(s2);
                                    if (allCat[s2].contains(" HD") || allCat[s2].contains(" SD") || allCat[s2].contains("HD ") || allCat[s2].contains("SD ")) {
                                        postQuality[s] = allCat[s2];
                                    }
                                    if (allCat[s2].contains(" AM") || allCat[s2].contains(" PM")) {
                                        postTime[s] = allCat[s2];
                                    }
                                    if (allCat[s2].contains("_")) {
                                        postLiveStatus[s] = allCat[s2];
                                    }
                                }
                            } catch (Exception e) {
                            }

                            try {
                                // Only the first entry of "links" is stored; with no entries or no
                                // array the link stays null, and a tap on that post only closes
                                // its loading dialog.
                                JSONArray links = jsonArray.getJSONObject(s).getJSONArray("links");
                                for (int s2 = 0; s2 < links.length(); s2++) {
                                    if (s2 == 0) {
                                        postMovieURL[s] = links.getString(s2);
                                    }
                                }
                            } catch (Exception e) {
                            }

                            JSONObject author = jsonArray.getJSONObject(s).getJSONObject("author");
                            authorName[s] = author.getString("name");
                            authorEmail[s] = author.getString("email");
                            authorImage[s] = author.getString("image");

                            moviesList.add(new MoviesList(postImage[s], postTitle[s], postTime[s], postQuality[s], postCategory[s], postLiveStatus[s], postMovieURL[s]));
                            // The adapter is updated after every post, so it shows the list as it
                            // grows. With zero posts, the update after the loop empties it.
                            moviesAdapter.update(moviesList);
                            moviesAdapter.setOnCVItemClickListener(new MoviesAdapter.onCVItemClick() {
                                @Override
                                public void onItemClick(MoviesList item) {
                                    // The static clickPlay counter is shared with
                                    // LatestMoviesFragment. The ad callbacks call play() only
                                    // while it is above 0. Choosing a player, the 5-second limit,
                                    // this constructor, onCreateView and TabLayoutAdapter all reset
                                    // it to 0, so a callback that arrives after a reset opens no
                                    // player chooser.
                                    LatestMoviesFragment.clickPlay++;
                                    // The dialog is also held in a local so the timeout below
                                    // checks this tap's own dialog, even after a newer tap has
                                    // replaced loadingDialog.
                                    final ProgressDialog tapDialog = loadingDialog = ProgressDialog.show(c, "MM Football Mobile", "Loading. Please wait...", true);
                                    loadingDialog.setCancelable(true);
                                    // This tap's loading dialog gets a 5-second limit. If play() or
                                    // a failure has not dismissed it by then, the user gets a retry
                                    // message, the dialog closes and the pending tap is cleared.
                                    new Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {

                                                    if (tapDialog.isShowing()) {
                                                        MainActivity.snack.showSnack("Oops., Please try again !");
                                                        tapDialog.dismiss();
                                                        LatestMoviesFragment.clickPlay = 0;
                                                    }
                                                }
                                            },
                                            5000);
                                    // The ".txt" check comes first, so a link containing both
                                    // ".txt" and ".m3u8" takes the fetch path. Any other link, or
                                    // none, only closes the loading dialog.
                                    if (item.getMovie_link() != null && item.getMovie_link().contains(".txt")) {
                                        // The same per-second query is added here. On this path
                                        // the loading dialog stays open until play() or the
                                        // 5-second limit closes it.
                                        new JsonTask(item.getMovie_link() + "?" + (System.currentTimeMillis() / 1000), c,new OnEventListener<String>() {
                                            @Override
                                            public void onSuccess(String result) {

                                                // The trimmed body of the ".txt" file is the stream
                                                // name inside the cdn path from SplashActivity.
                                                // Example: a body of " abc\n" gives cdn +
                                                // "stream/abc.m3u8".
                                                playURL = SplashActivity.cdn + "stream/" + result.trim() + ".m3u8";
                                                // Both listener callbacks call play(), and only
                                                // while clickPlay is above 0, so whichever arrives
                                                // first with the tap still pending opens the
                                                // chooser.
                                                new Ads(getActivity()).showINTAuto(
                                                        SplashActivity.FBad, SplashActivity.adMob, SplashActivity.admobIntID, SplashActivity.fbIntID,
                                                        "Loading Sponsor ", "Please Wait",
                                                        true, "PARAMETER_PASS_HERE", new adListener() {
                                                            @Override
                                                            public void adShown(Object o, Object o1) {
                                                                if (LatestMoviesFragment.clickPlay > 0){
                                                                    play();
                                                                }

                                                            }

                                                            @Override
                                                            public void otherEvent(Object o, Object o1) {
                                                                if (LatestMoviesFragment.clickPlay > 0){
                                                                    play();
                                                                }

                                                            }
                                                        });


                                            }

                                            @Override
                                            public void onFailure(Exception e) {
                                                // The dismissal is wrapped so an exception from it
                                                // can't escape the failure callback after the toast.
                                                Toast.makeText(c, "Error .." + e, Toast.LENGTH_SHORT).show();
                                                try {
                                                    loadingDialog.dismiss();
                                                } catch (Exception err) {
                                                }
                                            }

                                        }).execute();
                                    } else if (item.getMovie_link() != null && item.getMovie_link().contains(".m3u8")) {

                                        // A direct ".m3u8" link needs no fetch and becomes the
                                        // stream URL unchanged.
                                        playURL = item.getMovie_link();
                                        new Ads(getActivity()).showINTAuto(
                                                SplashActivity.FBad, SplashActivity.adMob, SplashActivity.admobIntID, SplashActivity.fbIntID,
                                                "Loading Sponsor ", "Please Wait",
                                                true, "PARAMETER_PASS_HERE", new adListener() {
                                                    @Override
                                                    public void adShown(Object o, Object o1) {
                                                        if (LatestMoviesFragment.clickPlay > 0){
                                                            play();
                                                        }

                                                    }

                                                    @Override
                                                    public void otherEvent(Object o, Object o1) {
                                                        if (LatestMoviesFragment.clickPlay > 0){
                                                            play();
                                                        }

                                                    }
                                                });
                                        // Unlike the ".txt" path, the loading dialog closes as
                                        // soon as the ad call returns, not when play() runs.
                                        try {
                                            loadingDialog.dismiss();
                                        } catch (Exception err) {
                                        }
                                    } else {
                                        try {
                                            loadingDialog.dismiss();
                                        } catch (Exception err) {
                                        }

                                    }
                                }
                            });
                            // Set inside the loop, so the spinner stops and the grid appears as
                            // soon as the first post is added.
                            series_swip.setRefreshing(false);
                            series_recyclerView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // a malformed post ends the list at that point
                    }
                    // Runs after the loop ends or a post fails, so the adapter ends up with every
                    // post parsed before the failure.
                    moviesAdapter.update(moviesList);

                    series_recyclerView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    // Reached when the body isn't valid JSON or has no "popular" object; the
                    // adapter then gets no update from this response.
                    e.printStackTrace();
                    series_swip.setRefreshing(false);
                }

                // These run for every response that reaches onSuccess, so the grid reappears even
                // when parsing failed.
                series_recyclerView.setVisibility(View.VISIBLE);
                series_swip.setRefreshing(false);

            }

            @Override
            public void onFailure(Exception e) {
                // After a failed fetch the spinner stops, but the grid stays hidden as onRefresh
                // left it.
                series_swip.setRefreshing(false);

            }
        });
        jsonTask.execute();
    }

    /**
     * Closes the tap's loading dialog, then builds the player chooser with a banner view.
     * Exceptions from the dismissal and from the banner load are ignored so the chooser still
     * opens.
     */
    public void play(){
        try {
            loadingDialog.dismiss();
        }catch (Exception e){}

        AlertDialog.Builder builder1 = new AlertDialog.Builder(c, R.style.AlertDialogDanger);
        builder1.setTitle("☼ Select Player");
        builder1.setMessage("Try to choose with your best fit player.\n\nPlayer 1 : Fullscreen, Performance\nPlayer 2 : Standard, Compatible\n\n");
        // The banner goes into an empty RelativeLayout used as the dialog's custom view; if
        // loading it throws, the view stays empty.
        RelativeLayout relativeLayout = new RelativeLayout(c);
        try{

            mgltAds ads = new mgltAds(getActivity());
            ads.loadBanner(relativeLayout);
        }catch (Exception r){}

        builder1.setView(relativeLayout);
        // Both buttons read playURL when clicked, so they play the URL of the latest tap and pass
        // it under the "url" extra.
        builder1.setNeutralButton("Player 1",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(c, live_2.class);
                        intent.putExtra("url",playURL);
                        c.startActivity(intent);
                        try {
                            loadingDialog.dismiss();
                        }catch (Exception e){}
                        // Clearing the counter ends the tap, so another ad callback for it opens
                        // no second chooser.
                        LatestMoviesFragment.clickPlay = 0;
                        dialog.dismiss();
                    }
                });
        builder1.setNegativeButton("Player 2",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(c, live2.class);
                        intent.putExtra("url",playURL);
                        c.startActivity(intent);
                        try {
                            loadingDialog.dismiss();
                        }catch (Exception e){}
                        LatestMoviesFragment.clickPlay = 0;
                        dialog.dismiss();
                    }
                });

        builder1.create().show();
    }
}
