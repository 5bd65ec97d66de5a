/*
 * Finds the form's six input views and the submit button in the source view, casts each one to its
 * declared type and stores it in the matching FeedbackFragment field. It also attaches a
 * debouncing click listener to the submit button that forwards clicks to onViewClicked. unbind is
 * empty, so fields and the listener stay in place.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belbeza.mobile.fruit_flies_ffipm.R;

public class FeedbackFragment_ViewBinding implements Unbinder {

    /* Unbinder interface */

    @Override
    public void unbind() {
    }

    /* View Binders */

    public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
        target.mNameLayout = Utils.castView(Utils.findRequiredView(source, R.id.name_layout, "field 'mNameLayout'"), R.id.name_layout, "field 'mNameLayout'", TextInputLayout.class);
        target.mNameInput = Utils.castView(Utils.findRequiredView(source, R.id.name_input, "field 'mNameInput'"), R.id.name_input, "field 'mNameInput'", TextInputEditText.class);
        target.mEmailLayout = Utils.castView(Utils.findRequiredView(source, R.id.email_layout, "field 'mEmailLayout'"), R.id.email_layout, "field 'mEmailLayout'", TextInputLayout.class);
        target.mEmailInput = Utils.castView(Utils.findRequiredView(source, R.id.email_input, "field 'mEmailInput'"), R.id.email_input, "field 'mEmailInput'", TextInputEditText.class);
        target.mMessageLayout = Utils.castView(Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'"), R.id.message_layout, "field 'mMessageLayout'", TextInputLayout.class);
        target.mMessageInput = Utils.castView(Utils.findRequiredView(source, R.id.message_input, "field 'mMessageInput'"), R.id.message_input, "field 'mMessageInput'", TextInputEditText.class);
        View view;
        // The submit view is looked up once and used in both roles, as the mSubmitButton field and
        // as the click target. The description names both, so a missing view is reported against
        // both uses.
        view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onViewClicked'");
        target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", Button.class);
        // The DebouncingOnClickListener passes the clicked view through, which lets onViewClicked
        // dispatch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }
}
