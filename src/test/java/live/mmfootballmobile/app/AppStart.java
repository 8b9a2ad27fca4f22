package live.mmfootballmobile.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host here (README: {@code mvn -B -q test -Dtest=AppStart}),
 * not a test: starts SplashActivity with the feed stand-in, opens the main screen that it asks for,
 * prints each tab's title and cards, and saves a picture of the main screen as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        MainActivity main = Host.start();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        int[] lists = {R.id.latest_recyclerView, R.id.series_recyclerView, R.id.funny_recyclerView};
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            tabs.getTabAt(tab).select();
            Host.idle(10);
            System.out.println("[" + tabs.getTabAt(tab).getText() + "]");
            for (String card : Host.cards(main, lists[tab])) {
                System.out.println("  " + card);
            }
        }

        tabs.getTabAt(0).select();
        Host.idle(1000);
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the main screen: target/main-screen.png");
    }
}
