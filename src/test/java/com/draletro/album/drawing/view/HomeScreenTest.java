package com.draletro.album.drawing.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.StandInStore;
import com.draletro.album.R;
import com.draletro.album.drawboard.BuyDialog;
import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.paper.greendao.PaperSpace;
import com.draletro.paper.greendao.PictureEntity;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.render.ScrollPanel;
import messaging.ActivityResultEvent;
import messaging.ActivityResultHub;
import messaging.RouteParams;
import prefs.PreferenceStore;

/** The home screen's jobs, driven from MainActivity with touches at the nodes and the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    /**
     * Set by launchWith or directly by a test; close tears down only when it is set.
     */
    private HomeDriver app;

    @Before
    public void freshStore() {
        StandInStore.reset();
        // The product is listed but not bought, so the user is not VIP until addPurchase is
        // called.
        StandInStore.listProduct("yearly", "subs", "$19.99", "VIP, yearly");
    }

    @After
    public void close() {
        if (app != null) {
            app.controller.pause().stop().destroy();
        }
    }

    /** Spaces made before the launch (oldest first), past the first-run import. */
    private HomeDriver launchWith(String... names) {
        // Marks the first-run import as done, so only the named spaces exist.
        PreferenceStore.getInstance().putBoolean("initPaperOne", true);
        for (String name : names) {
            // Ids are "id-" plus the name (A gives id-A), every space uses cover2, and insertion
            // follows the order of names.
            DataBaseHelper.getInstance().getPaperSpaceDao().insert(new PaperSpace(null, "id-" + name, name, 0, null, "cover2"));
        }
        // Two seconds of frames let the strip load before the test checks it.
        app = HomeDriver.launch().idle(2000);
        return app;
    }

    private List<ImageLoadView> cards() {
        List<ImageLoadView> cards = app.findAll(ImageLoadView.class);
        // Assumes the plus tile comes before the space cards in tree order.
        cards.remove(0); // the "+" tile
        return cards;
    }

    private PaperSpace space(String spaceId) {
        for (PaperSpace s : DataBaseHelper.getInstance().getPaperSpaceDao().loadAll()) {
            if (s.getSpaceid().equals(spaceId)) return s;
        }
        return null;
    }

    private void typeAndConfirm(String text) {
        SpaceNameDialog dialog = app.find(SpaceNameDialog.class);
        // The name field is taken as the last child of the root layout, the one added on top.
        NameEditLayout field = (NameEditLayout) AppContext.getRootLayout().getChildAt(AppContext.getRootLayout().getChildCount() - 1);
        ((EditText) field.getChildAt(0)).setText(text);
        app.tap(dialog.getChildAt(0).getChildAt(2)).idle(800); // the panel's OK button
    }

    private SpaceOptionsView openOptions(ImageLoadView card) {
        // Centres the card, then taps its title label to open the options view; the 800 ms let it
        // appear.
        app.centre(card).tap(card.titleLabel).idle(800);
        return app.find(SpaceOptionsView.class);
    }

    @Test
    public void browseShowsSpacesNewestFirstWithTheLastOpenedCentred() {
        // nowSpace names the space to centre at start, here the middle one of three.
        PreferenceStore.getInstance().putString("nowSpace", "id-B");
        StandInStore.addPurchase("yearly"); // VIP
        launchWith("A", "B", "C");
        List<ImageLoadView> cards = cards();
        assertEquals(3, cards.size());
        // Newest first: C, inserted last, is the first card and A the last.
        assertEquals("id-C", cards.get(0).coverKey);
        assertEquals("id-A", cards.get(2).coverKey);
        // B, the last opened space, sits at world x 0 (the screen's middle) within 1 px and has
        // its bitmap loaded.
        assertEquals(0f, cards.get(1).worldX(), 1f);
        assertNotNull(cards.get(1).getBitmapView());
        assertFalse(app.find(SpaceMain.class).vipButton.isEnabled());
    }

    @Test
    public void plusTileCreatesANamedSpace() {
        launchWith("A");
        // The plus tile's first child is what takes the tap.
        app.tap(app.findAll(ImageLoadView.class).get(0).getChildAt(0)).idle(800);
        typeAndConfirm("Trips");
        // The new space is put at the front of spaceData and becomes the first card.
        PaperSpace made = DataManager.getInstance().spaceData.get(0);
        assertEquals("Trips", made.getName());
        assertEquals(made.getSpaceid(), cards().get(0).coverKey);
        assertNull(app.find(SpaceNameDialog.class));
    }

    @Test
    public void emptyNameIsRefused() {
        launchWith("A");
        app.tap(app.findAll(ImageLoadView.class).get(0).getChildAt(0)).idle(800);
        typeAndConfirm("");
        // Still only one space in the database, and the dialog stays open for another try.
        assertEquals(1, DataBaseHelper.getInstance().getPaperSpaceDao().count());
        assertNotNull(app.find(SpaceNameDialog.class));
    }

    @Test
    public void renameFromTheOptions() {
        launchWith("A");
        SpaceOptionsView options = openOptions(cards().get(0));
        app.tap(options.getChildAt(2)).idle(1200); // rename, then the name dialog
        typeAndConfirm("Holidays");
        assertEquals("Holidays", space("id-A").getName());
    }

    @Test
    public void deleteRemovesTheSpaceItsPicturesAndTheirFiles() {
        app = HomeDriver.launch().idle(3000); // first run: the "Sample" space with four pictures
        PaperSpace sample = DataManager.getInstance().spaceData.get(0);
        // The first run gives the sample space four pictures.
        List<PictureEntity> pictures = DataManager.getInstance().getPictureData(sample.getSpaceid());
        assertEquals(4, pictures.size());
        // Picture paths are relative to the files directory; the thumbnail is the same path with a
        // small_ prefix, checked below.
        File picture = new File(app.activity.getFilesDir(), pictures.get(0).getPath());
        assertTrue(picture.exists());
        SpaceOptionsView options = openOptions(cards().get(0));
        app.tap(options.getChildAt(1)).idle(300); // delete
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms, and 1.5 s let the rows and files be removed.
        app.idle(1500);
        assertNull(space(sample.getSpaceid()));
        assertTrue(DataManager.getInstance().getPictureData(sample.getSpaceid()).isEmpty());
        assertFalse(picture.exists());
        assertFalse(new File(app.activity.getFilesDir(), "small_" + pictures.get(0).getPath()).exists());
        // With its only space gone, the strip has no space cards left.
        assertTrue(cards().isEmpty());
    }

    @Test
    public void builtInCoverIsPicked() {
        launchWith("A");
        SpaceOptionsView options = openOptions(cards().get(0));
        // Child 2 of the options' scroll panel content maps to cover3 and to the asset path
        // images/cover3.
        app.tap(app.find(ScrollPanel.class, options).content.getChildAt(2)).idle(800);
        assertEquals("cover3", space("id-A").getCover());
        assertEquals("images/cover3", cards().get(0).sourcePath);
    }

    @Test
    public void customCoverIsThePickedPhotoInTheCoverMask() throws Exception {
        launchWith("A");
        SpaceOptionsView locked = openOptions(cards().get(0));
        app.tap(locked.getChildAt(0)).idle(300); // custom cover is VIP only: no picker
        // No picker means no result listener was registered in the selector's config.
        assertNull(SelectorProviders.getInstance().getSelectorConfig().onResultCallListener);
        // Back closes the options so the VIP button can be reached.
        app.back().idle(500);
        SpaceMain main = app.find(SpaceMain.class);
        app.tap(main.vipButton).idle(300); // the purchase dialog
        // Activity.getFragmentManager is the platform fragment manager, so BuyDialog is found
        // there by its tag.
        BuyDialog buy = (BuyDialog) app.activity.getFragmentManager().findFragmentByTag("BuyDialog");
        buy.getDialog().findViewById(R.id.llBuyYear).performClick();
        app.idle(300);
        StandInStore.addPurchase("yearly"); // the user pays in the store
        app.idle(800);
        // Once the store reports the purchase, VIP is granted and the button disabled.
        assertFalse(main.vipButton.isEnabled());
        // With the storage permission granted, the picker opens instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpaceOptionsView options = openOptions(cards().get(0));
        app.tap(options.getChildAt(0)).idle(300); // custom cover: the photo picker opens
        File photo = new File(app.activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.RED);
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's intent is only recorded, so the test builds the picker activity from it.
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PictureSelectorSupporterActivity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, gallery).setup().get();
        PictureSelectorFragment grid = (PictureSelectorFragment) picker.getSupportFragmentManager().findFragmentByTag(PictureSelectorFragment.TAG);
        // The chosen media is a 400x300 all-red PNG.
        LocalMedia picked = LocalMedia.generateLocalMedia(app.activity, photo.getPath());
        grid.confirmSelect(picked, false); // the user ticks the photo and confirms: the crop step runs
        grid.requireView().findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();
        // Polls up to 50 times, sleeping 100 ms of real time and idling 100 ms of looper time each
        // round, until the space gets a cover path.
        for (int i = 0; i < 50 && space("id-A").getCoverPath() == null; i++) {
            Thread.sleep(100); // Glide decodes on its own threads
            app.idle(100);
        }
        String cover = space("id-A").getCoverPath();
        Bitmap saved = BitmapFactory.decodeFile(new File(app.activity.getFilesDir(), cover).getPath());
        Bitmap mask = GraphicsUtil.loadAssetBitmap(app.activity, "images/mask.png");
        // The saved cover has the mask's width and a transparent corner pixel, so the mask was
        // applied.
        assertEquals(mask.getWidth(), saved.getWidth());
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 50); // the photo, within the mask
        // The card shows the same relative cover path.
        assertEquals(cover, cards().get(0).customCoverPath);
    }

    @Test
    public void anUndecodablePhotoLeavesTheHomeScreenFree() throws Exception {
        launchWith("A");
        File bad = new File(app.activity.getCacheDir(), "bad.png");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Bytes no image decoder accepts.
            out.write("not an image".getBytes());
        }
        // Posts a chooseImage result for main carrying the bad file's path, the way a picked photo
        // would arrive.
        ActivityResultEvent event = new ActivityResultEvent("main", "chooseImage");
        event.setParams(new RouteParams.AnalyticsParamsBuilder().put("path", bad.getPath()).build());
        ActivityResultHub.post(event);
        app.idle(500);
        assertNull(app.find(LoadingView2.class)); // the loading layer, which swallows every touch, is gone
        // No cover was saved for the space.
        assertNull(space("id-A").getCoverPath());
    }

    @Test
    public void openAndCloseASpace() {
        app = HomeDriver.launch().idle(3000);
        // Centring first makes this card the middle one; tapping the centred card opens its grid.
        app.centre(cards().get(0)).tap(cards().get(0)).idle(1500);
        PaperSpaceView grid = app.find(PaperSpaceView.class);
        assertNotNull(grid);
        assertEquals(5, grid.pictureGrid.content.getChildCount()); // four samples and the "new" tile
        app.back().idle(1500);
        assertNull(app.find(PaperSpaceView.class));
        assertNull(app.find(SpaceCover.class));
        // With the grid and the cover gone, the settings button is enabled again.
        assertTrue(app.find(SpaceMain.class).settingsButton.isEnabled());
    }

    @Test
    public void settingsOpenThePrivacyPolicyAndTheTerms() {
        launchWith("A");
        SpaceMain main = app.find(SpaceMain.class);
        app.tap(main.settingsButton).idle(800);
        app.tap(app.find(SettingsView.class).getChildAt(0)).idle(300); // privacy policy
        String privacy = policyShown();
        app.tap(main.settingsButton).idle(800);
        app.tap(app.find(SettingsView.class).getChildAt(1)).idle(300); // terms of service
        String terms = policyShown();
        // The two items load different HTML, so each opens its own page.
        assertNotEquals(privacy, terms);
        // Opening settings and pressing back closes them without choosing an item.
        app.tap(main.settingsButton).idle(800).back();
        assertNull(app.find(SettingsView.class));
    }

    /** The page of the policy dialog on screen, which is then closed. */
    private String policyShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The WebView is found by walking the dialog's decor view.
        String html = shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        assertFalse(html.isEmpty());
        dialog.dismiss();
        app.idle(300);
        return html;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition also checks instanceof, so a plain view ends the loop at once; the
        // search is depth-first, and the first WebView found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
