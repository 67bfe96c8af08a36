/*
 * Builds the main feedback page. It holds a title, an indicator, a select area with scene and
 * subtype containers, and a custom submit area with description and contact inputs and four
 * screenshot slots. onFinishInflate finds the title and indicator, wraps the two areas in holder
 * objects, and only then initializes the controller. CustomSubmitLayout keeps its inputs in step
 * with shared state: the description lives in the current FeedbackDialog2's feedback store and the
 * contact in FeedbackManager.tag. Its isValid checks that state and paints the labels of missing
 * fields red. ShotCard switches one screenshot slot between the add, image and hidden states.
 */
package com.draletro.paper.feedback.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.feedback.view.FeedbackIndicator;

import holder.ViewHolder;

import java.util.Objects;

/**
 * The child-view getters throw until onFinishInflate has run. getController works at any time
 * because the controller is created together with the page.
 */
public class FeedbackMainPage extends RelativeLayout implements FeedbackPage<FeedbackMainPage> {

    /**
     * Created in the field initializer with this page, so it exists before inflation finishes. It
     * is initialized only once the holders below are in place.
     */
    private final FeedbackController controller = new FeedbackController(this);

    private CustomSubmitLayout customSubmitLayout;
    private SelectLayout selectLayout;
    private TextView title;
    private FeedbackIndicator indicator;

    public FeedbackMainPage(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackMainPage(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A missing id fails here with a NullPointerException. Because the cast to T is unchecked, a
     * wrong view type surfaces as a ClassCastException at the caller's assignment.
     */
    @NonNull
    private <T extends View> T findRequiredView(@IdRes int id) {
        return (T) Objects.requireNonNull(findViewById(id), "View is null");
    }

    @LayoutRes
    static int layoutResId() {
        return R.layout.feedback_page_main;
    }

    @Override
    @NonNull
    public FeedbackMainPage getView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return layoutResId();
    }

    /**
     * The four view getters share one contract: each throws a NullPointerException with this
     * message until onFinishInflate has assigned its field.
     */
    @NonNull
    public CustomSubmitLayout getCustomSubmitLayout() {
        return Objects.requireNonNull(customSubmitLayout, "Call must be after onFinishInflate.");
    }

    @NonNull
    public SelectLayout getSelectLayout() {
        return Objects.requireNonNull(selectLayout, "Call must be after onFinishInflate.");
    }

    @NonNull
    public TextView getTitle() {
        return Objects.requireNonNull(title, "Call must be after onFinishInflate.");
    }

    @NonNull
    public FeedbackIndicator getIndicator() {
        return Objects.requireNonNull(indicator, "Call must be after onFinishInflate.");
    }

    @NonNull
    public FeedbackController getController() {
        return controller;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        title = findRequiredView(R.id.feedback_title);
        indicator = findRequiredView(R.id.feedback_indicator);

        // In a layout editor preview the holders and controller are skipped, because building
        // CustomSubmitLayout needs a live FeedbackManager dialog. In that case
        // getCustomSubmitLayout and getSelectLayout throw, while the title and indicator still
        // resolve.
        if (!isInEditMode()) {
            // The previous button is kept and screenshots are optional on this page. As a result,
            // the shot-card label gets no asterisk and isValid ignores attachments.
            customSubmitLayout = new CustomSubmitLayout(findRequiredView(R.id.feedback_custom_layout), true, false);
            selectLayout = new SelectLayout(findRequiredView(R.id.feedback_select_layout));
            // Runs last, so both holders are assigned and their getters no longer throw when init
            // runs.
            controller.init();
        }
    }

    @Override
    public void refresh() {
        // intentionally no-op
    }

    /**
     * Wraps the select scroll view and resolves its scene and subtype containers, buttons and
     * indicators once, at construction.
     */
    public static final class SelectLayout extends ViewHolder<NestedScrollView> {

        public final View subtypeButton;
        public final View sceneButton;
        public final View sceneIndicator;
        public final View subtypeIndicator;
        public final LinearLayout sceneContainer;
        public final LinearLayout subtypeContainer;

        public SelectLayout(NestedScrollView selectLayout) {
            super(selectLayout);
            sceneContainer = (LinearLayout) findView(R.id.feedback_scene);
            subtypeContainer = (LinearLayout) findView(R.id.feedback_subtype);

            sceneButton = findView(R.id.feedback_scene_button);
            subtypeButton = findView(R.id.feedback_subtype_button);
            sceneIndicator = findView(R.id.feedback_scene_indicator);
            subtypeIndicator = findView(R.id.feedback_subtype_indicator);
        }

    }

    /**
     * The lint suppression covers the labels that are built by joining their text with an
     * asterisk. This holder wraps the custom submit scroll view, mirrors its two inputs into
     * shared feedback state, validates that state, and acts as the focus listener for both inputs.
     */
    @SuppressLint("SetTextI18n")
    public static final class CustomSubmitLayout extends ViewHolder<NestedScrollView> implements View.OnFocusChangeListener {

        public final Button prevButton;
        public final View divider;

        @ColorInt
        public final int primaryColor;
        @ColorInt
        public final int secondaryColor;

        public final EditText userInput;
        public final TextView userInputLabel;
        public final EditText contactInput;
        public final TextView contactInputLabel;
        public final Button submitButton;

        public final TextView shotCardLabel;
        /**
         * When true, isValid also requires at least one attachment, and the shot-card label is
         * starred.
         */
        public final boolean shotCardRequired;
        /**
         * Always four slots, in the order of the four shot-card container ids.
         */
        public final ShotCard[] shotCards;

        /**
         * Requires FeedbackManager to hold a dialog that is a FeedbackDialog2, otherwise
         * construction throws. When showPrevBtn is false, the previous button and divider stay
         * null.
         */
        CustomSubmitLayout(@NonNull NestedScrollView customLayout, boolean showPrevBtn, boolean requireImage) {
            super(customLayout);
            prevButton = showPrevBtn ? (Button) findView(R.id.feedback_prev) : null;
            divider = showPrevBtn ? findView(R.id.feedback_division) : null;
            shotCardLabel = (TextView) findView(R.id.feedback_shot_card_text);
            shotCardRequired = requireImage;

            shotCards = new ShotCard[]{
                    new ShotCard((ViewGroup) findView(R.id.feedback_shot_card_1)),
                    new ShotCard((ViewGroup) findView(R.id.feedback_shot_card_2)),
                    new ShotCard((ViewGroup) findView(R.id.feedback_shot_card_3)),
                    new ShotCard((ViewGroup) findView(R.id.feedback_shot_card_4))
            };

            userInput = (EditText) findView(R.id.feedback_user_input);
            userInputLabel = (TextView) findView(R.id.feedback_user_input_text);
            contactInput = (EditText) findView(R.id.feedback_contact);
            contactInputLabel = (TextView) findView(R.id.feedback_contact_input_text);
            submitButton = (Button) findView(R.id.feedback_submit);

            // Both colors come from theme attributes through Helper.resolveColor, with white
            // passed as the default. The primary color is used for valid labels and focused text,
            // the secondary for unfocused text.
            primaryColor = Helper.resolveColor(customLayout.getContext(), R.attr.feedbackTextPrimaryColor, Color.WHITE);
            secondaryColor = Helper.resolveColor(customLayout.getContext(), R.attr.feedbackTextSecondaryColor, Color.WHITE);

            // Both inputs are filled from shared state before any watcher or focus listener is
            // attached. This way, restoring the text neither writes back to the store nor recolors
            // the labels.
            FeedbackManager mgr = FeedbackManager.getInstance();
            FeedbackDialog2 dialog2 = (FeedbackDialog2) Objects.requireNonNull(mgr.getDialog());
            userInput.setText(dialog2.submitter.feedbackStore.getDescription());
            contactInput.setText(mgr.tag);
            userInput.setOnFocusChangeListener(this);
            contactInput.setOnFocusChangeListener(this);

            // Appends an asterisk to each label's inflated text to mark it required. The shot-card
            // label is marked only when images are required.
            userInputLabel.setText(userInputLabel.getText() + "*");
            contactInputLabel.setText(contactInputLabel.getText() + "*");
            if (requireImage) {
                shotCardLabel.setText(shotCardLabel.getText() + "*");
            }

            userInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit stores the whole current text as the description, so the store
                    // always matches the field. Deleting the last character, for example, stores
                    // an empty string and turns the label red.
                    String inputStr = s.toString();
                    dialog2.submitter.feedbackStore.setDescription(inputStr);

                    int color = inputStr.isEmpty() ? Color.RED : primaryColor;
                    userInputLabel.setTextColor(color);
                }
            });

            contactInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String inputStr = s.toString();
                    // The contact is written straight to the FeedbackManager singleton's tag field
                    // rather than to the store.
                    mgr.tag = inputStr;

                    // Same rule as for the description: an empty contact turns its label red.
                    int color = inputStr.isEmpty() ? Color.RED : primaryColor;
                    contactInputLabel.setTextColor(color);
                }
            });
        }

        /**
         * Checks the stored description and FeedbackManager.tag rather than the text fields, plus
         * the attachments when required. Every checked label is colored, so all missing fields are
         * flagged at once, and the non-short-circuit |= keeps every check running. For example, a
         * description "abc" with an empty tag and no image requirement moves invalid from false to
         * true, returns false, and leaves only the contact label red.
         */
        public boolean isValid() {
            FeedbackManager mgr = FeedbackManager.getInstance();
            FeedbackDialog2 dialog2 = (FeedbackDialog2) Objects.requireNonNull(mgr.getDialog());

            // TextUtils.isEmpty treats null as empty, so an unset description or tag counts as
            // missing.
            boolean invalid = TextUtils.isEmpty(dialog2.submitter.feedbackStore.getDescription());
            userInputLabel.setTextColor(invalid ? Color.RED : primaryColor);

            invalid |= TextUtils.isEmpty(mgr.tag);
            contactInputLabel.setTextColor(!TextUtils.isEmpty(mgr.tag) ? primaryColor : Color.RED);

            if (shotCardRequired) {
                boolean shotCardInvalid = dialog2.submitter.feedbackStore.getAttachments().isEmpty();
                invalid |= shotCardInvalid;
                shotCardLabel.setTextColor(!shotCardInvalid ? primaryColor : Color.RED);
            }

            return !invalid;
        }


        /**
         * prevButton and divider are both null exactly when showPrevBtn was false, so checking one
         * guards both.
         */
        public void hidePrevButton() {
            if (prevButton == null) return;
            prevButton.setVisibility(GONE);
            divider.setVisibility(GONE);
        }

        /**
         * Shared by both inputs. The focused field's text takes the primary color and an unfocused
         * field the secondary color. The matching label, chosen by identity, turns red whenever
         * its field is empty at a focus change.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!(v instanceof EditText)) return;
            EditText editText = (EditText) v;
            editText.setTextColor(hasFocus ? primaryColor : secondaryColor);
            if (editText == userInput) {
                userInputLabel.setTextColor(editText.getText().length() != 0 ? primaryColor : Color.RED);
            } else if (editText == contactInput) {
                contactInputLabel.setTextColor(editText.getText().length() != 0 ? primaryColor : Color.RED);
            }
        }
    }

    /**
     * Controls one screenshot slot. The container must hold both the image id and the close-button
     * id.
     */
    public final static class ShotCard {

        @NonNull
        public final ViewGroup container;
        @NonNull
        public final ImageView image;
        @NonNull
        public final ImageView closeButton;

        public ShotCard(@NonNull ViewGroup container) {
            this.container = container;
            image = container.findViewById(R.id.feedback_shot_image);
            closeButton = container.findViewById(R.id.feedback_shot_close);
        }

        /**
         * In the add state the container takes taps, and the close button is hidden, untappable
         * and stripped of its listener. The image shows the add icon centered, tinted with the
         * theme's primary feedback color.
         */
        public void showAddState() {
            container.setVisibility(VISIBLE);
            container.setClickable(true);
            closeButton.setClickable(false);
            closeButton.setVisibility(INVISIBLE);
            closeButton.setOnClickListener(null);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(R.drawable.feedback_add);
            ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(Helper.resolveColor(image.getContext(), R.attr.feedbackPrimaryColor, Color.WHITE)));
        }

        /**
         * INVISIBLE rather than GONE keeps the slot's space in the layout. The close listener is
         * dropped, but the image is left as it was.
         */
        public void hide() {
            container.setVisibility(INVISIBLE);
            closeButton.setOnClickListener(null);
        }

        /**
         * A null or recycled bitmap returns early and leaves the slot in its previous state.
         * Otherwise the container stops taking taps and the close button becomes visible with
         * closeListener. The add-state tint is cleared so the photo shows in its own colors,
         * center-cropped to fill the slot.
         */
        public void showImage(@Nullable Bitmap bitmap, @NonNull View.OnClickListener closeListener) {
            if (bitmap == null || bitmap.isRecycled()) return;
            container.setClickable(false);
            closeButton.setClickable(true);
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(closeListener);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageViewCompat.setImageTintList(image, null);
            image.setImageBitmap(bitmap);
        }

    }

}
