// Part of the image cropper stand-in (see CropImage): only the guideline setting that the callers
// pass to the crop screen, which does not draw guidelines.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
