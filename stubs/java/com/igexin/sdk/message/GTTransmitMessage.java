// Stand-in for the Getui push SDK (not served here): a pass-through message with its payload.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {

    private byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
