/*
 * Starts the host's Spring context and an HTTP server once for the whole class, then checks each
 * suggestion endpoint under /runtime/profile/suggestion over real HTTP. Most tests first profile
 * their own copy of a small CSV as model demo, table people, and get back a run id. Later requests
 * address that run, a column and a statistic, or a suggestion id read from an earlier listing.
 * Helpers turn responses into JSON, flatten preview rows into "before|after|changed" strings, and
 * run returned Groovy scripts against a row whose only column is name. The context and server are
 * shared state, so stored runs and suggestions stay across tests.
 */
package com.pb.spectrum.profiling.suggestion;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Option;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.OptionDetail;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.SuggestionStatInfo;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsEntity;
import com.pb.spectrum.profiling.runtime.job.ProfileStatus;
import com.pb.spectrum.profiling.runtime.job.ProfilerExecutionManager;
import com.pb.spectrum.profiling.stats.StatisticsManager;
import com.pb.spectrum.profiling.suggestion.manager.ProfilerSuggestionManager;
import com.sun.net.httpserver.HttpServer;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import host.BlanksSuggestion;
import host.Host;
import host.SpacesSuggestion;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job as a user runs it: a CSV profiled by the host stand-in, then HTTP requests to the published service.
 */
class ProfilerSuggestionServiceTest {
    /**
     * In the name column, "  Ann " has spaces at both ends, the second value is empty, " Cy" has a
     * leading space and "Dee " a trailing one, so both plug-ins find something there. The city
     * values have neither spaces nor blanks, which is why city gets no suggestions. There are six
     * data rows, so Eve falls outside a preview of rows one to five.
     */
    private static final String MESSY = "name,city\n  Ann ,Paris\n,London\nBob,Rome\n Cy,Oslo\nDee ,Bern\nEve,Nice\n";
    /**
     * Statistic ids are taken from the host plug-ins' statistic classes, so request paths name the
     * same statistics the service stores.
     */
    private static final String SPACES = SpacesSuggestion.Statistic.STAT_ID;
    private static final String BLANKS = BlanksSuggestion.Statistic.STAT_ID;
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * The field is static, so there is one directory for the whole class; csv() makes a new
     * subdirectory inside it for each table.
     */
    @TempDir
    static Path folder;
    private static ApplicationContext context;
    private static HttpServer server;

    @BeforeAll
    static void start() {
        context = Host.context();
        // Port 0 lets the system pick a free port; send() reads the real port back from the
        // server's address.
        server = Host.serve(context, 0);
    }

    @AfterAll
    static void stop() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    void modelListShowsTheSuggestionsStoredWhenTheRunCompletes() throws Exception {
        long run = profile(MESSY);
        // The model listing is keyed by table and then by column.
        JsonNode people = json("GET", "/" + run + "/demo", null).get("people");
        // The name column carries one or more suggestions from each plug-in.
        assertEquals(Set.of("spaces", "blanks"), field(people.get("name"), "suggestedBy"));
        assertEquals(0, people.get("city").size());
    }

    @Test
    void hasSuggestionOnlyWhereAColumnHasOne() throws Exception {
        // The body is plain text, not JSON, so send() is used. The one clean row of the second
        // table gives no column a suggestion, so that run answers false.
        assertEquals("true", send("GET", "/" + profile(MESSY) + "/demo/hasSuggestion", null).body());
        assertEquals("false", send("GET", "/" + profile("name,city\nAnn,Paris\n") + "/demo/hasSuggestion", null).body());
    }

    @Test
    void runThatDidNotSucceedStoresNothing() throws Exception {
        ProfilerExecutionManager engine = context.getBean(ProfilerExecutionManager.class);
        // store() records the run's tables without completing it, so the two complete() calls
        // below decide what gets stored.
        long run = engine.store("demo", List.of(csv(MESSY)));
        engine.complete(new ProfileStatus("Failed", run));
        // After a Failed completion no suggestion is stored for the run.
        assertEquals("false", send("GET", "/" + run + "/demo/hasSuggestion", null).body());
        // A later Success completion of the same run still stores the suggestions, so a failed
        // completion does not block one that succeeds afterwards.
        engine.complete(new ProfileStatus("Success", run));
        assertEquals("true", send("GET", "/" + run + "/demo/hasSuggestion", null).body());
    }

    @Test
    void listsTheSuggestionsOfOneStatistic() throws Exception {
        // The name column has suggestions from both plug-ins, but this path names one statistic
        // and gets only that plug-in's suggestions.
        JsonNode list = json("GET", "/" + profile(MESSY) + "/demo/people/name/" + SPACES, null);
        assertEquals(Set.of("spaces"), field(list, "suggestedBy"));
    }

    @Test
    void previewShowsRowsOneToFiveBeforeAndAfter() throws Exception {
        long run = profile(MESSY);
        JsonNode trimmed = json("POST", "/" + run + "/demo/people/name/" + SPACES + "/" + id(run, SPACES) + "/preview",
                "{\"trim\":\"both\"}").get("beforeAfterData");
        // Trimming both ends changes "  Ann ", " Cy" and "Dee ". The empty value and "Bob" are
        // unchanged, and the sixth row, Eve, is not previewed.
        assertEquals(List.of("  Ann |Ann|true", "||false", "Bob|Bob|false", " Cy|Cy|true", "Dee |Dee|true"), rows(trimmed));
        // to=2 limits the preview to the first two rows. Filling changes only the empty value, so
        // "  Ann " keeps its spaces and is marked unchanged.
        JsonNode filled = json("POST", "/" + run + "/demo/people/name/" + BLANKS + "/" + id(run, BLANKS) + "/preview?to=2",
                "{\"fill\":\"N/A\"}").get("beforeAfterData");
        assertEquals(List.of("  Ann |  Ann |false", "|N/A|true"), rows(filled));
    }

    @Test
    void recommendationIsTheScriptForTheOptions() throws Exception {
        long run = profile(MESSY);
        // This posts to the suggestion id alone, with no statistic in the path, and gets back the
        // script for the options in the body.
        String script = json("POST", "/" + run + "/demo/people/name/" + id(run, SPACES), "{\"trim\":\"trailing\"}").get("script").asText();
        // Trimming trailing spaces only keeps the two leading spaces of "  Ann ".
        assertEquals("  Ann", evaluate(script, "  Ann "));
    }

    @Test
    void selectedSuggestionsGiveTheTableScriptsForTheChosenOptions() throws Exception {
        long run = profile(MESSY);
        assertEquals(200, send("PUT", "/" + id(run, SPACES) + "/select", "{\"trim\":\"leading\"}").statusCode());
        assertEquals(200, send("PUT", "/" + id(run, BLANKS) + "/select", "{\"fill\":\"it's empty\"}").statusCode());
        Map<String, String> scripts = new HashMap<>();
        // Each generated entry pairs a comment header, naming table, column and suggestion title,
        // with the script for that suggestion's chosen options. The map is keyed by that header.
        for (JsonNode generated : json("GET", "/" + run + "/demo/people", null).get("generatedGroovy")) {
            scripts.put(generated.get("comment").asText(), generated.get("script").asText());
        }
        String comment = "/**\n * Table: people\n * Column: name\n * Suggestion: %s\n */\n";
        // With the leading option, "  Ann " loses only its leading spaces and keeps the trailing
        // one.
        assertEquals("Ann ", evaluate(scripts.get(String.format(comment, "Trim leading and trailing spaces")), "  Ann "));
        // The fill value contains an apostrophe, so the script must carry it through its string
        // literal unchanged.
        assertEquals("it's empty", evaluate(scripts.get(String.format(comment, "Fill empty values")), ""));
    }

    @Test
    void deselectedSuggestionLeavesNoTableScripts() throws Exception {
        long run = profile(MESSY);
        String id = id(run, SPACES);
        send("PUT", "/" + id + "/select", "{\"trim\":\"both\"}");
        assertEquals(200, send("PUT", "/" + id + "/deSelect", null).statusCode());
        // With the only selected suggestion deselected, the table endpoint answers 204 instead of
        // an empty 200. That is why send() is used here, not json().
        assertEquals(204, send("GET", "/" + run + "/demo/people", null).statusCode());
    }

    @Test
    void selectStoresTheChosenOptionOfEachType() throws Exception {
        long run = profile(MESSY);
        ProfilerSuggestionManager manager = context.getBean(ProfilerSuggestionManager.class);
        // The city column has no suggestions of its own after profiling, so the listing below
        // holds only the four suggestions added here.
        ColumnStatisticsEntity cityBlanks = context.getBean(StatisticsManager.class)
                .fetchColumnStatisticsEntity(run, "demo", "people", "city", BLANKS);
        // Each request body is in the form its option type expects. RadioButton and DropDown name
        // a key and a value, TextBox gives only a value, and CheckBox gives a map of key to value.
        Map<Option.OptionType, String> choices = Map.of(
                Option.OptionType.RadioButton, "{\"pick\":\"a\",\"value\":\"new\"}",
                Option.OptionType.DropDown, "{\"pick\":\"a\",\"value\":\"new\"}",
                Option.OptionType.TextBox, "{\"pick\":\"typed\"}",
                Option.OptionType.CheckBox, "{\"moveSemanticTypeOptions\":{\"a\":\"x\",\"b\":\"\"}}");
        for (Map.Entry<Option.OptionType, String> choice : choices.entrySet()) {
            // Every option starts with key a holding "old" and unselected, and key b holding "old"
            // and selected, so the stored result shows what each type's select changed.
            Option option = new Option("pick", choice.getKey(), List.of(new OptionDetail("a", "old", false), new OptionDetail("b", "old", true)));
            Suggestion suggestion = manager.persistSuggestion(new Suggestion("spaces", "t", option,
                    List.of(new SuggestionStatInfo(BLANKS, choice.getKey().name()))));
            // Persisting alone does not place the suggestion under a column. Linking it to the
            // city blanks statistic is what makes the listing below return it.
            manager.addSuggestionColumnStatisticRelationship(suggestion, cityBlanks);
            send("PUT", "/" + suggestion.getSuggestionId() + "/select", choice.getValue());
        }
        // Map.of has no fixed iteration order, so the expected list below does not follow
        // insertion order. It is ordered by type name, which is also each suggestion's
        // attributeUsed.
        List<String> stored = StreamSupport.stream(json("GET", "/" + run + "/demo/people/city/" + BLANKS, null).spliterator(), false)
                .map(s -> s.get("selected") + " " + s.get("option").get("optionType").asText() + " " + s.get("option").get("optionDetails"))
                .collect(Collectors.toList());
        // RadioButton selects a and sets its value to new. DropDown selects a but leaves its value
        // old. TextBox writes typed into every detail and keeps b as the selected one. CheckBox
        // sets a to x and selects it, while b, given an empty string, keeps old and is deselected.
        assertEquals(List.of(
                "true CheckBox [{\"key\":\"a\",\"value\":\"x\",\"selected\":true},{\"key\":\"b\",\"value\":\"old\",\"selected\":false}]",
                "true DropDown [{\"key\":\"a\",\"value\":\"old\",\"selected\":true},{\"key\":\"b\",\"value\":\"old\",\"selected\":false}]",
                "true RadioButton [{\"key\":\"a\",\"value\":\"new\",\"selected\":true},{\"key\":\"b\",\"value\":\"old\",\"selected\":false}]",
                "true TextBox [{\"key\":\"a\",\"value\":\"typed\",\"selected\":false},{\"key\":\"b\",\"value\":\"typed\",\"selected\":true}]"), stored);
    }

    @Test
    void regexScriptMatchesEachPatternAsWritten() throws Exception {
        // After Java and JSON unescaping, the body holds the patterns ^\d+$ and it's.
        HttpResponse<String> response = send("POST", "/" + profile(MESSY) + "/demo/people/name/textPatternRegex", "[\"^\\\\d+$\", \"it's\"]");
        // The script comes back as a download, named by model, table and column joined with
        // hyphens.
        assertEquals("attachment; filename=demo-people-name.groovy", response.headers().firstValue("content-disposition").orElse(null));
        // The script has one "// write code here" slot per pattern, in the order the patterns were
        // given. Filling them with distinct literals shows which branch matched.
        String script = response.body().replaceFirst("// write code here", "'digits'").replaceFirst("// write code here", "'quoted'");
        assertEquals("digits", evaluate(script, "123"));
        assertEquals("quoted", evaluate(script, "it's"));
        // A value that matches neither pattern reaches no filled slot, so the script returns null.
        assertNull(evaluate(script, "12a"));
    }

    private static long profile(String csv) throws Exception {
        // Profiling finishes before this returns, so the returned run id can be queried at once.
        return context.getBean(ProfilerExecutionManager.class).profile("demo", List.of(csv(csv)));
    }

    private static Path csv(String content) throws Exception {
        // A new subdirectory per call lets every table use the file name people.csv, which the
        // paths address as table people, without overwriting an earlier one.
        Path table = Files.createTempDirectory(folder, "run").resolve("people.csv");
        return Files.writeString(table, content);
    }

    private static String id(long run, String statId) throws Exception {
        // The first suggestion listed for the statistic on the name column is used.
        return json("GET", "/" + run + "/demo/people/name/" + statId, null).get(0).get("suggestionId").asText();
    }

    private static HttpResponse<String> send(String method, String path, String body) throws Exception {
        // Every request is labelled JSON, including those that send no body.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + server.getAddress().getPort() + "/runtime/profile/suggestion" + path))
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private static JsonNode json(String method, String path, String body) throws Exception {
        HttpResponse<String> response = send(method, path, body);
        // Any status other than 200 fails the test with the response body as the message.
        // Endpoints that answer 204 or plain text go through send() instead.
        assertEquals(200, response.statusCode(), response.body());
        return MAPPER.readTree(response.body());
    }

    private static Set<String> field(JsonNode list, String name) {
        // Collecting to a set drops duplicates and order, so the checks above fix only which
        // plug-ins appear.
        return StreamSupport.stream(list.spliterator(), false).map(node -> node.get(name).asText()).collect(Collectors.toSet());
    }

    private static List<String> rows(JsonNode beforeAfterData) {
        return StreamSupport.stream(beforeAfterData.spliterator(), false)
                .map(row -> row.get("beforeData").asText() + "|" + row.get("afterData").asText() + "|" + row.get("changed").asBoolean())
                .collect(Collectors.toList());
    }

    private static Object evaluate(String script, String value) {
        Map<String, String> data = new HashMap<>();
        data.put("name", value);
        // The script sees the row as data, with only the name column set. Its last expression's
        // value is returned, which is null when nothing matched.
        return new GroovyShell(new Binding(Map.of("data", data))).evaluate(script);
    }
}
