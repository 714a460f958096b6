/*
 * Stand-in for the Material Preference library's Preference, which no registry serves: a plain
 * android.preference.Preference under the name that material_settings.xml and
 * FlashAlertActivity use, without the library's material look.
 */
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {

    /**
     * Only this constructor, which XML inflation calls, is declared, unlike the library's
     * Preference, which also has one taking just a Context.
     */
    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
