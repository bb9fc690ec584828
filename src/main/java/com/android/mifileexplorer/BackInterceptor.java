/*
 * Single-method contract for passing a back press to a handler that may consume it.
 */
package com.android.mifileexplorer;

/**
 * Handles a back press; returns true when it consumed it.
 */
public interface BackInterceptor {
	boolean intercept();
}
