/*
 * Holds one menu row as plain mutable fields filled through setters: its id, the page number it
 * opens, its level, section and order in the menu, and the title shown for it. Nothing is checked
 * or derived here, so each value is whatever the code filling the row put in.
 */
package org.lanbeto.atabat.Object;

/**
 * One row of tbl_catalog: a menu entry with the page it opens.
 */
public class Catalog {
    private int id;
    private int page;
    private int level;
    private int section;
    private int order;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
