/*
 * Declares the client contract for a mail station server. It covers sign-in and sign-out, and
 * reading accounts, folders, mail lists, bodies and attachments. It covers changing mail (move,
 * copy, delete, restore, mark, archive), composing, replying, forwarding and drafting, browsing
 * server shares, and registering push-notification devices. Every method except logout and
 * getStationInformation takes a QtsHttpCancelController so the caller can stop the request. Every
 * method except getStationInformation declares throws Exception. The transfer methods
 * downloadFile, attachNasFile and uploadAttachment also take a progress listener for reporting
 * transferred data.
 */
package com.zendavel.qdk.qtshttp.mailstation;

import com.zendavel.qdk.qtshttp.IQtsHttpTransferedProgressListener;
import com.zendavel.qdk.qtshttp.QtsHttpCancelController;
import com.lanmetro.common.library.datastruct.QCL_FileItem;

import java.util.ArrayList;
import java.util.Map;

public interface MailStationInterface {
    void login(QtsHttpCancelController cancelController) throws Exception;
    void logout() throws Exception;
    /**
     * Unlike the other queries, this one takes no cancel controller and declares no checked
     * exception, so a caller can neither cancel it nor catch a declared failure.
     */
    MMSStationInfo getStationInformation();
    MMSMailAccountInfo getAccountInfoList(QtsHttpCancelController cancelController) throws Exception;
    MMSAccountFolderInfo getAccountFolderList(int accountID, String location, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Paging and sorting are passed as separate integers (page, pageSize, sortingField,
     * sortingOrder), so their positions must be kept straight when calling; searchMail returns the
     * same MMSMailInfo type, so list handling can be shared.
     */
    MMSMailInfo getMailList(int accountID, int displayMode, int page, int pageSize, int sortingField, String folderName, int sortingOrder, QtsHttpCancelController cancelController) throws Exception;
    MMSMailAttachmentInfo getMailAttachmentList(long mailID,int visibleWidth, String mailFolder, QtsHttpCancelController cancelController) throws Exception;
    String getMailContent(long mailID, int displayMode, String location, int sliceSize, String folderName, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Returns the URL as a String, which matches the String dlURL that downloadFile takes together
     * with a local target file name, so the two calls can be chained to fetch an attachment.
     */
    String getDownloadFileURL(long mailID, int attachmentID, int flag, int downloadMode, String folderName, QtsHttpCancelController cancelController) throws Exception;
    void downloadFile(String dlURL, String targetFileName, QtsHttpCancelController cancelController, IQtsHttpTransferedProgressListener listener) throws Exception;
    /**
     * The bulk operations take the full list of entries in one call together with the account ID,
     * so several mails are handled by a single request per call.
     */
    void moveMail(ArrayList<MMSMailEntry> mailEntries, int accountID, String tarLocation, int actionValue, QtsHttpCancelController cancelController) throws  Exception;
    void restoreMail(ArrayList<MMSMailEntry> mailEntries, int accountID, String tarLocation, QtsHttpCancelController cancelController) throws Exception;
    void deleteMail(ArrayList<MMSMailEntry> mailEntries, int accountID, int actionValue, QtsHttpCancelController cancelController) throws Exception;
    /**
     * forwardMail and replyMail take similar data in a different order: oriLocation comes after
     * basicMailInfo here but before the image flag in replyMail, so argument order must be checked
     * when switching between them.
     */
    void forwardMail(MMSMailEntry oriMail, int accountID, boolean withAttachment,MMSBasicMailEntry basicMailInfo, String oriLocation, String folderName, String sourceUID, boolean isFw, QtsHttpCancelController cancelController) throws Exception;
    void replyMail(MMSMailEntry oriMail, int accountID, String oriLocation, boolean withOriImage, MMSBasicMailEntry basicMailInfo, String folderName , String sourceUID, boolean isReplyAll, QtsHttpCancelController cancelController) throws Exception;
    void markMail(ArrayList<MMSMailEntry> mailEntries, int accountID, String markString, QtsHttpCancelController cancelController) throws Exception;
    MMSMailInfo searchMail(int accountID, String fld, int pgIdx, int cnt, String folderName, MMSSearchFilterEntry filterEntry,int sort_field, int sortOrder, int visibleWidth, int srchDepth, QtsHttpCancelController cancelController) throws Exception;
    void copyMail(ArrayList<MMSMailEntry> mailEntries, int accountID, String tarLocation, int actionValue, QtsHttpCancelController cancelController) throws  Exception;
    void composeMail(int accountID, MMSBasicMailEntry basicMailInfo, String originLocation, String attachments, boolean withAttachment, QtsHttpCancelController cancelController) throws Exception;
    void saveMailToDraft(int accountID, MMSBasicMailEntry basicMailInfo, String originLocation, String attachments, QtsHttpCancelController cancelController) throws Exception;
    /**
     * Returns one attachment entry list for a list of server file items, whereas uploadAttachment
     * returns a single entry for one local file.
     */
    ArrayList<MMSMailAttachmentEntry> attachNasFile(int accountID, String filePath, ArrayList<QCL_FileItem> itemList, String sourceUID, QtsHttpCancelController cancelController, IQtsHttpTransferedProgressListener listener) throws Exception;
    MMSMailAttachmentEntry uploadAttachment(int accountID, String filePath, String attachmentName, String fileName, String attachmentSource, QtsHttpCancelController cancelController, IQtsHttpTransferedProgressListener listener) throws Exception;
    void archiveMail(ArrayList<MMSMailEntry> mailEntries, int accountID, int actionValue, QtsHttpCancelController cancelController) throws Exception;
    /**
     * The draft is identified by a String UID instead of an MMSMailEntry as in the list
     * operations.
     */
    void sendDraftMail(String mailUID, int accountID, MMSBasicMailEntry basicMailInfo, String originLocation, String attachments, String sourceUID, boolean withAttachment, QtsHttpCancelController cancelController) throws Exception;
    MMSCloudLinkInfo getCloudLinkStatus(int accountID, QtsHttpCancelController cancelController) throws Exception;
    MMSPushNotificationInfo getAccountConfig(QtsHttpCancelController cancelController) throws Exception;
    boolean setAccountConfig(MMSPushNotificationInfo info, QtsHttpCancelController cancelController) throws Exception;
    MMSNASFileInfo getNASFileListInFolder(String folderID, int page, int pageSize, int sortField, int sortOrder, boolean showHiddenFile, QtsHttpCancelController cancelController) throws Exception;
    MMSNASFileInfo getNASShareRootFolderList(QtsHttpCancelController cancelController) throws Exception;
    String getMacAddress0(QtsHttpCancelController cancelController) throws Exception;
    Map<String, String> getDomainList(QtsHttpCancelController cancelController)throws Exception;
    /**
     * Device and token methods report results in mixed forms: a validation result here, status
     * strings from the next four methods, and a boolean from deleteDevice.
     */
    MMValidateResult saveTokenToAccount(int accountID, String token, QtsHttpCancelController cancelController)throws Exception;
    String getPushServiceStatus(QtsHttpCancelController cancelController) throws Exception;
    String getDeviceStatus(String deviceName, QtsHttpCancelController cancelController)throws Exception;
    String setDeviceStatus(String deviceName, boolean enabled, QtsHttpCancelController cancelController)throws Exception;
    String createDevice(String serialNumber, String token, String desc, String modelName, String macAddress, String packageName, String appName, String clientType, QtsHttpCancelController cancelController)throws Exception;
    boolean deleteDevice(String token, QtsHttpCancelController cancelController)throws Exception;
}
