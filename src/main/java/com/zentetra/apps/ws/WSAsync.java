/*
 * Performs an HTTP GET on a background thread for the URL passed to execute and hands the response
 * body to a WSListener. The listener's startProcess runs on the UI thread before the request, and
 * endProcess receives the body, or null when the request throws CustomException.
 */
package com.zentetra.apps.ws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zentetra.apps.exceptions.CustomException;
import com.zentetra.apps.utils.HttpRequestUtils;

import java.util.ArrayList;

public class WSAsync extends AsyncTask<String, Integer, Object> {
    private WSListener listener;
    Context cxt;

    public WSAsync(WSListener listener,Context cxt) {
        this.listener = listener;
        this.cxt=cxt;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.startProcess();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Object doInBackground(String... params) {
        // Only the first parameter is used; executing with no arguments makes this index throw.
        Log.i("WSAsync",params[0]);
        String json = null;
        try {
            // An empty list is passed as the request's extra argument, and a CustomException
            // leaves json null.
            json = HttpRequestUtils.doGetRequestNgetResponseBody(cxt,params[0],new ArrayList<>());
        } catch (CustomException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onPostExecute(Object s) {
        Log.i("WSAsync resultat"," "+s);
        super.onPostExecute(s);
        if (listener != null) {
            listener.endProcess(s);
        }
    }

}
