/*
 * Inflates fragment_item and gives each direct child of its root a ClickDispatcher bound to this
 * fragment. onAttach keeps the host as entityListener only when the host implements
 * EntityListener; otherwise the field stays null. updateItems only dismisses the sheet.
 */
package items;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.EntityListener;
import app.ui.listeners.ClickDispatcher;

/**
 * Bottom sheet of item actions. Each button tagged "action:NAME" is passed to the host's
 * onViewClicked, which sends the action; the sheet then closes.
 */
public class ItemFragment extends BottomSheetDialogFragment {

    public EntityListener entityListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof EntityListener) {
            entityListener = (EntityListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_item, container, false);

        // Only direct children of the root get a listener; views nested deeper get none.
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setOnClickListener(new ClickDispatcher(this));
        }

        return view;
    }

    public void updateItems() {
        dismiss();
    }
}
