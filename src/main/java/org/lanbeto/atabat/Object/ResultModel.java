package org.lanbeto.atabat.Object;

/**
 * Outcome of a download: whether it worked and the saved file's name.
 */
public class ResultModel {
    private boolean status;
    private String name;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
