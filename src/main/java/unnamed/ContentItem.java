/*
 * Lets callers tell image content from text content through one query.
 */
package unnamed;

public interface ContentItem {

    enum ContentType {
        IMAGE, TEXT
    }

    ContentType getContentType();
}
