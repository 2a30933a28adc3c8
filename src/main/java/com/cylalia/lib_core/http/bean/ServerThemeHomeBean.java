/*
 * Holds one theme entry: an int id, four String fields and a list of WatchFaceData, with getters
 * and setters that pass values straight through without checks.
 */
package com.cylalia.lib_core.http.bean;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

import java.util.List;

public class ServerThemeHomeBean {

	private int id;
	private String no;
	private String cnName;
	private String enName;
	private String themeName;
	private List<WatchFaceData> watchFaces;

	public String getCnName() {
		return cnName;
	}

	public String getEnName() {
		return enName;
	}

	public int getId() {
		return id;
	}

	public String getNo() {
		return no;
	}

	public String getThemeName() {
		return themeName;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it alter this bean too;
	 * setWatchFaces likewise keeps the caller's reference.
	 */
	public List<WatchFaceData> getWatchFaces() {
		return watchFaces;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public void setWatchFaces(List<WatchFaceData> watchFaces) {
		this.watchFaces = watchFaces;
	}

	/**
	 * Appends watchFaces through the list's own toString, which renders each WatchFaceData
	 * element, or null when no list was set.
	 */
	@Override
	public String toString() {
		return "ServerThemeHomeBean{" + "id=" + id + ", no='" + no + '\''
				+ ", cnName='" + cnName + '\'' + ", enName='" + enName + '\''
				+ ", themeName='" + themeName + '\'' + ", watchFaces="
				+ watchFaces + '}';
	}
}
