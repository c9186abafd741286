/*
 * Page transformer for a ViewPager that shrinks pages as they slide and pulls them toward the
 * centre. Pages more than one position away sit at MIN_SCALE. Pages within range get a scale and a
 * horizontal offset computed from their position.
 */
package com.example.idachuappone.index.action;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

@SuppressLint("NewApi")
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {  
	  
    private static float MIN_SCALE = 0.9f;  
    private static float MIN_ALPHA = 0.5f;  
  
    public void transformPage(View view, float position) {  
        int pageWidth = view.getWidth();  
        int pageHeight = view.getHeight();  
  
        if (position < -1) { // [-Infinity,-1)  
        	view.setScaleX(MIN_SCALE);  
            view.setScaleY(MIN_SCALE);  
        } else if (position <= 1) { // [-1,1]  
            // Modify the default slide transition to shrink the page as well  
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));  
            // Margins use a factor capped at MIN_SCALE. At position 0.05 the factor is 0.95 and
            // the horizontal margin is 2.5% of the width; from 0.1 onward the factor stays 0.9,
            // giving 5%.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;  
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;  
            // Left-side pages shift right and right-side pages shift left, by the horizontal
            // margin less half the vertical one.
            if (position < 0) {  
            	view.setTranslationX(horzMargin - vertMargin / 2);  
            } else {  
            	view.setTranslationX(-horzMargin + vertMargin / 2);  
            }  
            // Scale the page down (between MIN_SCALE and 1)  
            view.setScaleX(MIN_SCALE + (Math.abs(1.0f - Math.abs(position))) * 0.1f);  
            // At position 0.5 both axes get 0.9 + 0.5 * 0.1 = 0.95, and only position 0 gives full
            // size.
            view.setScaleY(MIN_SCALE + (Math.abs(1.0f - Math.abs(position))) * 0.1f);  
  
        } else { // (1,+Infinity]  
            // This page is way off-screen to the right.  
        	view.setScaleX(MIN_SCALE);  
            view.setScaleY(MIN_SCALE);  
        }  
    }  
  
}
