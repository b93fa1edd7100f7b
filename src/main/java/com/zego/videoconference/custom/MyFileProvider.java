/*
 * Subclasses FileProvider without changes; init() does nothing.
 */
package com.zego.videoconference.custom;

import androidx.core.content.FileProvider;

public class MyFileProvider extends  FileProvider {
    public static void init() {};
}
