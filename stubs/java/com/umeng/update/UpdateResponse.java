// Stand-in for the Umeng update SDK, a service that can't be had here: the answer of an update
// check, made by UmengUpdateAgent.update from the record of a newer release.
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
