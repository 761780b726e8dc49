/*
 * Serializable, so an attachment can be put in an Intent or Bundle extra. Getters and setters do
 * no checks, so how url is read depends on localFile.
 */
package com.obdevo.chailv.reimburse.entity;

import java.io.Serializable;

/**
 * 附件（凭证图片）：服务器上的附件有 id 与 url；本地刚选的图片 localFile 为 true，url 为文件路径。
 */
public class FileRepertory implements Serializable {

    private static final long serialVersionUID = -921266393509636458L;
    private String id;
    private String url;
    /**
     * Defaults to false, so an attachment built without setLocalFile reads as a server one.
     */
    private boolean localFile;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLocalFile() {
        return localFile;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
