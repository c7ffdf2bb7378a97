package com.melsanor.yixin.activity;

/**
 * Full-screen view of the image in the "url" extra, zoomable: ImageShower under the name the chat
 * lists open.
 */
public class BigImageActivity extends ImageShower {
}
