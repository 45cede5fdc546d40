/*
 * Lets the user choose a print format and pick up to 60 gallery images, then turns each image into
 * cropped, resized PNG tiles in the shared TileOrder lists before the screen closes. Tapping a
 * format sets mProduct and runs a storage permission check, which opens the picker. The picker
 * result starts doPictures on a worker thread, which crops each file with firstCropImage or, for
 * split, with firstCropSplit, and posts progress to the loading overlay on the main thread. At
 * start-up, getProducts and getToken call each other through a token cached in default
 * SharedPreferences, and a new token is fetched when the cached one is missing or expired. A
 * bottom sheet offers FAQ fragments, chat and email, and its fragment commits wait while the
 * activity is paused.
 */
package nl.ralnerel.picstomix.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.ralnerel.picstomix.Helpers.API_interface;
import nl.ralnerel.picstomix.Helpers.ServiceGenerator;
import nl.ralnerel.picstomix.Helpers.TileOrder;
import nl.ralnerel.picstomix.Models.AccessToken;
import nl.ralnerel.picstomix.Models.Product;
import nl.ralnerel.picstomix.Models.Tile;
import nl.ralnerel.picstomix.PicsToMix;
import nl.ralnerel.picstomix.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductSelectionActivity extends AppCompatActivity {

    /**
     * Controls the help sheet built in bottomSheet; every sheet action collapses it, and the
     * toolbar contact icon expands it.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * The help fragment last chosen in the sheet; commitFragment places it, possibly later from
     * onPostResume, so it must be assigned before that call.
     */
    private Fragment fragment;
    /**
     * File paths returned by the image picker; they are replaced on each picker result and read by
     * doPictures for both its loop and the progress total.
     */
    private ArrayList<String> mResults;
    /**
     * Number of processed images shown in the progress text; it is reset to 0 before a batch and
     * only incremented on the main thread.
     */
    private int mLoaded;
    /**
     * Loading overlay, hidden in setLayout and shown when a picker batch starts.
     */
    private RelativeLayout mLoading;
    private TextView mLoadingText;
    /**
     * Chosen format: "original", "wide", "mini" or "split". The image taps in setLayout set it,
     * and cropping reads it to pick the crop shape, the output size and the destination list.
     */
    private String mProduct;

    /**
     * The activity itself, needed early because setLayout and bottomSheet load fonts from assets
     * through it.
     */
    private Context mContext;

    //variable for fragments
    private boolean isTransactionSafe, isTransactionPending;
    /**
     * Which help screen was last selected; it starts as "home" and the sheet buttons set it to
     * "faq" or "faq_video".
     */
    private String currentFragment;
    // The self-restarting image timers, cancelled in onDestroy.
    private final List<CountDownTimer> mTimers = new ArrayList<>();

    /**
     * Only prepares state: an empty result list, so mResults is not null before a picker result,
     * and the "home" screen label.
     */
    public ProductSelectionActivity(){
        mResults = new ArrayList<>();
        currentFragment = "home";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_selection);
        // Must be set before setLayout and bottomSheet run, as both read assets through it.
        mContext = this;

        // No fragment may be committed until onPostResume marks transactions safe; a tap before
        // then is only queued as pending.
        isTransactionPending = false;
        isTransactionSafe = false;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Order matters: setLayout and bottomSheet look up views in the layout just inflated, and
        // getProducts starts the network requests last.
        setLayout();
        bottomSheet();
        getProducts();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // From here until onPause, commitFragment runs transactions directly; committing after the
        // state has been saved would throw IllegalStateException.
        isTransactionSafe = true;
        // A fragment chosen while transactions were unsafe is shown now.
        if (isTransactionPending) {
            commitFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any fragment chosen from now on waits in isTransactionPending until the next
        // onPostResume.
        isTransactionSafe = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every preview timer; each timer restarts itself in onFinish and would otherwise
        // keep swapping images on a destroyed activity.
        for (CountDownTimer timer : mTimers) {
            timer.cancel();
        }
    }

    public void getProducts(){

        // The token is cached as JSON. A missing key yields an empty string, which Gson turns into
        // null, so the flow goes to getToken.
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        AccessToken token = new Gson().fromJson(prefs.getString("accessToken", ""), new TypeToken<AccessToken>(){}.getType());
        // The token age is counted in seconds; getToken stores currentTimeMillis / 1000 under this
        // same key spelling, so the two keys must match.
        long obtainedTime = prefs.getLong("accesTokenTimestamp", 0);
        long currentTime = System.currentTimeMillis() / 1000;

        // A new token is fetched when none is cached, when its string has at most one character,
        // or when its age has reached its lifetime. For example, stored at 1000 s, now 4600 s and
        // a lifetime of 3600 gives 3600 >= 3600, so getToken runs and calls back here after
        // storing the new token.
        if(token == null || token.getAccessToken().length() <= 1 || (currentTime - obtainedTime) >= token.getExpiresIn()){
            //Kinda Ugly. Should refactor so that the getProducts and getToken methods don't call eachother
            getToken();
        }else{
            API_interface service = ServiceGenerator.createService(API_interface.class, "no" , "no");

            // The cached access token is sent with the product request; enqueue runs the call
            // asynchronously, and Retrofit delivers the callbacks on the main thread.
            Call<List<Product>> call = service.getProducts(token.getAccessToken());

            call.enqueue(new Callback<List<Product>>() {
                @Override
                public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {

                    List<Product> response_body = response.body();

                    String products_json_string = new Gson().toJson(response_body);

                }

                @Override
                public void onFailure(Call<List<Product>> call, Throwable t) {
                    // A network failure only shows a long toast; no retry is scheduled.
                    Toast.makeText(mContext, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                }
            });

        }

    }

    public void setLayout(){


        // On Lollipop and later the status bar is painted white; from Marshmallow on, the light
        // status bar flag also turns its icons dark so they stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Both fonts are loaded from the app assets and applied to the toolbar, product labels and
        // loading text below.
        Typeface custom_font_bold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface custom_font_reg = Typeface.createFromAsset(mContext.getAssets(),  "fonts/Montserrat-Regular.ttf");


        // Toolbar
        TextView mBar = findViewById(R.id.toolbar_title);
        mBar.setTypeface(custom_font_bold);

        //ORIGINAL
        TextView mProductOriginal = findViewById(R.id.product_original);
        mProductOriginal.setTypeface(custom_font_bold);
        TextView mProductOriginalSize = findViewById(R.id.product_original_size);
        mProductOriginalSize.setTypeface(custom_font_bold);

        //MINI
        TextView mProductMini = findViewById(R.id.product_mini);
        mProductMini.setTypeface(custom_font_bold);

        TextView mProductMiniSize = findViewById(R.id.product_mini_size);
        mProductMiniSize.setTypeface(custom_font_bold);

        TextView mProductMiniMinimal = findViewById(R.id.product_mini_minimal);
        mProductMiniMinimal.setTypeface(custom_font_reg);

        //WIDE
        TextView mProductWide = findViewById(R.id.product_wide);
        mProductWide.setTypeface(custom_font_bold);

        TextView mProductWideSize = findViewById(R.id.product_wide_size);
        mProductWideSize.setTypeface(custom_font_bold);

        //SPLIT
        TextView mProductSplit = findViewById(R.id.product_split);
        mProductSplit.setTypeface(custom_font_bold);

        TextView mProductSplitSize = findViewById(R.id.product_split_size);
        mProductSplitSize.setTypeface(custom_font_bold);


        //Select the right category
        ImageView selectOriginal = findViewById(R.id.product_original_image) ;
        // Each format image records its format before the permission check, because the tiles made
        // after the picker returns read mProduct to decide how to crop and where to store them.
        selectOriginal.setOnClickListener(view -> {
            mProduct = "original";
            pickImageMultiple();

        });

        ImageView selectWide = findViewById(R.id.product_wide_image) ;
        selectWide.setOnClickListener(view -> {
            mProduct = "wide";
            pickImageMultiple();

        });

        ImageView selectMini = findViewById(R.id.product_mini_image) ;
        selectMini.setOnClickListener(view -> {
            mProduct = "mini";
            pickImageMultiple();

        });

        ImageView selectSplit = findViewById(R.id.product_split_image) ;
        selectSplit.setOnClickListener(view -> {
            mProduct = "split";
            pickImageMultiple();

        });

        ImageView close = findViewById(R.id.toolbar_close);
        close.setOnClickListener(view -> {
            finish();
        });

        mLoading = findViewById(R.id.product_loading);
        // Stays hidden until a picker result arrives in onActivityResult.
        mLoading.setVisibility(View.GONE);

        mLoadingText = findViewById(R.id.product_loading_text);
        mLoadingText.setTypeface(custom_font_bold);
        mLoadingText.setAllCaps(true);

        // Starts the rotating previews for three formats; each timer is kept in mTimers so
        // onDestroy can cancel it.
        imageLoopOriginal();
        imageLoopWide();
        imageLoopMini();


    }

    private void pickImageMultiple(){
        // Requests storage read and write permission through Dexter. When the check reports back,
        // onPermissionsChecked opens the picker.
        Dexter.withContext(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                ProductSelectionActivity.this.startPicker();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                // Asks again; a request left open would block every later check.
                token.continuePermissionRequest();
            }

        }).check();


    }

    public void startPicker() {

        // The picker's answer returns to onActivityResult under request code 2000, the only
        // request code that method handles.
        Intent intent = new Intent(ProductSelectionActivity.this, ImagesSelectorActivity.class);

        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 60);

        // min size of image which will be shown; to filter tiny images (mainly icons)
        intent.putExtra("selector_min_image_size", 100000);

        // show camera or not
        intent.putExtra("selector_show_camera", false);

        // start the selector
        startActivityForResult(intent, 2000);

    }

    public void doPictures(){


        // Runs on the worker thread started in onActivityResult and loops over an array copy of
        // the paths, so every image is decoded, cropped and written off the main thread.
        for(String res : mResults.toArray(new String[mResults.size()])){

            // Non-split formats give one tile per image. "split", and also a null mProduct, go to
            // firstCropSplit, which adds four tiles.
            if(mProduct != null && !mProduct.equals("split")){
                Tile tile = new Tile();
                tile.setProduct(mProduct);
                tile.setOrginalImage(new File(res));
                tile.setEditedImage(firstCropImage(res));

                // The shared lists are created on first use, so tiles from earlier batches stay
                // and new ones are appended.
                if(TileOrder.myTiles == null){
                    TileOrder.myTiles = new ArrayList<>();
                }

                if(TileOrder.myTilesMini == null){
                    TileOrder.myTilesMini = new ArrayList<>();
                }

                if(TileOrder.myTilesWide == null){
                    TileOrder.myTilesWide = new ArrayList<>();
                }

                // "mini" and "wide" tiles get their own lists; "original" falls to the default and
                // joins myTiles, where split tiles also go.
                switch(mProduct) {
                    case "mini":
                        TileOrder.myTilesMini.add(tile);
                        break;
                    case "wide":
                        TileOrder.myTilesWide.add(tile);
                        break;
                    default:
                        TileOrder.myTiles.add(tile);
                        break;
                }
            }else{
                firstCropSplit(res);
            }



            // The counter and the view update run on the main thread. With 10 images and the third
            // one done, the text shows the loading label, a newline, then "3 / 10".
            new Handler(Looper.getMainLooper()).post(() -> {
                mLoaded++;
                mLoadingText.setText(String.format(Locale.getDefault(), "%s\n%d / %d", getText(R.string.loading_pics), mLoaded, mResults.size()));

            });



        }

        // After the whole batch, one analytics event records the image count; for example, 5
        // images gives the action and label "add_5_amount_of_tiles". A split image counts as one
        // here, although it adds four tiles.
        Tracker t = ((PicsToMix) this.getApplication()).getDefaultTracker();

        // Send an event with the number of added tiles.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("add_" + mResults.size() + "_amount_of_tiles")
                .setLabel("add_" + mResults.size() + "_amount_of_tiles")
                .build());


        // Closes the selection screen after every image in the batch has been processed.
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves everything unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 2000:
                // Shows the overlay and resets the counter before the worker starts, so progress
                // for the new batch counts from zero.
                mLoading.setVisibility(View.VISIBLE);
                mLoaded = 0;
                mResults = data.getStringArrayListExtra("selector_results");
                // Cropping runs on a plain thread so large images don't block the UI; doPictures
                // posts its progress back to the main thread itself.
                Thread thread = new Thread(this::doPictures);
                thread.start();

                break;
            default:
                break;
        }

    }

    //This is where the first selected image Crop is done
    public File firstCropImage(String imgPath){


        // Crops the image around its centre to the format's shape, scales it to a fixed size and
        // writes it as a PNG to the cache directory, named by the current time in milliseconds.
        // BitmapRegionDecoder decodes only the crop area. On an IOException the stack trace is
        // printed and the file is still returned, possibly unwritten.
        File image = new File(mContext.getCacheDir(), "pic" + System.currentTimeMillis() + ".png");

        try
        {
            image.createNewFile();
            Bitmap bitmap;
            BitmapRegionDecoder bitmapDec = BitmapRegionDecoder.newInstance(imgPath, false);
            int bHeight = bitmapDec.getHeight();
            int bWidth = bitmapDec.getWidth();
            Rect region;
            // Wide crops aim at the 2458 by 1191 ratio; every other format takes the largest
            // centred square.
            if(mProduct.equals("wide")){

                if(bHeight < bWidth){
                    // Compares height/width with 1191/2458, about 0.485. A flatter image keeps its
                    // full height and is trimmed at the sides; for example, 4000 by 1000 gives a
                    // half-width of round(1000 / 1191 * 2458 / 2) = 1032, so x runs from 968 to
                    // 3032.
                    if( ((float) bHeight / bWidth) < (1191.0F / 2458.0F)){
                        //crop left and right

                        int maxSize = Math.round((((float) bHeight / 1191.0F) * 2458.0F)/2);
                        region =  new Rect((bWidth / 2) - maxSize, 0 ,(bWidth / 2) + maxSize, bHeight);

                    }else{
                        //crop top and bottom

                        int maxSize = Math.round((((float) bWidth /2458.0F) * 1191.0F)/2);
                        // A landscape image taller than the target ratio keeps its full width and
                        // is trimmed at top and bottom; for example, 4000 by 3000 gives a
                        // half-height of round(4000 / 2458 * 1191 / 2) = 969, so y runs from 531
                        // to 2469.
                        region =  new Rect( 0 ,(bHeight/2) - maxSize, bWidth ,(bHeight / 2) + maxSize);

                    }
                }else{
                    // crop top and bottom
                    int maxSize = Math.round((((float) bWidth /2458.0F) * 1191.0F)/2);
                    // Portrait and square images keep their width here, using the same half-height
                    // rule as above; for example, 3000 wide by 4000 high gives a half-height of
                    // 727, so y runs from 1273 to 2727.
                    region =  new Rect( 0 ,(bHeight/2) - maxSize, bWidth ,(bHeight / 2) + maxSize);
                }


            }else{

                // Takes a centred square with the shorter side; for example, 4000 by 3000 takes x
                // from 500 to 3500 at full height.
                if(bHeight < bWidth){
                    // cropleftright
                    region =  new Rect((bWidth/2)-(bHeight/2), 0 ,(bWidth/2)+(bHeight/2), bHeight);
                }else{
                    // crop top and bottom
                    region =  new Rect( 0 ,(bHeight/2)-(bWidth/2), bWidth ,(bHeight/2)+(bWidth/2));
                }
            }

            bitmap = bitmapDec.decodeRegion(region, null);

            // Output sizes are fixed: original 1191 square, wide 2458 by 1191, mini 562 square.
            // Any other format keeps the cropped size.
            switch (mProduct) {
                case "original":
                    bitmap = Bitmap.createScaledBitmap(bitmap, 1191 , 1191, true);
                    break;
                case "wide":
                    bitmap = Bitmap.createScaledBitmap(bitmap,2458 , 1191, true);
                    break;
                case "mini":
                    bitmap = Bitmap.createScaledBitmap(bitmap, 562 ,  562, true);
                    break;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);
            byte[] byteArray = stream.toByteArray();

            // The PNG bytes are buffered in memory first and then written to the cache file in one
            // call.
            FileOutputStream fos = new FileOutputStream(image);
            fos.write(byteArray);
            fos.flush();
            fos.close();


        }
        catch (IOException e)
        {
            e.printStackTrace();
        }


        return image;
    }

    //Splits the selected image into four square tiles
    public void firstCropSplit(String imgPath){


        // Splits the centred square of the image into four quadrants separated by a gap, scales
        // each one to 1191 square, writes four cache PNGs and appends four tiles to myTiles. The
        // file names differ by their _1 to _4 suffix even when the clock reads the same. On an
        // IOException the stack trace is printed and no tiles are added for that image.
        File image1 = new File(mContext.getCacheDir(), "pic" + System.currentTimeMillis() + "_1.png");
        File image2 = new File(mContext.getCacheDir(), "pic" + System.currentTimeMillis() + "_2.png");
        File image3 = new File(mContext.getCacheDir(), "pic" + System.currentTimeMillis() + "_3.png");
        File image4 = new File(mContext.getCacheDir(), "pic" + System.currentTimeMillis() + "_4.png");

        try{
            image1.createNewFile();
            image2.createNewFile();
            image3.createNewFile();
            image4.createNewFile();

            // One decoder is opened per quadrant on the same path; the dimensions come from the
            // first decoder.
            BitmapRegionDecoder bitmapDec1 = BitmapRegionDecoder.newInstance(imgPath, false);
            BitmapRegionDecoder bitmapDec2 = BitmapRegionDecoder.newInstance(imgPath, false);
            BitmapRegionDecoder bitmapDec3 = BitmapRegionDecoder.newInstance(imgPath, false);
            BitmapRegionDecoder bitmapDec4 = BitmapRegionDecoder.newInstance(imgPath, false);

            int bHeight = bitmapDec1.getHeight();
            int bWidth = bitmapDec1.getWidth();

            Rect region_1;
            Rect region_2;
            Rect region_3;
            Rect region_4;
            Bitmap bitmap1, bitmap2, bitmap3, bitmap4;
            if(bHeight >= bWidth){

                // The gap scales with the square side at 76 parts in 2458. For example, width 2458
                // and height 3000 give a border of 76: region 1 spans x 0 to 1191 and y 271 to
                // 1462, and region 2 starts at x 1267, so each quadrant is 1191 square with a 76
                // px cross between them.
                int border = Math.round( (float)bWidth / 2458.0F * 76.0F);

                // Quadrant order is top-left, top-right, bottom-left, bottom-right, which is also
                // the order in which the tiles join myTiles.
                region_1 = new Rect(  0, bHeight/2 - (bWidth) /2 ,bWidth/2 - border / 2 , bHeight/2 - border/2);
                region_2 = new Rect( bWidth/2 + border / 2, bHeight/2 - (bWidth) /2 , bWidth, bHeight /2 - border / 2);
                region_3 = new Rect(  0, bHeight/2 + border/2 ,bWidth/2 - border / 2 , bHeight/2 + (bWidth) /2);
                region_4 = new Rect( bWidth/2 + border / 2, bHeight/2 + border / 2 , bWidth, bHeight /2 + (bWidth/2));


            }else{

                // The landscape case mirrors the portrait one, using the height as the square side
                // and centring the square horizontally.
                int border = Math.round((float)bHeight / 2458.0F * 76.0F);


                region_1 = new Rect( bWidth/2 - (bHeight/2), 0,   bWidth/2 - border / 2 , bHeight/2 - border/2);
                region_2 = new Rect( bWidth/2 + border / 2, 0,  bWidth/2 + (bHeight/2) , bHeight/2 - border / 2);
                region_3 = new Rect( bWidth/2 - (bHeight/2), bHeight/2 + border/2,    bWidth/2 - border / 2 , bHeight);
                region_4 = new Rect( bWidth/2 + border / 2, bHeight/2 + border / 2,  bWidth/2 + (bHeight/2) , bHeight);
            }

            bitmap1 = bitmapDec1.decodeRegion(region_1, null);
            bitmap2 = bitmapDec2.decodeRegion(region_2, null);
            bitmap3 = bitmapDec3.decodeRegion(region_3, null);
            bitmap4 = bitmapDec4.decodeRegion(region_4, null);


            // Every quadrant is scaled to 1191 square, the same size as an original tile.
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, 1191,  1191, true);
            bitmap2 = Bitmap.createScaledBitmap(bitmap2,1191 ,  1191, true);
            bitmap3 = Bitmap.createScaledBitmap(bitmap3, 1191 ,  1191, true);
            bitmap4 = Bitmap.createScaledBitmap(bitmap4,1191 ,  1191, true);


            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream1);
            byte[] byteArray = stream1.toByteArray();
            FileOutputStream fos = new FileOutputStream(image1);
            fos.write(byteArray);
            fos.flush();
            fos.close();

            ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
            bitmap2.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream2);
            byte[] byteArray2 = stream2.toByteArray();
            FileOutputStream fos2 = new FileOutputStream(image2);
            fos2.write(byteArray2);
            fos2.flush();
            fos2.close();

            ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
            bitmap3.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream3);
            byte[] byteArray3 = stream3.toByteArray();
            FileOutputStream fos3 = new FileOutputStream(image3);
            fos3.write(byteArray3);
            fos3.flush();
            fos3.close();

            ByteArrayOutputStream stream4 = new ByteArrayOutputStream();
            bitmap4.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream4);
            byte[] byteArray4 = stream4.toByteArray();
            FileOutputStream fos4 = new FileOutputStream(image4);
            fos4.write(byteArray4);
            fos4.flush();
            fos4.close();

            // All four tiles point at the same source file; only their edited images differ.
            File origImage = new File(imgPath);

            Tile tile1 = new Tile();
            tile1.setProduct(mProduct);
            tile1.setOrginalImage(origImage);
            tile1.setEditedImage(image1);

            Tile tile2 = new Tile();
            tile2.setProduct(mProduct);
            tile2.setOrginalImage(origImage);
            tile2.setEditedImage(image2);

            Tile tile3 = new Tile();
            tile3.setProduct(mProduct);
            tile3.setOrginalImage(origImage);
            tile3.setEditedImage(image3);

            Tile tile4 = new Tile();
            tile4.setProduct(mProduct);
            tile4.setOrginalImage(origImage);
            tile4.setEditedImage(image4);

            // Created on first use, as in doPictures; split tiles share the list used for original
            // tiles.
            if(TileOrder.myTiles == null){
                TileOrder.myTiles = new ArrayList<>();
            }

            TileOrder.myTiles.add(tile1);
            TileOrder.myTiles.add(tile2);
            TileOrder.myTiles.add(tile3);
            TileOrder.myTiles.add(tile4);

        }catch (IOException e)
        {
            e.printStackTrace();
        }


    }


    public void getToken(){



        // The credentials are sent as a map to createToken. On success the token is cached and
        // getProducts runs again, this time finding a valid token.
        Map<String, String> postParam= new HashMap<>();

        postParam.put("email", "api_user@app.example ");
        postParam.put("password", "YOUR_API_PASSWORD");


        API_interface apiService =
                ServiceGenerator.createService(API_interface.class, "no", "no");

        Call<AccessToken> call = apiService.createToken(postParam);

        call.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                AccessToken response_body = response.body();
                // A refused request is reported like a failed one; storing its null body would
                // make getProducts ask for a token again, without end.
                if (!response.isSuccessful() || response_body == null) {
                    Toast.makeText(mContext, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                    return;
                }
                String token_json_string = new Gson().toJson(response_body);

                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                // The token JSON and its timestamp in seconds are stored under separate keys;
                // getProducts reads both to decide on expiry.
                prefs.edit().putString("accessToken", token_json_string).apply();
                long dateTime = System.currentTimeMillis() / 1000;
                prefs.edit().putLong("accesTokenTimestamp", dateTime).apply();

                getProducts();
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                // A transport failure only shows the connection error toast.
                Toast.makeText(mContext, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
            }
        });

    }

    public void imageLoopOriginal(){



        ImageView mOriginalOne = findViewById(R.id.product_original_image_one);
        ImageView mOriginalTwo = findViewById(R.id.product_original_image_two);

        // Eight preview drawables; the two views show a sliding pair taken from this list.
        ArrayList<Integer> array_image = new ArrayList<>();
        array_image.add(R.drawable.tile_opt);
        array_image.add(R.drawable.tile2_opt);
        array_image.add(R.drawable.tile3_opt);
        array_image.add(R.drawable.tile4_opt);

        array_image.add(R.drawable.tiler1_opt);
        array_image.add(R.drawable.tiler2_opt);
        array_image.add(R.drawable.tiler3_opt);
        array_image.add(R.drawable.tiler4_opt);


        // The starting pair, shown for the first 3 s before the timer's first onFinish.
        mOriginalOne.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tile_opt));
        mOriginalTwo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tile4_opt));

        final int[] i = {0};

        // A 3 s countdown that restarts itself in onFinish, so the images swap every 3 s for as
        // long as the timer runs; onDestroy cancels it. onTick is unused.
        mTimers.add(new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // For index i, the first view shows item i + 1 and the second shows item i. i runs
                // from 0 to 6 and resets when it reaches 7, so the last pair shown is items 7 and
                // 6, and the highest index read is 7, the end of the list.
                mOriginalOne.setImageDrawable(mContext.getResources().getDrawable(array_image.get(i[0]+1)));
                mOriginalTwo.setImageDrawable(mContext.getResources().getDrawable(array_image.get(i[0])));

                i[0]++;
                if (i[0] == (array_image.size()-1)){
                    i[0] = 0;
                }
                start();
            }
        }.start());
    }

    public void imageLoopWide(){



        ImageView mWideOne = findViewById(R.id.product_wide_image_one);

        // Three wide previews, cycled in one view by a timer built like the one in
        // imageLoopOriginal.
        ArrayList<Integer> array_image = new ArrayList<>();
        array_image.add(R.drawable.wide1_opt);
        array_image.add(R.drawable.wide2_opt);
        array_image.add(R.drawable.wide3_opt);

        mWideOne.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wide1_opt));

        final int[] i = {0};

        mTimers.add(new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // Shows item i + 1; i resets when it reaches 2, so the ticks show items 1, 2, 1, 2
                // and so on, and item 0 appears only as the starting image.
                mWideOne.setImageDrawable(mContext.getResources().getDrawable(array_image.get(i[0]+1)));

                i[0]++;
                if (i[0] == (array_image.size()-1)){
                    i[0] = 0;
                }
                start();
            }
        }.start());
    }

    public void imageLoopMini(){


        ImageView mMiniOne = findViewById(R.id.product_mini_image_one);
        ImageView mMiniTwo = findViewById(R.id.product_mini_image_two);
        ImageView mMiniThree = findViewById(R.id.product_mini_image_three);

        // Seven mini previews; the three views show a window of three consecutive items.
        ArrayList<Integer> array_image = new ArrayList<>();
        array_image.add(R.drawable.mini_opt);
        array_image.add(R.drawable.mini2_opt);
        array_image.add(R.drawable.mini3_opt);
        array_image.add(R.drawable.mini4_opt);

        array_image.add(R.drawable.mini5_opt);
        array_image.add(R.drawable.mini6_opt);
        array_image.add(R.drawable.mini7_opt);


        mMiniOne.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mini_opt));
        mMiniTwo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mini2_opt));
        mMiniThree.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mini3_opt));

        final int[] i = {0};

        mTimers.add(new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // Shows the window i, i + 1, i + 2; i resets when it reaches 5, so the windows run
                // from items 0 to 2 up to items 4 to 6, and the index stays inside the list.
                mMiniOne.setImageDrawable(mContext.getResources().getDrawable(array_image.get(i[0])));
                mMiniTwo.setImageDrawable(mContext.getResources().getDrawable(array_image.get(i[0]+1)));
                mMiniThree.setImageDrawable(mContext.getResources().getDrawable(array_image.get(i[0]+2)));

                i[0]++;
                if (i[0] == (array_image.size()-2)){
                    i[0] = 0;
                }
                start();
            }
        }.start());
    }



    /************ bottomSheet()  ************
     >>> CONTROLS THE BEHAVIOR OF THE BOTTOM SHEET
     ***************************************/

    public void bottomSheet(){

        // Sets up the help sheet: fonts for its labels, plus listeners for FAQ, video FAQ, chat,
        // email and cancel, each of which collapses the sheet after acting.
        Typeface custom_font_bold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface custom_font_reg = Typeface.createFromAsset(mContext.getAssets(),  "fonts/Montserrat-Regular.ttf");


        // The null click listener below still marks the sheet clickable, so taps on it are
        // consumed instead of reaching the screen behind.
        View bottomSheet = findViewById( R.id.bottom_sheet );

        // declare the bottomsheet
        bottomSheet.setOnClickListener(null);
        mBottomSheetBehavior = BottomSheetBehavior.from( bottomSheet );

        TextView title = findViewById(R.id.bottom_title);
        title.setTypeface(custom_font_bold);
        TextView text = findViewById(R.id.bottom_text);
        text.setTypeface(custom_font_reg);

        TextView faq = findViewById(R.id.bottom_faq);
        faq.setTypeface(custom_font_bold);
        faq.setOnClickListener(v -> {
            // Assigns the fragment first, because commitFragment may only queue it and commit it
            // later from onPostResume.
            fragment = new FaqFragment();
            currentFragment = "faq";
            // Logs the menu choice to analytics before the FAQ is shown.
            Tracker t = ((PicsToMix) ProductSelectionActivity.this.getApplication()).getDefaultTracker();

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("ui_action")
                    .setAction("menu_pressed")
                    .setLabel("open_faq_questions")
                    .build());

            commitFragment();

            mBottomSheetBehavior.setState( BottomSheetBehavior.STATE_COLLAPSED );
            Log.i("Test", "geklikt");
        });

        TextView faq_video = findViewById(R.id.bottom_faq_video);
        faq_video.setTypeface(custom_font_bold);
        faq_video.setOnClickListener(v -> {
            fragment = new FaqVideoFragment();
            currentFragment = "faq_video";
            Tracker t = ((PicsToMix) ProductSelectionActivity.this.getApplication()).getDefaultTracker();

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("ui_action")
                    .setAction("menu_pressed")
                    .setLabel("open_faq_video_questions")
                    .build());

            commitFragment();
            mBottomSheetBehavior.setState( BottomSheetBehavior.STATE_COLLAPSED );
        });

        TextView chat = findViewById(R.id.bottom_chat);
        chat.setTypeface(custom_font_bold);
        chat.setOnClickListener(v -> {
            // Opens the chat SDK's conversation list and sets its banner message to "Support".
            Freshchat.showConversations(getApplicationContext());
            Freshchat.setConversationBannerMessage(mContext, "Support");
            mBottomSheetBehavior.setState( BottomSheetBehavior.STATE_COLLAPSED );
        });

        TextView email = findViewById(R.id.bottom_email);
        email.setTypeface(custom_font_bold);
        email.setOnClickListener(v -> {

            // Builds a mailto intent with a URI-encoded subject; it starts only if some app can
            // handle it, which avoids ActivityNotFoundException when no mail app is present.
            Intent emailIntent = new Intent( Intent.ACTION_SENDTO, Uri.parse("mailto:support@app.example?subject=" + Uri.encode("Hi there..")));

            if (emailIntent.resolveActivity(mContext.getPackageManager()) != null) {
                startActivity(emailIntent);
            }

            mBottomSheetBehavior.setState( BottomSheetBehavior.STATE_COLLAPSED );
        });


        TextView cancel = findViewById(R.id.bottom_cancel);
        cancel.setTypeface(custom_font_bold);
        cancel.setOnClickListener(v -> mBottomSheetBehavior.setState( BottomSheetBehavior.STATE_COLLAPSED ));

        ImageView contact = findViewById(R.id.toolbar_contact);
        contact.setOnClickListener(view -> {
            // The toolbar contact icon is the only control here that expands the sheet.
            mBottomSheetBehavior.setState( BottomSheetBehavior.STATE_EXPANDED );
        });
    }


    public void commitFragment(){

        // When transactions are safe, replaces the main_frame content at once and clears the
        // pending flag; otherwise it only sets the flag, and onPostResume calls back here. The
        // fragment field is read at commit time, so a later choice replaces an earlier queued one.
        if(isTransactionSafe){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_frame, fragment);
            fragmentTransaction.commit();
            isTransactionPending = false;
        }else{
            isTransactionPending = true;

        }
    }


}
