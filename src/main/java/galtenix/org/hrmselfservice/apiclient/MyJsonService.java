/*
 * Declares an asynchronous Retrofit GET whose JSON reply arrives as a list of events.
 */
package galtenix.org.hrmselfservice.apiclient;

import java.util.List;

import galtenix.org.hrmselfservice.models.Event;
import retrofit.Callback;
import retrofit.http.GET;

public interface MyJsonService {
	
	 @GET("/1kpjf")
	 void listEvents(Callback<List<Event>> cb);

}
