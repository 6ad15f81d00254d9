/*
 * Holds a tab's title and its selected and unselected icon values, and hands them to the tab
 * layout library through the three CustomTabEntity getters.
 */
package com.lornevel.student.module.main.ui.task.tab;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unselectedIcon;
    public TabEntity(String title,int selectedIcon,int unselectedIcon){
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }
    /**
     * A title-only tab stores 0 for both icons, and the icon getters return that 0 as is.
     */
    public TabEntity(String title){
        this.title = title;
        this.selectedIcon = 0;
        this.unselectedIcon = 0;
    }
    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
