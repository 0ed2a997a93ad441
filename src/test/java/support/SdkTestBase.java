package support;

import android.app.Application;
import android.os.Looper;

import billing.BillingServiceStub;
import gameservice.GameServiceStub;

import com.velsavik.sdk.internal.LifecycleCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device every test runs on: the game-service stand-in on 127.0.0.1:443 and Google Play's
 * billing service stand-in. The SDK's singletons live as long as the test JVM, like a game
 * process; Robolectric gives each test a fresh Application, so the lifecycle callback the SDK
 * registers once per process is registered on it again. Conscrypt stays out of the JVM's security
 * providers, because the stand-in's TLS server runs on the JDK's own provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class SdkTestBase {
    protected static GameServiceStub service;
    protected static BillingServiceStub billing;

    @BeforeClass
    public static void startService() throws Exception {
        service = GameServiceStub.start();
    }

    @Before
    public void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        if (billing == null) {
            billing = BillingServiceStub.google(app);
        }
        billing.setPaid(false);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing.intent, billing.component, billing);
        app.registerActivityLifecycleCallbacks(LifecycleCallback.INIT);
    }

    /** Runs the main looper (Volley and the SDK answer there) until done, for up to 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
