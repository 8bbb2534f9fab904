/* Part of the video-site stand-in: a Robolectric plugin (named in META-INF/services) by which every
   sandbox loads org.apache.http from the class path, where httpclient comes first. android-all holds
   a few old copies of its classes that break the app's Apache client over https. */
package stubs.server;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

public class SiteConfigurer extends AndroidConfigurer {

    public SiteConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
