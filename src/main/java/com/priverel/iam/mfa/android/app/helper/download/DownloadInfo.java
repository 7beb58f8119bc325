/*
 * Event payload posted on EventBus by DownloadProgressProcessor and returned by
 * DownloadManager.getDownloadInfo; status holds one of the DownloadManager STATUS_ values.
 */
package com.priverel.iam.mfa.android.app.helper.download;

public class DownloadInfo {

    public int id;              // 任务编号
    public String url;          // 完整下载路径
    public String path;         // 下载保存路径
    public boolean completed;
    public long bytesDone;      // 已下载文件字节
    public long bytesTotal;     // 目标文件字节
    public int progress;        // 当前下载进度
    public long speed;          // 下载速度
    public int status;          // 当前状态
}
