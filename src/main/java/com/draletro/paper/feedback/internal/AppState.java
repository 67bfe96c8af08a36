/*
 * Drives the in-app feedback panel inside a dialog. One click listener handles the continue, close
 * and submit buttons, four image cards and two underlined order links. Choosing an image goes from
 * chooseShot to the picker callback addShotFromUri, then to a queued loadShot and bindShot, which
 * caches the bitmap, adds an attachment to the session's store and posts the card's image.
 * Removing an image drops its attachment and redraws every card from the store's list in
 * refreshShots. Views are looked up in the constructor, so the dialog's layout must already hold
 * every id used here.
 */
package com.draletro.paper.feedback.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.feedback.view.FeedbackAnimView;
import com.safedk.android.utils.Logger;

import feedback.FeedbackDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

/**
 * In-app feedback state: wires the in-app panel's views and the 4 image
 * attachments (cards)
 */
public final class AppState implements View.OnClickListener {
    private final FeedbackDialog2 viewModel;
    private final FeedbackSession session;
    private final FeedbackDialog dialog;
    /**
     * Cards for the four card containers; chooseShot passes one of these, while bindShot and
     * refreshShots work on inAppPanel.shotCards.
     */
    private final FeedbackMainPage.ShotCard[] shotCards;
    private final FeedbackMainPage.CustomSubmitLayout inAppPanel;
    /**
     * Set only when the continue button opens the panel; finishSession passes it on, and the
     * session skips its result callback while it is false.
     */
    private boolean inAppStarted = false;

    /**
     * Every lookup goes through findView, so a layout missing any of these ids makes construction
     * throw IllegalArgumentException.
     */
    public AppState(@NonNull FeedbackDialog dialog, @NonNull FeedbackDialog2 viewModel) {
        this.dialog = dialog;
        this.viewModel = viewModel;
        session = viewModel.session;

        findView(R.id.feedback_continue).setOnClickListener(this);
        findView(R.id.feedback_close).setOnClickListener(this);
        findView(R.id.feedback_submit).setOnClickListener(this);

        shotCards = new FeedbackMainPage.ShotCard[]{
                new FeedbackMainPage.ShotCard(findView(R.id.feedback_shot_card_1)),
                new FeedbackMainPage.ShotCard(findView(R.id.feedback_shot_card_2)),
                new FeedbackMainPage.ShotCard(findView(R.id.feedback_shot_card_3)),
                new FeedbackMainPage.ShotCard(findView(R.id.feedback_shot_card_4))
        };
        inAppPanel = new FeedbackMainPage.CustomSubmitLayout(findView(R.id.feedback_in_app), false, true);

        for (FeedbackMainPage.ShotCard shotCard : shotCards) {
            shotCard.container.setOnClickListener(this);
        }

        TextView textView = findView(R.id.feedback_query_order);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setOnClickListener(this);

        textView = findView(R.id.feedback_query_order_2);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setOnClickListener(this);
    }

    /**
     * Throws when the dialog has no view with this id; the cast is unchecked, so asking for the
     * wrong view type fails with ClassCastException where the result is assigned.
     */
    @NonNull
    private <T extends View> T findView(@IdRes int id) {
        View view = dialog.findViewById(id);
        if (view == null)
            throw new IllegalArgumentException("ID does not reference a View inside this Dialog");
        //noinspection unchecked
        return (T) view;
    }

    /**
     * Looks for the bitmap in three places in turn: the session cache, the saved image file, then
     * the picked URI. Only the last writes a new file and passes it to bindShot; the first two
     * pass null, so bindShot rebuilds the path from the name.
     */
    private void loadShot(String md5Name, Context context, FeedbackMainPage.ShotCard shotCard, int nextIndex, Uri uri) {
        // try read bitmap from memory
        Bitmap bitmap = this.session.bitmapCache.get(md5Name);
        try {
            // try read bitmap from file
            if (bitmap == null) {
                // An IOException here is only logged, and control falls through to decoding from
                // the URI again.
                bitmap = Helper.loadBitmapFile(context, md5Name);
            }
            if (bitmap != null) {
                this.bindShot(shotCard, bitmap, md5Name, nextIndex, null);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // read bitmap from media provider
        try {
            // Creates the image directory if needed; a null result from an undecodable stream
            // leaves every card unchanged.
            File file = Helper.getImageFile(context, md5Name, true);
            bitmap = Helper.loadScaledBitmap(context, uri, file);
            if (bitmap != null) {
                this.bindShot(shotCard, bitmap, md5Name, nextIndex, file);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    private void addShotFromUri(Context context, FeedbackMainPage.ShotCard shotCard, int nextIndex, Uri uri) {
        if (uri == null)
            return;
        // Naming by the MD5 of the URI text maps the same URI to the same 32-hex-digit name plus
        // ".png", which the duplicate check and the cache both rely on.
        String md5Name = Helper.md5Hex(uri.toString().getBytes(StandardCharsets.UTF_8)) + ".png";
        // Picking an image that is already attached returns here without loading or showing
        // anything.
        for (FeedbackRequest.Attachment attachment : this.session.feedbackStore.getAttachments()) {
            // the file has been added before
            if (attachment.name.equals(md5Name))
                return;
        }

        // Loading is queued on the session handler, so the card changes later through bindShot's
        // post, not during this call.
        this.session.handler.queue(() -> this.loadShot(md5Name, context, shotCard, nextIndex, uri));
    }

    private static void showPermissionDenied(Context context) {
        Toast.makeText(context, R.string.feedback_permission_denied, Toast.LENGTH_SHORT).show();
    }

    private void onCardRemove(String name, View v) {
        removeShot(name);
    }

    private void onCardDelete(String name, View v) {
        removeShot(name);
    }

    // show filled image
    private void showShotCard(FeedbackMainPage.ShotCard shotCard, Bitmap bitmap, String fileName, @Nullable FeedbackMainPage.ShotCard nextShotCard) {
        shotCard.showImage(bitmap, v -> onCardDelete(fileName, v));
        if (nextShotCard != null) {
            nextShotCard.showAddState();
        }
    }

    private void chooseShot(FeedbackMainPage.ShotCard shotCard, int nextIndex) {
        Context context = this.inAppPanel.root.getContext();
        this.viewModel.imagePicker.pickImage(uri -> AppState.this.addShotFromUri(context, shotCard, nextIndex, uri), () -> AppState.showPermissionDenied(context));
    }

    /**
     * Rebuilds card states from the attachment list: with 2 attachments and 4 cards, cards 0 and 1
     * show images, card 2 shows the add state and card 3 is hidden.
     */
    private void refreshShots() {
        List<FeedbackRequest.Attachment> attachments = this.session.feedbackStore.getAttachments();
        int shotIndex = -1;
        for (FeedbackMainPage.ShotCard shotCard : this.inAppPanel.shotCards) {
            ++shotIndex;
            int size = attachments.size();
            if (size > shotIndex) {
                String name = attachments.get(shotIndex).name;
                Bitmap bitmap = this.session.bitmapCache.get(name);
                // A cache miss falls back to the saved file and caches the result; if the file is
                // gone or unreadable, the card is shown with a null bitmap.
                if (bitmap == null) {
                    try {
                        bitmap = Helper.loadBitmapFile(this.inAppPanel.root.getContext(), name);
                        if (bitmap != null) {
                            this.session.bitmapCache.put(name, bitmap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                shotCard.showImage(bitmap, v -> this.onCardRemove(name, v));
            } else if (size == shotIndex) {
                shotCard.showAddState();
            } else {
                shotCard.hide();
            }
        }
    }


    // bind filled image
    private void bindShot(FeedbackMainPage.ShotCard shotCard, Bitmap bitmap, String fileName, int nextIndex, File file) {
        // The cache map keeps insertion order, so putting an existing key would keep its old
        // place; removing first makes this bitmap the newest entry and the last to be evicted.
        this.session.bitmapCache.remove(fileName);
        this.session.bitmapCache.put(fileName, bitmap);

        // Opens the following card for adding: picking index 1 shows inAppPanel.shotCards[2] in
        // its add state, while index 3, the last card, has no next card.
        FeedbackMainPage.ShotCard nextShotCard = nextIndex < 3 ? this.inAppPanel.shotCards[nextIndex + 1] : null;
        this.session.handler.post(() -> showShotCard(shotCard, bitmap, fileName, nextShotCard));
        // A file just written from the URI is marked for deletion at JVM exit; a bitmap from cache
        // or disk gets its path rebuilt without creating the directory.
        if (file != null) {
            file.deleteOnExit();
        } else {
            file = Helper.getImageFile(shotCard.image.getContext(), fileName, false);
        }

        FeedbackRequest.Attachment attachment = new FeedbackRequest.Attachment(fileName, file);
        this.session.feedbackStore.getAttachments().add(attachment);
    }

    /**
     * Only the first attachment with this name is removed, then all cards are redrawn so later
     * images shift left to fill the gap.
     */
    private void removeShot(String fileName) {
        Iterator<FeedbackRequest.Attachment> it = this.session.feedbackStore.getAttachments().iterator();

        while (it.hasNext()) {
            FeedbackRequest.Attachment attachment = it.next();
            if (attachment.name.equals(fileName)) {
                it.remove();

                break;
            }
        }
        // refresh all cards
        refreshShots();
    }

    public void finishSession() {
        this.session.finish(this.inAppStarted);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.feedback_continue) {
            // Makes the view model non-cancelable and closes it before switching this dialog from
            // its hint to the in-app panel.
            this.viewModel.cancelable = false;
            inAppStarted = true;
            this.viewModel.close();

            findView(R.id.feedback_in_app_hint).setVisibility(View.GONE);
            findView(R.id.feedback_in_app).setVisibility(View.VISIBLE);
            TextView textView = findView(R.id.feedback_title);
            textView.setText(R.string.feedback_in_app);
            refreshShots();
        } else if (id == R.id.feedback_close) {
            this.dialog.dismiss();
            this.viewModel.show();
        } else if (id == R.id.feedback_submit) {
            String description = this.inAppPanel.userInput.getText().toString();
            boolean emailValid = this.inAppPanel.isValid();

            // The description is checked before the contact, so with both bad only the
            // empty-description toast shows; an invalid contact returns with no message from this
            // method.
            if (description.isEmpty()) {
                Toast.makeText(this.inAppPanel.root.getContext(), R.string.feedback_description_empty, Toast.LENGTH_SHORT).show();
                return;
            } else if (!emailValid) {
                return;
            }

            String email = this.inAppPanel.contactInput.getText().toString();
            this.session.feedbackStore.setContact(email);
            this.session.feedbackStore.setDescription(description);
            Button submit = this.inAppPanel.root.findViewById(R.id.feedback_submit);
            FeedbackAnimView progressBar = this.inAppPanel.root.findViewById(R.id.feedback_finish_anim);
            // Contact and description are stored before submitting; files are included, and on
            // success the session dismisses this dialog through the passed callback.
            this.session.startSubmit(submit, progressBar, this.dialog::dismiss, true);
        } else if (id == R.id.feedback_shot_card_1) {
            this.chooseShot(this.shotCards[0], 0);
        } else if (id == R.id.feedback_shot_card_2) {
            this.chooseShot(this.shotCards[1], 1);
        } else if (id == R.id.feedback_shot_card_3) {
            this.chooseShot(this.shotCards[2], 2);
        } else if (id == R.id.feedback_shot_card_4) {
            this.chooseShot(this.shotCards[3], 3);
        } else if (id == R.id.feedback_query_order || id == R.id.feedback_query_order_2) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://support.google.com/googleplay/answer/2850369"));
            AppState.startActivityLogged(v.getContext(), intent);
        }
    }

    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);


    }
}
