package com.zendavel.qdk.qtshttp.mailstation;

/**
 * What a new, replied or forwarded mail says: receivers (comma separated), subject and content.
 */
public class MMSBasicMailEntry {
    private String toEmailId = "";
    private String ccEamilId = "";
    private String bccEmailId = "";
    private String subject = "";
    private String content = "";

    public String getToEmailId() {
        return toEmailId;
    }

    public void setToEmailId(String toEmailId) {
        this.toEmailId = toEmailId;
    }

    public String getCcEamilId() {
        return ccEamilId;
    }

    public void setCcEamilId(String ccEamilId) {
        this.ccEamilId = ccEamilId;
    }

    public String getBccEmailId() {
        return bccEmailId;
    }

    public void setBccEmailId(String bccEmailId) {
        this.bccEmailId = bccEmailId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
