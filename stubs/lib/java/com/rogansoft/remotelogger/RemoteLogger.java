/*
 * Stand-in for the remote logger library, which no registry here serves: only the log levels that
 * the PDV SDK names.
 */
package com.rogansoft.remotelogger;

public class RemoteLogger {

    public enum LogType {
        INFO,
        WARN,
        ERROR
    }
}
