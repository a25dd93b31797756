/* Stand-in for com.just.library (see AgentWeb): download results; this stand-in downloads nothing. */
package com.just.library;

public interface DownLoadResultListener {
    void success(String path);

    void error(String path, String url, String cause, Throwable throwable);
}
