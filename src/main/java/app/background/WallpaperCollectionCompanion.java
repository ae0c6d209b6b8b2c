package app.background;

public final class WallpaperCollectionCompanion {
}
