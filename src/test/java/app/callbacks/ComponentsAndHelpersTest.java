/*
 * Robolectric tests for CallbackRouter modes and the CoreUtils helpers. Each test drives one
 * router mode or helper and checks its result or the exception it throws. The stub container
 * resolves only three providers: ServiceConsumer, PlatformPublisher and the Executor key, and
 * every other provider lookup gives null.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.MicrophoneInfo;

import app.util.CoreUtils;

import appcore.AppInstance;

import auth.CredentialsProvider;
import auth.TokenProvider;

import definitions.ComponentDefinition;

import inject.ProviderHandler;
import inject.ValueProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import platform.PlatformPublisher;

import service.ServiceConsumer;
import service.ServiceController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ComponentsAndHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A container of the app's context, app instance, consumers, publisher and one executor. */
    private final ValueProvider consumers = () -> "consumers";
    private final ValueProvider publisher = () -> "publisher";
    /**
     * Runnable::run executes tasks on the calling thread, so anything handed to this executor runs
     * synchronously.
     */
    private final Executor executor = Runnable::run;
    /**
     * getQualified matches this key by equals, so any ComponentKey.of(Executor.class) would be
     * accepted.
     */
    private final ComponentKey executorKey = ComponentKey.of(Executor.class);
    private final ComponentContainer container = new ComponentContainer() {
        @Override
        public Object get(Class<?> anInterface) {
            // Every class other than Context yields a fresh AppInstance, which is why the
            // controller's key comes out as app-key.
            return anInterface == Context.class ? context : new AppInstance("app-key");
        }

        @Override
        public ValueProvider getProvider(ComponentKey key) {
            return key.equals(ComponentKey.of(ServiceConsumer.class)) ? consumers : null;
        }

        @Override
        public ValueProvider getDeferred(Class<?> anInterface) {
            return anInterface == PlatformPublisher.class ? publisher : null;
        }

        @Override
        public Object getQualified(ComponentKey key) {
            return key.equals(executorKey) ? executor : null;
        }
    };

    @Test
    public void providerArrivalRejectsValuesAndNotifiesListener() {
        // Mode 5 wraps a TokenProvider; a null value must be accepted and a String value rejected
        // with ClassCastException.
        ProviderHandler token = new CallbackRouter(new TokenProvider(), 5);
        token.handleResult(() -> null);
        assertThrows(ClassCastException.class, () -> token.handleResult(() -> "token"));

        int[] changes = {0};
        // The listener counts onChange calls in a one-element array, because a lambda can only
        // capture effectively final variables.
        ProviderHandler credentials = new CallbackRouter(new CredentialsProvider(() -> changes[0]++), 0);
        assertThrows(ClassCastException.class, () -> credentials.handleResult(() -> "user"));
        // A rejected value must not notify: the count stays 0 after the ClassCastException.
        assertEquals(0, changes[0]);
        // The null value still notifies the listener once even though the call ends in
        // NullPointerException, so the count becomes 1.
        assertThrows(NullPointerException.class, () -> credentials.handleResult(() -> null));
        assertEquals(1, changes[0]);
    }

    @Test
    public void componentsComeFromTargetOrContainer() {
        Object instance = new Object();
        // Mode 1 returns its target object itself, checked by identity.
        assertSame(instance, new CallbackRouter(instance, 1).createComponent(container));

        // Mode 2 builds a ServiceController from the container; each field is compared by identity
        // to prove it came from the matching lookup.
        ServiceController controller = (ServiceController) new CallbackRouter(executorKey, 2).createComponent(container);
        assertSame(context, controller.context);
        assertEquals("app-key", controller.key);
        assertSame(consumers, controller.consumers);
        assertSame(publisher, controller.publisher);
        assertSame(executor, controller.executor);
    }

    @Test
    public void asciiCase() {
        // Only ASCII letters change case: digits, É and é stay as they are.
        assertEquals("ABZ1É", CoreUtils.toUpperAscii("abZ1É"));
        assertEquals("abz1é", CoreUtils.toLowerAscii("aBZ1é"));
        assertTrue(CoreUtils.equalsIgnoreCase("Hello@", "hELLO@"));
        // @ and ` differ by 0x20, as a letter's two cases do, but they are not letters, so they
        // must not match.
        assertFalse(CoreUtils.equalsIgnoreCase("@", "`"));
    }

    @Test
    public void definitionAndContextComponents() {
        Component definition = CoreUtils.createDefinitionComponent("lib", "1.0");
        assertEquals(new ComponentDefinition("lib", "1.0"), definition.factory.createComponent(container));
        // providedInterfaces holds ComponentKey entries, so the lookup wraps the class with
        // ComponentKey.of.
        assertTrue(definition.providedInterfaces.contains(ComponentKey.of(ComponentDefinition.class)));

        // The context component declares a Context dependency and builds its version by applying
        // the lambda to the container's Context, here giving the package name.
        Component fromContext = CoreUtils.createContextComponent("lib", Context::getPackageName);
        assertEquals(ComponentKey.of(Context.class), fromContext.dependencies.iterator().next().target);
        assertEquals(new ComponentDefinition("lib", context.getPackageName()),
                fromContext.factory.createComponent(container));
    }

    @Test
    public void divideRoundedUnderEveryModeOnAndOffTiesBothSigns() {
        // The pairs mix signs, exact quotients and halfway cases such as 5/2, -7/2 and -5/-2, so
        // each RoundingMode meets ties and rounding in both directions.
        long[][] cases = {{6, -3}, {7, 2}, {-7, 2}, {5, 2}, {-5, -2}, {8, 3}, {-8, 3}, {7, -3}};
        for (long[] c : cases) {
            for (RoundingMode mode : RoundingMode.values()) {
                // UNNECESSARY must throw whenever a remainder exists; Java's % gives that
                // remainder the dividend's sign, but only zero versus nonzero matters here.
                if (mode == RoundingMode.UNNECESSARY && c[0] % c[1] != 0) {
                    assertThrows(ArithmeticException.class, () -> CoreUtils.divideRounded(c[0], c[1], mode));
                } else {
                    // BigDecimal division to scale 0 under the same mode gives the expected
                    // answer; longValueExact cannot overflow for these small quotients.
                    long expected = BigDecimal.valueOf(c[0]).divide(BigDecimal.valueOf(c[1]), 0, mode).longValueExact();
                    assertEquals(c[0] + "/" + c[1] + " " + mode, expected, CoreUtils.divideRounded(c[0], c[1], mode));
                }
            }
        }
    }

    @Test
    public void deleteFileDeletesAndFailsWhenGone() throws IOException {
        // createTempFile makes a real file, so the first delete succeeds and the second, on a
        // missing file, must throw IOException.
        File file = File.createTempFile("core", ".tmp");
        CoreUtils.deleteFile(file);
        assertFalse(file.exists());
        assertThrows(IOException.class, () -> CoreUtils.deleteFile(file));
    }

    @Test
    public void coordinateToList() throws Exception {
        // Coordinate3F is built through its declared constructor by reflection, with access checks
        // turned off by setAccessible.
        Constructor<MicrophoneInfo.Coordinate3F> constructor =
                MicrophoneInfo.Coordinate3F.class.getDeclaredConstructor(float.class, float.class, float.class);
        constructor.setAccessible(true);
        // The floats come back as Doubles in x, y, z order; 1, -2.5 and 0.5 are exact in float, so
        // no rounding shows.
        assertEquals(Arrays.asList(1.0, -2.5, 0.5), CoreUtils.coordinateToList(constructor.newInstance(1f, -2.5f, 0.5f)));
    }

    @Test
    public void getUninterruptiblyNeedsADoneFuture() throws Exception {
        // A completed future yields its value, while a never-completed one must fail with
        // IllegalStateException instead of blocking.
        assertEquals("v", CoreUtils.getUninterruptibly(CompletableFuture.completedFuture("v")));
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> CoreUtils.getUninterruptibly(new CompletableFuture<>()));
        assertTrue(e.getMessage().startsWith("Future was expected to be done: "));
    }

    @Test
    public void asLongWidensIntsOnly() {
        // Integer and Long inputs come back as equal Longs; a Double gives null rather than a
        // truncated value.
        assertEquals(Long.valueOf(5), CoreUtils.asLong(5));
        assertEquals(Long.valueOf(7), CoreUtils.asLong(7L));
        assertNull(CoreUtils.asLong(1.5));
    }

    @Test
    public void describeDevice() {
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        // The builder leaves the port's arrays unset; a real device reports them.
        Object port = ReflectionHelpers.getField(device, "mPort");
        // Two sample rates, one stereo mask, no index masks and one PCM format are set, so the
        // expected lists follow from these arrays.
        ReflectionHelpers.setField(port, "mSamplingRates", new int[] {44100, 48000});
        ReflectionHelpers.setField(port, "mChannelMasks", new int[] {AudioFormat.CHANNEL_OUT_STEREO});
        ReflectionHelpers.setField(port, "mChannelIndexMasks", new int[0]);
        ReflectionHelpers.setField(port, "mFormats", new int[] {AudioFormat.ENCODING_PCM_16BIT});
        Map<String, Object> description = CoreUtils.describeDevice(device);
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, description.get("type"));
        assertEquals(List.of(44100, 48000), description.get("sampleRates"));
        // The stereo mask is expected to come out as a channel count of 2, not as the raw mask
        // value.
        assertEquals(List.of(2), description.get("channelCounts"));
    }

    @Test
    public void checkedAddFailsOnOverflow() {
        // MAX plus MIN is exactly -1, so operands of opposite sign cannot overflow. One step past
        // either end must throw, with a message naming both operands.
        assertEquals(-1, CoreUtils.checkedAdd(Long.MAX_VALUE, Long.MIN_VALUE));
        ArithmeticException e = assertThrows(ArithmeticException.class, () -> CoreUtils.checkedAdd(Long.MAX_VALUE, 1));
        assertEquals("overflow: checkedAdd(" + Long.MAX_VALUE + ", 1)", e.getMessage());
        assertThrows(ArithmeticException.class, () -> CoreUtils.checkedAdd(Long.MIN_VALUE, -1));
    }

    @Test
    public void gcd() {
        // gcd(0, 5) is 5, so zero is accepted; a negative argument throws IllegalArgumentException
        // whose message includes that argument.
        assertEquals(6, CoreUtils.gcd(12, 18));
        assertEquals(5, CoreUtils.gcd(0, 5));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> CoreUtils.gcd(-4, 2));
        assertTrue(e.getMessage().contains("-4"));
    }

    @Test
    public void formatMessage() {
        // Unfilled placeholders stay as %s, and surplus arguments go in brackets at the end, with
        // null printed as null.
        assertEquals("a1 b%s", CoreUtils.formatMessage("a%s b%s", 1));
        assertEquals("a1 [2, null]", CoreUtils.formatMessage("a%s", 1, 2, null));
        Object broken = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        // A toString that throws does not escape formatMessage; its place in the text ends with
        // the exception's class name.
        assertTrue(CoreUtils.formatMessage("%s", broken).endsWith(" threw java.lang.IllegalStateException>"));
    }

    @Test
    public void saturatedMultiply() {
        assertEquals(12, CoreUtils.saturatedMultiply(3, 4));
        // Products beyond the long range clamp to MAX or MIN by sign; MIN times -1 also clamps,
        // since 2^63 has no long value.
        assertEquals(Long.MAX_VALUE, CoreUtils.saturatedMultiply(Long.MAX_VALUE, 2));
        assertEquals(Long.MIN_VALUE, CoreUtils.saturatedMultiply(Long.MAX_VALUE, -2));
        assertEquals(Long.MAX_VALUE, CoreUtils.saturatedMultiply(Long.MIN_VALUE, -1));
    }
}
