/*
 * Keeps the ordered list of chosen items for one question and returns that same live list after
 * every toggleItem call. The question type and the maximum count decide whether a tap deselects,
 * is refused with a toast, or replaces the oldest choice.
 */
package com.lornevel.stulibrary;

import android.content.Context;
import android.widget.Toast;

import com.lornevel.library.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 包括多选和单选
 * @param <T>
 */

public class SelectionList<T> {

    private Context context;
    private List<T> selectedItems;
    private int length;
    private int topicType;

    public SelectionList(Context context, int topicType, int length) {
        Logger2.error("length========" + length);
        this.length = length;
        this.context = context;
        this.topicType = topicType;
        selectedItems = new ArrayList<T>();
    }

    public List<T> toggleItem(T item) {
        // A maximum of zero makes every toggle do nothing.
        if (length == 0) {
            return selectedItems;
        }

        // Outside type 2, tapping an item that is already chosen removes it, unless it is the only
        // one, which stays and shows a toast; e.g. [A,B] toggling A gives [B], while [A] toggling
        // A stays [A].
        if (topicType != 2) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (item.equals(selectedItems.get(i)) && selectedItems.size() > 1) {
                    selectedItems.remove(selectedItems.indexOf(selectedItems.get(i)));
                    return selectedItems;
                }
                if (item.equals(selectedItems.get(i)) && selectedItems.size() == 1) {
                    Toast.makeText(context, "至少选择一个选项", Toast.LENGTH_SHORT).show();
                    return selectedItems;
                }
            }
        }

        // When the list is full, type 2, or type 99 with a maximum of 1, drops the oldest entry at
        // index 0 and appends the new one, so with maximum 1 [A] toggling B gives [B]; any other
        // type refuses with a toast.
        if (selectedItems.size() >= this.length) {
            if (topicType == 2 || (topicType == 99 && this.length == 1)) {
                selectedItems.remove(0);
                selectedItems.add(item);
            } else {
                Toast.makeText(context, "最多可以选择" + this.length + "个选项", Toast.LENGTH_SHORT).show();
            }
        } else {
            selectedItems.add(item);
        }

        return selectedItems;

    }

}
