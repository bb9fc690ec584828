/*
 * Builds the list of storage roots: the primary external storage first, then every /proc/mounts
 * entry that qualifies as a user volume.
 */
package com.android.mifileexplorer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The storage volume roots: primary external storage first, then SD cards and USB drives. */
public final class StorageList {
	private static final List<String> VOLUME_TYPES = Arrays.asList("vfat", "exfat", "texfat", "ntfs", "fuse",
			"fuseblk", "sdcardfs");

	private StorageList() {
	}

	/** With mountedOnly the primary storage is left out while it is not mounted. */
	public static List<StorageEntry> getStorages(final boolean mountedOnly) {
		final List<StorageEntry> storages = new ArrayList<>();
		final String primary = AppUtils.getSdCardPath();
		// With mountedOnly false, the primary path is listed even while it is not mounted.
		if (!mountedOnly || AppUtils.isSdCardMounted()) {
			storages.add(new StorageEntry(primary));
		}
		final List<String> seen = new ArrayList<>();
		// The primary path is marked seen even when it was left out, so /proc/mounts cannot add it
		// back.
		seen.add(primary);
		for (String[] entry : MountUtils.readProcMounts()) {
			final String path = entry[1];
			// An entry qualifies if it lies under /mnt/ or /storage/, has a volume file system
			// type, is new, and is none of the excluded system paths. Example: /storage/ABCD-1234
			// with type vfat is added, but /mnt/runtime/default with type sdcardfs is not.
			if ((path.startsWith("/mnt/") || path.startsWith("/storage/")) && VOLUME_TYPES.contains(entry[2])
					&& !seen.contains(path) && !path.startsWith("/mnt/runtime") && !path.startsWith("/mnt/asec")
					&& !path.startsWith("/mnt/obb") && !path.startsWith("/mnt/secure")
					&& !path.equals("/storage/emulated")) {
				seen.add(path);
				storages.add(new StorageEntry(path));
			}
		}
		return storages;
	}
}
