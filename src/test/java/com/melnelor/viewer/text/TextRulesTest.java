package com.melnelor.viewer.text;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
        for (int i = 0; i < 60; i++) {
            text.append("word").append(i).append(i % 7 == 0 ? "\n\n" : " ");
        }
        File file = write(folder, "p.txt", text.toString().getBytes(StandardCharsets.UTF_8));
        TextView view = new TextView(context());
        view.setTextSize(16);
        int width = 200, height = 120;
        List<String> pages = new ArrayList<String>();
        List<Integer> counts = new ArrayList<Integer>();
        new PagingPointTask(null).doInBackground(new PagingPointTask.PagingPointTaskParam(
                new FileStreamReader(file), width, height, view, pages, counts));

        assertTrue(pages.size() > 1);
        int lines = 0;
        while (lines * view.getLineHeight() + view.getTextSize() <= height) {
            lines++;
        }
        StringBuilder joined = new StringBuilder();
        int total = 0;
        for (int i = 0; i < pages.size(); i++) {
            String page = pages.get(i);
            assertTrue(page.split("\n", -1).length - 1 <= lines);
            for (String line : page.split("\n")) {
                assertTrue(line, view.getPaint().measureText(line) <= width - 5);
            }
            total += TrashTextRemover.countNonSpaceChar(page);
            assertEquals(total, (int) counts.get(i));
            joined.append(page);
        }
        assertEquals(text.toString().replaceAll("\\s", ""), joined.toString().replaceAll("\\s", ""));
    }

    @Test
    public void readerDetectsTheCharset() throws Exception {
        String korean = "동해 물과 백두산이 마르고 닳도록 하느님이 보우하사 우리나라 만세.\n";
        File eucKr = write(folder, "k.txt", (korean + korean + korean).getBytes(Charset.forName("EUC-KR")));
        File utf8 = write(folder, "u.txt", (korean + korean + korean).getBytes(StandardCharsets.UTF_8));
        assertEquals(korean + korean + korean, new String(new FileStreamReader(eucKr).readAll()));
        assertEquals(korean + korean + korean, new String(new FileStreamReader(utf8).readAll()));
    }

    @Test
    public void smartWhiteSpaceRemoverJoinsBrokenLinesOnlyWhenSet() throws Exception {
        String raw = "a broken\nline.\nNext   one \nends.\n\n\n\nhere";
        assertEquals("a brokenline.\nNext one ends.\n\nhere", TrashTextRemover.removeTrashText(raw));
        assertEquals(2, TrashTextRemover.countNonSpaceChar("a b\n\t"));

        File file = write(folder, "w.txt", raw.getBytes(StandardCharsets.UTF_8));
        assertEquals(raw, new String(new FileStreamReader(file).readAll()));
        ViewerConfiguration.getInstance().put(ViewerOptions.USE_SMART_WHITE_SPACE_REMOVER, true);
        assertEquals(TrashTextRemover.removeTrashText(raw), new String(new FileStreamReader(file).readAll()));
    }
}
