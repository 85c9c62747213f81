/*
 * Keeps a list of file paths with a cursor on the current one. The go methods move the cursor and
 * return the new path, the get methods return a neighbour without moving, and each returns null at
 * the matching end. Only the list and the current path are parcelled, and the constructor recovers
 * the index by searching for that path.
 */
package com.melnelor.viewer.text;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextFileViewList implements TextViewList {

	private String currentFileString;
	private int currentIndex;
	private List<String> filePathList;
	
	/**
	 * Scans the whole list without stopping, so a path listed twice takes its last position; a
	 * path that is absent leaves the cursor at 0.
	 */
	public TextFileViewList(String file, List<String> filePathList) {
		this.currentFileString =  file;
		currentIndex = 0;
		this.filePathList = filePathList;
		for (int i = 0 ; i < this.filePathList.size() ; ++i) {
			if (file.equals(this.filePathList.get(i))) {
				currentIndex = i;
			}
		}
	}
	
	public static TextViewList createFromFileArray(String file, File[] files) {
		List<String> filePathList = new ArrayList<String>();
		for (int i = 0 ; i < files.length ; ++i) {
			filePathList.add(files[i].getAbsolutePath());
		}
		return new TextFileViewList(file, filePathList);
	}
	
	@Override
	public String goBeforeFile() {
		if (this.currentIndex <= 0) {
			return null;
		}
		--currentIndex;
		currentFileString = filePathList.get(currentIndex);
		return filePathList.get(currentIndex);
	}
	
	@Override
	public String goNextFile() {
		if (this.currentIndex == filePathList.size()-1) {
			return null;
		}
		++currentIndex;
		currentFileString = filePathList.get(currentIndex);
		return filePathList.get(currentIndex);
	}

	@Override
	public String getBeforeFile() {
		if (this.currentIndex == 0) {
			return null;
		}
		return filePathList.get(currentIndex-1);
	}
	
	@Override
	public String getNextFile() {
		if (this.currentIndex == filePathList.size()-1) {
			return null;
		}
		return filePathList.get(currentIndex+1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel, which reads the list first and the path
		// second; the index is not written because the constructor finds it again.
		dest.writeStringList(filePathList);
		dest.writeString(currentFileString);
	}
	
	public static final Parcelable.Creator<TextFileViewList> CREATOR = new Parcelable.Creator<TextFileViewList>() {
		public TextFileViewList createFromParcel(Parcel in) {
			List<String> filePathList = new ArrayList<String>();
			in.readStringList(filePathList);
			String currentFileString = in.readString();
			return new TextFileViewList(currentFileString, filePathList);
		}

		public TextFileViewList[] newArray(int size) {
			return new TextFileViewList[size];
		}
	};

}
