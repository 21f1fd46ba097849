// Stand-in for the firebase_core Flutter plugin's FlutterFirebaseCorePlugin: passes a task's outcome on.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.Task;

public final class FlutterFirebaseCorePlugin {
    public static void completeVoid(GeneratedAndroidFirebaseCore.VoidResult result, Task<?> task) {
        if (task.isSuccessful()) {
            result.success();
        } else {
            result.error(task.getException());
        }
    }

    public static <T> void complete(GeneratedAndroidFirebaseCore.Result<T> result, Task<T> task) {
        if (task.isSuccessful()) {
            result.success(task.getResult());
        } else {
            result.error(task.getException());
        }
    }
}
