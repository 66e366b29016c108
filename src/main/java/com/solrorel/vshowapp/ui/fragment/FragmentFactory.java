/*
 * Builds one fragment per position 0 to 3 and caches it in a static map, so repeated calls for a
 * position return the same instance until cleanHashMap drops the whole cache.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class FragmentFactory {
    private static HashMap<Integer, Fragment> fragmentCache = new HashMap<>();

    public static Fragment createFragment(int position) {
        // cleanHashMap sets the map to null, so it is recreated here empty and every fragment is
        // built anew.
        if (fragmentCache == null) {
            fragmentCache = new HashMap<>();
        }
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new RankingFragment();
                    break;
                case 2:
                    fragment = new AttentionFragment();
                    break;
                case 3:
                    fragment = new MyFragment();
                    break;
            }

            // A position outside 0 to 3 leaves fragment null, and that null is cached, so such
            // calls always return null.
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    public static void cleanHashMap() {
        fragmentCache = null;
    }

    public static HashMap<Integer, Fragment> getHashMap() {
        return fragmentCache;
    }
}
