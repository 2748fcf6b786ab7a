/*
 * Shows a static contact screen. Once the layout is inflated, init fills four text views from
 * string resources and tints a fixed number of leading characters in each one red. It also
 * converts the digits in the phone and address text with UiUtils.NumberToFa and wires the link
 * view to open a fixed web address in a browser. The back and menu buttons forward to the host
 * ParentActivity.
 */
package org.lanbeto.atabat.frag.contactUs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.utils.UiUtils;

public class ContactUsFragment extends Fragment {

    private TextView address, phone, email, link;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Must run after the view exists, because every field is looked up from v. Each block builds a
     * SpannableString and colors a fixed prefix red. These prefix lengths are character counts
     * that must not exceed the string's length, or setSpan throws.
     */
    public void init(View v) {

        email = v.findViewById(R.id.contact_us_email);
        link = v.findViewById(R.id.contact_us_link);
        phone = v.findViewById(R.id.contact_us_phone);
        address = v.findViewById(R.id.contact_us_address);
        email.setTypeface(UiUtils.getTypeface(getActivity()));
        address.setTypeface(UiUtils.getTypeface(getActivity()));
        phone.setTypeface(UiUtils.getTypeface(getActivity()));

        // The string is parsed as HTML first, so the 14-character prefix is counted after the tags
        // are stripped.
        SpannableString text = new SpannableString(Html.fromHtml(getResources().getString(R.string.contact_us_email)));
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes any URL spans from the HTML tappable, and the click listener
        // below opens the fixed address for taps elsewhere on the view.
        link.setMovementMethod(LinkMovementMethod.getInstance());
        link.setText(text);
        link.setOnClickListener((View view) -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("http://www.contact-site.example"));
            startActivity(browserIntent);
        });
        // The digits are converted before the span is set, so the 11-character prefix is measured
        // on the converted text.
        String textNumFa = (UiUtils.NumberToFa(getResources().getString(R.string.contact_us_phone)));
        text = new SpannableString(textNumFa);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phone.setText(text);

        textNumFa = (UiUtils.NumberToFa(getResources().getString(R.string.contact_us_address)));
        text = new SpannableString(textNumFa);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        address.setText(text);

        text = new SpannableString(getResources().getString(R.string.contact_us_email_link));
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        email.setText(text);

        // Both buttons cast the host to ParentActivity, so a host of any other type throws
        // ClassCastException on click.
        ImageButton btn_back = v.findViewById(R.id.btn_back);
        btn_back.setOnClickListener((View view) -> ((ParentActivity) getActivity()).replaceMainMenu());
        ImageButton btn_menu = v.findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener((View view) -> ((ParentActivity) getActivity()).drawerToggle());
    }

}
