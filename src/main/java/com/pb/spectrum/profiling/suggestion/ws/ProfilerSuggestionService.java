/*
 * Exposes profiling suggestions over HTTP as a JAX-RS resource rooted at
 * /runtime/profile/suggestion, producing JSON by default. Every endpoint forwards its path
 * segments, query parameters and request body to one shared ProfilerSuggestionManager and returns
 * its result unchanged. The other endpoints wrap that call in a 200 response with no body. The
 * manager must be set through the setter before any request arrives; otherwise each handler
 * dereferences a null field and throws NullPointerException.
 */
package com.pb.spectrum.profiling.suggestion.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Recommendation;
import com.pb.spectrum.productsdk.profiling.suggestion.metadata.Suggestion;
import com.pb.spectrum.profiling.common.ProfilingException;
import com.pb.spectrum.profiling.suggestion.manager.ProfilerSuggestionManager;
import com.pb.spectrum.profiling.suggestion.model.PreviewSuggestion;
import com.pb.spectrum.profiling.suggestion.model.TableRecommendations;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Produces("application/json")
@Path("/runtime/profile/suggestion")
@Manager
public class ProfilerSuggestionService {

	/**
	 * Sole collaborator and the only state; no handler checks it for null.
	 */
	private ProfilerSuggestionManager profilerSuggestionManager;
	
	public void setProfilerSuggestionManager(ProfilerSuggestionManager profilerSuggestionManager) {
		this.profilerSuggestionManager = profilerSuggestionManager;
	}
	
	/**
	 * With five path segments this GET shares a shape with the POST recommendation route; the HTTP
	 * method alone tells them apart.
	 */
	@GET
    @Path("/{profileRunId}/{modelName}/{tableName}/{columnName}/{statsID}")
	public List<Suggestion> getSuggestionByStatId(@PathParam("profileRunId")long profileRunId,
				@PathParam("modelName") String modelName,
				@PathParam("tableName") String tableName,
				@PathParam("columnName") String columnName,
				@PathParam("statsID") String statsId) throws ProfilingException {

		return profilerSuggestionManager.getSuggestionByStatId(profileRunId, modelName, tableName, columnName, statsId);
	}
	
	/**
	 * The unannotated Map parameter is bound from the JSON request body. When omitted, valueType
	 * arrives as the empty string, from as 1 and to as 5. The value parameter has no default, so
	 * it is null when absent.
	 */
	@POST
    @Path("{profileRunId}/{modelName}/{tableName}/{columnName}/{statsID}/{suggestionId}/preview")
	@Consumes("application/json")
	@Produces(MediaType.APPLICATION_JSON)
	public PreviewSuggestion fetchPreview(
			@PathParam("profileRunId") long profileRunId,
			@PathParam("modelName") String modelName,
			@PathParam("tableName") String tableName,
			@PathParam("columnName") String columnName,
			@PathParam("statsID") String statsID,
			@PathParam("suggestionId") String suggestionId,
			@QueryParam("value") String value,
			@DefaultValue("")@QueryParam("valueType") String valueType,
			@DefaultValue("1") @QueryParam("from")int from,
			@DefaultValue("5") @QueryParam("to") int to, Map<String, Object> options
			) throws ProfilingException{
		// All eleven inputs pass through in declaration order, including the from and to bounds,
		// unchecked here.
		return profilerSuggestionManager.fetchPreview(profileRunId, modelName,
				tableName, columnName, statsID, suggestionId,value,valueType,from,to,
				options);
	}
	
	/**
	 * Declares no checked exception and answers 200 with an empty body once the manager call
	 * returns.
	 */
	@PUT
	@Path("/{suggestionId}/deSelect")
	public Response deSelectSuggestion(@PathParam("suggestionId") String suggestionId) {
		profilerSuggestionManager.deSelectSuggestion(suggestionId);
		return Response.ok().build();
	}
	
	/**
	 * The JSON body is forwarded as the options map; the response is 200 only if the manager does
	 * not throw.
	 */
	@PUT
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/{suggestionId}/select")
	public Response selectSuggestion(@PathParam("suggestionId") String suggestionId,
										Map<String, Object> options) throws ProfilingException {
		profilerSuggestionManager.selectSuggestion(suggestionId, options);
		return Response.ok().build();
	}
	
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("/{profileRunId}/{modelName}/{tableName}/{columnName}/{suggestionId}")
	public Recommendation getRecommendation(@PathParam("profileRunId") long profileRunId,
												@PathParam("modelName") String modelName,
												@PathParam("tableName") String tableName,
												@PathParam("columnName") String columnName,
												@PathParam("suggestionId") String suggestionId, 
												Map<String, Object> options) throws ProfilingException {
		// Only columnName, suggestionId, the body and a fixed false reach the manager; the run,
		// model and table segments are bound but not passed on.
		return profilerSuggestionManager.getRecommendation(columnName, suggestionId, options, false);
	}
	
	@GET
    @Path("/{profileRunId}/{modelName}")
	public Map<String,Map<String, List<Suggestion>>> getAvailableSuggestions(@PathParam("profileRunId") long profileRunId, 
			@PathParam("modelName") String modelName) throws ProfilingException {

		// The nested map is serialized as returned, without filtering.
		return profilerSuggestionManager.getAvailableSuggestions(profileRunId, modelName);
	}
	
	@GET
    @Path("/{profileRunId}/{modelName}/{tableName}")
	public TableRecommendations getSelectedRecommendationOnTableLevel(@PathParam("profileRunId") long profileRunId, 
			@PathParam("modelName") String modelName, @PathParam("tableName") String tableName) throws ProfilingException {
		return profilerSuggestionManager.getSelectedRecommendationOnTableLevel(profileRunId, modelName, tableName);
	}
	
	/**
	 * JAX-RS prefers templates with more literal characters, so /5/m/hasSuggestion matches here
	 * rather than the table-level GET with tableName bound to hasSuggestion.
	 */
	@GET
	@Path("/{profileRunId}/{modelName}/hasSuggestion")
	public boolean profileContainSuggestions(@PathParam("profileRunId") long profileRunId, 
			@PathParam("modelName") String modelName) throws ProfilingException {
		return profilerSuggestionManager.profileContainSuggestions(profileRunId, modelName);
	}
	
	/**
	 * The literal textPatternRegex segment wins over the POST recommendation template of equal
	 * depth. The body is a JSON array of strings.
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("{profileRunId}/{modelName}/{tableName}/{columnName}/textPatternRegex")
	public Response getTextPatternRegex(@PathParam("profileRunId") long profileRunId,
			@PathParam("modelName") String modelName, @PathParam("tableName") String tableName,
			@PathParam("columnName") String columnName, List<String> selectedRegex) {
		// The manager builds the Response itself, so status and entity come entirely from it.
		return profilerSuggestionManager.getTextPatternRegexScript(profileRunId, modelName, tableName, columnName,
				selectedRegex);
	}

}
