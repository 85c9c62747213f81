/*
 * Checks the rules under the file lists without any screen. FileManager keeps the recent-files
 * history in ViewerConfiguration as one semicolon-ended string and also renames files. FileBrowser
 * finds neighbouring and parent folders, and ComparatorFactory supplies the four sort orders. Each
 * test starts from a reset configuration and its own folder.
 */
package com.melnelor.viewer.file;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;

import com.melnelor.viewer.FileSortOption;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.file.comparator.ComparatorFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the file lists rest on: the recent-files history and the four sort orders. */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        folder = folder("rules");
    }

    @After
    public void tearDown() {
        delete(folder);
    }

    private static List<String> history() {
        // split drops the trailing empty string after the last ";", so a list of n entries gives n
        // elements.
        return Arrays.asList(ViewerConfiguration.getInstance().get(ViewerOptions.RECENTLY_FILES).split(";"));
    }

    @Test
    public void historyIsNewestFirstWithoutDuplicatesAndOneEntryPerImageFolder() {
        FileManager.saveRecentlyFile("/x/a.txt");
        FileManager.saveRecentlyFile("/x/b.zip");
        // Saving a path that is already present moves it to the front instead of adding it again.
        FileManager.saveRecentlyFile("/x/a.txt");
        assertEquals(List.of("/x/a.txt", "/x/b.zip"), history());

        FileManager.saveRecentlyFile("/pics/1.jpg");
        // Both images are in /pics, so 2.png replaces 1.jpg rather than joining it. /other/3.jpg
        // is in a different folder and stays.
        FileManager.saveRecentlyFile("/pics/2.png");
        FileManager.saveRecentlyFile("/other/3.jpg");
        assertEquals(List.of("/other/3.jpg", "/pics/2.png", "/x/a.txt", "/x/b.zip"), history());

        // The new name has no extension, so ".zip" is carried over, and the entry keeps its place
        // in the list.
        FileManager.renameRecentlyFile("/x/b.zip", "/x/c");
        assertEquals(List.of("/other/3.jpg", "/pics/2.png", "/x/a.txt", "/x/c.zip"), history());
        FileManager.deleteRecentlyFile("/pics/2.png");
        assertEquals(List.of("/other/3.jpg", "/x/a.txt", "/x/c.zip"), history());
    }

    @Test
    public void historyKeepsAtMostOneHundred() {
        for (int i = 0; i < 120; i++) {
            FileManager.saveRecentlyFile("/x/" + i + ".txt");
        }
        List<String> history = history();
        // 120 saves leave the newest 100, /x/119.txt down to /x/20.txt; entries 0 to 19 are
        // dropped as the oldest.
        assertEquals(100, history.size());
        assertEquals("/x/119.txt", history.get(0));
        assertEquals("/x/20.txt", history.get(99));
    }

    @Test
    public void renameKeepsTheExtensionAndABlankNameKeepsTheOldOne() throws Exception {
        write(folder, "a.txt", new byte[1]);
        // rename takes the folder with a trailing "/" and a file name within it.
        String dir = folder.getPath() + "/";
        assertTrue(FileManager.rename(dir, "a.txt", "b"));
        assertTrue(new File(folder, "b.txt").exists());
        // A blank new name leaves the file as it is and still counts as success; only a missing
        // file gives false.
        assertTrue(FileManager.rename(dir, "b.txt", "  "));
        assertTrue(new File(folder, "b.txt").exists());
        assertFalse(FileManager.rename(dir, "missing.txt", "c"));
    }

    @Test
    public void foldersBesideAMissingOneAndTheParentBelowRoot() {
        FileBrowser browser = new FileBrowser(ComparatorFactory.fileComparator());
        File gone = new File(folder, "gone/x");
        // A folder that does not exist has no previous or next sibling.
        assertNull(browser.getPreviousFolder(gone));
        assertNull(browser.getNextFolder(gone));
        // The parent of a top-level folder is "/" itself.
        assertEquals("/", browser.getParentPathNoCreateFile("/mnt"));
        assertEquals("/mnt", browser.getParentPathNoCreateFile("/mnt/sdcard"));
    }

    private List<String> sorted(FileSortOption option) {
        File[] files = folder.listFiles();
        Arrays.sort(files, ComparatorFactory.fileComparator(option));
        List<String> names = new ArrayList<String>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void eachOrderPutsFoldersFirst() throws Exception {
        // File lengths and modification times are each set to give an order different from the
        // names.
        write(folder, "b.txt", new byte[30]).setLastModified(3000000);
        write(folder, "c.jpg", new byte[10]).setLastModified(1000000);
        write(folder, "a.zip", new byte[20]).setLastModified(2000000);
        new File(folder, "z").mkdir();
        new File(folder, "y").mkdir();

        assertEquals(List.of("y", "z", "a.zip", "b.txt", "c.jpg"), sorted(FileSortOption.NAME));
        // By length the order is c.jpg at 10 bytes, a.zip at 20 and b.txt at 30.
        assertEquals(List.of("y", "z", "c.jpg", "a.zip", "b.txt"), sorted(FileSortOption.LENGTH));
        // Oldest first gives c.jpg, a.zip, b.txt. The two folders are made at almost the same
        // moment, so they are only checked as a pair.
        assertEquals(List.of("y", "z", "c.jpg", "a.zip", "b.txt").subList(2, 5),
                sorted(FileSortOption.LAST_MODIFIED).subList(2, 5));
        assertEquals(List.of("y", "z"), sorted(FileSortOption.LAST_MODIFIED).subList(0, 2).stream().sorted().toList());
        // By type the order is txt, jpg, zip, which matches none of the other three orders.
        assertEquals(List.of("y", "z", "b.txt", "c.jpg", "a.zip"), sorted(FileSortOption.TYPE));
    }
}
