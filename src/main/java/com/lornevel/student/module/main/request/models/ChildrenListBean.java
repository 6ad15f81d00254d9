/*
 * Wraps a list of LoginUserInfo.UserBean children behind a getter and setter. The list stays null
 * until it is set.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class ChildrenListBean implements Serializable {

    private List<LoginUserInfo.UserBean> children;


    public List<LoginUserInfo.UserBean> getChildren() {
        return children;
    }

    public void setChildren(List<LoginUserInfo.UserBean> children) {
        this.children = children;
    }

}
