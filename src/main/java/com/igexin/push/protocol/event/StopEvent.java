/*
 * Carries no data: getType returns 1002, distinct from the connect-lost (1001) and login (1003)
 * events.
 */
package com.igexin.push.protocol.event;

import com.igexin.base.core.entity.BaseEntity;

// event: the push client stops
public class StopEvent extends BaseEntity {
    public static final int TYPE = 1002;

    @Override
    public void release() {
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
