// Stand-in for Gavin's StickyDecoration (com.gavin.com.library, not served here): supplies each group's name and header view.
package com.gavin.com.library.listener;

import android.view.View;

/**
 * Positions with the same name form one group; a null name means the position has no group.
 */
public interface PowerGroupListener {
    String getGroupName(int position);

    View getGroupView(int position);
}
