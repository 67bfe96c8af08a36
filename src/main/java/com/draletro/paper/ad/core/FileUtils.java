/*
 * Static file helpers cover directory creation, deletion, existence checks, extension parsing,
 * renaming, copying a stream to a file, and a nested reader that loads whole files or streams into
 * bytes or text. ensureDirectory relies on getFileExtension to decide whether a path names a
 * directory or a file. The reader methods catch IOException, print it and return null, and they
 * close the streams they are given.
 */
package com.draletro.paper.ad.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {


    /**
     * 把InputStream二进制文件写入文件
     */
    public static boolean writeStreamToFile(@Nullable InputStream is, String filePath) {
        try {
            if (is == null) {
                return false;
            }

            FileOutputStream fileOutputStream = new FileOutputStream(filePath);

            byte[] buffer = new byte[16 * 1024];
            int length;
            // The loop stops at end of stream (-1) and also on a read of 0 bytes. The input stream
            // is closed only when the copy succeeds.
            while ((length = is.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
            fileOutputStream.flush();
            is.close();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 创建文件夹
     */
    public static void ensureDirectory(String filePath) {
        if (filePath != null && !filePath.equals("")) {
            File tFile = new File(filePath);
            // A path with no extension is treated as a directory and created in full. A path with
            // an extension, such as "/a/b/c.png", gets only its parent "/a/b" created, and only
            // when the file itself does not already exist.
            String extension = getFileExtension(filePath);

            if (extension == null) {
                tFile.mkdirs();
            } else {
                if (!tFile.exists()) {
                    //获取父文件夹
                    int endIndex = filePath.lastIndexOf("/");
                    if (endIndex != -1) {
                        String dirPath = filePath.substring(0, endIndex);
                        if (dirPath != null) {
                            tFile = new File(dirPath);
                            //创建文件夹(如果不存在 则创建)
                            tFile.mkdirs();
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除方法
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }

        File file = new File(filePath);
        // False comes back both when the file is absent and when deletion fails, so callers cannot
        // tell these apart.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String filePath) {
        if (filePath == null || filePath.equals("")) {
            return false;
        }

        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 获取文件后缀
     *
     * @param path 路径
     * @return 后缀
     */
    public static String getFileExtension(String path) {
        // The pre-increment moves index past the dot, and the length check requires at least one
        // character after it, so "a." gives null.
        int index = path.lastIndexOf(".");
        if (index != -1 && path.length() > ++index) {
            String extension = path.substring(index);
            // A slash after the last dot means the dot belongs to a directory name, so
            // "dir.v1/file" gives null. A query is cut off, so "img.jpg?v=2" gives "jpg".
            if (!extension.contains("/")) {
                if (extension.contains("?")) {
                    extension = extension.substring(0, extension.indexOf("?"));
                }
                return extension;
            }
        }
        return null;
    }

    /**
     * 文件重命名
     *
     * @param sourceFile 原文件
     * @param newFile    新文件
     * @return 文件是否重命名成功
     */
    public static boolean renameFile(File sourceFile, File newFile) {
        return sourceFile.renameTo(newFile);
    }


    /**
     * 快速读取文件二进制的工具方法
     * 不需要调用读流关闭，工具方法已帮您处理
     */
    public static class FileContentReader {

        /**
         * 读取文件二进制数据
         *
         * @param file 目标文件
         * @return 文件二进制数据
         */
        @Nullable
        public static byte[] readFileBytes(@NonNull File file) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                return readStreamBytes(fis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This runs on both the success and the failure path. readStreamBytes has already
                // passed fis to closeQuietly once before this point.
                IoUtils.closeQuietly(fis);
            }

            return null;
        }

        /**
         * 读取文件二进制数据
         *
         * @param is 读流
         * @return 文件二进制数据
         */
        @Nullable
        public static byte[] readStreamBytes(@NonNull InputStream is) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int length;
            try {
                while ((length = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, length);
                }

                return bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The caller's stream is closed here even on success, so it cannot be read again
                // after this call.
                IoUtils.closeQuietly(is, bos);
            }

            return null;
        }

        /**
         * 读取文件文本内容
         *
         * @param file 目标文件
         * @return 文件文本内容
         */
        @Nullable
        public static String readFileText(@NonNull File file) {
            byte[] fileBytes = readFileBytes(file);
            // The String constructor is given no charset, so the bytes are decoded with the
            // platform default charset.
            return fileBytes != null ? new String(fileBytes) : null;
        }

        /**
         * 读取文件文本内容
         *
         * @param is 读流
         * @return 文件文本内容
         */
        @Nullable
        public static String readStreamText(@NonNull InputStream is) {
            byte[] fileBytes = readStreamBytes(is);
            return fileBytes != null ? new String(fileBytes) : null;
        }

        /**
         * 读取文件文本内容
         *
         * @param filePath 目标文件路径
         * @return 文件文本内容
         */
        @Nullable
        public static String readPathText(@NonNull String filePath) {
            return readFileText(new File(filePath));
        }
    }


}
