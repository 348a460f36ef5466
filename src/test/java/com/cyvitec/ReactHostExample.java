/*
 * start must run before anything else, since it fills context and modules, and call looks modules
 * up there. call picks a method by reflection and turns each JSON argument into what the bridge
 * would hand over, with convert and readable. Promises, callbacks and events all end in print, so
 * printed is the one record that both tests and await read. idle and await drive Robolectric's
 * main looper, so that work posted to it, and results from other threads, reach printed.
 */
package com.cyvitec;

import android.app.Activity;
import android.app.Application;

import com.cyvitec.aliyunonepass.AliyunOnePassPackage;
import com.cyvitec.aliyunoss.AliyunOssPackage;
import com.cyvitec.cnpush.CNPushPackage;
import com.cyvitec.rnsettings.SettingsPackage;
import com.cyvitec.tencentbugly.TencentBuglyPackage;
import com.cyvitec.text.ruler.TextRulerPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;

import net.braberia.mobileim.MobileImPackage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Does React Native's part for the modules, which RN itself can't do here: it builds the React
 * context as RN's runtime does, creates every module through the project's packages and calls
 * their methods as JS would, printing every resolve, callback and event. Run it with
 * mvn -q test -Dtest=ReactHostExample -Dcalls=example/calls.txt
 * where each line is `Module.method [JSON arguments]` or `sleep MS`. The tests use its host part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReactHostExample {
    /**
     * A CopyOnWriteArrayList, so await can iterate while callbacks from other threads keep adding
     * lines, without a ConcurrentModificationException.
     */
    public final List<String> printed = new CopyOnWriteArrayList<>();
    /**
     * Keyed by each module's getName, in the order the packages are listed; if two modules shared
     * a name, the later one would replace the earlier.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    /**
     * Stays null until start has run.
     */
    public ReactApplicationContext context;

    public ReactHostExample start() {
        Application application = RuntimeEnvironment.getApplication();
        // This only initializes the display metrics if they are not set yet, and it runs before
        // any module is created.
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(application);
        // Every event a module emits becomes a line "event <name> <data>" in printed.
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> print("event " + name + " " + data);
        context = new ReactApplicationContext(application) {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                // Whatever JS interface is asked for, the same printing emitter is returned, so a
                // module's emit(name, data) lands in print.
                return (T) emitter;
            }
        };
        // Resuming the host with a fully set-up Activity makes getCurrentActivity return it;
        // SettingsModuleTest later clears it with onHostDestroy.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        // Modules are created in this package order, which is also the order in which run prints
        // their constants.
        for (ReactPackage reactPackage : Arrays.asList(new AliyunOnePassPackage(), new AliyunOssPackage(), new CNPushPackage(),
                new SettingsPackage(), new TencentBuglyPackage(), new TextRulerPackage(), new MobileImPackage())) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // The name that JS uses, for example "AliyunOnePass", becomes the key that call
                // looks up.
                modules.put(module.getName(), module);
            }
        }
        // Returning this lets a caller write new ReactHostExample().start() in one expression.
        return this;
    }

    public void print(String line) {
        // The line is recorded before it is echoed, so await can see it even while the output
        // stream lags.
        printed.add(line);
        System.out.println(line);
    }

    /** Calls a line `Module.method [JSON arguments]` as the bridge does, with a printing Promise or Callback. */
    public void call(String line) throws Exception {
        // The split happens at the first space only, so the JSON may contain spaces;
        // "AliyunOnePass.init [\"sdk-key\"]" gives "AliyunOnePass.init" and "[\"sdk-key\"]".
        String[] parts = line.split(" ", 2);
        String[] name = parts[0].split("\\.");
        // An unknown module name yields null here, and the getClass call below then throws
        // NullPointerException.
        NativeModule module = modules.get(name[0]);
        // With no arguments given, an empty array is used, so every parameter receives null from
        // opt.
        JSONArray json = new JSONArray(parts.length > 1 ? parts[1] : "[]");
        // getMethods includes inherited public methods; the first one whose name matches and that
        // carries @ReactMethod is used, so overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name[1]) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                // Parameter i takes JSON element i. A trailing Promise or Callback has no JSON
                // element, and convert builds one anyway; for example init ["sdk-key"] yields
                // {"sdk-key", printing Promise}.
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(types[i], json.opt(i), parts[0]);
                }
                // Anything the module throws arrives wrapped in InvocationTargetException, and
                // AliyunOnePassModuleTest unwraps it through getCause.
                method.invoke(module, args);
                return;
            }
        }
        // Reached only when no annotated method has the name; the message is the whole
        // "Module.method".
        throw new NoSuchMethodException(parts[0]);
    }

    private Object convert(Class<?> type, Object value, String call) throws Exception {
        // Promise and Callback are chosen by the declared type alone; the JSON value at that
        // position is ignored.
        if (type == Promise.class) {
            // A resolve prints only its first argument, as "<call> resolve <value>".
            return new PromiseImpl(args -> print(call + " resolve " + args[0]), null) {
                @Override
                public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
                    // the bridge's error map needs React Native's JNI library, so the parts are printed
                    print(call + " reject " + code + " " + message);
                }
            };
        } else if (type == Callback.class) {
            // A callback prints all of its arguments, for example "HUAWEIPush.register callback
            // [ID]" once the test masks the token.
            return (Callback) args -> print(call + " callback " + Arrays.toString(args));
        } else if (type == int.class || type == Integer.class) {
            // A JSON number is narrowed, so 32.7 would become 32. A missing argument makes the
            // cast throw NullPointerException, and a string makes it throw ClassCastException.
            return ((Number) value).intValue();
        } else if (type == double.class) {
            // Only primitive double is handled here; a Double parameter falls through to the last
            // line and gets the raw parsed value.
            return ((Number) value).doubleValue();
        }
        // Maps and arrays are rebuilt as bridge types; JSON null becomes Java null; strings and
        // booleans are passed on exactly as org.json parsed them.
        return type == ReadableMap.class || type == ReadableArray.class ? readable(value) : JSONObject.NULL.equals(value) ? null : value;
    }

    private static Object readable(Object value) throws Exception {
        // The conversion recurses, so nested objects and arrays inside a map also become
        // JavaOnlyMap and JavaOnlyArray.
        if (value instanceof JSONObject) {
            List<Object> keysAndValues = new ArrayList<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                keysAndValues.add(key);
                keysAndValues.add(readable(((JSONObject) value).get(key)));
            }
            // JavaOnlyMap.of takes keys and values alternately, for example {"a":1} gives of("a",
            // 1); the order of keys follows the order JSONObject.keys returns.
            return JavaOnlyMap.of(keysAndValues.toArray());
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(readable(((JSONArray) value).get(i)));
            }
            // Elements keep their index order and are each converted recursively.
            return JavaOnlyArray.from(list);
        }
        // Numbers, strings and booleans come back unchanged; only JSONObject.NULL is mapped to
        // null.
        return JSONObject.NULL.equals(value) ? null : value;
    }

    /** Runs the main looper for ms milliseconds, so that results from other threads arrive. */
    public void idle(long ms) throws InterruptedException {
        // The main looper is drained about every 10 ms until ms have passed; with ms 0 the loop
        // body never runs.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
        // This final drain means idle(0) still runs everything already queued once, which is how
        // the tests flush posted results.
        ShadowLooper.idleMainLooper();
    }

    /** The first printed line that holds each part, waiting up to ten seconds for it; null if none came. */
    public String await(String... parts) throws InterruptedException {
        // Each pass drains the looper for about 10 ms and rechecks, for at most 10000 ms in total.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; idle(10)) {
            for (String line : printed) {
                // Every part must occur in the same line; for example await("HUAWEIPush.register
                // callback") matches the first callback line in print order.
                if (Arrays.stream(parts).allMatch(line::contains)) {
                    return line;
                }
            }
        }
        // Reached after the ten seconds run out; callers check the result with assertNotNull or
        // compare it to an expected line.
        return null;
    }

    @Test
    public void run() throws Exception {
        // Android Log output then goes to stdout, in step with the printed lines.
        ShadowLog.stream = System.out;
        start();
        for (NativeModule module : modules.values()) {
            // Each module's constants are printed once, in package order, before any call runs.
            print(module.getName() + " " + ((BaseJavaModule) module).getConstants());
        }
        // The file comes from the system property "calls", and falls back to example/calls.txt.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Blank lines and lines starting with # are skipped, and they are not echoed either.
            if (!line.isBlank() && !line.startsWith("#")) {
                print("> " + line);
                if (line.startsWith("sleep ")) {
                    // "sleep 500" gives the substring "500", so the looper runs for 500 ms.
                    idle(Long.parseLong(line.substring(6)));
                } else {
                    call(line);
                }
                // Draining after each line lets results that were posted to the main thread print
                // before the next call is echoed.
                ShadowLooper.idleMainLooper();
            }
        }
    }
}
