/*
 * Binds a list of Content items into RecyclerView rows for the day-themed reading view. The
 * constructor fixes font size and translation visibility for the adapter's whole life. Each holder
 * applies text sizes and tap listeners once when it is created. onBindViewHolder then sets the
 * per-item typeface, text, a fade-in and an alternating background. Every tap on a row goes to the
 * shared AppbarToggle.
 */
package org.lanbeto.atabat.frag.zyarat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.lanbeto.atabat.Object.Content;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.frag.zyarat.IFace.AppbarToggle;
import org.lanbeto.atabat.utils.UiUtils;

public class ZyaratContentAdapter extends RecyclerView.Adapter<ZyaratContentAdapter.CatalogViewHolder> {
    private Context context;
    private List<Content> contentList;
    private AppbarToggle appbarToggle;
    private int fontSize;
    private boolean showTranslate;

    public ZyaratContentAdapter(List<Content> contentList, Context context, AppbarToggle appbarToggle, int fontSize, boolean showTranslate) {
        this.context = context;
        this.contentList = contentList;
        this.appbarToggle = appbarToggle;
        this.fontSize = fontSize;
        this.showTranslate = showTranslate;
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_zyarat_content, null);
        // The parent's context replaces the stored one before the holder is built, because the
        // holder constructor reads this field for its typefaces.
        context = viewGroup.getContext();
        CatalogViewHolder gvh = new CatalogViewHolder(v);
        return gvh;
    }

    /**
     * Fades the row from transparent to opaque over 500 ms. It runs on every bind, so rows fade in
     * again each time they scroll back into view.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    @Override
    public void onBindViewHolder(CatalogViewHolder holder, int i) {
        Content content = contentList.get(i);
        setFadeAnimation(holder.itemView);

        // language 1 uses the regular font, others the Arabic one
        if (content.getLang() == 1) {
            holder.txt_title.setTypeface(UiUtils.getTypeface(context));
        } else {
            holder.txt_title.setTypeface(UiUtils.getArabicFont(context));
        }

        // The translation is written only when the adapter was built with showTranslate true;
        // otherwise txt_translate is left as it is.
        if (showTranslate)
            holder.txt_translate.setText(content.getTranslate());
        holder.txt_title.setText(content.getText());


        // Odd positions get the dark shade and even ones the light shade (index 0 light, 1 dark, 2
        // light), which gives striped rows.
        if (i%2 != 0)
            holder.base.setBackgroundColor(context.getResources().getColor(R.color.content_back_dark));
        else
            holder.base.setBackgroundColor(context.getResources().getColor(R.color.content_back_lite));
    }

    @Override
    public int getItemCount() {
        //return the number of the items in the list
        return contentList.size();
    }

    //Init the View Holder
    public class CatalogViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout base;
        private TextView txt_title;
        private TextView txt_translate;

        public CatalogViewHolder(View v) {
            super(v);
            base = v.findViewById(R.id.base);
            txt_title = v.findViewById(R.id.text);
            txt_translate = v.findViewById(R.id.translate);

            // Both views start with the regular typeface; onBindViewHolder may switch the title to
            // the Arabic font per item.
            txt_title.setTypeface(UiUtils.getTypeface(context));
            txt_translate.setTypeface(UiUtils.getTypeface(context));

            // All three views forward taps to appbarToggle, so a tap anywhere on the row toggles
            // it whichever child takes the click.
            base.setOnClickListener(view -> appbarToggle.toggle());
            txt_title.setOnClickListener(view -> appbarToggle.toggle());
            txt_translate.setOnClickListener(view -> appbarToggle.toggle());

            // Sizes are in sp and grow with the stored font size level. Level 1 gives a title of
            // 21 and a translation of 16; level 3 gives 31 and 22.
            txt_title.setTextSize(16 + fontSize*5);
            txt_translate.setTextSize(16 + ((fontSize - 1) * 3));
        }
    }
}
