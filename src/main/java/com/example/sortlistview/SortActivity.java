/*
 * An Activity subclass adding no members, so it behaves as a plain Activity.
 */
package com.example.sortlistview;

import android.app.Activity;

public class SortActivity extends Activity {
}
