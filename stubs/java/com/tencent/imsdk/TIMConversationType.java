// Stand-in for the Tencent IM SDK (its AAR loads a native library that cannot run here): the kind of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Group
}
