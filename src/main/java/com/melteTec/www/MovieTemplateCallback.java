/*
 * Receiver for a movie template's name and description.
 */
package com.melteTec.www;

public interface MovieTemplateCallback {

	 public void onTemplateInfo(String name, String desc);
}
