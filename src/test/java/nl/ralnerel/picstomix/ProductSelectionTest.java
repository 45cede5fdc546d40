/*
 * Robolectric tests of the product selection screen, run with RegionDecoderShadow so that region
 * decoding with null options works. setUp clears the three static TileOrder lists, writes two
 * noise PNGs into the public Pictures folder and builds the activity. The pick helper drives one
 * product tap through Dexter and ImagesSelectorActivity, then hands the picker's result back.
 * Tests then wait for the screen to finish and read each tile's PNG header. Two more tests cover
 * the timed image swaps and the picker opening after a denied permission.
 */
package nl.ralnerel.picstomix;

import static nl.ralnerel.picstomix.AppSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.karumi.dexter.DexterActivity;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import nl.ralnerel.picstomix.Activities.ProductSelectionActivity;
import nl.ralnerel.picstomix.Helpers.TileOrder;
import nl.ralnerel.picstomix.Models.Tile;

/** Picking photos into tiles, from the product tap through Dexter and the picker to the cache dir. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegionDecoderShadow.class)
public class ProductSelectionTest {

    private Application app;
    private ProductSelectionActivity activity;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // The lists are set to null, not emptied, so a cancelled pick can be detected by myTiles
        // staying null.
        TileOrder.myTiles = null;
        TileOrder.myTilesWide = null;
        TileOrder.myTilesMini = null;
        // ImagesSelectorActivity lists the files in this public Pictures folder, so the photos
        // written here show up in its list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Noise keeps the PNGs above the picker's 100000 byte minimum; one landscape, one portrait.
        photo(new File(pictures, "a.png"), 640, 400);
        photo(new File(pictures, "b.png"), 400, 640);
        activity = Robolectric.buildActivity(ProductSelectionActivity.class).setup().get();
    }

    private static void photo(File file, int width, int height) throws Exception {
        // Seeding with the width makes each photo's pixels repeatable, so file sizes and tile
        // results are the same on every run.
        Random random = new Random(width);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) image.setRGB(x, y, random.nextInt());
        }
        ImageIO.write(image, "png", file);
    }

    /**
     * Taps a product, passes Dexter (asking only while not granted), ticks every photo in the
     * picker, and hands its result back. Returns the picker's intent.
     */
    private Intent pick(int productId, boolean done) {
        activity.findViewById(productId).performClick();
        // Idling runs the work the tap posted, so any Dexter start is already queued when it is
        // peeked.
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the intent queued; it is taken only if it is Dexter's, because a tap with
        // permissions already granted goes straight to the picker.
        Intent dexter = shadowOf(app).peekNextStartedActivity();
        if (dexter != null && dexter.getComponent().getClassName().equals(DexterActivity.class.getName())) {
            shadowOf(app).getNextStartedActivity();
            // Both permissions are granted before Dexter's screen is set up, so Dexter finds them
            // granted once it checks.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(DexterActivity.class, dexter).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Dexter is started through the application, but the picker is started for a result from
        // the activity, so its intent is read from the activity shadow.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImagesSelectorActivity selector = Robolectric.buildActivity(ImagesSelectorActivity.class, picker).setup().get();
        ViewGroup content = selector.findViewById(android.R.id.content);
        // These indices follow ImagesSelectorActivity's layout: a vertical LinearLayout with the
        // Done button at 0 and the ListView at 1.
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        ListView list = (ListView) layout.getChildAt(1);
        // In multiple-choice mode each item click toggles that row's check and then runs the
        // selector's limit check; with two photos, both end up ticked unless the limit is lower.
        for (int i = 0; i < list.getCount(); i++) list.performItemClick(null, i, i);
        // Done sets RESULT_OK with the ticked paths. Finishing without a result leaves the
        // activity's default, RESULT_CANCELED, with a null intent.
        if (done) layout.getChildAt(0).performClick(); else selector.finish();
        // Robolectric does not pass results between activities built on their own, so the
        // selector's recorded result is delivered by hand.
        shadowOf(activity).receiveResult(picker, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        return picker;
    }

    /** Checks each tile's PNG header: its signature, width and height. */
    private static void assertTiles(List<Tile> tiles, int count, int width, int height) throws Exception {
        assertEquals(count, tiles.size());
        for (Tile tile : tiles) {
            ByteBuffer png = ByteBuffer.wrap(Files.readAllBytes(tile.getEditedImage().toPath()));
            // 0x89504E47 is the first four bytes of the PNG signature. Width and height are
            // big-endian ints at offsets 16 and 20, inside the IHDR chunk after the 8-byte
            // signature and the chunk's length and type.
            assertEquals(0x89504E47, png.getInt(0));
            assertEquals(width, png.getInt(16));
            assertEquals(height, png.getInt(20));
        }
    }

    @Test
    public void originalPhotosBecomeSquareTilesAndTheScreenFinishes() throws Exception {
        pick(R.id.product_original_image, true);
        // AppSupport.waitFor holds the test until the screen is finishing, the point at which the
        // tiles are expected to be written.
        waitFor(activity::isFinishing);
        // Idling runs main-thread work that is still posted, so the loading text checked below is
        // up to date.
        shadowOf(Looper.getMainLooper()).idle();
        // The landscape and the portrait photo are both expected to come out as 1191 by 1191
        // squares.
        assertTiles(TileOrder.myTiles, 2, 1191, 1191);
        assertTrue(TileOrder.myTilesWide.isEmpty());
        // The loading text ends with the processed count over the total, here 2 / 2 for two
        // photos.
        assertTrue(((TextView) activity.findViewById(R.id.product_loading_text)).getText().toString().endsWith("2 / 2"));
    }

    @Test
    public void wideAndMiniGiveTheirSizes() throws Exception {
        pick(R.id.product_wide_image, true);
        waitFor(activity::isFinishing);
        assertTiles(TileOrder.myTilesWide, 2, 2458, 1191);

        // The first screen has finished, so the second product needs a fresh activity; the wide
        // list filled by the first pick is left as it is.
        activity = Robolectric.buildActivity(ProductSelectionActivity.class).setup().get();
        pick(R.id.product_mini_image, true);
        waitFor(activity::isFinishing);
        assertTiles(TileOrder.myTilesMini, 2, 562, 562);
    }

    @Test
    public void splitGivesFourSquareTilesAndACancelledPickerNothing() throws Exception {
        // Finishing the picker without Done delivers a cancel, so the screen stays open and no
        // tile list is made.
        Intent picker = pick(R.id.product_split_image, false);
        assertFalse(activity.isFinishing());
        assertNull(TileOrder.myTiles);

        ArrayList<String> photo = new ArrayList<>();
        photo.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "b.png").getPath());
        // The same picker request is answered again by hand, this time with the portrait photo
        // under the selector's result key.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", photo));
        waitFor(activity::isFinishing);
        // A single photo under split is expected to give four 1191 by 1191 tiles, all added to
        // myTiles.
        assertTiles(TileOrder.myTiles, 4, 1191, 1191);
    }

    @Test
    public void productImagesSwapEveryThreeSeconds() {
        ImageView original = activity.findViewById(R.id.product_original_image_one);
        ImageView mini = activity.findViewById(R.id.product_mini_image_three);
        // 3100 ms passes the first 3 s swap with some margin, and the next 3000 ms reaches the
        // second swap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // After each swap, an image shows the next drawable of its own set: the original image
        // goes from tile2 to tile3, and the third mini image from mini3 to mini4.
        assertEquals(R.drawable.tile2_opt, shadowOf(original.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.mini3_opt, shadowOf(mini.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(R.drawable.tile3_opt, shadowOf(original.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.mini4_opt, shadowOf(mini.getDrawable()).getCreatedFromResId());

        // A destroyed screen's images stay still.
        ActivityController<ProductSelectionActivity> closed = Robolectric.buildActivity(ProductSelectionActivity.class).setup();
        ImageView wide = closed.get().findViewById(R.id.product_wide_image_one);
        // The screen is destroyed before its first swap, so if the timer still ran, wide would
        // move off wide1.
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(R.drawable.wide1_opt, shadowOf(wide.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTapAfterADenialAsksAgainAndOpensThePicker() {
        activity.findViewById(R.id.product_original_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity());
        // This is set before setup, so Dexter sees a rationale for the read permission when it
        // checks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        dexter.setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter.get()).getLastRequestedPermission();
        // Both requested permissions are answered as denied, fed straight to Dexter's screen in
        // place of a system dialog.
        dexter.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the denial, the app is expected to start the picker from the activity.
        assertEquals(ImagesSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
