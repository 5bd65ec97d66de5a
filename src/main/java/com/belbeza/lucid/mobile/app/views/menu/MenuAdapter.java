/*
 * Shows MenuItemBase entries in a RecyclerView, one row per item, and each item's numeric type
 * picks both the row layout and how the row is filled. getItemViewType returns that type,
 * onCreateViewHolder turns it into one of five holders (0 header, 1 action, 2 button, 3 toggle, 4
 * link), and onBindViewHolder casts holder and item back to the matching classes and copies their
 * fields into the views. Row clicks and switch changes go to ClickDispatcher and
 * ToggleCheckedListener objects built around the holder, while onItemClicked hands a position and
 * its item to the shared listener. The items list and listener are public and are filled from
 * outside.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import provider.ItemProvider;

import app.ui.listeners.ClickDispatcher;

import java.util.ArrayList;
import java.util.List;

import menuactions.MenuListener;

import menuactions.ToggleCheckedListener;

import menuitems.ActionMenuItem;
import menuitems.ButtonMenuItem;
import menuitems.LinkMenuItem;
import menuitems.MenuItemBase;
import menuitems.MenuTitleItem;
import menuitems.ToggleMenuItem;

import text.StringUtils;

public class MenuAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemProvider<MenuItemBase>
{
    /**
     * Receives selections through onItemClicked; while it is null those selections are dropped.
     * MenuFragment sets it right after construction.
     */
    public MenuListener listener;
    /**
     * Read directly for every count, type and bind, so code that changes it must call a notify
     * method itself, as MenuFragment does after addAll.
     */
    public List<MenuItemBase> items = new ArrayList<>();

    public class HeaderViewHolder
            extends RecyclerView.ViewHolder
    {
        @BindView(R.id.text_view)
        public TextView textView;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);
            // Binding runs in the constructor, so the views are set before onBindViewHolder ever
            // receives the holder.
            ButterKnife.bind(this, itemView);
        }
    }
    public class ActionViewHolder
            extends RecyclerView.ViewHolder
    {
        /**
         * Exposes the enclosing adapter to code that receives only this holder.
         */
        public final MenuAdapter adapter = MenuAdapter.this;
        @BindView(R.id.text_view_1)
        public TextView textView1;
        @BindView(R.id.text_view_2)
        public TextView textView2;
        @BindView(R.id.image_view)
        public ImageView imageView;

        public ActionViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public class ButtonViewHolder
            extends RecyclerView.ViewHolder
    {
        public final MenuAdapter adapter = MenuAdapter.this;
        @BindView(R.id.button)
        public Button button;

        public ButtonViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public class ToggleViewHolder
            extends RecyclerView.ViewHolder
    {
        public static final int DEFAULT_FLAG = 0;
        public final MenuAdapter adapter = MenuAdapter.this;

        @BindView(R.id.text_view_1)
        public TextView textView1;
        @BindView(R.id.text_view_2)
        public TextView textView2;
        @BindView(R.id.toggle)
        public SwitchCompat toggle;

        public ToggleViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public class LinkViewHolder
            extends RecyclerView.ViewHolder
    {
        public final MenuAdapter adapter = MenuAdapter.this;
        @BindView(R.id.text_view_1)
        public TextView textView1;
        @BindView(R.id.image_view)
        public ImageView imageView;

        public LinkViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The context is accepted but not kept; rows are inflated from the parent's context instead.
     */
    public MenuAdapter(Context context) { }

    // Forwards a click at the given position to the menu listener, if any.
    public static void onItemClicked(MenuAdapter adapter, int position)
    {
        MenuListener listener = adapter.listener;
        if (listener != null) {
            // getItem returns null for a position outside the list, so the listener can receive a
            // null item, for example position 5 on a three-item list.
            listener.onMenuItemSelected(position, adapter.getItem(position));
        }
    }

    // ItemProvider Methods

    @Override public int size()
    {
        // A null list counts as empty, so getItemCount reports 0 instead of throwing.
        return items != null ? items.size() : 0;
    }
    @Override public MenuItemBase getItem(int position)
    {
        // Bounds-checked lookup: with three items, positions 0 to 2 return an item, while -1 or 3
        // return null instead of throwing.
        return position >= 0 && position < size() ? items.get(position) : null;
    }

    // Adapter Methods

    @NonNull
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is the value getItemViewType returned, so these cases must keep the same
        // numbers as onBindViewHolder. The parent is passed with attachToRoot false because
        // RecyclerView attaches the row itself.
        switch (viewType) {
            case 0: // header
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_list_header_item, parent, false));
            case 1: // action
                return new ActionViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_list_action_item, parent, false));
            case 2: // button
                return new ButtonViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_list_button_item, parent, false));
            case 3: // toggle
                return new ToggleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_list_toggle_item, parent, false));
            case 4: // link
                return new LinkViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.menu_list_link_item, parent, false));
        }
        // Reached for any type outside 0..4, for example an item whose type is 7.
        throw new IllegalArgumentException("unknown view type: " + viewType);
    }
    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The holder was created for getItemViewType(position), which is this same type, so the
        // holder cast in each case matches.
        switch (getItem(position).type) {
            case 0: {
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                MenuItemBase item = getItem(position);
                if (item.type != 0) {
                    throw new IllegalArgumentException();
                }
                // The cast relies on type 0 always belonging to a MenuTitleItem; the other cases
                // rely on the same link between type and subclass.
                MenuTitleItem titleItem = (MenuTitleItem) item;
                viewHolder.textView.setText(titleItem.title);
                break;
            }
            case 1: {
                ActionViewHolder viewHolder = (ActionViewHolder) holder;
                MenuItemBase item = getItem(position);
                if (item.type != 1) {
                    throw new IllegalArgumentException();
                }
                ActionMenuItem actionItem = (ActionMenuItem) item;
                viewHolder.textView1.setText(actionItem.title);
                viewHolder.textView2.setText(actionItem.hint);
                // Rows are recycled, so visibility is set both ways. An empty or missing hint
                // hides the second line with GONE, which also removes its space.
                viewHolder.textView2.setVisibility(StringUtils.hasText(actionItem.hint)
                        ? View.VISIBLE : View.GONE);
                // -1 marks an item without an icon. The else branch hides the image so that a
                // recycled row does not keep an earlier row's icon.
                if (actionItem.iconRes != -1) {
                    viewHolder.imageView.setImageResource(actionItem.iconRes);
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
                // A new dispatcher replaces whatever listener the recycled row had, and it is tied
                // to this holder rather than to a fixed position.
                viewHolder.itemView.setOnClickListener(new ClickDispatcher(viewHolder));
                break;
            }
            case 2: {
                ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
                MenuItemBase item = getItem(position);
                if (item.type != 2) {
                    throw new IllegalArgumentException();
                }
                ButtonMenuItem buttonItem = (ButtonMenuItem) item;
                // The item's id travels on the button as a tag under R.id.action_id, so code that
                // holds only the button can tell which item it shows.
                viewHolder.button.setTag(R.id.action_id, buttonItem.id);
                viewHolder.button.setText(buttonItem.text);
                // Here the click listener goes on the button itself rather than on the whole row.
                viewHolder.button.setOnClickListener(new ClickDispatcher(viewHolder));
                break;
            }
            case 3: {
                ToggleViewHolder viewHolder = (ToggleViewHolder) holder;
                MenuItemBase item = getItem(position);
                if (item.type != 3) {
                    throw new IllegalArgumentException();
                }
                ToggleMenuItem toggleItem = (ToggleMenuItem) item;
                viewHolder.textView1.setText(toggleItem.title);
                viewHolder.textView2.setText(toggleItem.hint);
                viewHolder.textView2.setVisibility(StringUtils.hasText(toggleItem.hint)
                        ? View.VISIBLE : View.GONE);
                // The switch state comes from the item on every bind, so a recycled toggle does
                // not keep the previous row's state.
                // The previous row's listener is dropped first, so setting it reports no change.
                viewHolder.toggle.setOnCheckedChangeListener(null);
                viewHolder.toggle.setChecked(toggleItem.checked);
                // Row clicks and switch changes get separate listeners.
                viewHolder.itemView.setOnClickListener(new ClickDispatcher(viewHolder));
                // Attached only after setChecked, so from here on, flips of the switch reach this
                // new listener built on the holder.
                viewHolder.toggle.setOnCheckedChangeListener(new ToggleCheckedListener(viewHolder));
                break;
            }
            case 4: {
                LinkViewHolder viewHolder = (LinkViewHolder) holder;
                MenuItemBase item = getItem(position);
                if (item.type != 4) {
                    throw new IllegalArgumentException();
                }
                LinkMenuItem linkItem = (LinkMenuItem) item;
                viewHolder.textView1.setText(linkItem.title);
                // Same -1 rule as action rows; both branches set visibility because rows are
                // recycled.
                if (linkItem.iconRes != -1) {
                    viewHolder.imageView.setImageResource(linkItem.iconRes);
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
                viewHolder.itemView.setOnClickListener(new ClickDispatcher(viewHolder));
                break;
            }
        }
    }

    @Override public int getItemViewType(int position)
    {
        // The item's type number drives both holder creation and binding, so it has to be one of
        // 0..4.
        return getItem(position).type;
    }
    @Override public int getItemCount()
    {
        // Same count as size(), including 0 for a null list.
        return size();
    }
}
