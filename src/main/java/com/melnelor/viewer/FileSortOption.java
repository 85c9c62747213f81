/*
 * Sort keys for file lists; each code string equals its constant's name.
 */
package com.melnelor.viewer;

public enum FileSortOption {
	NAME  ("NAME"),
	LENGTH("LENGTH"),
	TYPE  ("TYPE"),
	LAST_MODIFIED("LAST_MODIFIED"); 
    
	private String code;
     
    private FileSortOption(String code) {
    	this.code = code;
    }
     
    public String getCode() {
    	return code;
    }
}
