package di;

/**
 * The app's dependency graph, built once at start from its module.
 */
public class FileDateSorter {
    private final BusinessStatusFragment module;

    FileDateSorter(BusinessStatusFragment module) {
        this.module = module;
    }
}
