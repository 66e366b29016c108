/*
 * Holds a title, an icon and an Intent as public fields, with no behavior.
 */
package com.solrorel.vshowapp.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 类名：CropOption <br/>
 * 包名：com.solrorel.vshowapp.ui.activity <br/>
 */
public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
