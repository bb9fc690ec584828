/*
 * Holds one shared search state. start launches a daemon SearchThread over the given paths unless
 * a search is already running, after resetting results and both flags. Callers poll with
 * getResults, isRunning and isCancelled, and cancel clears running and the results.
 */
package com.android.mifileexplorer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileSearchManager {
	private static SearchThread searchThread;
	private static FileSearchManager instance;
	boolean resultsReady;
	AtomicBoolean running;
	AtomicBoolean cancelled;
	Stack results;
	List paths;
	public FileSearchManager(){
		running = new AtomicBoolean(false);
		cancelled = new AtomicBoolean(false);
		results = new Stack();
		paths = new ArrayList();
	}

    public static FileSearchManager getInstance(){
        if (instance == null){
            instance = new FileSearchManager();
        }
        return instance;
    }
    public final void start(String[] paths)
    {
      // A start call while running is ignored, keeping the current paths and results.
      if (!running.get()){
        results.clear();
        resultsReady = false;
        this.paths = Arrays.asList(paths);
        searchThread = new SearchThread(this);
        running.set(true);
        cancelled.set(false);
        // As a daemon, a search in progress doesn't keep the JVM alive.
        searchThread.setDaemon(true);
        searchThread.start();
      }
    }
    public final List getResults()
    {
      return results;
    }
    public final boolean isCancelled()
    {
      return cancelled.get();
    }
    public final void cancel()
    {
      if (!cancelled.get())
      {
        running.set(false);
        if (results != null)
          results.clear();
      }
    }
    public final boolean isRunning()
    {
      return running.get();
    }
}
