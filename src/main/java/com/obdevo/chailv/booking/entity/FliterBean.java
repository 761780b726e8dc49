/*
 * Holds one filter option: a type number, a title, and checked flags for the option and for its
 * sub-items, with equals and hashCode both based on all four values.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

//筛选数据封装
public class FliterBean implements Serializable {

    private static final long serialVersionUID = 3763619168225503727L;

    //标题类型
    private int type;
    //是否选中
    private boolean checked;
    //标题
    private String title;
    //子项是否选中
    private boolean subChecked;

    public FliterBean() {
        checked = false;
        title = null;
    }

    public FliterBean(int type, String title, boolean checked) {
        this.type = type;
        this.checked = checked;
        this.title = title;
    }

    public FliterBean(int type, String title) {
        this.type = type;
        this.checked = false;
        this.title = title;
    }

    /**
     * Leaves type at 0 and both flags false through Java field defaults.
     */
    public FliterBean(String title) {
        this.title = title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSubChecked() {
        return subChecked;
    }

    public void setSubChecked(boolean subChecked) {
        this.subChecked = subChecked;
    }

    /**
     * Two beans are equal only when title, type, checked and subChecked all match, so calling
     * setChecked or setSubChecked changes equality; it calls title.equals, so it expects this
     * bean's title to be set.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;

        if (!(o instanceof FliterBean)) {
            return false;
        }

        FliterBean fb = (FliterBean) o;

        if (
                fb.checked == checked &&
                title.equals(fb.title) &&
                        fb.type == type &&
                        fb.subChecked == subChecked) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: with title hash h, type 2, checked true and subChecked false, the result is
     * 31*(31*(527+h)+3)+2, with int arithmetic wrapping on overflow; a set flag adds 1 to its type
     * term. Because the hash depends on mutable fields, changing them after the bean is stored in
     * a HashSet or used as a HashMap key leaves it unreachable there.
     */
    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + title.hashCode();
        if (checked)
            result = 31 * result + type + 1;
        else
            result = 31 * result + type;
        if (subChecked)
            result = 31 * result + type + 1;
        else
            result = 31 * result + type;
        return result;
    }
}
