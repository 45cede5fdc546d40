package nl.ralnerel.picstomix;

import static nl.ralnerel.picstomix.AppSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import nl.ralnerel.picstomix.Activities.CountryActivity;
import nl.ralnerel.picstomix.Activities.ProductSelectionActivity;

/** The token flow shared by every API call, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private ApiServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppSupport.startServer();
        Context context = ApplicationProvider.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String storedToken() {
        return prefs.getString("accessToken", "");
    }

    private RecyclerView showCountries() {
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.country_recycler);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void missingTokenIsCreatedStoredAndThenReused() {
        assertEquals(8, showCountries().getAdapter().getItemCount());
        String token = storedToken();
        assertTrue(token.contains("accessToken"));

        showCountries();
        assertEquals(token, storedToken());
        assertEquals(1, server.requests.stream().filter(r -> r.equals("POST /token")).count());
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("GET /countries?token="));
    }

    @Test
    public void tokenAsOldAsItsLifetimeIsReplaced() {
        prefs.edit().putString("accessToken", "{\"accessToken\":\"old-token\",\"expiresIn\":3600}")
                .putLong("accesTokenTimestamp", System.currentTimeMillis() / 1000 - 3600).commit();

        assertEquals(8, showCountries().getAdapter().getItemCount());
        assertNotEquals(-1, server.requests.indexOf("POST /token"));
        assertTrue(!storedToken().contains("old-token"));
    }

    @Test
    public void unreachableServerShowsConnectionError() {
        System.setProperty("api.url", "http://127.0.0.1:1/");
        Robolectric.buildActivity(CountryActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.error_connection),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productsAreFetchedWithTheStoredToken() {
        showCountries();
        String token = storedToken().replaceAll(".*\"accessToken\":\"([^\"]+)\".*", "$1");
        Robolectric.buildActivity(ProductSelectionActivity.class).setup();
        waitFor(() -> server.requests.contains("GET /products?token=" + token));
    }
}
