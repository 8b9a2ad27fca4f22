/*
 * Fetches a URL's text with an HTTP GET on a background thread. The result goes to an
 * OnEventListener on the main thread: onSuccess with the body, or onFailure with the caught
 * exception. The constructor adds a millisecond ts parameter to the URL. Callers then call
 * execute().
 */
package live.mmfootballmobile.app;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonTask extends AsyncTask<Void, Void, String> {

    String mJsonURL;
    public Exception mException;
    private Context mContext;

    private OnEventListener<String> mCallBack;

    public JsonTask(String path, Context context, OnEventListener callback) {
        mCallBack=callback;
        mContext=context;
        mJsonURL=path;

        // "&" is used when a query already exists. Example: "a.json?1700" becomes
        // "a.json?1700&ts=" followed by the current milliseconds; "a.json" gets "?ts=" instead.
        if (mJsonURL.contains("?")){
            mJsonURL+="&ts="+System.currentTimeMillis();
        }else {
            mJsonURL+="?ts="+System.currentTimeMillis();
        }

    }

    @Override
    protected String doInBackground(Void... voids) {

        try {
            String result="";

            URL url=new URL(mJsonURL);
            HttpURLConnection con= (HttpURLConnection) url.openConnection();
            // The connect timeout is one second.
            con.setConnectTimeout(1000);
            con.setRequestMethod("GET");
            // Sends SplashActivity.usrAg in an "okbaby" request header.
            con.setRequestProperty("okbaby", SplashActivity.usrAg);
            con.connect();
            InputStreamReader inputStreamReader=new InputStreamReader(con.getInputStream());
            BufferedReader reader=new BufferedReader(inputStreamReader);

            // readLine drops line breaks, so a multi-line body is joined with nothing between the
            // lines.
            for(String temp;(temp=reader.readLine())!=null;) {
                result+=temp;
            }
            reader.close();

            return result;

        } catch (Exception ex) {
            // The caught exception is stored and null is returned. onPostExecute chooses the
            // callback by mException, not by the null result.
            mException=ex;
            return null;
        }

    }

    @Override
    protected void onPostExecute(String s) {
        // With no callback, the result is discarded.
        if (mCallBack!=null){
            if (mException==null){
                mCallBack.onSuccess(s);
            }else {
                mCallBack.onFailure(mException);
            }
        }

    }


}
