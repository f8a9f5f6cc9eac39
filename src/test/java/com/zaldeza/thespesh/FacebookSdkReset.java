package com.zaldeza.thespesh;

import com.facebook.FacebookSdk;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * FacebookSdk keeps its state in statics that outlive each test's Application: setting it back to
 * uninitialised lets every test's GlobalClass initialise it again. Its background work waits for a
 * Play services binder that never connects here, so it gets threads of its own instead of the
 * AsyncTask pool that the app's requests need.
 */
public class FacebookSdkReset implements TestEnvironmentLifecyclePlugin {
    private static final ExecutorService FACEBOOK_THREADS = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "facebook-sdk");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void onSetupApplicationState() {
        try {
            Field initialized = FacebookSdk.class.getDeclaredField("sdkInitialized");
            initialized.setAccessible(true);
            initialized.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FacebookSdk.setExecutor(FACEBOOK_THREADS);
    }
}
