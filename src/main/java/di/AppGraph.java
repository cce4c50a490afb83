/*
 * Holds the module passed in. The package-private constructor is used by AppGraphFactory.Builder.
 */
package di;

/**
 * The app's dependency graph, built once at start from its module.
 */
public class AppGraph {
    private final AppModule module;

    AppGraph(AppModule module) {
        this.module = module;
    }
}
