/*
 * Turns a list of settings items into RecyclerView rows, choosing a layout by each item's
 * viewType. The types are 0 for header, 1 for action, 2 for choice (which shares the action
 * layout) and 3 for toggle. Click listeners are attached once, when a holder is created. Each bind
 * tags the row with its item key and position, so a click can be traced back to an item. The
 * owning activity fills items directly and sets listener, and it uses findItemByKey to fetch the
 * item behind a clicked row.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.EntityListener;
import app.settings.ui.SettingsClickListener;
import model.SettingsItem;
import resources.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public final LayoutInflater inflater;

    public EntityListener listener;

    /**
     * Public and changed in place by the activity, which clears and refills it and then notifies
     * the adapter itself.
     */
    public List<SettingsItem> items = new ArrayList<>();

/*
    ========================================
    Lifecycle
    ========================================
*/

    public SettingsAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

/*
    ========================================
    RecyclerView.Adapter
    ========================================
*/

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Positions outside 0 to count-1 throw instead of returning a type.
        if ((position >= 0) && (position < getItemCount()))
            return items.get(position).viewType;
        throw new IllegalArgumentException();
    }

    // view types: 0 = header, 1 = action, 2 = choice, 3 = toggle
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;

        // Types 1 and 2 share one layout and one click listener. Toggle rows get separate
        // listeners on the row and on its switch, and any other type throws.
        switch (viewType)
        {
            case 0:
                view = inflater.inflate(R.layout.settings_list_header_item, parent, false);
                return new HeaderViewHolder(view);

            case 1:
            case 2:
                view = inflater.inflate(R.layout.settings_list_action_item, parent, false);
                ActionViewHolder actionViewHolder = new ActionViewHolder(view);
                actionViewHolder.container.setOnClickListener(new SettingsClickListener(this, 0));
                return actionViewHolder;

            case 3:
                view = inflater.inflate(R.layout.settings_list_toggle_item, parent, false);
                ToggleViewHolder toggleViewHolder = new ToggleViewHolder(view);

                toggleViewHolder.container.setOnClickListener(new SettingsClickListener(this, 1));
                toggleViewHolder.toggle.setOnClickListener(new SettingsClickListener(this, 2));
                return toggleViewHolder;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The holder was created for this same type, so each cast below matches; the inner
        // viewType checks repeat that guard.
        int viewType = getItemViewType(position);

        switch (viewType)
        {
            case 0:
            {
                HeaderViewHolder viewHolder = (HeaderViewHolder)holder;

                SettingsItem item = getItem(position);
                if (item.viewType == 0)
                {
                    viewHolder.textView.setText(item.name);
                }
                break;
            }

            case 1:
            case 2:
            {
                ActionViewHolder viewHolder = (ActionViewHolder) holder;

                SettingsItem item = getItem(position);
                if ((item.viewType == 1) || (item.viewType == 2))
                {
                    // container...
                    viewHolder.container.setTag(R.id.key,item.key);
                    // The key and position tags are what the activity's click handler reads. They
                    // are set on every bind, so a recycled holder never keeps an earlier row's
                    // tags.
                    viewHolder.container.setTag(R.id.position, position);

                    // textView1...
                    viewHolder.textView1.setText(item.name);

                    // textView2...
                    if ((item.viewType == 2) && item.key.equals("key_matching_type"))
                    {
                        String anyState = ResourceStrings.getString(R.string.settings_key_matching_type_any_state);
                        String chosenState = item.value == 1 ? ResourceStrings.getString(R.string.settings_key_matching_type_all_states) : anyState;
                        viewHolder.textView2.setText(String.format(item.hint, chosenState));
                    }
                    else
                        viewHolder.textView2.setText(item.hint);
                }
                break;
            }

            case 3:
            {
                ToggleViewHolder viewHolder = (ToggleViewHolder)holder;

                SettingsItem item = getItem(position);
                if (item.viewType == 3)
                {
                    // container...
                    viewHolder.container.setTag(R.id.key,item.key);
                    viewHolder.container.setTag(R.id.position, position);

                    // textView1...
                    viewHolder.textView1.setText(item.name);

                    // textView2...
                    viewHolder.textView2.setText(item.hint);

                    // toggleButton...
                    viewHolder.toggle.setTag(R.id.key,item.key);
                    // setChecked does not fire the click listener, so binding is never taken as a
                    // user toggle.
                    viewHolder.toggle.setChecked(item.value == 1 ? true : false);
                }
                break;
            }
        }
    }

/*
    ========================================
    Public methods
    ========================================
*/

    public SettingsItem findItemByKey(String key)
    {
        // Matches case-insensitively and returns the first match. It returns null when nothing
        // matches or the list is null, and every item's key must be non-null.
        for (int i = 0; (items != null) && (i < items.size()); i++)
        {
            SettingsItem item = items.get(i);
            if (item.key.equalsIgnoreCase(key))
                return item;
        }

        return null;
    }

    public SettingsItem getItem(int position)
    {
        // Unlike getItemViewType, an out-of-range position gives null rather than throwing.
        if ((position >= 0) && (position < getItemCount()))
            return items.get(position);
        return null;
    }

/*
    ========================================
    ViewHolders
    ========================================
*/

    /**
     * Header view holder.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.text_view)
        public TextView textView;

        /**
         * Binding in the constructor means textView is set before onBindViewHolder uses it.
         */
        public HeaderViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Action view holder.
     */
    public static class ActionViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.container)
        public ViewGroup container;

        @BindView(R.id.text_view_1)
        public TextView textView1;

        @BindView(R.id.text_view_2)
        public TextView textView2;

        /**
         * Binding here fills container before onCreateViewHolder attaches its click listener.
         */
        public ActionViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Toggle view holder.
     */
    public static class ToggleViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.container)
        public ViewGroup container;

        @BindView(R.id.text_view_1)
        public TextView textView1;

        @BindView(R.id.text_view_2)
        public TextView textView2;

        /**
         * Reports toggles through its click listener, not through checked-state changes.
         */
        @BindView(R.id.toggle)
        public SwitchCompat toggle;

        /**
         * Binding here fills container and toggle before onCreateViewHolder attaches their click
         * listeners.
         */
        public ToggleViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this,itemView);
        }
    }
}
