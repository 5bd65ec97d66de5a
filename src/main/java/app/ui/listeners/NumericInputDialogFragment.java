/*
 * Builds a MaterialDialog, closable only through its buttons, that asks for a number for one
 * feature. onCreate reads the feature id from the arguments; onCreateDialog looks up the feature's
 * units and the score range of the session's entities, picks a prompt from them, sets up an
 * EditText with the configured input type, length limit and any earlier input, and on Enter passes
 * the trimmed text and feature id to the listener. Database failures are logged and fall back to
 * no units and no range.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericRange;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import config.AppConfig;
import core.AppContext;
import app.callback.StringListener;
import util.RangePair;
import text.StringUtils;
import logging.AppLog;

import java.sql.SQLException;
import java.util.Set;

public class NumericInputDialogFragment extends DialogFragment {

    /**
     * Set in onCreate from the "feature_id" argument, or -1 without arguments; onCreate runs
     * before onCreateDialog, so the lookups see it.
     */
    public int featureId;

    /**
     * Receives the trimmed text on Enter; when null the input is discarded.
     */
    public StringListener listener;

    /**
     * -1 keeps the layout's input type; any other value replaces it.
     */
    public int inputType;

    /**
     * -1 means no length filter.
     */
    public int maxLength;

    public boolean noSuggestions;

    public NumericInputDialogFragment() {

        this.inputType = -1;
        this.maxLength = -1;
        this.noSuggestions = true;
    }

    /**
     * Whole values lose the decimal part, others use Double's default text: 3.0 gives "3", 2.5
     * gives "2.5".
     */
    public final String formatNumber(double value) {

        return value % 1.0 != 0.0 ? String.format("%s", new Object[]{value})
                : String.format("%.0f", new Object[]{value});

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        String units;

        builder.theme(AppConfig.isDarkTheme() ? Theme.DARK : Theme.LIGHT);
        // Back presses and outside touches do not close the dialog.
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);

        builder.title(R.string.numeric_input_title);

        try {
            // A missing feature and a database error both leave the units empty.
            Feature feature = AppContext.getInstance().getDatabase().getFeatureDao().getFeature(featureId);
            if (feature != null) {
                units = feature.getUnits();
            } else {
                units = "";
            }
        } catch (SQLException e) {
            AppLog.error(e, "Exception getting feature.units: %s",
                    e.getMessage());
            units = "";
        }

        Set<Integer> entityIds = AppContext.getInstance().getSession().getEntityIds();

        // -1 marks an unknown range; it stays when getScoreRange throws before lower is assigned.
        double lower = -1.0;
        double upper;
        try {
            // first becomes the lower bound and second the upper, both cast to Double.
            RangePair scoreRange = AppContext.getInstance().getDatabase().getNumericScoreDao().getScoreRange(featureId, entityIds);
            lower = (Double) scoreRange.first;
            upper = (Double) scoreRange.second;
        } catch (SQLException e) {
            Log.e("c", "Exception: " + e.getMessage(), e);
            upper = -1.0;
        }

        NumericRange range = new NumericRange(lower, upper);

        String label;

        // A range shows only when lower is known and differs from upper: lower 2.0, upper 10.0 and
        // units "mm" give "2" and "10 mm", while 5.0 and 5.0 fall to the units-only or plain
        // prompt.
        if (range.getLower() != -1.0 && range.getLower() != range.getUpper()) {
            String lowerText = formatNumber(range.getLower());

            String upperText = formatNumber(range.getUpper());

            if (StringUtils.isNotEmpty(units)) {
                upperText = upperText.concat(" ".concat(units));
            }

            label = this.getResources().getString(R.string.numeric_input_value_range, lowerText, upperText);

        } else if (StringUtils.isNotEmpty(units)) {
            label = this.getResources().getString(R.string.numeric_input_value_units, units);
        } else {
            label = this.getResources().getString(R.string.numeric_input_value);
        }

        // Inflated without a parent because the dialog takes the view through customView.
        View view = LayoutInflater.from(this.getContext()).inflate(
                R.layout.dialog_input, null);

        ((TextView) view.findViewById(R.id.text_view_1)).setText(label);

        TextView secondTextView = view.findViewById(R.id.text_view_2);

        // The second text view is hidden only when the layout has it.
        if (secondTextView != null) {

            secondTextView.setVisibility(View.GONE);
        }

        EditText editText = view.findViewById(R.id.edit_text);

        if (this.inputType != -1) {
            editText.setInputType(this.inputType);
        }

        if (this.maxLength != -1) {
            editText.setFilters(
                    new InputFilter[]{
                    new InputFilter.LengthFilter(this.maxLength)});

        }

        // When noSuggestions is set, suggestions are turned off on top of the input type.
        if (this.noSuggestions) {
            editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        // Input already stored in the session for this feature is prefilled through the holder's
        // toString.
        if (AppContext.getInstance().getSession().hasNumericInput(this.featureId)) {
            NumericInputHolder holder = AppContext.getInstance().getSession().getNumericInput(this.featureId);

            if (holder != null) {
                editText.setText(holder.toString());
            }
        }

        // true wraps the custom view in a scroll view.
        builder.customView(view, true);
        builder.positiveText(R.string.button_enter);

        builder.negativeText(R.string.button_cancel);

        // Only Enter has a callback; Cancel has none.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction button) {
                String input = editText.getText().toString();

                AppLog.debug("onPositiveClick, input: %s",
                        input);

                StringListener stringListener = NumericInputDialogFragment.this.listener;

                if (stringListener != null) {
                    // Surrounding whitespace is removed; an empty string is still passed on.
                    stringListener.onStringReady(NumericInputDialogFragment.this.featureId, input.trim());

                }

            }

        });

        return builder.build();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle arguments = this.getArguments();

        this.featureId = arguments != null ? arguments.getInt("feature_id") : -1;
        // Suggestions are turned off again on every create.
        this.noSuggestions = true;

    }

}
