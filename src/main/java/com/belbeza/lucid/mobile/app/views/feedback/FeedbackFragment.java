/*
 * Shows a feedback form with name, email and message fields and a submit button. On creation it
 * passes the app name from its arguments to StringUtils. A submit click reads the three inputs
 * into a FeedbackModel and logs it. The view fields are filled by FeedbackFragment_ViewBinding,
 * which also routes submit clicks to onViewClicked.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.EntityListener;
import l5.FeedbackPresenter;
import m5.FeedbackModel;
import text.StringUtils;
import logging.AppLog;
import base.BaseFragment;

public class FeedbackFragment extends BaseFragment implements EntityListener {

    /* Fragment Overrides */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new FeedbackPresenter();

        Bundle args = getArguments();
        // Requires that the fragment was created with an arguments bundle, as FeedbackActivity
        // does. With no arguments, args is null and this line throws.
        StringUtils.setAppName(args.getString(EXTRA_APP_NAME));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false so the inflater uses the container only for layout parameters and the
        // fragment manager attaches the view itself.
        View v = inflater.inflate(R.layout.fragment_feedback_form, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    /* Page Parameters */

    public static final String EXTRA_APP_NAME = "_app_name";

    /* Presenter */

    public FeedbackPresenter mPresenter;

    /* View Properties */

    @BindView(R.id.name_layout)
    public TextInputLayout mNameLayout;

    @BindView(R.id.name_input)
    public TextInputEditText mNameInput;

    @BindView(R.id.email_layout)
    public TextInputLayout mEmailLayout;

    @BindView(R.id.email_input)
    public TextInputEditText mEmailInput;

    @BindView(R.id.message_layout)
    public TextInputLayout mMessageLayout;

    @BindView(R.id.message_input)
    public TextInputEditText mMessageInput;

    @BindView(R.id.submit_button)
    public Button mSubmitButton;

    /**
     * Only the submit button's id is acted on, and other ids are ignored. String.valueOf turns a
     * null Editable into the text "null" rather than throwing, so each model field is always
     * non-null.
     */
    @Override
    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.submit_button) {
            AppLog.d("submitClicked...");
            FeedbackModel model = new FeedbackModel();
            model.name = String.valueOf(mNameInput.getText());
            model.email = String.valueOf(mEmailInput.getText());
            model.message = String.valueOf(mMessageInput.getText());
            AppLog.d("doSubmitFeedback: %s", model);
        }
    }
}
