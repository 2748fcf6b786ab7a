/*
 * Reads catalog entries and page text from a database file bundled in the app assets. Each public
 * query calls openDatabase, which copies the asset over the device file and opens it read-only.
 * The query then maps its rows to Catalog or Content objects and closes the database again, so no
 * connection is held between calls.
 */
package org.lanbeto.atabat.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.lanbeto.atabat.Object.Catalog;
import org.lanbeto.atabat.Object.Content;

public class dbContext {

    private static final String DB_NAME = "Test1.db";

    private Context context;
    /**
     * Null until the first openDatabase; each query replaces it with a new read-only handle, which
     * close() then shuts.
     */
    public SQLiteDatabase myDataBase;

    public dbContext(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        // The database is copied from the assets on every open
        File dbFile = context.getDatabasePath(DB_NAME);
        try {
            copyDatabase(dbFile);
        } catch (IOException e) {
            // A failed copy stops here, before the open, so no query runs on a missing or partial
            // file.
            throw new RuntimeException("Error creating source database", e);
        }
        // The real database is located at dbFile.getPath()

        myDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    private void copyDatabase(File dbFile) throws IOException {
        // Overwrites any earlier copy. The databases folder is made first, as a fresh install
        // has none and FileOutputStream does not create folders.
        dbFile.getParentFile().mkdirs();
        try (InputStream is = context.getAssets().open(DB_NAME);
             OutputStream os = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes read, so the last short chunk is not padded.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        }
    }

    public void close(){
        // Guards against calls made before any openDatabase.
        if (myDataBase!=null)
            myDataBase.close();
    }

    public List<Catalog> getCatalogs(){
        openDatabase();
        List<Catalog> catalogList = new ArrayList<>();
        // Returns every catalog row with no filter or ORDER BY, so the row order is whatever
        // SQLite yields.
        String query = "select * from tbl_catalog";
        Cursor cursor = myDataBase.rawQuery(query,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Catalog catalog = new Catalog();
            catalog.setId(cursor.getInt(cursor.getColumnIndex("id")));
            catalog.setPage(cursor.getInt(cursor.getColumnIndex("page")));
            catalog.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            catalog.setSection(cursor.getInt(cursor.getColumnIndex("section")));
            catalog.setOrder(cursor.getInt(cursor.getColumnIndex("ViewOrder")));
            catalog.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            catalogList.add(catalog);

            cursor.moveToNext();
        }
        cursor.close();
        close();
        return catalogList;
    }

    public int getMaxPage(){
        openDatabase();
        // Takes the highest PageID in tbl_text, not a count of pages; pages numbered 1 to 40 give
        // 40.
        Cursor cursor = myDataBase.rawQuery("select MAX(PageID) from tbl_text ", null);
        cursor.moveToFirst();
        int max = cursor.getInt(0);
        cursor.close();
        close();
        return max;
    }

    public List<Content> getPage(int page){
        openDatabase();
        List<Content> contentList = new ArrayList<>();
        // Brackets quote the column named Order, an SQL keyword; rows come back by ascending Order
        // value.
        String query = "select * from tbl_text where PageID =" + page + " ORDER BY [Order] ASC";
        Cursor cursor = myDataBase.rawQuery(query,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Content content = new Content();
            // Only ID, Text and Translate are read; lang is not read here.
            content.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            content.setText(cursor.getString(cursor.getColumnIndex("Text")));
            content.setTranslate(cursor.getString(cursor.getColumnIndex("Translate")));
            contentList.add(content);

            cursor.moveToNext();
        }
        cursor.close();
        close();
        return contentList;
    }

}
