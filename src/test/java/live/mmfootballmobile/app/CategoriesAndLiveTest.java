/*
 * Checks CategoriesAdapter on a bare activity by binding two categories into a RecyclerView and
 * checking their texts and click reports. It also checks that LiveFragment's view becomes the
 * activity's content.
 */
package live.mmfootballmobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesAndLiveTest {

    @Test
    public void categoryCardsShowNameAndCountAndReportTheTappedOne() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        List<CategoriesList> categories = Arrays.asList(
                new CategoriesList("https://json.sports-feed.example/poster.png", "Premier League", "1200"),
                new CategoriesList("https://json.sports-feed.example/poster.png", "La Liga", "845"));
        CategoriesAdapter adapter = new CategoriesAdapter(host, categories);
        final List<CategoriesList> tapped = new ArrayList<>();
        // Records each category the adapter reports, in order.
        adapter.setOnCVItemClickListener(new CategoriesAdapter.onCVItemClick() {
            @Override
            public void onItemClick(CategoriesList category) {
                tapped.add(category);
            }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        // Lets the RecyclerView lay out, so both rows exist as children.
        Host.idle(10);

        View second = list.getChildAt(1);
        assertEquals("Premier League 1200", Host.text(list.getChildAt(0), R.id.tv_category_name) + " " + Host.text(list.getChildAt(0), R.id.tv_category_count_view));
        assertEquals("La Liga 845", Host.text(second, R.id.tv_category_name) + " " + Host.text(second, R.id.tv_category_count_view));
        // A tap on the second card must report categories.get(1), the item bound at that position.
        second.findViewById(R.id.category_cardView).performClick();
        assertEquals(Arrays.asList(categories.get(1)), tapped);

        // Replaces the data with a new list holding the same two items.
        adapter.update(new ArrayList<>(categories));
        // The old second view is clicked again, yet the expected list still holds one entry, so
        // this click must report nothing.
        second.findViewById(R.id.category_cardView).performClick();
        assertEquals(Arrays.asList(categories.get(1)), tapped);
    }

    @Test
    public void liveFragmentShowsItsLayout() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        LiveFragment live = new LiveFragment();
        // commitNow attaches the fragment at once, so its view exists for the checks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();

        // The fragment's root must be the first child of the content frame.
        assertSame(live.getView(), ((android.view.ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(View.VISIBLE, live.getView().getVisibility());
    }
}
