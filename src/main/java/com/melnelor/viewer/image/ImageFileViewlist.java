/*
 * Holds an ordered list of image file paths and a current position. It decodes the current image
 * into a downsampled drawable and can split a landscape image into two halves shown one after the
 * other. Display settings come from ViewerConfiguration on construction and on reload; only the
 * path list and the index cross a Parcel. Navigation moves index and renderIndex together and
 * refuses to go past either end, reading the orientation recorded by the last getCurrentDrawable
 * call. Folder navigation uses FileBrowser with the configured sort order to replace the whole
 * list with a neighbouring folder's images.
 */
package com.melnelor.viewer.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.melnelor.commons.FileInfo;
import com.melnelor.utils.BitmapUtils;
import com.melnelor.viewer.ViewerConfiguration;
import com.melnelor.viewer.ViewerOptions;
import com.melnelor.viewer.file.FileBrowser;
import com.melnelor.viewer.file.FileType;
import com.melnelor.viewer.file.FileTypeFilter;
import com.melnelor.viewer.file.comparator.ComparatorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFileViewlist implements ImageViewlist {

    /**
     * Rebuilds from the two values writeToParcel writes, in the same order. The no-arg constructor
     * reloads display settings, while maxBitmapSize stays unset until setMaxBitmapSize is called.
     */
    public static final Parcelable.Creator<ImageFileViewlist> CREATOR = new Parcelable.Creator<ImageFileViewlist>() {

        @Override
        public ImageFileViewlist[] newArray(int size) {
            return new ImageFileViewlist[size];
        }

        @Override
        public ImageFileViewlist createFromParcel(Parcel parcel) {
            ImageFileViewlist imageViewlist = new ImageFileViewlist();
            imageViewlist.filePathList = new ArrayList<String>();
            parcel.readStringList(imageViewlist.filePathList);
            imageViewlist.index = parcel.readInt();

            return imageViewlist;
        }
    };

    /**
     * When true, landscape images are shown as two halves, one per navigation step.
     */
    protected boolean renderHalf;
    /**
     * renderIndex names the half being shown: 1 is the right half, cropped from x = width, and 0
     * is the left. It starts on the side this flag picks.
     */
    protected boolean renderRightSideFirst;
    /**
     * Percent of the full sampled width added to each half, so the two halves overlap at the seam.
     */
    protected int renderHalfPadding;
    protected int renderIndex;
    protected ArrayList<String> filePathList;
    /**
     * Position in filePathList; -1 means the selected file was not found when the list was built.
     */
    protected int index;
    /**
     * getCurrentDrawable reads this for its fit test, so it must be set before the first decode.
     */
    protected BitmapUtils.Size maxBitmapSize;
    /**
     * Set by each getCurrentDrawable call. moveNext and movePrevious use it to decide whether the
     * current page has two halves.
     */
    protected boolean isCurrentImageVertical = false;

    protected ImageFileViewlist() {
        loadConfiguration();
    }

    @Override
    public void reloadConfiguration() {
        loadConfiguration();
    }

    protected void loadConfiguration() {
        ViewerConfiguration configuration = ViewerConfiguration.getInstance();
        renderHalf = configuration.get(ViewerOptions.IMAGE_RENDER_HALF);
        renderRightSideFirst = configuration.get(ViewerOptions.IMAGE_RIGHT_SIDE_FIRST);
        renderHalfPadding = configuration.get(ViewerOptions.IMAGE_RENDER_HALF_PADDING);
        // Reloading also restarts on the first side of the current image.
        renderIndex = renderRightSideFirst ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the list and the index are written, and the read side must read them back in this
        // order.
        parcel.writeStringList(filePathList);
        parcel.writeInt(index);
    }

    /**
     * Keeps only paths whose type is IMAGE, in array order, and sets index to the position of
     * selectedFilePath in that filtered list. Example: files [a.txt, b.jpg, c.png] with c.png
     * selected give list [b.jpg, c.png] and index 1. An unmatched path leaves index at -1.
     */
    public static ImageFileViewlist createFromFileArray(File[] files, String selectedFilePath) {
        ArrayList<String> filePathList = new ArrayList<String>(files.length);
        int selectedFileIndex = -1;
        String filePath;

        for (int i = 0; i < files.length; i++) {
            filePath = files[i].getAbsolutePath();

            if (FileType.getFileType(filePath).equals(FileType.IMAGE)) {
                if (filePath.compareTo(selectedFilePath) == 0) {
                    // Recorded before the add, so size() equals the index the path is about to
                    // get.
                    selectedFileIndex = filePathList.size();
                }
                filePathList.add(files[i].getAbsolutePath());
            }
        }

        ImageFileViewlist imageViewlist = new ImageFileViewlist();
        imageViewlist.index = selectedFileIndex;
        imageViewlist.filePathList = filePathList;

        return imageViewlist;
    }

    @Override
    public boolean checkCurrentDrawable() {
        // False for an empty list, for index -1, or for an index past the end.
        return (!filePathList.isEmpty() && index != -1 && filePathList.size() > index);
    }

    @Override
    public ImageDrawable getCurrentDrawable() {
        if (checkCurrentDrawable()) {
            String title = getCurrentImageName();
            String entryFullPath = filePathList.get(index);
            // Reads the dimensions first, so orientation and sample size are known before the full
            // decode.
            BitmapUtils.Size bitmapSize = BitmapUtils.getSizeOfBitmap(entryFullPath);
            isCurrentImageVertical = bitmapSize.height > bitmapSize.width;

            if (renderHalf && !isCurrentImageVertical) {
                // In half mode a landscape image is sized as one half, so the sample size is
                // chosen to fit a half, not the whole image.
                bitmapSize = new BitmapUtils.Size(bitmapSize.width / 2, bitmapSize.height);
            }

            int size;
            int width = bitmapSize.width;
            int height = bitmapSize.height;

            // Smallest power-of-two sample size that fits within the maximum bitmap size
            for (size = 1; size <= 256; size *= 2) {
                // Example with a 4000x3000 image and a 2048x2048 maximum: size 1 fails on both
                // sides, and size 2 gives 2000x1500 and stops. Both checks are strict, so an image
                // exactly 2048 wide does not fit at size 1.
                width = bitmapSize.width / size;
                height = bitmapSize.height / size;

                if (width < maxBitmapSize.width && height < maxBitmapSize.height) {
                    break;
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = size;

            Bitmap bitmap = BitmapFactory.decodeFile(entryFullPath, options);

            if (renderHalf && !isCurrentImageVertical) {
                int x = 0;

                if (renderIndex == 1) {
                    // width here is the sampled half width, so the right half starts at the middle
                    // of the decoded bitmap.
                    x = width;
                }

                if (renderHalfPadding > 0) {
                    // Padding is a percent of the full sampled width. Example: half width 1000 and
                    // padding 5 give 1000 * 2.0 * 0.05 = 100, so the right half starts at 900 and
                    // either half is 1100 wide.
                    int paddingSize = (int) (width * 2.0 * (renderHalfPadding * 0.01));

                    if (renderIndex == 1) {
                        x -= paddingSize;
                    }

                    width += paddingSize;
                }

                Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, 0, width, height);
                // The full decoded bitmap is released once the half has been copied out of it.
                bitmap.recycle();
                bitmap = newBitmap;
            }

            // width and height are the sampled, cropped size, not the size of the file on disk.
            return new ImageDrawable(new BitmapDrawable(bitmap), entryFullPath, title, width,
                    height);
        }

        // Returned whenever checkCurrentDrawable fails.
        return null;
    }

    private String getCurrentImageName() {
        String currentFileName = filePathList.get(index);

        // Strips up to the last forward slash and then the last backslash, so either path style
        // yields the bare file name.
        if (currentFileName.lastIndexOf("/") > -1) {
            currentFileName = currentFileName
                    .substring(currentFileName.lastIndexOf("/") + 1);
        }
        if (currentFileName.lastIndexOf("\\") > -1) {
            currentFileName = currentFileName
                    .substring(currentFileName.lastIndexOf("\\") + 1);
        }

        return currentFileName;
    }

    @Override
    public boolean moveNext() {
        boolean result = true;
        int newRenderIndex = renderIndex;
        int newIndex = index;

        // A landscape page in half mode takes two steps: first side, second side, then the next
        // file. With right side first the sequence is 1, then 0, then the next file at 1.
        if (renderHalf && !isCurrentImageVertical) {
            if (renderRightSideFirst) {
                if (newRenderIndex == 1) {
                    newRenderIndex = 0;
                }
                else {
                    ++newIndex;
                    newRenderIndex = 1;
                }
            }
            else {
                if (newRenderIndex == 0) {
                    newRenderIndex = 1;
                }
                else {
                    ++newIndex;
                    newRenderIndex = 0;
                }
            }
        }
        else {
            ++newIndex;
            // A whole-image page always moves to the next file on its first side.
            newRenderIndex = renderRightSideFirst ? 1 : 0;
        }

        // Past the end nothing changes and false is returned, so the view stays on the last page.
        if (newIndex >= filePathList.size()) {
            result = false;
        }
        else {
            index = newIndex;
            renderIndex = newRenderIndex;
        }

        return result;
    }

    @Override
    public boolean movePrevious() {
        boolean result = true;
        int newRenderIndex = renderIndex;
        int newIndex = index;

        // Reverses moveNext: stepping back from a first side lands on the previous file's second
        // side.
        if (renderHalf && !isCurrentImageVertical) {
            if (renderRightSideFirst) {
                if (newRenderIndex == 0) {
                    newRenderIndex = 1;
                }
                else {
                    newIndex--;
                    newRenderIndex = 0;
                }
            }
            else {
                if (newRenderIndex == 1) {
                    newRenderIndex = 0;
                }
                else {
                    newIndex--;
                    newRenderIndex = 1;
                }
            }
        }
        else {
            newIndex--;
            // Lands on the previous file's second side, which is where moveNext would have left
            // it.
            newRenderIndex = renderRightSideFirst ? 0 : 1;
        }

        // Before the start nothing changes and false is returned.
        if (newIndex < 0) {
            result = false;
        }
        else {
            index = newIndex;
            renderIndex = newRenderIndex;
        }

        return result;
    }

    @Override
    public void load() {
    }

    @Override
    public void cleanUp() {
    }

    @Override
    public void setMaxBitmapSize(BitmapUtils.Size maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    @Override
    public boolean moveToEntry(String entryName) {
        // Matches the full path exactly and takes the first match. renderIndex is left as it is,
        // and a miss leaves index unchanged.
        boolean result = false;
        int size = filePathList.size();

        for (int i = 0; i < size; i++) {
            if (filePathList.get(i).compareTo(entryName) == 0) {
                index = i;
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public int getSize() {
        return filePathList.size();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean moveToIndex(int index) {
        boolean result = false;

        // Indexes at or past the end are rejected, and the current index is kept.
        if (index >= filePathList.size()) {
            result = false;
        }
        else {
            this.index = index;
            result = true;
        }

        return result;
    }

    @Override
    public String getCurrentEntryPath() {
        // Clamps index into the list and stores the clamped value, so later calls see the same
        // position.
        if (index < 0) {
            index = 0;
        }
        if (index >= filePathList.size()) {
            index = filePathList.size() - 1;
        }

        return filePathList.get(index);
    }

    @Override
    public boolean hasPreviousFolder() {
        boolean result;

        if (filePathList.size() < 1) {
            result = false;
        }
        else {
            // The folder of the first entry stands for the whole list. A new FileBrowser uses the
            // comparator from the configured sort option.
            File currentFolder = new File(filePathList.get(0)).getParentFile();
            FileBrowser browser = new FileBrowser(ComparatorFactory.fileComparator());
            result = browser.getPreviousFolder(currentFolder) != null;
        }

        return result;
    }

    @Override
    public boolean hasNextFolder() {
        boolean result;

        if (filePathList.size() < 1) {
            result = false;
        }
        else {
            File currentFolder = new File(filePathList.get(0)).getParentFile();
            FileBrowser browser = new FileBrowser(ComparatorFactory.fileComparator());
            result = browser.getNextFolder(currentFolder) != null;
        }

        return result;
    }

    @Override
    public boolean goPreviousFolder() {
        boolean result;
        // Requires a non-empty list. A target folder with no images returns false and keeps the
        // current list. On success index restarts at 0 on the first side shown.
        File currentFolder = new File(filePathList.get(0)).getParentFile();
        FileBrowser browser = new FileBrowser(ComparatorFactory.fileComparator());
        String previousFolder = browser.getPreviousFolder(currentFolder);

        if (previousFolder == null) {
            result = false;
        }
        else {
            // Only image files of the target folder are loaded, sorted by the browser's
            // comparator.
            List<FileInfo> fileInfoList =
                    browser.getSortedFiles(previousFolder, new FileTypeFilter(FileType.IMAGE));

            if (fileInfoList == null || fileInfoList.size() < 1) {
                result = false;
            }
            else {
                this.index = 0;
                this.renderIndex = renderRightSideFirst ? 1 : 0;
                this.filePathList = new ArrayList<String>(fileInfoList.size());
                for (FileInfo f : fileInfoList) {
                    this.filePathList.add(f.getFilePath());
                }

                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean goNextFolder() {
        boolean result;
        // Mirrors goPreviousFolder in the other direction. It has the same requirement of a
        // non-empty list and the same reset on success.
        File currentFolder = new File(filePathList.get(0)).getParentFile();
        FileBrowser browser = new FileBrowser(ComparatorFactory.fileComparator());
        String nextFolder = browser.getNextFolder(currentFolder);

        if (nextFolder == null) {
            result = false;
        }
        else {
            List<FileInfo> fileInfoList =
                    browser.getSortedFiles(nextFolder, new FileTypeFilter(FileType.IMAGE));

            if (fileInfoList == null || fileInfoList.size() < 1) {
                result = false;
            }
            else {
                this.index = 0;
                this.renderIndex = renderRightSideFirst ? 1 : 0;
                this.filePathList = new ArrayList<String>(fileInfoList.size());
                for (FileInfo f : fileInfoList) {
                    this.filePathList.add(f.getFilePath());
                }

                result = true;
            }
        }

        return result;
    }
}
