/*
 * Checks copies and mailbox separation in MailStation. A mail that names its sender in cc reaches
 * the sender's own INBOX. A second account on the same server sees none of the first account's
 * mail. Each test starts a fresh server, and the login helper builds and logs in a client for a
 * given user and password.
 */
package com.zendavel.qdk.qtshttp.mailstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.AuthArea;
import standin.nas.StandInNas;

/** The mail service client sends copies (cc), and each user has a mailbox of its own. */
@RunWith(RobolectricTestRunner.class)
public class MailStationMailboxTest {
    private StandInNas nas;
    private final QtsHttpCancelController cancel = new QtsHttpCancelController();

    @Before
    public void setUp() throws Exception {
        nas = new StandInNas().start(0);
    }

    @After
    public void tearDown() {
        nas.stop();
    }

    /**
     * Each call builds a new client, so two accounts can be logged in during one test.
     */
    private MailStation login(String user, String password) throws Exception {
        QtsHttpServerInfo server = new QtsHttpServerInfo(nas.host(), user, password, false, nas.serverName, "", false);
        MailStation station = new MailStation(server, nas.port(), 443, "test", 10000, RuntimeEnvironment.getApplication());
        station.login(cancel);
        return station;
    }

    private ArrayList<String> subjects(MailStation station, String folder) throws Exception {
        ArrayList<String> subjects = new ArrayList<>();
        for (MMSMailEntry mail : station.getMailList(1, 1, 20, 0, 0, folder, 0, cancel).getMailList())
            subjects.add(mail.getSubject());
        return subjects;
    }

    /**
     * The cc setter is named setCcEamilId. An empty cc string sends no copy, and the content is
     * always "Hello".
     */
    private static MMSBasicMailEntry mail(String to, String cc, String subject) {
        MMSBasicMailEntry mail = new MMSBasicMailEntry();
        mail.setToEmailId(to);
        mail.setCcEamilId(cc);
        mail.setSubject(subject);
        mail.setContent("Hello");
        return mail;
    }

    @Test
    public void aCopyToTheSenderArrivesInItsInbox() throws Exception {
        MailStation admin = login(StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        // The empty compose and attachment ids send the mail with no attachment. The cc names the
        // admin's own address, so a copy lands in the admin's INBOX even though "to" is someone
        // else.
        admin.composeMail(1, mail("ben@example.com", "admin@standin.local", "Copy"), "", "", false, cancel);
        assertEquals("Copy", subjects(admin, "INBOX").get(0));
    }

    @Test
    public void aSecondUserDoesNotSeeTheFirstUsersSentMail() throws Exception {
        MailStation admin = login(StandInNas.ADMIN_USER, StandInNas.ADMIN_PASSWORD);
        admin.composeMail(1, mail("ben@example.com", "", "From admin"), "", "", false, cancel);
        assertEquals("From admin", subjects(admin, "Sent").get(0));

        // The second account is AuthArea's TWO_STEP_USER; right after the admin sends, both its
        // Sent and INBOX must be empty.
        MailStation other = login(AuthArea.TWO_STEP_USER, AuthArea.TWO_STEP_PASSWORD);
        assertTrue(subjects(other, "Sent").isEmpty());
        assertTrue(subjects(other, "INBOX").isEmpty());
    }
}
