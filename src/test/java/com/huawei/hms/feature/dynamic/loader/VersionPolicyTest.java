/*
 * Tests the three version policies, which pick between a remote and a local module bundle
 * published under one module name in DynamicModule's static slots. Each bundle carries a version
 * and an "origin" marker, so a test can tell which copy a policy returned. The after-hook
 * publishes null to both slots so no bundle carries over to the next test. A last test checks that
 * both class-loader implementations pass every requested name to their parent loader first.
 */
package com.huawei.hms.feature.dynamic.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.feature.dynamic.DynamicModule;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionPolicyTest {
    /**
     * One module name is used throughout, so the after-hook can clear everything the tests
     * publish.
     */
    private static final String MODULE = "scan.decoder";

    // the module version is the int under the (empty) version key
    private static Bundle version(int v, String origin) {
        Bundle b = new Bundle();
        b.putInt("", v);
        // The marker is only read back by origin(), to tell which bundle a policy chose.
        b.putString("origin", origin);
        return b;
    }

    @After
    public void clear() {
        // Publishing null clears a slot; missingModules relies on this when it expects an empty
        // result once the local copy is gone.
        DynamicModule.publishRemoteModule(MODULE, null);
        DynamicModule.publishLocalModule(MODULE, null);
    }

    private static String origin(DynamicModule.VersionPolicy policy, Context context) throws Exception {
        return policy.getModuleInfo(context, MODULE).getString("origin");
    }

    // H14: each policy picks the remote or the local copy of a module by version
    @Test
    public void policiesChooseByVersion() throws Exception {
        Context context = DynamicModuleInitializer.getContext();
        // The initializer's context is the Robolectric application itself, so either can be passed
        // to the policies.
        assertSame(RuntimeEnvironment.getApplication(), context);
        DynamicModule.publishRemoteModule(MODULE, version(3, "remote"));
        DynamicModule.publishLocalModule(MODULE, version(3, "local"));
        // On a tie at version 3, LocalFirst keeps the local copy, while Newest and RemoteFirst
        // take the remote one.
        assertEquals("local", origin(new LocalFirstVersionPolicy(), context));
        assertEquals("remote", origin(new NewestVersionPolicy(), context));
        assertEquals("remote", origin(new RemoteFirstVersionPolicy(), context));
        DynamicModule.publishLocalModule(MODULE, version(4, "local"));
        // Local 4 beats remote 3, so Newest switches to local.
        assertEquals("local", origin(new NewestVersionPolicy(), context));
        DynamicModule.publishLocalModule(MODULE, version(2, "local"));
        // Local 2 is older than remote 3, so even LocalFirst falls back to the remote copy.
        assertEquals("remote", origin(new LocalFirstVersionPolicy(), context));
    }

    @Test
    public void missingModules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With neither copy published, LocalFirst throws instead of returning an empty bundle.
        assertThrows(DynamicModule.LoadingException.class,
            () -> new LocalFirstVersionPolicy().getModuleInfo(context, MODULE));
        DynamicModule.publishLocalModule(MODULE, version(1, "local"));
        assertEquals("local", origin(new LocalFirstVersionPolicy(), context));
        // With only a local copy, RemoteFirst throws.
        assertThrows(DynamicModule.LoadingException.class,
            () -> new RemoteFirstVersionPolicy().getModuleInfo(context, MODULE));
        DynamicModule.publishRemoteModule(MODULE, version(0, "remote"));
        // A remote copy at version 0 loses to local version 1 under RemoteFirst.
        assertEquals("local", origin(new RemoteFirstVersionPolicy(), context));
        DynamicModule.publishLocalModule(MODULE, null);
        // With only the version-0 remote copy left, RemoteFirst returns an empty bundle rather
        // than throwing.
        assertTrue(new RemoteFirstVersionPolicy().getModuleInfo(context, MODULE).isEmpty());
    }

    // H15: with the reserved prefixes empty, every name goes to the parent first
    @Test
    public void loadersAskTheParent() throws Exception {
        // Records, in order, every name the parent is asked for, including names it fails to find.
        List<String> asked = new ArrayList<>();
        ClassLoader parent = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                asked.add(name);
                return super.loadClass(name, resolve);
            }
        };
        // The test never creates this file, so any class found must come from the parent.
        String dex = RuntimeEnvironment.getApplication().getFilesDir() + "/none.dex";
        assertSame(String.class, new PathClassLoaderImpl(dex, parent).loadClass("java.lang.String"));
        assertSame(VersionPolicyTest.class,
            new DexClassLoaderImpl(dex, null, parent).loadClass(VersionPolicyTest.class.getName()));
        // A name the parent cannot load is still asked of the parent before ClassNotFoundException
        // is thrown.
        assertThrows(ClassNotFoundException.class, () -> new PathClassLoaderImpl(dex, parent).loadClass("no.Such"));
        // Exactly these three names, in request order, show that each lookup reached the parent
        // once.
        assertEquals(List.of("java.lang.String", VersionPolicyTest.class.getName(), "no.Such"), asked);
    }
}
