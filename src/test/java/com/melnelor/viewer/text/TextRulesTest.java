/*
 * Checks the text layer beneath the viewer. It tests PagingPointTask's page cutting against a real
 * TextView's measurements and FileStreamReader's charset detection and reads. It also covers the
 * parcel round trip of the file and zip lists and TrashTextRemover's joining of broken lines. Each
 * test writes its input into a fresh temporary folder. The reader applies the white-space remover
 * only when the shared configuration option is set.
 */
package com.melnelor.viewer.text;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static com.melnelor.viewer.compress.ZipBrowserTest.zip;
import static org.junit.Assert.*;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.melnelor.compress.CompressedFile;
import com.melnelor.compress.CompressedFileBrowser;

import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules beneath the text viewer: page cutting, charsets and the smart white-space remover. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        folder = folder("textrules");
    }

    @After
    public void tearDown() {
        delete(folder);
    }

    @Test
    public void pagesFitTheFieldAndKeepEveryCharacter() throws Exception {
        StringBuilder text = new StringBuilder();
        // Writes 60 words with a blank-line break after every seventh (words 0, 7, ..., 56) and a
        // single space elsewhere.
        for (int i = 0; i < 60; i++) {
            text.append("word").append(i).append(i % 7 == 0 ? "\n\n" : " ");
        }
        File file = write(folder, "p.txt", text.toString().getBytes(StandardCharsets.UTF_8));
        TextView view = new TextView(context());
        view.setTextSize(16);
        int width = 200, height = 120;
        List<String> pages = new ArrayList<String>();
        List<Integer> counts = new ArrayList<Integer>();
        // Runs the task's background body directly on the test thread with no owner; pages and
        // counts are filled in place.
        new PagingPointTask(null).doInBackground(new PagingPointTask.PagingPointTaskParam(
                new FileStreamReader(file), width, height, view, pages, counts));

        assertTrue(pages.size() > 1);
        int lines = 0;
        // Finds how many lines fit in the height: with a line height of 20 and a text size of 16,
        // 5*20+16 = 116 fits in 120 but 6*20+16 = 136 does not, so the loop ends at 6.
        while (lines * view.getLineHeight() + view.getTextSize() <= height) {
            lines++;
        }
        StringBuilder joined = new StringBuilder();
        int total = 0;
        for (int i = 0; i < pages.size(); i++) {
            String page = pages.get(i);
            // Splitting with -1 keeps trailing empty pieces, so pieces minus one is the page's
            // exact newline count.
            assertTrue(page.split("\n", -1).length - 1 <= lines);
            for (String line : page.split("\n")) {
                // Every line must fit within the width less a 5-pixel margin.
                assertTrue(line, view.getPaint().measureText(line) <= width - 5);
            }
            // counts holds the running total of non-space characters up to the end of each page.
            total += TrashTextRemover.countNonSpaceChar(page);
            assertEquals(total, (int) counts.get(i));
            joined.append(page);
        }
        // Whitespace is stripped before comparing, so only the visible characters have to survive
        // paging, in order.
        assertEquals(text.toString().replaceAll("\\s", ""), joined.toString().replaceAll("\\s", ""));
    }

    @Test
    public void readerDetectsTheCharset() throws Exception {
        String korean = "동해 물과 백두산이 마르고 닳도록 하느님이 보우하사 우리나라 만세.\n";
        File eucKr = write(folder, "k.txt", (korean + korean + korean).getBytes(Charset.forName("EUC-KR")));
        File utf8 = write(folder, "u.txt", (korean + korean + korean).getBytes(StandardCharsets.UTF_8));
        // The same text encoded as EUC-KR and as UTF-8 must both decode back to the original.
        assertEquals(korean + korean + korean, new String(new FileStreamReader(eucKr).readAll()));
        assertEquals(korean + korean + korean, new String(new FileStreamReader(utf8).readAll()));
    }

    @Test
    public void readsPastTheEndGiveNothingAndAnUndetectedCharsetIsKeptForEveryRead() throws Exception {
        // "가" in EUC-KR and a byte no charset knows: the detector gives up.
        File file = write(folder, "e.txt", new byte[] {(byte) 0xB0, (byte) 0xA1, (byte) 0x81});
        FileStreamReader reader = new FileStreamReader(file);
        assertNull(reader.detectCharset(file.getPath()));
        // Even without a detected charset, the read decodes the first two bytes and turns the
        // stray byte into U+FFFD.
        assertEquals("가\uFFFD", reader.read(10));
        // A read past the end returns an empty string rather than null and marks the reader done;
        // both read calls are counted.
        assertEquals("", reader.read(10));
        assertTrue(reader.readDone());
        assertEquals(2, reader.getFileReadCount());
        // The positional read starts from the given offset each time, so offset 0 still returns
        // the whole file and offset 5, past the 3-byte file, returns nothing.
        assertEquals("가\uFFFD", reader.read(0, 10));
        assertEquals("", reader.read(5, 10));
        reader.close();
    }

    @Test
    public void listsKeepTheFileMovedToThroughAParcel() throws Exception {
        File[] files = {write(folder, "1.txt", new byte[1]), write(folder, "2.txt", new byte[1]), write(folder, "3.txt", new byte[1])};
        TextViewList list = TextFileViewList.createFromFileArray(files[0].getPath(), files);
        // The list starts on 1.txt; goNextFile moves to 2.txt, and the parcel round trip must keep
        // that position so 3.txt comes next.
        assertEquals(files[1].getPath(), list.goNextFile());
        assertEquals(files[2].getPath(), restore(list, TextFileViewList.CREATOR).getNextFile());

        // A zip list restored without its objects lists the selected entry's own folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File archive = write(folder, "t.zip", zip("top.txt", new byte[1], "d/1.txt", new byte[1], "d/2.txt", new byte[1]));
        CompressedFileBrowser browser = new CompressedFileBrowser(archive.getPath());
        browser.open();
        // Root index 1 is taken as folder d and its first child as d/1.txt, which the restored
        // next file d/2.txt confirms.
        CompressedFile first = browser.getRoot().listFiles()[1].listFiles()[0];
        ZipTextViewList zipList = ZipTextViewList.createFromCompressedFiles(browser, first, archive.getPath(),
                browser.extractTemporary(first));
        // Clears the static VARIABLES map through reflection, so the restored list cannot reach
        // the live browser objects.
        Field variables = ZipTextViewList.class.getDeclaredField("VARIABLES");
        variables.setAccessible(true);
        ((Map<?, ?>) variables.get(null)).clear();
        TextViewList restored = restore(zipList, ZipTextViewList.CREATOR);
        // The restored list moves within the selected entry's folder d, not to top.txt.
        assertTrue(restored.getNextFile(), restored.getNextFile().endsWith("t.zip/d/2.txt"));
        browser.close();
    }

    private static <T extends TextViewList> T restore(TextViewList list, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            list.writeToParcel(parcel, 0);
            // Rewinds to the start before reading back; recycle runs in finally even if the
            // creator throws.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void smartWhiteSpaceRemoverJoinsBrokenLinesOnlyWhenSet() throws Exception {
        String raw = "a broken\nline.\nNext   one \nends.\n\n\n\nhere";
        // Line breaks inside a sentence are joined with nothing added, repeated spaces shrink to
        // one, and runs of blank lines shrink to a single blank line.
        assertEquals("a brokenline.\nNext one ends.\n\nhere", TrashTextRemover.removeTrashText(raw));
        assertEquals("Really??? Yes.", TrashTextRemover.removeTrashText("Really??? Yes."));
        // Only "a" and "b" count; spaces, newlines and tabs do not.
        assertEquals(2, TrashTextRemover.countNonSpaceChar("a b\n\t"));

        File file = write(folder, "w.txt", raw.getBytes(StandardCharsets.UTF_8));
        // With the option off, readAll returns the bytes unchanged; once it is on, the reader's
        // output equals the remover's.
        assertEquals(raw, new String(new FileStreamReader(file).readAll()));
        ViewerConfiguration.getInstance().put(ViewerOptions.USE_SMART_WHITE_SPACE_REMOVER, true);
        assertEquals(TrashTextRemover.removeTrashText(raw), new String(new FileStreamReader(file).readAll()));
    }
}
