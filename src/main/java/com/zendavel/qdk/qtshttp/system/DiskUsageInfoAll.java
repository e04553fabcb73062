/*
 * Bundles a storage-layout flag with three lists describing volumes, their usage and folders, and
 * can reorder one volume's folders by used size. sortVolumeFolderListSize reads the folder list of
 * one volumeUseList entry and sorts the parsed sizes with quickSort. It then rebuilds the list
 * from the largest size down and stores the new list both in folderElementList and back in that
 * entry, so both refer to the same list object.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class DiskUsageInfoAll {
    private boolean isStorageV2 = false;
    private ArrayList<VolumeInfo> volumeList = null;
    private ArrayList<VolumeUseInfo> volumeUseList = null;
    private ArrayList<FolderElement> folderElementList = null;

    public boolean isStorageV2() {
        return isStorageV2;
    }

    public void setStorageV2(boolean storageV2) {
        isStorageV2 = storageV2;
    }

    public ArrayList<VolumeInfo> getVolumeList() {
        return volumeList;
    }

    public void setVolumeList(ArrayList<VolumeInfo> volumeList) {
        this.volumeList = volumeList;
    }

    public ArrayList<VolumeUseInfo> getVolumeUseList() {
        return volumeUseList;
    }

    public void setVolumeUseList(ArrayList<VolumeUseInfo> volumeUseList) {
        this.volumeUseList = volumeUseList;
    }

    public ArrayList<FolderElement> getFolderElementList() {
        return folderElementList;
    }

    public void setFolderElementList(ArrayList<FolderElement> folderElementList) {
        this.folderElementList = folderElementList;
    }

    /**
     * Replaces the folder list of volumeUseList entry diskNumber with its folders ordered by
     * used_size, largest first, and keeps the result in folderElementList too. Null or empty
     * sizes sort as 0. Non-numeric text throws NumberFormatException.
     */
    public void sortVolumeFolderListSize(int diskNumber) {
        // volumeUseList must be set and diskNumber must be a valid index into it, or the call
        // throws before anything changes. The array has one more slot than there are folders; that
        // slot stays 0. Because each value places at most one folder and every folder is already
        // placed by then, the extra zero adds nothing.
        double[] array = new double[getVolumeUseList().get(diskNumber).getFolderElementList().size() + 1];
        for (int i = 0; i < getVolumeUseList().get(diskNumber).getFolderElementList().size(); i++) {
            if (getVolumeUseList().get(diskNumber).getFolderElementList().get(i).getUsed_size() != null && getVolumeUseList().get(diskNumber).getFolderElementList().get(i).getUsed_size().length() > 0) {
                array[i] = Double.parseDouble(getVolumeUseList().get(diskNumber).getFolderElementList().get(i).getUsed_size());
            } else {
                array[i] = 0;
            }
        }
        quickSort(array, 0, array.length - 1);

        folderElementList = new ArrayList<>();
        // Walks the sorted sizes from largest to smallest and, for each size, adds the first
        // folder of that size whose sharename is not yet in the new list. For example, sizes "5",
        // "" and "9" fill the array as 5, 0, 9, 0 and sort to 0, 0, 5, 9. The resulting order is
        // the 9 folder, the 5 folder, then the empty-size folder; the last 0 finds only a folder
        // already placed.
        for (int i = array.length - 1; i >= 0; i--) {
            for (int j = 0; j < array.length - 1; j++) {
                // Exact double equality works here because both sides come from Double.parseDouble
                // of the same strings.
                if (array[i] == usedSizeValue(getVolumeUseList().get(diskNumber).getFolderElementList().get(j))) {
                    String folderName = getVolumeUseList().get(diskNumber).getFolderElementList().get(j).getSharename();
                    boolean isDuplicate = false;
                    if (folderElementList.size() > 0) {
                        for (int k = 0; k < folderElementList.size(); k++) {
                            String folderName2 = folderElementList.get(k).getSharename();
                            // Folders are matched by sharename, so when two folders share a
                            // sharename only the first one found is kept.
                            if (folderName.equals(folderName2))
                                isDuplicate = true;
                        }
                        if (isDuplicate == false) {
                            folderElementList.add(getVolumeUseList().get(diskNumber).getFolderElementList().get(j));
                            break;
                        }
                    } else {
                        folderElementList.add(getVolumeUseList().get(diskNumber).getFolderElementList().get(j));
                        break;
                    }
                }
            }

        }

        getVolumeUseList().get(diskNumber).setFolderElementList(folderElementList);
        DebugLog.log("getFolderElementList size = " + getVolumeUseList().get(diskNumber).getFolderElementList().size());
    }

    private double usedSizeValue(FolderElement element) {
        String size = element.getUsed_size();
        return (size != null && size.length() > 0) ? Double.parseDouble(size) : 0;
    }

    /**
     * Sorts array[start..end] in ascending order in place, using array[start] as the pivot. For 5,
     * 0, 9, 0 the scans swap 9 with the last 0 to give 5, 0, 0, 9. The pivot then moves to slot 2
     * to give 0, 0, 5, 9, and each side is sorted recursively.
     */
    public void quickSort(double[] array, int start, int end) {
        int i = start;
        int k = end;
        if (end - start >= 1) {
            double pivot = array[start];
            // The k > i guards stop the left scan from passing the right one. When the loop ends,
            // k indexes the last value not greater than the pivot, which is where the pivot is
            // swapped to.
            while (k > i) {
                while (array[i] <= pivot && i <= end && k > i)
                    i++;
                while (array[k] > pivot && k >= start && k >= i)
                    k--;
                if (k > i)
                    swap(array, i, k);
            }
            swap(array, start, k);
            quickSort(array, start, k - 1);
            quickSort(array, k + 1, end);
        }
    }

    public void swap(double[] array, int index1, int index2) {
        double temp = array[index1];
        array[index1] = array[index2];
        array[index2] = temp;
    }

}
