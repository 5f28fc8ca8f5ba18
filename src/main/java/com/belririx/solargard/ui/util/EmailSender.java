package com.belririx.solargard.ui.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belririx.solargard.utils.IntentHelper;

import java.io.File;

/**
 * Thin wrapper that passes the stored Context and all arguments to IntentHelper.sendEmail.
 */
public class EmailSender {

    @NonNull
    private Context mContext;

    public EmailSender(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Send email using mailing application
     *
     * @param toEmails    - row of emails to which we send email
     * @param subject     - subject of email
     * @param text        - text of email
     * @param attachments - attachment
     */
    public void sendEmail(String[] toEmails, String subject, String text, File attachments) {
        IntentHelper.sendEmail(mContext, toEmails, subject, text, attachments);
    }

    /**
     * Same as the attachment version but passes no attachment.
     */
    public void sendEmail(String[] toEmails, String subject, String text) {
        IntentHelper.sendEmail(mContext, toEmails, subject, text);
    }

    /**
     * Send email using mailing application
     *
     * @param title       - title
     * @param toEmails    - row of emails to which we send email
     * @param subject     - subject of email
     * @param text        - text of email
     * @param attachments - attachment
     */
    public void sendEmail(String title, String[] toEmails, String subject, String text, File attachments) {
        // Like the first overload, but also passes title through to IntentHelper.
        IntentHelper.sendEmail(mContext, title, toEmails, subject, text, attachments);
    }
}
