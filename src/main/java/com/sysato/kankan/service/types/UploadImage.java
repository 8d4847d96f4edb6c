/*
 * Holds the stored image's url on top of the fields JsonType provides.
 */
package com.sysato.kankan.service.types;

/**
 * Reply of upload_image; url is where the image was stored.
 */
public class UploadImage extends JsonType {

    public String url;
}
