/*
 * Process-wide holder of a single bitmap in a mutable static field.
 */
package com.draronia.abbus.transfer;

import android.graphics.Bitmap;

public class TransferBitmaps {
    public static Bitmap icon;
}
