// Part of the LuckyWheel stand-in (see LuckyWheel): one slice, with its colour, an image and a text
// (either may be null).
package com.bluehomestudio.luckywheel;

import android.graphics.Bitmap;

public class WheelItem {

    final int color;
    final Bitmap bitmap;
    final String text;

    public WheelItem(int color, Bitmap bitmap, String text) {
        this.color = color;
        this.bitmap = bitmap;
        this.text = text;
    }
}
