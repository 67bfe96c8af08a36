/*
 * Checks the console end to end: each test starts a fresh process through ConsoleHost, lets the
 * SDK register its parts, opens the console through its intent and reads the rows it renders. The
 * first test uses a debug start and the right password; the second uses a release start and a
 * wrong token, so the login dialog stays up. The After method resets the statics whether or not a
 * test failed.
 */
package com.draletro.paper.lib.console;

import static com.draletro.paper.lib.console.ConsoleHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draletro.album.drawing.view.HomeDriver;
import com.draletro.paper.lib.billing.BillingFacade;
import com.draletro.paper.lib.console.info.ServiceState;
import com.draletro.paper.lib.console.info.ServiceStatus;
import com.draletro.paper.lib.ui.console.IEyewindConsoleActivity;
import com.draletro.paper.lib.ui.console.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The console's registry, filled by the SDK's parts in a debug build, shown by the console
 * that its intent opens with the password as its token; the tool dialog; a wrong password refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after a failed assertion too, so a debug test's registrations and flag never reach the
     * next test.
     */
    @After
    public void endProcess() throws Exception {
        ConsoleHost.endProcess();
    }

    /**
     * Keeps the children's order, so the equality asserts below also check the order in which rows
     * were added.
     */
    private static List<String> names(ViewGroup list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), id));
        }
        return names;
    }

    @Test
    public void consoleOpenedByItsIntentListsWhatTheSdkRegistered() throws Exception {
        // An earlier first run stored the module versions of its day.
        app.getSharedPreferences("sdk_version", Context.MODE_PRIVATE).edit()
                .putString("EyewindSdk", BuildConfig.VERSION_NAME).putString("EyewindCore", "0.9").commit();
        // The stored versions are committed first, so the version collection run by the drain
        // below has earlier values to compare against.
        ConsoleHost.startProcess(app, true);
        HomeDriver.drainWorker(); // the versions are collected 3 s after the start
        // Billing is set up after the start and before the console opens, so the billing row
        // reports its mode.
        BillingFacade.initBilling(Robolectric.setupActivity(Activity.class));
        // The supplier's status gives the custom row its title, and its tip becomes the toast
        // shown on click.
        EyewindConsole.registerService("custom", () -> {
            ServiceStatus status = new ServiceStatus();
            status.setName("自定义服务");
            status.setState(ServiceState.WARN);
            status.setTip("请检查");
            return status;
        });
        IEyewindConsoleActivity console = ConsoleHost.openWithPassword(app);

        // With the right token the content is visible at once; with a wrong one it stays
        // INVISIBLE.
        assertEquals(View.VISIBLE, console.findViewById(R.id.svContent).getVisibility());
        assertEquals("在线配置", text(console.findViewById(R.id.itemConfig), R.id.tvTitle));
        assertEquals("Firebase", text(console.findViewById(R.id.itemConfig), R.id.tvKey));
        assertEquals("一帆埋点(自动)", text(console.findViewById(R.id.itemEvent), R.id.tvKey));
        assertTrue(text(console.findViewById(R.id.itemBilling), R.id.tvKey).startsWith("自动消耗"));
        // These rows only have to show something other than the not-connected text.
        for (int id : new int[]{R.id.itemAd, R.id.itemAnalysis}) {
            assertNotEquals("未接入", text(console.findViewById(id), R.id.tvKey));
        }
        View custom = ((ViewGroup) console.findViewById(R.id.llCustom)).getChildAt(0);
        assertEquals("自定义服务", text(custom, R.id.tvTitle));
        custom.performClick();
        assertEquals("请检查", ShadowToast.getTextOfLatestToast());

        List<String> switches = names(console.findViewById(R.id.llSwitch), R.id.tvName);
        assertEquals(List.of("埋点日志", "在线配置日志", "内购日志"), switches);
        List<String> plugins = names(console.findViewById(R.id.llPlugin), R.id.tvName);
        assertTrue(plugins.toString(), plugins.containsAll(List.of("在线配置", "ABTest", "内购工具", "埋点统计", "埋点检查")));
        List<String> checks = names(console.findViewById(R.id.llCheckList), R.id.tvEventName);
        assertEquals(List.of("ad_call", "ad_revenue", "pay_btnshow", "pay_start", "paper_count"), checks);

        ViewGroup versions = console.findViewById(R.id.llVersion);
        List<String> modules = names(versions, R.id.tvTag);
        for (String module : List.of("EyewindAdCard", "EyewindSdk", "EyewindCore", "EyewindEvent", "EyewindConfig",
                "EyewindAd", "EyewindLog", "EyewindConsole", "EyewindRate", "EyewindBilling")) {
            assertTrue(modules.toString(), modules.contains(module + " " + BuildConfig.VERSION_NAME));
        }
        assertEquals(10, modules.size()); // the stand-ins of outside SDKs have no version
        // indexOf on the label list gives the child position, because names read the children in
        // order.
        versions.getChildAt(modules.indexOf("EyewindCore " + BuildConfig.VERSION_NAME)).performClick();
        assertEquals("0.9", ShadowToast.getTextOfLatestToast()); // changed since the first run
        versions.getChildAt(modules.indexOf("EyewindSdk " + BuildConfig.VERSION_NAME)).performClick();
        assertEquals("0.9", ShadowToast.getTextOfLatestToast()); // unchanged: no warning to show

        // A switch writes its flag through its callback.
        ViewGroup switchList = console.findViewById(R.id.llSwitch);
        // The first switch is the event-log one, by the order asserted above.
        switchList.getChildAt(0).findViewById(R.id.switchCompat).performClick();
        assertTrue(sdk.core.SdkCore.getConfig().getLogCatConfig().isEventLog());

        console.findViewById(R.id.tvTool).performClick();
        Dialog tools = ShadowDialog.getLatestDialog();
        assertTrue(tools.isShowing());
        assertEquals(View.VISIBLE, tools.findViewById(R.id.itemMax).getVisibility());
        assertEquals(View.VISIBLE, tools.findViewById(R.id.itemAdmob).getVisibility());
        // The item is clicked only to run its handler; only ivClose is expected to close the
        // dialog.
        tools.findViewById(R.id.itemMax).performClick();
        tools.findViewById(R.id.ivClose).performClick();
        assertFalse(tools.isShowing());
    }

    @Test
    public void theConsoleAsksForItsPasswordAndRefusesAGuess() throws Exception {
        // A release start with a token that does not match the password.
        ConsoleHost.startProcess(app, false);
        IEyewindConsoleActivity console = ConsoleHost.open(app, "123456");

        assertEquals(View.INVISIBLE, console.findViewById(R.id.svContent).getVisibility());
        // The dialog shown on opening is the login.
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.etData)).setText("admin");
        login.findViewById(R.id.btConfirm).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong entry leaves the dialog open and the content hidden, so another try is possible.
        assertTrue(login.isShowing());
        assertEquals(View.INVISIBLE, console.findViewById(R.id.svContent).getVisibility());

        login.cancel();
        // The idle runs the cancel handling the main looper has queued, and that handling finishes
        // the console.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(console.isFinishing());
    }
}
