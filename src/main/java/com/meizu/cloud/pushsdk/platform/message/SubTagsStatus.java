/*
 * Tag answer that carries only the base code and message and adds no fields.
 */
package com.meizu.cloud.pushsdk.platform.message;

/** Outcome of subscribing tags. */
public class SubTagsStatus extends BasicPushStatus {
    public SubTagsStatus() {
    }

    public SubTagsStatus(String json) {
        super(json);
    }
}
