// Stand-in for a deployed suggestion plug-in: suggests filling the empty values of a column with a text.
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
import java.util.function.Predicate;

@ProfilingSuggestionMetadata(supportedFieldTypes = "string", requiredStatisticClass = BlanksSuggestion.Statistic.class)
public class BlanksSuggestion implements ProfilingSuggestion {
    public static final String NAME = "blanks";
    private static final String OPTION = "fill";

    /**
     * How many values are empty.
     */
    public static class Statistic {
        public static final String STAT_ID = "EmptyValues";
        public static final Predicate<String> COUNTS = String::isEmpty;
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
        Option option = new Option(OPTION, Option.OptionType.TextBox, List.of(new OptionDetail("text", "", false)));
        return List.of(new Suggestion(NAME, "Fill empty values", option,
                List.of(new SuggestionStatInfo(Statistic.STAT_ID, "count"))));
    }

    /**
     * options["fill"] is the text that takes an empty value's place.
     */
    @Override
    public Recommendation remedy(String columnName, Suggestion suggestion, Map<String, Object> options) {
        String column = SuggestionUtil.getFormattedValue(columnName);
        String text = SuggestionUtil.getFormattedValue((String) options.get(OPTION));
        return new Recommendation(String.format("data['%s'] = data['%s'] == '' ? '%s' : data['%s']", column, column, text, column));
    }
}
