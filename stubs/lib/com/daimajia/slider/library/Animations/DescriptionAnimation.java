// Part of the image slider stand-in (see SliderLayout): the description animation that the code
// picks; the slides here have no description to animate.
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation {
}
