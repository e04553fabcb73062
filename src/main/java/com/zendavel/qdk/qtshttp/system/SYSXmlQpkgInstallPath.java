/*
 * Accumulates package records: install info grouped under each package's internal name, plus
 * parallel lists of package names, display names, versions and volume choices. The set methods for
 * the lists append rather than replace, and the remove methods drop only the last entry. itemCount
 * is a separate counter that only increaseItemCount raises.
 */
package com.zendavel.qdk.qtshttp.system;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SYSXmlQpkgInstallPath {

    private Map<String, ArrayList<SYSXmlQpkgInstallInfo>> mInstallInfo = new HashMap<>();

    private ArrayList<String> qpkgname = new ArrayList<>();
    private ArrayList<String> displayName = new ArrayList<>();
    private ArrayList<String> version = new ArrayList<>();

    private ArrayList<String> volumeSelect = new ArrayList<>();

    private int itemCount = 0;

    public Map<String, ArrayList<SYSXmlQpkgInstallInfo>> getInstallInfo() {
        return mInstallInfo;
    }

    /**
     * Appends to the list for internalName, creating that list on first use; two calls with the
     * same name leave a two-entry list under that key.
     */
    public void setInstallInfo(String internalName, SYSXmlQpkgInstallInfo installInfo) {
        ArrayList<SYSXmlQpkgInstallInfo> installInfoArrayList = mInstallInfo.get(internalName);
        if (installInfoArrayList == null) {
            installInfoArrayList = new ArrayList<>();
            installInfoArrayList.add(installInfo);
        } else {
            installInfoArrayList.add(installInfo);
        }
        mInstallInfo.put(internalName, installInfoArrayList);
    }

    public ArrayList<String> getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName.add(displayName);
    }

    public ArrayList<String> getQpkgname() {
        return qpkgname;
    }

    public void setQpkgname(String qpkgname) {
        this.qpkgname.add(qpkgname);
    }

    public ArrayList<String> getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version.add(version);
    }

    /**
     * Drops the last version if there is one; on an empty list nothing happens.
     */
    public void removeVersion() {
        if (version.size() > 0) {
            version.remove(version.size() - 1);
        }
    }

    public ArrayList<String> getVolumeSelect() {
        return volumeSelect;
    }

    public void setVolumeSelect(String volumeSelect) {
        this.volumeSelect.add(volumeSelect);
    }

    /**
     * Follows the same rule as removeVersion: only the last choice is removed, and an empty list
     * is left alone.
     */
    public void removeVolumeSelect() {
        if (volumeSelect.size() > 0) {
            volumeSelect.remove(volumeSelect.size() - 1);
        }
    }

    /**
     * Not tied to the sizes of the lists; it changes only through increaseItemCount.
     */
    public int getItemCount() {
        return itemCount;
    }

    public void increaseItemCount() {
        this.itemCount++;
    }
}
