/*
 * Empty subclass of the support library FileProvider that adds no behaviour of its own.
 */
package com.galrania.sdk.api;

import android.support.v4.content.FileProvider;

public class GalraNiaSupportFileProvider extends FileProvider {
}
