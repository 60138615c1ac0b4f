/*
 * Subclass of the support FileProvider that adds no behavior.
 */
package com.mivorio.dev680484.app697808;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
