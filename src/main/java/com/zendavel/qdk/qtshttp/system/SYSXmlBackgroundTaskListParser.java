/*
 * Turns each task element of a task-list document into a map of its child element texts, collected
 * in taskList. The start callback opens a new map for each task and notes when an info element
 * begins. The end callback files each known child's text under its element name, then at the
 * task's end appends the map and logs it. A document-wide storage_v2 flag, read whenever that
 * element ends, is copied into each task that closes while the flag is on. Names match
 * case-insensitively.
 */
package com.zendavel.qdk.qtshttp.system;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SYSXmlBackgroundTaskListParser implements QCL_BaseSaxXMLParser {


	private boolean inTask = false;
	private boolean inInfo = false;
	/**
	 * Counts task start events across the whole parse; it is only written to the debug log.
	 */
	private int taskCount = 0;
	/**
	 * The map under construction; keys are element names and every stored value is the element's
	 * text string.
	 */
	private HashMap<String,Object> task = null;
	private ArrayList<HashMap<String,Object>> taskList = null;

	private boolean isStorageV2 = false;

	@Override
	public void parserStartElement(String uri, String localName, String qName, String elementValue) {

		// Unlike the end callback, this one does not check elementValue, so a task opens whatever
		// its text.
		if(localName.equalsIgnoreCase("task")){
			if(taskList == null){
				taskList = new ArrayList<HashMap<String,Object>>();
			}
			inTask = true;
			task = new HashMap<String,Object>();
			taskCount++;
		}

		if(localName.equalsIgnoreCase("info")){
			inInfo= true;
		}

	}

	@Override
	public void parserEndElement(String uri, String localName, String qName, String elementValue) {

		if(elementValue == null || localName == null)
			return;

		// Checked outside the chain below so the flag updates regardless of task state; only the
		// text "1" sets it.
		if(localName.equalsIgnoreCase("storage_v2")){
			if(elementValue!=null && elementValue.equals("1")){
				setStorageV2(true);
			}else{
				setStorageV2(false);
			}
		}

		// Values are stored with put, so a child element repeated within one task keeps only its
		// last value.
		if(localName.equalsIgnoreCase("type")){
			if(inTask){
				task.put("type", elementValue);
			}
		}else if(localName.equalsIgnoreCase("name")){
			if(inTask){
				task.put("name", elementValue);
			}
		}else if(localName.equalsIgnoreCase("status")){
			if(inTask){
				task.put("status", elementValue);
			}
		}else if(localName.equalsIgnoreCase("progress")){
			if(inTask){
				task.put("progress", elementValue);
			}
		}else if(localName.equalsIgnoreCase("jobID")){
			if(inTask){
				task.put("jobID", elementValue);
			}
		}else if(localName.equalsIgnoreCase("job_statistic")){
			if(inTask){
				task.put("job_statistic", elementValue);
			}
		}else if(localName.equalsIgnoreCase("uiGroup")){
			if(inTask){
				task.put ("uiGroup", elementValue);
			}
		}else if(localName.equalsIgnoreCase("info")){
			DebugLog.log("elementValue = " + elementValue);
			// The info element's own text is stored, but inInfo stays set until the task ends.
			// Info-only keys that appear later in the same task are therefore still stored.
			if(inTask){
				task.put("info", elementValue);
			}
		}else if(localName.equalsIgnoreCase("pidError")){
			// Keys in this group are stored only after an info element has started within the
			// current task.
			if(inTask && inInfo){
				task.put("pidError", elementValue);
			}
		}else if(localName.equalsIgnoreCase("job_retry")){
			if(inTask && inInfo){
				task.put("job_retry", elementValue);
			}
		}else if(localName.equalsIgnoreCase("ml_gen_thumb_status")){
			if(inTask){
				task.put("ml_gen_thumb_status", elementValue);
			}
		}else if(localName.equalsIgnoreCase("ml_svr_sleep")){
			if(inTask && inInfo){
				task.put("ml_svr_sleep", elementValue);
			}
		}else if(localName.equalsIgnoreCase("statistic")){
			if(inTask && inInfo){
				task.put("statistic", elementValue);
			}
		}else if(localName.equalsIgnoreCase("drive")){
			if(inTask && inInfo){
				task.put("drive", elementValue);
			}
		}else if(localName.equalsIgnoreCase("enclosureID")){
			if(inTask && inInfo){
				task.put("enclosureID", elementValue);
			}
		}else if(localName.equalsIgnoreCase("ml_gen_thumb_delay")){
			if(inTask && inInfo){
				task.put("ml_gen_thumb_delay", elementValue);
			}
		}else if(localName.equalsIgnoreCase("thGen")){
			if(inTask && inInfo){
				task.put("thGen", elementValue);
			}
		}else if(localName.equalsIgnoreCase("updateStatus")){
			if(inTask && inInfo){
				task.put("updateStatus", elementValue);
			}
		}else if(localName.equalsIgnoreCase("stcode")){
			if(inTask && inInfo){
				task.put("stcode", elementValue);
			}
		}else if(localName.equalsIgnoreCase("remain")){
			if(inTask){
				task.put("remain", elementValue);
			}
		}else if(localName.equalsIgnoreCase("facility")){
			if(inTask && inInfo){
				task.put("facility", elementValue);
			}
		}else if(localName.equalsIgnoreCase("user")){
			if(inTask){
				task.put("user", elementValue);
			}
		}else if(localName.equalsIgnoreCase("ts_svr_status")){
			if(inTask && inInfo){
				task.put("ts_svr_status", elementValue);
			}
		}else if(localName.equalsIgnoreCase("path")){
			if(inTask && inInfo){
				task.put("path", elementValue);
			}
		}else if(localName.equalsIgnoreCase("className")){
			if(inTask){
				task.put("className", elementValue);
			}
		}else if(localName.equalsIgnoreCase("internalName")){
			if(inTask){
				task.put("internalName", elementValue);
			}
		}else if(localName.equalsIgnoreCase("task")){
			if(inTask){

				// Uses the flag as it stands when this task closes, so if storage_v2 appears after
				// some tasks, only later tasks get the key. Example: with the flag on, a task with
				// name A and status done closes as {name=A, status=done, storage_v2=1}.
				if(isStorageV2()){
					task.put("storage_v2", "1");
				}

				taskList.add(task);
				inTask = false;
				inInfo = false;
				DebugLog.log("task = " + task);
				DebugLog.log("taskCount = " + taskCount);
			}
		}
	}

	public ArrayList<HashMap<String,Object>> getTaskList() {
		return taskList;
	}

	public void setTaskList(ArrayList<HashMap<String,Object>> taskList) {
		this.taskList = taskList;
	}

	public boolean isStorageV2() {
		return isStorageV2;
	}

	public void setStorageV2(boolean isStorageV2) {
		this.isStorageV2 = isStorageV2;
	}
}
