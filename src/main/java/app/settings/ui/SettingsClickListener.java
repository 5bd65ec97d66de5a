/*
 * Forwards each click on a settings row to the adapter's current listener, if there is one.
 */
package app.settings.ui;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.settings.adapter.SettingsAdapter;

import app.callback.EntityListener;

public final class SettingsClickListener implements View.OnClickListener {

    public final SettingsAdapter adapter;

    public final int type;

    public SettingsClickListener(final SettingsAdapter adapter, final int type) {

        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public void onClick(final View v) {

        // Because adapter.listener is read at click time, a listener set or cleared after
        // construction is used; a null listener drops the click.
        final EntityListener listener = adapter.listener;
        if (listener != null) {
            listener.onViewClicked(v);
        }
    }

}
