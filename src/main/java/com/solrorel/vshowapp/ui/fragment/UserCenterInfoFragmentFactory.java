/*
 * Keeps one fragment per user-center info tab position in a static map, made on first request: 0
 * gives UserInfoFragment and 1 gives UserIntroFragment.
 */
package com.solrorel.vshowapp.ui.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class UserCenterInfoFragmentFactory {

    private static HashMap<Integer, Fragment> userInfoFagmentCache = new HashMap<Integer, Fragment>();
    public static Fragment createFragment(int pos) {
        // Rebuilt after cleanHashMap so both fragments are created afresh.
        if (userInfoFagmentCache == null) {
        	userInfoFagmentCache = new HashMap<>();
        }
        Fragment fragment = userInfoFagmentCache.get(pos);
        if (fragment == null) {
            switch (pos) {
                case 0:
                    fragment = new UserInfoFragment();
                    break;
                case 1:
                    fragment = new UserIntroFragment();
                    break;
                default:
                    break;
            }
            // Any other position stores and returns null.
            userInfoFagmentCache.put(pos, fragment);
        }
        return fragment;
    }
    
    public static void cleanHashMap(){
    	userInfoFagmentCache = null;
    }
    
    public static HashMap<Integer, Fragment> getHashMap(){
    	return userInfoFagmentCache;
    }
}
