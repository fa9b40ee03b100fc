// Stand-in for the image slider (com.daimajia.slider.library.SliderLayout), whose served artifact needs
// pre-androidx support libraries that are not served. A ViewPager shows the slides, which can be
// swiped and move on by themselves every setDuration milliseconds; dots mark the slide on show. The
// Accordion transformer unfolds each page from its edge.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added slides in a ViewPager whose adapter reads the slides list on each call, under a
 * row of dots that onPageSelected dims except the current one; setDuration posts the next
 * Runnable, which moves one page on, wrapping to the first, and posts itself again until the view
 * is detached.
 */
public class SliderLayout extends FrameLayout {

    /**
     * Only Accordion is offered here, of the library's many transformers.
     */
    public enum Transformer implements ViewPager.PageTransformer {
        Accordion;

        @Override
        public void transformPage(@NonNull View page, float position) {
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }

    /**
     * Only Center_Bottom is offered here, of the library's six preset positions.
     */
    public enum PresetIndicators {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout dots;
    private long duration;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size());
            }
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = slides.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPresetTransformer(Transformer transformer) {
        pager.setPageTransformer(false, transformer);
    }

    public void setPresetIndicator(PresetIndicators presetIndicators) {
        ((LayoutParams) dots.getLayoutParams()).gravity = presetIndicators.gravity;
        dots.requestLayout();
    }

    /** The slides here carry no description, so the description animation has nothing to move. */
    public void setCustomAnimation(DescriptionAnimation animation) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
        removeCallbacks(next);
        postDelayed(next, duration);
    }

    public void addSlider(BaseSliderView slider) {
        slides.add(slider);
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        View dot = new View(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        dot.setBackground(circle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 2, size, size / 2, size);
        dots.addView(dot, params);
        pager.getAdapter().notifyDataSetChanged();
        markDot(pager.getCurrentItem());
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
