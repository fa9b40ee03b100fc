// Part of the image slider stand-in (see SliderLayout): the slide type that the code makes, an image
// slide (no description is ever set on it).
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }
}
