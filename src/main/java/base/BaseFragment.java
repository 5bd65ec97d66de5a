/*
 * Does for fragments what BaseActivity does for activities: it gives static database access
 * through AppContext, and showError logs the failure and then shows a MessageDialog with the error
 * title and an OK button.
 */
package base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import core.AppContext;
import dialogs.MessageDialog;
import logging.AppLog;

/**
 * Base of the app's fragments: access to the current key's database, and error dialogs.
 */
public class BaseFragment extends Fragment implements BaseView {

  public static DatabaseHelper getDatabase() {
    return AppContext.getInstance().getDatabaseHelper();
  }

  public static DatabaseHelper getDatabaseHelper() {
    return getDatabase();
  }

  @Override
  public void showError(String message, Throwable t) {
    AppLog.error(t, "showError: %s", message);
    Bundle args = new Bundle();
    args.putString("_title", getString(R.string.dialog_error));
    args.putString("_message", message);
    args.putString("_positive_text", getString(R.string.button_ok));
    MessageDialog dialogFragment = new MessageDialog();
    dialogFragment.setArguments(args);
    // This uses the fragment's own manager, and its tag differs from the one the activity uses for
    // message dialogs.
    dialogFragment.show(getFragmentManager(), "_error_dialog");
  }
}
