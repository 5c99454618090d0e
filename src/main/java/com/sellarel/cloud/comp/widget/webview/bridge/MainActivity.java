/*
 * Empty Activity subclass with no fields or overridden methods.
 */
package com.sellarel.cloud.comp.widget.webview.bridge;

import android.app.Activity;

public class MainActivity extends Activity {

}
