package com.android.mifileexplorer.activities;

final class ServiceSearchListener implements b.a.a_2 {
	private ServiceSearchThread owner;

	ServiceSearchListener(ServiceSearchThread thread) {
		owner = thread;
	}

	/**
	 * Wakes ServiceSearchThread, which is waiting on activity.lock.
	 */
	public final void a() {
		synchronized (owner.activity.lock) {
			owner.activity.lock.notifyAll();
		}
	}

	public final void a(b.a.k device) {
	}

	public final void a(b.a.i[] services) {
		// Only the first reported service sets serviceUrl.
		owner.activity.serviceUrl = services[0].b();
	}

	public final void b() {
	}
}
