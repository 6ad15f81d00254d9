/*
 * Holds one teacher or teacher-moment entry. Its fields cover identity and profile data, praise
 * and comment lists, moment content such as text, HTML, a picture or a PDF, and a resource list.
 * Two UI flags have starting values: isShowAll is false and isCollapsed is true.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class TeacherBean implements Serializable {
    public String avatar;
    public String nickname;
    public String name;
    public String headPic;
    public String teacherName;
    public long userId;
    public long teacherId;
    public int gender;
    public int praise;
    public int commentCount;
    public String teacherLabel;
    public String contentIntroduce;
    public List<PraiseModel> praiseList;
    public List<CommentsBean> commentList;
    /**动态相关信息**/
    public long momentId;
    public String momentTitle;
    public String momentTime;
    public String contentText;
    public int contentType;
    public int type;//动态类型  2003：文章动态
    public String pdfUrl;
    public String pdfName;
    public int topStatus;//置顶状态:0-不是置顶，1-置顶
    public List<ResourceBean> resourceList;
    public String contentHtml;//图文内容
    public String contentPic;    //单个便签图片
    public int praiseCount;
    public int dataType;//实考数据  2:试听类型
    public boolean isShowAll = false;
    public boolean isCollapsed = true;//是否折叠

    /**
     * Static and Serializable so resourceList entries are serialized along with the outer bean.
     */
    public static class ResourceBean implements Serializable{
        public int seq;
        public String resourceUrl;
    }
}
