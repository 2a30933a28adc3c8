package oaid;

import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import deviceid.OaidProvider;

/** Where no OAID service answers, every provider falls back to null instead of failing. */
@RunWith(RobolectricTestRunner.class)
public class OaidProviderTest {

    @Test
    public void providersGiveNullWithoutAServiceOrContext() {
        Context context = RuntimeEnvironment.getApplication();
        OaidProvider[] providers = {new SimpleOaidProvider(), new DirectOaidProvider(), new ContextOaidProvider(),
                new LazyInitOaidProvider(), new ClientOaidProvider()};
        for (OaidProvider provider : providers) {
            assertNull(provider.getOaid(null));
            assertNull(provider.getOaid(context));
            // a second call goes past the one-time initialisation
            assertNull(provider.getOaid(context));
        }
    }
}
