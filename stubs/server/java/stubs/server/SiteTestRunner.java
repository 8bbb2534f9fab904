/* Part of the video-site stand-in: the Robolectric runner for tests whose app code reaches it over
   https through the Apache HTTP client. android-all carries a few old org.apache.http classes that
   break that client, so this runner loads the package from the class path (httpclient first). */
package stubs.server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class SiteTestRunner extends RobolectricTestRunner {

    public SiteTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
    }
}
