// Stand-in for the RAR reader's exception: wraps junrar's com.github.junrar.exception.RarException.
package com.b.a.e;

public class a_2 extends Exception {
	public a_2(Throwable cause) {
		super(cause);
	}
}
