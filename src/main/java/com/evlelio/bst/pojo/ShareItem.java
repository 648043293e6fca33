/*
 * Plain holder for a share target: display title, url, activity name and package name. The
 * constructor sets them, but the public fields can be changed afterwards.
 */
package com.evlelio.bst.pojo;

/**
 * 分享目标对象
 * 
 * 
 */

public class ShareItem {
    public String title;  // 应用程序的名字
    public String url;
    public String activityName;
    public String packageName;

    public ShareItem(String title, String url, String activityName,
                    String packageName) {
        super();
        this.title = title;
        this.url = url;
        this.activityName = activityName;
        this.packageName = packageName;
    }
}
