package app.net.api;

import android.content.Context;

import b.a.a.u;

public class VolleyManager {

    /**
     * One instance per process, shared by every caller.
     */
    private static VolleyManager instance;
    //the request queue
    private b.a.a.n requestQueue;
    private static Context appContext;

    //constructor is private
    private VolleyManager(Context context) {
        //getting the context
        appContext = context;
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
    public b.a.a.n getRequestQueue() {
        //check if not initialized with instance of queue
        if (requestQueue == null)
            requestQueue = b.a.a.v.m.a(appContext.getApplicationContext());//creating the queue
        return requestQueue;
    }

    //Adding request to the queue
    public void addToRequestQueue(b.a.a.m req) {
        u.b("Adding request to queue: %s", req.A());
        getRequestQueue().a(req);
    }
}
