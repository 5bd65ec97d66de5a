/*
 * Lists saved sessions that are stored as files in the app's private files directory, and lets the
 * user save, restore and delete them. loadSessions runs on each resume and after each change; it
 * reads and parses every matching file into the shared sessions list that SessionAdapter renders,
 * sorts that list, and handles sessions saved under an older settings version. Each action opens a
 * ConfirmDialog or InputDialog tagged with a request code, and onDataReady dispatches the outcome
 * on that code. While resumed, the activity listens for restore_session events, and it returns a
 * restored flag to its caller when the user leaves.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.callback.DataListener;
import app.helpers.ContentUtils;
import app.helpers.UrlUtils;
import app.ui.listeners.BundleUtils;
import app.ui.listeners.HistoryDateComparator;
import app.ui.listeners.HistoryTextUtils;
import app.ui.listeners.HistoryStatusUpdater;

import analytics.log.EventBatch;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import store.SessionStore;

import events.Event;
import events.EventBus;
import events.EventListener;

import storage.SessionFileFilter;
import storage.SessionFiles;
import storage.StreamUtils;
import text.StringUtils;

import tasks.RestoreSessionTask;

import dialogs.ConfirmDialog;
import dialogs.InputDialog;

import base.BaseActivity;

import logging.AppLog;

import config.AppConfig;
import core.AppContext;

import resources.ResourceStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class HistoryActivity extends BaseActivity implements EventListener, DataListener {

    /**
     * Trash-icon handler. It reads the row position that getView stored under R.id.position and
     * asks to delete that session; a position of -1 is ignored.
     */
    public class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.position);
            if (position != -1) {
                HistoryActivity.this.deleteSession(position);
            }
        }
    }

    /**
     * Renders the sessions field directly, so any change to that list needs notifyDataSetChanged.
     */
    public class SessionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, as before loadSessions first runs, shows as empty.
            return sessions != null ? sessions.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each session's save time serves as its row id.
            return sessions.get(position).time;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Only new rows are inflated and given a holder; recycled rows reuse the holder kept
            // in their tag.
            if (rowView == null) {
                rowView = HistoryActivity.this.getLayoutInflater().inflate(R.layout.history_list_row, parent, false);
                HistoryActivity.SessionViewHolder viewHolder = new HistoryActivity.SessionViewHolder();
                viewHolder.nameView = rowView.findViewById(R.id.name_text_view);
                viewHolder.timeView = rowView.findViewById(R.id.time_text_view);
                viewHolder.trashIcon = rowView.findViewById(R.id.trash_icon);
                rowView.setTag(viewHolder);
            }
            EventBatch session = sessions.get(position);
            HistoryActivity.SessionViewHolder holder = (HistoryActivity.SessionViewHolder) rowView.getTag();
            // Sessions saved without a name show the untitled string instead.
            if (StringUtils.isNotEmpty(session.name)) {
                holder.nameView.setText(session.name);
            } else {
                holder.nameView.setText(HistoryActivity.this.getString(R.string.history_session_untitled));
            }
            holder.timeView.setText(dateFormat.format(new Date(session.time)));
            // The position tag is rewritten on every bind because a recycled row may now show a
            // different session.
            holder.trashIcon.setOnClickListener(new DeleteClickListener());
            holder.trashIcon.setTag(R.id.position, position);
            return rowView;
        }
    }

    /**
     * Caches a row's views so that getView does not repeat its findViewById lookups.
     */
    public static class SessionViewHolder {

        public TextView nameView;

        public TextView timeView;

        public ImageView trashIcon;
    }

    public static final int DEFAULT_INDEX = 0;

    public SessionAdapter adapter;

    public DateFormat dateFormat;

    public ListView listView;

    /**
     * Shared by the adapter, loadSessions, removeOldSessions and onDataReady. loadSessions
     * replaces it as a whole, and the indexes carried by the dialogs are positions in this list.
     */
    public List<EventBatch> sessions;

    public View snackbarLayout;

    public String title;

    public final String tag = "HistoryActivity";

    /**
     * Set when a restore_session event arrives, and returned as '_restored_session' by both
     * onBackPressed and the home button.
     */
    public boolean restoredSession = false;

    /**
     * Only shows the confirmation, with request code 1. The index travels as a string in '_data',
     * and onDataReady deletes the file.
     */
    private void deleteSession(int index) {
        Bundle args = new Bundle();
        args.putInt("_request_code", 1);
        args.putString("_message", HistoryTextUtils.putStringAndGetTitle(this, R.string.history_delete_session, args, "_title", R.string.history_delete_session_message));
        args.putString("_negative_text", HistoryTextUtils.putStringAndGetTitle(this, R.string.button_delete, args, "_positive_text",
                R.string.button_cancel));
        args.putBoolean("_cancelable", false);
        args.putSerializable("_data", Integer.toString(index));
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "_confirm_dialog");
    }

    /**
     * Builds the key from the session prefix and the save time; for example, prefix p and time
     * 1234 give p_1234. Saving, deleting and old-session removal all derive file names from this
     * key.
     */
    public final String getSessionKey(EventBatch session) {
        return AppContext.getInstance().getSessionPrefix().concat("_").concat(String.valueOf(session.time));
    }

    /**
     * Reads every session file and drops the unreadable ones. It then sorts the rest, replaces
     * sessions and refreshes the adapter. An error while listing files keeps only the keys
     * collected so far, and a null result from listFiles ends in an empty list.
     */
    public final void loadSessions() {
        List<EventBatch> list = new ArrayList();
        String prefix = AppContext.getInstance().getSessionPrefix();
        List<String> keyTimes = new ArrayList();
        try {
            File[] files = AppContext.getContext().getFilesDir().listFiles(new SessionFileFilter(prefix));
            for (File file : files) {
                String fileName = file.getName();

                // Strip the path and the extension from the file name.
                if (fileName != null) {
                    // Keeps the part after the index that lastSeparatorIndex returns (a result of
                    // -1 keeps the whole name), then cuts the name before the extension index when
                    // one is found.
                    fileName = fileName.substring(ContentUtils.lastSeparatorIndex(fileName) + 1);
                    int extensionIndex = ContentUtils.lastExtensionIndex(fileName);
                    if (extensionIndex != -1) {
                        fileName = fileName.substring(0, extensionIndex);
                    }
                }

                // Strip the file name prefix to get the session key.
                String sessionKey = fileName.substring(8);
                // The first 8 characters are removed before the key is stored. A shorter name
                // throws, and the catch below then ends the listing.
                keyTimes.add(sessionKey);
            }
        } catch (Exception e) {
        }

        InputStream is;
        EventBatch batch;
        String content;
        // The loop's update clause adds batch after each pass, so a file that fails to open or
        // parse still adds a null entry, which is removed after the loop.
        for (Iterator<String> keyIterator = keyTimes.iterator(); keyIterator.hasNext(); list.add(batch)) {
            String sessionKey = keyIterator.next();
            is = null;
            batch = null;
            try {
                is = AppContext.getContext().openFileInput(SessionFiles.fileName(sessionKey));
                // The file is read as UTF-8 and parsed; any failure leaves batch null.
                content = StreamUtils.readString(is, "utf-8");
                batch = SessionFiles.parse(content);
            } catch (Exception e) {
            } finally {
                // The stream is closed even when reading fails; errors on close are ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
            Log.d(tag, "session: " + batch);
        }
        // A session file that could not be read or parsed is left out of the list.
        list.removeIf(Objects::isNull);
        // The list is sorted with HistoryDateComparator before it is published, so the positions
        // that dialogs pass back match the displayed order.
        Collections.sort(list, new HistoryDateComparator(this, Boolean.valueOf(false)));
        sessions = list;

        // Looks for any session whose keyVersion is below the current settings version; -1 means
        // no version and never counts. With version 3, for example, a session at 2 is old, while
        // one at 3 or -1 is kept.
        int currentVersion = AppContext.getInstance().getSettings().version;
        boolean foundOldSessions = false;
        Iterator<EventBatch> sessionIterator = sessions.iterator();
        while (sessionIterator.hasNext()) {
            EventBatch session = sessionIterator.next();
            int keyVersion = session.keyVersion;
            if (keyVersion != -1 && keyVersion < currentVersion) {
                foundOldSessions = true;
                break;
            }
        }
        // Old sessions are removed only when history_remove_old_sessions is set. If
        // history_confirm_remove_old_sessions is also set, the user confirms first (request code
        // 5); otherwise they are removed at once.
        if (foundOldSessions && AppConfig.getBoolean(R.bool.history_remove_old_sessions)) {
            if (AppConfig.getBoolean(R.bool.history_confirm_remove_old_sessions)) {
                Bundle args = BundleUtils.createIntBundle("_request_code", 5);
                args.putString("_message", HistoryTextUtils.putStringAndGetTitle(this, R.string.history_remove_old_sessions, args, "_title",
                        R.string.history_remove_old_sessions_message));
                args.putString("_positive_text", HistoryTextUtils.putStringAndGetTitle(this, R.string.history_remove_old_sessions_message_2,
                        args, "_message_2", R.string.button_remove));
                args.putString("_negative_text", this.getString(R.string.button_cancel));
                args.putBoolean("_cancelable", false);
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setArguments(args);
                dialog.show(this.getSupportFragmentManager(), "_confirm_dialog");
            } else {
                // Passes false to skip the refresh, because the adapter is notified at the end of
                // this method anyway.
                this.removeOldSessions(false);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the file of every session whose keyVersion is below the current version (sessions at
     * -1 are kept) and removes each one from sessions even if the delete fails. When refresh is
     * true, it also notifies the adapter.
     */
    public final void removeOldSessions(boolean refresh) {
        int currentVersion = AppContext.getInstance().getSettings().version;
        // Iterates over a copy, so removing items from sessions does not break the iterator.
        List<EventBatch> tmpSessions = new ArrayList<>(sessions);
        Iterator<EventBatch> sessionIterator = tmpSessions.iterator();
        while (sessionIterator.hasNext()) {
            EventBatch session = sessionIterator.next();
            int keyVersion = session.keyVersion;
            if (keyVersion != -1 && keyVersion < currentVersion) {
                String key = getSessionKey(session);
                try {
                    AppContext.getContext().deleteFile(SessionFiles.fileName(key));
                } catch (Exception e) {
                }
                sessions.remove(session);
            }
        }
        if (refresh && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * index is a position in sessions taken from the restore dialog's data; RestoreSessionTask
     * carries out the restore.
     */
    private void restoreSession(int index) {
        EventBatch session = sessions.get(index);
        Log.d(tag, "restoreSession, session: " + session);
        RestoreSessionTask task = new RestoreSessionTask(this, session);
        task.execute();
    }

    /**
     * Uses request code 4. The typed name comes back as data in onDataReady; it is capitalised as
     * sentences and limited to history_max_name_length characters.
     */
    public final void showSaveSessionDialog() {
        Bundle args = BundleUtils.createIntBundle("_request_code", 4);
        args.putString("_message", HistoryTextUtils.putStringAndGetTitle(this, R.string.history_save_session, args, "_title",
                R.string.history_save_session_input_message));
        args.putString("_message_2", getString(R.string.history_save_session_input_message_2));
        args.putInt("_input_type", InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        args.putInt("_input_max_length", ResourceStrings.getInteger(R.integer.history_max_name_length));
        args.putString("_negative_text", HistoryTextUtils.putStringAndGetTitle(this, R.string.button_save, args, "_positive_text",
                R.string.button_cancel));
        args.putBoolean("_cancelable", false);
        InputDialog dialog = new InputDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "_input_dialog");
    }

    /**
     * Tells the calling activity whether a session was restored here, the same result the home
     * button sets.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("_restored_session", restoredSession);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Formats each row's save time as a long date with a short time.
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        adapter = new SessionAdapter();
        listView = findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        // The empty view is shown while the adapter has no sessions.
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Tapping a row asks to restore that session (request code 2), with its position as string
        // data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.log("onItemClick: ", position, tag);
                Bundle args = new Bundle();
                args.putInt("_request_code", 2);
                args.putString("_message", HistoryTextUtils.putStringAndGetTitle(HistoryActivity.this, R.string.history_restore_session, args,
                        "_title", R.string.history_restore_session_message));
                args.putString("_negative_text", HistoryTextUtils.putStringAndGetTitle(HistoryActivity.this, R.string.button_restore, args,
                        "_positive_text", R.string.button_cancel));
                args.putBoolean("_cancelable", false);
                args.putSerializable("_data", Integer.toString(position));
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "_confirm_dialog");
            }
        });
        snackbarLayout = findViewById(R.id.snackbarLayout);
        Bundle extras = getIntent().getExtras();
        // Falls back to the history string when no '_title' extra is given.
        title = extras.getString("_title");
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.history);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Single dispatch point for every dialog opened here. Each branch acts only on RESULT_OK, and
     * unknown request codes are logged.
     */
    @Override
    public void onDataReady(int requestCode, int resultCode, Serializable data) {
        boolean deleted;
        if (1 == requestCode) {
            if (RESULT_OK == resultCode) {
                // The dialog's string data is parsed back into a position in the current sessions
                // list.
                int index = Integer.valueOf(data.toString());
                EventBatch session = sessions.get(index);
                Log.d(tag, "deleteSession, session: " + session);
                String key = getSessionKey(session);
                deleted = false;
                try {
                    deleted = AppContext.getContext().deleteFile(SessionFiles.fileName(key));
                } catch (Exception e) {
                }
                // The list is reloaded only when deleteFile reports success.
                if (deleted) {
                    loadSessions();
                }
            }
        } else if (2 == requestCode) {
            if (RESULT_OK == resultCode) {
                restoreSession(Integer.valueOf(data.toString()));
            }
        } else if (3 == requestCode) {
            if (RESULT_OK == resultCode) {
                // Confirming a save with an empty selection leads on to the name dialog.
                showSaveSessionDialog();
            }
        } else if (4 == requestCode) {
            if (RESULT_OK == resultCode) {
                // A null name becomes empty, and the row then shows the untitled string.
                String name = data != null ? data.toString() : "";
                SessionStore sessionStore = AppContext.getInstance().getSessionStore();
                AppLog.debug("saveSession...");
                // The new session takes the current time, which also forms its file key. It also
                // takes the current settings version, so loadSessions does not count it as old.
                EventBatch session = sessionStore.createSession();
                session.time = System.currentTimeMillis();
                session.name = name;
                session.keyVersion = AppContext.getInstance().getSettings().version;
                Log.d(tag, "saveSession, session: " + session);
                String key = getSessionKey(session);
                boolean saved = false;
                FileOutputStream os = null;
                try {
                    // The session is written to private app storage under its key's file name;
                    // saved becomes true only after the write and flush succeed.
                    os = AppContext.getContext().openFileOutput(SessionFiles.fileName(key), Context.MODE_PRIVATE);
                    String content = SessionFiles.serialize(session);
                    os.write(content.getBytes());
                    os.flush();
                    saved = true;
                } catch (Exception e) {
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // The list is reloaded only after a successful write.
                if (saved) {
                    loadSessions();
                }
            }
        } else if (5 == requestCode) {
            if (RESULT_OK == resultCode) {
                // Confirmed removal of old sessions refreshes the list right away.
                this.removeOldSessions(true);
            }
        } else {
            AppLog.warn("unexpected requestCode: %d", requestCode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        AppLog.log("onOptionsItemSelected, itemId: ", itemId, tag);
        if (R.id.action_save_session == itemId) {
            // With no current selection, the user first confirms saving anyway (request code 3);
            // otherwise the name dialog opens directly.
            if (UrlUtils.isNullOrEmpty(AppContext.getInstance().getSessionStore().currentState.selection)) {
                String features = this.getString(R.string.features).toLowerCase();
                String entities = this.getString(R.string.entities).toLowerCase();
                Bundle args = BundleUtils.createIntBundle("_request_code", 3);
                args.putString("_title", getString(R.string.history_save_session));
                // The message embeds the lower-cased features and entities labels.
                args.putString("_message", getString(R.string.history_save_session_empty_message, features, entities));
                args.putString("_positive_text", HistoryTextUtils.putStringAndGetTitle(this, R.string.history_save_session_empty_message_2, args,
                        "_message_2", R.string.button_continue));
                args.putString("_negative_text", getString(R.string.button_cancel));
                args.putBoolean("_cancelable", false);
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "_confirm_dialog");
            } else {
                showSaveSessionDialog();
            }
            return true;
        } else if (android.R.id.home == itemId) {
            Intent intent = new Intent();
            intent.putExtra("_restored_session", restoredSession);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening stops while paused, so events do not reach an activity in the background.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again and reloads the list on each resume, so changes made elsewhere appear.
        EventBus.getInstance().register("restore_session", this);
        loadSessions();
    }

    @Override
    public void onEvent(String type, Event event) {
        // Records the restore for the activity's result, then posts the status message through
        // runOnUiThread because the update touches the UI.
        if ("restore_session".equals(type)) {
            this.restoredSession = true;
            String message = ResourceStrings.getFormattedString("status_session_restored_remaining", this.getKeyState().getRemainingCount());
            runOnUiThread(new HistoryStatusUpdater(this, true, message));
        }
    }
}
