package com.zaldeza.thespesh;

import com.facebook.FacebookSdk;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * FacebookSdk keeps its state in statics that outlive each test's Application: setting it back to
 * uninitialised lets every test's GlobalClass initialise it again.
 */
public class FacebookSdkReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field initialized = FacebookSdk.class.getDeclaredField("sdkInitialized");
            initialized.setAccessible(true);
            initialized.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
