/*
 * MIME type string constants for JPEG, PNG and MP4 media.
 */
package com.draletro.paper.ad.core.info;

public @interface Mime {
    String IMAGE_JPEG = "image/jpeg";
    String IMAGE_PNG = "image/png";
    String VIDEO_MP4 = "video/mp4";
}
