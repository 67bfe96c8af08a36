/*
 * Downloads a URL over HTTP GET to a local path. It writes first to a sibling ".cache" file and
 * renames that onto the target once the body has been read to the end, so the target only receives
 * a fully read body from this method. After each chunk, progress goes to an optional
 * ProgressListener. Any exception is printed and reported as false.
 */
package com.draletro.paper.ad.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader2 {
    public static boolean downloadFile(String urlStr, String savePath, ProgressListener progressListener) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            //设置超时间为3秒
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            urlConnection.setRequestMethod("GET");
            // This is -1 when the server sends no length, and ProgressListener then treats every
            // update as finished.
            int contentLength = urlConnection.getContentLength();
            InputStream inputStream = urlConnection.getInputStream();

            //创建文件夹(如果不存在 则创建)
            FileUtils.ensureDirectory(savePath);
            //删除已存在的文件
            FileUtils.deleteFile(savePath);

            //先存入缓存文件
            String tempFilePath = savePath + ".cache";
            FileOutputStream fileOutputStream = new FileOutputStream(tempFilePath);

            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int count = 0;
            int progress = 0;
            while ((count = bufferedInputStream.read(buffer)) != -1) {
                //下载文件
                fileOutputStream.write(buffer, 0, count);
                // This is the running byte total. For example, two full reads against a 2048-byte
                // length report 1024 and then 2048, which is 50% and then finished.
                progress += count;

                if (progressListener != null) {
                    int finalProgress1 = progress;
                    progressListener.notifyProgress(urlStr, contentLength, finalProgress1);
                }
            }

            fileOutputStream.close();
            bufferedInputStream.close();
            inputStream.close();

            //从临时文件 重命名到 保存到设计的地址
            return FileUtils.renameFile(new File(tempFilePath), new File(savePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
