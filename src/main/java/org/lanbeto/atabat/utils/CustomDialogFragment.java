/*
 * Bottom sheet dialog that applies the app's bottom sheet theme when it is created.
 */
package org.lanbeto.atabat.utils;

import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.lanbeto.atabat.R;

public class CustomDialogFragment extends BottomSheetDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }
}
