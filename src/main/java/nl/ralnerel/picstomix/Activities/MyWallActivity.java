package nl.ralnerel.picstomix.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import nl.ralnerel.picstomix.Adapters.MyWallRecyclerAdapter;
import nl.ralnerel.picstomix.Helpers.TileOrder;
import nl.ralnerel.picstomix.Models.Tile;
import nl.ralnerel.picstomix.R;

/**
 * The user's wall: every tile of the three TileOrder lists, each list in its own grid. From here
 * the user adds photos, orders, and deletes or edits single tiles.
 */
public class MyWallActivity extends AppCompatActivity {

    private static final int EDIT_TILE = 3000;

    // The tile handed to the image editor, waiting for its result.
    private Tile mEditedTile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wall);

        findViewById(R.id.my_wall_add).setOnClickListener(view ->
                startActivity(new Intent(this, ProductSelectionActivity.class)));
        findViewById(R.id.my_wall_order).setOnClickListener(view ->
                startActivity(new Intent(this, CountryActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when ProductSelectionActivity finishes, so new tiles show up.
        refreshWall();
    }

    public void refreshWall() {
        if (TileOrder.myTiles == null) {
            TileOrder.myTiles = new ArrayList<>();
        }
        if (TileOrder.myTilesMini == null) {
            TileOrder.myTilesMini = new ArrayList<>();
        }
        if (TileOrder.myTilesWide == null) {
            TileOrder.myTilesWide = new ArrayList<>();
        }
        // Columns follow the tile sizes of MyWallRecyclerAdapter: half, full and third width.
        showTiles(R.id.my_wall_tiles, TileOrder.myTiles, 2);
        showTiles(R.id.my_wall_tiles_wide, TileOrder.myTilesWide, 1);
        showTiles(R.id.my_wall_tiles_mini, TileOrder.myTilesMini, 3);
    }

    private void showTiles(int viewId, ArrayList<Tile> tiles, int columns) {
        RecyclerView recyclerView = findViewById(viewId);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
        recyclerView.setAdapter(new MyWallRecyclerAdapter(this, tiles, this));
    }

    // The same product to list mapping as ProductSelectionActivity.doPictures.
    private ArrayList<Tile> tilesOf(String product) {
        switch (product) {
            case "mini":
                return TileOrder.myTilesMini;
            case "wide":
                return TileOrder.myTilesWide;
            default:
                return TileOrder.myTiles;
        }
    }

    public void deleteTile(int position, String product) {
        tilesOf(product).remove(position);
        // Rebinds every grid, so the positions captured by later tiles are right again.
        refreshWall();
    }

    public void editTile(int position, String product) {
        mEditedTile = tilesOf(product).get(position);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                mEditedTile.getEditedImage());

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The chooser tells the user when no editor is installed instead of throwing.
        startActivityForResult(Intent.createChooser(intent, null), EDIT_TILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or one that returns no image, keeps the tile as it was.
        if (requestCode != EDIT_TILE || resultCode != RESULT_OK || data == null
                || data.getData() == null || mEditedTile == null) return;

        File image = new File(getCacheDir(), "pic" + System.currentTimeMillis() + ".png");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(image)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_edit), Toast.LENGTH_LONG).show();
            return;
        }
        mEditedTile.setEditedImage(image);
        mEditedTile = null;
        refreshWall();
    }
}
