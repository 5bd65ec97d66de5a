package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.belbeza.mobile.fruit_flies_ffipm.R;

/**
 * A ConfirmDialog that shows the default warning text when no "_message" is given.
 */
public class WarningDialog extends ConfirmDialog {

    public static int defaultTextId = R.string.warning_message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (!args.containsKey("_message")) {
            args.putString("_title", getString(R.string.warning_title));
            args.putString("_message", getString(defaultTextId));
        }
        return super.onCreateDialog(savedInstanceState);
    }
}
