package org.lanbeto.atabat.Object;

/**
 * Answer of the update check; the link stays null when there is no newer version.
 */
public class Update {
    private String linkDownload;

    public String getLinkDownload() {
        return linkDownload;
    }

    public void setLinkDownload(String linkDownload) {
        this.linkDownload = linkDownload;
    }
}
