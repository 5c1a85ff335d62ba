// Stand-in for a deployed suggestion plug-in: suggests trimming a column whose values have leading or trailing spaces.
package host;

import com.pb.spectrum.productsdk.profiling.suggestion.ProfilingSuggestion;
import com.pb.spectrum.productsdk.profiling.suggestion.ProfilingSuggestionMetadata;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Option;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.OptionDetail;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Recommendation;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.SuggestionStatInfo;
import com.pb.spectrum.profiling.common.deployable.suggestion.util.SuggestionUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

@ProfilingSuggestionMetadata(supportedFieldTypes = "string", requiredStatisticClass = SpacesSuggestion.Statistic.class)
public class SpacesSuggestion implements ProfilingSuggestion {
    public static final String NAME = "spaces";
    private static final String OPTION = "trim";
    private static final Map<Object, String> PATTERNS = Map.of("both", "^ +| +$", "leading", "^ +", "trailing", " +$");

    /**
     * How many values have leading or trailing spaces.
     */
    public static class Statistic {
        public static final String STAT_ID = "LeadingTrailingSpaces";
        public static final Predicate<String> COUNTS = value -> value.startsWith(" ") || value.endsWith(" ");
        private final Long count;

        public Statistic(Long count) {
            this.count = count;
        }
    }

    @Override
    public List<Suggestion> suggest(Map<Class, Object> statistics) {
        if (((Statistic) statistics.get(Statistic.class)).count == 0) {
            return List.of();
        }
        Option option = new Option(OPTION, Option.OptionType.RadioButton, List.of(new OptionDetail("both", null, true),
                new OptionDetail("leading", null, false), new OptionDetail("trailing", null, false)));
        return List.of(new Suggestion(NAME, "Trim leading and trailing spaces", option,
                List.of(new SuggestionStatInfo(Statistic.STAT_ID, "count"))));
    }

    /**
     * options["trim"] is both, leading or trailing.
     */
    @Override
    public Recommendation remedy(String columnName, Suggestion suggestion, Map<String, Object> options) {
        String pattern = Objects.requireNonNull(PATTERNS.get(options.get(OPTION)), "trim must be both, leading or trailing");
        String column = SuggestionUtil.getFormattedValue(columnName);
        return new Recommendation(String.format("data['%s'] = data['%s']?.replaceAll('%s', '')", column, column, pattern));
    }
}
