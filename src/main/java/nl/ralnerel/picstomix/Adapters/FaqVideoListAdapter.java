/*
 * Backs a list of FAQ video thumbnails. getView builds or reuses a row through its tagged
 * ViewHolder, then loads the thumbnail with Picasso from a fixed base address plus
 * getAfbeelding(). A tap sends a view intent for the video's URL as mp4, to be opened by whatever
 * app accepts it.
 */
package nl.ralnerel.picstomix.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import nl.ralnerel.picstomix.Models.FaqVideo;
import nl.ralnerel.picstomix.R;

public class FaqVideoListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<FaqVideo> listData;
    private Context mContext;

    public FaqVideoListAdapter(Context mContext, List<FaqVideo> listData) {
        this.listData = listData;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index it directly.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;

        // Only a newly inflated row gets its ImageView looked up and a holder stored as its tag;
        // reused rows read that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.row_faq_video, null);
            holder.faqImg = rowView.findViewById(R.id.faq_video_img);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FaqVideo faqVideo = listData.get(position);
        // Picasso replaces any pending load on the same ImageView, so a reused row shows this
        // item's thumbnail.
        Picasso.with(mContext).load("https://tiles.example/" + faqVideo.getAfbeelding()).into(holder.faqImg);

        // The listener is reset on every bind and captures this position's faqVideo, so a reused
        // row opens the video it now shows.
        holder.faqImg.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Data and type are set in one call. Setting them separately would clear the other. If
            // no app handles the intent, the tap does nothing.
            intent.setDataAndType(Uri.parse(faqVideo.getUrl()), "video/mp4");
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app plays this video type.
            }
        });

        return rowView;
    }

    static class ViewHolder {
        ImageView faqImg;
    }
}
