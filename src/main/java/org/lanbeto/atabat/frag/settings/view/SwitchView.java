/*
 * A settings row made from the custom_row layout, with an icon, a title, and either a switch or a
 * text value. The three-argument constructor inflates the row, reads the icon, title and kind from
 * XML attributes, and then calls init. Kind 0 makes a tap anywhere on the row flip the switch. Any
 * other kind hides the switch and shows the text that setContent sets.
 */
package org.lanbeto.atabat.frag.settings.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import org.lanbeto.atabat.R;
import org.lanbeto.atabat.custom_view.imageview.ImageViewEx;
import org.lanbeto.atabat.custom_view.textview.TextViewEx;

public class SwitchView extends FrameLayout {
    Context context;
    private int type;
    private TextViewEx txtContent;
    private Switch sw;
    private RelativeLayout base;

    /**
     * Chains to the three-argument constructor, which already stores the context and builds the
     * row.
     */
    public SwitchView(Context context) {
        this(context, null);
        this.context = context;
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        // The type defaults to 0 and the icon to arrow_left2. initView must have inflated the row
        // before the lookups below.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchView, 0, 0);

            // A missing rowTitle attribute sets the title text to null.
            try {
                int icon = ta.getResourceId(R.styleable.SwitchView_rowIcon, R.drawable.arrow_left2);
                ((ImageViewEx)findViewById(R.id.img_title)).setImageResource(icon);
                ((TextViewEx)findViewById(R.id.txt_title)).setText(ta.getString(R.styleable.SwitchView_rowTitle));
                type = ta.getInteger(R.styleable.SwitchView_kind, 0);

            }
            finally {
                ta.recycle();
                // Runs in finally, so the click handler or the switch-to-text swap is applied even
                // if an attribute read throws; type is then still 0.
                init();
            }

       }

    /**
     * Caches the switch, the clickable base row and the content text. The constructors read these
     * fields and rely on this having run first.
     */
    public void initView(){
        inflate(context, R.layout.custom_row, this);
        sw = findViewById(R.id.swc_title);
        base = findViewById(R.id.base);
        txtContent = findViewById(R.id.txt_content);
    }

    // type 0 toggles the switch on row click; any other type shows a text value instead
    private void init() {
        if(type == 0){
            // Calling setChecked on a tap also fires any checked-change listener that a caller
            // attached through getSwitch.
            base.setOnClickListener(v -> {
                if (sw.isChecked()) {
                    sw.setChecked(false);
                } else {
                    sw.setChecked(true);
                }
            });
        }
        else{
            sw.setVisibility(GONE);
            txtContent.setVisibility(VISIBLE);
        }

    }

    /**
     * Callers attach their own listeners here to react to toggles, including those made by tapping
     * the row.
     */
    public Switch getSwitch(){
        return sw;
    }

    /**
     * Only visible for non-zero kinds; for kind 0 the text view keeps the layout's visibility.
     */
    public void setContent(String text){
        txtContent.setText(text);
    }
}
