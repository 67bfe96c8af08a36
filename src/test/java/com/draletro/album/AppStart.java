/*
 * Boots the whole app under Robolectric with native graphics, the way a launcher tap would. It
 * resolves the launcher activity through the package manager, starts the manifest's providers,
 * builds and resumes that activity, then advances the main looper in small steps. Between steps it
 * prints the scene tree under AppContext's root layer and accepts a dialog if one is showing.
 * Finally it draws the decor view into a bitmap.
 */
package com.draletro.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.FileOutputStream;
import java.time.Duration;

import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.view.ImageLoadView;
import com.draletro.paper.greendao.PaperSpace;

import app.graphics.AppContext;
import sprite.BaseSprite;

/**
 * The README's start: launches the manifest's launcher intent as Android would, prints the screens
 * it reaches (accepting the privacy dialog on the way), and saves the window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // If no activity in the package answers MAIN with LAUNCHER, the next line fails with a
        // NullPointerException.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, launcher.activityInfo.name);
        System.out.println("launch: " + launcher.activityInfo.name);
        // The ad card's rules come from this machine (nothing serves them here).
        ShadowSystemProperties.override("debug.eyewind.host", "http://127.0.0.1:9");
        // The manifest's providers start with the process (androidx.startup runs SdkXInitializer).
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(InitializationProvider.class);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.activityInfo.name), launch).setup().get();
        run(1000);
        printScene();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still on screen is accepted. The click goes to the accept button's id from
        // the policy module's resources.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("screen: dialog " + dialog.getClass().getSimpleName() + ", accepted");
            dialog.findViewById(com.draletro.paper.policy.R.id.ew_policy_accept).performClick();
        }
        run(8000);
        printScene();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and a width or height of 0 would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory, so a target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: target/start.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }

    private static void printScene() {
        StringBuilder scene = new StringBuilder();
        describe(AppContext.getRootLayer(), "  ", scene);
        System.out.println("screen: scene" + scene);
    }

    /** Lets the frames, tweens and background loads of the given time run. */
    private static void run(long millis) throws InterruptedException {
        // Each step runs 50 ms of looper time, then sleeps 5 ms of real time so background threads
        // can post their results. For example, run(1000) is 20 steps, about 100 ms of wall time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The app's own nodes of the scene tree (the engine's plain nodes are passed through), a space card with its name. */
    private static void describe(BaseSprite node, String indent, StringBuilder out) {
        for (int i = 0; i < node.getChildCount(); i++) {
            BaseSprite child = node.getChildAt(i);
            String inner = indent;
            // Nodes whose class is under scene. are not printed and add no indent, so their
            // children appear at the parent's depth.
            if (!child.getClass().getName().startsWith("scene.")) {
                out.append("\n").append(indent).append(child.getClass().getSimpleName());
                if (child instanceof ImageLoadView && ((ImageLoadView) child).coverKey != null) {
                    // An ImageLoadView with a coverKey shows the name of the matching PaperSpace,
                    // or the key itself when DataManager finds no space for it.
                    PaperSpace space = DataManager.getInstance().getSpaceObjByID(((ImageLoadView) child).coverKey);
                    out.append(" \"").append(space == null ? ((ImageLoadView) child).coverKey : space.getName()).append('"');
                }
                inner = indent + "  ";
            }
            describe(child, inner, out);
        }
    }
}
