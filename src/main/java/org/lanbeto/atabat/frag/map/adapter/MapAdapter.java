/*
 * RecyclerView adapter for the thumbnail strip. Each item shows the drawable whose resource id
 * sits at its list position. A tap on the item's base layout or on its image reports that id and
 * position to the MapIFaceClick callback. The list is kept by reference, so its contents must
 * match what the adapter was last notified about.
 */
package org.lanbeto.atabat.frag.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.lanbeto.atabat.R;
import org.lanbeto.atabat.custom_view.imageview.ImageViewEx;
import org.lanbeto.atabat.frag.map.IFace.MapIFaceClick;

public class MapAdapter extends RecyclerView.Adapter<MapAdapter.MapViewHolder>{
    private List<Integer> contentList;
    private Context context;
    private MapIFaceClick mapIFaceClick;

    public MapAdapter(Context context, List<Integer> contentList,
                      MapIFaceClick mapIFaceClick) {
        this.context = context;
        this.contentList = contentList;
        this.mapIFaceClick = mapIFaceClick;
    }

    @NonNull
    @Override
    public MapViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the item root's layout_ attributes are not applied from
        // a parent.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_map, null);
        context = viewGroup.getContext();
        MapViewHolder mapViewHolder = new MapViewHolder(itemView);
        return mapViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MapViewHolder holder, int position) {
        holder.img_title.setImageResource(contentList.get(position));
        // position is captured at bind time; the listener is replaced on every rebind, so it
        // matches the shown item while the list changes only with adapter notification.
        holder.base.setOnClickListener(v -> mapIFaceClick.click(contentList.get(position),position));
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    public class MapViewHolder extends RecyclerView.ViewHolder {
        private ImageViewEx img_title;
        private RelativeLayout base;
        public MapViewHolder(@NonNull View itemView) {
            super(itemView);
            base = itemView.findViewById(R.id.base);
            img_title = itemView.findViewById(R.id.img);
            // Forwards an image tap to base, so both views trigger the single listener set in
            // onBindViewHolder.
            img_title.setOnClickListener(v -> {
                base.performClick();
            });
        }
    }

}
