/*
 * Backs a list of Wall items for a ListView-style view. getView reuses a row when one is passed
 * in, reading its child views from the ViewHolder stored as the row's tag; otherwise it inflates a
 * new row and stores a holder on it. Each bind loads the wall's picture with Picasso from a fixed
 * base address plus getAfbeelding(), sets the name from getNaam(), and picks a flag drawable by
 * country code.
 */
package nl.ralnerel.picstomix.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nl.ralnerel.picstomix.Models.Wall;
import nl.ralnerel.picstomix.R;

public class ExploreListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Wall> listData;
    private Context mContext;

    public ExploreListAdapter(Context mContext, List<Wall> listData) {
        this.listData = listData;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list asks for no views. getItem and getView index
        // the list directly, so they are only reached when it is non-null.
        if (listData != null) {
            return listData.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than staying tied to a
        // Wall when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;

        // The font is only applied when a new row is built; reused rows keep the font set at that
        // time.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");

        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // child views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.row_explore, null);
            holder.wallImage = rowView.findViewById(R.id.row_explore_image);
            holder.wallName = rowView.findViewById(R.id.row_explore_name);
            holder.wallName.setTypeface(typeFace);
            holder.wallCountry = rowView.findViewById(R.id.row_explore_flag);

            // The else branch reads this tag back when the row is later reused, so that branch
            // avoids calling findViewById again.
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Wall wall = listData.get(position);
        // Picasso cancels any earlier request on the same ImageView, so a reused row ends up
        // showing this wall's picture and not the one it last held.
        Picasso.with(mContext).load("https://tiles.example/" + wall.getAfbeelding()).into(holder.wallImage);
        holder.wallName.setText(wall.getNaam());

        // Country
        switch (wall.getCountry()) {
            // Codes match exactly. An unlisted code leaves the flag as the reused row last showed
            // it.
            case "NL":
                holder.wallCountry.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_nl));
                break;
            case "DE":
                holder.wallCountry.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_de));
                break;
            case "BE":
                holder.wallCountry.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_be));
                break;
            case "UK":
                holder.wallCountry.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_uk));
                break;
            case "FR":
                holder.wallCountry.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_fr));
                break;
            case "IT":
                holder.wallCountry.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_it));
                break;
            case "SP":
                holder.wallCountry.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_sp));
                break;
            case "DK":
                holder.wallCountry.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_dk));
                break;
        }

        return rowView;
    }

    /**
     * Static, so it holds no reference to the adapter. There is one instance per inflated row.
     */
    static class ViewHolder {
        ImageView wallImage;
        TextView wallName;
        ImageView wallCountry;
    }
}
