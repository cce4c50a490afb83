package di;

/**
 * Builds the app's dependency graph: builder().module(m).build().
 */
public final class FileDateSorterFactory {

    private FileDateSorterFactory() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private BusinessStatusFragment module;

        public Builder module(BusinessStatusFragment module) {
            this.module = module;
            return this;
        }

        public FileDateSorter build() {
            return new FileDateSorter(module);
        }
    }
}
