// Stand-in for the xyzlf ShareLibrary (com.xyzlf.share.library, not served here): what one share carries.
package com.xyzlf.share.library.bean;

import java.io.Serializable;

public class ShareEntity implements Serializable {

    private String title;
    private String content;
    private String url;
    private String imgUrl;
    private int drawableId;
    private boolean shareBigImg;

    public ShareEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A web URL or a local file path of the picture.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    /**
     * True shares the picture itself instead of a link.
     */
    public boolean isShareBigImg() {
        return shareBigImg;
    }

    public void setShareBigImg(boolean shareBigImg) {
        this.shareBigImg = shareBigImg;
    }
}
