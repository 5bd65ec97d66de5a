/*
 * onCreate takes a snapshot of the session's subset bits, loads the subsets of the requested type
 * and checks each row whose subset id bit is set. Taps flip that bit in the shared KeySession
 * while holding its lock. onBackPressed compares the bits against the snapshot to decide whether
 * to recalculate, post the event and return RESULT_OK.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belbeza.lucid.mobile.core.model.Subset;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import base.BaseActivity;
import events.Event;
import events.EventBus;
import logging.AppLog;
import session.KeySession;

/**
 * Lists the subsets of "_subset_type" (1 features, 2 entities) with a check for each active one.
 * A tap switches a subset on or off in the key session. On leaving after a change the session is
 * scored again and "subsets_changed" is posted.
 */
public class SubsetsActivity extends BaseActivity {

    public byte type;
    public List<Subset> subsets;
    public BitSet initialSubsets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subsets);
        setTitle(R.string.subsets);

        // Defaults to 1 when the extra is absent.
        type = getIntent().getByteExtra("_subset_type", (byte) 1);
        final KeySession session = getKeyState();
        // A copy is needed because taps flip session.subsets in place, and comparing against the
        // live set would never see a change.
        initialSubsets = (BitSet) session.subsets.clone();

        List<String> names = new ArrayList<>();
        try {
            subsets = getDatabase().getSubsetDao().getSubsets(type);
        } catch (SQLException e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
            subsets = new ArrayList<>();
        }
        for (Subset subset : subsets) {
            names.add(subset.getName());
        }

        ListView listView = findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < subsets.size(); i++) {
            // The bit set is indexed by subset id, not by list position.
            listView.setItemChecked(i, session.subsets.get(subsets.get(i).getId()));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                synchronized (session) {
                    // Tapping the same row twice restores the bit, so the set equals the snapshot
                    // again and leaving triggers no recalculation.
                    session.subsets.flip(subsets.get(position).getId());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        KeySession session = getKeyState();
        if (!session.subsets.equals(initialSubsets)) {
            synchronized (session) {
                session.recalculate();
            }
            EventBus.getInstance().post(new Event("subsets_changed"));
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
