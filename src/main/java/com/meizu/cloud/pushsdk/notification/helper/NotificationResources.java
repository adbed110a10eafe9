/*
 * Resolves the integer ids of notification resources by handing a resource name and type to the
 * shared ResourceFinder and returning what it finds. Every name and type is decoded at run time by
 * StringDecoder. Most methods look up one fixed pair. Only getFlymeResourceId chooses between
 * several names, first by the reported Flyme version and then by screen density.
 */
package com.meizu.cloud.pushsdk.notification.helper;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class NotificationResources {
    /**
     * Like the other fixed lookups in this class, this returns 0 when the app package has no
     * resource with the decoded name and type.
     */
    public static int getFirstResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getSecondResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * The type string is decoded once and reused for whichever name the branches below choose.
     */
    public static int getFlymeResourceId(Context context) {
        ResourceFinder finder = ResourceFinder.getInstance(context);
        int flymeVersion = MzSystemUtils.getFlymeVersion();
        String defType = StringDecoder._se_v1("").intern();
        String resourceName;
        // The resource is chosen by Flyme version, falling back to the screen density.
        if (flymeVersion > 0 && flymeVersion <= 6) {
            resourceName = StringDecoder._se_v1("").intern();
        } else if (flymeVersion == 7) {
            resourceName = StringDecoder._se_v1("").intern();
        } else if (flymeVersion == 8) {
            resourceName = StringDecoder._se_v1("").intern();
        } else {
            // The float density becomes a string cut to three characters, so 2.75f gives "2.75"
            // and then "2.7", while 3.0f stays "3.0".
            String density = String.valueOf(context.getResources().getDisplayMetrics().density);
            if (density.length() > 3) {
                density = density.substring(0, 3);
            }

            // Four density strings share one resource name, a fifth gets its own name, and any
            // other density gets a default name.
            if (!StringDecoder._se_v1("").intern().equals(density) && !StringDecoder._se_v1("").intern().equals(density) && !StringDecoder._se_v1("").intern().equals(density) && !StringDecoder._se_v1("").intern().equals(density)) {
                if (StringDecoder._se_v1("").intern().equals(density)) {
                    resourceName = StringDecoder._se_v1("").intern();
                } else {
                    resourceName = StringDecoder._se_v1("").intern();
                }
            } else {
                resourceName = StringDecoder._se_v1("").intern();
            }
        }

        // Every branch uses the same type here, so a chosen name with no resource of that type
        // yields 0.
        return finder.findResourceId(context, resourceName, defType);
    }

    public static int getThirdResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getFourthResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getFifthResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getSixthResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getSeventhResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getEighthResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getNinthResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getTenthResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static int getEleventhResourceId(Context context) {
        return ResourceFinder.getInstance(context).findResourceId(context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
