/*
 * Lists the day's posts as a grid of cards and turns a tapped card into a player launch.
 * onRefresh, run by pull-to-refresh and on every onResume, fetches the feed with JsonTask, reads
 * each post into a MoviesList row and hands the rows to MoviesAdapter. A tap shows a loading
 * dialog, sets playURL from an .m3u8 link or from a second fetch for a .txt link, and calls
 * Ads.showINTAuto, whose callbacks call play() to offer two player activities. clickPlay,
 * loadingDialog and playURL carry state between these steps. onCreateView must run before
 * onRefresh, since it sets the views and context that onRefresh uses.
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

public class LatestMoviesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Rows of the current load. onRefresh swaps in a new list, and because the adapter keeps the
     * reference it is given, rows added to this list reach the adapter on its next notify.
     */
    List<MoviesList> moviesList;
    MoviesAdapter moviesAdapter;

    RecyclerView latest_recyclerView;

    SwipeRefreshLayout latest_swip;

    Context context;

    /**
     * The feed fetch started last, kept so that the next refresh can cancel it first.
     */
    JsonTask jsonTask;

    private InterstitialAd mInterstitialAd;

    /**
     * Stream address of the latest tap, set before the ad call and read only when a player button
     * is pressed.
     */
    String playURL;

    /**
     * Dialog of the latest tap. Every dismiss of it sits in a try, because it is null before the
     * first tap; a newer tap replaces it.
     */
    ProgressDialog loadingDialog;

    /**
     * Feed address. onRefresh appends its own "?" query, so this holds none.
     */
    String url = "https://json.feed.example/app/reload/today.json";
    /**
     * Counts pending card taps. Ad callbacks only open the player dialog while this is above zero,
     * and a player choice or a tap given up after 5 seconds resets it to zero. It is static, so it
     * is shared by every instance and is also cleared whenever one is constructed or inflated.
     */
    static int clickPlay =0;

    public LatestMoviesFragment() {
        clickPlay = 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        clickPlay = 0;
        View view = inflater.inflate(R.layout.fragment_latest_movies, container, false);

        // Columns sized for cards about 120dp wide, by calculateNoOfColumns.
        int mNoOfColumns = calculateNoOfColumns(view.getContext(), 120);

        // Kept for the fetches, dialogs and intents that later callbacks create.
        context = view.getContext();


        latest_recyclerView = view.findViewById(R.id.latest_recyclerView);
        // The adapter starts with an empty list, so the grid can be attached before any data
        // arrives.
        moviesAdapter = new MoviesAdapter(view.getContext(), new ArrayList<MoviesList>(0));


        // Both orientations get the same layout, with the column count taken from the width at
        // inflation.
        if(view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

            latest_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(mNoOfColumns, StaggeredGridLayoutManager.VERTICAL));
        } else {
            latest_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(mNoOfColumns, StaggeredGridLayoutManager.VERTICAL));
        }
        latest_recyclerView.setHasFixedSize(true);
        latest_recyclerView.setAdapter(moviesAdapter);

        latest_swip = view.findViewById(R.id.latest_swip);
        // The spinner starts at once, because onResume begins the first load right after
        // inflation.
        latest_swip.setRefreshing(true);
        // This fragment is the refresh listener, so a pull runs onRefresh.
        latest_swip.setOnRefreshListener(this);
        latest_swip.setColorSchemeColors(Color.RED, Color.BLUE, Color.CYAN);


        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads on every resume, so coming back from a player activity fetches the feed again.
        onRefresh();
    }

    /**
     * Rounds the screen width in dp divided by the column width to the nearest whole number: 360dp
     * / 120 = 3.0 gives 3, 400dp gives 3.33 + 0.5 = 3.83, cut to 3, and 420dp gives 3.5 + 0.5 = 4.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
        return noOfColumns;
    }

    @Override
    public void onRefresh(){

        latest_swip.setRefreshing(true);
        // The grid stays hidden while loading, and each path through onSuccess shows it again.
        latest_recyclerView.setVisibility(View.GONE);

        // Each refresh builds a fresh list, so rows from an earlier load are never kept, and an
        // earlier fetch still pending is cancelled, so its posts aren't added to this list too.
        moviesList = new ArrayList<>();
        if (jsonTask != null) jsonTask.cancel(true);

        // Appends the current time in seconds since the epoch as the query, so requests made in
        // different seconds use different URLs.
        jsonTask = new JsonTask(url+"?"+ System.currentTimeMillis() / 1000, context, new OnEventListener<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    // The body must be a JSON object. Anything else throws JSONException and ends
                    // the same way as a missing "today".
                    JSONObject json = new JSONObject(result);

                    // A missing "today" object throws JSONException. The catch below only stops
                    // the spinner, so the adapter keeps the rows of the earlier load.
                    JSONObject today_json = json.getJSONObject("today");

                    // posts may be absent. Then the loop is skipped and the empty list is handed
                    // to the adapter.
                    JSONArray posts_array = null;
                    try {
                        posts_array = today_json.getJSONArray("posts");
                    } catch (Exception e) {

                    }

                    if (posts_array != null) {

                        // Parallel arrays indexed by post. A slot that no step fills stays null
                        // and reaches MoviesList as null.
                        String[] chTitle_s = new String[posts_array.length()];
                        String[] chPostID_s = new String[posts_array.length()];
                        String[] chImage_s = new String[posts_array.length()];
                        String[] chContent_s = new String[posts_array.length()];
                        String[] chShowAd_s = new String[posts_array.length()];
                        String[] chOkBaby_s = new String[posts_array.length()];
                        String[] chUpdate_s = new String[posts_array.length()];
                        String[] chPublish_s = new String[posts_array.length()];

                        String[] authorName_s = new String[posts_array.length()];
                        String[] authorEmail_s = new String[posts_array.length()];
                        String[] authorImage_s = new String[posts_array.length()];

                        String[] quality_s = new String[posts_array.length()];
                        String[] quality_color_s = new String[posts_array.length()];
                        String[] rating_s = new String[posts_array.length()];
                        String[] gerne_s = new String[posts_array.length()];
                        String[] link_s = new String[posts_array.length()];

                        for (int i = 0; i < posts_array.length(); i++) {

                            try {

                                chTitle_s[i] = posts_array.getJSONObject(i).getString("title");
                                chPostID_s[i] = posts_array.getJSONObject(i).getString("postID");
                                chImage_s[i] = posts_array.getJSONObject(i).getString("image");
                                chContent_s[i] = posts_array.getJSONObject(i).getString("content");
                                chShowAd_s[i] = posts_array.getJSONObject(i).getString("showAd");
                                chOkBaby_s[i] = posts_array.getJSONObject(i).getString("okBaby");
                                chPublish_s[i] = posts_array.getJSONObject(i).getString("published");
                                chUpdate_s[i] = posts_array.getJSONObject(i).getString("updated");

                            } catch (Exception e) {
                                // A post with missing fields stops the listing
                                break;
                            }

                            try {

                                // Only the first link is kept. If links is missing or empty,
                                // link_s[i] stays null and the post is still listed.
                                JSONArray links_array = posts_array.getJSONObject(i).getJSONArray("links");
                                for (int a = 0; a < links_array.length(); a++) {

                                    if (a == 0) {
                                        link_s[i] = links_array.getString(a);
                                    }

                                }

                            } catch (Exception e) {

                            }

                            // A post whose author object is missing or incomplete also ends the
                            // loop. That post and every later one are left out, while earlier
                            // posts stay.
                            try {

                                JSONObject author_json = posts_array.getJSONObject(i).getJSONObject("author");
                                authorName_s[i] = author_json.getString("name");
                                authorEmail_s[i] = author_json.getString("email");
                                authorImage_s[i] = author_json.getString("image");

                            } catch (Exception e) {
                                break;
                            }

                            // Categories are sorted by substring: one with a space-padded HD or SD
                            // goes to quality, one with " AM" or " PM" to rating, and one with "_"
                            // to league. A later match overwrites an earlier one, and one string
                            // can fill several slots. For example, ["Full HD", "Kick 8:30 PM",
                            // "Premier_League"] gives quality "Full HD", rating "Kick 8:30 PM" and
                            // league "Premier_League", while "HD 9 PM" would fill both quality and
                            // rating. A missing categories array leaves all three null.
                            try {

                                JSONArray cate_array = posts_array.getJSONObject(i).getJSONArray("categories");

                                String[] moviesCategories = new String[cate_array.length()];
                                for (int c = 0; c < cate_array.length(); c++) {
                                    moviesCategories[c] = cate_array.getString(c);

                                    if (moviesCategories[c].contains(" HD") || moviesCategories[c].contains(" SD")
                                            || moviesCategories[c].contains("HD ") || moviesCategories[c].contains("SD ")
                                            || moviesCategories[c].contains(" hd") || moviesCategories[c].contains(" sd")
                                            || moviesCategories[c].contains("hd ") || moviesCategories[c].contains("sd ")) {

                                        quality_s[i] = moviesCategories[c];
                                    }

                                    if (moviesCategories[c].contains(" AM") || moviesCategories[c].contains(" PM") ||
                                            moviesCategories[c].contains(" am") || moviesCategories[c].contains(" pm")) {
                                        rating_s[i] = moviesCategories[c];
                                    }

                                    if (moviesCategories[c].contains("_")) {
                                        gerne_s[i] = moviesCategories[c];
                                    }
                                }


                            } catch (Exception e) {

                            }

                            try {

                                // The argument order matches the MoviesList constructor: rating
                                // comes before quality, then quality colour, which no step fills,
                                // and the "_" category goes in as league.
                                moviesList.add(new MoviesList(chImage_s[i], chTitle_s[i], rating_s[i], quality_s[i], quality_color_s[i], gerne_s[i], link_s[i]));
                                // The adapter is notified after each post, so each pass redraws
                                // all the rows added so far.
                                moviesAdapter.update(moviesList);

                                // The listener is set again for each post. Every one is the same
                                // code, so the last one set handles all taps.
                                moviesAdapter.setOnCVItemClickListener(new MoviesAdapter.onCVItemClick() {
                                    @Override
                                    public void onItemClick(MoviesList movie) {

                                        // Marks a pending tap, which lets the ad callbacks below
                                        // go on to play().
                                        clickPlay++;

                                        // tapDialog pins this tap's own dialog for the timeout,
                                        // since loadingDialog is overwritten by any later tap.
                                        final ProgressDialog tapDialog = loadingDialog = ProgressDialog.show(context, "MM Football Mobile",
                                                "Loading. Please wait...", true);
                                        loadingDialog.setCancelable(true);

                                        // If this tap's dialog is still up after 5 seconds, the
                                        // attempt is treated as failed: a snack is shown, the
                                        // dialog closed and the pending tap cleared. Once play()
                                        // or a failure has dismissed it, this does nothing.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {

                                                if(tapDialog.isShowing()){
                                                    MainActivity.snack.showSnack("Oops., Please try again !");
                                                    tapDialog.dismiss();
                                                    clickPlay = 0;
                                                }


                                            }
                                        }, 5000);//5 seconds

                                        // A ".txt" link is fetched first, and its trimmed body
                                        // names the stream. A post with no link only closes the
                                        // dialog, as another kind of link does.
                                        if(movie.getMovie_link() != null && movie.getMovie_link().contains(".txt")){

                                            // The .txt fetch gets the same seconds-based query as
                                            // the feed.
                                            new JsonTask(movie.getMovie_link()+"?" + System.currentTimeMillis() / 1000, context, new OnEventListener<String>() {
                                                @Override
                                                public void onSuccess(String result) {

                                                    // Example: a body of " abc\n" gives
                                                    // SplashActivity.cdn + "stream/abc.m3u8".
                                                    playURL = SplashActivity.cdn+"stream/"+result.trim()+".m3u8";

                                                    // Both callbacks go to play() only while a tap is
                                                    // pending. Once the 5-second timeout or a player
                                                    // choice has reset clickPlay, a late callback opens
                                                    // nothing.
                                                    new Ads(getActivity()).showINTAuto(SplashActivity.FBad, SplashActivity.adMob, SplashActivity.admobIntID, SplashActivity.fbIntID, "Loading Sponsor ", "Please Wait", true, "PARAMETER_PASS_HERE", new adListener() {
                                                        @Override
                                                        public void adShown(Object o, Object o1) {

                                                            if (clickPlay > 0){
                                                                play();
                                                            }
                                                        }

                                                        @Override
                                                        public void otherEvent(Object o, Object o1) {

                                                            if (clickPlay > 0){
                                                                play();
                                                            }
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onFailure(Exception e) {
                                                    // The exception text is shown and the current
                                                    // loading dialog is closed. If that dialog belongs
                                                    // to this tap, the 5-second timer then does nothing.
                                                    Toast.makeText(context, "Error .."+e, Toast.LENGTH_SHORT).show();
                                                    try{
                                                        loadingDialog.dismiss();
                                                    }catch (Exception ez){

                                                    }
                                                }
                                            }).execute();

                                        } else {

                                            if(movie.getMovie_link() != null && movie.getMovie_link().contains(".m3u8")){

                                                // An .m3u8 link is played as given.
                                                playURL = movie.getMovie_link();

                                                new Ads(getActivity()).showINTAuto(SplashActivity.FBad, SplashActivity.adMob, SplashActivity.admobIntID, SplashActivity.fbIntID, "Loading Sponsor ", "Please Wait", true, "PARAMETER_PASS_HERE", new adListener() {
                                                    @Override
                                                    public void adShown(Object o, Object o1) {

                                                        if (clickPlay > 0){
                                                            play();
                                                        }
                                                    }

                                                    @Override
                                                    public void otherEvent(Object o, Object o1) {

                                                        if (clickPlay > 0){
                                                            play();
                                                        }
                                                    }
                                                });

                                                // On this path the dialog closes right after the ad
                                                // call; on the .txt path, play() closes it instead.
                                                try {
                                                    loadingDialog.dismiss();
                                                }catch (Exception e){

                                                }

                                            } else {

                                                try {
                                                    loadingDialog.dismiss();
                                                }catch (Exception e){

                                                }
                                            }

                                        }


                                    }
                                });

                                latest_swip.setRefreshing(false);
                                latest_recyclerView.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                break;
                            }

                        }

                    }
                    // Runs whether the loop finished or broke early, and posts read before a break
                    // are kept.
                    latest_swip.setRefreshing(false);
                    latest_recyclerView.setVisibility(View.VISIBLE);

                    // Also hands on a list that stayed empty, so no rows of an earlier load stay.
                    moviesAdapter.update(moviesList);

                } catch (JSONException e) {
                    e.printStackTrace();
                    latest_swip.setRefreshing(false);
                    latest_recyclerView.setVisibility(View.VISIBLE);
                }

                latest_recyclerView.setVisibility(View.VISIBLE);
                latest_swip.setRefreshing(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The spinner stops, as in the other tabs, so a pull can try again.
                latest_swip.setRefreshing(false);
            }
        });
        jsonTask.execute();

    }


    /**
     * Closes the latest loading dialog and opens a player choice with a banner ad inside. Each
     * button starts its activity with playURL as the "url" extra, read at the moment of the press,
     * then clears clickPlay so later ad callbacks open no further choice.
     */
    public void play() {

        try{
            loadingDialog.dismiss();
        }catch (Exception e){

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogDanger);
        builder.setTitle("☼ Select Player");
        builder.setMessage("Try to choose with your best fit player.\n\nPlayer 1 : Fullscreen, Performance\nPlayer 2 : Standard, Compatible\n\n");

        // Banner ad shown inside the dialog
        RelativeLayout relativeLayout = new RelativeLayout(context);

        // A banner failure is swallowed, so the dialog still opens without it.
        try {

            mgltAds ads = new mgltAds(getActivity());
            ads.loadBanner(relativeLayout);

        } catch (Exception e){

        }

        builder.setView(relativeLayout);

        builder.setNeutralButton("Player 1", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {



                Intent intent = new Intent(context, live_2.class);
                intent.putExtra("url", playURL);
                context.startActivity(intent);

                // The loading dialog is closed again in case a newer tap opened one after play()
                // ran.
                try{
                    loadingDialog.dismiss();
                }catch (Exception e){

                }

                clickPlay=0;

                dialog.dismiss();
            }
        });



        builder.setNegativeButton("Player 2", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Player 2 does the same as Player 1, but with live2 instead of live_2.
                Intent intent = new Intent(context, live2.class);
                intent.putExtra("url", playURL);
                context.startActivity(intent);

                try{
                    loadingDialog.dismiss();
                }catch (Exception e){

                }

                clickPlay=0;

                dialog.dismiss();
            }
        });

        builder.create().show();

    }
}
