/*
 * Groups a title, an int icon value and a list of entries into one keyword section, built through
 * the only constructor and changed afterwards by setters.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

public class KeyWordListBean implements Serializable {
    private static final long serialVersionUID = 1251620756719902470L;
    private int icon;
    private String title;
    /**
     * Raw List with no element type, so readers must cast each entry themselves.
     */
    private List data;

    public KeyWordListBean(int icon, String title, List data) {
        this.icon = icon;
        this.title = title;
        this.data = data;
    }

    public List getData() {
        return data;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setData(List data) {
        this.data = data;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
