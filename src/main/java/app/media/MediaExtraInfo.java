/*
 * Mutable holder for a media item's width, height, duration, orientation and thumbnail, read and
 * written through plain accessors.
 */
package app.media;

public class MediaExtraInfo {
    private String videoThumbnail;

private int     width;
    private int     height;
    private long   duration;
    private String orientation;

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Prints every field, with string fields in single quotes; a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "MediaExtraInfo{" +
                "videoThumbnail='" + videoThumbnail + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", orientation='" + orientation + '\'' +
                '}';
    }
}
