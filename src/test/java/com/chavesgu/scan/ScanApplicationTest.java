/*
 * Robolectric test that starts the application declared in the manifest, checks that it is a
 * ScanApplication, and prints its class name.
 */
package com.chavesgu.scan;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanApplicationTest {
    @Test
    public void applicationFromManifestComesUp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ScanApplication);
        System.out.println("started: " + RuntimeEnvironment.getApplication().getClass().getName());
    }
}
