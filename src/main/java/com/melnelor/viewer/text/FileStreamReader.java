/*
 * Reads a text file in a detected character set, either as one whole block or in pieces from a
 * chosen character offset. The constructor detects the encoding and opens a shared reader, which
 * readLine, read(length), readAll and readAllString consume in turn. movePointer reopens that
 * reader at an offset, while read(point, length) opens a reader of its own. filePoint, readDone
 * and lastReadText record where the last read ended, whether it came up short, and what it
 * returned. readAll keeps its text after the first call, so later calls return the same content
 * without touching the reader.
 */
package com.melnelor.viewer.text;

import android.util.Log;

import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Date;

import org.mozilla.universalchardet.UniversalDetector;

public class FileStreamReader{
	private BufferedReader bufferedReader;
	private boolean readDone=false;
	/**
	 * Counts decoded characters, not bytes, up to the end of the last read.
	 */
	private int filePoint=0;
	private File file;
	private Charset charset;
	/**
	 * Whole-file buffer filled once by readAll; readCount holds how many of its chars were
	 * actually read.
	 */
	private char readText[];
	private int readCount;
	private String lastReadText = null;
	/**
	 * Cached output of the whitespace remover, built at most once per instance.
	 */
	private String removedWhiteSpaceText = null;
	/**
	 * Detection makes its own pass over the file before the shared reader opens. When nothing is
	 * detected, EUC-KR is used, here and by every reader reopened later.
	 */
	public FileStreamReader(File file) throws IOException
	{
		filePoint=0;
		this.file = file;
		lastReadText = null;
		removedWhiteSpaceText = null;
		charset = detectCharset(file.getAbsolutePath());
		Log.w("detectCharset", charset+"");
		if( charset!= null){
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),charset));
		}else{
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),Charset.forName("EUC-KR")));
		}
	}
	
	public Charset detectCharset(String fileName) throws IOException{
		Charset result = null;
		byte[] buf = new byte[8192];
		FileInputStream fis = new FileInputStream(fileName);
		
		UniversalDetector detector = new UniversalDetector(null);
		int nread;
		// Feeding stops at end of file or as soon as the detector reports a decision; each chunk
		// is at most 8192 bytes.
		while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
		  detector.handleData(buf, 0, nread);
		}
		detector.dataEnd();

		// Null when the detector reached no answer, which callers here replace with EUC-KR.
		String encoding = detector.getDetectedCharset();
		
		detector.reset();

		fis.close();
		if (encoding != null) {
			result = Charset.forName(encoding);
		}
		return result;
	}
	
	public String readLine() throws IOException
	{
		String result = bufferedReader.readLine();
		lastReadText = result;
		
		return result;
	}
	public String read(int point,int length) {
		String result = null;
		// This local reader shadows the field, so this method never moves the shared reader.
		BufferedReader bufferedReader = null; 

		try {
			int readLength = -1;
			if( charset!= null){
				bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),charset));
			}else{ 
				bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),Charset.forName("EUC-KR")));
			}			
			// Skips point decoded characters from the start of the file, so point is a character
			// offset.
			bufferedReader.skip(point);
			filePoint = point;
			char tempBuffer[] = new char[length];
			readLength = bufferedReader.read(tempBuffer);
			if (readLength < 0) {		// already at the end of the file
				readLength = 0;
			}
			// Example: asking for 100 with 40 chars left gives a 40-char string, sets readDone and
			// sets filePoint to point+40; at end of file the result is empty.
			if (readLength < length) {
				readDone = true;
				result = new String(tempBuffer);
				result = result.substring(0, readLength);
			} else {
				readDone = false;
				result = new String(tempBuffer);	
				
			}
			filePoint+=readLength;
			lastReadText = result;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Stays null if an IOException was thrown.
		return result;
	}
	public String read(int length)
	{
		String result = null;
		try {
			int readLength = -1;
			char tempBuffer[] = new char[length];
			// Continues from wherever the shared reader stands, so back-to-back calls return
			// consecutive pieces of the file.
			readLength = bufferedReader.read(tempBuffer);
			if (readLength < 0) {		// already at the end of the file
				readLength = 0;
			}
			if(readLength < length )
			{
				readDone = true;
				result = new String(tempBuffer);
				result = result.substring(0, readLength);
			}
			else
			{
				readDone = false;
				result = new String(tempBuffer);
			}
			filePoint+=readLength;
			lastReadText = result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	public void  movePointer(int point)
	{
		try {
			if(bufferedReader!=null)bufferedReader.close();
			if( charset!= null){
				bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),charset));
			}else{ 
				bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),Charset.forName("EUC-KR")));
			}
			// skip returns the chars actually skipped; when the file is shorter than point,
			// readDone turns true and filePoint is set to the real end rather than to point.
			int readCount = (int)bufferedReader.skip(point);
			if(readCount<point)
				readDone=true;
			else
				readDone=false;
			this.filePoint = readCount;
			// An empty string marks that nothing has been read since the move.
			this.lastReadText = "";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	public boolean readDone ()
	{
		return readDone;
	}
	public int getFileReadCount()
	{
		return filePoint;
	}
	public char[] readAll()
	{
		char[]result=null;
		// After the first call the cached buffer is reused and the shared reader is not read
		// again.
		if( readText != null )
		{
			result = getReadText().toCharArray();
		}else
		{
			long fileSize = file.length();
			// The buffer is sized by the file's byte length, and readCount, not the array length,
			// bounds the text that is used.
			readText = new char[(int)fileSize];
			try {
				readCount = bufferedReader.read(readText);
			} catch (IOException e) {
	  			e.printStackTrace();
			}		
			result = getReadText().toCharArray();
			
		}
		
		return result;
	}
	
	public CharBuffer readAllString()
	{
		Log.w("time", " call readAllString "+new Date().getTime());
		long fileSize = file.length();
		CharBuffer result = CharBuffer.allocate((int) fileSize);
		
		try {
			// This shares readCount with readAll, and the buffer's position sits after the chars
			// read.
			readCount = bufferedReader.read(result);
			Log.w("time", "after read "+new Date().getTime());
		} catch (IOException e) {
  			e.printStackTrace();
		}		
			
		
		return result;
	}
	
	private String getReadText()
	{
		String result;
		
		ViewerConfiguration config = ViewerConfiguration.getInstance();
		Boolean smartWhiteSpaceRemover = config.get(ViewerOptions.USE_SMART_WHITE_SPACE_REMOVER);
		// The option is read on every call, so toggling it switches between raw and stripped text;
		// the stripped text is computed once and then reused.
		if (smartWhiteSpaceRemover)
		{
			if(removedWhiteSpaceText == null)
			{
				removedWhiteSpaceText = TrashTextRemover.removeTrashText(new String(readText,0,readCount));
			}
			result = removedWhiteSpaceText;
		}else 
		{
			result = new String(readText,0,readCount);
		}
		return result;
	}
	
	/**
	 * Returns the last read text.
	 */
	public String getLastReadText()
	{
		return lastReadText;
	}
	/**
	 * close bufferedStream
	 * @throws IOException 
	 */
	public void close() throws IOException
	{
		if(bufferedReader!=null)
		{
			bufferedReader.close();
			// Nulling the field lets close be called twice without error.
			bufferedReader = null;
		}
	}
}
