/*
 * A custom row for a submenu entry. One of two init methods inflates the sub_menu layout into the
 * frame, fills the title, colours it by night mode and wires a click that hands the entry to
 * ParentActivity. initView opens a page range from plain values. initZyaratView takes a
 * ZyaratCatalog, shows its title through UiUtils.NumberToFa and opens it with replaceZyarat.
 */
package org.lanbeto.atabat.frag.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.ParentActivity;
import org.lanbeto.atabat.R;
import org.lanbeto.atabat.custom_view.textview.TextViewEx;
import org.lanbeto.atabat.utils.UiUtils;

public class SubMenuCustom extends FrameLayout {
    /**
     * Set by every constructor; the init methods need it to inflate the layout and read colours.
     */
    Context context;
    private RelativeLayout base;

    public SubMenuCustom(Context context) {
        this(context, null);
        this.context = context;
    }

    public SubMenuCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SubMenuCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Call only once per instance: each call inflates another copy of sub_menu into this frame.
     * The click passes minMaxPage, id, page, title and arg to replaceContent unchanged.
     */
    public void initView(String title, boolean isLast, int page, int id, int[] minMaxPage, String arg, ParentActivity parentActivity, boolean isNightMode) {
        inflate(context, R.layout.sub_menu, this);
        base = findViewById(R.id.base);
        TextViewEx txtTitle = findViewById(R.id.title);
        txtTitle.setText(title);

        if (isNightMode)
            txtTitle.setTextColor(context.getResources().getColor(R.color.ordered_list));
        else
            txtTitle.setTextColor(context.getResources().getColor(R.color.sub_menu_list));


        base.setOnClickListener(v -> {
            parentActivity.replaceContent(minMaxPage, id, page, title, arg);
        });

        // The last row in a list hides its separator, so no line is drawn below the final entry.
        if (isLast)
            findViewById(R.id.seperator).setVisibility(GONE);

    }

    public void initZyaratView(ZyaratCatalog zyaratCatalog, boolean isLast, ParentActivity parentActivity, boolean isNightMode) {
        inflate(context, R.layout.sub_menu, this);
        base = findViewById(R.id.base);
        TextViewEx txtTitle = findViewById(R.id.title);
        txtTitle.setText(UiUtils.NumberToFa(zyaratCatalog.getTitle()));

        if (isNightMode)
            txtTitle.setTextColor(context.getResources().getColor(R.color.ordered_list));
        else
            txtTitle.setTextColor(context.getResources().getColor(R.color.sub_menu_list));

        base.setOnClickListener(v -> {
            parentActivity.replaceZyarat(zyaratCatalog);
        });

        if (isLast)
            findViewById(R.id.seperator).setVisibility(GONE);

    }
}
