/*
 * Models an archive's contents as a tree of nodes. Each node holds its parent, a child list that
 * is created on demand, a full path, a display name, and optionally the zip entry it was built
 * from. Nodes made without an entry stand for the root or for folders implied by entry paths, and
 * they always report themselves as directories. The display name is the last path segment with any
 * trailing slash removed. The file type is worked out from that name on first request and then
 * cached.
 */
package com.melnelor.compress;

import com.melnelor.viewer.file.FileType;

import java.util.ArrayList;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

public class CompressedFile {
	private static final String TAG						= "CompressedFile";
	
	private CompressedFile parent;
	private ArrayList<CompressedFile> children;

	private String fullPath;
	private String name;
	private FileType fileType;
	/**
	 * Null means the node was made without a zip entry, which makes isDirectory() true.
	 */
	private ZipArchiveEntry entry	= null;

	/**
	 * The root node has no parent and no entry, with path "/" and name ".".
	 */
	public CompressedFile() {
		this(null, null);
	}
	
	public CompressedFile(ZipArchiveEntry entry) {
		this(null, entry);
	}
	
	/**
	 * Builds a folder node for a path segment that has no entry of its own; entry stays null, so
	 * the node counts as a directory.
	 */
	public CompressedFile(CompressedFile parent, String fullPath, String name) {
		this.fullPath	= fullPath;
		this.name		= name;
		this.parent		= parent;
		this.children	= null;
	}
	
	public CompressedFile(CompressedFile parent, ZipArchiveEntry entry) {
		this.entry = entry;
		if (this.entry == null) {		// root path
			this.fullPath = "/";
			this.name = ".";
		} else {
			this.fullPath = entry.getName();
			this.name = entry.getName();
			
			// Example: "a/b/" becomes "a/b" here, then "b" after the last-slash cut; "c.txt" stays
			// unchanged.
			if (this.name.endsWith("/")) {
				this.name = this.name.substring(0, this.name.length()-1);
			}
			
			int index = this.name.lastIndexOf("/");
			if (index > -1)
				this.name = this.name.substring(index + 1);
		}
		this.parent = parent;
		this.children = null;
	}
	
	/**
	 * @return the fullPath
	 */
	public String getFullPath() {
		return fullPath;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isRoot() {
		// Folder nodes made with a null parent also satisfy this test.
		return (entry == null && parent == null);
	}
	
	public boolean isDirectory() {
		return (entry == null || entry.isDirectory());
	}
	
	public CompressedFile getParent() {
		return parent;
	}
	
	public ArrayList<CompressedFile> getChildren() {
		// Hands back the live list, so adding to it changes the tree; it is never null.
		if (children == null)
			children = new ArrayList<CompressedFile>(0);
		return children;
	}
	
	public void addChild(CompressedFile child) {
		if (children == null)
			children = new ArrayList<CompressedFile>();
		
		children.add(child);
	}

	ZipArchiveEntry getEntry() {
		return entry;
	}
	
	public CompressedFile[] listFiles() {
		// Returns a new array, so later tree changes don't affect it.
		return getChildren().toArray(new CompressedFile[getChildren().size()]);
	}
	
	public CompressedFile[] listFiles(FileType filteredFileType) {
		// Keeps the children in insertion order; nothing is sorted.
		ArrayList<CompressedFile> sorted = new ArrayList<CompressedFile>();
		for (CompressedFile child : getChildren()) {
			if (child.getFileType().equals(filteredFileType)) {
				sorted.add(child);
			}
		}
		return sorted.toArray(new CompressedFile[sorted.size()]);
	}

	/**
	 * 파일명으로 부터 파일 타입을 유추 
	 */
	public FileType getFileType() {
		// Cached on first call, so a later setName() does not change the type.
		if (fileType == null) {
			if (isDirectory()) {
				fileType = FileType.DIRECTORY;
			} else {	
				String lowerFileName = getName().toLowerCase();
	
				fileType = FileType.getTypeFromExtension(lowerFileName);
			}
		}
		return fileType;
	}
}
