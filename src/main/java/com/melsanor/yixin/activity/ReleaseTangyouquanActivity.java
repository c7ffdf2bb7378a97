package com.melsanor.yixin.activity;

/**
 * The publish screen under its older name; its static handler is the one it inherits.
 */
public class ReleaseTangyouquanActivity extends ReleaseTangyouquanBackUpActivity {
}
