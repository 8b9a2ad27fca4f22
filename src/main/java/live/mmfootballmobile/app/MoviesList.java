/*
 * Holds one card's poster, name, rating, quality, quality colour, league and stream link as
 * strings, filled through the constructor and read by MoviesAdapter and the fragment's tap
 * handler. The Gson annotations give each field a JSON key, which matters only if the object goes
 * through Gson; the fragment builds rows by hand from parsed JSON. The class is Serializable, so
 * it can travel in an Intent or Bundle.
 */
package live.mmfootballmobile.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoviesList implements Serializable {

    @SerializedName("movie_poster")
    @Expose
    private String movie_poster;

    @SerializedName("movie_name")
    @Expose
    private String movie_name;

    @SerializedName("movie_rating")
    @Expose
    private String movie_rating;

    @SerializedName("movie_quality")
    @Expose
    private String movie_quality;

    @SerializedName("movie_quality_color")
    @Expose
    private String movie_quality_color;

    @SerializedName("movie_league")
    @Expose
    private String movie_league;

    @SerializedName("movie_link")
    @Expose
    private String movie_link;

    /**
     * The parameter order differs from the assignment order: league comes sixth, after quality
     * colour, and link last. The fragment passes its "_" category as league.
     */
    public MoviesList(String movie_poster, String movie_name, String movie_rating, String movie_quality, String movie_quality_color, String movie_league, String movie_link) {
        this.movie_poster = movie_poster;
        this.movie_name = movie_name;
        this.movie_rating = movie_rating;
        this.movie_league = movie_league;
        this.movie_quality = movie_quality;
        this.movie_quality_color = movie_quality_color;
        this.movie_link = movie_link;
    }

    public String getMovie_poster() {
        return movie_poster;
    }

    public void setMovie_poster(String movie_poster) {
        this.movie_poster = movie_poster;
    }

    public String getMovie_name() {
        return movie_name;
    }

    public void setMovie_name(String movie_name) {
        this.movie_name = movie_name;
    }


    public String getMovie_rating() {
        return movie_rating;
    }

    public void setMovie_rating(String movie_rating) {
        this.movie_rating = movie_rating;
    }

    public String getMovie_quality() {
        return movie_quality;
    }

    public String getMovie_league() {
        return movie_league;
    }

    /**
     * Link and league have getters but no setters, so they are fixed once constructed.
     */
    public String getMovie_link() {
        return movie_link;
    }

    public void setMovie_quality(String movie_quality) {
        this.movie_quality = movie_quality;
    }

    public String getMovie_quality_color() {
        return movie_quality_color;
    }

    public void setMovie_quality_color(String movie_quality_color) {
        this.movie_quality_color = movie_quality_color;
    }
}
