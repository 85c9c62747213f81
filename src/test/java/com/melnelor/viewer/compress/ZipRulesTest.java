/*
 * Checks the archive layer beneath the zip browser. A CompressedFileBrowser is opened on a zip
 * written into a per-test folder, its root is walked through listFiles, and it is closed at the
 * end so its extracted files go away. The tests cover the folder tree built from entry names,
 * names stored in a non-UTF-8 charset, and extraction into a folder named after the archive. They
 * also cover CompressManager handing out extracted files one at a time. Each test starts from a
 * reset configuration and removes its folder afterwards.
 */
package com.melnelor.viewer.compress;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static com.melnelor.viewer.compress.ZipBrowserTest.zip;
import static org.junit.Assert.*;

import android.os.Environment;

import com.melnelor.compress.CompressedFile;
import com.melnelor.compress.CompressedFileBrowser;
import com.melnelor.viewer.CompressManager;
import com.melnelor.viewer.file.FileType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules beneath the zip browser: the entry tree, names' charset, extraction and clean-up. */
@RunWith(RobolectricTestRunner.class)
public class ZipRulesTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        // Extraction writes beneath the app's external files folder, so storage is marked mounted
        // before any test runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = folder("ziprules");
    }

    @After
    public void tearDown() {
        delete(folder);
    }

    /**
     * Turns a listing into names, adding "/" to folders so that an empty folder and a plain file
     * with the same name can't be confused in the assertions.
     */
    private static List<String> names(CompressedFile[] files) {
        List<String> names = new ArrayList<String>();
        for (CompressedFile file : files) {
            names.add(file.getName() + (file.isDirectory() ? "/" : ""));
        }
        return names;
    }

    @Test
    public void entryNamesBuildATreeWithFoldersTheyImply() throws Exception {
        // The zip helper takes name and content pairs, with null for a folder entry. "a/" is never
        // listed itself, and "a/b/" appears after a file inside it, so the tree must build folders
        // from paths and must not add "b" twice.
        File archive = write(folder, "t.zip", zip("a/b/c.txt", new byte[1], "a/d.png", new byte[1],
                "a/b/", null, "e.txt", new byte[1], "f/", null));
        CompressedFileBrowser browser = new CompressedFileBrowser(archive.getPath());
        browser.open();
        CompressedFile root = browser.getRoot();
        // Children keep the order in which their names first appear in the archive, not an order
        // of their own.
        assertEquals(List.of("a/", "e.txt", "f/"), names(root.listFiles()));
        CompressedFile a = root.listFiles()[0];
        assertEquals(List.of("b/", "d.png"), names(a.listFiles()));
        assertEquals(List.of("c.txt"), names(a.listFiles()[0].listFiles()));
        // The type filter drops folders as well as files of other types, so "b/" is gone here.
        assertEquals(List.of("d.png"), names(a.listFiles(FileType.IMAGE)));
        // An empty folder gives an empty array rather than null, with or without a filter.
        assertEquals(List.of(), names(root.listFiles()[2].listFiles()));
        assertEquals(List.of(), names(root.listFiles()[2].listFiles(FileType.TEXT)));
        // Parents are the same objects the listing returned, not copies made per call.
        assertSame(a, a.listFiles()[1].getParent());
        browser.close();
    }

    @Test
    public void koreanNamesAreReadInTheirCharset() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String[] names = {"동해물과백두산이마르고닳도록.txt", "하느님이보우하사우리나라만세.txt", "무궁화삼천리화려강산.txt"};
        // Names are written in EUC-KR, so if they were read as UTF-8 they would not come back as
        // the same strings.
        try (ZipOutputStream out = new ZipOutputStream(bytes, Charset.forName("EUC-KR"))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.closeEntry();
            }
        }
        File archive = write(folder, "k.zip", bytes.toByteArray());
        CompressedFileBrowser browser = new CompressedFileBrowser(archive.getPath());
        browser.open();
        // The expected order is the writing order, which is not the Hangul order of the three
        // names.
        assertEquals(List.of(names), names(browser.getRoot().listFiles()));
        browser.close();
    }

    @Test
    public void extractsIntoItsOwnFolderRefusesToLeaveItAndCleansUp() throws Exception {
        File archive = write(folder, "x.zip", zip("in/ok.txt", "fine".getBytes(StandardCharsets.UTF_8),
                "../evil.txt", "bad".getBytes(StandardCharsets.UTF_8)));
        CompressedFileBrowser browser = new CompressedFileBrowser(archive.getPath());
        browser.open();
        // The "in" folder comes first and the folder made by the "../" prefix comes second,
        // following archive order.
        CompressedFile ok = browser.getRoot().listFiles()[0].listFiles()[0];
        CompressedFile evil = browser.getRoot().listFiles()[1].listFiles()[0];
        String path = browser.extractTemporary(ok);
        File base = new File(context().getExternalFilesDir(null), "x.zip");
        // The separator is added before the prefix check so that a sibling such as "x.zip2" would
        // not pass as being inside "x.zip".
        assertTrue(path, new File(path).getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator));
        assertEquals("fine", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // An entry whose name climbs out of the archive's folder is not extracted and gives null.
        assertNull(browser.extractTemporary(evil));
        assertFalse(new File(context().getExternalFilesDir(null), "evil.txt").exists());
        browser.close();
        // Closing the browser removes what it extracted.
        assertFalse(new File(path).exists());
    }

    @Test
    public void compressManagerExtractsFilesInOrderAndCleansUp() throws Exception {
        File archive = write(folder, "m.zip", zip("d/", null, "d/1.png", new byte[] {1}, "d/2.txt", new byte[] {2},
                "d/3.png", new byte[] {3}));
        CompressManager manager = new CompressManager(archive.getPath());
        // The folder "d/" and the text file are skipped. Each extracted name is the entry path
        // with "/" turned into "_", so "d/1.png" ends as "d_1.png".
        String first = manager.getNextFilePath(FileType.IMAGE);
        assertTrue(first, first.endsWith("d_1.png"));
        String second = manager.getNextFilePath(FileType.IMAGE);
        assertTrue(second, second.endsWith("d_3.png"));
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(new File(second).toPath()));
        // With "d/3.png" handed out, the archive has no entries left, so even the unfiltered call
        // gives null.
        assertNull(manager.getNextFilePath());
        manager.cleanUp();
        assertFalse(new File(first).exists());
        assertFalse(new File(second).exists());
    }
}
