/*
 * The key session's selected entities are copied into entityIds and named in the same order, so a
 * list position indexes both lists. A tap sends the tapped id, its name as the title and the whole
 * id list to DifferencesActivity. When "_help_on_start" is set, a message dialog with the
 * differences help opens on top.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import java.util.ArrayList;
import java.util.List;

import app.helpers.AppHelpers;
import base.BaseActivity;
import dialogs.MessageDialog;

/**
 * Lists the remaining entities. Tapping one compares it with the others in DifferencesActivity.
 */
public class DifferencesListActivity extends BaseActivity {

    public ArrayList<Integer> entityIds;
    public List<String> names;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_differences_list);
        setTitle(getIntent().getStringExtra("_title"));

        // Copied into a list so positions stay fixed for the life of the screen, in the order the
        // session's collection iterates.
        entityIds = new ArrayList<>(getKeyState().getSelectedEntities());
        names = new ArrayList<>();
        for (Integer entityId : entityIds) {
            names.add(AppHelpers.getEntityName(entityId));
        }

        ListView listView = findViewById(android.R.id.list);
        // The empty view shows instead of the list when no entities are selected.
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DifferencesListActivity.this, DifferencesActivity.class);
                intent.putExtra("_item_id", entityIds.get(position));
                // The tapped id is also in this list; DifferencesActivity removes it itself.
                intent.putIntegerArrayListExtra("_item_ids", entityIds);
                intent.putExtra("_title", names.get(position));
                startActivity(intent);
            }
        });

        // The help is shown once, when the screen is first opened.
        if (savedInstanceState == null && getIntent().getBooleanExtra("_help_on_start", false)) {
            Bundle args = new Bundle();
            args.putString("_title", getIntent().getStringExtra("_title"));
            args.putString("_message", getString(R.string.differences_help));
            MessageDialog dialog = new MessageDialog();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "_message_dialog");
        }
    }
}
