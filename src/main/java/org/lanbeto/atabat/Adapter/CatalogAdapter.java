/*
 * Shows a list of Catalog items in a RecyclerView, one item_catalog row per entry with only its
 * title filled in. The row count and each row's text come straight from the list given to the
 * constructor.
 */
package org.lanbeto.atabat.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.lanbeto.atabat.Object.Catalog;
import org.lanbeto.atabat.R;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder> {

    private List<Catalog> catalogList = new ArrayList<>();

    //region CONSTRUCTOR
    public CatalogAdapter(List<Catalog> catalogList) {
       // Keeps the caller's list itself, not a copy, so later changes to it show only after the
       // adapter is notified.
       this.catalogList = catalogList;
    }
    //endregion

    //region OVERRIDED_METHODS
    @Override
    public CatalogViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the parent so its layout params apply, but with attachToRoot false, since
        // RecyclerView adds the row itself.
        View myView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_catalog, viewGroup, false);
        return new CatalogViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(CatalogViewHolder viewHolder, int position) {
        Catalog catalog = catalogList.get(position);
        viewHolder.title.setText(catalog.getTitle());
    }

    @Override
    public int getItemCount() {
       return catalogList.size();
    }
    //endregion

    public class CatalogViewHolder extends RecyclerView.ViewHolder{

        //region FIELDS
        public TextView title;
        //endregion

        //region CONSTRUCTOR
        public CatalogViewHolder(View view) {
            super(view);
            // The row layout must contain a TextView with id txt_title, which onBindViewHolder
            // fills.
            title = view.findViewById(R.id.txt_title);
        }
        //endregion
    }
}
