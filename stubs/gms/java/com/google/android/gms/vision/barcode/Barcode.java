// Stand-in for Google Play services' vision Barcode (com.google.android.gms:play-services-vision).
// Only what widgets/CamerviewDialog reads.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int EAN_13 = 32;

    /** The code's text, as a person reads it under the bars. */
    public String displayValue;
}
