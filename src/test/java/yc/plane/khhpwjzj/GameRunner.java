/*
 * Copies Robolectric's class loader configuration and overrides only shouldAcquire. Classes under
 * javax.microedition. and javax.wireless. then load inside the sandbox loader together with the
 * game.
 */
package yc.plane.khhpwjzj;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, also loading the MIDP and WMA stand-ins (javax.*) inside its sandbox, so that they
 * see the same Android classes as the game. Robolectric leaves javax.* to the system class loader.
 */
public class GameRunner extends RobolectricTestRunner {

    public GameRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(
                super.createClassLoaderConfig(method));
        // The builder's fields go back into the constructor unchanged, so shouldAcquire is the
        // only difference from Robolectric's own configuration.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // Any other name is left to Robolectric's choice.
                return name.startsWith("javax.microedition.") || name.startsWith("javax.wireless.")
                        || super.shouldAcquire(name);
            }
        };
    }
}
