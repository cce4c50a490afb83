/*
 * Only stores the given context; nothing shown reads it back.
 */
package di;

import android.content.Context;

/**
 * The module that supplies the application context to the app's dependency graph.
 */
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }
}
