package com.beltatec.batterylevelwatchface.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * A TextView that shows its text in a font file from the app assets.
 */
public class StyledTextView extends TextView {

    public StyledTextView(Context context, String fontFile) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), fontFile));
    }
}
