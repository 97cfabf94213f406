/*
 * The launch must finish before the call, since instance methods run on
 * UnityPlayer.currentActivity. After the call the main looper is idled, so that posted work has
 * sent its messages before they are printed.
 */
package com.rennotix;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the game's part. Launches CustomActivity (with -Dlink as the data of the launch
 * intent) and calls the method -Dcall by name, as the game's scripts do, with -Dargs split at ";"
 * (a String[] at ","). Prints the return value and every message sent to Unity. Not a test: run it
 * with -Dtest=UnityHost.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void call() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class);
        if (System.getProperty("link") != null) {
            intent.setData(Uri.parse(System.getProperty("link")));
        }
        Robolectric.buildActivity(CustomActivity.class, intent).setup();

        String name = System.getProperty("call", "GetCpuInfo");
        String argsText = System.getProperty("args", "");
        // Limit -1 keeps empty trailing fields, so "a;" gives two arguments with the second empty;
        // an empty -Dargs gives none.
        String[] args = argsText.isEmpty() ? new String[0] : argsText.split(";", -1);
        Method method = null;
        // Only public methods are seen; if overloads share the name and the argument count, the
        // last one in getMethods' unspecified order wins.
        for (Method m : CustomActivity.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                method = m;
            }
        }
        if (method == null) {
            throw new NoSuchMethodException(name + " with " + args.length + " arguments");
        }
        Object[] values = new Object[args.length];
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Bad int text throws NumberFormatException; any boolean text other than "true", in
            // any case, gives false; the String[] split drops trailing empty fields, so "a,b,"
            // gives two elements.
            if (types[i] == int.class) {
                values[i] = Integer.parseInt(args[i]);
            } else if (types[i] == boolean.class) {
                values[i] = Boolean.parseBoolean(args[i]);
            } else if (types[i] == String[].class) {
                values[i] = args[i].split(",");
            } else if (types[i] == File.class) {
                values[i] = new File(args[i]);
            } else {
                values[i] = args[i];
            }
        }
        // Static methods ignore the target; the others run on the launched activity, which setup
        // made Unity's current one.
        Object target = Modifier.isStatic(method.getModifiers()) ? null : UnityPlayer.currentActivity;
        Object result = method.invoke(target, values);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println(name + " returned: " + result);
        for (String message : Unity.messages()) {
            System.out.println("to Unity: " + message);
        }
    }
}
