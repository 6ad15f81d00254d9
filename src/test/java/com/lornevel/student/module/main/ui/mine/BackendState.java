/*
 * Uses reflection to read one named field of the private `store` object inside a `BackendServer`,
 * for data that no endpoint returns. The value comes back as the live object held by the store,
 * not a snapshot, so a caller can read it once and see entries the server adds later. Any
 * reflective failure surfaces as an `IllegalStateException`.
 */
package com.lornevel.student.module.main.ui.mine;

import backend.BackendServer;

/** Reads the backend stand-in's in-memory state (feedbacks, devices, files) where no endpoint returns it. */
final class BackendState {

    /**
     * A private constructor means no instances; only the static method is used.
     */
    private BackendState() {
    }

    @SuppressWarnings("unchecked")
    static <T> T stored(BackendServer server, String field) {
        try {
            java.lang.reflect.Field storeField = BackendServer.class.getDeclaredField("store");
            storeField.setAccessible(true);
            Object store = storeField.get(server);
            java.lang.reflect.Field value = store.getClass().getDeclaredField(field);
            value.setAccessible(true);
            return (T) value.get(store);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
