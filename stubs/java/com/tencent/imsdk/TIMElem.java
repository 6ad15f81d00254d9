// Stand-in for the Tencent IM SDK (its AAR loads a native library that cannot run here): a part of a message.
package com.tencent.imsdk;

public abstract class TIMElem {

    public abstract TIMElemType getType();
}
