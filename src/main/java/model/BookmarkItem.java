/*
 * Immutable holder for one bookmark row; the id is a boxed Integer, so it may be null, and no
 * field is checked.
 */
package model;

/**
 * One stored bookmark: its title, address and row id.
 */
public class BookmarkItem {
    private final String title;
    private final String url;
    private final Integer id;

    public BookmarkItem(String title, String url, Integer id) {
        this.title = title;
        this.url = url;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Integer getId() {
        return id;
    }
}
