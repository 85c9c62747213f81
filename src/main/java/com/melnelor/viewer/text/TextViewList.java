/*
 * A Parcelable cursor over neighbouring text files: the go methods move and return a path, the get
 * methods only look.
 */
package com.melnelor.viewer.text;

import android.os.Parcelable;

public interface TextViewList extends Parcelable {

	String goBeforeFile();

	String goNextFile();
	
	String getBeforeFile();
	
	String getNextFile();

}
