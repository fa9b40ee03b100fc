// Part of the image slider stand-in (see SliderLayout): a slide, shown as an ImageView that Glide fills
// from the image's URL.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Each getView call makes a new ImageView that Glide fills from the URL; ScaleType here has only
 * Fit.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    private final Context context;
    private String url;
    private ScaleType scaleType = ScaleType.Fit;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    public View getView() {
        ImageView view = new ImageView(context);
        view.setScaleType(scaleType.imageScaleType);
        Glide.with(context).load(url).into(view);
        return view;
    }
}
