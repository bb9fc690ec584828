package com.android.mifileexplorer;

import org.robolectric.Robolectric;

import media.store.MediaStoreProvider;

/** Registers the media-store stand-in (stubs/media/store) under the platform's authority "media". */
public final class MediaStoreStandIn {
	private MediaStoreStandIn() {
	}

	public static MediaStoreProvider register() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}
}
