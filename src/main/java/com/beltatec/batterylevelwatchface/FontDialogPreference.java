/*
 * A list-style preference that opens a dialog showing three text samples, each built with a
 * different font file, and saves the tapped font's file name straight into the default
 * SharedPreferences under the watch face font key. onCreateView switches off persistence and both
 * dialog buttons before the row view is built, so a tap on a sample is the only way to choose.
 * onCreateDialogView builds a padded vertical layout and gives every sample one shared click
 * listener. The listener maps each view's tag back to a file name, so the tag and file-name pairs
 * must stay matched between the three initTextViews calls and the switch.
 */
package com.beltatec.batterylevelwatchface;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norreza.beltatec.base.Logcat;
import com.norreza.beltatec.base.SharedConstants;
import com.beltatec.batterylevelwatchface.view.StyledTextView;

public class FontDialogPreference extends DialogPreference {

    /**
     * Read once, at class load, through the application context, so NorreZaApp must
     * already exist, and later configuration changes are not picked up. getDimension returns
     * pixels, which are truncated to int.
     */
    private static final int mWindowPadding = (int) NorreZaApp.getContext().getResources().getDimension(R.dimen.global_spacing_20);
    /**
     * Pixel value; it is later applied with COMPLEX_UNIT_PX, so it is not scaled a second time as
     * sp.
     */
    private static final int mTextSize = (int) NorreZaApp.getContext().getResources().getDimension(R.dimen.global_text_size_20);

    /**
     * Vertical padding above and below each sample row.
     */
    private static final int mTextPadding = (int) NorreZaApp.getContext().getResources().getDimension(R.dimen.global_spacing_12);

    /**
     * The tags are final fields with literal initializers, which makes them compile-time
     * constants; that is what lets the click listener's switch use them as case labels.
     */
    private final String TAG_MUSEO = "tag_museo";
    private final String TAG_MONACO = "tag_monaco";
    private final String TAG_ROBOTO = "tag_roboto";

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontDialogPreference(Context context) {
        super(context);
    }

    /**
     * This is the form the preference framework calls when it inflates the preference from XML.
     */
    public FontDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        // With persistence off, DialogPreference stores no value of its own, because the listener
        // writes the choice itself. Null button texts remove the OK and Cancel buttons.
        setPersistent(false);
        setPositiveButtonText(null);
        setNegativeButtonText(null);
        return super.onCreateView(parent);
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(mWindowPadding, mWindowPadding, mWindowPadding, mWindowPadding);

        // A single listener serves all three rows and tells them apart only by their tags.
        final View.OnClickListener onClickListener = setupClickListener();

        // The call order sets the row order from top to bottom. Each call pairs a font file name
        // with the tag the listener maps back to that same file.
        initTextViews(layout, SharedConstants.FONT_MUSEO_FILENAME, NorreZaApp.getContext().getResources().getString(R.string.museo_preference_preview), TAG_MUSEO, onClickListener);
        initTextViews(layout, SharedConstants.FONT_MONACO_FILENAME, NorreZaApp.getContext().getResources().getString(R.string.monaco_preference_preview), TAG_MONACO, onClickListener);
        initTextViews(layout, SharedConstants.FONT_ROBOTO_FILENAME, NorreZaApp.getContext().getResources().getString(R.string.roboto_preference_preview), TAG_ROBOTO, onClickListener);

        return layout;
    }

    private void initTextViews(LinearLayout layout, String fontPath, String text, String tag, final View.OnClickListener onClickListener) {
        final StyledTextView tv = new StyledTextView(getContext(), fontPath);
        // PX matches mTextSize, which came from getDimension already converted to pixels.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tv.setPadding(0, mTextPadding, 0, mTextPadding);
        // The listener reads this tag back to decide which file name to store.
        tv.setTag(tag);
        tv.setText(text);

        tv.setOnClickListener(onClickListener);

        layout.addView(tv);
        Logcat.e("textsize: " + mTextSize + " , padidng: " + mTextPadding);
    }

    private View.OnClickListener setupClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

                // A view with no tag is ignored, and the dialog stays open.
                if (v.getTag() != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // The cast holds because every tag is set as a String. An unknown tag falls to
                    // default, so nothing is written, but the dialog still closes.
                    switch ((String) v.getTag()) {
                        case TAG_MUSEO:
                            editor.putString(SharedConstants.WATCHFACE_FONT_PREFERENCE_KEY, SharedConstants.FONT_MUSEO_FILENAME);
                            break;
                        case TAG_MONACO:
                            editor.putString(SharedConstants.WATCHFACE_FONT_PREFERENCE_KEY, SharedConstants.FONT_MONACO_FILENAME);
                            break;
                        case TAG_ROBOTO:
                            editor.putString(SharedConstants.WATCHFACE_FONT_PREFERENCE_KEY, SharedConstants.FONT_ROBOTO_FILENAME);
                            break;
                        default:
                            break;
                    }
                    // apply writes asynchronously, so the dialog closes without waiting for the
                    // disk write.
                    editor.apply();

                    getDialog().dismiss();
                }
            }
        };
    }
}
