/*
 * Shows one grid cell per Country in a RecyclerView. onCreateViewHolder inflates a cell, and
 * MyView looks up its views once and sets their font. onBindViewHolder then fills in the flag,
 * name, delivery text and carrier logo from the Country at that position. Tapping a cell writes
 * the country's code and name into TileOrder's static fields and then calls proceed() on the
 * CountryActivity given to the constructor, so that activity continues with the selection already
 * stored.
 */
package nl.ralnerel.picstomix.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.ralnerel.picstomix.Activities.CountryActivity;
import nl.ralnerel.picstomix.Helpers.TileOrder;
import nl.ralnerel.picstomix.Models.Country;
import nl.ralnerel.picstomix.R;

public class CountryRecyclerAdapter extends RecyclerView.Adapter<CountryRecyclerAdapter.MyView> {

    /**
     * The list is kept by reference as passed in. getItemCount reads its size, so it must not be
     * null.
     */
    private List<Country> list;
    private Context mContext;
    private CountryActivity mActivity;

    public CountryRecyclerAdapter(Context mContext, List<Country> list, CountryActivity activity) {
        this.list = list;
        this.mActivity = activity;
        this.mContext = mContext;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView attaches the cell itself, while the parent's
        // layout params still apply to it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_country, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, final int position) {
        // The RecyclerView only passes positions from 0 to getItemCount() - 1, so this lookup
        // stays in range.
        final Country country = list.get(position);

        // Flag
        switch (country.getCode()) {
            // Codes match exactly and case-sensitively: "NL" selects country_nl, but "nl" or an
            // unlisted code matches no case and the flag view keeps whatever it last showed.
            case "NL":
                holder.countryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_nl));
                break;
            case "DE":
                holder.countryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_de));
                break;
            case "BE":
                holder.countryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_be));
                break;
            case "UK":
                holder.countryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_uk));
                break;
            case "FR":
                holder.countryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_fr));
                break;
            case "IT":
                holder.countryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_it));
                break;
            case "SP":
                holder.countryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_sp));
                break;
            case "DK":
                holder.countryFlag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.country_dk));
                break;
        }

        // Country name
        holder.countryName.setText(country.getName());

        // Delivery info
        holder.countryInfo.setText(String.format("%s %s %s", mContext.getString(R.string.shipped_within), country.getShippingWithin(), mContext.getString(R.string.DAYS)));

        // Delivery company
        switch (country.getShippingProvider()) {
            // Provider strings match exactly, and any other value leaves the logo view as it was.
            case "DHL":
                holder.countryCompany.setImageDrawable(mContext.getResources().getDrawable(R.drawable.post_dhl));
                break;
            case "POSTNL":
                holder.countryCompany.setImageDrawable(mContext.getResources().getDrawable(R.drawable.post_postnl));
                break;
            case "UPS":
                holder.countryCompany.setImageDrawable(mContext.getResources().getDrawable(R.drawable.post_ups));
                break;
        }

        // A new listener is set on each bind, so a reused cell acts on the country now bound to
        // it. The country is final so the anonymous class can capture it.
        holder.country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both static fields are written before proceed() runs, so that call and any later
                // screen can read the selection from TileOrder.
                TileOrder.country = country.getCode();
                TileOrder.countryName = country.getName();
                mActivity.proceed();
            }
        });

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
     * This is an inner class, not a static one, because its constructor reads the adapter's
     * mContext to load the font asset. The Typeface is created once per holder, not on each bind.
     */
    class MyView extends RecyclerView.ViewHolder {
        private LinearLayout country;
        private ImageView countryFlag;
        private TextView countryName;
        private TextView countryInfo;
        private ImageView countryCompany;

        private MyView(View view) {
            super(view);

            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Regular.ttf");

            country = view.findViewById(R.id.grid_country);
            countryFlag = view.findViewById(R.id.grid_country_flag);
            countryName = view.findViewById(R.id.grid_country_name);
            countryName.setTypeface(typeFace);
            countryInfo = view.findViewById(R.id.grid_country_send_info);
            countryInfo.setTypeface(typeFace);
            countryCompany = view.findViewById(R.id.grid_country_company);
        }
    }
}
