/*
 * Shows every A/B test from EyewindABTest and lets the user edit a parameter value. A parameter
 * tap in ABValueAdapter opens one shared edit dialog. Confirming saves the value through
 * ABTestForwarder, updates the local entry and redraws its row.
 */
package com.draletro.paper.lib.ui.config;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.paper.lib.config.EyewindABTest;
import com.draletro.paper.lib.config.ABTestForwarder;
import com.draletro.paper.lib.config.abtest.info.ABParameterInfo;
import com.draletro.paper.lib.config.abtest.info.ABValueInfo;

import java.util.ArrayList;
import java.util.List;

public class IABTestActivity extends AppCompatActivity {
    private final List<ABValueInfo> values = new ArrayList<>();

    private final ABValueAdapter adapter = new ABValueAdapter(values);

    private ABTestEditDialog editDialog;

    private void onBackClick(View view) {
        finish();
    }

    private void saveParameter(ABValueInfo abInfo, ABParameterInfo parameter, int position, String newValue) {
        // The value is stored through the forwarder first and then copied into the shown entry, so
        // the rebound row displays it without reloading the tests.
        ABTestForwarder.setValue(abInfo.name, parameter.key, newValue);
        values.get(position).parameterMap.put(parameter.key, newValue);
        adapter.notifyItemChanged(position);
    }

    private synchronized void showEditDialog(int position, ABValueInfo abInfo, ABParameterInfo parameter) {
        // One dialog is reused and its listener is replaced on each call, so confirm saves to the
        // parameter opened most recently.
        if (editDialog == null) {
            editDialog = new ABTestEditDialog(this);
        }
        editDialog.setListener((newText) -> {
            saveParameter(abInfo, parameter, position, newText);
        });
        editDialog.showWithText(parameter.value);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.abtest_main_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setEditListener(this::showEditDialog);

        // The list is filled once here and announced as a single insert from 0.
        values.addAll(EyewindABTest.getAllTest());
        adapter.notifyItemRangeInserted(0, values.size());

        findViewById(R.id.ivBlack).setOnClickListener((view) -> {
            onBackClick(view);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the dialog, which holds this activity as its context, be
        // collected along with it.
        editDialog = null;
    }
}
