/*
 * Adds nothing to Glide's FileResource: the constructor passes the file straight through, so the
 * resource gives back that same file.
 */
package app.file;

import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

/**
 * The resource FileResourceLoader hands Glide: the file itself.
 */
public class FileResourceFetcher extends FileResource {
    public FileResourceFetcher(File file) {
        super(file);
    }
}
