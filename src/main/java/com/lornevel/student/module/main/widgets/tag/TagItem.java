/*
 * Holds one tag's display text and size, plus the resource ids of its text-colour and background
 * selectors. The one-argument constructor fills id 0, size 14 and the default selectors through
 * init.
 */
package com.lornevel.student.module.main.widgets.tag;

import com.lornevel.student.module.main.R;

public class TagItem {
    public static final int DEFAULT_TEXT_SIZE = 14;
    public int id;
    public String text;
    public int textSize;
    public int textColorSelector;
    public int backgroundSelector;


    public TagItem(String text) {
        init(0,text,DEFAULT_TEXT_SIZE,R.drawable.tag_text_selector,R.drawable.bg_tag_selector);
    }

    private void init(int id, String text, int textSize, int textColorSelector, int backgroundSelector){
        this.id = id;
        this.text = text;
        this.textColorSelector = textColorSelector;
        this.backgroundSelector = backgroundSelector;
        this.textSize =textSize;
    }


}
