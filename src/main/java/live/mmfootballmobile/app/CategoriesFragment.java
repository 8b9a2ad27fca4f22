/*
 * Loads a JSON feed of posts and shows each one as a MoviesList row in a staggered grid. A tap
 * resolves a stream URL, shows an interstitial ad, and then offers a choice of two player
 * activities. onCreateView builds the grid with an empty adapter. onRefresh runs from onResume and
 * from swipe-to-refresh, so every return to the fragment refetches the feed. A tap stores playURL
 * and loadingDialog, and play() reads them later. The static LatestMoviesFragment.clickPlay
 * decides whether a late ad callback may still open the player chooser.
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
import android.util.Log;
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

public class CategoriesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * onRefresh adds a seconds timestamp as the query, and JsonTask then adds a ts parameter, so
     * each request URL is different.
     */
    String url="https://json.mmfootballgroup.com/mm2football/reload/highlights.json";
    SwipeRefreshLayout funny_swip;
    RecyclerView funny_recyclerView;
    List<MoviesList> moviesList;
    MoviesAdapter moviesAdapter;
    /**
     * Screen width in dp divided by the column width, rounded to the nearest whole number.
     * Example: 1080 px at density 3.0 is 360 dp; 360 / 120 = 3.0, plus 0.5 gives 3.5, cast to 3
     * columns. widthPixels follows the current orientation, so landscape gives more columns.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) { // For example columnWidthdp=180
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
        return noOfColumns;
    }

    //Json Task
    JsonTask jsonTask;
    Context context;
    ProgressDialog loadingDialog;
    private InterstitialAd mInterstitialAd;
    String playURL;

    /**
     * Resetting the shared tap counter means an ad callback still pending from an earlier screen
     * cannot open the player chooser here.
     */
    public CategoriesFragment() {
        LatestMoviesFragment.clickPlay=0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        LatestMoviesFragment.clickPlay=0;

        View root= inflater.inflate(R.layout.fragment_funny, container, false);

        // Columns are sized at 120 dp each.
        int mNoOfColumns = calculateNoOfColumns(root.getContext(),120);
        // This context is kept for the dialogs, toasts and JsonTask calls that later run inside
        // callbacks.
        context=root.getContext();

        //INIT
        // Category Container
        funny_recyclerView=root.findViewById(R.id.funny_recyclerView);

        // The adapter starts with an empty list, so the RecyclerView already has an adapter before
        // the first fetch finishes.
        moviesAdapter=new MoviesAdapter(root.getContext(),new ArrayList<MoviesList>(0));

        //LAYOUT
        if(root.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // code for portrait mode
            funny_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(mNoOfColumns, StaggeredGridLayoutManager.VERTICAL));
        } else {
            // code for landscape mode
            funny_recyclerView.setLayoutManager(new StaggeredGridLayoutManager(mNoOfColumns, StaggeredGridLayoutManager.VERTICAL));
        }

        funny_recyclerView.setHasFixedSize(true);
        funny_recyclerView.setAdapter(moviesAdapter);


        // Swipe Refresh
        funny_swip=root.findViewById(R.id.funny_swip);
        // The spinner shows straight away; onResume then calls onRefresh, which sets it again and
        // starts the fetch.
        funny_swip.setRefreshing(true);
        funny_swip.setOnRefreshListener(this);
        funny_swip.setColorSchemeColors(Color.RED,Color.BLUE,Color.CYAN);

        //Init
        moviesList=new ArrayList<>();

        return root;
    }

    /**
     * onResume runs after onCreateView and again each time the fragment comes back, so the feed
     * reloads on every return, not only on creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Hides the grid, starts a fresh list and launches a new fetch. The success and failure
     * callbacks below stop the spinner again.
     */
    @Override
    public void onRefresh() {

        // Swipe Refresh
        funny_swip.setRefreshing(true);
        funny_recyclerView.setVisibility(View.GONE);

        // The adapter keeps showing the old list object until update() is called with this new one
        // after parsing.
        moviesList=new ArrayList<>();
        // An earlier fetch still pending is cancelled, so its posts aren't added to this list too.
        if (jsonTask != null) jsonTask.cancel(true);

        // Json Task
        jsonTask=new JsonTask(url+"?"+(System.currentTimeMillis()/1000L), context, new OnEventListener<String>() {
            // JsonTask delivers this through onPostExecute on the main thread, so views are
            // touched directly. The body is never null here, because a failed read goes to
            // onFailure.
            @Override
            public void onSuccess(String object) {
                Log.d("CategoriesFragment",object);

                try {

                    // The body must be an object holding a "highlights" object. If not, the outer
                    // catch runs, and the lines after it still show the grid and stop the spinner.
                    JSONObject jsonObject=new JSONObject(object);
                    JSONObject highlights=jsonObject.getJSONObject("highlights");

                    try {
                        // Any exception from here on lands in the inner catch and ends the loop.
                        // Posts added before the failing one stay in moviesList and are still
                        // handed to the adapter.
                        JSONArray jsonArray=highlights.getJSONArray("posts");

                        // Parallel arrays: index i holds post i's fields.
                        String[] movie_names=new String[jsonArray.length()];
                        String[] movie_IDs=new String[jsonArray.length()];
                        String[] movie_images=new String[jsonArray.length()];

                        String[] movie_content=new String[jsonArray.length()];
                        String[] show_ad=new String[jsonArray.length()];
                        String[] ok_baby=new String[jsonArray.length()];

                        String[] published=new String[jsonArray.length()];
                        String[] updated=new String[jsonArray.length()];
                        String[] amPM=new String[jsonArray.length()];

                        String[] a_email=new String[jsonArray.length()];
                        String[] a_name=new String[jsonArray.length()];
                        String[] a_image=new String[jsonArray.length()];

                        String[] m_type=new String[jsonArray.length()];
                        String[] tags=new String[jsonArray.length()];
                        String[] seasons=new String[jsonArray.length()];

                        String[] player_link=new String[jsonArray.length()];


                        for(int i=0;i<jsonArray.length();i++) {

                            // getString throws if a key is missing, so every post must have title,
                            // postID, image, content, showAd, okBaby, published and updated.
                            movie_names[i]=jsonArray.getJSONObject(i).getString("title");
                            movie_IDs[i]=jsonArray.getJSONObject(i).getString("postID");
                            movie_images[i]=jsonArray.getJSONObject(i).getString("image");

                            movie_content[i]=jsonArray.getJSONObject(i).getString("content");
                            show_ad[i]=jsonArray.getJSONObject(i).getString("showAd");
                            ok_baby[i]=jsonArray.getJSONObject(i).getString("okBaby");

                            published[i]=jsonArray.getJSONObject(i).getString("published");
                            updated[i]=jsonArray.getJSONObject(i).getString("updated");

                            // Categories are optional. A missing array is swallowed and leaves the
                            // type, time and season for this post null. When several categories
                            // match the same test, the last one wins.
                            try {
                                JSONArray categories=jsonArray.getJSONObject(i).getJSONArray("categories");
                                String[] cats=new String[categories.length()];
                                for(int s= 0;s<categories.length();s++) {
                                    cats[s]=categories.getString(s);
                                    // A space must sit on one side, so "Live HD" and "HD 720"
                                    // match but a bare "HD" does not. Likewise "7:30 PM" matches
                                    // the time test, and any category with an underscore becomes
                                    // the season.
                                    if(cats[s].contains(" HD")||cats[s].contains(" SD")||cats[s].contains("HD ")||cats[s].contains("SD ")) {
                                        m_type[i]=cats[s];
                                    }
                                    if(cats[s].contains(" AM")||cats[s].contains(" PM")) {
                                        amPM[i]=cats[s];
                                    }
                                    if(cats[s].contains("_")) {
                                        seasons[i]=cats[s];
                                    }
                                }
                            }catch (Exception ex){}

                            // Only index 0 of links is stored. An empty or missing array leaves
                            // this post's link null, and a tap then plays nothing.
                            try{
                                JSONArray links=jsonArray.getJSONObject(i).getJSONArray("links");
                                for (int ip= 0;ip<links.length();ip++) {
                                    if(ip==0) {
                                        player_link[i]=links.getString(ip);
                                    }
                                }
                            }catch (Exception ex){}

                            // The author object is required. If it is missing, the loop stops
                            // before this post is added.
                            JSONObject author=jsonArray.getJSONObject(i).getJSONObject("author");

                            a_name[i]=author.getString("name");
                            a_email[i]=author.getString("email");
                            a_image[i]=author.getString("image");


                            //Add movie
                            moviesList.add(new MoviesList(movie_images[i],movie_names[i],amPM[i],m_type[i],tags[i],seasons[i],player_link[i]));

                            //UPDATE
                            moviesAdapter.update(moviesList);
                            moviesAdapter.notifyDataSetChanged();

                            // Each pass installs an equivalent listener, and the adapter keeps the
                            // last one.
                            moviesAdapter.setOnCVItemClickListener(new MoviesAdapter.onCVItemClick() {
                                @Override
                                public void onItemClick(final MoviesList movie) {

                                    // Counts taps. play() only runs while the count is above zero,
                                    // and both player buttons and the 5-second limit set it back to
                                    // zero.
                                    LatestMoviesFragment.clickPlay++;

                                    // tapDialog holds this tap's dialog for the timeout.
                                    // loadingDialog may be replaced by a later tap, and play() and
                                    // the failure path close whatever it then refers to.
                                    final ProgressDialog tapDialog=loadingDialog=ProgressDialog.show(context,"MM Football Mobile","Loading. Please wait...", true);
                                    // Back closes the dialog. The timeout then finds it not
                                    // showing and does nothing.
                                    loadingDialog.setCancelable(true);

                                    // Give up if this tap is still loading after 5 seconds
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If play(), the failure path or the m3u8 branch has
                                            // already closed the dialog, the timeout has no
                                            // effect.
                                            if(tapDialog.isShowing()) {
                                                MainActivity.snack.showSnack("Oops., Please try again !");
                                                tapDialog.dismiss();
                                                LatestMoviesFragment.clickPlay=0;
                                            }
                                        }
                                    },5000);


                                    //Link
                                    if(movie.getMovie_link()!=null && movie.getMovie_link().contains(".txt")){
                                        // A ".txt" link is fetched, and its body names the stream.
                                        // Example: body " match1 " trims to "match1", giving
                                        // SplashActivity.cdn + "stream/match1.m3u8".
                                        new JsonTask(movie.getMovie_link() + "?" + (System.currentTimeMillis() / 1000L), context, new OnEventListener<String>() {
                                            @Override
                                            public void onSuccess(String object) {
                                                playURL=SplashActivity.cdn + "stream/" + object.trim() + ".m3u8";

                                                // Both ad callbacks pass through the same gate, so
                                                // whichever one the ad library fires opens the
                                                // chooser only while this tap is still pending. The
                                                // loading dialog stays up until play() closes it.
                                                new Ads(getActivity()).showINTAuto(SplashActivity.FBad, SplashActivity.adMob, SplashActivity.admobIntID, SplashActivity.fbIntID, "Loading Sponsor ", "Please Wait", true, "PARAMETER_PASS_HERE", new adListener() {
                                                            @Override
                                                            public void adShown(Object c, Object p) {
                                                                if(LatestMoviesFragment.clickPlay>0) {
                                                                    play();
                                                                }
                                                            }

                                                            @Override
                                                            public void otherEvent(Object c, Object p) {
                                                                if(LatestMoviesFragment.clickPlay>0) {
                                                                    play();
                                                                }
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onFailure(Exception e) {
                                                // Shows the exception text and closes whichever
                                                // dialog loadingDialog now refers to. Any error
                                                // while closing it is ignored.
                                                Toast.makeText(context,"Error .."+e,Toast.LENGTH_SHORT).show();
                                                try{loadingDialog.dismiss();}catch (Exception ex){}
                                            }
                                        }).execute();
                                    }else if (movie.getMovie_link()!=null && movie.getMovie_link().contains(".m3u8")){

                                        // An ".m3u8" link is already a stream address and is
                                        // played as it is.
                                        playURL=movie.getMovie_link();

                                        new Ads(getActivity()).showINTAuto(SplashActivity.FBad, SplashActivity.adMob, SplashActivity.admobIntID, SplashActivity.fbIntID, "Loading Sponsor ", "Please Wait", true, "PARAMETER_PASS_HERE", new adListener() {
                                            @Override
                                            public void adShown(Object c, Object p) {
                                                if(LatestMoviesFragment.clickPlay>0) {
                                                    play();
                                                }
                                            }

                                            @Override
                                            public void otherEvent(Object c, Object p) {
                                                if(LatestMoviesFragment.clickPlay>0) {
                                                    play();
                                                }
                                            }
                                        });

                                        // Unlike the ".txt" path, the loading dialog closes as
                                        // soon as the ad is requested, before the chooser appears.
                                        try{loadingDialog.dismiss();}catch (Exception ex){}


                                    }
                                    else {

                                        // Any other kind of link, or none, only closes the
                                        // dialog and nothing plays.
                                        try{loadingDialog.dismiss();}catch (Exception ex){}
                                    }


                                }
                            });

                            //Stop Refreshing
                            funny_swip.setRefreshing(false);
                            funny_recyclerView.setVisibility(View.VISIBLE);


                        }

                    } catch (Exception ex) {
                        funny_recyclerView.setVisibility(View.VISIBLE);
                        funny_swip.setRefreshing(false);
                    }
                    // Hands on a list that stayed empty too, so no rows of an earlier load stay.
                    moviesAdapter.update(moviesList);

                }catch (JSONException e) {
                    e.printStackTrace();
                    funny_swip.setRefreshing(false);
                }
                funny_recyclerView.setVisibility(View.VISIBLE);
                funny_swip.setRefreshing(false);
                moviesAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Exception e) {
                funny_swip.setRefreshing(false);


            }
        });jsonTask.execute();

    }

    /**
     * Closes the loading dialog and builds a chooser with a banner area and two buttons. Each
     * button starts its player activity with the current playURL under the "url" extra.
     */
    public void play() {
        try{
            loadingDialog.dismiss();
        }catch (Exception ex){}

        AlertDialog.Builder builder= new AlertDialog.Builder(context,R.style.AlertDialogDanger);
        builder.setTitle("☼ Select Player");
        builder.setMessage("Try to choose with your best fit player.\n\nPlayer 1 : Fullscreen, Performance\nPlayer 2 : Standard, Compatible\n\n");

        // A RelativeLayout is the dialog's view, to hold the banner. If loading the banner throws,
        // the dialog shows without it.
        RelativeLayout root=new RelativeLayout(context);

        try{
            mgltAds ads=new mgltAds(getActivity());
            ads.loadBanner(root);
        }catch (Exception ex){}

        builder.setView(root);

        // The neutral and negative buttons stand for the two players. Both close the loading
        // dialog and reset clickPlay the same way.
        builder.setNeutralButton("Player 1", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // playURL holds the address from the most recent tap that resolved.
                Intent intent = new Intent(context,live_2.class);
                intent.putExtra("url",playURL);
                context.startActivity(intent);

                try{
                    loadingDialog.dismiss();
                }catch (Exception ex){}

                // Setting the counter to zero stops a later ad callback from this tap from opening
                // a second chooser.
                LatestMoviesFragment.clickPlay=0;

                dialog.dismiss();

            }
        });


        builder.setNegativeButton("Player 2", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                Intent intent = new Intent(context,live2.class);
                intent.putExtra("url",playURL);
                context.startActivity(intent);

                try{
                    loadingDialog.dismiss();
                }catch (Exception ex){}

                LatestMoviesFragment.clickPlay=0;

                dialog.dismiss();

            }
        });

        builder.create().show();

    }
}
