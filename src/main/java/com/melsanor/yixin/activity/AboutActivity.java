package com.melsanor.yixin.activity;

/**
 * The about page the settings open: AboutH5Activity.
 */
public class AboutActivity extends AboutH5Activity {
}
