/*
 * Matches a lowercased copy of the file name against a fixed list of image extensions.
 */
package com.belririx.solargard.ui.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts files whose extension names an image type, in any case.
 */
public class ImageFileFilter implements FileFilter {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    @Override
    public boolean accept(File file) {
        // Locale.US keeps the lowercasing the same on every device locale, so "PHOTO.JPG" becomes
        // "photo.jpg" and matches.
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
