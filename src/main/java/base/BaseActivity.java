/*
 * Gives every activity shortcuts to the current key's DatabaseHelper through AppContext, to the
 * key session and its discarded ids, and to a message dialog. showError logs the failure and then
 * reuses that dialog with an error title.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.util.Set;

import core.AppContext;
import dialogs.MessageDialog;
import logging.AppLog;
import session.KeySession;

/**
 * Base of the app's activities: access to the current key's database and state, and message
 * dialogs.
 */
public class BaseActivity extends AppCompatActivity implements BaseView {

  public static DatabaseHelper getDatabase() {
    return AppContext.getInstance().getDatabaseHelper();
  }

  public static DatabaseHelper getDatabaseHelper() {
    return getDatabase();
  }

  public KeySession getKeyState() {
    return AppContext.getInstance().getKeyState();
  }

  /**
   * Ids of the discarded entities.
   */
  public Set<Integer> getFilterState() {
    return getKeyState().getDiscarded(false);
  }

  /**
   * These argument keys and this button label match the ones BaseFragment builds for the same
   * MessageDialog; the tag names the dialog in the fragment manager.
   */
  public void showMessageDialog(String title, String message) {
    Bundle args = new Bundle();
    args.putString("_title", title);
    args.putString("_message", message);
    args.putString("_positive_text", getString(R.string.button_ok));
    MessageDialog dialogFragment = new MessageDialog();
    dialogFragment.setArguments(args);
    dialogFragment.show(getSupportFragmentManager(), "_message_dialog");
  }

  @Override
  public void showError(String message, Throwable t) {
    // The throwable is logged in full, but the user sees only the message text.
    AppLog.error(t, "showError: %s", message);
    showMessageDialog(getString(R.string.dialog_error), message);
  }
}
