/*
 * Splits a whole file into pages that fit a TextView's width and height, as a background task.
 * doInBackground picks one of two line-breaking routines from the platform version string. Both
 * routines read the full text through readAll and fill pagingText with each page's text. They also
 * fill pageTextCount with the running total of non-space characters up to the end of each page.
 * One routine measures each character's width in fixed blocks, and the other asks Paint.breakText
 * how many characters fit on a line. Both clear the caller's lists first, so this task rewrites
 * their contents.
 */
package com.melnelor.viewer.text;

import android.graphics.Paint;
import android.util.Log;
import android.widget.TextView;

import com.melnelor.commons.ExtendedAsyncTask;

import java.util.Date;
import java.util.List;

public class PagingPointTask extends ExtendedAsyncTask<PagingPointTask.PagingPointTaskParam, Void, Boolean>{
	private static String TAG="PagingPointTask";
	/**
	 * Block size for width measuring; textWidths holds one block of widths and is reused as the
	 * text advances.
	 */
	int MEASURE_COUNT = 10000;
	float[] textWidths = new float[MEASURE_COUNT];
	
	public PagingPointTask(OnComplete<Boolean> callback) {
		super(callback);
	}
	public static class PagingPointTaskParam{
		private FileStreamReader reader;
		private TextView textView;
		private int textFieldWidth;
		private int textFieldHeight;
		private List<String> pagingText;
		private List<Integer> pageTextCount;
		public PagingPointTaskParam(FileStreamReader reader, int textFieldWidth, int textFieldHeight, TextView textView, List<String> pagingText, List<Integer> pageTextCount ){
			this.reader = reader;
			this.textFieldWidth = textFieldWidth;
			this.textFieldHeight=textFieldHeight;
			this.textView = textView;
			this.pagingText = pagingText;
			this.pageTextCount = pageTextCount;
		}
	}

	
	@Override
	protected Boolean doInBackground(PagingPointTaskParam... params) {
		Log.w(TAG, android.os.Build.VERSION.RELEASE);
		String version = android.os.Build.VERSION.RELEASE;
		Log.w(TAG, version.split(".").length+"");
		String[] versions = version.split("\\.");
		// Example: "4.4" gives major 4 and minor 4 and takes the first branch; "4.0.4" has minor 0
		// and falls through; "5.0" fails the minor test but passes major >= 5; "10" has no minor
		// and is caught by the second test.
		if( Integer.valueOf( versions[0] )>=4 && versions.length > 1 && Integer.valueOf( versions[1] ) >= 1){
			return pagingTextForJellyBean(params);
		}else{
			if( Integer.valueOf( versions[0] ) >= 5){
				return pagingTextForJellyBean(params);
			}else{
				return pagingTextForUnderJellyBean(params);
			}
		}
	}
	
	private Boolean pagingTextForJellyBean(PagingPointTaskParam...params){
		Log.w(TAG, "paging for jellybean");
		
		for(PagingPointTaskParam param: params)
		{
			FileStreamReader reader = param.reader;
			char[] textArray = reader.readAll();
			// Five pixels are held back from the field width.
			int textFieldWidth = param.textFieldWidth -5;
			int textFieldHeight = param.textFieldHeight;
			Paint paint = param.textView.getPaint();
			int lineHeight = param.textView.getLineHeight();
			float textSize = param.textView.getTextSize();
			float contentHeight=0;
			int index=0;
			param.pagingText.clear();
			param.pageTextCount.clear();
			StringBuffer stringBuffer = new StringBuffer();
			int measuredLength=0;
			float measuredTextWidth=0;
			boolean onlyReturnChar;
			// widths are measured in blocks of MEASURE_COUNT characters
			getTextWidth(textArray,0,paint);
			// The first block, chars 0 to 9999, is measured before the loop, and
			// lastIndexOfTextWidths marks the last index it covers.
			int lastIndexOfTextWidths=MEASURE_COUNT-1;
			while(textArray.length >index){
				contentHeight=0;
				stringBuffer.setLength(0);
				// A page keeps adding lines while one more line of the text size still fits below
				// the lines already placed.
				while(textArray.length>index && contentHeight+textSize <= textFieldHeight ){
					onlyReturnChar = false;
					// skip leading white space at the top of a page
					while(index<textArray.length && contentHeight == 0){
						if(!(textArray[index] == ' ' 
								||textArray[index] == '\t'
								||textArray[index] =='\n'
								||textArray[index] =='\r'
								||textArray[index] =='\f'))
							break;
						index++;
					}
					measuredTextWidth=0;
					measuredLength=0;
					for( int i = index; i<textArray.length; i++){
						// When i passes the measured block, the next block is measured from
						// lastIndexOfTextWidths+1 (for example, i=10000 measures 10000 to 19999),
						// and i%MEASURE_COUNT maps i into that block. Because index only moves
						// forward, blocks are measured only forward.
						if(lastIndexOfTextWidths<i){
							getTextWidth(textArray, lastIndexOfTextWidths+1, paint);
							lastIndexOfTextWidths += MEASURE_COUNT;
						}
						measuredTextWidth += textWidths[i%MEASURE_COUNT];
						// A line stops before the char that would overflow the width, or at a
						// newline.
						if( measuredTextWidth >textFieldWidth ){
							break;
						}else if(textArray[i] == '\n'){
							onlyReturnChar=true;
							break;
						}
						measuredLength++;
					}
					
					// A newline that ended the line is kept in the page text, while a line cut for
					// width gets an added "\n" instead.
					if(onlyReturnChar){
						measuredLength++;
						stringBuffer.append(textArray, index, measuredLength);
						
					}else{
						stringBuffer.append(textArray, index, measuredLength);
						stringBuffer.append("\n");
					}
					
					index+=measuredLength;
					// Each line adds the full line height, though the fit test above adds only the
					// text size.
					contentHeight += lineHeight;
				}
				
				String resultText = stringBuffer.toString();
				// Entries are cumulative: pages with 120 and 98 non-space chars give 120 and 218.
				if(param.pageTextCount.size()>0){
					int beforeCount = param.pageTextCount.get(param.pageTextCount.size()-1);
					
					param.pageTextCount.add(TrashTextRemover.countNonSpaceChar(resultText)+beforeCount);
				}else{
					param.pageTextCount.add(TrashTextRemover.countNonSpaceChar(resultText));
				}
				param.pagingText.add(resultText);
			}
		}
		return true;
	}
	
	private void getTextWidth(char[] textArray, int forStart, Paint paint) {
		Date start =new Date();
		// Measures MEASURE_COUNT chars, or fewer for the last partial block, and writes their
		// widths from textWidths[0].
		paint.getTextWidths(textArray, forStart, (textArray.length-forStart) < MEASURE_COUNT ? textArray.length-forStart : MEASURE_COUNT, textWidths);
		Date end =new Date();
		Log.d(TAG,  (end.getTime()-start.getTime())+"");
	}
	
	private Boolean pagingTextForUnderJellyBean(PagingPointTaskParam... params)
	{
		for(PagingPointTaskParam param: params)
		{
			FileStreamReader reader = param.reader;
			char[] textArray = reader.readAll();
			int textFieldWidth = param.textFieldWidth;
			int textFieldHeight = param.textFieldHeight;
			Paint paint = param.textView.getPaint();
			int lineHeight = param.textView.getLineHeight();
			float textSize = param.textView.getTextSize();
			float contentHeight=0;
			int index=0;
			param.pagingText.clear();
			param.pageTextCount.clear();
			StringBuffer stringBuffer = new StringBuffer();

			while(textArray.length >index){
				contentHeight=0;
				stringBuffer.setLength(0);
				while(textArray.length>index && contentHeight+textSize <= textFieldHeight ){
					// skip leading white space at the top of a page
					while(index<textArray.length && contentHeight == 0){
						if(!(textArray[index] == ' ' 
								||textArray[index] == '\t'
								||textArray[index] =='\n'
								||textArray[index] =='\r'
								||textArray[index] =='\f'))
							break;
						index++;
					}
					// breakText returns how many chars from index fit within the width.
					int measuredLength = paint.breakText(textArray, index, textArray.length-index, textFieldWidth, null);
					int indexOfReturnChar =-1;
					for(int i = index; i< textArray.length && i< index+measuredLength; i++){
						if(textArray[i] == '\n'){
							indexOfReturnChar = i;
							break;
						}
					}
					// A newline within that span ends the line and is kept: if 30 chars fit but a
					// newline sits at index+12, the line is 13 chars long.
					if(indexOfReturnChar != -1 && indexOfReturnChar < index+measuredLength)
					{
						stringBuffer.append(textArray, index, indexOfReturnChar+1-index);
						index=indexOfReturnChar+1;
					}else{
						stringBuffer.append(textArray, index, measuredLength);
						stringBuffer.append("\n");
						index+=measuredLength;
					}
					contentHeight += lineHeight;
				}
				String resultText = stringBuffer.toString();
				
				if(param.pageTextCount.size()>0){
					int beforeCount = param.pageTextCount.get(param.pageTextCount.size()-1);
					
					param.pageTextCount.add(TrashTextRemover.countNonSpaceChar(resultText)+beforeCount);
				}else{
					param.pageTextCount.add(TrashTextRemover.countNonSpaceChar(resultText));
				}
				param.pagingText.add(resultText);
			}
		}
		return true;
	}


}
