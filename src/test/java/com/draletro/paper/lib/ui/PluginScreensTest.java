/*
 * Opens the console's plugin screens after a debug start and checks the rows they render from
 * remote config values and logged events. Each test sets remote defaults or logs events before the
 * console opens, so the screens have something to list. row finds a list row by the text of one of
 * its views. After a click changes a row the screen is laid out again and the row looked up anew,
 * since the list can bind a new view. The After method resets the statics.
 */
package com.draletro.paper.lib.ui;

import static com.draletro.paper.lib.console.ConsoleHost.layout;
import static com.draletro.paper.lib.console.ConsoleHost.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletro.paper.lib.config.ConfigManager;
import com.draletro.paper.lib.console.ConsoleHost;
import com.draletro.paper.lib.ui.console.IEyewindConsoleActivity;
import com.draletro.paper.lib.ui.console.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.analytics.EventManager;

/**
 * The console's plugin screens, opened from its plugin rows, list what the SDK read and
 * collected in a debug build.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endProcess() throws Exception {
        ConsoleHost.endProcess();
    }

    /** The row of a list whose text view {@code id} reads {@code name}. */
    private static View row(ViewGroup list, int id, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without the id view, such as a group's expanded child rows, are skipped instead
            // of failing in text.
            if (row.findViewById(id) != null && name.equals(text(row, id))) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void configAndAbTestScreensListTheValuesReadAndEditOne() throws Exception {
        // Defaults are set before the start so the config reads and the AB-test list see them; the
        // test's data entries both give btn_color red.
        Map<String, Object> remote = new HashMap<>();
        remote.put("EyewindEventConfig", "{\"onAdLoad\":true}");
        remote.put("ABTest", "{\"abList\":[{\"name\":\"color_test\",\"desc\":\"button colour\","
                + "\"data\":[{\"btn_color\":\"red\"},{\"btn_color\":\"red\"}]}]}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remote);
        ConsoleHost.startProcess(app, true);
        // Both keys are read before the console opens; the last assert reads btn_color again to
        // see the edit.
        ConfigManager.getConfig("EyewindEventConfig", "{}");
        ConfigManager.getConfig("btn_color", "none");
        IEyewindConsoleActivity console = ConsoleHost.openWithPassword(app);

        Activity config = ConsoleHost.openPlugin(console, "在线配置");
        View eventConfig = row(config.findViewById(R.id.recyclerView), R.id.tvKey, "EyewindEventConfig");
        assertEquals("通用埋点开关配置", text(eventConfig, R.id.tvValue1));
        assertEquals("{\"onAdLoad\":true}", text(eventConfig, R.id.tvValue2));
        // Clicking opens the row's value view, which shows only after the next layout pass.
        eventConfig.performClick();
        layout(config.getWindow().getDecorView());
        assertEquals(View.VISIBLE, row(config.findViewById(R.id.recyclerView), R.id.tvKey, "EyewindEventConfig")
                .findViewById(R.id.llValue).getVisibility());

        Activity abTest = ConsoleHost.openPlugin(console, "ABTest");
        View test = row(abTest.findViewById(R.id.recyclerView), R.id.tvName, "color_test");
        assertEquals("有效", text(test, R.id.tvValid));
        assertEquals("button colour", text(test, R.id.tvDesc));
        View parameter = row(test.findViewById(R.id.recyclerView), R.id.tvKey, "btn_color");
        assertEquals("red", text(parameter, R.id.tvValue));
        // The editor's confirm must update both the row and the value ConfigManager returns for
        // the key.
        parameter.performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.etData)).setText("green");
        editor.findViewById(R.id.btConfirm).performClick();
        layout(abTest.getWindow().getDecorView());
        test = row(abTest.findViewById(R.id.recyclerView), R.id.tvName, "color_test");
        assertEquals("green", text(row(test.findViewById(R.id.recyclerView), R.id.tvKey, "btn_color"), R.id.tvValue));
        assertEquals("green", ConfigManager.getConfig("btn_color", "none"));
    }

    @Test
    public void eventScreensListTheCollectedEventsAgainstTheAppsEventSpec() throws Exception {
        ConsoleHost.startProcess(app, true);
        Map<String, Object> counting = new HashMap<>();
        counting.put("target_key", "Click_ioc");
        EventManager.logEventMap("counting", counting);
        // A null third argument still records item_id, which is counted once below.
        EventManager.logOrderEvent("pay_start", "remove_ad", null);
        EventManager.logEventMap("app_open", null);
        IEyewindConsoleActivity console = ConsoleHost.openWithPassword(app);

        Activity statistics = ConsoleHost.openPlugin(console, "埋点统计");
        ExpandableListView events = statistics.findViewById(R.id.lisViewParent);
        // target_id is deprecated in the spec, so counting passes here without it.
        assertEquals("通过", text(row(events, R.id.tvName, "counting"), R.id.tvState));
        assertEquals("1", text(row(events, R.id.tvName, "pay_start"), R.id.tvNum));
        assertEquals("未知埋点", text(row(events, R.id.tvName, "app_open"), R.id.tvState));
        // An event without parameters has nothing to expand; one with parameters lists them.
        for (int i = 0; i < events.getExpandableListAdapter().getGroupCount(); i++) {
            events.expandGroup(i);
        }
        layout(statistics.getWindow().getDecorView());
        View payStart = row(events, R.id.tvName, "pay_start");
        // In an expanded ExpandableListView a group's child row follows it, so the view after
        // pay_start holds its parameter list.
        ExpandableListView parameters = events.getChildAt(events.indexOfChild(payStart) + 1).findViewById(R.id.listView);
        assertEquals("1", text(row(parameters, R.id.tvName, "item_id"), R.id.tvNum));

        Activity check = ConsoleHost.openPlugin(console, "埋点检查");
        RecyclerView spec = check.findViewById(R.id.recyclerView);
        // The same five events the console's check list shows.
        assertEquals(5, spec.getAdapter().getItemCount());
        // counting passes on the statistics screen but fails here, so the two screens do not share
        // one verdict.
        assertEquals("不通过", text(row(spec, R.id.tvTitle, "counting"), R.id.tvState));
        assertEquals("通过", text(row(spec, R.id.tvTitle, "pay_start"), R.id.tvState));
        assertEquals("不通过", text(row(spec, R.id.tvTitle, "ad_call"), R.id.tvState));
    }
}
