/*
 * Helpers for writing text to storage and creating directories. createFile gets its path from
 * getFullFilePath. That path is the external storage root when storage is mounted, and otherwise
 * the cache directory from App.getContext(). createFile then overwrites the file with the given
 * text. writeToFile always writes config.csv into a fixed folder under the public DCIM directory.
 * Write errors go to L.e rather than being thrown.
 */
package com.belririx.solargard.utils;

import android.os.Environment;

import com.belririx.solargard.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Utils {

    public static File createFile(String fileName, String dataToWrite) {

        String fullPath = getFullFilePath(fileName);

        File file = new File(fullPath);
        FileOutputStream fileOutputStream = null;
        try {
            // With the append flag set to false, any existing file is truncated, so each call
            // replaces its contents.
            fileOutputStream = new FileOutputStream(file, false);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(dataToWrite);
            outputStreamWriter.flush();
            outputStreamWriter.close();

        } catch (IOException e) {
            L.e(e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The file is returned even when writing failed, so callers cannot tell success from the
        // return value.
        return file;
    }


    public static void writeToFile(String config) {
        File folder = Environment.getExternalStoragePublicDirectory(android.os
                .Environment.DIRECTORY_DCIM
                + "/YourFolder/");

        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be created, the write
            // below fails and is logged.
            folder.mkdirs();
        }
        File csvfile = new File(folder, "config.csv");
        FileOutputStream f = null;
        try {
            csvfile.createNewFile();
            f = new FileOutputStream(csvfile);
            OutputStreamWriter osw = new OutputStreamWriter(f);
            osw.append(config);
            osw.close();
            f.flush();
            f.close();
        } catch (IOException e) {
            L.e("File write failed: " + e.toString());
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getFullFilePath(String fileName) {
        String fullPath;
        // For example, with storage mounted, "a.txt" resolves to the external storage root
        // followed by "/a.txt".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fullPath = Environment.getExternalStorageDirectory() + "/" + fileName;
        } else {
            fullPath = App.getContext().getCacheDir() + "/" + fileName;
        }
        return fullPath;
    }

    public static void createDir(String pathDir) {
        File dir = new File(pathDir);
        if (!dir.exists()) {
            // Logs only when the directory was missing, reporting whether mkdirs succeeded; an
            // existing path, even a plain file, is left alone.
            boolean success = dir.mkdirs();
            L.e("dir [" + dir + "] created [" + success + "]");
        }
    }

    public static void createDir(File file) {
        if (!file.exists()) {
            boolean success = file.mkdirs();
            L.e("dir [" + file + "] created [" + success + "]");
        }
    }
}
