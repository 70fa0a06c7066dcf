/*
 * Describes one version entry: an update description, a file path, a version name and code, and an
 * update type, each read and written through plain getters and setters.
 */
package com.lanvadex.conference.pojo;

public class VersionPojo {

    private String updatedsc;
    private String filepath;

    private String versionname;   // 版本号- 示例- 1.0.0
    /**
     * Because this is an Integer rather than an int, it may be null, for instance after the no-arg
     * constructor, so unboxing it into an int would throw NullPointerException.
     */
    private Integer updateType;   // 更新类型
    /**
     * Kept as a String next to versionname; no comparison between versions is done here.
     */
    private String versioncode;

    public VersionPojo(){
    }
    public VersionPojo(String updatedsc, String filepath, String versionname, Integer updateType,String versioncode){
        this.updatedsc = updatedsc;
        this.filepath = filepath;
        this.versionname = versionname;
        this.updateType = updateType;
        this.versioncode = versioncode;
    }

    public String getVersionname() {
        return versionname;
    }
    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public Integer getUpdateType() {
        return updateType;
    }

    public void setUpdateType(Integer updateType) {
        this.updateType = updateType;
    }

    public String getUpdatedsc() {
        return updatedsc;
    }

    public void setUpdatedsc(String updatedsc) {
        this.updatedsc = updatedsc;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }
}
