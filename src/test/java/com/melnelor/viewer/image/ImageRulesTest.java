/*
 * Checks the image lists under the viewer with real bitmap decoding. ImageFileViewlist and the zip
 * lists are built, given a largest bitmap size, and stepped with moveNext, movePrevious and the
 * folder moves, while getCurrentDrawable decodes what is shown. A landscape image is split into
 * two halves shown in turn, with the order and padding set in ViewerConfiguration, while a
 * portrait image is shown whole. Zip lists are also sent through a Parcel and reloaded after
 * cleanUp. The last tests cover downsampling by powers of two and ImageNameComparator.
 */
package com.melnelor.viewer.image;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static com.melnelor.viewer.compress.ZipBrowserTest.zip;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import com.melnelor.commons.ImageNameComparator;
import com.melnelor.compress.CompressedFileBrowser;
import com.melnelor.utils.BitmapUtils;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules beneath the image viewer: half pages, sample sizes and the image name order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {

    private File folder;
    private File[] files;

    @Before
    public void setUp() throws Exception {
        resetConfiguration();
        folder = folder("imagerules");
        // p.png is a 40 by 80 portrait in one colour. l.png is a 120 by 60 landscape in two
        // colours, so each half can be told apart by its colour.
        files = new File[] {png(folder, "p.png", 40, 80, Color.GREEN, Color.GREEN),
                png(folder, "l.png", 120, 60, Color.RED, Color.BLUE)};
    }

    @After
    public void tearDown() {
        delete(folder);
    }

    private ImageFileViewlist list(int maxWidth, int maxHeight) {
        // The list starts on the portrait image.
        ImageFileViewlist list = ImageFileViewlist.createFromFileArray(files, files[0].getPath());
        list.setMaxBitmapSize(new BitmapUtils.Size(maxWidth, maxHeight));
        return list;
    }

    /** The colour a quarter into the current drawable, and its width. */
    private static String shown(ImageFileViewlist list) {
        ImageDrawable drawable = list.getCurrentDrawable();
        Bitmap bitmap = drawable.getBitmapDrawable().getBitmap();
        // Sampling a quarter of the way in from the left gives the left half's colour on a whole
        // image and the half's own colour on a split one.
        int color = bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
        String name = color == Color.RED ? "red" : color == Color.BLUE ? "blue" : "green";
        // Reports title, colour and width, for example "l.png:blue:60" for one half of l.png.
        return drawable.getTitle() + ":" + name + ":" + drawable.getWidth();
    }

    /**
     * Goes forward until moveNext fails, marks the end, then goes back until movePrevious fails,
     * so the order of the sides can be compared in both directions.
     */
    private static List<String> walk(ImageFileViewlist list) {
        List<String> steps = new ArrayList<String>();
        steps.add(shown(list));
        while (list.moveNext()) {
            steps.add(shown(list));
        }
        steps.add("end");
        while (list.movePrevious()) {
            steps.add(shown(list));
        }
        return steps;
    }

    @Test
    public void landscapeImagesStepThroughTheirHalvesBothWays() {
        // By default the blue half comes first on the way forward and last on the way back. Each
        // half is 60 pixels wide, half of 120.
        assertEquals(List.of("p.png:green:40", "l.png:blue:60", "l.png:red:60", "end",
                "l.png:blue:60", "p.png:green:40"), walk(list(1000, 1000)));

        // With the right side not shown first, red leads instead.
        ViewerConfiguration.getInstance().put(ViewerOptions.IMAGE_RIGHT_SIDE_FIRST, false);
        assertEquals(List.of("p.png:green:40", "l.png:red:60", "l.png:blue:60", "end",
                "l.png:red:60", "p.png:green:40"), walk(list(1000, 1000)));

        ViewerConfiguration.getInstance().put(ViewerOptions.IMAGE_RENDER_HALF_PADDING, 10);
        ImageFileViewlist padded = list(1000, 1000);
        // Each move follows a getCurrentDrawable call, as in walk, so the second move lands on the
        // second half.
        padded.getCurrentDrawable();
        padded.moveNext();
        padded.getCurrentDrawable();
        padded.moveNext();
        // With padding set to 10, the half grows from 60 to 72 pixels.
        assertEquals("l.png:blue:72", shown(padded));

        ViewerConfiguration.getInstance().put(ViewerOptions.IMAGE_RENDER_HALF, false);
        // Without halves, l.png is a single step 120 pixels wide, and the quarter point falls in
        // the red part.
        assertEquals(List.of("p.png:green:40", "l.png:red:120", "end", "p.png:green:40"), walk(list(1000, 1000)));
    }

    @Test
    public void anotherFolderOpensOnTheFirstSideOfItsFirstImage() throws Exception {
        File a = png(folder, "a/l.png", 120, 60, Color.RED, Color.BLUE);
        // A sibling folder holding the same image, for goNextFolder to move to.
        png(folder, "b/l.png", 120, 60, Color.RED, Color.BLUE);
        ImageFileViewlist list = ImageFileViewlist.createFromFileArray(new File[] {a}, a.getPath());
        list.setMaxBitmapSize(new BitmapUtils.Size(1000, 1000));
        shown(list);
        list.moveNext();
        // The list is on the second half of a/l.png before the folder move.
        assertEquals("l.png:red:60", shown(list));
        assertTrue(list.goNextFolder());
        assertEquals(new File(folder, "b/l.png").getPath(), list.getCurrentEntryPath());
        // The new folder opens on the first side of its first image, blue, not on the side the old
        // folder was showing.
        assertEquals("l.png:blue:60", shown(list));
    }

    @Test
    public void zipImageListsKeepTheirFolderSkipFoldersWithoutImagesAndReload() throws Exception {
        Parcel parcel = Parcel.obtain();
        try {
            byte[] png = Files.readAllBytes(files[0].toPath());
            File archive = write(folder, "z.zip", zip(
                    "a/1.png", png, "b/2.png", png, "c/d/3.png", png));
            CompressedFileBrowser browser = new CompressedFileBrowser(archive.getPath());
            browser.open();
            // The viewer gets its list through an intent, so through a parcel.
            ZipImageViewlist.createFromCompressedFiles(browser, browser.getRoot().listFiles()[0].listFiles(),
                    archive.getPath(), "/a/1.png").writeToParcel(parcel, 0);
            // Rewinding lets the list be read back from where it was written.
            parcel.setDataPosition(0);
            ZipImageViewlist list = ZipImageViewlist.CREATOR.createFromParcel(parcel);
            list.load();
            // From "a", the next folder holding images is "b".
            assertTrue(list.goNextFolder());
            // The parcel is rewound so the moved list is written over the first one, starting from
            // the beginning.
            parcel.setDataPosition(0);
            list.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            ZipImageViewlist restored = ZipImageViewlist.CREATOR.createFromParcel(parcel);
            restored.load();
            // The restored list keeps the folder it had moved to.
            assertTrue(restored.getCurrentEntryPath(), restored.getCurrentEntryPath().endsWith("b/2.png"));
            // "c" holds only a folder: the list stays on "b".
            assertFalse(restored.goNextFolder());
            // The move back to "a" is still possible.
            assertTrue(restored.hasPreviousFolder());
            restored.cleanUp();
            browser.close();

            // The sync list covers the whole archive, found by its path.
            ZipSyncImageViewlist sync = ZipSyncImageViewlist.createFromZipFile(archive.getPath());
            sync.setMaxBitmapSize(new BitmapUtils.Size(1000, 1000));
            sync.load();
            sync.cleanUp();
            // Loading again after cleanUp must give a drawable once more.
            sync.load();
            assertNotNull(sync.getCurrentDrawable());
            sync.cleanUp();
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void sampleSizeIsTheSmallestPowerOfTwoThatFits() {
        ViewerConfiguration.getInstance().put(ViewerOptions.IMAGE_RENDER_HALF, false);
        // Only whole images are shown, limited to 50 by 50.
        ImageFileViewlist list = list(50, 50);
        // At sample size 1, 40 by 80 is too tall. Halving gives 20 by 40, which fits, so the width
        // is 20.
        assertEquals("p.png:green:20", shown(list));
        list.moveNext();
        // At sample size 2, 120 by 60 becomes 60 by 30, which is still too wide. Sample size 4
        // gives 30 by 15, so the width is 30.
        assertEquals("l.png:red:30", shown(list));
        // The size read from the file is the full width, not the sampled one.
        assertEquals(120, BitmapUtils.getSizeOfBitmap(files[1].getPath()).width);
    }

    @Test
    public void imageNamesSortByNumberWidth() {
        File[] names = {new File("10.jpg"), new File("2.jpg"), new File("b1.jpg"), new File("1.jpg"), new File("a10.jpg")};
        Arrays.sort(names, new ImageNameComparator());
        List<String> sorted = new ArrayList<String>();
        for (File name : names) {
            sorted.add(name.getName());
        }
        // Names made only of digits come first in numeric order, so 10 follows 2. b1 then comes
        // before a10, although "a" sorts before "b".
        assertEquals(List.of("1.jpg", "2.jpg", "10.jpg", "b1.jpg", "a10.jpg"), sorted);
    }
}
