/*
 * Record of an id, a center color and two strings; the values are set only through the
 * constructors and read back through getters, with no setters.
 */
package org.lanbeto.atabat.Object;

public class Guide {
    private int id;
    private int centerColor;
    private String firstText;
    private String SecondaryText;

    /**
     * Sets centerColor to 0, while the four-argument constructor takes the color from the caller.
     */
    public Guide(int id, String firstText, String secondaryText) {
        this.id = id;
        this.firstText = firstText;
        SecondaryText = secondaryText;
        centerColor = 0;
    }

    public Guide(int id, int centerColor, String firstText, String secondaryText) {
        this.id = id;
        this.centerColor = centerColor;
        this.firstText = firstText;
        SecondaryText = secondaryText;
    }

    public int getCenterColor() {
        return centerColor;
    }

    public int getId() {
        return id;
    }

    public String getFirstText() {
        return firstText;
    }

    public String getSecondaryText() {
        return SecondaryText;
    }
}
