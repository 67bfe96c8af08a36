/*
 * Models the category tree the controller walks. A category wraps a plain FeedbackLeaf for its id,
 * input flag and titles, and adds a list of subcategories, each of which is itself a leaf with its
 * own list of leaves. The lists and locale maps are handed out live and are filled through their
 * getters, not through the constructors.
 */
package com.draletro.paper.feedback.internal;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A feedback category from the server: its id, whether it asks for the user's text, its titles by
 * locale and its subcategories ("scenes"), which hold leaves ("subtypes").
 */
final class FeedbackCategory {
    /**
     * The category of in-app purchase problems, which opens its own dialog.
     */
    static final String IN_APP = "in_app";

    /**
     * Holds the category's own id, input flag and titles, so the getters below only delegate to
     * it.
     */
    private final FeedbackLeaf node;
    private final List<FeedbackSubcategory> subcategories = new ArrayList<>();

    FeedbackCategory(@NonNull String id, boolean input) {
        node = new FeedbackLeaf(id, input);
    }

    @NonNull
    String getId() {
        return node.getId();
    }

    boolean getType() {
        return node.getType();
    }

    @NonNull
    Map<String, String> getLocales() {
        return node.getLocales();
    }

    @NonNull
    Map<String, String> getTitleKey() {
        // Same map as getLocales, not a copy.
        return getLocales();
    }

    boolean isLeaf() {
        return subcategories.isEmpty();
    }

    boolean showsDialog() {
        return IN_APP.equals(getId());
    }

    /**
     * A category with nothing to choose and nothing to write is sent as it is.
     */
    boolean submitsDirectly() {
        // For example, a category with no subcategories and input false returns true; one with
        // subcategories, or with input true, returns false.
        return isLeaf() && !getType();
    }

    @NonNull
    List<FeedbackSubcategory> getSubcategories() {
        return subcategories;
    }

    static class FeedbackLeaf {
        private final String id;
        private final boolean input;
        private final Map<String, String> locales = new ArrayMap<>();

        FeedbackLeaf(@NonNull String id, boolean input) {
            this.id = id;
            this.input = input;
        }

        @NonNull
        String getId() {
            return id;
        }

        /**
         * Whether the user's text (description, contact, screenshots) goes with this choice.
         */
        boolean getType() {
            return input;
        }

        @NonNull
        Map<String, String> getLocales() {
            return locales;
        }
    }

    /**
     * A subcategory with no leaves is chosen by itself, with its own id and input flag.
     */
    static final class FeedbackSubcategory extends FeedbackLeaf {
        private final List<FeedbackLeaf> leaves = new ArrayList<>();

        FeedbackSubcategory(@NonNull String id, boolean input) {
            super(id, input);
        }

        @NonNull
        List<FeedbackLeaf> getLeaves() {
            return leaves;
        }
    }
}
