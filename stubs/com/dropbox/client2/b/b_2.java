// Stand-in for the Dropbox SDK's unlinked-session exception (Dropbox itself can't be had here).
package com.dropbox.client2.b;

/**
 * Thrown by every storage call made through a session that is not linked.
 */
public class b_2 extends f {
	public b_2() {
		super("Session is not linked");
	}
}
