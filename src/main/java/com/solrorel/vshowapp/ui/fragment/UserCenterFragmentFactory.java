/*
 * Keeps one fragment per user-center tab position in a static map, creating it on first request: 0
 * gives the videos fragment, 1 the likes fragment and 2 the collections fragment.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class UserCenterFragmentFactory {

    private static HashMap<Integer, Fragment> userFagmentCache = new HashMap<Integer, Fragment>();
    public static Fragment createFragment(int pos) {
        // cleanHashMap drops the map, so it is made again here on the next request and all
        // fragments are created afresh.
        if (userFagmentCache == null) {
            userFagmentCache = new HashMap<>();
        }
        Fragment fragment = userFagmentCache.get(pos);
        if (fragment == null) {
            switch (pos) {
                case 0:
                    fragment = new UserSelfVideosFragment();
                    break;
                case 1:
                    fragment = new UserSelfLikesFragment();
                    break;
                case 2:
                    fragment = new UserSelfCollectionsFragment();
                    break;
                default:
                    break;
            }
            // For any position other than 0 to 2 a null is stored and returned.
            userFagmentCache.put(pos, fragment);
        }
        return fragment;
    }
    
    public static void cleanHashMap(){
    	userFagmentCache = null;
    }
    
    /**
     * Returns null after cleanHashMap until createFragment is called again.
     */
    public static HashMap<Integer, Fragment> getHashMap(){
    	return userFagmentCache;
    }
}
