/*
 * Subclasses FileProvider unchanged, adding no behaviour of its own.
 */
package com.lanvolin.sportslive.utilities;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
