/* Stand-in for the AppLovin SDK: what initialization reports. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final boolean testModeEnabled;

    AppLovinSdkConfiguration(boolean testModeEnabled) {
        this.testModeEnabled = testModeEnabled;
    }

    public boolean isTestModeEnabled() {
        return testModeEnabled;
    }
}
