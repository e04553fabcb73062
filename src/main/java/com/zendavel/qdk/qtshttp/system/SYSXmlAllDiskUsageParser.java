/*
 * Builds lists of volume records, volume-usage records and per-folder usage records from element
 * start and end events passed to its two callbacks. A start event for volume, volumeUse or
 * folder_element raises the matching flag and creates a fresh record. End events for leaf elements
 * copy their text into whichever record the flags select, and the end of a container appends its
 * record to a list. Folder records collect in a shared list that is handed to the enclosing usage
 * record when that record closes. Names match case-insensitively, and events with a null name or
 * text are ignored.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class SYSXmlAllDiskUsageParser implements QCL_BaseSaxXMLParser{
	private boolean isStorageV2 = false;

	// volume
	private ArrayList<VolumeInfo> volumeList = null;
	/**
	 * Each in-flag is set by the start of its element and cleared by the matching end. inVolume
	 * and inVolumeUse are independent, while folder fields require both inVolumeUse and
	 * inFolderElement.
	 */
	private boolean inVolume = false;
	private VolumeInfo volumeInfo = null;

	// volumeUse
	private ArrayList<VolumeUseInfo> volumeUseList = null;
	private boolean inVolumeUse = false;
	private VolumeUseInfo volumeUseInfo = null;

	// folderElement
	private ArrayList<FolderElement> folderElementList = null;
	private boolean inFolderElement = false;
	private FolderElement folderElementInfo = null;

	@Override
	public void parserStartElement(String uri, String localName, String qName, String elementValue){
		// Start events are skipped when their text is null, the same guard the end callback uses.
		if(elementValue != null && localName != null){
			if(localName.equalsIgnoreCase("volume")){
				inVolume = true;
				// The list is created only on the first volume, so getVolumeList returns null when
				// the document has none.
				if(volumeList == null){
					volumeList = new ArrayList<VolumeInfo>();
				}
				volumeInfo = new VolumeInfo();
			}else if(localName.equalsIgnoreCase("volumeUse")){
				inVolumeUse = true;
				if(volumeUseList == null){
					volumeUseList = new ArrayList<VolumeUseInfo>();
				}
				volumeUseInfo = new VolumeUseInfo();
			}else if(localName.equalsIgnoreCase("folder_element")){
				inFolderElement = true;
				if(folderElementList == null){
					folderElementList = new ArrayList<FolderElement>();
				}
				folderElementInfo = new FolderElement();
			}
		}
	}

	@Override
	public void parserEndElement(String uri, String localName, String qName, String elementValue){
		if(elementValue != null && localName != null){
			if(localName.equalsIgnoreCase("storage_v2")){
				// Only the exact text "1" turns the flag on; any other text, including empty,
				// turns it off.
				if(elementValue.equals("1")){
					setStorageV2(true);
				}else{
					setStorageV2(false);
				}
			}else if(localName.equalsIgnoreCase("volumeValue")){
				// The volume record takes precedence: when both flags are set, the value goes to
				// it, and the usage record gets the value only outside a volume.
				if(inVolume){
					volumeInfo.setVolumeValue(elementValue);
				}else if(inVolumeUse){
					volumeUseInfo.setVolumeValue(elementValue);
				}
			}else if(localName.equalsIgnoreCase("volumeStat")){
				if(inVolume){
					volumeInfo.setVolumeStat(elementValue);
				}
			}else if(localName.equalsIgnoreCase("volumeDisks")){
				if(inVolume){
					volumeInfo.setVolumeDisks(elementValue);
				}
			}else if(localName.equalsIgnoreCase("volumeStatus")){
				if(inVolume){
					volumeInfo.setVolumeStatus(elementValue);
				}
			}else if(localName.equalsIgnoreCase("fstype")){
				if(inVolume){
					volumeInfo.setFstype(elementValue);
				}
			}else if(localName.equalsIgnoreCase("volumeLabel")){
				if(inVolume){
					volumeInfo.setVolumeLabel(elementValue);
				}
			}else if(localName.equalsIgnoreCase("total_size")){
				if(inVolumeUse){
					volumeUseInfo.setTotal_size(elementValue);
				}
			}else if(localName.equalsIgnoreCase("free_size")){
				if(inVolumeUse){
					volumeUseInfo.setFree_size(elementValue);
				}
			}else if(localName.equalsIgnoreCase("others_size")){
				if(inVolumeUse){
					volumeUseInfo.setOthers_size(elementValue);
				}
			}else if(localName.equalsIgnoreCase("found_quota")){
				if(inVolumeUse){
					volumeUseInfo.setFound_quota(elementValue);
				}
			}else if(localName.equalsIgnoreCase("sharename")){
				if(inVolumeUse && inFolderElement){
					folderElementInfo.setSharename(elementValue);
				}
			}else if(localName.equalsIgnoreCase("used_size")){
				if(inVolumeUse && inFolderElement){
					folderElementInfo.setUsed_size(elementValue);
				}
			}else if(localName.equalsIgnoreCase("type")){
				if(inVolumeUse && inFolderElement){
					folderElementInfo.setType(elementValue);
				}
			}else if(localName.equalsIgnoreCase("volume")){
				if(inVolume){
					volumeList.add(volumeInfo);
					inVolume = false;
				}
			}else if(localName.equalsIgnoreCase("volumeUse")){
				// A usage record closes only when no folder element is open. Example: a volumeUse
				// holding two folder_element blocks ends with a two-item list attached. The field
				// then gets a new list, so the next volumeUse starts from zero.
				if(inVolumeUse && !inFolderElement){
					volumeUseInfo.setFolderElementList(folderElementList);
					volumeUseList.add(volumeUseInfo);
					inVolumeUse = false;
					folderElementList = new ArrayList<FolderElement>();
				}
			}else if(localName.equalsIgnoreCase("folder_element")){
				// Folder records are appended only inside a usage record; a folder_element outside
				// any volumeUse is built but never added.
				if(inVolumeUse && inFolderElement){
					folderElementList.add(folderElementInfo);
					inFolderElement = false;
				}
			}
		}
	}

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

	public boolean isInVolume() {
		return inVolume;
	}

	public void setInVolume(boolean inVolume) {
		this.inVolume = inVolume;
	}

	public VolumeInfo getVolumeInfo() {
		return volumeInfo;
	}

	public void setVolumeInfo(VolumeInfo volumeInfo) {
		this.volumeInfo = volumeInfo;
	}

	public ArrayList<VolumeUseInfo> getVolumeUseList() {
		return volumeUseList;
	}

	public void setVolumeUseList(ArrayList<VolumeUseInfo> volumeUseList) {
		this.volumeUseList = volumeUseList;
	}

	public boolean isInVolumeUse() {
		return inVolumeUse;
	}

	public void setInVolumeUse(boolean inVolumeUse) {
		this.inVolumeUse = inVolumeUse;
	}

	public VolumeUseInfo getVolumeUseInfo() {
		return volumeUseInfo;
	}

	public void setVolumeUseInfo(VolumeUseInfo volumeUseInfo) {
		this.volumeUseInfo = volumeUseInfo;
	}

	public ArrayList<FolderElement> getFolderElementList() {
		return folderElementList;
	}

	public void setFolderElementList(ArrayList<FolderElement> folderElementList) {
		this.folderElementList = folderElementList;
	}

	public boolean isInFolderElement() {
		return inFolderElement;
	}

	public void setInFolderElement(boolean inFolderElement) {
		this.inFolderElement = inFolderElement;
	}

	public FolderElement getFolderElementInfo() {
		return folderElementInfo;
	}

	public void setFolderElementInfo(FolderElement folderElementInfo) {
		this.folderElementInfo = folderElementInfo;
	}
}
