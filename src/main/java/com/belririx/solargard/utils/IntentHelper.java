package com.belririx.solargard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands work to other apps: e-mail, viewers, the dialer, the image picker. Files go out as
 * content:// URIs of the app's FileProvider (authority "<package>.fileprovider"), with read access
 * granted to the receiving app; file:// URIs are refused by the platform since API 24.
 */
public class IntentHelper {

    private static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".fileprovider";

    public static void sendEmail(Context context, String[] to, String subject, String text) {
        sendEmail(context, to, subject, text, null);
    }

    public static void sendEmail(Context context, String[] to, String subject, String text, @Nullable File attachment) {
        sendEmail(context, null, to, subject, text, attachment);
    }

    /**
     * Lets the user pick the mail app; a null title leaves the platform's own.
     */
    public static void sendEmail(Context context, @Nullable String chooserTitle, String[] to, String subject, String text,
                                 @Nullable File attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, getUriForFile(context, attachment));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void viewPDF(Activity activity, String path) {
        view(activity, new File(path), "application/pdf");
    }

    /**
     * The type comes from the file's extension, e.g. "pdf" or "jpg".
     */
    public static void viewFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        view(context, file, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
    }

    /**
     * Picks an image. The result comes to the activity's onActivityResult with request code 0.
     */
    public static void showFileChooser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, null), 0);
    }

    /**
     * Opens the dialer with the number filled in; nothing is called without the user.
     */
    public static void startDialPhone(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    private static void view(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, file), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, file);
    }
}
