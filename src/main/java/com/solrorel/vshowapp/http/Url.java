/*
 * String.format template: format(BREAK_DOWNLOAD, url, 1024L) appends ?offset=1024.
 */
package com.solrorel.vshowapp.http;

public class Url {

	// Resume a download: the file URL and the byte offset; the server sends the file from the `offset` query parameter on.
	public static final String BREAK_DOWNLOAD = "%s?offset=%d";
}
