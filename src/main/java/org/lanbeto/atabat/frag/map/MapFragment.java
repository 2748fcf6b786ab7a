/*
 * Map screen: one large zoomable image with a title, plus a horizontal strip of nine thumbnails. A
 * thumbnail tap goes through MapAdapter to a local callback that swaps the large image and sets
 * the title from the map_details array entry at the same position. Tapping the large image hides
 * or shows the strip. The back and menu buttons cast the activity to ParentActivity, so the
 * fragment must be hosted there.
 */
package org.lanbeto.atabat.frag.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.Objects;

import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.custom_view.textview.TextViewEx;
import org.lanbeto.atabat.frag.map.IFace.MapIFace;
import org.lanbeto.atabat.frag.map.IFace.MapIFaceClick;
import org.lanbeto.atabat.frag.map.adapter.MapAdapter;
import org.lanbeto.atabat.frag.map.model.MapModel;
import org.lanbeto.atabat.frag.map.presenter.MapPresenter;

public class MapFragment extends Fragment implements
        MapIFace, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private TextViewEx txtTitle;
    private PhotoView photoView;
    private RecyclerView imgListRecycler;
    private MapAdapter mapAdapter;
    MapPresenter mapPresenter;
    /**
     * Mirrors the strip's visibility so each tap on the large image flips it; starts true, the
     * state the strip is assumed to be in at start.
     */
    private boolean isVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireNonNull throws at once if the fragment has no activity, instead of failing later
        // inside the model.
        mapPresenter = new MapPresenter(this, new MapModel(Objects.requireNonNull(getActivity())));
        init(view);
    }

    private void init(View view) {
        txtTitle = view.findViewById(R.id.title);
        txtTitle.setVisibility(View.VISIBLE);
        // Index 0 matches img_1, the image shown first below.
        txtTitle.setText(getResources().getStringArray(R.array.map_details)[0]);

        ImageButton btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(v -> {
            ((ParentActivity) getActivity()).replaceMainMenu();
        });

        ImageButton btn_menu = view.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(v -> {
            ((ParentActivity) getActivity()).drawerToggle();
        });

        // Order matters: the drawable at position i is paired with map_details[i] in the click
        // callback, so that array needs at least nine entries or a tap on a late thumbnail throws
        // an index exception.
        final ArrayList<Integer> listUrl = new ArrayList<>();
        listUrl.add(R.drawable.img_1 );
        listUrl.add(R.drawable.img_2 );
        listUrl.add(R.drawable.img_3 );
        listUrl.add(R.drawable.img_4 );
        listUrl.add(R.drawable.img_5 );
        listUrl.add(R.drawable.img_6 );
        listUrl.add(R.drawable.img_7 );
        listUrl.add(R.drawable.img_8 );
        listUrl.add(R.drawable.img_9 );

        // photoView and txtTitle are read only when a thumbnail is tapped, so photoView can be
        // assigned further down in init.
        MapIFaceClick mapIFaceClick = (imgId, position) -> {
            photoView.setImageResource(imgId);
            txtTitle.setText(getResources().getStringArray(R.array.map_details)[position]);
        };

        mapAdapter = new MapAdapter(getContext(), listUrl, mapIFaceClick);
        String[] arrayNo = getResources().getStringArray(R.array.map_details);
        photoView = view.findViewById(R.id.photo_view);
        photoView.setImageResource(R.drawable.img_1);
        // Tapping the image toggles the thumbnail list
        photoView.setOnClickListener(v -> {
            // imgListRecycler is assigned after this listener is set; it is read only on a tap, by
            // which time init has finished.
            if(isVisible){
                imgListRecycler.setVisibility(View.GONE);
                isVisible = false;
            }
            else{
                imgListRecycler.setVisibility(View.VISIBLE);
                isVisible = true;

            }
        });

        imgListRecycler = view.findViewById(R.id.map_recycler);
        // Horizontal and not reversed, so thumbnails run in list order from the start edge.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        imgListRecycler.setLayoutManager(linearLayoutManager);
        imgListRecycler.setAdapter(mapAdapter);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Bundle.get gives null for a missing "extra" key, and the string concatenation then shows
        // the text "null".
        Toast.makeText(getActivity(),slider.getBundle().get("extra") + "",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void refreshPage(String prayStr, int id) {

        // The title view is set in init, so this returns without effect if called before the view
        // has been created.
        if (txtTitle == null){
            return;
        }

        txtTitle.setText(prayStr);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
