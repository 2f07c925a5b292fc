/*
 * Image kind of content item, which always reports IMAGE and exposes an integer index.
 */
package unnamed;

public class ImageItem implements ContentItem {

    private int index;

    public int getIndex() {
        return index;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.IMAGE;
    }
}
