package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.serviceverifykit.result.VerifyResult;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Finds the installed package that offers a component and is signed by a trusted key. */
public final class ServiceVerifyKit {
    /** Meta-data key of the hex signature over package name and certificate digest. */
    public static final String META_SIGNATURE = "service_verify.signature";
    /** Meta-data key of the JSON array of hex certificates that signed it. */
    public static final String META_CERT_CHAIN = "service_verify.cert_chain";
    /** Meta-data key naming the vendor of the package. */
    public static final String META_VENDOR = "service_verify.vendor";
    /** Expected issuer and subject values of the signing certificate. */
    public static final String SIGNER_ISSUER = "Service Verify CA";
    public static final String SIGNER_SUBJECT = "Service Verify Signer";

    private ServiceVerifyKit() {
    }

    /** A meta-data entry that a package must hold. */
    public static class MetaDataPair {
        private final String key;
        private final String value;

        public MetaDataPair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /** What to look for; {@link #genVerifiedPackageName()} runs the search. */
    public static class Builder {
        /** Kind of the wanted component; any other kind than ACTIVITY and BROADCAST is a service. */
        public enum ComponentType {
            ACTIVITY,
            BROADCAST,
            SERVICE
        }

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        private List<String> preferredPkgs = new ArrayList<>();
        private final Map<String, String[]> legacySignatures = new HashMap<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTargetComponent(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }

        public Builder setPreferredPkgs(List<String> preferredPkgs) {
            this.preferredPkgs = preferredPkgs == null ? new ArrayList<>() : preferredPkgs;
            return this;
        }

        /** Trusts the package when its signing certificate has this digest (hex, upper case). */
        public Builder addLegacyInfo(String packageName, String signature) {
            String[] old = legacySignatures.get(packageName);
            String[] grown = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
            grown[grown.length - 1] = signature;
            legacySignatures.put(packageName, grown);
            return this;
        }

        /** The best trusted package offering the component, or null when there is none. */
        public String genVerifiedPackageName() {
            if (context == null || intent == null) {
                return null;
            }
            ServiceVerifier verifier = new ServiceVerifier(context);
            verifier.configure(intent.getAction(), SIGNER_ISSUER, SIGNER_SUBJECT, META_SIGNATURE, META_CERT_CHAIN,
                legacySignatures, new HashMap<>(), 0, preferredPkgs, Collections.emptyList(), 2, META_VENDOR, null,
                intent, componentType);
            List<VerifyResult> results = verifier.findVerifiedServices();
            if (results == null || results.isEmpty()) {
                return null;
            }
            List<VerifyResult> sorted = new ArrayList<>(results);
            sorted.sort(Comparator.comparingInt(VerifyResult::getListMatched)
                .thenComparingInt(VerifyResult::getMetaDataMatched)
                .thenComparingInt(VerifyResult::getKeyMatched)
                .thenComparingInt(VerifyResult::getNameMatched)
                .thenComparingInt(VerifyResult::getVersion)
                .reversed());
            return sorted.get(0).getPackageName();
        }
    }
}
