/*
 * Resolves app-relative file names against the app's internal files folder.
 */
package com.qd.smreaderlib.util.file;

import com.qd.smreader.ApplicationInit;

import java.io.File;

/**
 * Where the app keeps its files: a relative name (such as "/download/1001_3.txt") under the app's folder.
 */
public class PathUtils {

    public static String getAbsolutePath(String name) {
        // A leading "/" in name still lands under the files folder; ApplicationInit.appContext
        // must be set before the first call.
        return new File(ApplicationInit.appContext.getFilesDir(), name).getAbsolutePath();
    }
}
