package com.torverix.healthandwellness.doctors;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// One shared Volley queue for the app's requests.
public class Background {
    private static Background instance;
    private final RequestQueue requestQueue;

    private Background(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized Background getInstance(Context context) {
        if (instance == null) {
            instance = new Background(context.getApplicationContext());
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
