package com.evrivel.meriawaaz;

/**
 * Mail settings grouped by purpose: call attempts, abuse reports and workshop requests each have
 * their own sender and password entry. Each subject string ends in a dash and space. All of them
 * send through the SMTP server at MAIL_HOST:MAIL_PORT.
 */
class Config {
    static final String MAIL_HOST = "localhost";
    static final int MAIL_PORT = 3025;
    static final String CALL_PASS = "PASSWORD_PLACEHOLDER";
    static final String CALL_EMAIL = "sender@mail.example";
    static final String REPORT_EMAIL = "sender@mail.example";
    static final String REPORT_PASS = "PASSWORD_PLACEHOLDER";
    static final String WORKSHOP_REQ_EMAIL = "sender@mail.example";
    static final String WORKSHOP_REQ_PASS = "PASSWORD_PLACEHOLDER";
    static final String RECEIVER_MAIL = "receiver@mail.example";
    static final String REPORT_SUBJECT = "ABUSE REPORT -  ";
    static final String CHILDLINE_CALL_SUBJECT = "CHILDLINE CALL ATTEMPT - ";
    static final String WORKSHOP_REQUEST_SUBJECT = "WORKSHOP REQUEST - ";
}
