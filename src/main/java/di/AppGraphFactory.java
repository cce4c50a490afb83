/*
 * A builder with no checks. build hands AppGraph whatever module was set, or null if module() was
 * never called. The factory itself cannot be instantiated.
 */
package di;

/**
 * Builds the app's dependency graph: builder().module(m).build().
 */
public final class AppGraphFactory {

    private AppGraphFactory() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppModule module;

        public Builder module(AppModule module) {
            this.module = module;
            return this;
        }

        public AppGraph build() {
            return new AppGraph(module);
        }
    }
}
