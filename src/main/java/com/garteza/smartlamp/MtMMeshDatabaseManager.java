/*
 * Writes a mesh database JSON object to one file named garteza.db and reads a database back from
 * any content or file URI into a JSONObject. The constructor fixes the file location once, from
 * the API level and whether the external export folder exists. exportJsonDB, getDBFileUri and
 * getDBFilePath all refer to that same file, so a caller can export and then hand the returned URI
 * to another app.
 */
package com.garteza.smartlamp;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtMMeshDatabaseManager {

    private Context mContext;
    private File mDBFile;
    private String mFilePath;

    /**
     * Below API 24 the file goes to external storage only if the export folder already exists:
     * with dbExportPath "mesh" and that folder present, the path is the external storage root plus
     * /mesh/garteza.db; otherwise the app files directory is used.
     */
    public MtMMeshDatabaseManager(Context pContext, String dbExportPath) {

        // Keeping the application context means the instance does not hold on to an activity that
        // was passed in.
        mContext = pContext.getApplicationContext();

        // From API 24 the file is written in the app files directory, which mFilePath names and
        // FileProvider shares.
        if(Build.VERSION.SDK_INT >= 24){
            mDBFile = new File(pContext.getFilesDir(), "garteza.db");
            mFilePath = pContext.getFilesDir() + "/" + "garteza.db";
        }
        else {
            //Location for storing exported database
            File db_export_folder = new File(Environment.getExternalStorageDirectory() + "/" + dbExportPath);
            if(!db_export_folder.exists())
            {
                mFilePath = pContext.getFilesDir() + "/" + "garteza.db";
                mDBFile = new File(mFilePath);
            }
            else{
                mFilePath = Environment.getExternalStorageDirectory() +"/" + dbExportPath + "/" + "garteza.db";
                mDBFile = new File(mFilePath);
            }
        }
    }

    /** Returns false when the file could not be written. */
    public boolean exportJsonDB(JSONObject jsondb)
    {
        String jsonStr = jsondb.toString();
        return writeToFile(jsonStr);
    }

    /**
     * The URI may name any readable source, not only the exported file. If parsing fails, dbJson
     * stays null and the Groups lookup then throws as well, so both messages are logged and null
     * is returned. A parsed object without a Groups array is still returned.
     */
    public JSONObject readJsonDB(Uri fileUri)
    {
        String dbString = readFromFile(fileUri);
        JSONObject dbJson = null;

        try {
            dbJson = new JSONObject(dbString);
        } catch (Exception e) {
            displayError("Problem parsing database file");
        }

        JSONArray groupsJsonArray = null;
        try {
            groupsJsonArray = dbJson.getJSONArray("Groups");
        } catch (Exception e) {
            displayError("No group information");
        }

        return dbJson;
    }

    public Uri getDBFileUri()
    {
        Uri dbFileUri;

        // From API 24 a content URI from the FileProvider is returned so other apps can open the
        // file; earlier levels use a plain file URI.
        if(Build.VERSION.SDK_INT >= 24){
            dbFileUri = FileProvider.getUriForFile(mContext, "com.garteza.smartlamp.fileprovider", mDBFile);
        }
        else {
            dbFileUri = Uri.fromFile(mDBFile);
        }

        return dbFileUri;
    }
    
    public String getDBFilePath()
    {
        return mFilePath;
    }

    /**
     * Replaces any existing file contents and writes the whole string as UTF-8. Try-with-resources
     * closes the writer before the result is returned.
     */
    private boolean writeToFile(String data) {
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(mDBFile), "UTF8")) {
            outputStreamWriter.write(data);
            return true;
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            return false;
        }
    }

    /**
     * Returns the lines joined with their line breaks dropped, or an empty string if the URI
     * cannot be opened or read. Errors are logged, not thrown, so a failed read reaches the caller
     * as a parse failure.
     */
    private String readFromFile(Uri fileUri) {

        String ret = "";

        try (InputStream inputStream = mContext.getContentResolver().openInputStream(fileUri)) {

            if (inputStream != null) {
                // This reader uses the platform default charset, which on Android is UTF-8,
                // matching what writeToFile writes.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("MeshDatabaseManager", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("MeshDatabaseManager", "Can not read file: " + e.toString());
        }

        return ret;
    }

    private final String TAG = "MeshDatabaseManager";
    private String dbExportPath;

    /**
     * Reports problems only through debug logging; callers get no exception or return value.
     */
    private void displayError(String msg)
    {
        Log.d(TAG, msg);
    }
}
