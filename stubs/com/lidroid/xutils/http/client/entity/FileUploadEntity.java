/* Stand-in for xUtils 2's file body (not served): a file sent as the request body with its content type. */
package com.lidroid.xutils.http.client.entity;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;

import java.io.File;

public class FileUploadEntity extends FileEntity {
    public FileUploadEntity(File file, String contentType) {
        super(file, ContentType.create(contentType));
    }
}
