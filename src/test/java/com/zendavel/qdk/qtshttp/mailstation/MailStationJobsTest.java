/*
 * Runs MailStation's jobs against a StandInNas server. These cover login, listing accounts,
 * folders and mails, search, and reading content and attachments. They also cover marking, moving,
 * deleting, and sending with an uploaded attachment. Each test gets a fresh server and setUp logs
 * the admin in, so every test starts from the server's initial mailbox. That mailbox has three
 * unread INBOX mails whose subjects the assertions list in order. Helpers read a folder with fixed
 * list arguments and find mails by subject.
 */
package com.zendavel.qdk.qtshttp.mailstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.zendavel.qdk.qtshttp.QtsHttpServerInfo;
import com.zendavel.qdk.qtshttp.QtsHttpSession;
import com.zendavel.qdk.qtshttp.exception.QtsHttpAuthorizationFailedException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

/** The mail service client's jobs against the stand-in NAS. */
@RunWith(RobolectricTestRunner.class)
public class MailStationJobsTest {
    private StandInNas nas;
    private MailStation station;
    private final QtsHttpCancelController cancel = new QtsHttpCancelController();

    @Before
    public void setUp() throws Exception {
        nas = new StandInNas().start(0);
        station = open(StandInNas.ADMIN_PASSWORD);
        station.login(cancel);
    }

    @After
    public void tearDown() {
        nas.stop();
    }

    private MailStation open(String password) {
        // Login is left to the caller, so open also serves for trying a wrong password.
        QtsHttpServerInfo server = new QtsHttpServerInfo(nas.host(), StandInNas.ADMIN_USER, password, false, nas.serverName, "", false);
        return new MailStation(server, nas.port(), 443, "test", 10000, RuntimeEnvironment.getApplication());
    }

    private ArrayList<String> subjects(String folder) throws Exception {
        ArrayList<String> subjects = new ArrayList<>();
        // The same fixed arguments are used for every folder, and subjects keep the server's
        // order, which the assertions compare as lists.
        for (MMSMailEntry mail : station.getMailList(1, 1, 20, 0, 0, folder, 0, cancel).getMailList())
            subjects.add(mail.getSubject());
        return subjects;
    }

    private MMSMailEntry inboxMail(String subject) throws Exception {
        // Each lookup asks the server again, so callers see the state after their latest change. A
        // missing subject fails with an AssertionError that names it.
        for (MMSMailEntry mail : station.getMailList(1, 1, 20, 0, 0, "INBOX", 0, cancel).getMailList())
            if (mail.getSubject().equals(subject))
                return mail;
        throw new AssertionError("no mail " + subject);
    }

    @Test
    public void logsInWithTheAccountAndRefusesAWrongPassword() throws Exception {
        assertTrue(station.isLogin());
        assertEquals("1.4.0", station.getStationInformation().getAppVersion());
        try {
            // A second client with a wrong password must throw
            // QtsHttpAuthorizationFailedException; fail names the case where it logs in.
            open("wrong").login(cancel);
            fail("a wrong password logged in");
        } catch (QtsHttpAuthorizationFailedException expected) {
        }
    }

    @Test
    public void listsAccountsFoldersAndMails() throws Exception {
        MMSMailAccountInfo accounts = station.getAccountInfoList(cancel);
        assertEquals(1, accounts.getTotal());
        // The account's sent_mbox entry names Sent, the folder where sent mails are later found.
        assertEquals("Sent", accounts.getAccountList().get(0).getSpecialInfo("sent_mbox"));
        MMSAccountFolderEntry inbox = station.getAccountFolderList(1, "", cancel).getFolderList().get(0);
        assertEquals("INBOX", inbox.getFolderName());
        // Three unread mails match the three subjects listed below.
        assertEquals(3, inbox.getUnReadSize());

        assertEquals(Arrays.asList("Lunch on Friday?", "Monthly report", "Backup finished"), subjects("INBOX"));
        // With 2 and 2 in place of 1 and 20, the list holds one of the three mails, as a second
        // page of two would.
        assertEquals(1, station.getMailList(1, 2, 2, 0, 0, "INBOX", 0, cancel).getMailList().size());
        MMSSearchFilterEntry bySubject = new MMSSearchFilterEntry();
        // Only the subject flag is set, so "report" matches "Monthly report", which carries an
        // attachment.
        bySubject.setSearchSubject(true);
        MMSMailInfo found = station.searchMail(1, "INBOX", 0, 0, "report", bySubject, 1, 1, 20, 0, cancel);
        assertEquals(1, found.getMailList().size());
        assertTrue(found.getMailList().get(0).isHasAttachment());
    }

    @Test
    public void readsAMailAndItsAttachments() throws Exception {
        MMSMailEntry report = inboxMail("Monthly report");
        // getMailContent returns a URL, not the text, so a separate request with its own
        // QtsHttpSession fetches the body.
        String url = station.getMailContent(report.getUid(), 1, "1", 0, "INBOX", cancel);
        QtsHttpSession session = new QtsHttpSession();
        String content = QtsHttpConnection.setRequest(session, url, cancel).getContent();
        assertTrue(content, content.contains("the report is attached"));
        // After the content is fetched, a fresh lookup reports the mail as seen.
        assertTrue(inboxMail("Monthly report").isSeen());

        MMSMailAttachmentEntry pdf = station.getMailAttachmentList(report.getUid(), 1, "INBOX", cancel).getMailList().get(0);
        assertEquals("report.pdf", pdf.getFileName());
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        // getDownloadFileURL builds the attachment URL and downloadFile saves it to the cache
        // path. The saved length must equal the listed size.
        station.downloadFile(station.getDownloadFileURL(report.getUid(), 1, pdf.getAttachmentID(), 1, "INBOX", cancel), saved.getPath(), cancel, null);
        assertEquals(pdf.getSize(), saved.length());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("%PDF"));
    }

    @Test
    public void marksMovesAndDeletesMails() throws Exception {
        ArrayList<MMSMailEntry> lunch = new ArrayList<>(Arrays.asList(inboxMail("Lunch on Friday?")));
        station.markMail(lunch, 1, "FLAGGED", cancel);
        assertTrue(inboxMail("Lunch on Friday?").isFlagged());

        // The mail is looked up again after flagging, so the flag is checked as the server holds
        // it.
        station.moveMail(lunch, 1, "Junk", 0, cancel);
        assertEquals(Arrays.asList("Lunch on Friday?"), subjects("Junk"));
        // After the move the local entry still names INBOX, so its folder is set to Junk and
        // deleteMail addresses the mail where it now is.
        lunch.get(0).setFolder("Junk");
        station.deleteMail(lunch, 1, 0, cancel);
        // Deleting moves the mail to Trash, and INBOX no longer lists it.
        assertEquals(Arrays.asList("Lunch on Friday?"), subjects("Trash"));
        assertFalse(subjects("INBOX").contains("Lunch on Friday?"));
    }

    @Test
    public void sendsAMailWithAnUploadedAttachment() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        // "twelve bytes" is 12 bytes in UTF-8, the size the received attachment must report.
        Files.write(file.toPath(), "twelve bytes".getBytes("UTF-8"));
        MMSMailAttachmentEntry uploaded = station.uploadAttachment(1, "", "", null, file.getPath(), cancel, null);
        assertTrue(uploaded.isUploaded());

        MMSBasicMailEntry mail = new MMSBasicMailEntry();
        mail.setToEmailId("admin@standin.local");
        mail.setSubject("Notes");
        mail.setContent("See the notes.");
        // The compose id and attachment id from the upload tie the uploaded file to this mail.
        station.composeMail(1, mail, uploaded.getComposeID(), uploaded.getUploadAttachmentId(), false, cancel);

        // Sent to the admin's own address, the mail shows up in Sent and in INBOX. There its
        // attachment keeps its name and its 12-byte size.
        assertEquals("Notes", subjects("Sent").get(0));
        MMSMailEntry arrived = inboxMail("Notes");
        MMSMailAttachmentEntry attachment = station.getMailAttachmentList(arrived.getUid(), 1, "INBOX", cancel).getMailList().get(0);
        assertEquals("notes.txt", attachment.getFileName());
        assertEquals(12L, attachment.getSize());
    }
}
