/*
 * Backs an expandable FAQ list in which each row shows a question in bold with its answer below,
 * and tapping the question shows or hides the answer. Which answers are open is kept in the
 * expanded set, not in the row views, because rows get reused for other positions. getView builds
 * or reuses a row through its tagged ViewHolder, then sets the question text and the click toggle,
 * and finally the answer's text and visibility from that set. Set membership uses Faq's equals and
 * hashCode.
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.ralnerel.picstomix.Models.Faq;
import nl.ralnerel.picstomix.R;

public class FaqListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Faq> listData;
    private Context mContext;
    // The questions whose answer is shown, so a reused row view takes its item's state.
    private Set<Faq> expanded = new HashSet<>();

    public FaqListAdapter(Context mContext, List<Faq> listData) {
        this.listData = listData;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty. getItem and getView assume a non-null list.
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

        // Both fonts are applied only to newly inflated rows; reused rows keep the fonts set at
        // that time.
        Typeface typeFaceRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typeFaceBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");

        // With no row to reuse, a new one is inflated and its holder is stored as its tag, which
        // the else branch reads back later.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.row_faq, null);
            holder.faqQuestion = rowView.findViewById(R.id.row_faq_question);
            holder.faqQuestion.setTypeface(typeFaceBold);
            holder.faqAnswer = rowView.findViewById(R.id.row_faq_answer);
            holder.faqAnswer.setTypeface(typeFaceRegular);
            holder.faqIcon = rowView.findViewById(R.id.row_faq_icon);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Faq faq = listData.get(position);
        holder.faqQuestion.setText(faq.getTitle());

        // A final copy lets the listener reach this row's views. The listener is replaced on every
        // bind, so a tap always toggles the item currently bound to the row.
        final ViewHolder pHolder = holder;
        holder.faqQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the answer's current visibility, which the last bind set to
                // match the set. This keeps the view and the set in step: a hidden answer is added
                // and shown, and a visible one is removed and hidden.
                if (pHolder.faqAnswer.getVisibility() == View.GONE) {
                    expanded.add(faq);
                    pHolder.faqAnswer.setVisibility(View.VISIBLE);
                } else {
                    expanded.remove(faq);
                    pHolder.faqAnswer.setVisibility(View.GONE);
                }
            }
        });

        // The answer text and its visibility are set on every bind, from this item's state.
        holder.faqAnswer.setText(faq.getHtml());
        holder.faqAnswer.setVisibility(expanded.contains(faq) ? View.VISIBLE : View.GONE);

        return rowView;
    }

    static class ViewHolder {
        TextView faqQuestion;
        TextView faqAnswer;
        ImageView faqIcon;
    }
}
