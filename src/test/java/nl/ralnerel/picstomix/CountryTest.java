/*
 * Tests the country picker against ApiServer. Tapping a tile stores the country on TileOrder and
 * finishes with RESULT_OK, and the adapter draws a flag and a carrier only for codes it knows.
 * Each test starts the server before building the activity, so the first request already reaches
 * it.
 */
package nl.ralnerel.picstomix;

import static nl.ralnerel.picstomix.AppSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import apiserver.ApiServer;
import nl.ralnerel.picstomix.Activities.CountryActivity;
import nl.ralnerel.picstomix.Adapters.CountryRecyclerAdapter;
import nl.ralnerel.picstomix.Helpers.TileOrder;
import nl.ralnerel.picstomix.Models.Country;

@RunWith(RobolectricTestRunner.class)
public class CountryTest {

    private ApiServer server;
    private CountryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppSupport.startServer();
        // setup runs onCreate, which starts the country request at once.
        activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappingACountryStoresItAndEndsTheScreen() {
        RecyclerView list = activity.findViewById(R.id.country_recycler);
        // Children exist only after the response, so this waits for the network.
        waitFor(() -> list.getChildCount() > 0);

        // Index 1 is the second country of the server's list, which the checks below expect to be
        // Germany.
        list.getChildAt(1).findViewById(R.id.grid_country).performClick();

        assertEquals("DE", TileOrder.country);
        assertEquals("Germany", TileOrder.countryName);
        assertTrue(activity.isFinishing());
        // proceed set this code before calling finish.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void flagAndCarrierShowForListedCodesOnly() {
        // Built from JSON, since Country has only getters and Gson fills its private fields.
        Country[] countries = new Gson().fromJson("[{\"code\":\"NL\",\"name\":\"Netherlands\",\"shippingWithin\":2,"
                + "\"shippingProvider\":\"POSTNL\"},{\"code\":\"XX\",\"name\":\"Elsewhere\",\"shippingWithin\":9,"
                + "\"shippingProvider\":\"OTHER\"}]", Country[].class);
        // The activity serves as both the context and the target that a tap calls back.
        RecyclerView.Adapter adapter = new CountryRecyclerAdapter(activity, Arrays.asList(countries), activity);
        FrameLayout parent = new FrameLayout(activity);

        // View type 0. The adapter is driven directly, with no RecyclerView around it.
        RecyclerView.ViewHolder listed = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(listed, 0);
        ImageView flag = listed.itemView.findViewById(R.id.grid_country_flag);
        ImageView carrier = listed.itemView.findViewById(R.id.grid_country_company);
        assertEquals(R.drawable.country_nl, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.post_postnl, shadowOf(carrier.getDrawable()).getCreatedFromResId());
        // shippingWithin 2 becomes the days text.
        assertEquals("Shipped within 2 days",
                ((TextView) listed.itemView.findViewById(R.id.grid_country_send_info)).getText().toString());

        RecyclerView.ViewHolder unlisted = adapter.createViewHolder(parent, 0);
        // XX is not a known code, so both the flag and the carrier image stay empty.
        adapter.bindViewHolder(unlisted, 1);
        assertNull(((ImageView) unlisted.itemView.findViewById(R.id.grid_country_flag)).getDrawable());
        assertNull(((ImageView) unlisted.itemView.findViewById(R.id.grid_country_company)).getDrawable());
    }
}
