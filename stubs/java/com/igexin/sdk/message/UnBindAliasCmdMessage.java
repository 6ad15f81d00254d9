// Stand-in for the Getui push SDK (not served here): the result of an unbind-alias command.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {

    private final String sn;
    private final String code;

    public UnBindAliasCmdMessage(String sn, String code) {
        super(10011);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
