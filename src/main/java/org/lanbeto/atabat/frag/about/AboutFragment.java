/*
 * Shows the about screen. onCreateView inflates fragment_about, and onViewCreated hands the view
 * to init, which sets the typeface and the colored text and wires the back and menu buttons to the
 * host activity.
 */
package org.lanbeto.atabat.frag.about;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.utils.UiUtils;

public class AboutFragment extends Fragment {

    private TextView txtTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    public void init(View v) {
        txtTitle = v.findViewById(R.id.about_text);
        txtTitle.setTypeface(UiUtils.getTypeface(getActivity()));

        String text = UiUtils.NumberToFa(getResources().getString(R.string.about_text));
        Spannable word1 = new SpannableString(text);
        // Colors the first 29 characters, indexes 0 to 28, with text_red; the converted text must
        // be at least 29 characters long or setSpan throws.
        word1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 0, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTitle.setText(word1);

        ImageButton btn_back = v.findViewById(R.id.btn_back);
        // Both buttons cast getActivity to ParentActivity, so this fragment must be hosted by one;
        // back calls replaceMainMenu and menu calls drawerToggle.
        btn_back.setOnClickListener(view -> ((ParentActivity) getActivity()).replaceMainMenu());

        ImageButton btn_menu = v.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(view -> ((ParentActivity) getActivity()).drawerToggle());
    }
}
