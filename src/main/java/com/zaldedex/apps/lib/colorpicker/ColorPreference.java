/*
 * onCreateDialogView lays the fixed palette out in a four-column grid and gives each swatch a
 * click listener. All of the work happens in onColorSelected, which those listeners call, so the
 * dialog has no confirm step.
 */
package com.zaldedex.apps.lib.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * A preference that offers a dialog of colour swatches. Picking one stores it under the
 * preference's key, shows it as the preference's icon and closes the dialog.
 */
public class ColorPreference extends DialogPreference {

    /**
     * Twelve ARGB colours. With COLUMNS at 4 they fill three full rows in this order, so the first
     * swatch shows the first value.
     */
    private static final int[] COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A,
            0xFFFFEB3B, 0xFFFF9800, 0xFF795548, Color.WHITE
    };
    private static final int COLUMNS = 4;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removing the positive button leaves a swatch click as the only way to choose.
        setPositiveButtonText(null);
    }

    @Override
    protected View onCreateDialogView() {
        // 48 dp converted to pixels. At density 2.0 that is 96 px, with margins of 96 / 6 = 16 px
        // on every side.
        int swatchSize = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(COLUMNS);
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            swatch.setBackground(swatchDrawable(color, swatchSize));
            // Example: Color.WHITE is formatted as #FFFFFFFF.
            swatch.setContentDescription(String.format("#%08X", color));
            swatch.setOnClickListener(v -> onColorSelected(color));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = swatchSize;
            params.height = swatchSize;
            params.setMargins(swatchSize / 6, swatchSize / 6, swatchSize / 6, swatchSize / 6);
            grid.addView(swatch, params);
        }
        return grid;
    }

    public void onColorSelected(int color) {
        persistInt(color);
        setIcon(swatchDrawable(color, (int) (32 * getContext().getResources().getDisplayMetrics().density)));
        // getDialog() is null when this method runs with no dialog open, and then the dismiss is
        // skipped.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    private static GradientDrawable swatchDrawable(int color, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }
}
