// Part of the LuckyWheel stand-in (see LuckyWheel): told when the wheel stops on its target.
package com.bluehomestudio.luckywheel;

public interface OnLuckyWheelReachTheTarget {
    void onReachTarget();
}
