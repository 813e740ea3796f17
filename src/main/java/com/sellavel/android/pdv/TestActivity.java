/*
 * An Activity subclass that adds no behaviour of its own.
 */
package com.sellavel.android.pdv;

import android.app.Activity;

public class TestActivity extends Activity {
}
