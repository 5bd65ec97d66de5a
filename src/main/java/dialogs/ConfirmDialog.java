package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.io.Serializable;

import app.callback.DataListener;
import text.StringUtils;

/**
 * Dialog driven by its argument keys: "_title", "_message", "_message_2", "_positive_text",
 * "_negative_text", "_checkbox", "_input_type", "_input_max_length", "_cancelable",
 * "_request_code" and "_data".
 *
 * The positive button reports RESULT_OK and the negative button RESULT_CANCELED. The data is the
 * input text, else the checkbox state, else the "_data" argument. It goes to the target fragment's
 * onActivityResult under "_data" when a target is set, otherwise to the host activity's
 * onDataReady when the host is a DataListener.
 */
public class ConfirmDialog extends DialogFragment {

    public static ConfirmDialog newInstance(int requestCode, String message) {
        Bundle args = new Bundle();
        args.putInt("_request_code", requestCode);
        args.putString("_message", message);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // The second message, when given, follows the first after a blank line.
        String message = args.getString("_message");
        if (StringUtils.isNotEmpty(args.getString("_message_2"))) {
            message = message + "\n\n" + args.getString("_message_2");
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(args.getString("_title"))
                .content(message);

        if (args.containsKey("_positive_text")) {
            builder.positiveText(args.getString("_positive_text"));
        } else {
            builder.positiveText(R.string.button_ok);
        }
        if (args.containsKey("_negative_text")) {
            builder.negativeText(args.getString("_negative_text"));
        }
        if (args.containsKey("_checkbox")) {
            builder.checkBoxPrompt(args.getString("_checkbox"), false, null);
        }
        if (args.containsKey("_input_type")) {
            builder.inputType(args.getInt("_input_type"))
                    .input(null, null, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // The text is read when the result is sent.
                        }
                    });
            if (args.containsKey("_input_max_length")) {
                builder.inputRange(0, args.getInt("_input_max_length"));
            }
        }

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                sendResult(dialog, Activity.RESULT_OK);
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                sendResult(dialog, Activity.RESULT_CANCELED);
            }
        });

        // The fragment's own flag decides, since DialogFragment copies it onto the dialog.
        setCancelable(args.getBoolean("_cancelable", true));

        return builder.build();
    }

    public void sendResult(MaterialDialog dialog, int resultCode) {
        Bundle args = getArguments();

        Serializable data;
        if (dialog.getInputEditText() != null) {
            data = dialog.getInputEditText().getText().toString();
        } else if (args.containsKey("_checkbox")) {
            data = dialog.isPromptCheckBoxChecked();
        } else {
            data = args.getSerializable("_data");
        }

        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, new Intent().putExtra("_data", data));
        } else if (getActivity() instanceof DataListener) {
            ((DataListener) getActivity()).onDataReady(args.getInt("_request_code", -1), resultCode, data);
        }
    }
}
