/*
 * Immutable Gson-mapped record of one category card. Each field is filled either from the JSON key
 * in its @SerializedName or through the constructor, and is read back by its getter. Serializable
 * lets it travel in a Bundle or an Intent.
 */
package live.mmfootballmobile.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable holder for one category card: its image, name and view count.
 */
public class CategoriesList implements Serializable {

    @SerializedName("category_image")
    @Expose
    private String category_image;

    @SerializedName("category_name")
    @Expose
    private String category_name;

    /**
     * Kept as text rather than a number, so a value such as "1200" is shown as it stands.
     */
    @SerializedName("category_count_view")
    @Expose
    private String category_count_view;

    public CategoriesList(String category_image, String category_name, String category_count_view) {
        this.category_image = category_image;
        this.category_name = category_name;
        this.category_count_view = category_count_view;
    }

    public String getCategory_image() {
        return category_image;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_count_view() {
        return category_count_view;
    }
}
