// Stand-in for the Getui push SDK (not served here): a command result, told apart by its action code.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
