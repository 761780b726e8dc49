/*
 * Serializable holder for one key/value entry: its name, value, enabled flag and create/update
 * dates. The dates are kept as plain strings. It has only getters, setters and a toString for
 * logging.
 */
package com.obdevo.chailv.keyValue;

import java.io.Serializable;

public class KeyValue implements Serializable{
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -1184552771041375264L;
    private String keyName;
    private String value;
    /**
     * Defaults to false until setEnable is called.
     */
    private boolean enable ;
    /**
     * Dates are stored as unparsed strings; nothing here checks their format.
     */
    private String createDate;
    private String updateDate;

    public String getCreateDate() {
        return createDate;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Lists every field. Null strings print as "null", and the dates are printed unquoted.
        return "KeyValue{" +
                "keyName='" + keyName + '\'' +
                ", value='" + value + '\'' +
                ", enable=" + enable +
                ", createDate=" + createDate +
                ", updateDate=" + updateDate +
                '}';
    }
}
