/*
 * Fills the main page for the category stored as the dialog's page argument, and records the
 * user's choice in the dialog's session store. init must run first: it binds the two layouts and
 * their listeners, and every later step reads the dialog, form and select fields it sets.
 * Selection and form are swapped by visibility, and the shared session keeps the chosen type and
 * the attachments across both.
 */
package com.draletro.paper.feedback.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.draletro.paper.android.feedback.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

/**
 * Drives the main page. A category with subcategories first shows them ("scenes"), and a scene
 * with leaves shows those ("subtypes"). A choice that asks for the user's text opens the form
 * (description, contact, screenshots); one that does not goes to the finish page. A category that
 * asks for text, or has nothing to choose, opens the form at once.
 */
final class FeedbackController {
    private final FeedbackMainPage page;
    private FeedbackDialog2 dialog;
    private FeedbackMainPage.CustomSubmitLayout form;
    private FeedbackMainPage.SelectLayout select;
    private boolean formOnly;

    FeedbackController(@NonNull FeedbackMainPage page) {
        this.page = page;
    }

    void init() {
        // The manager must already hold the open dialog and this page's argument; if either is
        // missing, this throws NullPointerException.
        dialog = Objects.requireNonNull(FeedbackManager.getInstance().getDialog());
        form = page.getCustomSubmitLayout();
        select = page.getSelectLayout();
        Object[] args = Objects.requireNonNull(dialog.getPageArg(FeedbackMainPage.layoutResId()));
        FeedbackCategory item = (FeedbackCategory) args[0];
        page.getTitle().setText(Helper.lookupLocalized(dialog.tags, item.getTitleKey()));

        // Listeners and screenshot cards are set up before the formOnly branch, so the form works
        // in both modes; refreshShots shows any attachments already in the session.
        form.prevButton.setOnClickListener(v -> showSelect());
        form.submitButton.setOnClickListener(v -> submit());
        for (int i = 0; i < form.shotCards.length; i++) {
            form.shotCards[i].container.setOnClickListener(v -> pickShot());
        }
        refreshShots();

        // args[2] forces the form, and a category without subcategories also goes straight to it.
        // The category's own id is then chosen with input true, so choose opens the form and never
        // the finish page.
        formOnly = (Boolean) args[2] || item.isLeaf();
        if (formOnly) {
            form.hidePrevButton();
            choose(item.getId(), true);
            return;
        }
        select.sceneButton.setOnClickListener(v -> toggle(select.sceneContainer, select.sceneIndicator));
        select.subtypeButton.setOnClickListener(v -> toggle(select.subtypeContainer, select.subtypeIndicator));
        for (FeedbackCategory.FeedbackSubcategory scene : item.getSubcategories()) {
            addOption(select.sceneContainer, scene, v -> onScene(scene));
        }
        showSelect();
    }

    private void addOption(LinearLayout container, FeedbackCategory.FeedbackLeaf option, View.OnClickListener listener) {
        Button button = new Button(container.getContext());
        button.setText(Helper.lookupLocalized(dialog.tags, option.getLocales()));
        button.setOnClickListener(listener);
        container.addView(button);
    }

    private void onScene(FeedbackCategory.FeedbackSubcategory scene) {
        ((TextView) select.sceneButton).setText(Helper.lookupLocalized(dialog.tags, scene.getLocales()));
        select.sceneContainer.setVisibility(View.GONE);
        // A scene without leaves is the final choice. Otherwise the subtype list is rebuilt from
        // scratch, since picking another scene would otherwise add its leaves after the earlier
        // ones.
        if (scene.getLeaves().isEmpty()) {
            choose(scene.getId(), scene.getType());
            return;
        }
        select.subtypeContainer.removeAllViews();
        for (FeedbackCategory.FeedbackLeaf leaf : scene.getLeaves()) {
            addOption(select.subtypeContainer, leaf, v -> choose(leaf.getId(), leaf.getType()));
        }
        select.subtypeButton.setVisibility(View.VISIBLE);
        select.subtypeIndicator.setVisibility(View.VISIBLE);
        select.subtypeContainer.setVisibility(View.VISIBLE);
    }

    private static void toggle(View container, View indicator) {
        // Any state other than VISIBLE counts as hidden, so the first toggle of a hidden list
        // shows it; the indicator sits at 0 degrees while open and at 45 while closed.
        boolean show = container.getVisibility() != View.VISIBLE;
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        indicator.setRotation(show ? 0 : 45);
    }

    private void choose(String id, boolean input) {
        // The type is stored before branching, so the finish page and the form both see it.
        dialog.submitter.feedbackStore.setFeedbackType(id, input);
        if (!input) {
            dialog.showFinishPage();
            return;
        }
        select.root.setVisibility(View.GONE);
        form.root.setVisibility(View.VISIBLE);
        // Form only is step 0 of 1; after a selection it is step 1 of 2, matching showSelect's
        // step 0 of 2.
        page.getIndicator().setStep(formOnly ? 0 : 1, formOnly ? 1 : 2);
    }

    private void showSelect() {
        form.root.setVisibility(View.GONE);
        select.root.setVisibility(View.VISIBLE);
        select.sceneContainer.setVisibility(View.VISIBLE);
        page.getIndicator().setStep(0, 2);
    }

    private void submit() {
        Helper.hideKeyboard(form.userInput);
        // The keyboard is hidden before validation, so an invalid form still drops it; nothing is
        // sent in that case.
        if (!form.isValid()) return;
        FeedbackSession session = dialog.submitter;
        session.feedbackStore.setContact(FeedbackManager.getInstance().tag);
        session.startSubmit(form.submitButton, form.root.findViewById(R.id.feedback_finish_anim), dialog::close, true);
    }

    private void pickShot() {
        Context context = page.getContext();
        dialog.imagePicker.pickImage(this::addShot,
                () -> Toast.makeText(context, R.string.feedback_permission_denied, Toast.LENGTH_SHORT).show());
    }

    /**
     * The picked image is scaled into the image directory in the background, named by the MD5 of
     * its uri; an image already attached is not added again.
     */
    private void addShot(Uri uri) {
        FeedbackSession session = dialog.submitter;
        // The same uri always gives the same name, so the loop below finds it and returns early.
        String name = Helper.md5Hex(uri.toString().getBytes(StandardCharsets.UTF_8)) + ".png";
        for (FeedbackRequest.Attachment attachment : session.feedbackStore.getAttachments()) {
            if (attachment.name.equals(name)) return;
        }
        Context context = page.getContext().getApplicationContext();
        // Decoding and writing the file run on the background thread, while the cache, the
        // attachment list and the cards change only in the task posted back to the main thread. A
        // null bitmap or an IOException leaves nothing attached.
        session.handler.queue(() -> {
            try {
                File file = Helper.getImageFile(context, name, true);
                Bitmap bitmap = Helper.loadScaledBitmap(context, uri, file);
                if (bitmap == null) return;
                session.handler.post(() -> {
                    session.bitmapCache.put(name, bitmap);
                    session.feedbackStore.getAttachments().add(new FeedbackRequest.Attachment(name, file));
                    refreshShots();
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Cards below the attachment count show their image, the next one offers to add, the rest are
     * hidden.
     */
    private void refreshShots() {
        FeedbackSession session = dialog.submitter;
        List<FeedbackRequest.Attachment> attachments = session.feedbackStore.getAttachments();
        for (int i = 0; i < form.shotCards.length; i++) {
            FeedbackMainPage.ShotCard card = form.shotCards[i];
            if (i < attachments.size()) {
                FeedbackRequest.Attachment attachment = attachments.get(i);
                // A bitmap missing from the cache is read back from its file; if that fails too,
                // the card gets null.
                Bitmap bitmap = session.bitmapCache.get(attachment.name);
                try {
                    if (bitmap == null) bitmap = Helper.loadBitmapFile(page.getContext(), attachment.name);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Removing drops this attachment from the session's live list and redraws, so
                // later cards shift down by one. With three cards and one attachment, card 0 shows
                // it, card 1 offers to add and card 2 is hidden.
                card.showImage(bitmap, v -> {
                    attachments.remove(attachment);
                    refreshShots();
                });
            } else if (i == attachments.size()) {
                card.showAddState();
            } else {
                card.hide();
            }
        }
    }
}
