package com.galrania.sdk.api;

import androidx.core.content.FileProvider;

/**
 * 供 androidx 宿主应用使用的 FileProvider。
 */
public class GalraNiaAndroidXFileProvider extends FileProvider {
}
