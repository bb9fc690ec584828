/*
 * Reads the kernel mount table and turns it into storage statistics. readProcMounts parses each
 * line into device, mount point and type. getMounts drops pseudo file systems, adds the primary
 * external storage, and asks StatFs for the sizes of each remaining path. StorageList reuses
 * readProcMounts.
 */
package com.android.mifileexplorer;

import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Mounted file systems with their sizes, read from /proc/mounts and StatFs. */
final class MountUtils {
	/**
	 * Mount points of these types are never reported.
	 */
	private static final List<String> PSEUDO = Arrays.asList("proc", "sysfs", "tmpfs", "devpts", "cgroup",
			"cgroup2", "debugfs", "securityfs", "pstore", "configfs", "selinuxfs", "mqueue", "hugetlbfs",
			"binfmt_misc", "devtmpfs", "rootfs", "autofs", "bpf", "tracefs", "functionfs", "fusectl", "nsfs",
			"overlay");

	private MountUtils() {
	}

	/**
	 * Lists the real mount points (no pseudo file systems, only those StatFs can read) in
	 * /proc/mounts order; the primary external storage is added if not listed.
	 */
	static List<MountInfo> getMounts() {
		final Set<String> paths = new LinkedHashSet<>();
		final List<String> pseudo = new ArrayList<>();
		// A path is marked pseudo if any entry mounts a pseudo type there, even when another entry
		// mounts a real one at the same point. The set keeps first-seen order and drops
		// duplicates.
		for (String[] entry : readProcMounts()) {
			if (PSEUDO.contains(entry[2])) {
				pseudo.add(entry[1]);
			}
			paths.add(entry[1]);
		}
		if (AppUtils.isSdCardMounted()) {
			// Added after the table is read, so this path comes last unless /proc/mounts already
			// listed it.
			paths.add(AppUtils.getSdCardPath());
		}

		final List<MountInfo> mounts = new ArrayList<>();
		for (String path : paths) {
			if (pseudo.contains(path)) {
				continue;
			}
			final MountInfo info = new MountInfo();
			info.path = path;
			try {
				final StatFs stat = new StatFs(path);
				// Block count times block size gives bytes; the long getters keep large volumes
				// from overflowing int.
				info.totalSize = stat.getBlockCountLong() * stat.getBlockSizeLong();
				// Example: 1000 blocks of 4096 bytes with 250 available gives a total of 4096000
				// and a used size of 3072000.
				info.usedSize = info.totalSize - stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
			} catch (IllegalArgumentException e) {
				continue;
			}
			mounts.add(info);
		}
		return mounts;
	}

	/** Each entry is {device, mount point, file system type}. */
	static List<String[]> readProcMounts() {
		final List<String[]> entries = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Fields are separated by spaces; lines with fewer than three fields are dropped.
				final String[] parts = line.split(" ");
				if (parts.length >= 3) {
					// /proc/mounts writes a space inside a path as \040, and this turns it back
					// into a space.
					entries.add(new String[] {parts[0], parts[1].replace("\\040", " "), parts[2]});
				}
			}
		} catch (IOException e) {
			// No /proc/mounts: only the external storage is known.
		}
		return entries;
	}
}
