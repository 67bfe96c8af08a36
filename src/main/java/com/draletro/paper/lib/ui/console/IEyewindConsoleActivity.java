/*
 * Shows the SDK console screen behind a password gate. onCreate wires the back and tool buttons,
 * reads the token query parameter of the launching intent, and either fills the console at once or
 * shows the login dialog first. Both paths meet in checkPassword, which compares the MD5 of the
 * given text with the online config value. showConsole then reads everything from EyewindConsole
 * and VersionCollector once and builds one row view per entry. Rows that carry a message send
 * their clicks to showMsg, which shows that message as a toast.
 */
package com.draletro.paper.lib.ui.console;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.draletro.paper.lib.config.ConfigManager;
import com.draletro.paper.lib.console.EyewindConsole;
import com.draletro.paper.lib.console.VersionCollector;
import com.draletro.paper.lib.console.imp.CheckImp;
import com.draletro.paper.lib.console.imp.ServiceImp;
import com.draletro.paper.lib.console.info.CheckStatus;
import com.draletro.paper.lib.console.info.PluginInfo;
import com.draletro.paper.lib.console.info.ServiceState;
import com.draletro.paper.lib.console.info.ServiceStatus;
import com.draletro.paper.lib.console.info.SwitchInfo;
import com.draletro.paper.lib.ui.console.layout.CheckListLayout;
import com.draletro.paper.lib.ui.console.layout.PluginLayout;
import com.draletro.paper.lib.ui.console.layout.StateItemLayout;
import com.draletro.paper.lib.ui.console.layout.StateTagLayout;
import com.draletro.paper.lib.ui.console.layout.SwitchLayout;

import java.util.Map;

import message.MessageHolder;
import util.ToastUtil;

/**
 * 控制台主界面, opened by the ew://sdk.console.example/main?token=… intent
 * ({@link EyewindConsole#startConsoleActivity}). It lists what the SDK parts registered: services,
 * switches, plugins and the check list, then the SDK versions; the tool button opens ConsoleDialog.
 * It is locked by the online-config password (EyewindConsolePassword, held as its MD5): the token
 * of the intent is tried first, then the login dialog asks for it.
 */
public class IEyewindConsoleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyewind_console_activity_layout);
        findViewById(R.id.ivBlack).setOnClickListener(v -> finish());
        findViewById(R.id.tvTool).setOnClickListener(v -> new ConsoleDialog(this).show());

        Uri uri = getIntent().getData();
        // An intent with no data Uri, or a Uri without a token parameter, yields null here instead
        // of throwing, and the null is passed on to checkPassword.
        String token = uri == null ? null : uri.getQueryParameter("token");
        if (checkPassword(token)) {
            showConsole();
        } else {
            showLogin();
        }
    }

    /**
     * An empty or missing online password lets no one in.
     */
    private static boolean checkPassword(@Nullable String text) {
        String password = ConfigManager.getConfig("EyewindConsolePassword", null);
        // equalsIgnoreCase lets the config hold the MD5 in either hex case, so a stored "AB12…"
        // matches a computed "ab12…".
        return password != null && !password.isEmpty() && password.equalsIgnoreCase(Md5Util.md5(text));
    }

    private void showLogin() {
        Dialog dialog = new Dialog(this, R.style.ABTest_Dialog);
        dialog.setContentView(R.layout.abtest_login_dialog_layout);
        // Cancelling the login dialog closes the whole activity, so the console content is never
        // reached without a password.
        dialog.setOnCancelListener(d -> finish());
        EditText editText = dialog.findViewById(R.id.etData);
        dialog.findViewById(R.id.btConfirm).setOnClickListener(v -> {
            // Each confirm tap re-reads the field and checks it again. A wrong entry leaves the
            // dialog open and only shows a toast, so the user can try again.
            if (checkPassword(editText.getText().toString())) {
                dialog.dismiss();
                showConsole();
            } else {
                ToastUtil.show("密码错误");
            }
        });
        dialog.show();
    }

    private void showConsole() {
        // The content scroll view is made visible only here, on a path that passed checkPassword.
        findViewById(R.id.svContent).setVisibility(View.VISIBLE);
        // The five built-in rows are looked up by fixed keys. A key that nothing registered gives
        // null, which bindService shows as an empty row.
        Map<String, ServiceImp> services = EyewindConsole.getAllSystemService();
        bindService(findViewById(R.id.itemAd), services.get("ad"));
        bindService(findViewById(R.id.itemBilling), services.get("billing"));
        bindService(findViewById(R.id.itemEvent), services.get("event"));
        bindService(findViewById(R.id.itemAnalysis), services.get("analysis"));
        bindService(findViewById(R.id.itemConfig), services.get("config"));
        ViewGroup customList = findViewById(R.id.llCustom);
        // Each custom service gets a new row titled with the name from its status. onGetStatus is
        // called once here for the title and again inside bindService.
        for (ServiceImp imp : EyewindConsole.getAllCustomService()) {
            StateItemLayout item = new StateItemLayout(this);
            item.setTitle(imp.onGetStatus().getName());
            bindService(item, imp);
            customList.addView(item);
        }

        ViewGroup switchList = findViewById(R.id.llSwitch);
        // The switch row is handed the registering part's callback directly, so toggling the row
        // calls straight into that part.
        for (SwitchInfo info : EyewindConsole.getAllSwitch()) {
            SwitchLayout layout = new SwitchLayout(this);
            layout.setName(info.name);
            layout.setSwitchCallback(info.callback);
            switchList.addView(layout);
        }

        ViewGroup pluginList = findViewById(R.id.llPlugin);
        // Plugin rows follow the iteration order of the map that getAllPlugin returns.
        for (PluginInfo info : EyewindConsole.getAllPlugin().values()) {
            PluginLayout layout = new PluginLayout(this);
            layout.setName(info.name);
            layout.setIcon(info.iconId);
            layout.setClass(info.activityClass);
            pluginList.addView(layout);
        }

        ViewGroup checkList = findViewById(R.id.llCheckList);
        // One CheckImp can report several statuses and gets one row for each. An empty status
        // array adds no rows.
        for (CheckImp imp : EyewindConsole.getAllCheckList()) {
            for (CheckStatus status : imp.onGetStatus()) {
                CheckListLayout layout = new CheckListLayout(this);
                layout.setTitle(status.getName());
                layout.setEventName(status.getTag());
                layout.setState(status.getState());
                checkList.addView(layout);
            }
        }

        // A version that differs from the one stored on the first run is a warning.
        ViewGroup versionList = findViewById(R.id.llVersion);
        for (String key : VersionCollector.versionMap.keySet()) {
            String version = VersionCollector.getVersion(key);
            // A key that has no current version is skipped and gets no tag at all.
            if (version == null) continue;
            String stored = VersionCollector.getStoredValue(key);
            StateTagLayout tag = new StateTagLayout(this, null);
            tag.setText(key + " " + version);
            // For example, a stored "1.2.0" with a current "1.3.0" gives WARN, and tapping the tag
            // toasts "1.2.0". A null stored value or an equal one gives PASS with no click
            // handler.
            if (stored == null || stored.equals(version)) {
                tag.setState(ServiceState.PASS);
            } else {
                tag.setState(ServiceState.WARN);
                tag.setMsg(stored);
                tag.setOnClickListener(this::showMsg);
            }
            versionList.addView(tag);
        }
    }

    /**
     * A service that nothing registered shows as not connected.
     */
    private void bindService(StateItemLayout item, @Nullable ServiceImp imp) {
        if (imp == null) {
            item.setContent("未接入");
            item.setState(ServiceState.EMPTY);
            return;
        }
        // The status is read once per bind, so each row shows a snapshot taken when showConsole
        // ran and is not refreshed afterwards.
        ServiceStatus status = imp.onGetStatus();
        item.setContent(status.getContent());
        item.setState(status.getState());
        item.setMsg(status.getTip());
        item.setOnClickListener(this::showMsg);
    }

    private void showMsg(View view) {
        // Every view sent here must implement MessageHolder; the StateItemLayout and
        // StateTagLayout rows are. A null message shows nothing.
        String msg = ((MessageHolder) view).getMsg();
        if (msg != null) {
            ToastUtil.show(msg);
        }
    }
}
