/*
 * Holds a storage system's volume, volume-use and folder lists plus a storage-version flag, and
 * can reorder one volume's folders by used size. sortVolumeFolderListSize sorts the parsed sizes
 * with quickSort, then matches each size, from largest to smallest, back to a folder whose share
 * name it has not yet placed. The result replaces both that volume's folder list and this object's
 * folderElementList, which then refer to the same list.
 */
package com.zendavel.qdk.qtshttpapi.nassystem;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.qdk.qtshttp.system.FolderElement;
import com.zendavel.qdk.qtshttp.system.VolumeInfo;
import com.zendavel.qdk.qtshttp.system.VolumeUseInfo;

import java.util.ArrayList;

public class DiskUsageInfoAll  {

	private boolean isStorageV2 = false;

	private  ArrayList<VolumeInfo> volumeList = null;
	private  ArrayList<VolumeUseInfo> volumeUseList = null;
	private  ArrayList<FolderElement> folderElementList = null;
	
	public boolean isStorageV2() {
		return isStorageV2;
	}
	public void setStorageV2(boolean isStorageV2) {
		this.isStorageV2 = isStorageV2;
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
	public void setFolderElementList(
			ArrayList<FolderElement> folderElementList) {
		this.folderElementList = folderElementList;
	}

	

	/**
	 * Reorders the folder element list of a volume by used size, largest first,
	 * skipping duplicate share names
	 * @param diskNumber index of the volume in the volume use list
	 */
	public void sortVolumeFolderListSize(int diskNumber){
		// The array has one slot more than there are folders, and that extra slot stays 0.0. A
		// missing or empty size also counts as 0, while a non-numeric size throws
		// NumberFormatException.
		double[] a = new double[getVolumeUseList().get(diskNumber).getFolderElementList().size()+1];
		for (int i = 0; i < getVolumeUseList().get(diskNumber).getFolderElementList().size(); i++) {
			if(getVolumeUseList().get(diskNumber).getFolderElementList().get(i).getUsed_size()!=null && getVolumeUseList().get(diskNumber).getFolderElementList().get(i).getUsed_size().length()>0){
				a[i] = Double.parseDouble(getVolumeUseList().get(diskNumber).getFolderElementList().get(i).getUsed_size());
			}else{
				a[i] = 0;
			}
		}

		quickSort(a, 0, a.length-1);
		folderElementList = new ArrayList<FolderElement>();
		// Example: sizes "10", "", "30" for shares A, B, C sort to [0, 0, 10, 30]. 30 picks C, 10
		// picks A, the first 0 picks B, and the extra 0 finds no unplaced share, giving C, A, B.
		for (int i = a.length-1; i >=0; i--) {
			// For each value, the first folder with that exact size and an unplaced share name is
			// added. Equal sizes are therefore taken in list order, and a repeated share name
			// appears only once.
			for (int j = 0; j < a.length-1; j++) {
				// Exact double equality holds because both sides are parsed from the same strings
				// by the same rule.
				if(a[i] == usedSizeValue(getVolumeUseList().get(diskNumber).getFolderElementList().get(j))){
					String ifExisted = getVolumeUseList().get(diskNumber).getFolderElementList().get(j).getSharename();
					if(folderElementList.size()<=0){
						folderElementList.add(getVolumeUseList().get(diskNumber).getFolderElementList().get(j));
						break;
					}else{
						boolean isExisted = false;
						for(int k=0;k<folderElementList.size();k++){
							String existedName = folderElementList.get(k).getSharename();
							if(ifExisted.equals(existedName)){
								isExisted = true;
							}
						}
						if(!isExisted){
							folderElementList.add(getVolumeUseList().get(diskNumber).getFolderElementList().get(j));
							break;
						}
					}
				}
			}

		}
		getVolumeUseList().get(diskNumber).setFolderElementList(folderElementList);
		DebugLog.log("getFolderElementList size = "+getVolumeUseList().get(diskNumber).getFolderElementList().size());
	}


	private double usedSizeValue(FolderElement element) {
		String size = element.getUsed_size();
		return (size != null && size.length() > 0) ? Double.parseDouble(size) : 0;
	}

	/**
	 *A quick sort algorithm recursively calls itself
	 */
	public void quickSort(double[] a, int low, int high) {

		int i = low, j = high;
		if (high - low < 1)
			return;
		// The pivot is the first element. i advances over values no greater than it and j retreats
		// over greater ones, so j ends at the pivot's sorted position, which the swap below fills.
		double x = a[low];
		while (j > i) {
			while (a[i] <= x && i <= high && j > i )i++;
			while (a[j] > x && j >= low && j >= i)j--;
			if (j > i)
				swap(a, i, j);
		}
		swap(a, low, j);
		quickSort(a, low,  j -1 );
		quickSort(a, j+1,  high);
	}

	/**
	 *swap the two elements in the array sequence
	 */
	public void swap(double[] a, int i1, int i2) {

		double tmp = a[i1];
		a[i1] = a[i2];
		a[i2] = tmp;
	}

	
}
