/*
 * Mails one message from a worker thread and reports the result on the main thread. doInBackground
 * picks the sender account from the subject's prefix and opens an authenticated SMTP session. It
 * sends the message and turns any failure into false. onPostExecute then shows a success or
 * failure toast through the stored context. The result is this single Boolean and nothing else, so
 * callers cannot tell which step failed.
 */
package com.evrivel.meriawaaz;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail in the background through the SMTP server in Config. The sender
 * account follows the purpose that the subject starts with, and a toast tells whether it went.
 */
public class SendMail extends AsyncTask<Void, Void, Boolean> {

    /**
     * This context is kept only for the toast, which runs after the background work ends.
     */
    private final Context context;
    private final String email;
    private final String subject;
    private final String message;

    public SendMail(Context context, String email, String subject, String message) {
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        final String sender;
        final String password;
        // The prefixes are tested in this order and the first match wins. A subject that matches
        // none of them returns false before any connection is made, which still produces the
        // failure toast.
        if (subject.startsWith(Config.REPORT_SUBJECT)) {
            sender = Config.REPORT_EMAIL;
            password = Config.REPORT_PASS;
        } else if (subject.startsWith(Config.WORKSHOP_REQUEST_SUBJECT)) {
            sender = Config.WORKSHOP_REQ_EMAIL;
            password = Config.WORKSHOP_REQ_PASS;
        } else if (subject.startsWith(Config.CHILDLINE_CALL_SUBJECT)) {
            sender = Config.CALL_EMAIL;
            password = Config.CALL_PASS;
        } else {
            return false;
        }

        // With mail.smtp.auth set, the session asks the Authenticator below for the chosen
        // sender's name and password when it logs in to the server.
        Properties props = new Properties();
        props.put("mail.smtp.host", Config.MAIL_HOST);
        props.put("mail.smtp.port", String.valueOf(Config.MAIL_PORT));
        props.put("mail.smtp.auth", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(sender, password);
            }
        });

        // Any MessagingException, including a server that cannot be reached, becomes false.
        // MailTest's last test gets this result by stopping its mail server first.
        try {
            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setFrom(new InternetAddress(sender));
            mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mimeMessage.setSubject(subject);
            mimeMessage.setText(message);
            Transport.send(mimeMessage);
            return true;
        } catch (MessagingException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        // This runs on the main thread after doInBackground returns, so the toast can be shown
        // here.
        Toast.makeText(context, sent ? R.string.mail_sent : R.string.mail_not_sent, Toast.LENGTH_SHORT).show();
    }
}
