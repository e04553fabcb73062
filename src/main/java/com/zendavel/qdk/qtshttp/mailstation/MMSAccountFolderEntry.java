package com.zendavel.qdk.qtshttp.mailstation;

/**
 * One mail folder of an account: its name, shown name, mail count and unread count.
 */
public class MMSAccountFolderEntry {
    private String folderName = "";
    private String displayNam = "";
    private int size = 0;
    private int unReadSize = 0;
    private int zone = 0;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setDisplayNam(String displayNam) {
        this.displayNam = displayNam;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getUnReadSize() {
        return unReadSize;
    }

    public void setUnReadSize(int unReadSize) {
        this.unReadSize = unReadSize;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }
}
