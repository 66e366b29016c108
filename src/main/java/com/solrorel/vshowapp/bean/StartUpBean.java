package com.solrorel.vshowapp.bean;

/**
 * Answer of /startup as the splash screen reads it: only the head is used.
 */
public class StartUpBean extends BaseBean {
}
