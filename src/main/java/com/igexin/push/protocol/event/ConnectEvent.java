/*
 * Carries no data: getType returns 1001, distinct from the stop (1002) and login (1003) events.
 */
package com.igexin.push.protocol.event;

import com.igexin.base.core.entity.BaseEntity;

// event: the socket connection was lost
public class ConnectEvent extends BaseEntity {
    public static final int TYPE = 1001;

    @Override
    public void release() {
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
