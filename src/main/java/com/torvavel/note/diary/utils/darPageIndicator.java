/*
 * Page-change listener type that adds no methods to ViewPager.OnPageChangeListener.
 */
package com.torvavel.note.diary.utils;

import android.support.v4.view.ViewPager;

public interface darPageIndicator extends ViewPager.OnPageChangeListener {

}
