package di;

import android.content.Context;

/**
 * The module that supplies the application context to the app's dependency graph.
 */
public class BusinessStatusFragment {
    private final Context context;

    public BusinessStatusFragment(Context context) {
        this.context = context;
    }
}
