package com.melnelor.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads Typefaces by a bundled name, a file path or a family name. It also lists regular .ttf
 * fonts from the system font folder and rebuilds two bundled fonts in private app storage from
 * numbered asset chunks. createNanumFont() must have written those two files before getFont() can
 * load them, and any exception there falls back to SERIF.
 */
public class FontUtils {
	public static Typeface getFont(String fontText, Context context) {
		Typeface font = null;
		try {
			if ("NanumGothic".equals(fontText) || "NanumMyeongjo".equals(fontText)) {
				font = Typeface.createFromFile(context.getFilesDir().getAbsolutePath() + "/" + fontText + ".ttf");
			} else if (fontText.contains("/")) {	// font path
				font = Typeface.createFromFile(fontText);
			} else {	// system font name
				font = Typeface.create(fontText, Typeface.NORMAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			font = Typeface.create("SERIF", Typeface.NORMAL);
		}
		return font;
	}
	
	public static List<String> searchSystemFonts() {
		List<String> fontNames = new ArrayList<String>();
		
		String suffix = ".ttf";
		File temp = new File("/system/fonts/");
		for (File font : temp.listFiles()) {
			String fontName = font.getName();
			// Skips names containing Bold or Italic; for example, "Sans-Regular.ttf" is listed as
			// "Sans-Regular".
			if (fontName.endsWith(suffix) && (! fontName.contains("Bold")) && (! fontName.contains("Italic"))) {
				fontNames.add(fontName.subSequence(0, fontName.lastIndexOf(suffix)).toString());
			}
		}
		return fontNames;
	}
	
	public static void createNanumFont(Context context, AssetManager assets) {
		try {
			FileOutputStream os;
			Log.i("FontUtils", "" + context.getFilesDir().getAbsolutePath());
			// Nanum Myeongjo
			{
				File font_file = new File(context.getFilesDir().getAbsolutePath() + "/" + "NanumMyeongjo.ttf");
				// A font that already exists is not copied again; an IOException on the first font
				// also skips the second.
				if (! font_file.exists()) {
					os = context.openFileOutput("NanumMyeongjo.ttf", Context.MODE_PRIVATE);
					copyFontFile(assets, "NanumMyeongjo", os, font_file);
					Log.i("FontUtils", "create " + "NanumMyeongjo");
				}
			}
			
			// Nanum Gothic
			{
				File font_file = new File(context.getFilesDir().getAbsolutePath() + "/" + "NanumGothic.ttf");
				if (! font_file.exists()) {
					os = context.openFileOutput("NanumGothic.ttf", Context.MODE_PRIVATE);
					copyFontFile(assets, "NanumGothic", os, font_file);
					Log.i("FontUtils", "create " + "NanumGothic");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * On a copy error the output is closed and the partial file deleted, since a partial copy
	 * would pass the exists() check next time.
	 */
	private static void copyFontFile(AssetManager assets, String name, FileOutputStream os, File fontFile) throws IOException {
		try {
			copyChunkedFileToInternalStorage(assets, name, os);
		} catch (IOException e) {
			os.close();
			fontFile.delete();
			throw e;
		}
	}

	/**
	 * Appends assets fonts/<name>1.dat, <name>2.dat and so on, in order, to os. Stops at the first
	 * missing number or after 9 chunks, and closes os in every successful case; on an error the
	 * caller closes it.
	 */
	public static void copyChunkedFileToInternalStorage(AssetManager assets, String name, FileOutputStream os) throws IOException {
		byte[] buf = new byte[1024];
		int len;
		InputStream is;
		String[] files = assets.list("fonts");
		// Sorting is required for the binarySearch below.
		Arrays.sort(files);
		for (int i = 1; i < 10; i++) {
			// For example, name "X" looks for "X1.dat", then "X2.dat", up to "X9.dat".
			String chunkFileName = String.format(name + "%d.dat", i);
			
			if (Arrays.binarySearch(files, chunkFileName) < 0)
				break;
			Log.i("FontUtils", "found " + chunkFileName);
			is = assets.open("fonts/" + chunkFileName);
			try {
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
			} finally {
				is.close();
			}
			Log.i("FontUtils", "complete write " + chunkFileName);
		}
		os.close();
	}
}
