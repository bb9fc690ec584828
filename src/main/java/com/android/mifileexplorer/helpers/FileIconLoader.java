/*
 * Builds thumbnails for a ThumbnailLoader's pending requests on its own looper thread. enqueue
 * posts a message, and handleMessage scans every pending request and loads a bitmap for each
 * cached task still waiting: media store micro thumbnails, Dropbox thumbnails or APK icons. It
 * marks each task loaded and stores it back in the shared cache, then sends message 2 to the
 * owner's handler.
 */
package com.android.mifileexplorer.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.NetworkListController;
import com.android.mifileexplorer.NetworkEntry;
import com.android.mifileexplorer.StorageType;
import com.android.mifileexplorer.cloud.DropboxHelper;

final class FileIconLoader extends HandlerThread implements Handler.Callback {

	public FileIconLoader(final ThumbnailLoader owner) {
		super("FileIconLoader");
		this.owner = owner;
	}

	private ThumbnailLoader owner;
	private Handler handler;

	/**
	 * Pointing sourceDir and publicSourceDir at the archive lets loadIcon read the icon from an
	 * uninstalled APK, drawn at intrinsic size into an ARGB_4444 bitmap. Returns null when the
	 * archive can't be parsed or memory runs out.
	 */
	private static Bitmap loadApkIcon(final Context appContext, final String apkPath) {
		PackageManager mgr = appContext.getPackageManager();
		PackageInfo info = mgr.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				Drawable icon = appInfo.loadIcon(mgr);
				Bitmap iconBit = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
						Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(iconBit);
				icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				icon.draw(canvas);
				return iconBit;
			} catch (OutOfMemoryError e) {}
		}
		return null;
	}

	public final void enqueue() {
		// The handler is made on first use; getLooper returns null before the thread starts, so
		// start must run before the first enqueue.
		if (handler == null) { handler = new Handler(getLooper(), this); }
		handler.sendEmptyMessage(0);
	}

	@Override
	public final boolean handleMessage(final Message msg) {
		Bitmap icon;
		// Each message rescans all pending requests, so repeated enqueues only repeat the scan;
		// tasks missing from the cache, loading or already loaded are skipped.
		for (ImageRequest request : owner.pendingRequests.values()) {
			ThumbnailTask task = (ThumbnailTask) ThumbnailLoader.cache.get(request.path);
			// task state: 0 waiting, 1 loading, 2 loaded
			if (task != null && task.state == 0) {
				task.state = 1;
				switch (request.category) {
				case Picture:
				case Video:
					boolean isVideo = request.category == FileCategory.Video;
					// Non-absolute paths are looked up as network shares. Only Dropbox shares get
					// a thumbnail; other shares, and paths that match no share, leave the task
					// without a bitmap.
					if (!AppUtils.isAbsolutePath(request.path)) {
						NetworkEntry entry = NetworkListController.getInstance().findShareByHost(request.path);
						if (entry != null) {
							if (entry.storageType == StorageType.DROPBOX.ordinal()) {
								// The request path is parsed as a URI and only its path part is
								// passed to Dropbox.
								icon = DropboxHelper.getThumbnail(entry.client, Uri.parse(request.path).getPath());
								task.setBitmap(icon);
							}
							break;
						}
						break;
					}
					
					// mediaId is the media store id; 0 means not yet known, and
					// a failed lookup leaves the task without a bitmap.
					if (request.mediaId == 0) {
						request.mediaId = owner.queryMediaId(request.path, isVideo);
						if (request.mediaId == 0) { break; }
					}
					if (isVideo) {
						icon = MediaStore.Video.Thumbnails.getThumbnail(owner.context.getContentResolver(),
								request.mediaId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
					} else {
						icon = MediaStore.Images.Thumbnails.getThumbnail(owner.context.getContentResolver(),
								request.mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
					}
					task.setBitmap(icon);
					break;
				case Apk:
					icon = loadApkIcon(owner.context, request.path);
					task.setBitmap(icon);
					break;
				}
				// Categories with no case here still end as loaded, with no bitmap set.
				task.state = 2;
				ThumbnailLoader.cache.put(request.path, task);
			}
		}
		owner.handler.sendEmptyMessage(2);
		return true;
	}
}
