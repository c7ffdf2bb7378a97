package com.example.testpic;

import com.melsanor.yixin.activity.ReleaseTangyouquanBackUpActivity;

/**
 * The publish screen under its older name; its static handler is the one it inherits.
 */
public class PublishedActivity extends ReleaseTangyouquanBackUpActivity {
}
