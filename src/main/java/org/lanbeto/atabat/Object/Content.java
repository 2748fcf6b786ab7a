/*
 * Holds one content record: an integer ID, a Text string, its Translate string and an integer
 * lang, each read and written through a plain getter and setter with no checks.
 */
package org.lanbeto.atabat.Object;

public class Content {
    private int ID;
    private String Text;
    private String Translate;
    private int lang;

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public int getID() {
        return ID;
    }

    public String getText() {
        return Text;
    }

    public String getTranslate() {
        return Translate;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setTranslate(String translate) {
        Translate = translate;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
