/*
 * Shows the user's tiles in a RecyclerView, sizing each cell by product type from the screen width
 * and loading the edited image file with Glide. Delete and edit taps go back to the MyWallActivity
 * together with the bound position and the product. A tile whose product is "split" gets no edit
 * button. When each holder is created, its root view gets the listener given to
 * setOnItemClickListener, and the holder is stored as the root's tag.
 */
package nl.ralnerel.picstomix.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import nl.ralnerel.picstomix.Activities.MyWallActivity;
import nl.ralnerel.picstomix.Models.Tile;
import nl.ralnerel.picstomix.R;

public class MyWallRecyclerAdapter extends RecyclerView.Adapter<MyWallRecyclerAdapter.MyView> {

    private ArrayList<Tile> list;
    private Context mContext;
    private MyWallActivity mActivity;
    private View.OnClickListener mOnItemClickListener;

    public MyWallRecyclerAdapter(Context mContext, ArrayList<Tile> list, MyWallActivity myWallActivity) {
        this.list = list;
        this.mActivity = myWallActivity;
        this.mContext = mContext;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_tile_original, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, final int position) {
        final Tile tile = list.get(position);

        // Sizes come from the screen width in pixels using integer division. On a 1080 px screen,
        // "wide" gets 1080x540, "mini" 360x360 and any other product 540x540. On a 1081 px screen
        // "wide" is still 1080x540, because the half is rounded down before doubling.
        switch (tile.getProduct()) {
            case "wide":
                //displayMetrics to get Screen informations
                int width = mContext.getResources().getDisplayMetrics().widthPixels / 2;
                holder.tileRL.setLayoutParams(new RelativeLayout.LayoutParams(width * 2, width));
                break;
            case "mini":
                int miniWidth = mContext.getResources().getDisplayMetrics().widthPixels / 3;
                holder.tileRL.setLayoutParams(new RelativeLayout.LayoutParams(miniWidth, miniWidth));
                break;
            default:
                int halfWidth = mContext.getResources().getDisplayMetrics().widthPixels / 2;
                holder.tileRL.setLayoutParams(new RelativeLayout.LayoutParams(halfWidth, halfWidth));
        }

        // thumbnail(0.2f) first shows a version at a fifth of the size while the full image loads.
        Glide.with(mContext).load(Uri.fromFile(tile.getEditedImage())).thumbnail(0.2f).into(holder.tileImage);

        // The position passed is the one captured when this holder was bound, together with the
        // tile's product string.
        holder.tileDelete.setOnClickListener(v -> mActivity.deleteTile(position, tile.getProduct()));

        // Visibility is set on both branches, so a reused holder does not keep the previous tile's
        // edit-button state.
        if (tile.getProduct().equals("split")) {
            holder.tileEdit.setVisibility(View.GONE);
        } else {
            holder.tileEdit.setVisibility(View.VISIBLE);
            holder.tileEdit.setOnClickListener(v -> mActivity.editTile(position, tile.getProduct()));
        }
    }

    @Override
    public void onViewRecycled(MyView holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Call this before the RecyclerView creates its holders. Each MyView copies this field when it
     * is built, so later calls do not reach holders that already exist.
     */
    public void setOnItemClickListener(View.OnClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    class MyView extends RecyclerView.ViewHolder {
        private ImageView tileImage;
        private ImageView tileEdit;
        private ImageView tileDelete;
        private RelativeLayout tileRL;

        private MyView(View view) {
            super(view);

            tileImage = view.findViewById(R.id.tile_image);
            tileEdit = view.findViewById(R.id.tile_edit);
            tileDelete = view.findViewById(R.id.tile_delete);
            tileRL = view.findViewById(R.id.tile);

            // The tag lets a single shared click listener get the holder from the clicked view.
            view.setTag(this);
            view.setOnClickListener(mOnItemClickListener);

        }
    }
}
