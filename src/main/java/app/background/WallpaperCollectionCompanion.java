package app.background;

/**
 * The static companion of WallpaperCollectionActivity.
 */
public final class WallpaperCollectionCompanion {
}
