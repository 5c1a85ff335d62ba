// Stand-in for the profiling platform that loads this module: it builds the Spring context from the platform's
// stand-in beans and the module's bean file, profiles the CSV files named on the command line (model name first) as
// one run, and publishes every @Manager bean over HTTP with JSON (port: system property "port", default 8080).
package host;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.RelationshipManager;
import com.pb.spectrum.profiling.common.deployable.DeployedSuggestionMetadata;
import com.pb.spectrum.profiling.common.deployable.SuggestionsDeploymentManager;
import com.pb.spectrum.profiling.core.stats.persistence.column.ColumnStatisticsPersistenceManager;
import com.pb.spectrum.profiling.persistence.ProfilerRuntimePersistenceManager;
import com.pb.spectrum.profiling.runtime.job.ProfilerExecutionManager;
import com.pb.spectrum.profiling.stats.StatisticsManager;
import com.sun.net.httpserver.HttpServer;

import java.beans.Introspector;
import java.net.URI;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

public final class Host {
    private Host() {
    }

    public static void main(String[] args) throws Exception {
        ApplicationContext context = context();
        List<Path> files = Arrays.stream(args, 1, args.length).map(Path::of).collect(Collectors.toList());
        long run = context.getBean(ProfilerExecutionManager.class).profile(args[0], files);
        int port = Integer.getInteger("port", 8080);
        serve(context, port);
        System.out.printf("Serving run %d: http://localhost:%d/runtime/profile/suggestion/%d/%s%n", run, port, run, args[0]);
    }

    public static ApplicationContext context() {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean("suggestionsDeploymentManager", SuggestionsDeploymentManager.class,
                () -> new SuggestionsDeploymentManager(Map.of(
                        SpacesSuggestion.NAME, new DeployedSuggestionMetadata(SpacesSuggestion.class),
                        BlanksSuggestion.NAME, new DeployedSuggestionMetadata(BlanksSuggestion.class))));
        for (Class<?> type : List.of(EntityManager.class, RelationshipManager.class, ProfilerRuntimePersistenceManager.class,
                StatisticsManager.class, ColumnStatisticsPersistenceManager.class, ProfilerExecutionManager.class)) {
            context.registerBean(Introspector.decapitalize(type.getSimpleName()), type);
        }
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:profiling-suggestion.xml");
        context.refresh();
        return context;
    }

    public static HttpServer serve(ApplicationContext context, int port) {
        ResourceConfig config = new ResourceConfig(JacksonFeature.class);
        context.getBeansWithAnnotation(Manager.class).values().forEach(config::register);
        return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), config);
    }
}
