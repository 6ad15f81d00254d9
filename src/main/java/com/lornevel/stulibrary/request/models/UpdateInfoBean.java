/*
 * Serializable update-check result exposed only through public fields; any nonzero update means an
 * update is needed, and mode separates normal, severe and abort.
 */
package com.lornevel.stulibrary.request.models;

import java.io.Serializable;

public class UpdateInfoBean implements Serializable{

    /**
     *是否需要更新，如果为0则为不需要更新，否则需要更新
     */
    public  int update;
    public  int mode; // 0 => normal ; 1 => severe ; 2 => abort
    public String versionName;
    public String temporaryUpdateUrl;
    public String updateLog;
    public String updateUrl;
    public String androidMd5;
}
