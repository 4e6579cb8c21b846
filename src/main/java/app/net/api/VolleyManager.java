package app.net.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class VolleyManager {

    /**
     * One instance per process, shared by every caller.
     */
    private static VolleyManager instance;
    //the request queue
    private RequestQueue requestQueue;
    private static Context appContext;

    //constructor is private
    private VolleyManager(Context context) {
        //getting the context
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    //this is the static method
    public static synchronized VolleyManager getInstance(Context context) {
        //if instance is null initalize it
        if (instance == null)
            instance = new VolleyManager(context);
        return instance;
    }

    //Returns the queue which may be initialized
    public RequestQueue getRequestQueue() {
        //check if not initialized with instance of queue
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(appContext);//creating the queue
        return requestQueue;
    }

    //Adding request to the queue
    public void addToRequestQueue(Request<?> req) {
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }
}
