/*
 * Keeps one mailbox per user as a list of Mail objects and answers every func through a single
 * route. login checks a Base64-encoded password and returns a session id; every other call needs a
 * live session and, for account_id 1, works on the caller's list. Uids come from one counter
 * shared by all users, and a mail is found by uid plus folder within its owner's list. Sending
 * puts the mail in Sent and a copy in the INBOX list of each account whose address appears in to,
 * cc or bcc. Attachments uploaded beforehand wait under a compose id until compose_mail or
 * draft_mail removes them.
 */
package standin.nas;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in mail service (qmail/mailapi/api.php?func=..., JSON answers with a status, 1 = done,
 * 2 = bad parameter, 3 = not logged in): one mail account per user (account id 1, user@standin.local)
 * with its own folders, the mails in them with their flags and attachments, attachments uploaded for
 * mails being written, and sending (a copy to the INBOX of each NAS user the mail is addressed to).
 * Only admin's mailbox starts with mails.
 */
class StationAreaMail {
    static final String[] FOLDERS = {"INBOX", "Sent", "Drafts", "Junk", "Trash"};

    static final class Mail {
        int uid;
        String folder;
        String subject;
        String from;
        String to;
        String cc = "";
        String bcc = "";
        String content;
        long timestamp;
        boolean seen;
        boolean flagged;
        final List<String[]> attachments = new ArrayList<>();
    }

    private final StandInNas nas;
    /** Mails by user: each user's one account. */
    final Map<String, List<Mail>> mails = new ConcurrentHashMap<>();
    /** Attachments uploaded for mails being written: compose id → [file name, content] by attachment id. */
    final Map<String, Map<String, String[]>> composing = new LinkedHashMap<>();
    private int nextUid = 1;
    private int nextAttachment = 1;

    StationAreaMail(StandInNas nas) {
        this.nas = nas;
        List<Mail> box = new ArrayList<>();
        mails.put(StandInNas.ADMIN_USER, box);
        box.add(mail(StandInNas.ADMIN_USER, "INBOX", "Backup finished", "backup@standin.local", "Last night's backup of Multimedia finished.", 1735689600L));
        Mail report = mail(StandInNas.ADMIN_USER, "INBOX", "Monthly report", "anna@example.com", "Hello, the report is attached.", 1738368000L);
        report.attachments.add(new String[] {"report.pdf", "application/pdf", "%PDF-1.4\n% monthly report of the stand-in NAS\n%%EOF\n"});
        box.add(report);
        box.add(mail(StandInNas.ADMIN_USER, "INBOX", "Lunch on Friday?", "ben@example.com", "Shall we meet at noon?", 1740787200L));
        box.add(mail(StandInNas.ADMIN_USER, "Sent", "Re: Lunch on Friday?", account(StandInNas.ADMIN_USER), "Noon is fine.", 1740790800L));
        nas.route("qmail/mailapi/api.php", this::api);
    }

    private static String account(String user) {
        return user + "@standin.local";
    }

    private Mail mail(String user, String folder, String subject, String from, String content, long timestamp) {
        Mail m = new Mail();
        m.uid = nextUid++;
        m.folder = folder;
        m.subject = subject;
        m.from = from;
        m.to = folder.equals("Sent") ? "ben@example.com" : account(user);
        m.content = content;
        m.timestamp = timestamp;
        m.seen = folder.equals("Sent");
        return m;
    }

    private static StandInNas.Reply status(int status) {
        return StandInNas.Reply.json("{\"status\":" + status + "}");
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    private static ObjectNode object() {
        return JSON.createObjectNode();
    }

    private StandInNas.Reply api(StandInNas.Request r) {
        String func = r.param("func", "");
        if (func.equals("login")) {
            String sid = StationArea.login(nas, r, r.param("user"), r.param("pwd"), "Mail service");
            if (sid == null)
                return status(3);
            ObjectNode model = object().put("modelName", AuthArea.MODEL_NAME).put("displayModelName", nas.serverName);
            return StandInNas.Reply.json(object().put("status", 1).put("sid", sid)
                    .put("model", model.toString()).put("version", "1.4.0").toString());
        }
        String user = nas.userOf(r.sid());
        if (user == null)
            return status(3);
        // Any account_id other than 1 leaves box null, so only logout and get_account_list succeed
        // for it and every other func answers status 2.
        List<Mail> box = r.intParam("account_id", 1) == 1 ? mails.computeIfAbsent(user, k -> new ArrayList<>()) : null;
        switch (func) {
            case "logout":
                nas.endSession(r.sid());
                nas.event(0, user, r.remoteIp, "Mail service: logout");
                return status(1);
            case "get_account_list": {
                ObjectNode special = object().put("drafts_mbox", "Drafts").put("sent_mbox", "Sent")
                        .put("junk_mbox", "Junk").put("trash_mbox", "Trash");
                ObjectNode one = object().put("account_id", 1).put("account_name", account(user))
                        .put("display_name", user).put("special_folders", special.toString());
                return StandInNas.Reply.json(object().put("status", 1).put("total", 1).put("default_account_id", 1)
                        .set("datas", JSON.createArrayNode().add(one)).toString());
            }
            default:
                break;
        }
        if (box == null)
            return status(2);
        switch (func) {
            case "get_folder_list": {
                ArrayNode datas = JSON.createArrayNode();
                for (String folder : FOLDERS) {
                    int size = 0;
                    int unread = 0;
                    for (Mail m : box) {
                        if (m.folder.equals(folder)) {
                            size++;
                            if (!m.seen)
                                unread++;
                        }
                    }
                    datas.add(object().put("folder_name", folder).put("display_name", folder)
                            .put("size", size).put("unread_size", unread));
                }
                return StandInNas.Reply.json(object().put("status", 1).put("total", FOLDERS.length).set("datas", datas).toString());
            }
            case "get_mail_list":
            case "search_mail":
                return list(r, box, func.equals("search_mail"));
            case "get_mail_content": {
                Mail m = find(box, r.param("uid", ""), r.param("folder", ""));
                if (m == null)
                    return status(2);
                if (!"1".equals(r.param("unread")))
                    m.seen = true;
                return StandInNas.Reply.json(object().put("status", 1).put("subject", m.subject)
                        .put("from", m.from).put("content", m.content).toString());
            }
            case "get_attachment_list": {
                Mail m = find(box, r.param("uid", ""), r.param("folder", ""));
                if (m == null)
                    return status(2);
                ArrayNode datas = JSON.createArrayNode();
                for (int i = 0; i < m.attachments.size(); i++) {
                    String[] a = m.attachments.get(i);
                    // mime_id starts at 2 and save_attachment subtracts 2 from part, so the first
                    // attachment is part 2 and maps back to index 0.
                    datas.add(object().put("filename", a[0]).put("mime_id", i + 2).put("mimetype", a[1])
                            .put("charset", "").put("size", a[2].length()).put("encoding", "base64"));
                }
                return StandInNas.Reply.json(object().put("status", 1).put("total", datas.size()).set("datas", datas).toString());
            }
            case "save_attachment": {
                Mail m = find(box, r.param("uid", ""), r.param("folder", ""));
                int part = r.intParam("part", 0) - 2;
                if (m == null || part < 0 || part >= m.attachments.size())
                    return StandInNas.Reply.status(404);
                String[] a = m.attachments.get(part);
                return new StandInNas.Reply(200, a[1], a[2].getBytes(StandardCharsets.ISO_8859_1));
            }
            case "mark_mail":
            case "move_mail":
            case "copy_mail":
            case "delete_mail":
            case "restore_mail": {
                List<Mail> chosen = chosen(r, box);
                if (chosen.isEmpty())
                    return status(2);
                String target = r.param("target_folder", "INBOX");
                String flag = r.param("flag", "").toUpperCase();
                for (Mail m : chosen) {
                    switch (func) {
                        case "mark_mail":
                            if (flag.equals("SEEN") || flag.equals("UNSEEN"))
                                m.seen = flag.equals("SEEN");
                            else if (flag.equals("FLAGGED") || flag.equals("UNFLAGGED"))
                                m.flagged = flag.equals("FLAGGED");
                            else
                                return status(2);
                            break;
                        case "copy_mail": {
                            Mail copy = mail(user, target, m.subject, m.from, m.content, m.timestamp);
                            copy.to = m.to;
                            copy.seen = m.seen;
                            copy.attachments.addAll(m.attachments);
                            box.add(copy);
                            break;
                        }
                        case "delete_mail":
                            if (m.folder.equals("Trash"))
                                box.remove(m);
                            else
                                m.folder = "Trash";
                            break;
                        default:
                            m.folder = target;
                            break;
                    }
                }
                nas.event(0, user, r.remoteIp, "Mail service: " + func + " (" + chosen.size() + " mails)");
                return status(1);
            }
            case "upload_attachment": {
                String[] file = multipartFile(r.body);
                if (file == null)
                    return status(2);
                String composeId = r.param("compose_id", "");
                if (composeId.isEmpty())
                    composeId = "c" + (nextAttachment);
                String id = String.valueOf(nextAttachment++);
                composing.computeIfAbsent(composeId, k -> new LinkedHashMap<>()).put(id, file);
                return StandInNas.Reply.json(object().put("status", 1).put("compose_id", composeId)
                        .set("attachment_id", JSON.createArrayNode().add(id)).toString());
            }
            case "compose_mail":
            case "draft_mail": {
                String to = r.param("to", "");
                boolean draft = func.equals("draft_mail") || "1".equals(r.param("draft"));
                if (to.isEmpty() && !draft)
                    return status(10);
                Mail m = mail(user, draft ? "Drafts" : "Sent", r.param("subject", ""), account(user), r.param("content", ""), System.currentTimeMillis() / 1000);
                m.to = to;
                m.cc = r.param("cc", "");
                m.bcc = r.param("bcc", "");
                m.seen = true;
                Map<String, String[]> uploaded = composing.remove(r.param("compose_id", ""));
                String ids = r.param("attachment_id", "");
                if (uploaded != null && !ids.isEmpty() && !ids.equals("null")) {
                    for (String id : ids.split(",")) {
                        String[] file = uploaded.get(id.trim());
                        if (file != null)
                            m.attachments.add(new String[] {file[0], "application/octet-stream", file[1]});
                    }
                }
                box.add(m);
                // each NAS user whose address is in to, cc or bcc (matched whole) gets a copy in its INBOX; bcc is shown to none
                List<String> addressees = Arrays.asList((to + "," + m.cc + "," + m.bcc).trim().toLowerCase().split("\\s*,\\s*"));
                for (String name : nas.accounts.keySet()) {
                    if (draft || !addressees.contains(account(name).toLowerCase()))
                        continue;
                    Mail in = mail(name, "INBOX", m.subject, account(user), m.content, m.timestamp);
                    in.to = to;
                    in.cc = m.cc;
                    in.attachments.addAll(m.attachments);
                    mails.computeIfAbsent(name, k -> new ArrayList<>()).add(in);
                }
                nas.event(0, user, r.remoteIp, "Mail service: " + (draft ? "draft saved" : "mail sent to " + to));
                return status(1);
            }
            default:
                return status(2);
        }
    }

    private StandInNas.Reply list(StandInNas.Request r, List<Mail> box, boolean search) {
        String folder = r.param("folder", "INBOX");
        String filter = r.param("filter", "ALL");
        String text = r.param("str", "").toLowerCase();
        String header = r.param("header", "text");
        boolean everywhere = search && "all".equals(r.param("scope"));
        List<Mail> shown = new ArrayList<>();
        // Walking from the end lists the most recently added mails first, and paging below works
        // on that order.
        for (int i = box.size() - 1; i >= 0; i--) {
            Mail m = box.get(i);
            if (!everywhere && !m.folder.equals(folder))
                continue;
            if ((filter.equals("FLAGGED") && !m.flagged) || (filter.equals("UNSEEN") && m.seen)
                    || (filter.equals("With_Attachment") && m.attachments.isEmpty()))
                continue;
            if (search && !matches(m, header, text))
                continue;
            shown.add(m);
        }
        ArrayNode datas = JSON.createArrayNode();
        int pageSize = r.intParam("page_size", 0);
        // Page 2 with page_size 10 shows entries 10 to 19 of the filtered list, while total still
        // counts every match.
        int from = pageSize > 0 ? Math.max(0, (r.intParam("page", 1) - 1) * pageSize) : 0;
        int to = pageSize > 0 ? Math.min(shown.size(), from + pageSize) : shown.size();
        for (int i = from; i < to; i++) {
            Mail m = shown.get(i);
            ObjectNode flags = object().put("ATTACHMENT", !m.attachments.isEmpty()).put("SEEN", m.seen).put("FLAGGED", m.flagged);
            datas.add(object().put("id", m.uid).put("uid", m.uid).put("subject", m.subject).put("from", m.from)
                    .put("to", m.to).put("cc", m.cc).put("bcc", m.bcc).put("replyto", m.from)
                    .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(m.timestamp * 1000)))
                    .put("size", m.content.length()).put("encoding", "8bit").put("charset", "UTF-8").put("ctype", "text/plain")
                    .put("timestamp", m.timestamp).put("priority", "3").put("folder", m.folder).set("flags", flags));
        }
        return StandInNas.Reply.json(object().put("status", 1).put("total", shown.size()).set("datas", datas).toString());
    }

    private static boolean matches(Mail m, String header, String text) {
        if (header.equals("text"))
            return (m.subject + "\n" + m.from + "\n" + m.to + "\n" + m.cc + "\n" + m.content).toLowerCase().contains(text);
        for (String part : header.split(",")) {
            String value = part.equals("subject") ? m.subject : part.equals("body") ? m.content : part.equals("from") ? m.from
                    : part.equals("to") ? m.to : part.equals("cc") ? m.cc : part.equals("bcc") ? m.bcc : "";
            if (value.toLowerCase().contains(text))
                return true;
        }
        return false;
    }

    private static Mail find(List<Mail> box, String uid, String folder) {
        for (Mail m : box)
            if (String.valueOf(m.uid).equals(uid) && (folder.isEmpty() || m.folder.equals(folder)))
                return m;
        return null;
    }

    /** The mails a change names, as "uid-folder" in uid[] (or comma separated in uid). */
    private static List<Mail> chosen(StandInNas.Request r, List<Mail> box) {
        List<String> ids = new ArrayList<>(StationArea.values(r, "uid[]"));
        if (ids.isEmpty() && r.param("uid") != null)
            for (String id : r.param("uid").split(","))
                ids.add(id);
        List<Mail> chosen = new ArrayList<>();
        for (String id : ids) {
            int dash = id.indexOf('-');
            // An id such as 3-INBOX splits at the first dash into uid 3 and folder INBOX; an id
            // without a dash is skipped.
            Mail m = dash < 0 ? null : find(box, id.substring(0, dash), id.substring(dash + 1));
            if (m != null)
                chosen.add(m);
        }
        return chosen;
    }

    /** The file name and content (bytes as ISO-8859-1 text) of the file part of a multipart/form-data body. */
    private static String[] multipartFile(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"");
        if (name < 0)
            return null;
        String fileName = text.substring(name + 10, text.indexOf('"', name + 10));
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.lastIndexOf("\r\n--");
        // With no blank line after the file name, indexOf gives -1 and start becomes 3, which the
        // start < 4 test rejects.
        if (start < 4 || end < start)
            return null;
        return new String[] {new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), text.substring(start, end)};
    }
}
