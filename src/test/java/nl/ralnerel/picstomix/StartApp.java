/*
 * Starts the API server through AppSupport and builds MainActivity, then idles the main looper so
 * work posted during startup is done. It then prints the fragment in main_frame, walks the decor
 * view tree printing each visible TextView, and stops the server at the end.
 */
package nl.ralnerel.picstomix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import nl.ralnerel.picstomix.Activities.MainActivity;

/**
 * Starts the app in its Robolectric host: the API server stand-in on a free port, then the
 * launcher, and prints what it shows. Run by: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = AppSupport.startServer();
        System.out.println("API server stand-in at " + System.getProperty("api.url"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        System.out.println("main_frame shows " + shown.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // A view without an id prints as text; otherwise getResourceEntryName gives the bare
            // id name, such as home_start_mix.
            String name = view.getId() == View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": "
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // The walk is depth-first with children in order. Only TextViews are checked for
            // visibility, so the children of a hidden ViewGroup are still walked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
