/*
 * Builds a CollectionState from a folder in the files dir, for callers that run loadCollection as
 * a suspend function.
 */
package bitpit.launcher.theming.wallpapers;

import android.app.Activity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.background.CollectionState;
import app.background.ScreenHost;
import kotlin.coroutines.Continuation;

/**
 * Shows a wallpaper collection: the image files in the folder of the app's files dir that the
 * intent's EXTRA_COLLECTION names.
 */
public class WallpaperCollectionActivity extends Activity implements ScreenHost {
    public static final String EXTRA_COLLECTION = "bitpit.launcher.extra.COLLECTION";

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * It takes a Continuation but never suspends, and returns the state directly.
     */
    public Object loadCollection(Continuation frame) {
        String name = getIntent().getStringExtra(EXTRA_COLLECTION);
        // listFiles gives null when the folder is missing or unreadable. The filter leaves out
        // subfolders.
        File[] files = new File(getFilesDir(), name).listFiles(File::isFile);
        // Files are sorted by path, so b.png and a.png come back as a.png, b.png. A null listing
        // becomes an empty list.
        List<File> wallpapers = files == null ? List.of() : Arrays.stream(files).sorted().toList();
        return new CollectionState(name, wallpapers);
    }
}
