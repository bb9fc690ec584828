/*
 * Ordinals are stored, so the order of these values must not change.
 */
package com.android.mifileexplorer;

/**
 * Saved in NetworkEntry.storageType by ordinal.
 */
public enum StorageType {
	FTP,
	FTPS,
	FTPES,
	DROPBOX,
	FTP_SERVER;
}
