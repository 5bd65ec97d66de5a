package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * An indeterminate progress dialog with "_title" and "_message". It has no buttons and reports no
 * result; the caller dismisses it by its tag.
 */
public class ProgressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        setCancelable(args.getBoolean("_cancelable", true));
        return new MaterialDialog.Builder(getActivity())
                .title(args.getString("_title"))
                .content(args.getString("_message"))
                .progress(true, 0)
                .build();
    }
}
