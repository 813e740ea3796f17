package com.sellavel.android.pdv.api.model;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide registry of process names, used to stop the same process from starting twice.
 */
public class ConcurrentProcessDatabase {

    /**
     * Created eagerly, so the null check in getInstance never fires in practice.
     */
    private static ConcurrentProcessDatabase instance = new ConcurrentProcessDatabase();
    /**
     * Guarded by this instance's lock, held by each method below.
     */
    private List<String> runningProcesses = new LinkedList<>();

    private ConcurrentProcessDatabase() {

    }

    public static ConcurrentProcessDatabase getInstance() {
        if (instance == null) {
            instance = new ConcurrentProcessDatabase();
        }
        return instance;
    }

    /**
     * Checks if a process is already running.
     */
    public synchronized boolean checkExisting(String process) {
        if (runningProcesses.contains(process)) {
            return true;
        }
        return false;
    }

    /**
     * Adds a running process to the checking database; returns false if it is already there.
     */
    public synchronized boolean addRunningProcess(String process) {
        // The check and the add run under one lock, so no name is stored twice.
        if (!runningProcesses.contains(process)) {
            runningProcesses.add(process);
            return true;
        }
        return false;
    }

    /**
     * Removes a process from the checking database once it is complete.
     */
    public synchronized void removeRunningProcess(String process) {
        // Removes only the first match; removing a name that is not present does nothing.
        runningProcesses.remove(process);
    }
}
