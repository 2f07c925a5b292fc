package unnamed;

/**
 * Asset paths handed from one screen to the next.
 */
public class AssetPaths {
    /** The sticker StickerGridActivity returned, as "sticker/stickerN/name". */
    public static String selectedStickerPath;
}
