/*
 * Immutable-style settings for statistics: whether it is enabled, the package name, a maximum file
 * size, whether events and perf are on, and their intervals. A Builder collects settings, using -1
 * to mean unset, and the private constructor replaces each unset one with a default when build is
 * called.
 */
package com.xiaomi.message;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

import com.xiaomi.push.ReportUtils;

public final class StatsConfig {
    public long eventInterval;
    public boolean eventEnabled = false;
    public boolean perfEnabled = false;
    public boolean encryptEnabled;
    public long perfInterval = 86400;
    public boolean enabled = true;
    private String packageName = null;
    public long maxFileSize = 1048576;

    private StatsConfig() {
        this.maxFileSize = 1048576L;
        this.eventInterval = 86400L;
        this.perfInterval = 86400L;
    }

    private StatsConfig(Context context, Builder builder) {
        this.eventInterval = 86400L;
        // An unset builder value of -1 becomes true here, so reporting is enabled unless
        // setEnabled(false) was called.
        this.enabled = builder.enabled != 0;
        // An empty or null package name falls back to the one ReportUtils reports for the context.
        this.packageName = !TextUtils.isEmpty(builder.packageName) ? builder.packageName : ReportUtils.getPackageName(context);
        // Negative sizes and intervals count as unset and become 1 MiB or 86400; zero is kept.
        this.maxFileSize = builder.maxFileSize > -1 ? builder.maxFileSize : 1048576L;
        this.eventInterval = builder.eventInterval > -1 ? builder.eventInterval : 86400L;
        this.perfInterval = builder.perfInterval > -1 ? builder.perfInterval : 86400L;
        // Events are on only when the builder value is exactly 1, so an unset value of -1 means
        // off.
        this.eventEnabled = builder.eventEnabled != 0 && builder.eventEnabled == 1;
        this.perfEnabled = builder.perfEnabled != 0 && builder.perfEnabled == 1;
    }

    /* synthetic */ StatsConfig(Context context, Builder builder, byte b) {
        this(context, builder);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(H9fdfa14b._se_v1("").intern());
        sb.append(this.enabled).append(H9fdfa14b._se_v1("").intern()).append(this.packageName).append('\'').append(H9fdfa14b._se_v1("").intern()).append(this.maxFileSize).append(H9fdfa14b._se_v1("").intern()).append(this.eventEnabled).append(H9fdfa14b._se_v1("").intern()).append(this.perfEnabled).append(H9fdfa14b._se_v1("").intern()).append(this.eventInterval).append(H9fdfa14b._se_v1("").intern()).append(this.perfInterval).append('}');
        return sb.toString();
    }

    /**
     * The flags are stored as ints with three states: -1 for unset, 0 for false and 1 for true.
     * This lets the config apply a different default for each flag.
     */
    public static final class Builder {
        int enabled = -1;
        public String packageName = null;
        public long maxFileSize = -1;
        public long eventInterval = -1;
        public long perfInterval = -1;
        int eventEnabled = -1;
        int perfEnabled = -1;

        public final Builder setEnabled(boolean value) {
            this.enabled = value ? 1 : 0;
            return this;
        }

        public final StatsConfig build(Context context) {
            return new StatsConfig(context, this, (byte) 0);
        }

        public final Builder setEventEnabled(boolean value) {
            this.eventEnabled = value ? 1 : 0;
            return this;
        }

        public final Builder setPerfEnabled(boolean value) {
            this.perfEnabled = value ? 1 : 0;
            return this;
        }
    }
}
