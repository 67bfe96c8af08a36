/*
 * Holds one promoted ad (package, texts, media links, default-cache hash, weight) and turns its
 * cached media file into an AdFileDescriptor. getAdFileDescriptor() first tries the downloaded
 * image or video file, then falls back to the default cache named by defHash plus a suffix taken
 * from mime. The caller owns the returned descriptor and must release it with close().
 */
package com.draletro.paper.ad.card.info;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.draletro.paper.ad.core.FileDownloader;
import com.draletro.paper.ad.core.info.Mime;
import com.draletro.paper.lib.log.EyewindLog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class AdInfo {
    /**
     * Values for type; any other value, including the default -1, is treated as video when
     * choosing the media link.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;

    public static final String FILE_TYPE_IMG_ONLINE = "img_online";
    public static final String FILE_TYPE_IMG_LOCAL = "img_local";
    public static final String FILE_TYPE_VIDEO_ONLINE = "vid_online";
    public static final String FILE_TYPE_VIDEO_LOCAL = "vid_local";

    /**
     * ConfigInfo.refresh sorts ads by this value from highest to lowest, and ConfigInfo.setWeight
     * overwrites it for ads with the same package.
     */
    public int weight = 1;
    /**
     * 广告包名
     */
    public String pkg = "";
    /**
     * 标题
     */
    public String caption;
    /**
     * 描述
     */
    public String desc;
    /**
     * 广告ID
     */
    public String adId;
    /**
     * 广告地址
     */
    public String link;

    /**
     * 视频链接
     */
    public String video;

    /**
     * 图片链接
     */
    public String img;

    /**
     * 广告名
     */
    public String title;
    /**
     * 是否本地优先
     */
    public boolean localFirst = false;
    /**
     * 文件格式，用于生成默认缓存文件的后缀
     */
    @Mime
    public String mime;

    public String url;

    public String button;
    /**
     * 默认缓存，文件对应的hash值
     */
    public String defHash;
    /**
     * 0 - 视频, 1 - 图片
     */
    public int type = -1;

    public String adType;

    /**
     * ConfigInfo.addAdInfo sets this only for the first ad added to an empty list, and
     * ConfigInfo.allAd clears it.
     */
    public boolean isCurrentItem = false;
    /**
     * 资源类型
     */
    public String ad_material_type = "";
    /**
     * 素材ID
     */
    public String ad_material_id = "";
    /**
     * 素材组ID
     */
    public String ad_group_id = "";

    /**
     * Overwrites this object's fields from info and returns this; adType, isCurrentItem and
     * ad_material_type are left unchanged, and string fields share the same references.
     */
    public AdInfo copy(AdInfo info) {
        this.weight = info.weight;
        this.pkg = info.pkg;
        this.caption = info.caption;
        this.desc = info.desc;
        this.adId = info.adId;
        this.link = info.link;
        this.video = info.video;
        this.img = info.img;
        this.title = info.title;
        this.localFirst = info.localFirst;
        this.button = info.button;

        this.type = info.type;
        this.ad_group_id = info.ad_group_id;
        this.ad_material_id = info.ad_material_id;
        this.mime = info.mime;
        this.defHash = info.defHash;
        this.url = info.url;
        return this;
    }

    public AdFileDescriptor getAdFileDescriptor() {
        // An image ad looks up img; any other type looks up video.
        String hash = type == TYPE_IMAGE ? img : video;
        File file = FileDownloader.getFile(hash);
        if (file.exists()) {
            return getAdFileDescriptor(file);
        } else {
            EyewindLog.i("缓存不存在,尝试找默认缓存:" + file.getName());
        }
        // mime is read only on this fallback path, and switching on a null String throws
        // NullPointerException.
        file = FileDownloader.getFileByHash(defHash, getSuffix());
        if (file.exists()) {
            return getAdFileDescriptor(file);
        } else {
            EyewindLog.i("尝试找默认缓存（不存在）:" + file.getName());
            return null;
        }
    }

    private String getSuffix() {
        String suffix;
        // Example: "image/jpeg" maps to ".jpg"; an unlisted type such as "image/gif" yields the
        // text after the slash, "gif".
        switch (this.mime) {
            case "image/jpeg":
                suffix = ".jpg";
                break;
            case "video/mp4":
                suffix = ".mp4";
                break;
            case "image/png":
                suffix = ".png";
                break;
            default:
                suffix = mime.split("/")[1];
                break;
        }
        return suffix;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns caption; the title field is not read here.
     */
    public String getTitle() {
        return caption;
    }

    public int getType() {
        return type;
    }

    public String getVideoUrl(Context context) {
        int resId = getResId(context);
        // Example: pkg "com.a.b" looks up the raw resource "com_a_b"; if that resource is missing,
        // getIdentifier returns 0 and the URI ends in "/0".
        return "android.resource://" + context.getPackageName() + "/" + resId;
    }

    private int getResId(Context context) {
        String name = pkg.replace(".", "_");
        Resources resources = context.getResources();
        return resources.getIdentifier(name, "raw", context.getPackageName());
    }


    public AdFileDescriptor getAdFileDescriptor(File file) {
        if (file.exists()) {
            // Marks the material as online image or video even when the file came from the defHash
            // fallback.
            ad_material_type = type == TYPE_IMAGE ? FILE_TYPE_IMG_ONLINE : FILE_TYPE_VIDEO_ONLINE;
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                // The stream stays open inside the descriptor, because closing it would invalidate
                // the FileDescriptor taken from it; the result is null on IOException.
                return new AdFileDescriptor(fileInputStream, fileInputStream.getFD(), 0, file.length(), file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    public static class AdFileDescriptor {

        public FileDescriptor fileDescriptor;
        public long start;
        public long length;
        public String path;

        private FileInputStream fileInputStream = null;
        private AssetFileDescriptor assetFileDescriptor;

        public AdFileDescriptor(FileInputStream fis, FileDescriptor fileDescriptor, long start, long length, String path) {
            this.fileDescriptor = fileDescriptor;
            this.start = start;
            this.length = length;
            this.path = "file://" + path;
            this.fileInputStream = fis;
        }

        public AdFileDescriptor(AssetFileDescriptor assetFileDescriptor, String path) {
            this.assetFileDescriptor = assetFileDescriptor;
            this.fileDescriptor = assetFileDescriptor.getFileDescriptor();
            this.start = assetFileDescriptor.getStartOffset();
            this.length = assetFileDescriptor.getLength();
            this.path = "file:///android_asset/" + path;
        }

        /**
         * Closes whichever source this instance was built from; errors are printed, not rethrown.
         */
        public void close() {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
