package menuactions;

import android.widget.CompoundButton;

import com.belbeza.lucid.mobile.app.views.menu.MenuAdapter;

import menuitems.ToggleMenuItem;

/**
 * Stores the switch state in the toggle row's item, then reports the row as picked.
 */
public class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final MenuAdapter.ToggleViewHolder holder;

    public ToggleCheckedListener(MenuAdapter.ToggleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = holder.getAdapterPosition();
        ((ToggleMenuItem) holder.adapter.getItem(position)).checked = isChecked;
        MenuAdapter.onItemClicked(holder.adapter, position);
    }
}
