/*
 * Robolectric tests of AccessTokenFlow as the screens use it, against an ApiServer started for
 * each test. They read the stored token straight from default SharedPreferences, use the server's
 * request log to count token requests, and count toasts on the failure paths. AppSupport.waitFor
 * drives the main looper while Retrofit works on its own threads.
 */
package nl.ralnerel.picstomix;

import static nl.ralnerel.picstomix.AppSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.ApiServer;
import nl.ralnerel.picstomix.Activities.CountryActivity;
import nl.ralnerel.picstomix.Activities.FaqFragment;
import nl.ralnerel.picstomix.Activities.FaqVideoFragment;
import nl.ralnerel.picstomix.Activities.ProductSelectionActivity;

/** The token flow shared by every API call, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private ApiServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Also points api.url at the server's port, which ServiceGenerator reads for every service
        // it builds.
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

    /**
     * Builds a fresh country screen and waits for its adapter, which is set only after the token
     * and country requests finish.
     */
    private RecyclerView showCountries() {
        CountryActivity activity = Robolectric.buildActivity(CountryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.country_recycler);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void missingTokenIsCreatedStoredAndThenReused() {
        // ApiServer lists 8 countries.
        assertEquals(8, showCountries().getAdapter().getItemCount());
        String token = storedToken();
        assertTrue(token.contains("accessToken"));

        // The second screen finds the stored token still young, so it requests only countries.
        showCountries();
        assertEquals(token, storedToken());
        // A single POST /token across both screens shows the token was reused.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("POST /token")).count());
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("GET /countries?token="));
    }

    @Test
    public void tokenAsOldAsItsLifetimeIsReplaced() {
        // Stored exactly 3600 s ago with expiresIn 3600, so the age equals the lifetime, and that
        // counts as expired.
        prefs.edit().putString("accessToken", "{\"accessToken\":\"old-token\",\"expiresIn\":3600}")
                .putLong("accesTokenTimestamp", System.currentTimeMillis() / 1000 - 3600).commit();

        assertEquals(8, showCountries().getAdapter().getItemCount());
        assertNotEquals(-1, server.requests.indexOf("POST /token"));
        assertTrue(!storedToken().contains("old-token"));
    }

    @Test
    public void unreachableServerShowsConnectionError() {
        // Port 1 refuses connections, so the token request fails and CountryActivity never gets a
        // list.
        System.setProperty("api.url", "http://127.0.0.1:1/");
        Robolectric.buildActivity(CountryActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.error_connection),
                ShadowToast.getTextOfLatestToast());

        // The FAQ lists are left before their token request, then their list request, fails.
        ProductSelectionActivity activity = Robolectric.buildActivity(ProductSelectionActivity.class).setup().get();
        // The second toast comes from the product screen's own token flow failing.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // In the first pass no token is usable, so the toast comes from createToken failing. In
        // the second the token is fresh (age 0 < 3600), so the toast comes from the list request.
        for (String token : new String[] {"", "{\"accessToken\":\"valid-token\",\"expiresIn\":3600}"}) {
            prefs.edit().putString("accessToken", token).putLong("accesTokenTimestamp", System.currentTimeMillis() / 1000).commit();
            for (Fragment fragment : new Fragment[] {new FaqVideoFragment(), new FaqFragment()}) {
                // Each add and remove must give exactly one more toast, even though the fragment
                // is gone when the callback runs.
                int shown = ShadowToast.shownToastCount();
                activity.getSupportFragmentManager().beginTransaction().add(R.id.main_frame, fragment).commitNow();
                activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
                waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
            }
        }
    }

    @Test
    public void refusedTokenIsReportedOnceAndNotStored() throws Exception {
        // Port 0 lets the system pick a free port, and every request gets a 401 with no body.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger requests = new AtomicInteger();
        refusing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        refusing.start();
        System.setProperty("api.url", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");

        ProductSelectionActivity activity = Robolectric.buildActivity(ProductSelectionActivity.class).setup().get();
        activity.findViewById(R.id.bottom_faq_video).performClick();
        Robolectric.buildActivity(CountryActivity.class).setup();
        // One toast each from the product screen, the video list and the country screen.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        refusing.stop(0);
        // Three requests means each flow asked for a token once and did not retry after the 401.
        assertEquals(3, requests.get());
        // A refused token leaves nothing stored.
        assertEquals("", storedToken());
    }

    @Test
    public void productsAreFetchedWithTheStoredToken() {
        showCountries();
        // Pulls the token value out of the stored JSON, so {"accessToken":"abc","expiresIn":3600}
        // gives abc.
        String token = storedToken().replaceAll(".*\"accessToken\":\"([^\"]+)\".*", "$1");
        Robolectric.buildActivity(ProductSelectionActivity.class).setup();
        // The product request must carry that same token, which shows the product screen reused it
        // instead of requesting a new one.
        waitFor(() -> server.requests.contains("GET /products?token=" + token));
    }
}
