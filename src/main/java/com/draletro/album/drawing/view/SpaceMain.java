/*
 * Builds and runs the home screen of spaces: a horizontally scrolling strip whose child 0 is a
 * create slot and whose later children are one card per stored space, placed pageWidth apart so
 * that child k lands at x 0 when the strip content sits at -pageWidth * k - screenWidth / 2. Card
 * callbacks drive the flow: a tap opens a SpaceCover detail view, a held press is counted frame by
 * frame in update() to open the options, and in edit mode a tap files the current picture into
 * that space. createSpace and deleteSpace change the stored data and then lay out the strip again;
 * deleteSpace asks for confirmation on the main thread, deletes files on a worker and finishes in
 * a tween callback through captureAndAnimate. The "nowSpace" preference holds the id of the space
 * to centre on and is rewritten when a card is opened or deleted, while selectedSpace is shared by
 * the card callbacks, the options view, updateCover and onModeChanged.
 */
package com.draletro.album.drawing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.album.R;
import com.draletro.album.drawboard.ConfirmDialog;
import com.draletro.album.drawboard.DrawBoardState;
import com.draletro.album.drawboard.DrawLog;
import com.draletro.album.drawing.Database.DataBaseHelper;
import com.draletro.album.drawing.Database.DataManager;
import com.draletro.album.drawing.IntroPage;
import com.draletro.paper.greendao.PaperSpace;
import com.draletro.paper.greendao.PictureEntity;
import com.k3d.engine.core.EngineConfig;
import com.k3d.engine.core.EngineTexture;
import com.umeng.analytics.MobclickAgent;

import app.analytics.EventManager;
import events.SpriteEvents;
import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.graphics.ScreenScale;
import analytics.Analytics;
import helper.SpriteHelper;
import listeners.AnimationEndListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import scene.SceneNode;
import sdk.core.SdkCore;
import sprite.BaseSprite;
import text.TextSprite;
import util.JsonUtil;
import util.ToastUtil;
import animation.easing.Tween;
import animation.easing.TweenProperty;
import common.Haptics;
import util.MainThreadTask;
import prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SpaceMain extends SceneNode {
    IntroPage host;
    private EngineTexture projectionTexture;
    /**
     * Width of one slot in the strip: the card width of 680 * scale plus 20%, so with scale 1 a
     * slot is 816 wide and neighbouring cards are 136 apart.
     */
    float pageWidth = ScreenScale.scale * 680 * 1.2f;
    /**
     * Card that the last touch, tap or options action applied to; switchToDetail, updateCover,
     * onModeChanged and the long-press path all read it, so it must be set before any of them
     * runs.
     */
    public ImageLoadView selectedSpace;
    private ScrollGroup spaceContainer;
    /**
     * Y of the create slot's label, reused in addSpaceCard so every card's name lines up with it.
     */
    private float createLabelY;
    SceneNode settingsButton;
    SceneNode vipButton;
    ContainerView footerBar;
    /**
     * Picker shown in edit mode; it is created only by onModeChanged(modeEdit), and card taps in
     * edit mode call into it.
     */
    PageSelectView loadingView;
    /**
     * Pointer position at the last card touch-down; update() measures drift from it to cancel a
     * long press.
     */
    float touchDownX;
    float touchDownY;
    /**
     * Mode codes passed to onModeChanged.
     */
    public static int modeNormal = 0;
    public static int modeEdit = 1;
    private Boolean editMode = false;
    /**
     * Set by a touch-down on a non-ad card outside edit mode and cleared by drift, by the long
     * press firing or by a press on this node; while it is set, update() counts frames in
     * pressTicks.
     */
    private boolean longPressPending = false;
    int pressTicks = 0;

    public SpaceMain(IntroPage host) {
        final SceneNode background = new SceneNode(R.drawable.bg);
        // Stretches the background to 105% of the screen in each axis, so it overfills the screen
        // whatever the image's own aspect ratio.
        background.setScale(EngineConfig.screenWidth * 1.05f / background.width, EngineConfig.screenHeight * 1.05f / background.height);
        addChild(background);

        this.host = host;
        projectionTexture = new EngineTexture(R.drawable.cover_projection, true);
        spaceContainer = new ScrollGroup((int) EngineConfig.screenWidth, (int) EngineConfig.screenHeight);
        // The strip scrolls horizontally only.
        spaceContainer.verticalScroll = false;
        addChild(spaceContainer);
        spaceContainer.horizontalScroll = true;
        // Child 0 of the strip is this create slot; indexOfSpace, createSpace, captureAndAnimate,
        // deleteSpace and onModeChanged all count cards from child 1 because of it.
        ImageLoadView spaceItemHost = new ImageLoadView();
        spaceItemHost.setSize(EngineConfig.screenWidth / 2, EngineConfig.screenHeight / 2);
        float controlX = EngineConfig.screenWidth / 2;
        float controlY = EngineConfig.screenHeight / 2;
        spaceItemHost.setPivot(controlX, controlY);
        spaceContainer.content.addChild(spaceItemHost);
        final SceneNode addIcon = new SceneNode(R.drawable.icon_add);
        spaceItemHost.addChild(addIcon);
        addIcon.clickable = true;
        addIcon.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public boolean onTouchDown() {
                if (!editMode) {
                    SpriteHelper.playClickEffect(addIcon);
                }
                return false;
            }

            @Override
            public void onClick() {
                // New spaces can only be made outside edit mode; the name dialog, prefilled with
                // "Untitled", hands the entered name to createSpace.
                if (!editMode) {
                    new SpaceNameDialog(SpaceMain.this.host, AppContext.getContext().getString(R.string.input_space_name),
                            "Untitled").setCallback(new SpaceNameDialog.NameEnteredCallback() {
                        @Override
                        public void onNameEntered(String name) {
                            Analytics.logEvent("CreateSpace");
                            SpaceMain.this.createSpace(name);
                        }
                    });
                }
            }
        });
        BaseSprite createLabel = new TextSprite(TextSprite.createTextBitmap(GraphicsUtil.scalePixels(80), "sans", AppContext.getContext().getString(R.string.create_space), Color.rgb(255, 255, 255)));
        createLabel.setY(addIcon.height / 2 + createLabel.height * 1.5f);
        spaceItemHost.addChild(createLabel);
        // Kept so that card names sit at the same height as this label.
        createLabelY = addIcon.height / 2 + createLabel.height * 1.5f;
        spaceContainer.setY(-createLabel.height / 2 / 2 * ScreenScale.scale - EngineConfig.topInset);
        ArrayList<PaperSpace> spaceArr = DataManager.getInstance().spaceData;
        // Each space takes the next slot, which sets its card's x and its place among the children
        // (the counter below once left slot 2 blank for a card that is never made).
        int spaceCounter = 0;
        // Space i becomes child i + 1 at slot i + 1, which keeps the create slot at child 0; with
        // three spaces the cards land at children 1, 2 and 3.
        for (int i = 0; i < spaceArr.size(); i++) {
            addSpaceCard(spaceArr.get(i), i);
            spaceCounter++;
            if (spaceCounter == 2 || (spaceArr.size() <= 2 && spaceCounter == spaceArr.size())) {
                // leave one slot empty at this position
                spaceCounter++;
            }
        }
        // Id of the last opened space, or null; it also becomes DrawBoardState.defaultFileName.
        String fileName = PreferenceStore.getInstance().getString("nowSpace", null);
        DrawBoardState.defaultFileName = fileName;
        // Child index of that space, or 0 (the create slot) when none is stored or no card has
        // that id.
        int spaceIndex = indexOfSpace(fileName);
        // The bounds leave room for the create slot plus one page per space: with four spaces the
        // strip is screenWidth + 5 * pageWidth wide.
        spaceContainer.setBounds((int) (EngineConfig.screenWidth + (spaceArr.size() + 1) * pageWidth), (int) EngineConfig.screenHeight);
        // Card k sits at pageWidth * k + screenWidth / 2 inside the content, so this offset brings
        // it to x 0; for k = 2 the card is at 2 * pageWidth + screenWidth / 2 and the content at
        // -2 * pageWidth - screenWidth / 2.
        spaceContainer.content.setX(-pageWidth * spaceIndex - EngineConfig.screenWidth / 2);


        settingsButton = new SceneNode(R.drawable.icon_setting);
        settingsButton.setX(-EngineConfig.screenWidth / 2 + settingsButton.width / 1.5f);
        settingsButton.setY(-EngineConfig.screenHeight / 2 + settingsButton.height / 1.5f);
        addChild(settingsButton);
        settingsButton.clickable = true;
        settingsButton.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public boolean onTouchDown() {
                SpriteHelper.playClickEffect(settingsButton);
                return false;
            }

            @Override
            public void onClick() {
                // Settings are shown through the drawing board held in
                // DrawBoardState.currentDrawing, which must already exist when this is tapped.
                DrawBoardState.currentDrawing.showSettings();
            }
        });


        // Height left over beside the create slot's icon and two label heights, halved;
        // bottomMargin is then derived from it to size the footer. With screenHeight 2000, an icon
        // 300 high, a label 100 high and no inset, buttonSpace is 750 and bottomMargin is 1000 -
        // 375 = 625.
        float buttonSpace = (EngineConfig.screenHeight - (addIcon.height) - createLabel.height * 2 - EngineConfig.topInset) / 2;
        bottomMargin = buttonSpace;
        bottomMargin = (EngineConfig.screenHeight / 2) - buttonSpace / 2 - EngineConfig.topInset;

        EngineTexture buttonTex = new EngineTexture(R.drawable.ic_home_bt_bg, true);
        float buttonSize = buttonTex.width;
        // The VIP button keeps its right edge one tenth of a texture width in from the screen's
        // right edge.
        float buttonSpacing = buttonTex.width * 0.1f;

        vipButton = createButton(buttonTex, R.drawable.ic_vip, R.string.main_bt_vip, (EngineConfig.screenWidth / 2 - buttonSize / 2) - buttonSpacing, buttonSize);


        // With everything unlocked the VIP button starts disabled; refreshUnlockButton and the
        // dialog dismiss listener apply the same rule later.
        if (PreferenceStore.getInstance().getBoolean("unlock_all", false)) {
            vipButton.setEnabled(false);
        }

        addFooter();

        clickable = true;
        // A press on this node itself drops any pending long press.
        setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public void onPress(float x, float y) {
                longPressPending = false;
            }
        });
    }


    float bottomMargin;

    /**
     * Builds a toolbar button as tall as the texture but as wide as buttonSize, with its label
     * right of centre and its icon at the left edge, both inset by 8% of the width; clicks go to
     * ToolbarClickListener, which tells buttons apart by iconId.
     */
    private SceneNode createButton(EngineTexture buttonTex, int iconId, int textId, float x, float buttonSize) {
        SceneNode button = new SceneNode(buttonSize, buttonTex.getHeight(), 1, 1);
        button.blendEnabled = false;
        button.setTexCoords(buttonTex.getTexCoords());
        button.clickable = true;
        button.setX(x);
        button.setY(-EngineConfig.screenHeight / 2 + button.height / 1.2f);
        addChild(button);
        float margin = button.width * 0.08f;
        BaseSprite textSprite = new SceneNode(TextSprite.createTextBitmap(GraphicsUtil.scalePixels(46), "sans", AppContext.getContext().getString(textId), Color.rgb(255, 255, 255)));
        textSprite.setX(button.width / 2 - textSprite.width / 2 - margin);
        button.addChild(textSprite);
        button.clickable = true;
        button.setCallback(new ToolbarClickListener(this, button, iconId));
        BaseSprite iconSprite = new SceneNode(iconId);
        iconSprite.setX(-button.width / 2 + iconSprite.width / 2 + margin);
        button.addChild(iconSprite);
        addChild(button);
        return button;
    }

    private void addFooter() {
        // The footer is sized by bottomMargin, so that value must be computed before this runs, as
        // the constructor does.
        footerBar = new ContainerView(bottomMargin);
        footerBar.setContainerListener(new ContainerView.ContainerListener() {
        });
        addChild(footerBar);
    }

    /**
     * Builds the card for one space and inserts it as child i + 1 at slot i + 1; the constructor
     * passes each space's position, createSpace passes 0 to put the new card first. Ids containing
     * "ad_" mark promotional cards: they get no options arrow, no long press and no options, and a
     * tap logs an event and opens a web page instead.
     */
    private ImageLoadView addSpaceCard(PaperSpace space, int i) {
        final ImageLoadView card = new ImageLoadView("images/" + space.getCover(), space.getCoverPath(), true);
        // coverKey holds the space id, which lookups, deletes and the "nowSpace" preference all
        // compare against.
        card.coverKey = space.getSpaceid();
        SceneNode load = new SceneNode(R.drawable.imageload);
        card.setX(pageWidth * (i + 1) + EngineConfig.screenWidth / 2);
        card.setY(EngineConfig.screenHeight / 2);
        card.loadingIndicator = load;
        spaceContainer.content.addChildAt(card, i + 1);
        // First child of the card; a tap disables it and onModeChanged enables it again through
        // getChildAt(0), so it must stay the first child added.
        SceneNode aniSp = new SceneNode();
        card.addChild(aniSp);
        final TextSprite nameLabel = new TextSprite(TextSprite.createTextBitmap(GraphicsUtil.scalePixels(55), "sans", space.getName(), Color.rgb(244, 243, 239)));

        card.addChild(nameLabel);
        card.setTitleLabel(nameLabel);
        nameLabel.clickable = true;
        nameLabel.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public void onClick() {
                // Options open only outside edit mode, for non-ad cards and not on a rapid repeat
                // click; selectedSpace is set first so the options act on this card.
                if (!editMode && !card.coverKey.contains("ad_")) {
                    selectedSpace = card;
                    if (ToastUtil.isFastClick()) {
                        return;
                    }
                    new SpaceOptionsView(SpaceMain.this.host, card);
                }
            }

            @Override
            public boolean onTouchDown() {
                return false;
            }
        });
        if (!card.coverKey.contains("ad_")) {
            final SceneNode arrowIndicator = new SceneNode(R.drawable.icon_triangle);
            arrowIndicator.setX(nameLabel.width / 2 + arrowIndicator.width);
            nameLabel.addChild(arrowIndicator);
        }
        // The label's touch area is widened to a full slot and three text heights.
        nameLabel.setSize(pageWidth, nameLabel.height * 3);
        // Cards are 680 by 920 scaled units, so pageWidth leaves a gap of one fifth of a card
        // between them.
        card.setSize(680 * ScreenScale.scale, 920 * ScreenScale.scale);
        SceneNode projectionImg = new SceneNode(projectionTexture.getWidth(), projectionTexture.getHeight(), 1, 1);
        projectionImg.setTexCoords(projectionTexture.getTexCoords());
        projectionImg.blendEnabled = false;
        // The projection image is offset from the card's centre by half the card height.
        projectionImg.setY((920 * ScreenScale.scale) / 2);
        card.addChild(projectionImg);
        card.addChild(load);
        nameLabel.setY(createLabelY);
        card.clickable = true;
        card.setCallback(new SpriteEvents.SpriteCallback() {
            @Override
            public boolean onTouchDown() {
                if (!editMode) {
                    // A touch-down starts a long press only outside edit mode: the pointer
                    // position is saved and the frame count reset for update().
                    touchDownX = GraphicsUtil.scaleX;
                    touchDownY = GraphicsUtil.scaleY;
                    pressTicks = 0;
                    if (!card.coverKey.contains("ad_")) {
                        longPressPending = true;
                        selectedSpace = card;
                    }
                }
                return false;
            }

            @Override
            public void onClick() {
                // A card whose cover bitmap is not loaded yet ignores taps.
                if (card.bitmapView == null) {
                    return;
                }
                // In edit mode a tap moves the current picture into this space: its space id is
                // changed and its row updated at once, and the picker marks the card.
                if (editMode) {
                    if (!card.coverKey.contains("ad_")) {
                        selectedSpace = card;
                        loadingView.selectItem(card);
                        DrawBoardState.currentPicture.setSpaceid(selectedSpace.coverKey);
                        DataBaseHelper.getInstance().getPictureEntityDao().update(DrawBoardState.currentPicture);
                    }
                } else {
                    if (!card.coverKey.contains("ad_")) {
                        // Scrolling is frozen and any drag stopped before the detail view opens,
                        // so the strip cannot move under it; aniSp stays disabled until
                        // onModeChanged turns it back on.
                        spaceContainer.setEnabled(false);
                        spaceContainer.stopDragging();
                        selectedSpace = card;
                        aniSp.setEnabled(false);
                        switchToDetail();
                    } else {
                        // Ad cards log a click event with their id and open an external page.
                        Map<String, Object> eventMap = new HashMap<>();
                        eventMap.put("target_key", "Click_ioc");
                        eventMap.put("target_id", card.coverKey);
                        EventManager.logEventMap("counting", eventMap);
                        openUrl(SdkCore.getAppContext(), "https://app.adjust.com/YOUR_TRACKER_TOKEN");
                    }
                }
            }
        });
        return card;
    }

    /**
     * Removes the card sp from the strip with an animation and lays out the rest again. sp is
     * rendered into an offscreen texture under a unique key, and that image is shown in a
     * SpaceCardView just above the background and shrunk to nothing over 0.3 s before it removes
     * itself, so the card seems to vanish while the real node is already gone.
     */
    private void captureAndAnimate(SceneNode sp) {
        String key = "SMS" + UUID.randomUUID();
        // The offscreen target is twice the card's width and 2.5 times its height.
        int w = (int) (sp.width * 2);
        int h = (int) (sp.height * 2.5);
        int textureId = AppContext.getRenderer().createFrameBuffer(w, h);
        int[] fboInfo = AppContext.getRenderer().createFrameTextures(w,
                h, textureId);
        AppContext.getTextureStore().addFramebuffer(key, w, h, textureId, fboInfo);
        AppContext.getRenderer().renderToTexture(sp, key, 512f / h);
        SpaceCardView cardView = new SpaceCardView(w, h, 2, 1);
        cardView.setTextureKey(key);
        cardView.setOpaque(true);
        addChildAt(cardView, 1);
        cardView.setX(GraphicsUtil.getTotalWidth(sp));
        Tween tween = Tween.to(cardView, 0.3f, new TweenProperty("Ease", 27),
                new TweenProperty("scaleX", 0f), new TweenProperty("scaleY", 0f));
        tween.setEndListener(new AnimationEndListener() {
            @Override
            public void onComplete() {
                tween.target.remove();
            }
        });
        // delIdx is one past sp's index. After sp is removed, child delIdx - 1 is the card that
        // followed it and child delIdx the one after; these two slide into place over 1 s and 0.75
        // s, and every other card except the create slot snaps. Deleting child 2 of children 0 to
        // 3 gives delIdx 3, so the old child 3 becomes child 2 and slides to slot 2.
        int delIdx = spaceContainer.content.indexOf(sp) + 1;
        sp.remove();
        float newX = 0;
        SceneNode lastSp = null;
        int counter=0;
        for (int j = 0; j < spaceContainer.content.getChildCount(); j++) {
            SceneNode s = (SceneNode) spaceContainer.content.getChildAt(j);
            s.setScale(1, 1);
            counter=j;
            if (j > 0 && (j != (delIdx - 1)) && j != delIdx) {
                Tween.stop(s);
                s.setX(pageWidth * j + EngineConfig.screenWidth / 2);
            }
            if (j == delIdx - 1) {
                lastSp = s;
                newX = pageWidth * j + EngineConfig.screenWidth / 2;
                Tween.to(s, 1, new TweenProperty("x", pageWidth * j + EngineConfig.screenWidth / 2), new TweenProperty("Ease", 27));
                // The card that takes the deleted card's place becomes the stored current space.
                PreferenceStore.getInstance().putString("nowSpace", ((ImageLoadView)s).coverKey);
            }
            if (j == delIdx) {
                Tween.to(s, 0.75f, new TweenProperty("x", pageWidth * j + EngineConfig.screenWidth / 2), new TweenProperty("Ease", 27));
            }
        }
        // When the deleted card was the last one, no card took its place: the strip scrolls to the
        // last remaining child, which may be the create slot, and the stored space is cleared.
        if(lastSp==null){
            newX = spaceContainer.content.getChildAt(counter).getX();
            PreferenceStore.getInstance().putString("nowSpace", null);
        }

        spaceContainer.animateToX(-newX);
        // counter ends as the last child index, so the bounds again allow screenWidth plus one
        // page per remaining card.
        spaceContainer.setBounds((int) (EngineConfig.screenWidth + counter * pageWidth), (int) EngineConfig.screenHeight);
    }

    /**
     * Returns the strip child index whose coverKey equals fileName, or 0 when fileName is null or
     * matches nothing; index 0 is the create slot.
     */
    private int indexOfSpace(String fileName) {
        if (fileName != null) {
            for (int j = 0; j < spaceContainer.content.getChildCount(); j++) {
                SceneNode s = (SceneNode) spaceContainer.content.getChildAt(j);
                if (fileName.equals(((ImageLoadView) s).coverKey)) {
                    return j;
                }
            }
        }
        return 0;
    }

    /**
     * Picks one of the codes "1" to "4" at random without repeating one until all four have been
     * used, keeping the used codes as a JSON list in the "ad_incolor_array" preference. With
     * ["2","4"] stored the pick is "1" or "3" and is appended; once four codes are stored the list
     * is cleared and the cycle starts again.
     */
    private String pickRandomAdColor() {
        String json = PreferenceStore.getInstance().getString("ad_incolor_array", null);
        String result = "";
        if (json != null && !json.isEmpty()) {
            Gson gson = JsonUtil.getGson();
            List<String> arr = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (arr.size() == 4) {
                arr.clear();
            }
            List<String> colors = new ArrayList<>();
            colors.add("1");
            colors.add("2");
            colors.add("3");
            colors.add("4");
            for (String c : arr) {
                colors.remove(c);
            }
            int i = (int) (Math.random() * colors.size());
            result = colors.get(i);
            arr.add(result);
            PreferenceStore.getInstance().putString("ad_incolor_array", JsonUtil.getGson().toJson(arr));
        } else {
            // With nothing stored yet, any of the four codes can be picked, and a new list holding
            // only it is saved.
            int incolor = (int) (Math.random() * 4) + 1;
            result = incolor + "";
            List<String> colors = new ArrayList<>();
            colors.add(result);
            PreferenceStore.getInstance().putString("ad_incolor_array", JsonUtil.getGson().toJson(colors));
        }
        return result;
    }

    /**
     * Opens the detail view for selectedSpace at the strip's current scroll position and disables
     * the toolbar and footer while it is shown; the space also becomes the stored current space.
     */
    private void switchToDetail() {
        settingsButton.setEnabled(false);
        vipButton.setEnabled(false);
        footerBar.setEnabled(false);
        detailView = new SpaceCover(this, selectedSpace, spaceContainer.getScrollPosition());
        PreferenceStore.getInstance().putString("nowSpace", selectedSpace.coverKey);
        addChild(detailView);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets an activity start from a context that is not an Activity; any
     * failure, such as no app able to show the page, is printed and ignored.
     */
    private static void openUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a new space first in the strip: existing cards from child 1 on move one slot right, the
     * card at child 1 sliding over 0.75 s and the rest snapping, then the new card is inserted at
     * child 1 and grows from scale 0 while the strip scrolls to it. The create slot at child 0
     * stays where it is.
     */
    public void createSpace(String name) {
        int ind = spaceContainer.content.getChildCount();
        for (int j = 0; j < ind; j++) {
            SceneNode s = (SceneNode) spaceContainer.content.getChildAt(j);
            s.setScale(1, 1);
            if (j > 1) {
                Tween.stop(s);
                s.setX(pageWidth * (j + 1) + EngineConfig.screenWidth / 2);
            }

            if (j == 1) {
                Tween.to(s, 0.75f, new TweenProperty("x", pageWidth * (j + 1) + EngineConfig.screenWidth / 2));
            }

        }
        // DataManager builds the space from the name; index 0 puts its card at child 1 and slot 1.
        ImageLoadView card = addSpaceCard(DataManager.getInstance().createNewSpace(name), 0);
        card.setScale(0, 0);
        Tween.to(card, 0.75f, new TweenProperty("scaleX", 1f), new TweenProperty("scaleY", 1f));
        spaceContainer.animateToX(-card.getX());
        // ind is the child count before the insert, create slot included, so it is now the last
        // child index, as counter is when a space is deleted. With two cards before, the width
        // becomes screenWidth + 3 * pageWidth.
        spaceContainer.setBounds((int) (EngineConfig.screenWidth + ind * pageWidth), (int) EngineConfig.screenHeight);
        // A running count of created spaces, starting at 1, is sent with an analytics event and
        // then incremented in the preferences.
        int coverCount = PreferenceStore.getInstance().getInt("new_cover", 1);
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("coverCount", String.valueOf(coverCount));
        MobclickAgent.onEvent(AppContext.getContext(), "new_cover", eventParams);
        PreferenceStore.getInstance().putInt("new_cover", coverCount + 1);
    }

    /**
     * Asks for confirmation and then deletes space spaceId. The dialog is built in a task posted
     * to the main handler; on confirm a worker deletes the files of each picture in the space, and
     * a 0.3 s tween on this node, used only as a timer, then removes the database rows and the
     * card through captureAndAnimate. Cancel does nothing.
     */
    public void deleteSpace(String spaceId) {
        MainThreadTask.task = new Runnable() {
            @Override
            public void run() {
                new ConfirmDialog(AppContext.getContext(), AppContext.getContext().getString(R.string.delete_folder), true).setCallback(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppContext.getWorker().execute(new Runnable() {
                            @Override
                            public void run() {
                                // A picture path is either JSON with a "small" file and a "big"
                                // array of layers that each have a "path", or, when parsing fails,
                                // a plain file name whose thumbnail is "small_" followed by that
                                // name.
                                List<PictureEntity> picArr = DataManager.getInstance().getPictureData(spaceId);
                                for (int i = 0; i < picArr.size(); i++) {
                                    try {
                                        JSONObject obj = new JSONObject(picArr.get(i).getPath());
                                        JSONArray layers = obj.getJSONArray("big");
                                        File src = new File(AppContext.getContext().getFilesDir() + "/" + obj.getString("small"));
                                        if (src.exists()) {
                                            src.delete();
                                        }
                                        for (int j = 0; j < layers.length(); j++) {
                                            JSONObject subItem = new JSONObject(layers.get(j).toString());
                                            src = new File(AppContext.getContext().getFilesDir() + "/" + subItem.getString("path"));
                                            if (src.exists()) {
                                                src.delete();
                                            }
                                            try {
                                                // A numeric layer path is also the key of an image
                                                // row, which is deleted too.
                                                long delId = Long.valueOf(new JSONObject(layers.get(j).toString()).getString("path"));
                                                DataBaseHelper.getInstance().getImageEntityDao().deleteByKey(delId);
                                                DrawLog.logError("save deletespaceid:" + delId);
                                            } catch (Exception e) {
                                                // entries without a numeric key are skipped
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        File src = new File(AppContext.getContext().getFilesDir() + "/small_" + picArr.get(i).getPath());
                                        if (src.exists()) {
                                            src.delete();
                                        }
                                        src = new File(AppContext.getContext().getFilesDir() + "/" + picArr.get(i).getPath());
                                        if (src.exists()) {
                                            src.delete();
                                        }
                                    }
                                }
                                // Removing the rows and the card waits for this tween's end
                                // callback instead of running on the worker thread.
                                Tween.to(SpaceMain.this, 0.3f).setEndListener(new AnimationEndListener() {
                                    @Override
                                    public void onComplete() {
                                        ImageLoadView s = null;
                                        // The search starts at child 1 so the create slot, which
                                        // holds no space id, is never compared.
                                        for (int j = 1; j < spaceContainer.content.getChildCount(); j++) {
                                            ImageLoadView card = (ImageLoadView) spaceContainer.content.getChildAt(j);
                                            if (card.coverKey.equals(spaceId)) {
                                                // Both the space row and every picture row carrying
                                                // that space id are deleted.
                                                DataBaseHelper.getInstance().getDb().delete(DataBaseHelper.getInstance().getPaperSpaceDao().getTablename(), "SPACEID=?", new String[]{spaceId});
                                                DataBaseHelper.getInstance().getDb().delete(DataBaseHelper.getInstance().getPictureEntityDao().getTablename(), "SPACEID=?", new String[]{spaceId});
                                                s = card;
                                            }
                                        }
                                        captureAndAnimate(s);
                                    }
                                });
                                AppContext.getRenderView().requestRender();
                            }
                        });
                        AppContext.getRenderView().requestRender();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        };
        // The dialog is built on the main thread; the same task is also kept in
        // MainThreadTask.task.
        AppContext.getMainHandler().post(MainThreadTask.task);

    }

    /**
     * Needs detailView, which only switchToDetail creates; the work is handed to the detail view's
     * flip.
     */
    public void closeDetailView() {
        detailView.flip();
    }

    SpaceCover detailView;

    /**
     * Applies one of the mode codes; both modes need selectedSpace to be a card that is still in
     * the strip.
     */
    public void onModeChanged(int mode) {
        if (mode == modeNormal) {
            editMode = false;
            spaceContainer.setEnabled(true);
            // Recentres the strip on the selected card with the constructor's offset formula, then
            // fades every other enabled child in from alpha 0 over 0.31 s.
            spaceContainer.content.setX(-pageWidth * selectedSpace.getParent().indexOf(selectedSpace) - EngineConfig.screenWidth / 2);
            for (int j = 0; j < spaceContainer.content.getChildCount(); j++) {
                SceneNode s = (SceneNode) spaceContainer.content.getChildAt(j);
                if (!s.isEnabled() || s.isSameAs(selectedSpace)) {
                    continue;
                }
                s.alpha = 0;
                Tween.to(s, 0.31f, new TweenProperty("alpha", 1f));
            }
            // The tween on a detached node serves only as a 0.51 s timer, after which the card's
            // first child, disabled when the card was tapped, is enabled again.
            Tween.to(new SceneNode(), 0.51f, new TweenProperty("progress", 1f)).setEndListener(new AnimationEndListener() {
                @Override
                public void onComplete() {
                    selectedSpace.getChildAt(0).setEnabled(true);
                }
            });
            settingsButton.setEnabled(true);
            // The VIP button comes back only while not everything is unlocked.
            if (!PreferenceStore.getInstance().getBoolean("unlock_all", false)) {
                vipButton.setEnabled(true);
            }
            footerBar.setEnabled(true);

        }
        if (mode == modeEdit) {
            // The create slot's icon and label are dimmed to 10% while in edit mode, where the add
            // icon ignores clicks.
            editMode = true;
            ((SceneNode) spaceContainer.content.getChildAt(0)).getChildAt(0).alpha=0.1f;
            ((SceneNode) spaceContainer.content.getChildAt(0)).getChildAt(1).alpha=0.1f;
            spaceContainer.setEnabled(true);
            spaceContainer.content.setX(-pageWidth * selectedSpace.getParent().indexOf(selectedSpace) - EngineConfig.screenWidth / 2);
            for (int j = 0; j < spaceContainer.content.getChildCount(); j++) {
                SceneNode s = (SceneNode) spaceContainer.content.getChildAt(j);
                if (!s.isEnabled() || s.isSameAs(selectedSpace)) {
                    continue;
                }
                s.alpha = 0;
                Tween.to(s, 0.31f, new TweenProperty("alpha", 1f));
            }
            Tween.to(new SceneNode(), 0.51f, new TweenProperty("progress", 1f)).setEndListener(new AnimationEndListener() {
                @Override
                public void onComplete() {
                    selectedSpace.getChildAt(0).setEnabled(true);
                }
            });


            // The picker goes just above the background; card taps in edit mode now reach it
            // through loadingView.
            loadingView = new PageSelectView();
            addChildAt(loadingView, 1);
            // When picking finishes, edit mode ends and the toolbar, footer and create slot are
            // restored; the strip layout is left as it is.
            loadingView.setCompleteListener(new PageSelectView.CompleteListener() {
                @Override
                public void onComplete() {
                    editMode = false;
                    settingsButton.setEnabled(true);
                    if (!PreferenceStore.getInstance().getBoolean("unlock_all", false)) {
                        vipButton.setEnabled(true);
                    }
                    footerBar.setEnabled(true);
                    ((SceneNode) spaceContainer.content.getChildAt(0)).getChildAt(0).alpha=1f;
                    ((SceneNode) spaceContainer.content.getChildAt(0)).getChildAt(1).alpha=1f;
                }
            });


        }
    }

    /**
     * The VIP button is enabled exactly when "unlock_all" is false.
     */
    public void refreshUnlockButton() {
        if (PreferenceStore.getInstance().getBoolean("unlock_all", false)) {
            vipButton.setEnabled(false);
        } else {
            vipButton.setEnabled(true);
        }
    }

    /**
     * Swaps the cover image of selectedSpace: the old cover file under the files directory is
     * deleted if one is set, then the new path is written to the space row and to the card.
     */
    public void updateCover(String savePath) {
        PaperSpace paperSpace = DataManager.getInstance().getSpaceObjByID(selectedSpace.coverKey);
        if (paperSpace.getCoverPath() != null) {
            File file = new File(AppContext.getContext().getFilesDir() + "/" + paperSpace.getCoverPath());
            if (file.exists()) {
                file.delete();
            }
        }
        paperSpace.setCoverPath(savePath);
        DataBaseHelper.getInstance().getPaperSpaceDao().update(paperSpace);
        selectedSpace.updateCoverPath(savePath);
    }

    @Override
    public void update() {
        super.update();

        // a press held in place long enough opens the space options
        if (longPressPending) {
            // Drift is measured from the touch-down point in the same scaled coordinates; more
            // than 20 * scale cancels the press.
            float d = GraphicsUtil.distance(touchDownX, touchDownY, GraphicsUtil.scaleX, GraphicsUtil.scaleY);
            if (d > ScreenScale.scale * 20) {
                longPressPending = false;
            } else {
                pressTicks++;
                // After more than 30 frames without drift, the options view is opened on the
                // render thread unless this follows a fast click, and a vibration is posted to the
                // main looper; clearing the flag makes this fire once per press.
                if (pressTicks > 30) {
                    AppContext.getRenderThread().post(new Runnable() {
                        @Override
                        public void run() {
                            if (ToastUtil.isFastClick()) {
                                return;
                            }
                            new SpaceOptionsView(SpaceMain.this.host, selectedSpace);
                        }
                    });
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Haptics.vibrate();
                        }
                    });
                    longPressPending = false;
                }
            }
        }
    }
}
