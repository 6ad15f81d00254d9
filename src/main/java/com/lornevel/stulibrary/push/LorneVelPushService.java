/*
 * Push SDK service subclass with no members of its own; LorneVelPushManager.initPush passes it to
 * PushManager.initialize.
 */
package com.lornevel.stulibrary.push;

import com.igexin.sdk.PushService;

public class LorneVelPushService extends PushService {
}
