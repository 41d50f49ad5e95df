/*
 * Downloads a playlist over HTTP with Apache HttpClient, stores the text on the device and passes
 * the stored file to the M3U parser, returning the parsed items. The constructor applies one
 * timeout to the client this command owns and records the server address. execute writes into an
 * MMAIPTV folder, either on external storage or in the app's private files directory.
 */
package gold.kds517.canadatv.net;

import android.os.Environment;
import android.util.Log;

import com.brivetor.parser.M3UFile;
import com.brivetor.parser.M3UItem;
import com.brivetor.parser.M3UParser;
import com.brivetor.parser.M3UFileHandler;

import gold.kds517.canadatv.apps.MyApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class LoadM3UItemsCommand {
    public String urlServer;
    /**
     * In milliseconds. Field initializers run before the constructor body, so the constructor
     * applies 60000.
     */
    public Integer timeOut = 60000; //60 seconds
    public HttpClient client = new DefaultHttpClient();

    public LoadM3UItemsCommand(String urlServer, ArrayList<NameValuePair> params){
        // Applies one limit to three stages: opening the connection, waiting for data on the
        // socket, and waiting for a pooled connection.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), this.timeOut);
        HttpConnectionParams.setSoTimeout(client.getParams(), this.timeOut);
        ConnManagerParams.setTimeout(client.getParams(), this.timeOut);
        this.urlServer = urlServer;
    }
    /**
     * Downloads the playlist, saves it to tv_channels_MMA.m3u, then parses that file. Each call
     * overwrites the previous copy. Throws IOException on a network or write failure, and, before
     * anything is saved, an HttpResponseException when the server answers with an error status.
     */
    public List<M3UItem> execute() throws IOException {
        HttpGet request;
        HttpResponse response;
        String retSrc;

        String sdCard;
        // Uses external storage when it is mounted, or when it is built in rather than removable
        // whatever its state; otherwise it uses the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !MyApp.isExternalStorageRemovable()) {
            sdCard = Environment.getExternalStorageDirectory().getPath();
        } else {
            sdCard = MyApp.instance.getFilesDir().getPath();
        }

        File dir = new File(sdCard + "/MMAIPTV");
        if (!dir.exists()) {
            // mkdir creates only the last folder level and its result is not checked; a failure
            // surfaces later as an IOException when the file is written.
            dir.mkdir();
        }
        String path =  dir.getPath() + "/tv_channels_MMA.m3u";
        File file = new File(path);


        request = new HttpGet(this.urlServer);
        Log.e("url_m3u", this.urlServer);
        // A blocking network call, so execute must run off Android's main thread.
        response = client.execute(request);
        // Any status of 300 or more counts as failure, including redirects the client did not
        // follow, and nothing is written in that case.
        if (response.getStatusLine().getStatusCode() >= 300) {
            throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
        }

        //get all m3u text here, all written in a text file.
        retSrc = EntityUtils.toString(response.getEntity(), "utf-8");

        //This BufferedWriter object writes the content in the text file.
        BufferedWriter bufferedWriter = null;

        try
        {
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileWriter truncates the file and writes in the platform's default charset.
            FileWriter fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(retSrc);
            System.out.println("File written Successfully");
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            // Rethrown so the caller sees the failure; the finally block still closes the writer
            // first.
            throw ioe;
        }
        finally {
            try {
                // Closing flushes the buffered text; without it the parser could read an
                // incomplete file.
                if (bufferedWriter != null)
                    bufferedWriter.close();
            } catch (Exception ex) {
                System.out.println("Error in closing the BufferedWriter"+ex);
                throw ex;
            }
        }


        path = file.getPath();
        M3UFile m3UFile = new M3UFile();
        M3UFileHandler handler = new M3UFileHandler(m3UFile);
        // The parser is one static instance, created on first use and reused by later calls.
        if (M3UParser.mInstance == null) {
            M3UParser.mInstance = new M3UParser();
        }
        // The handler fills m3UFile as the file is parsed, so its item list is complete once parse
        // returns.
        M3UParser.mInstance.parse(path, handler);
        return m3UFile.mItems;
    }
}
