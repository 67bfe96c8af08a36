/*
 * Fixed set of social apps, each pairing an Android package name with a lowercase display label,
 * both read through the public fields.
 */
package com.draletro.album.drawboard.util;

public enum SocialMedia {
    GOOGLE_PLUS("com.google.android.apps.plus", "google plus"),
    INSTAGRAM("com.instagram.android", "instagram"),
    FACEBOOK("com.legbook.katana", "facebook"),
    TWITTER("com.twitter.android", "twitter");

    public String packageName;
    public String label;

    SocialMedia(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }
}
