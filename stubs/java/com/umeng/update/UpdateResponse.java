// Stand-in for the Umeng update SDK, a service that can't be had here: the answer of an update
// check. Only a test's own call (UmengUpdateAgent.setAvailableUpdate) makes one with an update.
package com.umeng.update;

public class UpdateResponse {

    public boolean hasUpdate;
    public String version;
    public String updateLog;
    /** Where the new apk can be had. */
    public String path;

    public UpdateResponse(String version, String updateLog, String path) {
        this.hasUpdate = true;
        this.version = version;
        this.updateLog = updateLog;
        this.path = path;
    }
}
