/*
 * Robolectric tests of the wall screen over the three static tile lists in TileOrder. setUp
 * refills the lists with 2, 1 and 1 new tiles before building MyWallActivity, so every test starts
 * from the same wall. The click helper presses a button inside one RecyclerView row, and count
 * reads an adapter's size. The tests cover deleting from the shared lists, editing through an
 * ACTION_EDIT chooser whose result is copied into the cache dir, and the add and order buttons.
 */
package nl.ralnerel.picstomix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import nl.ralnerel.picstomix.Activities.CountryActivity;
import nl.ralnerel.picstomix.Activities.MyWallActivity;
import nl.ralnerel.picstomix.Activities.ProductSelectionActivity;
import nl.ralnerel.picstomix.Helpers.TileOrder;
import nl.ralnerel.picstomix.Models.Tile;

@RunWith(RobolectricTestRunner.class)
public class MyWallTest {

    private MyWallActivity activity;
    private Tile original;

    /**
     * Each tile gets its product name and a PNG path named after it in the cache dir; the file
     * itself is never created.
     */
    private static Tile tile(String product) {
        Tile tile = new Tile();
        tile.setProduct(product);
        tile.setEditedImage(new File(ApplicationProvider.getApplicationContext().getCacheDir(), product + ".png"));
        return tile;
    }

    @Before
    public void setUp() {
        original = tile("original");
        // The TileOrder lists are static and outlive a test, so each is replaced before the
        // activity is built. Wrapping in a new ArrayList keeps them resizable; a bare
        // Arrays.asList is fixed-size, and removing from it throws.
        TileOrder.myTiles = new ArrayList<>(Arrays.asList(original, tile("split")));
        TileOrder.myTilesWide = new ArrayList<>(Arrays.asList(tile("wide")));
        TileOrder.myTilesMini = new ArrayList<>(Arrays.asList(tile("mini")));
        activity = Robolectric.buildActivity(MyWallActivity.class).setup().get();
    }

    private void click(int listId, int position, int buttonId) {
        // Idling 100 ms of main-looper time lets the lists lay out and apply pending changes.
        // Without it, findViewHolderForAdapterPosition returns null for a row that has not been
        // laid out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(buttonId).performClick();
    }

    private int count(int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void wallShowsTheTilesOfAllThreeLists() {
        assertEquals(2, count(R.id.my_wall_tiles));
        assertEquals(1, count(R.id.my_wall_tiles_wide));
        assertEquals(1, count(R.id.my_wall_tiles_mini));
    }

    @Test
    public void deleteEmptiesTheListOfTheTilesProduct() {
        // A delete removes the tile from the list of its own product, so one delete each leaves
        // the mini and wide lists empty.
        click(R.id.my_wall_tiles_mini, 0, R.id.tile_delete);
        assertTrue(TileOrder.myTilesMini.isEmpty());
        click(R.id.my_wall_tiles_wide, 0, R.id.tile_delete);
        assertTrue(TileOrder.myTilesWide.isEmpty());
        // After the first delete the split tile moved up to position 0.
        click(R.id.my_wall_tiles, 0, R.id.tile_delete);
        click(R.id.my_wall_tiles, 0, R.id.tile_delete);
        assertTrue(TileOrder.myTiles.isEmpty());
        // The adapter count reaching 0 shows that the rows were updated along with
        // TileOrder.myTiles.
        assertEquals(0, count(R.id.my_wall_tiles));
    }

    @Test
    public void editKeepsTheEditorsImageAndCancelKeepsTheOld() throws Exception {
        click(R.id.my_wall_tiles, 0, R.id.tile_edit);
        // Editing goes through a chooser started for a result; the actual ACTION_EDIT intent
        // travels inside it as EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent edit = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The image is shared as a content URI with the write grant set, so an outside editor may
        // write to it.
        assertEquals("content", edit.getData().getScheme());
        assertTrue((edit.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // A cancel carries no data, and the tile must keep its original file.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals("original.png", original.getEditedImage().getName());

        click(R.id.my_wall_tiles, 0, R.id.tile_edit);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The editor's output is placed in the files dir, outside the cache, so the checks below
        // can tell a copy apart from a reuse of this file.
        File result = new File(activity.getFilesDir(), "edited.png");
        Files.write(result.toPath(), "edited".getBytes());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(result)));
        // The tile is expected to point to a new file in the cache dir that holds the returned
        // bytes, not to the returned file itself.
        assertEquals(activity.getCacheDir(), original.getEditedImage().getParentFile());
        assertEquals("edited", new String(Files.readAllBytes(original.getEditedImage().toPath())));
        assertNotEquals(result, original.getEditedImage());
    }

    @Test
    public void addAndOrderOpenTheirScreens() {
        // Each click queues one intent, and getNextStartedActivity takes them in order, add's
        // intent first.
        activity.findViewById(R.id.my_wall_add).performClick();
        assertEquals(ProductSelectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.my_wall_order).performClick();
        assertEquals(CountryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
