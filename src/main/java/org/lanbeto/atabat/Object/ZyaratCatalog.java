/*
 * Holds one entry as plain mutable fields with a getter and setter each.
 * ParentActivity.replaceZyarat reads it either to build a new ZyaratFragment's arguments or to
 * refresh the ZyaratFragment already on screen.
 */
package org.lanbeto.atabat.Object;

/**
 * One row of tbl_Zyarat: an entry, its text range in tbl_text and its sound file.
 */
public class ZyaratCatalog {
    private int id;
    private String title;
    /**
     * Id of the entry this one sits under; replaceZyarat passes it to ZyaratFragment under
     * ConstantTexts.ZYARAT_PARENT.
     */
    private int parent;
    /**
     * startOrder, endOrder and bibId are not among the arguments replaceZyarat builds; a new
     * ZyaratFragment receives only id, parent, title and the two sound fields.
     */
    private int startOrder;
    private int endOrder;
    private int bibId;
    private String soundLink;
    private String soundName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getStartOrder() {
        return startOrder;
    }

    public void setStartOrder(int startOrder) {
        this.startOrder = startOrder;
    }

    public int getEndOrder() {
        return endOrder;
    }

    public void setEndOrder(int endOrder) {
        this.endOrder = endOrder;
    }

    public int getBibId() {
        return bibId;
    }

    public void setBibId(int bibId) {
        this.bibId = bibId;
    }

    public String getSoundLink() {
        return soundLink;
    }

    public void setSoundLink(String soundLink) {
        this.soundLink = soundLink;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }
}
