package org.lanbeto.atabat.Object;

/**
 * One row of tbl_Pages: the page's HTML, its id and its number.
 */
public class Page {
    private String content;
    private int pageID;
    private int pageNo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
