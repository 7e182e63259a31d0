/*
 * An empty Application subclass that adds no behavior of its own.
 */
package com.raldeRa.humblevideochat;

import android.app.Application;

public class MyApplication extends Application {
}
