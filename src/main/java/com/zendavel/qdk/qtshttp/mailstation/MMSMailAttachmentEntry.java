package com.zendavel.qdk.qtshttp.mailstation;

/**
 * One attachment of a mail, or one file uploaded to attach to a mail being written.
 */
public class MMSMailAttachmentEntry {
    private int attachmentID = 0;
    private int attachmentType = 0;
    private String fileName = "";
    private String mimeType = "";
    private String charset = "";
    private String encoding = "";
    private long size = 0;
    private boolean isUploaded = false;
    private String uploadAttachmentId = "";
    private String composeID = "";

    public int getAttachmentID() {
        return attachmentID;
    }

    public void setAttachmentID(int attachmentID) {
        this.attachmentID = attachmentID;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getUploadAttachmentId() {
        return uploadAttachmentId;
    }

    public void setUploadAttachmentId(String uploadAttachmentId) {
        this.uploadAttachmentId = uploadAttachmentId;
    }

    public String getComposeID() {
        return composeID;
    }

    public void setComposeID(String composeID) {
        this.composeID = composeID;
    }
}
