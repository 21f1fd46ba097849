/*
 * Holds what a service is built with: the Android Context, a string key, providers for consumers
 * and publisher, and an Executor. The test fills all five fields from container lookups, and each
 * is fixed at construction.
 */
package service;

import android.content.Context;

import inject.ValueProvider;

import java.util.concurrent.Executor;

public final class ServiceController {
    public final Context context;
    public final String key;
    public final ValueProvider consumers;
    public final ValueProvider publisher;
    public final Executor executor;

    public ServiceController(Context context, String key, ValueProvider consumers, ValueProvider publisher,
            Executor executor) {
        this.context = context;
        this.key = key;
        this.consumers = consumers;
        this.publisher = publisher;
        this.executor = executor;
    }
}
