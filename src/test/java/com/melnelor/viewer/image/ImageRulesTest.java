package com.melnelor.viewer.image;

import static com.melnelor.viewer.ViewerTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melnelor.commons.ImageNameComparator;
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
        files = new File[] {png(folder, "p.png", 40, 80, Color.GREEN, Color.GREEN),
                png(folder, "l.png", 120, 60, Color.RED, Color.BLUE)};
    }

    @After
    public void tearDown() {
        delete(folder);
    }

    private ImageFileViewlist list(int maxWidth, int maxHeight) {
        ImageFileViewlist list = ImageFileViewlist.createFromFileArray(files, files[0].getPath());
        list.setMaxBitmapSize(new BitmapUtils.Size(maxWidth, maxHeight));
        return list;
    }

    /** The colour a quarter into the current drawable, and its width. */
    private static String shown(ImageFileViewlist list) {
        ImageDrawable drawable = list.getCurrentDrawable();
        Bitmap bitmap = drawable.getBitmapDrawable().getBitmap();
        int color = bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
        String name = color == Color.RED ? "red" : color == Color.BLUE ? "blue" : "green";
        return drawable.getTitle() + ":" + name + ":" + drawable.getWidth();
    }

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
        assertEquals(List.of("p.png:green:40", "l.png:blue:60", "l.png:red:60", "end",
                "l.png:blue:60", "p.png:green:40"), walk(list(1000, 1000)));

        ViewerConfiguration.getInstance().put(ViewerOptions.IMAGE_RIGHT_SIDE_FIRST, false);
        assertEquals(List.of("p.png:green:40", "l.png:red:60", "l.png:blue:60", "end",
                "l.png:red:60", "p.png:green:40"), walk(list(1000, 1000)));

        ViewerConfiguration.getInstance().put(ViewerOptions.IMAGE_RENDER_HALF_PADDING, 10);
        ImageFileViewlist padded = list(1000, 1000);
        padded.getCurrentDrawable();
        padded.moveNext();
        padded.getCurrentDrawable();
        padded.moveNext();
        assertEquals("l.png:blue:72", shown(padded));

        ViewerConfiguration.getInstance().put(ViewerOptions.IMAGE_RENDER_HALF, false);
        assertEquals(List.of("p.png:green:40", "l.png:red:120", "end", "p.png:green:40"), walk(list(1000, 1000)));
    }

    @Test
    public void sampleSizeIsTheSmallestPowerOfTwoThatFits() {
        ViewerConfiguration.getInstance().put(ViewerOptions.IMAGE_RENDER_HALF, false);
        ImageFileViewlist list = list(50, 50);
        assertEquals("p.png:green:20", shown(list));
        list.moveNext();
        assertEquals("l.png:red:30", shown(list));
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
        assertEquals(List.of("1.jpg", "2.jpg", "10.jpg", "b1.jpg", "a10.jpg"), sorted);
    }
}
