/*
 * Checks ExploreListAdapter rows: the name text and a flag drawable chosen by the wall's country
 * code, also when a row view is passed back for reuse.
 */
package nl.ralnerel.picstomix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import nl.ralnerel.picstomix.Adapters.ExploreListAdapter;
import nl.ralnerel.picstomix.Models.Wall;

@RunWith(RobolectricTestRunner.class)
public class ExploreListTest {

    @Test
    public void wallRowsShowNameAndCountryFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The walls come from JSON because the model has only getters.
        Wall[] walls = new Gson().fromJson("[{\"afbeelding\":\"a.png\",\"naam\":\"Kitchen\",\"country\":\"NL\"},"
                + "{\"afbeelding\":\"b.png\",\"naam\":\"Hall\",\"country\":\"DK\"}]", Wall[].class);
        ListView list = new ListView(activity);
        list.setAdapter(new ExploreListAdapter(activity, Arrays.asList(walls)));

        // No convertView is passed, so the adapter inflates a new row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Hall", ((TextView) row.findViewById(R.id.row_explore_name)).getText().toString());
        ImageView flag = row.findViewById(R.id.row_explore_flag);
        assertEquals(R.drawable.country_dk, shadowOf(flag.getDrawable()).getCreatedFromResId());
        // A reused row keeps its holder and shows the new wall.
        row = list.getAdapter().getView(0, row, list);
        assertEquals("Kitchen", ((TextView) row.findViewById(R.id.row_explore_name)).getText().toString());
        // flag is the image view from the first call, so its new drawable shows the same row was
        // rebound rather than replaced.
        assertEquals(R.drawable.country_nl, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }
}
