package com.huawei.agconnect;

import com.huawei.agconnect.config.AGConnectServicesConfig;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Config values computed from the rest of the config, by normalized path. */
public final class JsonProcessingFactory {
    private static final Map<String, JsonProcessor> PROCESSORS = new ConcurrentHashMap<>();

    private JsonProcessingFactory() {
    }

    /** Computes one config value. */
    public interface JsonProcessor {
        String processOption(AGConnectServicesConfig config);
    }

    public static Map<String, JsonProcessor> getProcessors() {
        return Collections.unmodifiableMap(PROCESSORS);
    }
}
